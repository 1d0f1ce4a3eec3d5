/*
 * Fills a table of episode numbers from a list of third files, one cell per file showing getIdx.
 * Unlike the publish table, a click reports only the adapter position. The listener must therefore
 * look the file up in its own copy of the list.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.R;

import java.util.List;

public class SeriesSelectorThirdTableAdapter extends RecyclerView.Adapter<SeriesSelectorThirdTableAdapter.ThirdTableViewHolder> {

    private List<ThirdFile> thirdFiles;
    private OnThirdTableClickListener listener;

    public void setThirdFiles(List<ThirdFile> dataList){
        thirdFiles = dataList;
    }

    public void setOnItemClickListener(OnThirdTableClickListener mListener){
        listener = mListener;
    }

    @Override
    public SeriesSelectorThirdTableAdapter.ThirdTableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(SeriesSelectorThirdTableAdapter.ThirdTableViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells.
        return thirdFiles == null ? 0 : thirdFiles.size();
    }

    public SeriesSelectorThirdTableAdapter.ThirdTableViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the XML layout params apply and
        // the RecyclerView adds the cell itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.yf_item_serials_table, viewGroup, false);
        return new SeriesSelectorThirdTableAdapter.ThirdTableViewHolder(itemView);
    }

    public void bindHolder(SeriesSelectorThirdTableAdapter.ThirdTableViewHolder holder, int position) {
        if(holder != null) {
            holder.itemText.setText(String.valueOf(thirdFiles.get(position).getIdx()));
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnThirdTableClickListener{
        void onThirdItemClicked(int position);
    }

    class ThirdTableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView itemText;
        ThirdTableViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // The position is passed as is; it is RecyclerView.NO_POSITION (-1) when the cell
                // has no adapter position, so the listener must check it before indexing.
                listener.onThirdItemClicked(getAdapterPosition());
            }
        }
    }

}
