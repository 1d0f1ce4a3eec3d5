/*
 * Lists search suggestions and paints the first occurrence of the current keyword inside each
 * suggestion in red. setKeyword must be called before rows bind, because String.indexOf throws
 * NullPointerException on a null keyword. Changing the keyword does not redraw rows already shown.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class SearchKeyAdapter extends BaseRecyclerViewAdapter<String>
{
    private String keyword;

    public SearchKeyAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, String data)
    {
        if (holder != null && holder instanceof SearchKeyViewHolder)
        {
            SearchKeyViewHolder viewHolder = (SearchKeyViewHolder) holder;
            SpannableStringBuilder style = new SpannableStringBuilder(data);
            // Only the first match is coloured: for "abcab" with keyword "ab", start is 0 and end
            // is 2, so the later "ab" stays plain.
            int start = data.indexOf(keyword);
            int end = data.indexOf(keyword)+keyword.length();
            // When the keyword is absent, start is -1, so the contains check skips the span and
            // the text is shown unstyled.
            if(data.contains(keyword) && start >= 0 && end >= 0){
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e61616)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.keyText.setText(style);
        }
    }

    class SearchKeyViewHolder extends BaseViewHolder
    {
        TextView keyText;

        public SearchKeyViewHolder(View itemView)
        {
            super(itemView);

            keyText = (TextView)findView(R.id.lblItemSearchKey);
            bindClickListener(itemView);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_key, null);
        return new SearchKeyViewHolder(itemView);
    }

    @Override
    protected int getItemType(int position)
    {
        return 0;
    }

    /**
     * Only stores the keyword; rows pick it up the next time they bind.
     */
    public void setKeyword(String key){
        keyword = key;
    }
}
