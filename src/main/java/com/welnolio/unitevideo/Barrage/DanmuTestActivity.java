/*
 * A test screen that binds a BarrBaseView to a BarrController and forwards pause, resume and
 * destroy to it. Tapping addImageBarr reads comments from barrdata.json in assets and adds each
 * one as a timed danmaku after the view's current time.
 */
package com.welnolio.unitevideo.Barrage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.util.AssetJsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmuTestActivity extends Activity {

	private BarrBaseView danmakuView = null;	
	private BarrController barrController = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danmu_test);
		
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (barrController != null) barrController.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// resume(true) also seeks back to the start time set in loadBarrages.
		if (barrController != null) barrController.resume(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (barrController != null) barrController.release();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back and destroy can both release; the second call finds the view and stuffer already
		// null and does nothing.
		if (barrController != null) barrController.release();
	}
	
	private void initViews() {
		// Only addImageBarr has a case in the listener's switch, so tapping addTextBarr adds
		// nothing.
		findViewById(R.id.addTextBarr).setOnClickListener(clickListener);
		findViewById(R.id.addImageBarr).setOnClickListener(clickListener);
		
		danmakuView = (BarrBaseView)findViewById(R.id.sv_danmaku);
		if (danmakuView != null) {
			EventApi event = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
			barrController = new BarrController(this);
			barrController.init(event, danmakuView);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addImageBarr:
				loadBarrages();
				break;
			}
		}
	};
	
	private void loadBarrages() {
		String str = AssetJsonReader.readAssetJson(FilmtalentApplication.getAppContext(), "barrdata.json");
		// Items are spaced 1200 apart: at current time 5000, startTime is 6200 and comments land
		// at 7400, 8600, 9800 and so on.
		long time = 1200;
		long startTime = danmakuView.getCurrentTime() + time;
		barrController.setStartTime(startTime);
		try {
			JSONObject jb = new JSONObject(str);
			// Without a comments array nothing is added; a JSON error stops the loop but keeps
			// items already added.
			if (jb.has("comments")) {	
				JSONArray ja = jb.optJSONArray("comments");				
				for (int i = 0; i < ja.length(); i++) {
					CommentInfo info = BusiTool.parseComment(ja.optJSONObject(i), false);
					info.isBarrage = true;
					// addDanmaku drops the item if the view is not yet prepared.
					barrController.addDanmaku(info.user.avatarUrl, info.content.trim(), startTime + time);
					time += 1200;
				}
			}
		} catch (JSONException e) {
		}
	}
}
