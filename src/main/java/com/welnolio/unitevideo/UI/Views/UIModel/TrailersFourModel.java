/*
 * Renders a titled trailer block of two rows, each holding two 16:9 cards. initView inflates the
 * layout and captures the header and both rows. fillData reads a LayoutItem's BlockInfo, sends its
 * name to the header, and hides the block when fewer than four entries exist. Otherwise entries 0
 * and 1 fill the first row and entries 2 and 3 the second, each converted from a RecommendItem to
 * a FilmItemB013.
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
 * 预告片,适合布局第四种模板
 */
public class TrailersFourModel extends BaseModel {
    /**
     * Assigned only in initView and used unchecked by fillData, which therefore depends on
     * initView having run.
     */
    private Model_W002 header;
    private Model_B013 firstRow;
    private Model_B013 secondRow;

    public TrailersFourModel(Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        // A null root leaves the layout's root parameters unapplied; addView below supplies full
        // width and content height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_trailers4, null);
        header = (Model_W002) view.findViewById(R.id.layout_mode_film4_1);
        firstRow = (Model_B013) view.findViewById(R.id.layout_mode_film4_2);
        secondRow = (Model_B013) view.findViewById(R.id.layout_mode_film4_3);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT
                , LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void fillData(Object object) {
        // The parent fillData runs for any input; if the object is null or not a LayoutItem, the
        // header and rows keep their earlier content.
        super.fillData(object);
        if (object != null) {
            if (object instanceof LayoutItem) {
                LayoutItem data = (LayoutItem) object;
                // data.getResInfo() must be a BlockInfo, or the cast throws ClassCastException.
                BlockInfo blockInfo = (BlockInfo) data.getResInfo();
                header.fillData(blockInfo.getName());

                List<BaseData> filmList = blockInfo.getResInfos();
                // With 3 entries the block is hidden; with 7 entries entries 0 to 3 are shown and
                // entries 4 to 6 are ignored.
                if (filmList == null || filmList.size() < 4) {
                    setBlockShown(false);
                } else {
                    setBlockShown(true);
                    if (filmList.size() >= 2) {
                        // subList(0, 2) covers entries 0 and 1, so each row holds two cards.
                        List<BaseData> bList = filmList.subList(0, 2);
                        List<FilmItemB013> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            // Every entry must be a RecommendItem, or this cast throws
                            // ClassCastException.
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            // FilmItemB013 is an inner class of Model_B013, so each card is
                            // created through the row that displays it.
                            FilmItemB013 dataB013 = firstRow.new FilmItemB013();
                            // These rows take getImage16x9() for imageUrl, unlike the B008 film rows, which take
                            // getImage3x4().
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
                        // The second row receives two cards in slice order.
                        secondRow.fillData(dataList);
                    }
                }
            }
        }
    }
}
