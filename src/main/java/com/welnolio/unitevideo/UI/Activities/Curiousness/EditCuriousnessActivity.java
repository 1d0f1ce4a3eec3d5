/*
 * Hosts a rich-text editor where the user writes a titled piece tied to one film, inserts images
 * from the device, and publishes it through the engine. Close, back and publish each set
 * pendingAction and ask the editor for its title. The editor's callbacks then chain through
 * onTitle to onContent or onContentJson, where the close prompt or the publish check runs. Engine
 * results come back through EventNotify and are matched by event code and by the busiId each
 * request stored. Image uploads are tracked in pendingUploadIds so that publishing waits until
 * every started upload has finished or failed.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.MimeTypes;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ArticleEdit.ArticleRetPromptPopup;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Dialog.SimplePromptDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yalantis.ucrop.UCrop;
import com.dravilix.base.utils.BitmapSaver;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑并发布关联影片的好奇心内容的页面
 */
public class EditCuriousnessActivity extends BaseActivity implements EventListener,
        RichEditor.AfterInitialLoadListener, jp.wasabeef.richeditor.EditorCallback {
    /**
     * The editor page is loaded from the app's bundled assets. The title, content and focus
     * callbacks below come from the script in that page.
     */
    private static final String EDITOR_PAGE_URL = "file:///android_asset/edit_curiousness.html";
    private EngineApi engineManager;
    private EventApi eventManager;
    private LoginService loginInfoManager;
    private UserInfoService userInfoManager;

    private LinearLayout richEditRoot;
    private ImageView closeButton;
    private TextView publishButton;
    private RichEditor richEditor;

    private ImageView filmCover;
    private TextView filmNameView;
    private TextView filmScoreView;
    private TextView filmReleaseView;
    private LinearLayout filmCard;
    private CheckBox saveCheckBox;

    private SimplePromptDialog tipDialog;
    private final int OPTION_1 = 1;
    private final int OPTION_2 = 2;
    private final int OPTION_3 = 3;
    private final int OPTION_4 = 4;
    private final int PICK_SOURCE_1 = 1;
    private final int PICK_SOURCE_2 = 2;
    private final int PICK_MODE_1 = 1;
    private final int PICK_MODE_2 = 2;
    private final int PICK_MODE_3 = 3;
    private final int PICK_MODE_4 = 4;
    private int nextAction = 0;

    private ImageButton materialsButton;
    private DisplayImageOptions imageOptions;

    private String title;
    private String content;
    /**
     * Stays -1 until startHeartbeat runs. That method only starts a heartbeat while the value is
     * -1, so at most one runs per activity.
     */
    private int heartbeatBusiId = -1;
    private PromptDialog confirmDialog;
    private final int MAX_IMAGE_COUNT = 3;
    private ArticleRetPromptPopup articleEditDialog;
    /**
     * Cleared in onPause and set in onResume. autoSaveDraft checks it so the editor is not queried
     * while the page is in the background.
     */
    private boolean isResumed = true;
    private String filmId;
    private FilmInfo filmInfo;
    /**
     * Holds the id of the last publish request. The publish success and failure branches in
     * EventNotify match against it, so replies to other requests are ignored.
     */
    private int publishBusiId = -1;
    /**
     * Mirrors whether pendingUploadIds is empty. The one exception is a progress event, which
     * forces it to false until the next success or failure recomputes it.
     */
    private boolean isImageUploaded = true;
    /**
     * Ids of uploads that have started but have not yet reported success or failure. An id is
     * added when its upload starts and removed by the matching result event.
     */
    private final Set<Integer> pendingUploadIds = new HashSet<Integer>();
    /**
     * Id of the film-detail request made when the intent carried no film object. The film-info
     * result branches in EventNotify accept only replies carrying this id.
     */
    private int filmDetailBusiId = -1;

    @Override
    public void initData() {
        // Each service is looked up by its string key from the application's plugin registry and
        // cast to the expected interface.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        loginInfoManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");

        // The film can arrive in two ways: as a full parcelable object, or as an id only. With
        // only an id, the details are fetched and filled in later by event 164.
        filmId = getIntent().getStringExtra("film_id");
        filmInfo = getIntent().getParcelableExtra("film_detail");
        if (filmInfo == null) {
            requestFilmInfo("" + filmId);
        }

        // The same options object is used for the film cover in refreshFilmCard. The gray shape
        // stands in while loading, on failure and for an empty URI.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray) // 设置图片在下载期间显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_curiousness);
        closeButton = (ImageView) findViewById(R.id.aec_img_btn_close);
        materialsButton = (ImageButton) findViewById(R.id.aec_add_materials_action_img);
        publishButton = (TextView) findViewById(R.id.aec_tv_publish);
        richEditRoot = (LinearLayout) findViewById(R.id.ll_richedit_root);
        filmCard = (LinearLayout) findViewById(R.id.film_card);
        filmCover = (ImageView) filmCard.findViewById(R.id.yific_flim_cover);
        filmNameView = (TextView) filmCard.findViewById(R.id.yific_flim_name);
        filmScoreView = (TextView) filmCard.findViewById(R.id.yific_tv_score);
        filmReleaseView = (TextView) filmCard.findViewById(R.id.yific_tv_release_time);
        saveCheckBox = (CheckBox) filmCard.findViewById(R.id.yific_save);
        // The film card layout is shared with other screens, so its save checkbox is hidden here.
        saveCheckBox.setVisibility(View.GONE);

        // If filmInfo is still null here, the card stays hidden until the film-detail request
        // answers.
        refreshFilmCard();

        closeButton.setOnClickListener(clickListener);
        materialsButton.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);

        richEditor = (RichEditor) findViewById(R.id.aec_add_material_editor);
        // This activity is passed as both the load listener and the editor callback, so the title,
        // content and focus calls all land in the overrides below.
        richEditor.loadEditor(EditCuriousnessActivity.this, EditCuriousnessActivity.this, EDITOR_PAGE_URL);
        richEditor.setOnInitialLoadListener(this);
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
            }
        });

        tipDialog = new SimplePromptDialog(EditCuriousnessActivity.this);
        confirmDialog = new PromptDialog(EditCuriousnessActivity.this);
        // The back-confirm prompt is set up once here and shown later from onContent when the page
        // is being closed with unsaved text. Confirming finishes the activity.
        confirmDialog.showPrompt(0,
                EditCuriousnessActivity.this.getResources().getString(R.string.yf_edit_back),
                EditCuriousnessActivity.this.getResources().getString(R.string.yf_common_ok),
                EditCuriousnessActivity.this.getResources().getString(R.string.cancel));
        confirmDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                tipDialog.dismiss();
            }
        });
        articleEditDialog = new ArticleRetPromptPopup(EditCuriousnessActivity.this);
        articleEditDialog.setCallback(new ArticleRetPromptPopup.ActionCallback() {
            @Override
            public void onClearAndExit() {
                finish();
            }

            @Override
            public void onSave() {
                // Saving goes through the same title request as the other editor actions.
                // nextAction records which option started it.
                nextAction = OPTION_2;
                requestEditorTitle();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Called at setup and again when the film-detail request succeeds or fails. With no film
     * object the card is hidden; otherwise it shows cover, name, score and date.
     */
    private void refreshFilmCard() {
        if (filmInfo == null) {
            filmCard.setVisibility(View.GONE);
        } else {
            filmCard.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(filmInfo.thumb_url_vertical, filmCover, imageOptions);
            filmNameView.setText(filmInfo.name);
            UiHelper.setScoreText(filmScoreView, filmInfo);
            // The release date is formatted by StringUtils and followed by the Chinese word for
            // "released".
            filmReleaseView.setText(StringUtils.formatDate(filmInfo.pubdate) + "上映");
        }
    }

    @Override
    protected void initListener() {
        // These eight codes must match the list in releaseResources, so that no listener is left
        // registered after the activity is gone.
        eventManager.registerEvent(42, this);
        eventManager.registerEvent(41, this);
        eventManager.registerEvent(40, this);
        eventManager.registerEvent(4, this);
        eventManager.registerEvent(2403, this);
        eventManager.registerEvent(2404, this);
        eventManager.registerEvent(164, this);
        eventManager.registerEvent(165, this);
    }

    @Override
    protected void releaseResources() {
        // The editor is released before the events are unregistered.
        richEditor.release();
        eventManager.unregisterEvent(42, this);
        eventManager.unregisterEvent(41, this);
        eventManager.unregisterEvent(40, this);
        eventManager.unregisterEvent(4, this);
        eventManager.unregisterEvent(2403, this);
        eventManager.unregisterEvent(2404, this);
        eventManager.unregisterEvent(164, this);
        eventManager.unregisterEvent(165, this);
    }

    @Override
    public void EventNotify(int what, EventParams arg) {
        // Treated as an upload failure. The placeholder with this busiId is marked failed in the
        // editor and its id is dropped from the pending set.
        if (what == 42) {
            UiHelper.showErrorCode(EditCuriousnessActivity.this, arg.arg1);
            richEditor.imageUploadFailed("" + arg.busiId);
            pendingUploadIds.remove(arg.busiId);
            isImageUploaded = pendingUploadIds.isEmpty();
        } else if (what == 41) {
            // Treated as an upload success: the uploaded URL arrives in obj and replaces the
            // placeholder at full width.
            String url = (String) arg.obj;
            Log.d("20", "图片上传成功Finish Picture id:" + arg.busiId + " url:" + url);
            richEditor.updateImage("" + arg.busiId, "100%", url, true, 0);
            pendingUploadIds.remove(arg.busiId);
            isImageUploaded = pendingUploadIds.isEmpty();
        } else if (what == 40) {
            String path = arg.getData().getString("file_path");
            float progress = arg.getData().getFloat("progress");
            long total = arg.getData().getLong("total");
            // Progress is a fraction, for example 0.456 becomes (int) 45.6 = 45, shown as "45%" on
            // the placeholder beside the local file path.
            int percent = (int) (progress * 100);
            Log.d("BaseActivity", "Process Picture id:" + arg.busiId + " Process :" + percent);
            richEditor.updateImage("" + arg.busiId, "" + percent + "%", path, false, 0);
            // Any progress event blocks publishing until every started upload has finished or
            // failed.
            isImageUploaded = false;
        } else if (what == 4 && heartbeatBusiId == arg.busiId) {
            // Only the heartbeat request's id triggers an autosave. Code 4 with the publish id
            // falls through to the error branch further down.
            autoSaveDraft();
        } else if (what == 2403 && publishBusiId == arg.busiId) {
            UiHelper.showToast(this, "已发布");
            // On success, arg1 carries the new item's id. It is passed as a string to the detail
            // page along with the film, and this editor is closed.
            int curiousnessId = arg.arg1;
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
            intent.putExtra("curiousness_id", "" + curiousnessId);
            intent.putExtra("film_detail", filmInfo);
            Router.getInstance().startIntercepted(this, intent);
            finish();
        } else if (what == 2404 && publishBusiId == arg.busiId) {
            UiHelper.showErrorCode(EditCuriousnessActivity.this, arg.arg1);
        } else if (what == 4 && publishBusiId == arg.busiId) {
            UiHelper.showErrorCode(EditCuriousnessActivity.this, arg.arg1);
        } else if (what == 164 && arg.busiId == filmDetailBusiId) {
            // The fetched film object replaces the null one, so the card appears and
            // checkAndPublish stops refusing for a missing film.
            filmInfo = (FilmInfo) arg.obj;
            refreshFilmCard();
        } else if (what == 165 && arg.busiId == filmDetailBusiId) {
            // On failure filmInfo stays null, so the card stays hidden and publishing stays
            // blocked.
            UiHelper.showToast(this, "获取关联影片信息失败");
            refreshFilmCard();
        }
    }

    /**
     * Built when the activity object is created, so it already exists when initView attaches it to
     * the three buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aec_img_btn_close:
                    // Closing runs a chain of editor callbacks. Asking for the title lands in onTitle(),
                    // which asks for the plain content, which lands in onContent(). pendingAction carries
                    // the request through that chain, and onContent() resets it to ACTION_IDLE.
                    pendingAction = ACTION_CLOSE;
                    richEditor.getAritcleTitle();
                    break;

                case R.id.aec_add_materials_action_img:
                    addMaterialImages();
                    break;

                case R.id.aec_tv_publish:
                    // Publishing follows the same chain as closing, but onTitle() asks for the JSON
                    // content instead. onContentJson() then runs checkAndPublish and resets pendingAction.
                    pendingAction = ACTION_PUBLISH;
                    richEditor.getAritcleTitle();
                    break;
            }
        }
    };

    public void addMaterialImages() {
        // Picking images needs read access to storage. If that is not yet granted, the request is
        // made with code 3, and onRequestPermissionsResult resumes the pick.
        int judge = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (judge != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 3);
            return;
        }

        // The 2 passed here is the same value onActivityResult checks before reading the selected
        // paths.
        UiHelper.pickImages(EditCuriousnessActivity.this, 2, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // Only a single granted result counts. A denial or an empty result array shows a
                // toast instead of opening the picker.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UiHelper.pickImages(EditCuriousnessActivity.this, 2, false);
                } else {
                    UiHelper.showToastRes(EditCuriousnessActivity.this, R.string.yf_common_no_work);
                }
                break;
        }
    }

    /**
     * 检查发布
     */
    private void checkAndPublish() {
        // The checks run in a fixed order and stop at the first problem: unfinished uploads, empty
        // title, empty content, missing film. Only when all four pass is a publish request sent.
        if (!isImageUploaded) {
            tipDialog.setMessageRes(R.string.str_picture_is_not_uploaded);
            tipDialog.show();
        } else if (TextUtils.isEmpty(title)) {
            tipDialog.setMessageRes(R.string.yf_article_title_no_empty);
            tipDialog.show();
        } else if (hasNoContent(content)) {
            tipDialog.setMessageRes(R.string.yf_article_content_no_empty);
            tipDialog.show();
        } else if (filmInfo == null) {
            tipDialog.setMessage("还未获取关联影片信息");
            tipDialog.show();
        } else {
            publishArticle();
        }
    }

    /**
     * 是否既没有文字也没有图片
     */
    private boolean hasNoContent(String mContent) {
        // Expects the JSON array string from onContentJson. For example, [{"text":""}] counts as
        // empty, while [{"text":""},{"image":"x"}] does not because an image entry is present.
        try {
            JSONArray jsonArray = new JSONArray(mContent);
            if (jsonArray.length() == 0) return true;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("text")) {
                    String text = jsonObject.optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        return false;
                    }
                } else if (jsonObject.has("image")) {
                    // Image
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UiLogger.error("20", "解析出错..");
        }
        // Reached when every entry has blank text and no image, or when the string is not a JSON
        // array. So unparsable content is treated as empty and publishing is refused.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UiLogger.debug("20", "resultCode = " + resultCode + "  ,RESULT_OK = " + RESULT_OK + "  ,UCrop.RESULT_ERROR = " + UCrop.RESULT_ERROR);
        // Only a successful pick with the value 2 starts uploads. A cancelled pick leaves the
        // editor and the pending set untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // The flag stays false while any started upload is unfinished, so checkAndPublish
                // refuses to publish until all uploads finish.
                uploadSelectedImages(data);
                // If every selected file was rejected and nothing else is pending, the set is
                // empty and this becomes true again.
                isImageUploaded = pendingUploadIds.isEmpty();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Only a crop error whose message says the format was not recognized produces a toast.
            // Other crop errors are logged only.
            final Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                String errorInfo = cropError.getMessage();
                if (errorInfo != null && errorInfo.toLowerCase().contains("failed to recognize format")) {
                    UiHelper.showToastRes(EditCuriousnessActivity.this,
                            R.string.yf_my_perform_error_avatar_illegal);
                }
            }
        }
    }

    private void autoSaveDraft() {
        // Fires on each heartbeat event but does nothing while the activity is paused. The save
        // then goes through the editor's title request like the other actions.
        if (isResumed) {
            nextAction = OPTION_4;
            requestEditorTitle();
        }
    }

    private void setFilmCardJson() {
        // Requires filmInfo to be non-null, because its fields are read directly. Directors and
        // actors are copied into JSON arrays before the card is handed to the editor as one JSON
        // string.
        FilmInfo fi = filmInfo;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fid", fi.fid);
            jsonObject.put("thumb_url_vertical", fi.thumb_url_vertical);
            jsonObject.put("name", fi.name);
            jsonObject.put("pingfen", fi.pingfen);
            jsonObject.put("pubdate", fi.pubdate);
            JSONArray arrDirector = new JSONArray();
            for (String result : fi.director) {
                arrDirector.put(result);
            }
            jsonObject.put("director", arrDirector);
            JSONArray arrActor = new JSONArray();
            for (String result : fi.actor) {
                arrActor.put(result);
            }
            jsonObject.put("actor", arrActor);
            // If building the JSON throws, the exception is caught silently and no card is
            // inserted.
            richEditor.insertFilmCard(jsonObject.toString());
        } catch (JSONException e) {
        }
    }

    private void uploadSelectedImages(Intent data) {
        // Paths arrive under the "select_result" key. A missing list starts nothing, and each
        // invalid file is skipped with a toast naming that path.
        ArrayList<String> mResults = data.getStringArrayListExtra("select_result");
        if (mResults != null) {
            for (String result : mResults) {
                if (!BitmapSaver.isValidImage(result)) {
                    String info = getResources().getString(R.string.yf_common_img_error);
                    info = String.format(info, result);
                    UiHelper.showToast(EditCuriousnessActivity.this, info);
                    continue;
                }
                // The file's rotation is read before upload so the placeholder can be shown
                // upright while the upload runs.
                int degree = BitmapSaver.readRotationDegree(result);
                // The value from nextBusiId is used as the request id. The same id is given
                // to the editor placeholder so later upload events can find it.
                int busiId = engineManager.nextBusiId();
                pendingUploadIds.add(busiId);
                uploadImage(busiId, result);
                // The placeholder starts at "0%" with the local path; progress, success and
                // failure events later update it by the same id.
                richEditor.updateImage("" + busiId, "0%", result, false, degree);
            }
        }
    }

    @Override
    public void onArticleBgSelect() {

    }

    @Override
    public void onRetry(int filmId) {

    }

    @Override
    public void onResourcesIds(String Ids) {

    }

    @Override
    public void onFocus(final String focusId) {
        // Editor callbacks may arrive off the main thread, so the button change is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (focusId.equals("1")) {
                    // 焦点 "1" 不改变按钮状态
                } else if (focusId.equals("2")) {
                    materialsButton.setEnabled(false);
                } else if (focusId.equals("3")) {
                    materialsButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onTitle(String title) {
        UiLogger.debug("20", "setTitle :" + title);
        // The title is stored before posting, so checkAndPublish and the close check in onContent
        // read this value.
        this.title = title;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pending action picks the next request. Publishing needs the JSON form that
                // hasNoContent can parse, while closing only needs the plain content to test for
                // emptiness. When the action is idle, nothing further is asked.
                if (pendingAction == ACTION_PUBLISH) {
                    richEditor.getContentJson();
                } else if (pendingAction == ACTION_CLOSE) {
                    richEditor.getContent();
                }
            }
        });
    }

    @Override
    public void onCover(String url) {

    }

    @Override
    public void onRelateFilmIds(String ids) {

    }

    @Override
    public void onSummary(String summary) {

    }

    @Override
    public void onContent(String content) {
        UiLogger.debug("20", "setContent :" + content);
        // This overwrites content with the plain form, so a later publish relies on onContentJson
        // refilling it before checking.
        this.content = content;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pendingAction == ACTION_CLOSE) {
                    // Closing ends at once only when both title and content are empty; otherwise
                    // the confirm prompt asks before discarding.
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(EditCuriousnessActivity.this.content)) {
                        finish();
                    } else {
                        confirmDialog.show();
                    }
                }
                // Resetting here ends the chain, so a late or repeated callback does not trigger
                // the close logic again.
                pendingAction = ACTION_IDLE;
            }
        });
    }

    @Override
    public void onContentJson(String content) {
        UiLogger.debug("20", "setContentJson :" + content);
        this.content = content;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pendingAction == ACTION_PUBLISH) {
                    // Publishing proceeds only if the user service was found at setup, because
                    // publishArticle reads the logged-in user's id from it.
                    if (userInfoManager != null) {
                        checkAndPublish();
                    }
                }
                pendingAction = ACTION_IDLE;
            }
        });
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onAfterInitialLoad(boolean isReady) {

    }

    // 获取标题后，编辑器回调中要继续执行的动作
    private static final int ACTION_IDLE = 0x70;
    private static final int ACTION_CLOSE = 0x71;
    private static final int ACTION_PUBLISH = 0x72;
    /**
     * Set by the close button, the back key and the publish button; read in onTitle, onContent and
     * onContentJson.
     */
    private int pendingAction = ACTION_IDLE;

    private void requestEditorTitle() {
        // Only asks the editor for the title. What happens next depends on pendingAction when
        // onTitle runs.
        richEditor.getAritcleTitle();
    }

    /**
     * 上传图片
     */
    private void uploadImage(int busiId, String filePath) {
        try {
            // As in every engine request in this class, parameters go into jsonBusi[1], and
            // jsonBusi[0] is what is serialized and started.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 17);
            // Each file is sent as a compressed JPEG upload. Its result events carry this busiId,
            // which is how EventNotify finds the matching placeholder.
            jsonBusi[1].put("upload_type", 2);
            jsonBusi[1].put("upload_file_path", filePath);
            jsonBusi[1].put("upload_file_type", MimeTypes.IMAGE_JPEG);
            jsonBusi[1].put("is_compress", true);
            engineManager.startBusi(jsonBusi[0].toString());
            Log.d("BaseActivity", "Upload img busi id:" + busiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布文章
     */
    private void publishArticle() {
        // If the login check fails, no request is sent and publishBusiId keeps its old value.
        if (LoginChecker.checkLogin(EditCuriousnessActivity.this)) {
            try {
                // A fresh id is taken on every publish, so replies to an earlier attempt no longer
                // match.
                publishBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(publishBusiId, 1353);
                jsonBusi[1].put("film_id", filmId);
                // The user id comes from the logged-in user held by the user service. Content is
                // the JSON array string last delivered by onContentJson.
                jsonBusi[1].put("user_id", userInfoManager.getLoginUserInfo().userId);
                jsonBusi[1].put("title", title);
                jsonBusi[1].put("content", content);
                engineManager.startBusi(jsonBusi[0].toString());
                Log.d("BaseActivity", "Upload img busi id:" + publishBusiId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始心跳
     */
    private void startHeartbeat() {
        // The guard makes repeated calls harmless: once an id is stored, no second heartbeat is
        // started.
        if (heartbeatBusiId == -1) {
            try {
                heartbeatBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(heartbeatBusiId, 3);
                jsonBusi[1].put("type", 1);
                // The heartbeat request carries a 3000 interval. Each event 4 carrying this id
                // triggers autoSaveDraft.
                jsonBusi[1].put("interval", 3000);
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                Log.d("BaseActivity", e.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables autosave and lets the editor resume its page.
        isResumed = true;
        richEditor.resumeEditor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until resume, heartbeat events no longer query the editor.
        isResumed = false;
        richEditor.pauseEditor();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press starts the same close chain as the close button. Returning true
        // keeps the activity from closing right away, and repeated key events go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            pendingAction = ACTION_CLOSE;
            richEditor.getAritcleTitle();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void requestFilmInfo(String fid) {
        try {
            // The id is stored before sending so the film-info result branches in EventNotify can
            // match the reply. start_cache is false in this request.
            filmDetailBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(filmDetailBusiId, 72);
            jsonBusi[1].put("film_id", fid);
            jsonBusi[1].put("start_cache", false);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
