/*
 * Renders a titled trailer block of up to three rows, each holding two 16:9 cards. initView
 * inflates the layout and captures the header and the three rows. fillData reads a LayoutItem's
 * BlockInfo, sends its name to the header, and hides the block when fewer than four entries exist.
 * Otherwise entries 0 to 3 fill the first two rows, and the third row is filled and shown only
 * when entries 4 and 5 exist; any later entries are ignored.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.block.BlockInfo;
import com.welnolio.unitevideo.Data.block.LayoutItem;
import com.welnolio.unitevideo.Data.resstate.RecommendItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B013;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B013.FilmItemB013;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W002;

import java.util.ArrayList;
import java.util.List;

/**
 * 预告片,适合布局第六种模板
 */
public class TrailersSixModel extends BaseModel {
    /**
     * Assigned only in initView; fillData uses these views without null checks, so initView must
     * have run first.
     */
    private Model_W002 header;
    private Model_B013 firstRow;
    private Model_B013 secondRow;
    private Model_B013 thirdRow;

    public TrailersSixModel(Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        // Inflated with a null root, so the root's layout parameters come from the addView call
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_trailers6, null);
        header = (Model_W002) view.findViewById(R.id.layout_mode_film6_1);
        firstRow = (Model_B013) view.findViewById(R.id.layout_mode_film6_2);
        secondRow = (Model_B013) view.findViewById(R.id.layout_mode_film6_3);
        thirdRow = (Model_B013) view.findViewById(R.id.layout_mode_film6_4);

        addView(view, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT
                , LayoutParams.WRAP_CONTENT));

        return view;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void fillData(Object object) {
        // The parent fillData runs for any input; a null or non-LayoutItem object leaves every
        // child view as an earlier call left it.
        super.fillData(object);
        if (object != null) {
            if (object instanceof LayoutItem) {
                LayoutItem data = (LayoutItem) object;
                // data.getResInfo() must be a BlockInfo, or the cast throws ClassCastException.
                BlockInfo blockInfo = (BlockInfo) data.getResInfo();
                header.fillData(blockInfo.getName());

                List<BaseData> filmList = blockInfo.getResInfos();
                // Only 4 items are required here, so a block with 4 or 5 items is shown with its
                // third row hidden.
                if (filmList == null || filmList.size() < 4) {
                    setBlockShown(false);
                } else {
                    setBlockShown(true);
                    if (filmList.size() >= 2) {
                        // Entries 0 and 1 fill the first row, two cards per row.
                        List<BaseData> bList = filmList.subList(0, 2);
                        List<FilmItemB013> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            // Every entry must be a RecommendItem, or this cast throws
                            // ClassCastException partway through the row.
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            // FilmItemB013 is an inner class of Model_B013, so each card is
                            // created through the row that shows it.
                            FilmItemB013 dataB013 = firstRow.new FilmItemB013();
                            // These rows take getImage16x9() for imageUrl.
                            dataB013.imageUrl = recommendItem.getImage16x9();
                            dataB013.title = recommendItem.getResName();
                            dataB013.subtitle = recommendItem.getRecommend();
                            // episodes is left unset when getType() returns 1.
                            if (recommendItem.getType() != 1) {
                                dataB013.episodes = recommendItem.getEpisodesStr();
                            }
                            dataList.add(dataB013);
                        }
                        firstRow.fillData(dataList);
                    }

                    if (filmList.size() >= 4) {
                        // Entries 2 and 3 fill the second row.
                        List<BaseData> bList = filmList.subList(2, 4);
                        List<FilmItemB013> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            FilmItemB013 dataB013 = secondRow.new FilmItemB013();
                            dataB013.imageUrl = recommendItem.getImage16x9();
                            dataB013.title = recommendItem.getResName();
                            dataB013.subtitle = recommendItem.getRecommend();
                            if (recommendItem.getType() != 1) {
                                dataB013.episodes = recommendItem.getEpisodesStr();
                            }
                            dataList.add(dataB013);
                        }
                        secondRow.fillData(dataList);
                    }

                    // Needs 6 items; with 4 or 5, thirdRow.fillData is not called and the
                    // row is hidden.
                    if (filmList.size() >= 6) {
                        // Entries 4 and 5 fill the third row; with 7 entries, entry 6 is never
                        // read.
                        List<BaseData> bList = filmList.subList(4, 6);
                        List<FilmItemB013> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            FilmItemB013 dataB013 = thirdRow.new FilmItemB013();
                            dataB013.imageUrl = recommendItem.getImage16x9();
                            dataB013.title = recommendItem.getResName();
                            dataB013.subtitle = recommendItem.getRecommend();
                            if (recommendItem.getType() != 1) {
                                dataB013.episodes = recommendItem.getEpisodesStr();
                            }

                            dataList.add(dataB013);
                        }
                        thirdRow.fillData(dataList);
                        // Making the row visible after filling it restores a third row that an
                        // earlier call with only 4 or 5 entries had hidden.
                        thirdRow.setVisibility(View.VISIBLE);
                    } else {
                        // Hiding is needed because the row is not refilled here, so it would
                        // otherwise keep showing cards from an earlier call.
                        thirdRow.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
