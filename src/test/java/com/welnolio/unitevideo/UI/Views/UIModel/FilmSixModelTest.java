/*
 * Checks the home-row models against blocks built in memory. ModelFactory maps a layout-type
 * constant to a holder whose model has the matching class, or returns null for ADS_TWO. fillData
 * puts a block's name and films into a row's views. The block helper builds the test blocks, and
 * the tile helper finds one film tile inside the six-film row. The later tests fill one row twice,
 * with two different blocks, to show that what the row kept from the first block does not carry
 * over into the second.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.block.BlockInfo;
import com.welnolio.unitevideo.Data.block.LayoutItem;
import com.welnolio.unitevideo.Data.resstate.RecommendItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home rows: the layout type of a block picks its row model, and the six-film row shows a
 * recommended block from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmSixModelTest {

    /**
     * Builds a block of the given size in which film i is named 片i and gets matching recommend and
     * episode texts. Only film 0 gets type 1, so one tile has its episode text hidden and the rest
     * show theirs; an items value of 0 gives an empty film list.
     */
    private static LayoutItem block(String name, int items) {
        List<BaseData> films = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            RecommendItem item = new RecommendItem();
            item.setResName("片" + i);
            item.setRecommend("推荐" + i);
            item.setEpisodesStr("更新至" + i + "集");
            // Type 1 is a single film: its episode text is not shown.
            item.setType(i == 0 ? 1 : 2);
            films.add(item);
        }
        BlockInfo blockInfo = new BlockInfo();
        blockInfo.setName(name);
        blockInfo.setResInfos(films);
        LayoutItem layoutItem = new LayoutItem();
        layoutItem.setResInfo(blockInfo);
        return layoutItem;
    }

    /**
     * Row 1 reads from the film6_2 sub-layout and any other row from film6_3; index is the child
     * position inside that sub-layout's layout group. With six films, film 0 sits at (1, 0) and
     * film 5 at (2, 2).
     */
    private static ViewGroup tile(View model, int row, int index) {
        View rowModel = model.findViewById(row == 1 ? R.id.layout_mode_film6_2 : R.id.layout_mode_film6_3);
        return (ViewGroup) ((ViewGroup) rowModel.findViewById(R.id.layout)).getChildAt(index);
    }

    @Test
    public void layoutTypePicksTheRowModel() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ModelFactory.createHolder(context, ModelFactory.FILM_SIX).getModel() instanceof FilmSixModel);
        assertTrue(ModelFactory.createHolder(context, ModelFactory.TRAILERS_FOUR).getModel() instanceof TrailersFourModel);
        // The factory returns no holder at all for ADS_TWO, not a holder with an empty model.
        assertNull(ModelFactory.createHolder(context, ModelFactory.ADS_TWO));
    }

    @Test
    public void sixFilmRowShowsTheBlockAndHidesWhenShort() {
        FilmSixModel model = new FilmSixModel(RuntimeEnvironment.getApplication());
        model.fillData(block("热播电影", 6));

        assertEquals(View.VISIBLE, model.getVisibility());
        assertEquals("热播电影", ((TextView) model.findViewById(R.id.lbl_w002)).getText().toString());
        // In a tile, child 1 holds the name, child 2 the recommend text and child 3 the episode
        // box, which is hidden for the type-1 film 0.
        ViewGroup first = tile(model, 1, 0);
        assertEquals("片0", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("推荐0", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, first.getChildAt(3).getVisibility());
        // Film 5 has type 2, so its episode box shows and its tv_episodes text carries that film's
        // episode string.
        ViewGroup last = tile(model, 2, 2);
        assertEquals("片5", ((TextView) last.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, last.getChildAt(3).getVisibility());
        assertEquals("更新至5集", ((TextView) last.getChildAt(3).findViewById(R.id.tv_episodes)).getText().toString());

        // A fresh row gets only five films: the row needs six, and with fewer the whole row is set
        // to GONE.
        FilmSixModel shortBlock = new FilmSixModel(RuntimeEnvironment.getApplication());
        shortBlock.fillData(block("热播电影", 5));
        assertEquals(View.GONE, shortBlock.getVisibility());
    }

    @Test
    public void aRowOnceGivenAShortBlockShowsAFullOneLater() {
        Context context = RuntimeEnvironment.getApplication();
        String[] types = {ModelFactory.FILM_THREE, ModelFactory.FILM_FOUR, ModelFactory.FILM_SIX, ModelFactory.FILM_SEVEN,
                ModelFactory.FILM_NINE, ModelFactory.TRAILERS_FOUR, ModelFactory.TRAILERS_FIVE, ModelFactory.TRAILERS_SIX};
        for (String type : types) {
            // a RecyclerView binds a new row before it gives the row layout params, as here
            BaseModel row = ModelFactory.createHolder(context, type).getModel();
            // A block of two is given first and then one of nine. Measuring under an exact 1080 px
            // width with an unspecified height must then give a positive height, so a row hidden
            // or shrunk by the first block must come back on the second.
            row.fillData(block("热播电影", 2));
            row.fillData(block("热播电影", 9));
            FrameLayout list = new FrameLayout(context);
            list.addView(row);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The type string is passed as the assertion message, so a failure names the row type.
            assertTrue(type, row.getMeasuredHeight() > 0);
        }
    }

    @Test
    public void aTrailerRowOfFourShowsNoFilmsOfAnEarlierBlock() {
        // The six-trailer row is filled with six films and then with four; after the second fill
        // it must show 片3 and must no longer show 片5 from the first.
        TrailersSixModel row = new TrailersSixModel(RuntimeEnvironment.getApplication());
        row.fillData(block("热播预告", 6));
        assertTrue(Screens.texts(row).contains("片5"));
        row.fillData(block("热播预告", 4));
        assertTrue(Screens.texts(row).contains("片3"));
        // The message prints every text found, so a failure shows which leftover text stayed.
        assertFalse(Screens.texts(row).toString(), Screens.texts(row).contains("片5"));
    }
}
