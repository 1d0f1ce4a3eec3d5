package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Awards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A film worker's page, opened with the extras its callers pass on a phone, shows the worker's hometown and
 * films from the server, and its awards count opens the awards page; the worker's pictures page lists the pictures and
 * a tap on one opens the picture viewer at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilmWorkerContentActivityTest {

    @Test
    public void profileShowsTheWorkersHometownFromTheServer() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent().putExtra("film_id", 3001).putExtra("film_worker_name", "Lin Mo");
        FilmWorkerContentActivity activity = Robolectric.buildActivity(FilmWorkerContentActivity.class, intent).setup().get();
        TextView hometown = (TextView) activity.findViewById(R.id.lbl_filmworker_hometown);
        CommentActivityTest.until(() -> hometown.getText().toString().endsWith("Hangzhou"));
        assertTrue(hometown.getText().toString(), hometown.getText().toString().endsWith(" Hangzhou"));
        assertTrue(Screens.waitFor(activity, "River of Lanterns"));
        assertTrue(Screens.onScreen(hometown));
        assertTrue(Screens.onScreen(Screens.find(activity.getWindow().getDecorView(), "River of Lanterns")));

        // the awards come in a reply of their own, after the profile's
        assertTrue(Screens.waitFor(activity, "获奖1次"));
        Screens.tap(activity, "获奖1次");
        Activity awards = Screens.open(Screens.started());
        assertTrue(awards instanceof AwardsActivity);
        assertTrue(Screens.waitFor(awards, "获奖1次"));
        assertTrue(Screens.onScreen(Screens.find(awards.getWindow().getDecorView(), "获奖1次")));
    }

    @Test
    public void anotherFilmsFailedUnsaveLeavesTheAwardedFilmUnsaved() throws Exception {
        BusiRunner.server();
        Intent intent = new Intent().putExtra("film_id", 3001).putExtra("film_worker_name", "Lin Mo");
        FilmWorkerContentActivity activity = Robolectric.buildActivity(FilmWorkerContentActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(activity, "获奖1次"));
        CheckBox save = ((Model_Awards) activity.findViewById(R.id.model_awards)).getMode_u011().getSaveCb();
        assertFalse(save.isChecked());
        final List<Object> failed = new ArrayList<Object>();
        ((EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR")).registerEvent(263, new EventListener() {
            @Override
            public void EventNotify(int eventId, EventParams params) {
                failed.add(params.obj);
            }
        });
        // another screen's request to unsave another film fails: no one is logged in
        BusiRequests.deleteFavorite("1002");
        assertTrue(CommentActivityTest.until(() -> failed.contains("1002")));
        assertFalse(save.isChecked());
        assertFalse(ShadowToast.showedToast("取消收藏失败"));
    }

    @Test
    public void theWorkersFilmsAndRelatedNewsHaveTheirOwnPages() throws Exception {
        BusiRunner.server();
        Activity films = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerFilm").putExtra("film_id", 3001));
        // in the shown list: the other sort's list, the pager's next page, may have it first
        assertTrue(CommentActivityTest.until(() -> Screens.waitFor(films, "Paper Moon Garden")
                && Screens.onScreen(Screens.find(films.getWindow().getDecorView(), "Paper Moon Garden"))));
        assertEquals("[影人作品]", Screens.texts(films.findViewById(R.id.activiy_title)).toString());
        Activity news = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.RelateInfomationActivity").putExtra("filmworker_id", 3001));
        assertTrue(Screens.waitFor(news, "Filming ice"));
        assertTrue(Screens.onScreen(Screens.find(news.getWindow().getDecorView(), "Filming ice")));
        assertEquals("[相关资讯]", Screens.texts(news.findViewById(R.id.activiy_title)).toString());
    }

    @Test
    public void picturesPageListsThePicturesAndATapOpensTheViewer() throws Exception {
        BusiRunner.server();
        Activity pictures = Screens.open(new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerPic")
                .putExtra("film_id", 3001).putExtra("film_pic_count", 4));
        RecyclerView list = (RecyclerView) pictures.findViewById(R.id.rec_pic);
        // idles and lays the page out until the server's pictures are listed
        CommentActivityTest.until(() -> Screens.waitFor(pictures, "") && list.getChildCount() >= 4);
        // the four pictures, then the list's footer; a picture is the tap target its adapter switches on
        assertEquals(R.id.item, list.getChildAt(3).getId());
        assertTrue(Screens.onScreen(list.getChildAt(0)));

        // a tap on the second picture opens the picture viewer at it
        Screens.touch(list.getChildAt(1));
        DialogFragment viewer = (DialogFragment) ((FragmentActivity) pictures).getSupportFragmentManager().findFragmentByTag("PictureBrowseDialogFragment");
        assertTrue(viewer != null && viewer.getDialog().isShowing());
        assertEquals("2/4", ((TextView) viewer.getDialog().findViewById(R.id.lblPicBrowseIndex)).getText().toString());
    }
}
