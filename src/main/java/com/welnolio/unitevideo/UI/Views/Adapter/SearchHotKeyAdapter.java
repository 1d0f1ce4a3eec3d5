/*
 * Shows a ranked list of hot search keywords, one row per string, built from the
 * item_search_hot_key layout. Each row shows a one-based rank badge next to the keyword. The first
 * three ranks each get their own background drawable and text colour, and every later rank shares
 * a fourth style. The rank is looked up from the keyword itself through getPosition rather than
 * taken from the holder. Row clicks are wired in the view holder through the base adapter's
 * bindClickListener.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class SearchHotKeyAdapter extends BaseRecyclerViewAdapter<String>
{
    public SearchHotKeyAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, String data)
    {
        if (holder != null && holder instanceof SearchHotKeyViewHolder)
        {
            SearchHotKeyViewHolder viewHolder = (SearchHotKeyViewHolder) holder;
            // The rank comes from getPosition applied to the keyword string, so it depends on
            // where that string sits in the adapter's data.
            int position = getPosition(data);
            // Positions 0, 1 and 2 each pick a distinct badge, and any other position, such as 5,
            // falls to the shared fourth style.
            if(position == 0){
                viewHolder.positionText.setBackgroundResource(R.drawable.search_hot_key_1);
                viewHolder.positionText.setTextColor(context.getResources().getColor(R.color.color_ff8a65));
            }else if(position == 1){
                viewHolder.positionText.setBackgroundResource(R.drawable.search_hot_key_2);
                viewHolder.positionText.setTextColor(context.getResources().getColor(R.color.color_ffb74d));
            }else if(position == 2){
                viewHolder.positionText.setBackgroundResource(R.drawable.search_hot_key_3);
                viewHolder.positionText.setTextColor(context.getResources().getColor(R.color.color_ffd54f));
            }else{
                viewHolder.positionText.setBackgroundResource(R.drawable.search_hot_key_4);
                viewHolder.positionText.setTextColor(context.getResources().getColor(R.color.color_d3d3d9));
            }
            // The badge is one-based: position 0 shows "1" and position 3 shows "4".
            viewHolder.positionText.setText("" + (position + 1));
            viewHolder.keyText.setText(data);
        }
    }

    class SearchHotKeyViewHolder extends BaseViewHolder
    {
        TextView positionText;
        TextView keyText;

        public SearchHotKeyViewHolder(View itemView)
        {
            super(itemView);

            positionText = (TextView)findView(R.id.lblPosition);
            keyText = (TextView)findView(R.id.lblItemSearchHotKey);
            bindClickListener(itemView);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hot_key, null);
        return new SearchHotKeyViewHolder(itemView);
    }

    @Override
    protected int getItemType(int position)
    {
        // There is a single view type, so createItemViewHolder always builds the same holder.
        return 0;
    }
}
