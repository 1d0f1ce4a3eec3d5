/*
 * Turns a list of layout items into rows whose views come from ModelFactory. getItemType maps each
 * item's layout-type string to an int view type, and createItemViewHolder maps that int back to
 * the same string to build the card. bindItemViewHolder then hands the data to the holder. Null
 * items and unrecognised layout types get a blank view. After a holder is built, every descendant
 * view of its model, gathered by a recursive walk, is registered for clicks through the holder.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.block.BlockInfo;
import com.welnolio.unitevideo.Data.block.LayoutItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Holder.MolderHodler;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F001;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFactory;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelModelAdapter extends BaseRecyclerViewAdapter<BaseData> {
    /**
     * View types: typeDefault covers null items and unrecognised layout strings. Each other
     * constant pairs with one layout-type string in both switches, so the two switches must change
     * together.
     */
    private final int typeDefault = 1000;
    private final int typeFilmThree = 101;
    private final int typeFilmFour = 102;
    private final int typeFilmSix = 103;
    private final int typeFilmSeven = 104;
    private final int typeFilmNine = 105;
    private final int typeAdsOne = 106;
    private final int typeTrailersFour = 107;
    private final int typeTrailersFive = 108;
    private final int typeTrailersSix = 109;
    private List<String> typeNames = new ArrayList<>();

    public ChannelModelAdapter(Context c) {
        super(c);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, BaseData data) {
        if (data == null || holder == null || !(holder instanceof MolderHodler)) {
            return;
        }
        MolderHodler molderHodle = (MolderHodler) holder;
        // Ad cards take their data two levels down: the item's resource must be a BlockInfo
        // holding at least one resource, the first of which must be an AdsInfo. Only that ad's
        // data reaches the holder, while every other card receives the layout item itself.
        if (molderHodle.getModel() instanceof Model_F001) {
            LayoutItem layoutItem = (LayoutItem) data;
            BlockInfo b = (BlockInfo) layoutItem.getResInfo();
            AdsInfo ads = (AdsInfo) b.getResInfos().get(0);
            molderHodle.bindData(ads.getAdData());
        } else {
            molderHodle.bindData(data);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        String cardType = "";
        switch (viewType) {
            case typeFilmThree:
                cardType = "film_three";
                break;
            case typeFilmFour:
                cardType = "film_four";
                break;
            case typeFilmSix:
                cardType = "film_six";
                break;
            case typeFilmSeven:
                cardType = "film_seven";
                break;
            case typeFilmNine:
                cardType = "film_nine";
                break;
            case typeAdsOne:
                cardType = "ads_one";
                break;
            case typeTrailersFour:
                cardType = "trailers_four";
                break;
            case typeTrailersFive:
                cardType = "trailers_five";
                break;
            case typeTrailersSix:
                cardType = "trailers_six";
                break;
            case typeDefault:
                cardType = "film_three";
                break;
            // Any other type leaves cardType empty when it reaches ModelFactory.
            default:
                break;
        }
        MolderHodler holder = null;
        // typeDefault rows get a plain empty View instead of a factory-built card.
        if (viewType == typeDefault) {
            holder = new MolderHodler(new View(context));
        } else {
            holder = ModelFactory.createHolder(context, cardType);
        }
        // Click binding happens once here at creation, not on each bind; a model that is not a
        // ViewGroup contributes no children.
        bindChildViews(holder);
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        int p = position;
        // The header occupies the first adapter position
        if (headerView != null) {
            p = position - 1;
        }
        // Example: with a header, adapter position 3 reads item 2. If its layout type is
        // "film_six", the result is typeFilmSix (103); a null item or any string outside the
        // switch keeps typeDefault (1000).
        int result = typeDefault;
        LayoutItem layoutItem = (LayoutItem) getItem(p);
        if (layoutItem != null) {
            String layoutType = layoutItem.getLayoutType();
            switch (layoutType) {
                case "film_three":
                    result = typeFilmThree;
                    break;
                case "film_four":
                    result = typeFilmFour;
                    break;
                case "film_six":
                    result = typeFilmSix;
                    break;
                case "film_seven":
                    result = typeFilmSeven;
                    break;
                case "film_nine":
                    result = typeFilmNine;
                    break;
                case "ads_one":
                    result = typeAdsOne;
                    break;
                case "trailers_four":
                    result = typeTrailersFour;
                    break;
                case "trailers_five":
                    result = typeTrailersFive;
                    break;
                case "trailers_six":
                    result = typeTrailersSix;
                    break;
            }
        }
        return result;
    }

    private void bindChildViews(MolderHodler holder) {
        // Every collected view gets the holder's listener, so the stop-listed layouts are
        // clickable as a whole while their inner views get no listener from here.
        List<View> allList = collectChildViews(holder.getModel());
        for (View child : allList) {
            holder.bindClickListener(child);
        }
    }

    // Collects all descendant views; the listed layouts are collected but not descended into
    private List<View> collectChildViews(View v) {
        // The stop list is rebuilt on every recursive call. Example: a root holding A (id
        // layout_b008_1, with child A1) and B (with child B1) yields [A, B, B1]: A is kept but A1
        // is skipped, and each child comes before its own descendants.
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.layout_b008_1);
        ids.add(R.id.layout_b008_2);
        ids.add(R.id.layout_b008_3);
        ids.add(R.id.layout_b013_1);
        ids.add(R.id.layout_b013_2);
        ids.add(R.id.layout_f007_1);
        ids.add(R.id.img_f001);
        List<View> allchildren = new ArrayList<View>();
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                if (!ids.contains(viewchild.getId())) {
                    allchildren.addAll(collectChildViews(viewchild));
                }
            }
        }
        return allchildren;
    }

}
