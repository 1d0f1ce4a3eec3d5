/*
 * Shows draft rows with a name, a prompt strip on the first row only, and a checkbox that appears
 * in edit mode. The selection is a list of draft ids rather than row positions. setShowCheck,
 * selectAll, clearSelection and toggleSelection each change that list or the mode and then call
 * notifyDataSetChanged. bindItemViewHolder reads both when it sets each checkbox's visibility and
 * checked state.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.DraftsInfo;
import com.welnolio.unitevideo.R;
import com.dravilix.base.widget.list.BaseListViewAdapter;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends BaseListViewAdapter<DraftsInfo> {
    private boolean editMode;
    /**
     * Ids of checked drafts. selectAll and toggleSelection add an id only when it is absent, so no
     * id appears twice, and leaving edit mode empties the list.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    public DraftAdapter(Context context) {
        super(context);
    }

    public class DraftViewHolder extends ListViewHolder {
        public TextView draftName = (TextView) findView(R.id.draft_name);
        public LinearLayout draftPrompt = (LinearLayout) findView(R.id.ll_draft_prampt);
        public CheckBox editCheck = (CheckBox) findView(R.id.ck_edit);

        public DraftViewHolder(View itemView) {
            super(itemView);
            bindClickListener(editCheck);
            bindClickListener(itemView);
            bindLongClickListener(itemView);
        }

    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, DraftsInfo item, int position) {
        if (holder != null && item != null) {
            DraftViewHolder holderDraft = (DraftViewHolder) holder;

            // Only a non-null empty title gets the placeholder string; a null title is passed to
            // setText as it is.
            if (null != item.title && item.title.isEmpty()) {
                holderDraft.draftName.setText(context.getResources().getString(R.string.yf_me_page_draft_name_null));
            } else {
                holderDraft.draftName.setText(item.title);
            }

            if (position == 0) {
                holderDraft.draftPrompt.setVisibility(View.VISIBLE);
            } else {
                holderDraft.draftPrompt.setVisibility(View.GONE);
            }

            if (editMode) {
                holderDraft.editCheck.setVisibility(View.VISIBLE);
            } else {
                holderDraft.editCheck.setVisibility(View.GONE);
            }
            
            // The checked state is set on every bind in both directions, because a recycled view
            // may still carry another draft's state.
            if (selectedIds.contains(item.id)) {
                holderDraft.editCheck.setChecked(true);
            } else {
                holderDraft.editCheck.setChecked(false);
            }
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new DraftViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_me_page_draft, null));
    }


    /**
     * Turning edit mode off also drops the selection, so edit mode starts with nothing checked the
     * next time it is entered.
     */
    public void setShowCheck(boolean showCheck) {
        editMode = showCheck;
        if (!editMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Acts as a toggle. With 3 drafts and 1 selected, the other 2 ids are added; a second call
        // finds 3 >= 3 and clears. An empty data list always clears, since 0 >= 0.
        if (selectedIds.size() >= data.size()) {
            selectedIds.clear();
        } else {
            for (DraftsInfo article : data) {
                if (!selectedIds.contains(article.id)) {
                    selectedIds.add(article.id);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public boolean toggleSelection(int id) {

        if (selectedIds.contains(id)) {
            // The Integer cast selects List.remove(Object), which removes the id value; an int
            // argument would call remove(int) and remove by index instead.
            selectedIds.remove((Integer) id);
        } else {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
        // True when the selection count equals the row count; for example, toggling the second of
        // 2 drafts on returns true.
        return selectedIds.size() == data.size();
    }


    /**
     * Returns the adapter's own list, not a copy, so a caller's changes alter what the next bind
     * shows as checked.
     */
    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public boolean isShowCheck() {
        return editMode;
    }
}
