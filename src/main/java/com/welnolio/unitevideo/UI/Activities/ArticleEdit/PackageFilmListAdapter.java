/*
 * Binds each FilmInfo into a row model and shows or hides the row's save checkbox and delete
 * button from two flags. The checkbox state comes from the LocalStore entry of type 3 keyed by the
 * fid. Taps on the row, delete button and checkbox are forwarded to the owner's item click
 * listener, and the item count adds one slot each for a header and an enabled footer.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U013;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class PackageFilmListAdapter extends BaseRecyclerViewAdapter<FilmInfo> {


	private DisplayImageOptions imageOptions;
	boolean showSaveCheckBox = false;
	boolean showDeleteImage = false;
	/**
	 * Looked up once per adapter; bindItemViewHolder reads save state from it for every row.
	 */
	protected LocalStore resStateMgr = (LocalStore) FilmtalentApplication.queryPlugin(
			"ResStateMgr");
	public PackageFilmListAdapter(Context context) {
		super(context);

	}

	@Override
	protected void bindItemViewHolder(BaseRecyclerViewAdapter.BaseViewHolder holder,
			FilmInfo data) {
		if (holder != null && data != null) {
			ViewHolder viewHolder=(ViewHolder) holder;
			Model_U013 mModelU013 = viewHolder.itemModel;
			mModelU013.setData(data);
			if (showSaveCheckBox) {
				mModelU013.getSaveCb().setVisibility(View.VISIBLE);
			} else {
				mModelU013.getSaveCb().setVisibility(View.GONE);
			}
			if (showDeleteImage) {
				mModelU013.deleteButton.setVisibility(View.VISIBLE);
			} else {
				mModelU013.deleteButton.setVisibility(View.GONE);
			}
			// Recomputed on every bind, so a redraw shows the stored state rather than whatever
			// the user last tapped.
			boolean saved = resStateMgr.isSet(3, data.fid + "");
			if (saved) {
				mModelU013.getSaveCb().setChecked(true);
			} else {
				mModelU013.getSaveCb().setChecked(false);
			}
			// Re-enables the checkbox that FilmListDialogFragment.toggleSave disables while a save
			// request is pending.
			mModelU013.getSaveCb().setEnabled(true);

		}

	}

	@Override
	protected BaseRecyclerViewAdapter.BaseViewHolder createItemViewHolder(
			ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.yf_package_film_list_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}



	@Override
	public int getItemCount(){
		// For example, 5 films with no header and an enabled footer gives 6; with the footer
		// disabled it gives 5.
		int count = ((data == null) ? 0 : data.size());
		if (headerView != null){
			count ++;
		}
		if(footerView != null&&footerEnabled){
			count ++;
		}

		return count;
	}

	@Override
	protected int getItemType(int position) {

		return 0;
	}

	public void setShowSaveCheckBox(boolean showSaveCheckBox) {
		this.showSaveCheckBox = showSaveCheckBox;
	}

	public void setShowDeleteImage(boolean showDeleteImage) {
		this.showDeleteImage = showDeleteImage;
	}

	public class ViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {

		Model_U013 itemModel;

		public ViewHolder(View itemView) {
			super(itemView);
			// Looked up by the same id the dialog's click listener treats as a row tap.
			itemModel = (Model_U013)itemView.findViewById(R.id.ypfli_model_u013);
			bindClickListener(itemModel.deleteButton);
			bindClickListener(itemModel.saveCheckBox);
			bindClickListener(itemModel);
		}

	}

}
