/*
 * Builds action-string Intents for the app's detail pages and for arbitrary URIs, puts each page's
 * id under a fixed extra key, and hands them to the Router singleton. The plain openers launch
 * through Router.startIntercepted. The three ForResult variants take an Activity and a request
 * code, add an itemID extra, and launch through Router.startActivityForResult, so the caller's
 * onActivityResult gets the outcome. Most methods return quietly when the context is null, and for
 * some string ids also when the id is null, so nothing is launched.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welnolio.unitevideo.App.Router.Router;

/**
 * 对会跳转到新页面的公共操作
 */
public class IntentLauncher {

    /********************* Click action of scheme **********************/
    public static void openUri(Context context, String uri) {
        if (context == null) {
            return;
        }
        // A null uri launches nothing. Any non-null string, even an empty or malformed one, is
        // parsed into a Uri, and resolution is left to the launch.
        if(uri != null ) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = Uri.parse(uri);
            intent.setData(data);

            // Launching through Router rather than context.startActivity sends every page opened
            // here through the same entry point.
            Router.getInstance().startIntercepted(context, intent);
        }
    }

    /********************* Me page, user id **********************/
    public static void openMePage(Context context, String uid) {
        if (context == null || uid == null) {
            return;
        }
        // The action is matched against intent filters, so this string must equal the one the
        // target activity declares. The id goes under "me_page_user_id".
        Intent mepageIntent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
        mepageIntent.putExtra("me_page_user_id", uid);
        Router.getInstance().startIntercepted(context,mepageIntent);
    }

    /********************* Movie detail page, params can be movie id or movie vid **********************/
    public static void openFilmDetail(Context context, int vid) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
        // This uses the same action and "filmid" key as openFilmDetailWithVid. Here the vid and
        // videotype extras are left absent, so the receiver falls back to its read defaults.
        intent.putExtra("filmid", vid);
        Router.getInstance().startIntercepted(context,intent);
    }

    public static void openFilmDetailWithVid(Context context,int filmID, String vid) {
        if (context == null) {
            return;
        }
        Intent filmDetailIntent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
        filmDetailIntent.putExtra("filmid", filmID);
        filmDetailIntent.putExtra("vid", vid);
        // videotype is fixed at 0 for this entry point.
        filmDetailIntent.putExtra("videotype", 0);
        Router.getInstance().startIntercepted(context,filmDetailIntent);
    }

    /********************* WeMedia page, params can be wemedia id or itemID **********************/
    public static void openUserVideoForResult(Activity context, String wid, int requestCode, long itemId) {
        if (context == null) {
            return;
        }
        Intent weMediaIntent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
        weMediaIntent.putExtra("wid", wid);
        // itemId is stored as a long extra, so it can be read back with getLongExtra and not with
        // getIntExtra.
        weMediaIntent.putExtra("itemID", itemId);

        // The Activity parameter is what receives the result for requestCode.
        Router.getInstance().startActivityForResult(context,weMediaIntent,requestCode);
    }

    public static void openWeMediaById(Context context, String wid) {
        Intent weMediaIntent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
        // This uses the same action and "wid" key as openUserVideoForResult, but sends no itemID
        // and expects no result.
        weMediaIntent.putExtra("wid", wid);
        Router.getInstance().startIntercepted(context,weMediaIntent);
    }


    /********************* Article detail page, article id **********************/
    public static void openArticle(Context context, String faid) {
        if (context == null || faid == null)
            return;
        Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
        intent.putExtra("faid", faid);
        Router.getInstance().startIntercepted(context,intent);
    }
    public static void openArticleForResult(Activity context, String faid, int requestCode, long itemId) {
        if (context == null || faid == null)
            return;
        Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
        intent.putExtra("faid", faid);
        // Unlike openArticle, this also passes itemID as a long and returns the result to the
        // given Activity.
        intent.putExtra("itemID", itemId);
        Router.getInstance().startActivityForResult(context,intent,requestCode);
    }

    /********************* FilmCard detail page, filmcard id **********************/
    public static void openFilmCard(Context context, int flid) {
        if (context == null)
            return;
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
        intent.putExtra("flid", flid);
        Router.getInstance().startIntercepted(context,intent);
    }
    public static void openFilmCardForResult(Activity context, int flid, int requestCode, long itemId) {
        if (context == null)
            return;
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
        // flid is an int extra and itemID a long extra, matching openFilmCard apart from the added
        // itemID.
        intent.putExtra("flid", flid);
        intent.putExtra("itemID", itemId);
        Router.getInstance().startActivityForResult(context,intent,requestCode);
    }

    /********************* ShortCommentDetail page, shortcomment id **********************/
    public static void openShortCommentDetail(Context context, String scid) {
        if (context == null || scid == null)
            return;
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
        intent.putExtra("scid", scid);
        Router.getInstance().startIntercepted(context,intent);
    }

    /********************* Topic detail page, topic id **********************/
    public static void openTopicDetail(Context context, int topicId) {
        if (context == null)
            return;
        Intent intentTopic = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicDetailActivity");
        intentTopic.putExtra("topic_id", topicId);
        Router.getInstance().startIntercepted(context,intentTopic);
    }

    /********************* Curiousness detail page, curiousness id **********************/
    public static void openCuriousnessDetail(Context context, String curiousnessId, String filmId, int like_cnt) {
        if (context == null)
            return;
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
        intent.putExtra("curiousness_id", curiousnessId);
        intent.putExtra("film_id", filmId);
        // A negative like_cnt leaves "like_count" out, so callers can pass -1 when the count is
        // unknown. Zero is still sent.
        if (like_cnt >= 0) {
            intent.putExtra("like_count", like_cnt);
        }
        Router.getInstance().startIntercepted(context,intent);
    }
}
