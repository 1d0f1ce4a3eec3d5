/*
 * Builds one editable card per FilmInfo. Each card is a Model_U020 view filled with the film's
 * name, recommendation and vertical thumbnail, plus an EditText for a reason limited to 50
 * characters. Before-change, text-change and focus events are passed to the CardEditListener.
 * Because views are recycled, each bind stores its new TextWatcher as the EditText's tag so that
 * the next bind can remove it first. The loadFilm flag, once cleared with setLoadFilm(false), lets
 * the last row take focus a single time.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U020;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class FilmCardCreateAdapter extends BaseRecyclerViewAdapter<FilmInfo> {

    /**
     * When this is null nothing is forwarded, and the 50-character limit is not enforced either,
     * because that check sits inside the null test.
     */
    private CardEditListener cardEditListener;
    private boolean loadFilm = true;

    public FilmCardCreateAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        if (holder != null && (holder instanceof ViewHolder)) {
            ViewHolder viewHodle = (ViewHolder) holder;
            Model_U020 filmView = (Model_U020) viewHodle.getModel();
            // ModelInfo is an inner class of Model_U020, so it is created on the filmView
            // instance.
            Model_U020.ModelInfo DataModel = filmView.new ModelInfo();
            DataModel.title = data.name;
            DataModel.content = data.recommend;
            DataModel.imageUrl = data.thumb_url_vertical;
            filmView.fillData(DataModel);
            final int position = getPosition(data);

            // drop the watcher left over from a previous bind of this recycled view
            if (viewHodle.editText.getTag() instanceof TextWatcher) {
                viewHodle.editText.removeTextChangedListener((TextWatcher) viewHodle.editText.getTag());
            }
            TextWatcher textWatcher = new TextWatcher() {
                // Per-watcher memory of the last accepted text. It starts as the bound text and is
                // updated only when an edit is accepted.
                private String lastText = viewHodle.editText.getText().toString();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (cardEditListener != null) {
                        cardEditListener.onItemTextBeforeChange(s, start, count, after);
                    }
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (cardEditListener != null) {
                        // An edit that goes past 50 characters is reverted to the last accepted
                        // text. Calling setText runs this watcher again with that shorter text,
                        // which then takes the else branch and reports it. For example, typing a
                        // 51st character puts back the 50-character text.
                        if (s.length() > 50) {
                            UiHelper.showToast(context, "字数不能超过50字");
                            viewHodle.editText.setText(lastText);
                            // setText moves the cursor, so it is put back at the end of the
                            // restored text.
                            viewHodle.editText.setSelection(lastText.length());
                        } else {
                            lastText = s.toString();
                            // The position comes from viewHodle.getAdapterPosition() at the time of the edit, not
                            // from the position captured during bind.
                            cardEditListener.onItemTextChanged(lastText, viewHodle.getAdapterPosition());
                        }
                    }
                }
            };
            viewHodle.editText.setHint("请写下你的推荐理由吧");
            viewHodle.editText.addTextChangedListener(textWatcher);
            // The tag is what the next bind of this recycled view reads to remove this watcher.
            viewHodle.editText.setTag(textWatcher);
            // A view holds only one focus listener, so each bind replaces the previous one.
            viewHodle.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (cardEditListener != null) {
                        cardEditListener.onItemFocusChanged(v, hasFocus);
                    }
                }
            });
            // While loadFilm is false, only the row with position == getItemCount() - 1 takes focus. Setting
            // loadFilm back to true makes this happen once, so later binds do not take focus
            // again.
            if (!loadFilm && position == getItemCount() - 1) {
                viewHodle.editText.setFocusable(true);
                viewHodle.editText.setFocusableInTouchMode(true);
                viewHodle.editText.requestFocus();
                setLoadFilm(true);
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The Model_U020 itself serves as the item view. ViewHolder's constructor depends on this,
        // since it casts itemView to Model_U020.
        Model_U020 molder = new Model_U020(context);
        ViewHolder viewholder = new ViewHolder(molder);
        viewholder.setModel(molder);
        return viewholder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public void setCardEditListener(CardEditListener mCardEditListener) {
        cardEditListener = mCardEditListener;
    }

    public void setLoadFilm(boolean loadFilm) {
        this.loadFilm = loadFilm;
    }

    public interface CardEditListener {
        void onItemTextChanged(String text, int position);

        void onItemFocusChanged(View v, boolean hasFocus);

        void onItemTextBeforeChange(CharSequence s, int start, int count, int after);
    }

    public class ViewHolder extends BaseViewHolder {

        EditText editText;
        protected BaseModel model;

        public ViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) findView(R.id.txt_u020_1_1);
            // Only the image inside the model view is registered for clicks.
            bindClickListener(((Model_U020) itemView).getImg_u020_2());
        }

        /**
         * Passes data to the attached model, if there is one. The instanceof test can only fail
         * when model is null.
         */
        public void bindData(Object data) {
            if (model != null && model instanceof BaseModel) {
                model.fillData(data);
            }
        }

        public void setModel(BaseModel mode) {
            model = mode;
        }

        public BaseModel getModel() {
            return model;
        }
    }
}
