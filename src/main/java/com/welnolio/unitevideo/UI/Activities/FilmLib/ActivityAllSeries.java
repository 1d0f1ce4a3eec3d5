/*
 * Lets the user pick one episode from the published files passed in the intent and returns its
 * position to the caller. initData reads the files, the index of the episode now playing and a
 * display mode. initView places either a period-style selector (mode 2) or a standard selector
 * (any other mode) in the container. initListener turns each file into an item, feeds the items to
 * the selector, marks the playing index and installs the callback that returns the choice.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Player.Serials.SerialsPeriods;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.ItemClickCallBack;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsItem;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsSelector;
import com.welnolio.unitevideo.UI.Views.SerialsSelector.SerialsSelectorView;
import com.welnolio.unitevideo.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityAllSeries extends BaseCustomToolBarActivity {
    private SerialsSelectorView selector;
    private FrameLayout container;
    private List<PublishFileEx> files;
    private List<SerialsItem> items = new ArrayList<>();
    /**
     * Position in files of the episode now playing; -1 when the intent has none.
     */
    private int index = -1;
    /**
     * 2 selects the period-style selector; every other value, the default 1 included, selects the
     * standard one.
     */
    private int showMode = 1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_all_series, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void initData() {
        files = getIntent().getParcelableArrayListExtra("data");
        index = getIntent().getIntExtra("index", -1);
        showMode = getIntent().getIntExtra("show", 1);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("选集");

        container = (FrameLayout) findView(R.id.fl_serials_container);
        if(showMode == 2) {
            final SerialsPeriods serialsPeriods = new SerialsPeriods(this);
            serialsPeriods.initView();
            // The period selector gets a white background and black text for unselected entries.
            serialsPeriods.setRootViewBkColor(Color.parseColor("#FFFFFFFF"));
            serialsPeriods.setNoSelectContentTextColor(Color.parseColor("#FF000000"));
            container.addView(serialsPeriods);
            selector = serialsPeriods;
        } else {
            //正常选集
            final SerialsSelector serialsSelector = new SerialsSelector(this);
            serialsSelector.initLayout(false, false);
            container.addView(serialsSelector);
            selector = serialsSelector;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // selector is assigned in initView, so this relies on initView having run.
        if(selector!=null) {
            selector.setItemClickCallBackToUI(new ItemClickCallBack() {
                @Override
                public void onItemSelected(SerialsItem item) {
                    Intent intent = new Intent();
                    // Returns the item's local index, which is its position in files and not its
                    // episode number, with result code 7771.
                    intent.putExtra("RETURN_ALL_TV_LOCAL_INDEX", item.getLocalIndex());
                    setResult(7771, intent);
                    finish();
                }
            });
        }
        // With no files, the selector gets no data and no playing item.
        if(!CollectionUtils.isEmpty(files)) {
            for(int i = 0; i < files.size(); ++i) {
                PublishFileEx file = files.get(i);
                SerialsItem item = new SerialsItem();
                // The local index is the list position: the third file gets 2 whatever its idx is.
                item.setLocalIndex(i);
                item.setEpisodeNumber(file.idx);
                item.setEpisodeType(file.type);
                item.setBaseData(file);

                items.add(item);
            }

            selector.setData(items);
            // Both calls receive the same index from the intent.
            selector.setPlayingItemByIdxOncreate(index);
            selector.setPlayingItemByIdx(index);
        }
    }

    @Override
    protected void releaseResources() {

    }
}
