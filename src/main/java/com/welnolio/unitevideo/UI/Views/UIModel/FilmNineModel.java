/*
 * Renders a titled block of nine film posters in three rows of three. initView inflates the layout
 * and captures the header and the three row views. fillData then reads a LayoutItem whose resource
 * info is a BlockInfo and sends the block name to the header. It hides the whole block when fewer
 * than nine entries exist; otherwise it turns entries 0 to 8 into FilmItemB008 cards, three per
 * row, in list order.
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
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W002;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格布局
 */
public class FilmNineModel extends BaseModel {
    /**
     * These views are assigned only in initView, and fillData uses them without null checks, so it
     * relies on initView having run first.
     */
    private Model_W002 header;
    private Model_B008 firstRow;
    private Model_B008 secondRow;
    private Model_B008 thirdRow;

    public FilmNineModel(Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        // Inflating with a null root means the layout's own root layout parameters are not
        // applied, which is why the view is attached below with explicit parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_film9, null);
        header = (Model_W002) view.findViewById(R.id.layout_mode_film6_1);
        firstRow = (Model_B008) view.findViewById(R.id.layout_mode_film6_2);
        secondRow = (Model_B008) view.findViewById(R.id.layout_mode_film6_3);
        thirdRow = (Model_B008) view.findViewById(R.id.layout_mode_film6_4);

        // Attaches the inflated tree to this model at full width and content height; the same view
        // is also returned to the caller.
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT
                , LayoutParams.WRAP_CONTENT));

        return view;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void fillData(Object object) {
        // The parent fillData runs for every input, including null or non-LayoutItem objects; in
        // those cases nothing below runs, so the header and rows keep whatever an earlier call put
        // there.
        super.fillData(object);
        if (object != null) {
            if (object instanceof LayoutItem) {
                LayoutItem data = (LayoutItem) object;
                // data.getResInfo() must be a BlockInfo, or the cast throws ClassCastException.
                BlockInfo blockInfo = (BlockInfo) data.getResInfo();
                header.fillData(blockInfo.getName());

                List<BaseData> filmList = blockInfo.getResInfos();
                // Nine entries is the minimum: with 8 entries the block is hidden and no row is
                // filled, while with 12 entries entries 0 to 8 are shown and entries 9 to 11 are
                // never read.
                if (filmList == null || filmList.size() < 9) {
                    setBlockShown(false);
                } else {
                    setBlockShown(true);
                    if (filmList.size() >= 3) {
                        firstRow.setVisibility(View.VISIBLE);
                        // subList is half-open, so (0, 3) covers entries 0, 1 and 2; the slice is
                        // a view of filmList and is only read here.
                        List<BaseData> bList = filmList.subList(0, 3);
                        List<FilmItemB008> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            // Every entry must be a RecommendItem, or this cast throws
                            // ClassCastException while the row is still being built.
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            // FilmItemB008 is an inner class of Model_B008, so each card is
                            // created through the row that will display it, and a fresh card is
                            // made for every entry.
                            FilmItemB008 dataB008 = firstRow.new FilmItemB008();
                            // Row items take getImage3x4() for imageUrl.
                            dataB008.imageUrl = recommendItem.getImage3x4();
                            dataB008.title = recommendItem.getResName();
                            dataB008.subtitle = recommendItem.getRecommend();
                            // episodes is left unset when getType() returns 1.
                            if (recommendItem.getType() != 1) {
                                dataB008.episodes = recommendItem.getEpisodesStr();
                            }

                            dataList.add(dataB008);
                        }
                        // The row receives exactly three cards, in the same order as the slice.
                        firstRow.fillData(dataList);
                    } else {
                        firstRow.setVisibility(View.GONE);
                    }

                    if (filmList.size() >= 6) {
                        secondRow.setVisibility(View.VISIBLE);
                        // Entries 3, 4 and 5 fill the middle row.
                        List<BaseData> bList = filmList.subList(3, 6);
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
                        secondRow.fillData(dataList);
                    } else {
                        secondRow.setVisibility(View.GONE);
                    }

                    if (filmList.size() >= 9) {
                        thirdRow.setVisibility(View.VISIBLE);
                        // Entries 6, 7 and 8 fill the last row, so a tenth or later entry is never
                        // shown.
                        List<BaseData> bList = filmList.subList(6, 9);
                        List<FilmItemB008> dataList = new ArrayList<>();
                        for (BaseData baseData : bList) {
                            RecommendItem recommendItem = (RecommendItem) baseData;
                            FilmItemB008 dataB008 = thirdRow.new FilmItemB008();
                            dataB008.imageUrl = recommendItem.getImage3x4();
                            dataB008.title = recommendItem.getResName();
                            dataB008.subtitle = recommendItem.getRecommend();
                            if (recommendItem.getType() != 1) {
                                dataB008.episodes = recommendItem.getEpisodesStr();
                            }

                            dataList.add(dataB008);
                        }
                        thirdRow.fillData(dataList);
                    } else {
                        thirdRow.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
