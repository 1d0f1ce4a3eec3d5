package com.dravilix.base.utils;

public class BackgroundRunner {
	public static void run(Runnable r) {
		ThreadUtils.execute(r);
	}
}
