/*
 * Lists news flash messages, each drawn by a ModeNewsFlash built in code. At bind time it compares
 * an item with the earlier items in the adapter's data list to set two labels. A date label
 * appears only on the first item of each formatted day. A year label appears where the year
 * changes. createItemViewHolder attaches the mode to the holder first, because bindData does
 * nothing while the mode is null.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.resstate.MessageItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.UIModel.ModeNewsFlash;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class NewsFlashAdapter extends BaseRecyclerViewAdapter<MessageItem> {

    public NewsFlashAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, MessageItem data) {
        if (holder != null && holder instanceof NewsFlashViewHolder &&
                data != null && data instanceof MessageItem) {
            NewsFlashViewHolder viewHolder = (NewsFlashViewHolder) holder;
            // The position comes from getPosition and indexes this.data for the neighbour checks
            // below.
            int position = getPosition(data);
            String time = DataTranslateUtil.formatDateSmart(data.getCreateTime(), "yyyy年MM月dd日", "MM月dd日");
            boolean isShowTime = true;
            // Scans every earlier item and hides the date label if any of them formats to the same
            // date string. Example: items dated the 3rd, 3rd and 2nd show the label on items 0 and
            // 2 only. At position 0 the loop is skipped and the label shows.
            if (position != 0) {
                for (int i=0; i<position; i++) {
                    String t = DataTranslateUtil.formatDateSmart(this.data.get(i).getCreateTime(), "yyyy年MM月dd日", "MM月dd日");
                    if (time.equals(t)) {
                        isShowTime = false;
                        break;
                    }
                }
            }
            viewHolder.bindData(data, isShowTime);
            int currIndexYear = DataTranslateUtil.getYear(this.data.get(position).getCreateTime());
            // Later rows show the year only when it differs from the previous item's year. An item
            // from an earlier year that follows a newer one shows its own year.
            if (position > 0) {
                int prePosition =  position-1;
                int preIndexYear = DataTranslateUtil.getYear(this.data.get(prePosition).getCreateTime());

                if (currIndexYear != preIndexYear) {
                    viewHolder.mode.setTimeVisible(true);
                    viewHolder.mode.setYear(currIndexYear+"");
                } else {
                    viewHolder.mode.setTimeVisible(false);
                }
            } else if (position == 0) {
                if (currIndexYear != DataTranslateUtil.getCurrentYear()) {
                    viewHolder.mode.setTimeVisible(true);
                    viewHolder.mode.setYear(currIndexYear+"");
                } else {
                    viewHolder.mode.setTimeVisible(false);
                }
            }
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ModeNewsFlash mode = new ModeNewsFlash(context);
        NewsFlashViewHolder holder = new NewsFlashViewHolder(mode);
        holder.setMode(mode);
        // Clicks are bound to the lbl_x001 view inside the mode, not to the whole row.
        holder.bindClickListener(holder.getMode().findViewById(R.id.lbl_x001));
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    class NewsFlashViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        ModeNewsFlash mode;

        public NewsFlashViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(BaseData data, boolean isShowTime) {
            if (mode != null && mode instanceof ModeNewsFlash) {
                MessageItem info = (MessageItem) data;
                // NewsFlashInfo is an inner class of ModeNewsFlash, so it has to be created
                // through the mode instance. It then receives the message's timestamp, images,
                // image type, title and content.
                ModeNewsFlash.NewsFlashInfo modelData = mode.new NewsFlashInfo();
                modelData.timestamp = info.getCreateTime();
                modelData.imageUrl = info.getImages();
                modelData.imageType = info.getImgType();
                modelData.title = info.getTitle();
                modelData.content = info.getContent();

                mode.bindData(modelData, isShowTime);
            }
        }

        public void setMode(ModeNewsFlash mode) {
            this.mode = mode;
        }

        public BaseModel getMode() {
            return mode;
        }
    }
}
