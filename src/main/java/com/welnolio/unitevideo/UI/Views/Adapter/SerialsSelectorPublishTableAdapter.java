/*
 * Fills a table of episode numbers from a list of publish files, one cell per file showing its
 * idx. A click reports the PublishFile at the clicked cell's adapter position to the listener set
 * with setOnItemClickListener. setPublishFiles only replaces the reference, so the owner must
 * refresh the RecyclerView afterwards.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.R;

import java.util.List;

public class SerialsSelectorPublishTableAdapter extends RecyclerView.Adapter<SerialsSelectorPublishTableAdapter.PublishTableViewHolder> {

    private List<PublishFile> publishFiles;
    private OnPublishTableClickListener listener;

    public void setPublishFiles(List<PublishFile> dataList){
        publishFiles = dataList;
    }

    public void setOnItemClickListener(OnPublishTableClickListener mListener){
        listener = mListener;
    }

    @Override
    public SerialsSelectorPublishTableAdapter.PublishTableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(SerialsSelectorPublishTableAdapter.PublishTableViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells, so binding never runs before data is set.
        return publishFiles == null ? 0 : publishFiles.size();
    }

    public SerialsSelectorPublishTableAdapter.PublishTableViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the cell's layout params from
        // its XML, and the RecyclerView adds the cell itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.yf_item_serials_table, viewGroup, false);
        return new SerialsSelectorPublishTableAdapter.PublishTableViewHolder(itemView);
    }

    public void bindHolder(SerialsSelectorPublishTableAdapter.PublishTableViewHolder holder, int position) {
        if(holder != null) {
            // The idx is shown as text through String.valueOf.
            holder.itemText.setText(String.valueOf(publishFiles.get(position).idx));
        }
    }

    /**
     * Receives the clicked PublishFile itself rather than its position.
     */
    public interface OnPublishTableClickListener{
        void onPublishFileClicked(PublishFile publishFile);
    }

    class PublishTableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView itemText;
        PublishTableViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click while the row has no adapter position (layout pending) is ignored.
            if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                listener.onPublishFileClicked(publishFiles.get(getAdapterPosition()));
            }
        }
    }
}
