/*
 * Episode picker panel that the host fills with either publish files or third-party files. Either
 * setter converts its list into SerialsItem entries and selects which listener method receives
 * clicks. onCreateView hands the items and the playing index to the SerialsSelector view, so both
 * must be set before the view is created. The exit button reports to ExitListener.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.ItemClickCallBack;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsSelector;

import java.util.ArrayList;
import java.util.List;

public class SerialsSelectorFragment extends Fragment{
    /**
     * Exactly one method is called per click, chosen by which setter ran last.
     */
    public interface ItemClickListener{
        void onPublishItemClick(SerialsItem item);
        void onThirdItemClick(SerialsItem item);
    }

    public interface ExitListener{
        void onExit();
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener mItemClick) {
        itemClickListener = mItemClick;
    }

    private ExitListener exitListener;

    public void setExitListener(ExitListener mListener) {
        exitListener = mListener;
    }

    //这里的index是播放的index
    private int playingIndex;
    private SerialsSelector selectorView;

    private List<ThirdFile> thirdFiles;
    private List<PublishFileEx> publishFiles;
    /**
     * Rebuilt by each setter, and this same list object is passed to the selector in onCreateView.
     */
    private List<SerialsItem> items = new ArrayList<SerialsItem>();

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the exit view is handled; any other id does nothing.
            switch (view.getId()) {
                case R.id.tv_exit: {
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                }
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yf_fragment_tv_serias_selector, null);
        // A white background, plus clickable so that taps on empty areas are consumed and don't
        // reach views behind the panel.
        view.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
        view.setClickable(true);
        ImageView tv_exit = (ImageView) view.findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(exitClickListener);
        selectorView = (SerialsSelector) view.findViewById(R.id.ss);
        selectorView.setItemClickCallBackToUI(new ItemClickCallBack() {
            @Override
            public void onItemSelected(SerialsItem item) {
                if (itemClickListener != null) {
                    // publishMode picks the callback for the item type that filled the list.
                    if(publishMode) {
                        itemClickListener.onPublishItemClick(item);
                    }else{
                        itemClickListener.onThirdItemClick(item);
                    }
                }
            }
        });
        selectorView.setData(items);

        // Marks the playing episode when the view is first built.
        selectorView.setPlayingItemByIdxOncreate(playingIndex);

        return view;
    }

    /**
     * False by default, so clicks go to onThirdItemClick unless setPublishFiles has run.
     */
    private boolean publishMode = false;

    private void usePublishMode() {
        publishMode = true;
    }

    private void useThirdMode() {
        publishMode = false;
    }

    /**
     * Replaces all items with one per file, each copying the episode number, local index and type;
     * publishFiles must not be null because the loop iterates it directly.
     */
    public void setPublishFiles(List<PublishFileEx> publishFiles) {
        this.publishFiles = publishFiles;
        usePublishMode();

        items.clear();
        for (PublishFileEx file : publishFiles) {
            SerialsItem item = new SerialsItem();
            item.setEpisodeNumber(file.idx);
            item.setLocalIndex(file.local_index);
            item.setEpisodeType(file.type);
            items.add(item);
        }
    }

    /**
     * Third-party entries carry only the episode number, and the list must not be null.
     */
    public void setThirdFiles(List<ThirdFile> thirdFiles) {
        this.thirdFiles = thirdFiles;
        useThirdMode();

        items.clear();
        for (ThirdFile file : thirdFiles) {
            SerialsItem item = new SerialsItem();
            item.setEpisodeNumber(file.getIdx());
            items.add(item);
        }
    }

    /**
     * Stored only; the selector receives it when onCreateView runs.
     */
    public void setPlayingIndex(int idx) {
        playingIndex = idx;
    }
}
