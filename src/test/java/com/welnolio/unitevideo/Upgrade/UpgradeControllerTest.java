/*
 * Runs the upgrade flow end to end against a stub server. checkWithServerUpgrade sets the upgrade
 * type that the server reports and starts a check from the upgrade plugin. waitForDialog pumps the
 * main looper until a dialog shows, and each flow test then clicks through it. Type 2 must give a
 * dialog that cannot be cancelled and that downloads in place; type 1 must give one that can be
 * cancelled and that hands the download to UpgradeService. Both flow tests wait for an install
 * activity and check the downloaded package file. A third test checks the download queue after one
 * task finishes.
 */
package com.welnolio.unitevideo.Upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.downloadmanager.listener.DownloadEvent;
import com.dravilix.base.utils.downloadmanager.listener.EventListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeControllerTest {
	/** A server of this test's own, whose upgrade is forced (the seed's is optional). */
	private StubServer forcing;

	/**
	 * forcing is set only when the seed's type differed from the one asked for, so it may be null
	 * here.
	 */
	@After
	public void tearDown() {
		if (forcing != null) {
			forcing.stop();
		}
	}

	@Test
	public void forcedUpgradeCannotBeDismissedAndDownloadsInTheDialog() throws Exception {
		// Type 2 is the forced case: the dialog has no cancel button and cannot be cancelled.
		checkWithServerUpgrade(2);
		Dialog dialog = waitForDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancle).getVisibility());

		// the storage stays where PathConfig fixed its paths (see the optional upgrade below)
		ShadowEnvironment.setExternalStorageDirectory(new File(PathConfig.rootDir).getParentFile().toPath());
		// After the click the dialog stays open and shows its progress area. The loop then pumps
		// the looper every 20 ms for up to 10 s, until an activity is started.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_download_progress).getVisibility());
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(new File(PathConfig.apkFile).length() > 0);
		// the installer gets the checked package through the file provider (Android 7+ refuses file:// uris)
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("content", install.getData().getScheme());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void optionalUpgradeCanBeDismissedAndDownloadsInTheService() throws Exception {
		checkWithServerUpgrade(1);
		Dialog dialog = waitForDialog();
		assertTrue(shadowOf(dialog).isCancelable());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancle).getVisibility());

		// the service the controller starts and binds downloads the package and opens the installer
		// PathConfig fixed its paths at this JVM's first app start: the storage stays there, as a device's does
		ShadowEnvironment.setExternalStorageDirectory(new File(PathConfig.rootDir).getParentFile().toPath());
		// The service is built by hand and registered as the answer to bindService, so the
		// controller's bind receives this instance's binder.
		UpgradeService upgrade = Robolectric.buildService(UpgradeService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(upgrade, UpgradeService.class), upgrade.onBind(null));
		dialog.findViewById(R.id.btn_ok).performClick();
		// Unlike the forced case, the click must start UpgradeService and close the dialog.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		assertFalse(dialog.isShowing());
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(PathConfig.apkFile).length() > 0);
	}

	@Test
	public void aFinishedDownloadLeavesTheOtherTask() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The flag is held in an array so the anonymous listener can set it; the |= keeps it true
		// once any event reports completion.
		final boolean[] completed = {false};
		EventListener listener = new EventListener() {
			@Override
			public void onDownloadStateChanged(DownloadEvent event) {
				completed[0] |= event.getType() == DownloadEvent.TYPE_COMPLETED;
			}
		};
		// a stopped task, and one that runs to its end
		String stopped = ServerConfig.getServerUrl() + "/files/xwalk.zip";
		new DownloadTask.Builder(ctx).setUrl(stopped).setSavePath(ctx.getFilesDir() + "/xwalk.zip").setListener(listener).build().enqueue();
		// Only this second task has autoRun set, so it is the one expected to run to its end; the
		// first was enqueued without it.
		new DownloadTask.Builder(ctx).setUrl(ServerConfig.getServerUrl() + "/files/app.apk").setSavePath(ctx.getFilesDir() + "/app.apk")
				.setListener(listener).setAutoRun(true).build().enqueue();
		long end = System.currentTimeMillis() + 10000;
		// Unlike the other waits, this loop fails the test if 10 s pass without a completion.
		while (!completed[0]) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The downloader's first task must still be the stopped one, found by its url, which
		// serves as its task id.
		assertEquals(stopped, UpdateDownloader.getInstance(ctx).getTasks().get(0).getTaskId());
	}

	private Activity checkWithServerUpgrade(int type) throws Exception {
		// Reads the default seed. A changed copy is written to a temp file only when the seed's
		// upgrade type differs from the one asked for. That copy is served by a new server started
		// with port 0, and the app then reads that server's url from the system property.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(StubServer.DEFAULT_SEED).toPath()), StandardCharsets.UTF_8));
		if (seed.getJSONObject("upgrade").getInt("type") != type) {
			seed.getJSONObject("upgrade").put("type", type);
			File seedFile = File.createTempFile("seed", ".json");
			Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
			forcing = StubServer.start(0, seedFile);
			System.setProperty(ServerConfig.serverUrlProperty, forcing.url());
		}

		// The update view is initialised with a fresh activity before startCheck, so the dialog
		// has an activity to show on.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The update view comes from the plugin the application returns for UPGRADE_MGR.
		UpdateView view = ((UpdateProvider) FilmtalentApplication.queryPlugin("UPGRADE_MGR")).getUpdateView();
		view.init(activity);
		view.startCheck();
		return activity;
	}

	private static Dialog waitForDialog() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Pumps the main looper every 20 ms for up to 10 s until a dialog appears; the asserts
		// below fail if none is showing.
		while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
