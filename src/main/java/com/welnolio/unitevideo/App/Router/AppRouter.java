package com.welnolio.unitevideo.App.Router;

/**
 * The Router under the name some screens use.
 */
public class AppRouter extends Router {
	private static AppRouter instance;

	public static AppRouter getInstance() {
		synchronized (AppRouter.class) {
			if (instance == null) {
				instance = new AppRouter();
			}
			return instance;
		}
	}
}
