/*
 * Shows the user's watch history as a list grouped by day, with a date header row before each
 * day's entries. setData keeps the raw list in dataList and hands the base adapter a copy with
 * headers inserted. getItemViewType tells the two row kinds apart by resId and userId both being
 * 0, and bindItemViewHolder fills the matching holder. In edit mode a checkbox is shown on each
 * entry. Selection state lives in selectedItems and is changed through selectAll, toggleSelection,
 * toggleItemAndCheckBox and clearSelection.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.TextView.ShowTitleAndNumTextView;
import com.welnolio.unitevideo.config.ConfigManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WatchHistoryAdapter extends BaseListViewAdapter<PlayRecentlyInfo> {
    /**
     * View type ids returned by getItemViewType; getViewTypeCount returns 2 to match these two
     * values.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_ITEM = 1;
    private Context mContext;
    private int imageWidth;

    /**
     * When true, entry rows show their selection checkbox; setEditMode changes it and redraws the
     * list.
     */
    private boolean editMode;
    /**
     * Selected entries keyed by the string form of getResId() + getType(); two entries producing
     * the same key share one slot.
     */
    private HashMap<String, PlayRecentlyInfo> selectedItems = new HashMap<>();
    /**
     * The list last passed to setData, without header rows, so selection counts compare against
     * real entries only.
     */
    private List<PlayRecentlyInfo> dataList = new ArrayList<>();

    private DisplayImageOptions imageOptions;
    protected ConfigManager configManager;

    /**
     * When set, reaching an entry's footer position is shown as fully watched.
     */
    private boolean autoSkipHeadFoot;

    public WatchHistoryAdapter(Context context) {
        super(context);
        configManager = (ConfigManager) FilmtalentApplication
                .queryPlugin("CFG_MGR");
        // Read once at construction, so the flag is fixed for the adapter's lifetime.
        autoSkipHeadFoot = configManager.getBoolean("cfg_auto_jump_vide_head_foot", false);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        imageWidth = DensityUtils.getScreenWidth(mContext);
        // Image width is the screen width minus 16dp.
        imageWidth = imageWidth - DensityUtils.dip2px(mContext, 16f);
        // The article background is used as the placeholder while loading, for an empty URI and on
        // failure; RGB_565 stores 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, PlayRecentlyInfo dataInfo, int position) {

        if (dataInfo == null || holder == null) {
            return;
        }

        if(holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder)holder;
            // Series layout applies only to multi-episode titles with at least one available
            // episode; everything else takes the plain-title branch.
            if (dataInfo.getEpisodes() > 1 && dataInfo.getEpisodesOk() > 0) {
                viewHolder.countView.setVisibility(View.VISIBLE);
                // The "next episode" control is hidden once the watched episode equals the latest
                // available one.
                if (dataInfo.getNum() == dataInfo.getEpisodesOk()) {
                    viewHolder.nextLayout.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.nextLayout.setVisibility(View.VISIBLE);
                }

                // A complete series shows its total count; one still airing shows how many
                // episodes are out so far.
                if (dataInfo.getEpisodes() == dataInfo.getEpisodesOk()) {
                    viewHolder.countView.setText(String.format(mContext.getString(R.string.yf_film_details_serials_count), dataInfo.getEpisodes()));
                } else {
                    viewHolder.countView.setText(String.format(mContext.getString(R.string.yf_film_details_serials_updaing_no_update_count_date), dataInfo.getEpisodesOk()));
                }
                String episodeNum;
                // Pads single-digit episode numbers to two digits: 7 becomes "07", 12 stays "12".
                if (dataInfo.getNum() < 10) {
                    episodeNum = "0" + dataInfo.getNum();
                } else {
                    episodeNum = "" + dataInfo.getNum();
                }
                viewHolder.filmTitleView.setTitleWithNum(dataInfo.getTitle(),
                        String.format(mContext.getString(R.string.yf_video_control_format_title_idx1), episodeNum), 2);
            } else {
                viewHolder.countView.setVisibility(View.INVISIBLE);
                viewHolder.nextLayout.setVisibility(View.INVISIBLE);
                viewHolder.filmTitleView.setTextWithMaxLines(dataInfo.getTitle(), 2);
            }

            int percentage = StringUtils.getPercent(dataInfo.getViewPos(), dataInfo.getFilmLength());
            // Below 1% and from 99% up, fixed labels are used; otherwise the number is inserted
            // with a percent sign, e.g. 45 gives "45%".
            if (percentage < 1) {
                viewHolder.progressView.setText(mContext.getString(R.string.yf_history_watch_time_1));
            } else if (percentage >= 99) {
                viewHolder.progressView.setText(mContext.getString(R.string.yf_history_watch_time_100));
            } else if (autoSkipHeadFoot && dataInfo.getPartFooter() != 0 && dataInfo.getViewPos() >= dataInfo.getPartFooter()) {
                // Reaching the footer counts as finished when head/foot skipping is enabled
                viewHolder.progressView.setText(mContext.getString(R.string.yf_history_watch_time_100));
            } else {
                viewHolder.progressView.setText(String.format(mContext.getString(R.string.yf_history_watch_time), percentage + "%"));
            }

            if (editMode) {
                viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectCheckBox.setVisibility(View.GONE);
            }

            // Re-applies the checked state on every bind, because recycled rows keep the previous
            // row's checkbox state.
            if (selectedItems.containsKey("" + (dataInfo.getResId() + dataInfo.getType()))) {
                viewHolder.selectCheckBox.setChecked(true);
            } else {
                viewHolder.selectCheckBox.setChecked(false);
            }

            ImageLoader.getInstance().displayImage(dataInfo.getCoverUrl(), viewHolder.posterView,
                    imageOptions);

            // Items directly below a date header get no top margin
            if (position != 0 && data.get(position - 1).getResId() == 0 && data.get(position - 1).getUserId() == 0) {
                viewHolder.marginView.setVisibility(View.GONE);
            } else {
                viewHolder.marginView.setVisibility(View.VISIBLE);
            }
        } else if(holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder)holder;
            viewHolder.titleView.setText(dataInfo.getTitle() + "");
            // The first header in the list gets no top margin.
            if (position == 0) {
                viewHolder.titleMarginView.setVisibility(View.GONE);
            } else {
                viewHolder.titleMarginView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder holder = null;
        // viewType comes from getItemViewType; any other value returns null.
        switch (viewType) {
            case TYPE_ITEM:
                holder = new ItemViewHolder(LayoutInflater.from(
                        mContext).inflate(
                        R.layout.yf_list_item_me_watch_history, null));
                break;
            case TYPE_TITLE:
                holder = new TitleViewHolder(LayoutInflater.from(
                        mContext).inflate(
                        R.layout.yf_list_item_me_watch_history_title, null));
                break;
        }

        return holder;
    }

    @Override
    public void setData(List<PlayRecentlyInfo> list) {
        // Kept separately because the list passed to the base class below also holds header rows.
        dataList = list;
        // An empty history drops any leftover selection.
        if (list.size() == 0) {
            selectedItems.clear();
        }

        // A copy is used so that inserting headers leaves the caller's list unchanged.
        List<PlayRecentlyInfo> data = new ArrayList<>();
        data.addAll(list);

        // Insert a date header entry before each group of items viewed on the same day
        String timeTitle = null;
        // Each insertion at i shifts the current entry to i+1, where it matches timeTitle and is
        // skipped. Example: entries A and B on day 1 and C on day 2 become H1, A, B, H2, C.
        for (int i = 0; i < data.size(); i++) {
            PlayRecentlyInfo watchHistory = data.get(i);
            String time = StringUtils.formatDayTitle(mContext, watchHistory.getViewTime());
            if (time.equals(timeTitle)) {
                continue;
            }
            PlayRecentlyInfo wh = new PlayRecentlyInfo();
            wh.setTitle(time);
            data.add(i, wh);
            timeTitle = time;
        }
        super.setData(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows built in setData set only a title; rows whose resId and userId are both 0
        // are treated as headers.
        PlayRecentlyInfo info = getItem(position);
        if (info.getResId() == 0 && info.getUserId() == 0) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setEditMode(boolean isShow) {
        editMode = isShow;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns the selected entries in HashMap order, not list order.
     */
    public List<PlayRecentlyInfo> getSelectedItems() {
        List<PlayRecentlyInfo> list = new ArrayList<PlayRecentlyInfo>();
        Iterator<String> iter = selectedItems.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            PlayRecentlyInfo val = selectedItems.get(key);
            list.add(val);
        }
        return list;
    }

    public void selectAll() {

        // Works as a toggle: if the selection count equals the entry count, everything is
        // deselected, otherwise every entry is selected.
        if (selectedItems.size() == dataList.size()) {
            selectedItems.clear();
        } else {
            selectedItems.clear();
            for (PlayRecentlyInfo watchInfo : dataList) {
                selectedItems.put("" + (watchInfo.getResId() + watchInfo.getType()), watchInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates only the selection map, with no redraw; the caller must refresh the row.
     */
    public void toggleSelection(PlayRecentlyInfo data) {
        if (selectedItems.containsKey("" + (data.getResId() + data.getType()))) {
            selectedItems.remove("" + (data.getResId() + data.getType()));
        } else {
            selectedItems.put("" + (data.getResId() + data.getType()), data);
        }
    }

    /**
     * Flips the selection and sets the checkbox inside the given row view directly, so the row
     * updates without a full list refresh.
     */
    public void toggleItemAndCheckBox(View view, PlayRecentlyInfo data) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.ck_history_edit);

        if (selectedItems.containsKey("" + (data.getResId() + data.getType()))) {
            selectedItems.remove("" + (data.getResId() + data.getType()));
            checkBox.setChecked(false);

        } else {
            selectedItems.put("" + (data.getResId() + data.getType()), data);
            checkBox.setChecked(true);
        }
    }



    public void clearSelection() {

        selectedItems.clear();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // Requires at least one selection, so an empty history never reports as fully selected.
        return selectedItems.size() >= dataList.size() && selectedItems.size() > 0;
    }

    public boolean isNoneSelected() {
        return selectedItems.size() == 0;
    }

    /**
     * Holds the views of a date header row.
     */
    public class TitleViewHolder extends ListViewHolder {
        TextView titleView;
        View titleMarginView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.tv_watch_history_title);
            titleMarginView = findView(R.id.view_time_title_margin);
        }
    }

    /**
     * Holds the views of a watch-history entry row.
     */
    public class ItemViewHolder extends ListViewHolder {
        public ImageView posterView;
        public ShowTitleAndNumTextView filmTitleView;
        public TextView progressView;
        public View nextLayout;
        public TextView countView;
        public CheckBox selectCheckBox;
        public View marginView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) findView(R.id.img_film);
            filmTitleView = (ShowTitleAndNumTextView) findView(R.id.tv_film_title);
            progressView = (TextView) findView(R.id.tv_progress);
            nextLayout = findView(R.id.layout_next_collection);
            countView = (TextView) findView(R.id.tv_film_cnt);
            selectCheckBox = (CheckBox) findView(R.id.ck_history_edit);
            marginView = findView(R.id.view_title_margin);
            // The next-episode control, the checkbox and the whole row are registered with the
            // base adapter's click handling, and the row also with long-click handling.
            bindClickListener(nextLayout);
            bindClickListener(selectCheckBox);
            bindClickListener(itemView);
            bindLongClickListener(itemView);
        }
    }
}
