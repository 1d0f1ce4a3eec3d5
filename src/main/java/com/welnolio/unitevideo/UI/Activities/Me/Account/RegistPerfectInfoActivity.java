/*
 * Shows the signed-in user's profile (avatar, nickname, sex, motto), lets the user edit it, and
 * sends the result to the engine as a JSON business request. On start it requests the user's own
 * info; the reply arrives through EventNotify, which fills the views and stores userInfo as the
 * baseline that hasChanges compares against. Name and motto are edited in child screens whose
 * results come back through onActivityResult; sex comes from a dialog callback; an avatar goes
 * through picker, storage permission, square crop and upload, with the uploaded URL returned by
 * event. Saving, exiting and the confirm button's enabled state all depend on that baseline.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welnolio.unitevideo.App.AppConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.MimeTypes;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Btn.BtnGotoView;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Dialog.SexSelectDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yalantis.ucrop.UCrop;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistPerfectInfoActivity extends BaseCustomToolBarActivity implements EventListener, SexSelectDialog.SelectListener
{
	/**
	 * Rounded placeholder-backed display settings, built in initView and reused for each avatar
	 * load in EventNotify.
	 */
	private DisplayImageOptions avatarOptions;
	private EngineApi engineManager;
	/**
	 * URL of the avatar to save: seeded from the loaded profile, replaced after an upload, cleared
	 * on upload failure; saveInfo sends it only when non-empty.
	 */
	private String avatarUrl;
	private EventApi eventManager;
	private SexSelectDialog sexDialog;
	private View rootView;
	private ImageView avatarView;
	private BtnGotoView nameView;
	private BtnGotoView sexView;
	private BtnGotoView mottoView;
	private Uri selectedAvatarUri;
	/**
	 * Request codes 1 to 3 tell the child screens' results apart in onActivityResult;
	 * permissionRequest also being 1 does not clash, since permission results arrive through
	 * onRequestPermissionsResult instead.
	 */
	private final int pickAvatarRequest = 1;
	private final int nameRequest = 2;
	private final int mottoRequest = 3;
	private final int permissionRequest = 1;
	/**
	 * Read from the intent in initData; 2 means profile editing, any other value means the
	 * post-registration flow.
	 */
	private int registerType;
	private UserInfoService userInfoManager;
	/**
	 * Baseline profile, null until the profile reply arrives; while null, hasChanges reports no
	 * change and leaves the confirm button untouched.
	 */
	private UserInfo userInfo;

	@Override
	protected void initData()
	{
		this.engineManager = ((EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR"));
		this.userInfoManager = ((UserInfoService)FilmtalentApplication.queryPlugin("USER_INFO_MGR"));
		this.eventManager = ((EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR"));

		// Defaults to 2, so a caller that passes no extra gets the editing layout.
		this.registerType = getIntent().getIntExtra("regist_perfect_type", 2);

		this.eventManager.registerEvent(41, this);
		this.eventManager.registerEvent(42, this);
		this.eventManager.registerEvent(21, this);
		this.eventManager.registerEvent(22, this);
		this.eventManager.registerEvent(10, this);
		this.eventManager.registerEvent(23, this);
		this.eventManager.registerEvent(24, this);
	}

	@Override
	protected void initView()
	{
		super.initView();

		// Starts disabled and is re-enabled only by hasChanges once a field differs from the
		// loaded profile.
		confirmButton.setEnabled(false);
		setConfirmButtonText(getResources().getString(R.string.yf_common_save));
		this.sexDialog = new SexSelectDialog(this);
		this.sexDialog.setListener(this);
		this.nameView = (BtnGotoView)findView(R.id.perfect_name);
		this.sexView = (BtnGotoView)findView(R.id.perfect_sex);
		this.mottoView = (BtnGotoView)findView(R.id.perfect_motto);
		this.avatarView = ((ImageView)findViewById(R.id.perfect_avatar));

		//查询自己的信息.
		String req = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"user_id\":\"%s\"}}", 14, this.engineManager.nextBusiId(), "");
		// The reply is handled in EventNotify: event 23 fills the views from the user info
		// service, event 24 shows an error and closes the screen.
		this.engineManager.startBusi(req);

		this.avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dm_a).showImageOnFail(R.drawable.dm_a).showImageOnLoading(R.drawable.dm_a).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360)).build();

		if (this.registerType == 2){
			setCloseButtonVisible(true);
			setConfirmButtonVisible(true);
			setTitleRes(R.string.yf_my_perform_edit_user_info);
		}else{
			setCloseButtonVisible(false);
			setConfirmButtonVisible(false);
			setTitleRes(R.string.yf_my_regist_perfect_info);

			// The registration flow hides the toolbar buttons, so this finish button becomes the
			// only way to save, and the motto row is hidden.
			findViewById(R.id.btn_finish).setVisibility(View.VISIBLE);
			this.mottoView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener()
	{
		super.initListener();

		findViewById(R.id.perfect_avatar_click).setOnClickListener(this.clickListener);
		findViewById(R.id.perfect_name).setOnClickListener(this.clickListener);
		findViewById(R.id.perfect_motto).setOnClickListener(this.clickListener);
		findViewById(R.id.btn_finish).setOnClickListener(this.clickListener);
		this.sexView.setOnClickListener(this.clickListener);
	}

	@Override
	protected void onConfirmClicked()
	{
		saveInfo();
	}

	@Override
	protected void releaseResources()
	{
		this.eventManager.unregisterEvent(41, this);
		this.eventManager.unregisterEvent(42, this);
		this.eventManager.unregisterEvent(21, this);
		this.eventManager.unregisterEvent(22, this);
		this.eventManager.unregisterEvent(10, this);
		this.eventManager.unregisterEvent(23, this);
		this.eventManager.unregisterEvent(24, this);
	}

	@Override
	protected View createCustomView()
	{
		this.rootView = LayoutInflater.from(this).inflate(R.layout.yf_activity_regist_perfect_info, null);
		return this.rootView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}
		return false;
	}

	@Override
	protected void onCloseClicked()
	{
		confirmExit();
	}

	private void confirmExit()
	{
		// With nothing changed the screen closes, unless the name is still empty, as after a fresh
		// registration, in which case a toast blocks the exit. With changes, a dialog offers to
		// save or to discard and close.
		if (!hasChanges()){
			if(this.nameView.getRightText().isEmpty()){
				UiHelper.showToastRes(this, R.string.yf_my_error_tip_name_no_empty);
			}
			else {
				finish();
			}
		}
		else{
			PromptDialog promptDialog = new PromptDialog(this);
			promptDialog.setPromptText(R.string.yf_my_perform_is_save);
			promptDialog.setOkText(R.string.yf_common_save);
			promptDialog.setCallback(new PromptDialog.Callback2(){
				@Override
				public void onConfirm(){
					saveInfo();
				}
				@Override
				public void onCancel(){
					finish();
				}
			});
			promptDialog.show();
		}
	}

	private void pickAvatar()
	{
		// The picked file comes back in onActivityResult under request code 1, as the first path
		// in the "select_result" list.
		UiHelper.pickImages(this, 1, false);
	}

	private void editName()
	{
		// The edited name comes back under nameRequest in the "user_name_r" extra; the current
		// name is passed in so the editor can prefill it.
		Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.registeditnameactivity");
		intent.putExtra("user_name", nameView.getRightText());
		Router.getInstance().startActivityForResult(this, intent, nameRequest);
	}

	private void showSexDialog()
	{
		this.sexDialog.showAt(this.rootView);
	}

	private void editMotto()
	{
		Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.account.registeditmotto");
		intent.putExtra("user_motto", mottoView.getRightText());
		Router.getInstance().startActivityForResult(this, intent, mottoRequest);
	}

	@Override
	public void onSexSelected(int sex)
	{
		sexView.setRightText(sex == 0 ? getResources().getString(R.string.yf_common_woman) : getResources().getString(R.string.yf_common_man));
		// Called only for its side effect of updating the confirm button; the return value is not
		// needed here.
		hasChanges();
	}

	@Override
	public void onCancel()
	{

	}

	/**
	 * Compares the views with userInfo in a fixed order (sex, name, motto, avatar) and stops at
	 * the first difference, enabling confirm; only when all four match is confirm disabled.
	 * Example: stored sex 0 maps to the woman string, so a sex row showing the man string counts
	 * as a change. A null avatarUrl is never counted as a change.
	 */
	private boolean hasChanges()
	{
		boolean hasChange = false;
		if (this.userInfo != null)
		{
			String strSex;
			if (this.userInfo.sex == 0) {
				strSex = getResources().getString(R.string.yf_common_woman);
			} else {
				strSex = getResources().getString(R.string.yf_common_man);
			}
			if (!this.sexView.getRightText().equals(strSex))
			{
				this.confirmButton.setEnabled(true);
				hasChange = true;
			}
			else if (!this.nameView.getRightText().equals(this.userInfo.nickName))
			{
				this.confirmButton.setEnabled(true);
				hasChange = true;
			}
			else if (!this.mottoView.getRightText().equals(this.userInfo.motto))
			{
				this.confirmButton.setEnabled(true);
				hasChange = true;
			}
			else if ((this.avatarUrl != null) && (!this.avatarUrl.equals(this.userInfo.avatarUrl)))
			{
				this.confirmButton.setEnabled(true);
				hasChange = true;
			}
			else {
				this.confirmButton.setEnabled(false);
			}
		}

		return hasChange;
	}

	private void saveInfo()
	{
		// Empty names are rejected before anything is sent, so a profile with no nickname can
		// never be submitted.
		String name = nameView.getRightText();

		if ((name == null) || (name.isEmpty()))
		{
			UiHelper.showToastRes(this, R.string.yf_my_error_tip_name_no_empty);
			return;

		}

		try
		{
			// Fields go into the second packet element, and the first element is serialized and
			// sent; the outcome arrives as event 21 (toast and close) or 22 (error code shown).
			JSONObject[] json = BusiProtocol.newBusiPacket(engineManager.nextBusiId(), 13);
			if (this.avatarUrl != null && !this.avatarUrl.isEmpty()){
				json[1].put("avatar", this.avatarUrl);
			}
			// Sex is derived from the displayed label: only the exact man string gives 1, and any
			// other text, including the woman string, gives 0.
			if (this.sexView.getRightText().equals(getResources().getString(R.string.yf_common_man))){
				json[1].put("sex", 1);
			}else{
				json[1].put("sex", 0);
			}
			json[1].put("username", this.nameView.getRightText());
			json[1].put("motto", this.mottoView.getRightText());
			engineManager.startBusi(json[0].toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	//1.头像
	public void startAvatarCrop(){
		// Without read access the crop is deferred: onRequestPermissionsResult resumes it with the
		// saved selectedAvatarUri once access is granted.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
					permissionRequest);
		} else {
			// Permission has already been granted
			UiHelper.startCropSquare(this, this.selectedAvatarUri);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequest:
				// Exactly one result equal to 0, the platform's PERMISSION_GRANTED, is required;
				// any denial or empty result shows a toast instead.
				if (grantResults.length == 1 && grantResults[0] == 0){
					UiHelper.startCropSquare(this, this.selectedAvatarUri);
				} else {
					UiHelper.showToastRes(this, R.string.yf_common_no_work);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == RESULT_OK){
			if(requestCode == pickAvatarRequest){ //选择头像 返回结果
				// Only the first selected path is used; the URI is stored in a field so the crop
				// can still start after the asynchronous permission prompt.
				Uri selectedUri = Uri.fromFile(new java.io.File(data.getStringArrayListExtra("select_result").get(0)));
				if (selectedUri != null) {
					this.selectedAvatarUri = selectedUri;
					startAvatarCrop();
				}
			}else if (requestCode == UCrop.REQUEST_CROP){
				uploadAvatar(data);
			}else if(requestCode == nameRequest){ //姓名
				String name = data.getStringExtra("user_name_r");
				nameView.setRightText(name);
				hasChanges();
			}else if(requestCode == mottoRequest){ //签名
				String motto = data.getStringExtra("user_motto_r");
				mottoView.setRightText(motto);
				hasChanges();
			}
		} else if (resultCode == UCrop.RESULT_ERROR) {
			final Throwable cropError = UCrop.getError(data);
			if (cropError != null){
				String errorInfo = cropError.getMessage();
				if (errorInfo != null){
					errorInfo = errorInfo.toLowerCase();
					if (errorInfo.contains("failed to recognize format")){
						UiHelper.showToastRes(this, R.string.yf_my_perform_error_avatar_illegal);
					}
				}
			}
		}
	}

	private void uploadAvatar(@NonNull Intent result){
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null){
			try {
				// The request names the configured crop file path and JPEG type; the progress
				// dialog stays open until event 41 or 42 dismisses it.
				JSONObject[] json = BusiProtocol.newBusiPacket(this.engineManager.nextBusiId(), 17);
				json[1].put("upload_file_path", AppConfig.PathConfig.avatarCropFile);
				json[1].put("upload_file_type", MimeTypes.IMAGE_JPEG);
				this.engineManager.startBusi(json[0].toString());
				progressDialog.setMessage(getResources().getString(R.string.yf_my_perform_avatar_upload_loading));
				progressDialog.show();

			} catch (JSONException  e){
				e.printStackTrace();
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id){
				case R.id.perfect_avatar_click:
					RegistPerfectInfoActivity.this.pickAvatar();
					break;
				case R.id.perfect_name:
					RegistPerfectInfoActivity.this.editName();
					break;
				case R.id.perfect_sex:
					RegistPerfectInfoActivity.this.showSexDialog();
					break;
				case R.id.perfect_motto:
					RegistPerfectInfoActivity.this.editMotto();
					break;
				case R.id.btn_finish:
					RegistPerfectInfoActivity.this.saveInfo();
					break;
			}
		}
	};

	@Override
	public void EventNotify(int eventId, EventParams params)
	{
		if (eventId == 41){
			// The new URL is stored before hasChanges runs, so a different avatar enables confirm.
			this.avatarUrl = (String)params.obj;
			ImageLoader.getInstance().displayImage(this.avatarUrl, this.avatarView, avatarOptions);

			hasChanges();

			UiHelper.showToastRes(this, R.string.yf_my_perform_avatar_upload_finish);
			progressDialog.dismiss();
		}else if (eventId == 42){
			// Clearing the URL makes hasChanges ignore the avatar and makes saveInfo leave it out
			// of the packet.
			this.avatarUrl = null;
			UiHelper.showErrorRes(this, R.string.yf_my_perform_avatar_upload_fail, params.arg1);
			progressDialog.dismiss();
		}else if (eventId == 21){
			UiHelper.showToastRes(this, R.string.yf_my_perform_set_user_info_ok);
			finish();
		}else if (eventId == 22){
			UiHelper.showErrorCode(this, params.arg1);
		}else if (eventId == 23) {
			// The profile is read from the user info service rather than from the event
			// parameters; if it is still null the views keep their contents.
			this.userInfo = this.userInfoManager.getLoginUserInfo();
			if (this.userInfo != null) {
				this.nameView.setRightText(this.userInfo.nickName);
				this.sexView.setRightText(this.userInfo.sex == 0 ? getResources().getString(R.string.yf_common_woman) : getResources().getString(R.string.yf_common_man));
				this.mottoView.setRightText(this.userInfo.motto);
				// A separate String copy is kept, so avatarUrl is a distinct object from the
				// baseline's value.
				this.avatarUrl = new String(this.userInfo.avatarUrl);
				ImageLoader.getInstance().displayImage(this.userInfo.avatarUrl, this.avatarView, this.avatarOptions);
			}
		}else if (eventId == 24) {
			UiHelper.showErrorRes(this, R.string.yf_common_get_user_info_failt, params.arg1);
			finish();
		}
	}
}
