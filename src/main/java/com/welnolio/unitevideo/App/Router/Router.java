package com.welnolio.unitevideo.App.Router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.log.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * All in-app navigation. A start is intercepted when its route needs a login and no user is
 * logged in: the login page opens instead of the route. Every other intent is started as given,
 * so a route nothing handles throws ActivityNotFoundException to the caller.
 */
public class Router {
	private static final String TAG = "Router";

	public static final String LOGIN_ACTION = "com.welnolio.unitevideo.ui.activities.me.login";

	/**
	 * The routes of the user's own pages and of writing: their callers open them only after
	 * LoginChecker, so a start of one of them while logged out is sent to login.
	 */
	private static final Set<String> LOGIN_ROUTES = new HashSet<String>(Arrays.asList(
			"com.welnolio.unitevideo.UI.Activities.Main.Me.MyMessageActivity",
			"com.welnolio.unitevideo.UI.Activities.Main.Me.MyLikeActivity",
			"com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorksActivity",
			"com.welnolio.unitevideo.ui.collectfilm",
			"com.welnolio.unitevideo.ui.activities.me.mepage.draft",
			"com.welnolio.unitevideo.ui.activities.main.my.accountsetactivity",
			"com.welnolio.unitevideo.ArticleEdit",
			"com.welnolio.unitevideo.UI.Activities.Common.Comment.ActivityWriteQuickComments",
			"com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardCreateActivity",
			"com.welnolio.unitevideo.UI.Activities.Curiousness.EditQuestionActivity",
			"com.welnolio.unitevideo.UI.Activities.Topic.JoinTopicActivity"));

	private static Router instance;

	public static Router getInstance() {
		synchronized (TAG) {
			if (instance == null) {
				instance = new Router();
			}
			return instance;
		}
	}

	protected Router() {
	}

	public void startIntercepted(Context context, Intent intent) {
		context.startActivity(intercept(intent));
	}

	/**
	 * An intercepted route opens login under the same request code, as LoginChecker.checkLoginForResult does.
	 */
	public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intercept(intent), requestCode);
	}

	/**
	 * Opens an app link (naifei://...) as a view intent.
	 */
	public void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startIntercepted(context, intent);
	}

	private Intent intercept(Intent intent) {
		String action = intent.getAction();
		if (action != null && LOGIN_ROUTES.contains(action) && !isLogin()) {
			LogUtil.verbose(TAG, "login needed for " + action);
			Intent login = new Intent(LOGIN_ACTION);
			login.addFlags(intent.getFlags());
			return login;
		}
		return intent;
	}

	/**
	 * Without a login service (before the plugins are up) nothing is intercepted, the rule of
	 * LoginChecker.
	 */
	private boolean isLogin() {
		LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
		return loginService == null || loginService.isLogin();
	}
}
