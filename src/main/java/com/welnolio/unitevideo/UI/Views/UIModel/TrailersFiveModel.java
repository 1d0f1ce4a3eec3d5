/*
 * Renders a titled trailer block: a wide featured card, then two rows of two 16:9 cards. initView
 * inflates the layout and captures the header, featured and row views. fillData reads a
 * LayoutItem's BlockInfo, sends its name to the header, and hides the block when fewer than five
 * entries exist. Otherwise entry 0 becomes the featured card, entries 1 and 2 fill the first row
 * and entries 3 and 4 the second.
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
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F007;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W002;

import java.util.ArrayList;
import java.util.List;

/**
 * 预告片,适合布局第5种模板
 */
public class TrailersFiveModel extends BaseModel {
    /**
     * Assigned only in initView; fillData uses them without null checks, so initView must run
     * first.
     */
    private Model_W002 header;
    private Model_F007 featured;
    private Model_B013 firstRow;
    private Model_B013 secondRow;

    public TrailersFiveModel(Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        // Inflated with a null root, so the root's layout parameters come from the addView call
        // below rather than from the layout file.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_trailers5, null);
        header = (Model_W002) view.findViewById(R.id.layout_mode_film5_1);
        featured = (Model_F007) view.findViewById(R.id.layout_mode_film5_2);
        firstRow = (Model_B013) view.findViewById(R.id.layout_mode_film5_3);
        secondRow = (Model_B013) view.findViewById(R.id.layout_mode_film5_4);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT
                , LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void fillData(Object object) {
        // The parent fillData runs for any input; a null or non-LayoutItem object leaves all child
        // views unchanged.
        super.fillData(object);
        if (object != null) {
            if (object instanceof LayoutItem) {
                LayoutItem data = (LayoutItem) object;
                // data.getResInfo() must be a BlockInfo, or the cast throws ClassCastException.
                BlockInfo blockInfo = (BlockInfo) data.getResInfo();
                header.fillData(blockInfo.getName());

                List<BaseData> filmList = blockInfo.getResInfos();
                // With 4 entries the block is hidden; with 8 entries entries 0 to 4 are shown and
                // entries 5 to 7 are ignored.
                if (filmList == null || filmList.size() < 5) {
                    setBlockShown(false);
                } else {
                    setBlockShown(true);
                    if (filmList.size() >= 1) {
                        // Entry 0 must be a RecommendItem and becomes the featured card, with its
                        // name as label1 and its recommendation as label2.
                        RecommendItem recommendItem = (RecommendItem) filmList.get(0);
                        // EpisodeCardInfo is an inner class of Model_F007, so it is created
                        // through the featured view.
                        Model_F007.EpisodeCardInfo episodeCardInfo = featured.new EpisodeCardInfo();
                        episodeCardInfo.imagePath = recommendItem.getImage16x9();
                        episodeCardInfo.label1 = recommendItem.getResName();
                        episodeCardInfo.label2 = recommendItem.getRecommend();
                        // episodeCount is set unless getType() returns 1.
                        if (recommendItem.getType() != 1) {
                            episodeCardInfo.episodeCount = recommendItem.getEpisodesStr();
                        }
                        featured.fillData(episodeCardInfo);
                    }

                    if (filmList.size() >= 3) {
                        // subList(1, 3) covers entries 1 and 2, giving this row two cards and
                        // leaving entry 0 to the featured card.
                        List<BaseData> bList = filmList.subList(1, 3);
                        List<FilmItemB013> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            // FilmItemB013 is an inner class of Model_B013, so each card is
                            // created through the row that shows it.
                            FilmItemB013 dataB013 = firstRow.new FilmItemB013();
                            // Row cards use the same 16:9 image as the featured card.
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

                    if (filmList.size() >= 5) {
                        // Entries 3 and 4 fill the second row.
                        List<BaseData> bList = filmList.subList(3, 5);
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
