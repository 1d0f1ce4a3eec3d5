/*
 * Renders a titled block with one wide featured card followed by two rows of three poster cards.
 * initView inflates the layout and captures the header, the featured card and both row views.
 * fillData reads a LayoutItem's BlockInfo, sends its name to the header, and hides the block when
 * it holds fewer than seven entries. Otherwise entry 0 becomes the featured card, entries 1 to 3
 * fill the first row and entries 4 to 6 the second.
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
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B008;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B008.FilmItemB008;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F007;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W002;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集,适合布局第7种模板
 */
public class FilmSevenModel extends BaseModel {
    /**
     * Assigned only in initView and used by fillData without null checks, so initView must have
     * run before any data is filled.
     */
    private Model_W002 header;
    private Model_F007 featured;
    private Model_B008 firstRow;
    private Model_B008 secondRow;

    public FilmSevenModel(Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        // A null root leaves the layout's root parameters unapplied; the explicit parameters
        // passed to addView below take their place.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_film7, null);
        header = (Model_W002) view.findViewById(R.id.layout_mode_film7_1);
        featured = (Model_F007) view.findViewById(R.id.layout_mode_film7_2);
        firstRow = (Model_B008) view.findViewById(R.id.layout_mode_film7_3);
        secondRow = (Model_B008) view.findViewById(R.id.layout_mode_film7_4);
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
                // data.getResInfo() must be a BlockInfo, or this cast throws ClassCastException.
                BlockInfo blockInfo = (BlockInfo) data.getResInfo();
                header.fillData(blockInfo.getName());

                List<BaseData> filmList = blockInfo.getResInfos();
                // With 6 entries the block is hidden; with 10 entries entries 0 to 6 are shown and
                // entries 7 to 9 are ignored.
                if (filmList == null || filmList.size() < 7) {
                    setBlockShown(false);
                } else {
                    setBlockShown(true);
                    if (filmList.size() >= 1) {
                        // Entry 0 must be a RecommendItem; the featured card shows its name as
                        // label1 and its recommendation text as label2.
                        RecommendItem recommendItem = (RecommendItem) filmList.get(0);
                        // EpisodeCardInfo is an inner class of Model_F007, so it is created
                        // through the featured view it will fill.
                        Model_F007.EpisodeCardInfo episodeCardInfo = featured.new EpisodeCardInfo();
                        episodeCardInfo.imagePath = recommendItem.getImage16x9();
                        episodeCardInfo.label1 = recommendItem.getResName();
                        episodeCardInfo.label2 = recommendItem.getRecommend();
                        // episodes is left unset when getType() returns 1.
                        if (recommendItem.getType() != 1) {
                            episodeCardInfo.episodeCount = recommendItem.getEpisodesStr();
                        }
                        featured.fillData(episodeCardInfo);
                    }
                    if (filmList.size() >= 4) {
                        // subList(1, 4) covers entries 1, 2 and 3, so the featured entry 0 is not
                        // repeated in the rows.
                        List<BaseData> bList = filmList.subList(1, 4);
                        List<FilmItemB008> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            // Each card is created through the row that displays it, because
                            // FilmItemB008 is an inner class of Model_B008.
                            FilmItemB008 dataB008 = firstRow.new FilmItemB008();
                            // Row items take getImage3x4() for imageUrl, while the featured card takes getImage16x9().
                            dataB008.imageUrl = recommendItem.getImage3x4();
                            dataB008.title = recommendItem.getResName();
                            dataB008.subtitle = recommendItem.getRecommend();
                            if (recommendItem.getType() != 1) {
                                dataB008.episodes = recommendItem.getEpisodesStr();
                            }
                            dataList.add(dataB008);
                        }
                        firstRow.fillData(dataList);
                    }

                    if (filmList.size() >= 7) {
                        // Entries 4, 5 and 6 fill the second row.
                        List<BaseData> bList = filmList.subList(4, 7);
                        List<FilmItemB008> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            FilmItemB008 dataB008 = secondRow.new FilmItemB008();
                            dataB008.imageUrl = recommendItem.getImage3x4();
                            dataB008.title = recommendItem.getResName();
                            dataB008.subtitle = recommendItem.getRecommend();
                            if (recommendItem.getType() != 1) {
                                dataB008.episodes = recommendItem.getEpisodesStr();
                            }

                            dataList.add(dataB008);
                        }
                        // The second row receives three cards in slice order.
                        secondRow.fillData(dataList);
                    }

                }
            }
        }
    }
}
