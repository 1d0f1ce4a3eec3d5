/*
 * Makes sure a library checked by CrosswalkUtils is installed before opening the article editor.
 * On start it requests download info with the device's arch, CPU bits and model, and the 304 reply
 * with that request's id labels the button with the size in MB. Tapping the button opens the
 * editor at once if the library is installed; otherwise it sends a second request with the same
 * fields and turns the button into a progress readout. Later events update progress or show
 * errors, and on 307 and 314 they open the editor and finish if the library is now installed.
 * Every failure path calls resetDownloadButton to restore the button.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.update.SoUpdateInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.util.CrosswalkUtils;
import com.dravilix.base.utils.Log;

import org.json.JSONException;

public class SoDownloadActivity extends BaseCustomToolBarActivity implements EventListener {
	private View rootView;
	private TextView downloadButton;

	private EngineApi engineMgr;
	private EventApi eventMgr;
	/**
	 * Ids of the two requests; EventNotify checks only crosswalkBusiId, for 304, and accepts the
	 * other events whatever their busiId.
	 */
	private int editBusiId = -1;
	private int crosswalkBusiId = -1;
	/**
	 * Bytes from the last 304 reply; 0 means the size is unknown, so resetDownloadButton falls
	 * back to the default label.
	 */
	private int downloadedSize = 0 ;


	@Override
	protected View createCustomView() {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_so_download,
				null);
		return rootView;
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
		engineMgr = (EngineApi) FilmtalentApplication
				.queryPlugin("ENGINE_MGR");
		eventMgr = (EventApi) FilmtalentApplication
				.queryPlugin("EVENT_MGR");
		// Seven events are registered here, and releaseResources removes the same seven.
		eventMgr.registerEvent(304, this);
		eventMgr.registerEvent(307, this);
		eventMgr.registerEvent(308, this);
		eventMgr.registerEvent(306, this);
		eventMgr.registerEvent(314, this);
		eventMgr.registerEvent(313, this);
		eventMgr.registerEvent(315, this);
	}

	@Override
	protected void initView() {
		super.initView();
		downloadButton = (TextView) findView(R.id.download);
	}

	@Override
	protected void initListener() {
		super.initListener();
		downloadButton.setOnClickListener(downloadClickListener);

		// The size request goes out as soon as listeners are set up; if any device field is null
		// it is not sent and the size stays unknown.
		String arch = CrosswalkUtils.getArch(this);
		String bit = CrosswalkUtils.getArchBits(this);
		String dev = Build.MODEL;
		if (arch != null && bit != null && dev != null) {
			requestCrosswalkDownload(arch, bit, dev);
		} else {
			Log.e("ZHZ", "参数不全噻");
		}

	}

	@Override
	protected void releaseResources() {
		eventMgr.unregisterEvent(304, this);
		eventMgr.unregisterEvent(307, this);
		eventMgr.unregisterEvent(308, this);
		eventMgr.unregisterEvent(306, this);
		eventMgr.unregisterEvent(314, this);
		eventMgr.unregisterEvent(313, this);
		eventMgr.unregisterEvent(315, this);
	}


	private View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.download:
					// Library presence is checked at tap time, not at start.
					onSoReady(CrosswalkUtils.isLibInstalled(FilmtalentApplication.getAppContext()));
					break;
			}
		}
	};

	private void onSoReady(boolean SoAvaliable) {

		// The listener is removed while work is under way so repeated taps send no duplicate
		// requests.
		downloadButton.setOnClickListener(null);
		downloadButton.setText("0%");
		if (SoAvaliable) {
			Intent intent = new Intent("com.welnolio.unitevideo.ArticleEdit");
			Router.getInstance().startIntercepted(this, intent);
			// The "0%" label is replaced right away, and this screen stays open behind the editor.
			resetDownloadButton();
		} else {
			String arch = CrosswalkUtils.getArch(this);
			String bit = CrosswalkUtils.getArchBits(this);
			String dev = Build.MODEL;
			if (arch != null && bit != null && dev != null) {
				requestEditorDownload(arch, bit, dev);
			} else {
				Log.e("ZHZ", "参数不全噻");
			}
		}
	}

	/**
	 * Request 133 carries arch, cpu_bit and dev in jsStart[1], and jsStart[0] is what gets sent.
	 */
	private void requestEditorDownload(String arch, String bit, String dev) {
		try {
			// The value returned by nextBusiId becomes the busi id of this packet.
			editBusiId = engineMgr.nextBusiId();
			Log.e("ZHZ", "edit id : " + editBusiId);
			org.json.JSONObject[] jsStart = BusiProtocol
					.newBusiPacket(editBusiId,
							133);
			jsStart[1].put("arch", arch);
			jsStart[1].put("cpu_bit", bit);
			jsStart[1].put("dev", dev);

			engineMgr.startBusi(jsStart[0].toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same fields as requestEditorDownload but request 132; its id is the one 304 replies are
	 * matched against.
	 */
	private void requestCrosswalkDownload(String arch, String cpu_bit, String dev) {
		try {

			crosswalkBusiId = engineMgr.nextBusiId();
			org.json.JSONObject[] jsStart = BusiProtocol
					.newBusiPacket(crosswalkBusiId,
							132);
			jsStart[1].put("arch", arch);
			jsStart[1].put("cpu_bit", cpu_bit);
			jsStart[1].put("dev", dev);
			engineMgr.startBusi(jsStart[0].toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void EventNotify(int eventId, EventParams eventParams) {
		if (eventId == 308) {//编辑器Crosswalk下载失败
			UiHelper.showErrorCode(this, eventParams.arg1);
			resetDownloadButton();
		} else if (eventId == 307) {//Crosswalk下载完毕
			Log.e("ZHZ", "Crosswalk 下载完毕");
			if (CrosswalkUtils.isLibInstalled(FilmtalentApplication.getAppContext())) {
				Intent intent = new Intent("com.welnolio.unitevideo.ArticleEdit");
				Router.getInstance().startIntercepted(this, intent);
				finish();
			} else {
				UiHelper.showToast(this, "文件下载错误");
				resetDownloadButton();
			}
		} else if (eventId == 306) {//编辑器下载进度
			// Each progress event clears the listener again, so a running download can't be
			// restarted by tapping.
			downloadButton.setOnClickListener(null);
			float per = eventParams.getData().getFloat("file_progress");
			// file_progress is a fraction, so 0.456 becomes 45.6 and the int cast truncates it to
			// 45.
			int progress = (int) (per * 100);
			downloadButton.setText(progress + "%");
		} else if (eventId == 313) {
			String data = (String) eventParams.obj;
			// Only the label changes; the click listener stays removed.
			downloadButton.setText("正在安装");
		} else if (eventId == 315) {
			UiHelper.showToast(this, "文件下载错误");
			resetDownloadButton();
		} else if (eventId == 314) {
			// Handled like 307: the editor opens only if the library check now passes.
			if (CrosswalkUtils.isLibInstalled(FilmtalentApplication.getAppContext())) {
				Intent intent = new Intent("com.welnolio.unitevideo.ArticleEdit");
				Router.getInstance().startIntercepted(this, intent);
				finish();
			} else {
				UiHelper.showToast(this, "文件下载错误");
				resetDownloadButton();
			}
		} else if (eventId == 304 && eventParams.busiId == crosswalkBusiId) {
			SoUpdateInfo info = (SoUpdateInfo)eventParams.obj;
			// For example, 20,971,520 bytes / 1024 / 1024 gives "下载编辑器(20M)". Integer division
			// truncates, so 1,500,000 bytes shows 1M and anything under 1 MB shows 0M.
			downloadedSize= info.getFileSize();
			downloadButton.setText("下载编辑器("+(downloadedSize/1024/1024)+"M)");
		}

	}

	/**
	 * Puts back the click listener that onSoReady and progress events remove, and shows the size
	 * label when it is known, otherwise the string resource.
	 */
	private void resetDownloadButton() {
		downloadButton.setOnClickListener(downloadClickListener);
		if (downloadedSize != 0){
			downloadButton.setText("下载编辑器("+(downloadedSize/1024/1024)+"M)");
		} else {
			downloadButton.setText(getString(R.string.yf_article_so_download));
		}
	}
}
