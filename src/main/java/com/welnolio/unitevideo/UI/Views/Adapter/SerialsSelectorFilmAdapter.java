/*
 * Drives a selector that lists interview files, or third files when isInterviewMode is false; the
 * flag chooses the item count, the bind routine and the click callback. Interview rows show the
 * file's short_title, coloured red on the row at playingIndex. They show the corner label only
 * when video_status is 0 and the file's flag allows a preview. Third rows show the third file's
 * index in the normal colour with the label hidden. The setters and showInterviewList only change
 * state, so the owner must refresh the RecyclerView.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Video.InterviewFiles;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.R;

import java.util.List;

public class SerialsSelectorFilmAdapter extends RecyclerView.Adapter<SerialsSelectorFilmAdapter.FilmSerialsViewHolder> {
    private List<InterviewFiles> interviewFiles;
    private List<ThirdFile> thirdFiles;
    /**
     * Starts true, and showInterviewList sets it true again, so interview rows are shown by
     * default.
     */
    private boolean isInterviewMode;
    private int playingIndex;
    private OnFilmSelectListener listener;

    private int normalColor;
    private int selectedColor;

    public SerialsSelectorFilmAdapter(){
        isInterviewMode = true;
        // -1 matches no position, so no title is highlighted until setPlayingIndex is called.
        playingIndex = -1;
        normalColor = Color.parseColor("#333333");
        selectedColor = Color.parseColor("#E61616");
    }

    @Override
    public int getItemCount() {
        // A null list for the current mode counts as zero rows.
        int count = 0;
        if(isInterviewMode){
            count = interviewFiles != null ? interviewFiles.size() : 0;
        }else{
            count = thirdFiles != null ? thirdFiles.size() : 0;
        }
        return count;
    }

    @Override
    public SerialsSelectorFilmAdapter.FilmSerialsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(SerialsSelectorFilmAdapter.FilmSerialsViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }

    public void setPlayingIndex(int playingIdx){
        playingIndex = playingIdx;
    }

    public void setInterviewFiles(List<InterviewFiles> publishFileList){
        interviewFiles = publishFileList;
    }

    public void showInterviewList(){
        isInterviewMode = true;
    }

    public void setOnFilmSelectListener(OnFilmSelectListener mlistener){
        listener = mlistener;
    }

    public SerialsSelectorFilmAdapter.FilmSerialsViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root's XML layout params are not applied.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.yf_item_serials_film, null);
        return new SerialsSelectorFilmAdapter.FilmSerialsViewHolder(itemView);
    }

    public void bindHolder(SerialsSelectorFilmAdapter.FilmSerialsViewHolder holder, int position) {
        if(isInterviewMode){
            bindInterviewItem(holder, position);
        }else{
            bindThirdItem(holder, position);
        }
    }

    private void bindInterviewItem(SerialsSelectorFilmAdapter.FilmSerialsViewHolder holder, int position) {
        // Out-of-range positions leave the holder untouched.
        if(position < 0 || position >= interviewFiles.size()){
            return;
        }
        InterviewFiles interviewFile = interviewFiles.get(position);
        holder.positionText.setText(String.valueOf(interviewFile.short_title));

        // Both branches set the colour, so a recycled holder does not keep the red of a previously
        // playing row.
        if(position == playingIndex){
            holder.positionText.setTextColor(selectedColor);
        }else{
            holder.positionText.setTextColor(normalColor);
        }

        // The label needs both conditions: a file with video_status 0 whose flag.prevueable is
        // false keeps it hidden.
        if(interviewFile.video_status == 0 && interviewFile.flag.prevueable){
            holder.cornerText.setVisibility(View.VISIBLE);
        }else {
            holder.cornerText.setVisibility(View.GONE);
        }
    }

    /**
     * Third rows reset the colour and the label but leave the play icon and the number's
     * visibility as they are.
     */
    private void bindThirdItem(SerialsSelectorFilmAdapter.FilmSerialsViewHolder holder, int position) {
        holder.positionText.setText(String.valueOf(thirdFiles.get(position).getIdx()));
        holder.positionText.setTextColor(normalColor);
        holder.cornerText.setVisibility(View.GONE);
    }

    class FilmSerialsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView positionText;
        ImageView playIcon;
        TextView cornerText;

        public FilmSerialsViewHolder(View itemView) {
            super(itemView);
            positionText = (TextView) itemView.findViewById(R.id.tv_idx_serials);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            cornerText = (TextView) itemView.findViewById(R.id.tv_right_corner);

            itemView.setOnClickListener(this);
        }

        /**
         * Interview clicks report the file at the current adapter position after a range check
         * that also rejects NO_POSITION (-1). Third clicks call onThirdSelected without a
         * position.
         */
        @Override
        public void onClick(View v) {
            if(listener != null){
                if(isInterviewMode){
                    int index = getAdapterPosition();
                    if(interviewFiles != null && interviewFiles.size() > 0 && index < interviewFiles.size()
                            && index >= 0) {
                        listener.onInterviewSelected(interviewFiles.get(index));
                    }
                }else{
                    listener.onThirdSelected();
                }
            }
        }
    }

    public interface OnFilmSelectListener{
        void onThirdSelected();
        void onInterviewSelected(InterviewFiles interviewFile);
    }
}
