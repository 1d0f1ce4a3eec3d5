/*
 * Hosts the screen for writing a question about a film: a title, a supplementary text of up to 256
 * characters and one optional picture. Typing in the title feeds a related-question popup. The
 * publish button unlocks only when both text fields hold input. A picked picture is uploaded
 * through the engine, and the result arrives back through EventNotify, which stores the remote URL
 * in imageUrl and clears isImageUploading. Publishing joins the text and that URL into a JSON
 * array, sends it with the title and filmId, and closes the page once the event carrying the
 * matching publishBusiId reports success.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.MimeTypes;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.UI.Activities.ArticleEdit.ConfirmDialogFragment;
import com.welnolio.unitevideo.UI.Activities.Common.PictureBrowseDialogFragment;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yalantis.ucrop.UCrop;
import com.dravilix.base.utils.BitmapSaver;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问编辑页面
 */
public class EditQuestionActivity extends BaseActivity implements View.OnClickListener, EventListener, PhotoView.PhotoTapListener {
    private static final String TAG="EditQuestionActivity";
    private ImageView backIv;
    private TextView publishView;
    private EditText titleEdit;
    private EditText contentEdit;
    private RelativeLayout fragmentContainer;
    public String titleText;
    private ScrollView scrollView;
    private RelativeLayout addImgHintArea;
    private RelativeLayout addImgShowArea;
    private LinearLayout addImgArea;
    private ImageView addImgButton;
    private ImageView imgShow;
    private ImageView imgDelete;

    /**
     * Remote address of the uploaded picture, filled from event 41. It is cleared on event 42 or
     * on delete, and it is the only picture reference that goes into the published content.
     */
    private String imageUrl;
    private String content;//补充说明内容的json格式
    /**
     * Both option sets share the placeholders, scaling and displayer. The cached set is used only
     * to blank the preview after a failed upload. The uncached set shows the freshly picked local
     * file.
     */
    private DisplayImageOptions cachedImageOptions;
    private DisplayImageOptions uncachedImageOptions;
    /**
     * Sets both the length shown in the counter and the threshold at which the limit toast fires.
     */
    private final int maxContentLength = 256;
    private String title;
    private String filmId;
    private TextView inputLengthView;
    /**
     * Starts at -1 so that publish result events for other busi ids are ignored until publish()
     * assigns a real id.
     */
    private int publishBusiId = -1;
    /**
     * These two request codes are constant instance fields, which lets them serve as case labels
     * in the result switches.
     */
    private final int readPermissionRequestCode = 3;
    private final int pickImageRequestCode = 2;
    private boolean isImageUploading = false;
    private PictureBrowseDialogFragment pictureBrowseFragment = null;
    private String imageUri = "";
    private RelatedQuestionPopup suggestionPopup;
    private EngineApi engineManager;
    private EventApi eventManager;
    private UserInfoService userInfoManager;
    /**
     * Maximum number of related questions asked for on each title change.
     */
    private int suggestionLimit = 20;

    @Override
    protected void initData() {
        // Managers are looked up by name from the application's plugin registry. initListener and
        // publish depend on these lookups having run first.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        userInfoManager = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // Read from the launching intent. It is null when the extra is absent, and it is passed
        // unchanged to suggestion requests and to publish.
        filmId = getIntent().getStringExtra("film_id");
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_edit_question);
        backIv = (ImageView) findViewById(R.id.aeq_back_iv);
        publishView = (TextView) findViewById(R.id.aeq_publish);
        addImgHintArea = (RelativeLayout) findViewById(R.id.add_img_hint_area);
        addImgArea = (LinearLayout) findViewById(R.id.add_img_area);
        addImgShowArea = (RelativeLayout) findViewById(R.id.add_img_show_area);
        addImgButton = (ImageView) findViewById(R.id.aeq_add_img);
        imgShow = (ImageView) findViewById(R.id.aeq_img_show);
        imgDelete = (ImageView) findViewById(R.id.aeq_img_delete);
        fragmentContainer = (RelativeLayout) findViewById(R.id.aeq_fragment_container);
        inputLengthView = (TextView) findViewById(R.id.aeq_tv_input_length);
        contentEdit = (EditText) findViewById(R.id.aeq_edittext);
        titleEdit = (EditText) findViewById(R.id.aeq_edit_title);
        scrollView = (ScrollView) findViewById(R.id.aeq_scrollview);
        // Watches the scroll view's bounds so the content can jump to the bottom when the soft
        // keyboard shrinks it.
        scrollView.addOnLayoutChangeListener(layoutChangeListener);
        contentEdit.addTextChangedListener(contentWatcher);
        titleEdit.addTextChangedListener(titleWatcher);
        // The popup reports back through suggestionCallback, which decides whether to show it.
        suggestionPopup = new RelatedQuestionPopup(this);
        suggestionPopup.setShowCallback(suggestionCallback);
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //屏蔽输入框的回车动作
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Returning true consumes the Enter key event, so no newline or editor action
                    // goes through.
                    return true;
                }
                return false;
            }
        });
        // Stays disabled until updatePublishEnabled sees non-empty title and content.
        publishView.setEnabled(false);

        publishView.setOnClickListener(this);
        backIv.setOnClickListener(this);
        imgShow.setOnClickListener(this);
        addImgButton.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        fragmentContainer.setOnClickListener(this);
        addImgArea.setOnClickListener(this);

        //图片加载的参数
        cachedImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 1, 1))
                .build();

        uncachedImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 1, 1))
                .build();
    }

    /**
     * Called whenever the title is emptied, its wrapped line count changes, or the user taps
     * outside the fields.
     */
    private void hidePopup() {
        if (suggestionPopup.isShowing())
            suggestionPopup.dismiss();
    }

    private void updateSuggestions() {
        // Relies on titleText, which the title watcher's onTextChanged sets before
        // afterTextChanged triggers this call.
        suggestionPopup.requestQuestions(titleText, filmId, suggestionLimit);
    }

    private void showPopup() {
        if (!suggestionPopup.isShowing()) {
            // Anchored below the title field, offset 16dp right and 2dp up, converted to pixels
            // for the current density. The isShowing check avoids a second show call while the
            // popup is already visible.
            suggestionPopup.showAsDropDown(titleEdit, DensityUtils.dip2px(this, 16f), -DensityUtils.dip2px(this, 2f), Gravity.LEFT);
        }
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Only non-empty text updates the counter and the publish state.
            if (!TextUtils.isEmpty(charSequence)) {
                String input = charSequence.toString();
                Log.d(TAG,"onTextChanged  input:"+input+",start = "+start+",before = "+before+",count = "+count+",input.length() = "+input.length());
                // Counts UTF-16 chars via length(). For example, 256 characters give "256/256",
                // switch the counter color and show the limit toast on each such change.
                int realLength = input.length();
                if (realLength >= maxContentLength) {
                    UiHelper.showToastRes(EditQuestionActivity.this, R.string.most_input_length_256);
                    inputLengthView.setTextColor(Color.parseColor("#ff8c32"));
                } else {
                    inputLengthView.setTextColor(Color.parseColor("#333333"));
                }

                inputLengthView.setText(realLength + "/" + maxContentLength);
                updatePublishEnabled();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Recomputed from both fields on every change, so either watcher can enable or disable the
     * button.
     */
    private void updatePublishEnabled() {
        if (TextUtils.isEmpty(contentEdit.getText().toString()) || TextUtils.isEmpty(titleEdit.getText().toString())) {
            publishView.setEnabled(false);
        } else {
            publishView.setEnabled(true);
        }
    }

    /**
     * Line counts of the title at the previous and current change. They detect when the title
     * wraps onto a different number of lines.
     */
    private int lastTitleLineCount = 0;
    private int currentTitleLineCount = 0;
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if(TextUtils.isEmpty(charSequence.toString())){
                hidePopup();
            }else{
                String input = charSequence.toString();
                // The toast shows on every change that leaves the title at 30 characters, the
                // field's maxLength.
                if (input.length() >= 30) {
                    UiHelper.showToastRes(EditQuestionActivity.this, R.string.title_most_input_length_30);
                }
                updatePublishEnabled();
                // Cached for updateSuggestions. It is only updated for non-empty input.
                titleText = input;
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                hidePopup();
                return;
            }
            int lineCount = titleEdit.getLineCount();
            UiLogger.debug(TAG, editable.toString() + " ,lineCount = " + lineCount);

            // When the wrapped line count changes, the title field's height has probably changed,
            // so the popup is dismissed. The fresh request below then lets the show callback place
            // it again under the field.
            currentTitleLineCount = lineCount;
            if (lastTitleLineCount != currentTitleLineCount)  {
                hidePopup();
            }
            if (!TextUtils.isEmpty(editable.toString())) {
                updateSuggestions();
            }
            lastTitleLineCount = lineCount;
        }
    };

    /**
     * Invoked by the popup when it is ready to display. The title is checked again so that a popup
     * arriving after the field was emptied stays hidden.
     */
    private RelatedQuestionPopup.OnShowCallback suggestionCallback = new RelatedQuestionPopup.OnShowCallback() {
        @Override
        public void onShow() {
            if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                showPopup();
            }
        }
    };

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 软键盘弹起时滚动到底部
            if (oldBottom != 0 && bottom != 0)
                if ((oldBottom - bottom) > (DensityUtils.getScreenHeight(EditQuestionActivity.this) * 0.33)) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
        }
    };

    @Override
    protected void initListener() {
        // These six ids must match those unregistered in releaseResources, or this activity stays
        // registered as a listener.
        eventManager.registerEvent(42, this);
        eventManager.registerEvent(41, this);
        eventManager.registerEvent(40, this);
        eventManager.registerEvent(4, this);
        eventManager.registerEvent(2403, this);
        eventManager.registerEvent(2404, this);
    }

    protected void o_() {
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(42, this);
        eventManager.unregisterEvent(41, this);
        eventManager.unregisterEvent(40, this);
        eventManager.unregisterEvent(4, this);
        eventManager.unregisterEvent(2403, this);
        eventManager.unregisterEvent(2404, this);
    }

    @Override
    public void EventNotify(int what, EventParams param) {
        // Events 40, 41 and 42 are handled whatever their busiId. Events 2403 and 2404 are handled
        // only for the id stored by publish().
        if (what == 42) {
            UiHelper.showErrorCode(this, param.arg1);
            // Clearing imageUrl keeps the failed picture out of the content. Displaying the empty
            // URI makes the preview show the empty-URI placeholder.
            imageUrl = "";
            ImageLoader.getInstance().displayImage(imageUrl, imgShow, cachedImageOptions);
            isImageUploading = false;
        } else if (what == 41) {
            String url = (String) param.obj;
            com.dravilix.base.utils.Log.d("20", "图片上传成功Finish Picture id:" + param.busiId + " url:" + url);
            this.imageUrl = url;
            // The flag is cleared only after the URL is stored, so a publish tap afterwards
            // includes the picture.
            isImageUploading = false;
        } else if (what == 40) {
            Bundle bundle = param.getData();
            bundle.getString("file_path");
            float process = bundle.getFloat("progress");
            bundle.getLong("total");
            // Progress arrives as a fraction and is scaled to a percent, so 0.42 becomes 42. It is
            // only logged.
            int percent = (int) (process * 100);
            com.dravilix.base.utils.Log.d("EditQuestionActivity", "Process Picture id:" + param.busiId + " Process :" + percent);
        } else if (what == 2403 && param.busiId == publishBusiId) {
            UiHelper.showToast(this, "发表成功");
            finish();
        } else if (what == 2404 && param.busiId == publishBusiId) {
            UiHelper.showErrorOrDesc(this, "发布失败", param.arg1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aeq_back_iv:
                exitPage();
                break;
            case R.id.aeq_publish:
                // Checked before building content, because until event 41 arrives imageUrl does
                // not yet hold the picture's URL.
                if (isImageUploading) {
                    UiHelper.showToast(this, "图片还未上传完成");
                    return;
                }
                // Content is built before the title check. It is empty only when both the text and
                // imageUrl are empty.
                content = buildContentJson();
                title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    UiHelper.showToast(this, "请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    UiHelper.showToast(this, "请输入补充说明");
                    return;
                }
                publish();
                break;
            case R.id.aeq_fragment_container:
            case R.id.add_img_area:
                hidePopup();
                break;
            case R.id.aeq_add_img:
                pickImage();
                break;
            case R.id.aeq_img_show:
                // imageUri is set only after a picked file passed validation, so an empty value
                // means there is nothing to preview.
                if (TextUtils.isEmpty(imageUri)) {
                    UiHelper.showToast(this, "文件出错");
                    return;
                }
                pictureBrowseFragment = new PictureBrowseDialogFragment();
                pictureBrowseFragment.applyStyle(R.style.TransparencyDialogStyle);
                pictureBrowseFragment.disableBottomBar();
                pictureBrowseFragment.showSinglePicture(imageUri);
                // This activity receives the browser's photo callbacks through its
                // PhotoView.PhotoTapListener implementation.
                pictureBrowseFragment.setLongClickCallback(this);
                pictureBrowseFragment.showIn(this);
                break;
            case R.id.aeq_img_delete:
                // Deleting hides the preview and drops the remote URL, so later publishes carry
                // text only.
                updateImageVisibility(false);
                imageUrl = "";
                break;
        }
    }

    private void updateImageVisibility(boolean imageShow) {
        addImgHintArea.setVisibility(imageShow ? View.GONE : View.VISIBLE);
        addImgShowArea.setVisibility(imageShow ? View.VISIBLE : View.GONE);
    }

    public void pickImage() {
        // Without read permission, the picker launch waits for onRequestPermissionsResult with
        // request code 3. Otherwise the picker starts at once with request code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readPermissionRequestCode);
        } else {
            UiHelper.pickImages(this, pickImageRequestCode, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case readPermissionRequestCode:
                // Exactly one granted result is required, because only one permission was
                // requested.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UiHelper.pickImages(this, pickImageRequestCode, false);
                } else {
                    UiHelper.showToastRes(this, R.string.yf_common_no_work);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UiLogger.debug("20", "resultCode = " + resultCode + "  ,RESULT_OK = " + Activity.RESULT_OK + "  ," + "UCrop.RESULT_ERROR = " + UCrop.RESULT_ERROR);
        // Any OK result switches the picture area to preview mode before the request code is
        // examined.
        if (resultCode == RESULT_OK) {
            updateImageVisibility(true);
            switch (requestCode) {
                case pickImageRequestCode:
                    handleSelectedImages(data);
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable e = UCrop.getError(data);
            if (e != null) {
                final String info = e.getMessage();
                // Only a crop error whose message contains "failed to recognize format" (compared
                // in lower case) produces a toast. Other errors pass silently.
                if (info != null && info.toLowerCase().contains("failed to recognize format")) {
                    UiHelper.showToastRes(this, R.string.yf_my_perform_error_avatar_illegal);
                }
            }
        }
    }

    private void publish() {
        // A user who is not logged in gets no busi started and no publishBusiId change.
        if (!LoginChecker.checkLogin(this))
            return;
        try {
            // A fresh id is stored before sending, so EventNotify can match the result events 2403
            // and 2404 to this request.
            publishBusiId = engineManager.nextBusiId();
            JSONObject[] params = BusiProtocol.newBusiPacket(publishBusiId, 1353);
            // Fields are written into params[1], while params[0] is serialised and handed to
            // startBusi.
            params[1].put("film_id", filmId);
            params[1].put("user_id", userInfoManager.getLoginUserInfo().userId);
            params[1].put("title", title);
            params[1].put("content", content);
            engineManager.startBusi(params[0].toString());
            com.dravilix.base.utils.Log.d(TAG, "Upload img busi id:" + publishBusiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The left button only dismisses the dialog. The right button closes the page without saving.
     */
    private void showQuitConfirm() {
        final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.setHintText(getResources().getString(R.string.quit_without_save));
        dialogFragment.setLeftText(getResources().getString(R.string.no));
        dialogFragment.setRightText(getResources().getString(R.string.yes));
        dialogFragment.setCallback(new ConfirmDialogFragment.DialogCallback() {
            @Override
            public void onLeftClick() {
                dialogFragment.dismiss();
            }

            @Override
            public void onRightClick() {
                finish();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    private void handleSelectedImages(Intent data) {
        addImgHintArea.setVisibility(View.GONE);
        addImgShowArea.setVisibility(View.VISIBLE);
        // Paths come from the "select_result" extra. With a null list nothing is uploaded, but the
        // preview area stays visible.
        ArrayList<String> mResults = data.getStringArrayListExtra("select_result");
        if (mResults == null)
            return;
        // Each valid path gets its own busi id and upload. The preview and imageUri end on the
        // last valid path, while invalid paths only produce a formatted toast.
        for (String result : mResults) {
            if (!BitmapSaver.isValidImage(result)) {
                String info = getResources().getString(R.string.yf_common_img_error);
                info = String.format(info, result);
                UiHelper.showToast(this, info);
                continue;
            }
            BitmapSaver.prepareImage(result);
            int busiId = engineManager.nextBusiId();
            uploadImage(busiId, result);
            setImageUri(result);
            showImage(imgShow, result);
        }

    }

    private void uploadImage(int busiId, String filePath) {
        // Set before the request is built, so publish is blocked from this point until event 41 or
        // 42 arrives.
        isImageUploading = true;
        try {
            // Uploads are requested as type 2, a JPEG MIME type and compression on, using the
            // local file path.
            JSONObject[] params = BusiProtocol.newBusiPacket(busiId, 17);
            params[1].put("upload_type", 2);
            params[1].put("upload_file_path", filePath);
            params[1].put("upload_file_type", MimeTypes.IMAGE_JPEG);
            params[1].put("is_compress", true);
            engineManager.startBusi(params[0].toString());
            com.dravilix.base.utils.Log.d(TAG, "Upload img busi id:" + busiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setImageUri(String uri) {
        this.imageUri = "file://" + uri;
    }

    private void showImage(ImageView image, String uri) {
        // The uncached options make the local file load fresh each time, rather than being served
        // from memory or disk cache.
        ImageLoader.getInstance().displayImage("file://" + uri, image, uncachedImageOptions);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back press is consumed. Repeated key events while the key is held return
        // false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exitPage();
            handled = true;
        }
        return handled;
    }

    private void exitPage() {
        finish();
    }

    /**
     * Builds an array of up to two objects, with text first. For example, text "hi" with imageUrl
     * "u" gives [{"text":"hi"},{"image":"u"}], and text alone gives [{"text":"hi"}]. When both are
     * empty it returns "", which onClick treats as missing content.
     */
    public String buildContentJson() {
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imageUrl))
            return "";
        JSONArray array = new JSONArray();
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject text = new JSONObject();
                text.put("text", content);
                array.put(text);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                JSONObject image = new JSONObject();
                image.put("image", imageUrl);
                array.put(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is released here rather than in releaseResources. The null check covers the
        // case where initView never created it.
        if (suggestionPopup != null)
            suggestionPopup.unregisterEvents();
    }
}
