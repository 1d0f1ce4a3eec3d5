/*
 * Drives an episode selector that shows either a list of publish files or a list of third files,
 * chosen by isPublishMode. That one flag decides the item count, which bind routine runs and what
 * a click reports. Publish rows show the file's idx, or "..." for idx -1, swap the number for a
 * play icon on the row equal to playingIndex, and show a corner label for type 3. Third rows
 * always show their index in the plain state. None of the setters or mode switches notify the
 * RecyclerView, so the owner must refresh the list after calling them.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.R;

import java.util.List;

public class SerialsSelectorAdapter extends RecyclerView.Adapter<SerialsSelectorAdapter.SerialsViewHolder> {
    private List<PublishFileEx> publishFiles;
    private List<ThirdFile> thirdFiles;
    /**
     * Starts true, so the publish list is shown until showThirdList is called.
     */
    private boolean isPublishMode;
    /**
     * -1 matches no row, so no row is marked as playing until setPlayingIndex is given a real
     * position.
     */
    private int playingIndex;
    private OnSerialSelectListener listener;

    private int normalColor;
    private int selectedColor;

    public SerialsSelectorAdapter(){
        isPublishMode = true;
        playingIndex = -1;

        normalColor = Color.parseColor("#333333");
        selectedColor = Color.parseColor("#E61616");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the mode can be switched before its list is set.
        int count = 0;
        if(isPublishMode){
            count = publishFiles != null ? publishFiles.size() : 0;
        }else{
            count = thirdFiles != null ? thirdFiles.size() : 0;
        }
        return count;
    }

    @Override
    public SerialsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(SerialsViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }

    public void setPlayingIndex(int playingIdx){
        playingIndex = playingIdx;
    }

    public int getPlayingIndex(){
        return playingIndex;
    }

    public void setPublishFiles(List<PublishFileEx> publishFileList){
        publishFiles = publishFileList;
    }

    public List<PublishFileEx> getPublishFiles(){
        return publishFiles;
    }

    public void setThirdFiles(List<ThirdFile> thirdFileList){
        thirdFiles = thirdFileList;
    }

    public void showPublishList(){
        isPublishMode = true;
    }

    public void showThirdList(){
        isPublishMode = false;
    }

    public void setOnSerialSelectListener(OnSerialSelectListener mlistener){
        listener = mlistener;
    }

    public SerialsViewHolder createHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so the root's layout params from the XML are not
        // applied.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.yf_item_serials, null);
        return new SerialsViewHolder(itemView);
    }

    public void bindHolder(SerialsViewHolder holder, int position) {
        if(isPublishMode){
            bindPublishItem(holder, position);
        }else{
            bindThirdItem(holder, position);
        }
    }

    private void bindPublishItem(SerialsViewHolder holder, int position) {
        // Positions outside the publish list leave the holder as it was.
        if(position < 0 || position >= publishFiles.size()){
            return;
        }
        PublishFileEx publishFileEx = publishFiles.get(position);

        // An idx of -1 is shown as "..." instead of a number.
        if (publishFileEx.idx == -1) {
            holder.positionText.setText(String.valueOf("..."));
        }else{
            holder.positionText.setText(String.valueOf(publishFileEx.idx));
        }

        // The playing row hides its number and shows the play icon. The else branch resets both,
        // so a recycled holder does not keep the playing look.
        if(position == playingIndex){
            holder.positionText.setTextColor(selectedColor);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.positionText.setVisibility(View.INVISIBLE);
        }else{
            holder.positionText.setTextColor(normalColor);
            holder.playIcon.setVisibility(View.INVISIBLE);
            holder.positionText.setVisibility(View.VISIBLE);
        }

        // Type 3 files show the corner label, and every other type hides it with GONE.
        if (publishFileEx.type == 3) {
            holder.cornerText.setVisibility(View.VISIBLE);
        } else {
            holder.cornerText.setVisibility(View.GONE);
        }
    }

    /**
     * Third rows set the number text and reset colour, play icon and corner label to the normal state.
     */
    private void bindThirdItem(SerialsViewHolder holder, int position) {
        holder.positionText.setText(String.valueOf(thirdFiles.get(position).getIdx()));
        holder.positionText.setTextColor(normalColor);
        holder.positionText.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.INVISIBLE);
        holder.cornerText.setVisibility(View.GONE);
    }

    class SerialsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView positionText;
        ImageView playIcon;
        TextView cornerText;

        public SerialsViewHolder(View itemView) {
            super(itemView);
            positionText = (TextView) itemView.findViewById(R.id.tv_idx_serials);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            cornerText = (TextView) itemView.findViewById(R.id.tv_right_corner);

            itemView.setOnClickListener(this);
        }

        /**
         * In publish mode, the file at the holder's current adapter position is reported after a
         * range check, which also drops NO_POSITION (-1) while a layout is pending. In third mode,
         * onThirdSelected is called with no position.
         */
        @Override
        public void onClick(View v) {
            if(listener != null){
                if(isPublishMode){
                    int index = getAdapterPosition();
                    if(publishFiles != null && publishFiles.size() > 0 && index < publishFiles.size()
                            && index >= 0) {
                        listener.onPublishFileSelected(publishFiles.get(index));
                    }
                }else{
                    listener.onThirdSelected();
                }
            }
        }
    }

    /**
     * Callback for row clicks, with one method per mode; only publish clicks carry the selected
     * file.
     */
    public interface OnSerialSelectListener{
        void onThirdSelected();
        void onPublishFileSelected(PublishFileEx file);
    }
}
