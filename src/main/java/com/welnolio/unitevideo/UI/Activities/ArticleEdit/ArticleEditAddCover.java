/*
 * Lets the user pick, crop and upload an article cover, then publish the article with it. A picked
 * image passes the storage permission check and is cropped to 16:9. It is uploaded under a fresh
 * busi id held in coverBusiId. The engine reports progress, failure and success as events 40, 42
 * and 41, and success shows the returned URL and enables publish. Publishing posts event 43 with
 * coverUrl, and events 127 to 130 report the result. coverUploaded gates publishing: each upload
 * clears it and showCover sets it.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.MimeTypes;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;
import com.dravilix.base.utils.BitmapSaver;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleEditAddCover extends BaseActivity implements EventListener {

    private static final String TAG = "ArticleEditAddCover";
    private static final int PERMISSION_REQUEST_IMAGE = 0x1315;
    private static final int REQUEST_CODE_PICK_IMAGE = 0x520;
    private static final int PERMISSION_REQUEST_VIDEO = 0x1316;
    private static final int REQUEST_CODE_PICK_VIDEO = 0x521;

    /**
     * Bookkeeping for one picker upload. It is stored in uploadTasks under its busiId so
     * EventNotify can match engine events back to it.
     */
    class UploadTask {

        /**
         * Compressed and plain images differ only by the is_compress flag in the packet; video
         * uses a different busi command.
         */
        static final int UPLOAD_TYPE_COMPRESSED_IMAGE = 1;
        static final int UPLOAD_TYPE_IMAGE = 0;
        static final int UPLOAD_TYPE_VIDEO = 2;
        int busiId;
        String filePath;
        int uploadType;
    }

    private TextView addCoverText;
    private TextView changeCoverText;
    private ImageView backImage;
    private ImageView coverImage;
    private TextView publishText;

    private ArticleInfo articleToEdit;
    /**
     * Defaults to 73 when the intent lacks the extra. Value 80 means an existing article, passed
     * as a Parcelable, is being edited.
     */
    private int editType = 73;
    private EngineApi engine;
    private EventApi eventManager;
    private HashMap<Integer, UploadTask> uploadTasks;
    private RelativeLayout imageContainer;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions localImageOptions;
    /**
     * Busi id of the cropped-cover upload, -1 before any crop. Each new crop replaces it, so
     * events from an earlier crop fall through to the publish branch, which ignores 40 to 42.
     */
    private int coverBusiId = -1;
    private String coverUrl;
    /**
     * Publish gate: set by showCover, cleared at the start of every uploadFile.
     */
    private boolean coverUploaded = false;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aeq_back_iv:
                    finish();
                    return;
                case R.id.aaeac_change_cover_tv:
                case R.id.aaeac_add_cover_tv:
                    ArticleEditAddCover.this.pickCover();
                    return;
                case R.id.aaeac_publish_tv:
                    // Without a shown cover, a toast asks for one instead of publishing.
                    if (ArticleEditAddCover.this.coverUploaded) {
                        ArticleEditAddCover.this.progressDialog.setMessage(ArticleEditAddCover.this.getResources().getString(R.string.yf_article_publish_loading));
                        ArticleEditAddCover.this.progressDialog.show();
                        // The progress dialog stays up until a publish result event (127 to 130)
                        // dismisses it.
                        ArticleEditAddCover.this.eventManager.postEvent(43, EventParams.setEventParams(0, 0, 0, ArticleEditAddCover.this.coverUrl));
                        return;
                    }
                    UiHelper.showToast(ArticleEditAddCover.this, "请先添加封面");
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void initData() {
        this.engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        this.eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        Intent intent = getIntent();
        this.editType = intent.getIntExtra("article_edit_type", 73);
        this.uploadTasks = new HashMap<>();

        if (this.editType == 80) {
            articleToEdit = intent.getParcelableExtra("article_detail_info");
        }

        this.imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray).showImageOnFail(R.drawable.yf_shape_rectange_bg_gray).showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray).
                cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.localImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray).showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray).cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Upload progress, failure and success. These must match the unregister calls in
        // releaseResources so a finished activity stops receiving events.
        eventManager.registerEvent(40, this);
        eventManager.registerEvent(42, this);
        eventManager.registerEvent(41, this);

        // Publish results: 127 and 129 are handled as success, 128 and 130 as failure.
        eventManager.registerEvent(128, this);
        eventManager.registerEvent(127, this);
        eventManager.registerEvent(129, this);
        eventManager.registerEvent(130, this);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(40, this);
        eventManager.unregisterEvent(42, this);
        eventManager.unregisterEvent(41, this);

        eventManager.unregisterEvent(128, this);
        eventManager.unregisterEvent(127, this);
        eventManager.unregisterEvent(129, this);
        eventManager.unregisterEvent(130, this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_article_edit_add_cover);
        String title = getTitle().toString();
        SpannableString styledText = new SpannableString(title);
        // Style 1 is Typeface.BOLD and flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, spanning the
        // whole title.
        styledText.setSpan(new StyleSpan(1), 0, styledText.length(), 33);
        publishText = (TextView) findViewById(R.id.aaeac_publish_tv);
        addCoverText = (TextView) findViewById(R.id.aaeac_add_cover_tv);
        changeCoverText = (TextView) findViewById(R.id.aaeac_change_cover_tv);
        coverImage = (ImageView) findViewById(R.id.aaeac_iv);
        backImage = (ImageView) findViewById(R.id.aeq_back_iv);
        imageContainer = (RelativeLayout) findViewById(R.id.aaeac_img_container);
        adjustCoverHeight();
        publishText.setOnClickListener(clickListener);
        addCoverText.setOnClickListener(clickListener);
        changeCoverText.setOnClickListener(clickListener);
        coverImage.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        // Publish starts disabled; a finished crop upload or edit mode with an article enables it.
        publishText.setEnabled(false);
        if (this.editType == 80) {
            if (this.articleToEdit != null) {
                // showCover also sets coverUploaded, so the existing cover can be published
                // unchanged.
                showCover(this.articleToEdit.cover);
                publishText.setEnabled(true);
                return;
            }
            // With no article in edit mode, the error is logged and shown as a toast, and publish
            // stays disabled.
            UiLogger.error(TAG, "二次编辑 mArticleToBeEdit == null");
            UiHelper.showToast(this, "数据加载异常,请尝试退出编辑页面重新进入");
        }
    }

    private void adjustCoverHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        // The container is 16:9 of the screen width minus 32dp. With a 1080 px screen and 32dp =
        // 96 px: (1080 − 96) × 9 / 16 = 553.5, truncated to 553.
        layoutParams.height = (int) ((((float) (DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 32.0f))) * 9.0f) / 16.0f);
        imageContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListener() {
    }

    protected void onReleaseResources() {
    }

    @Override
    public void EventNotify(int what, EventParams args) {
        // Looked up before branching so picker uploads can be told apart; a coverBusiId match
        // takes precedence.
        UploadTask task = uploadTasks.get(args.busiId);
        // upload of the cropped cover image
        if (args.busiId == this.coverBusiId) {
            switch (what) {
                // Cover upload progress is ignored, and the progress dialog stays shown.
                case 40:
                    return;
                case 42:
                    UiHelper.showErrorRes(this, R.string.yf_common_err_upload_cover, args.arg1);
                    progressDialog.dismiss();
                    return;
                case 41:
                    // On success obj carries the uploaded cover URL.
                    String coverUrl = (String) args.obj;
                    UiHelper.showToastRes(this, R.string.yf_article_cover_upload_ok);
                    progressDialog.dismiss();
                    showCover(coverUrl);
                    publishText.setEnabled(true);
                    return;
                default:
                    return;
            }
        } else if (task != null) {
            // uploads started from the multi-select picker
            switch (what) {
                case 40:
                    String filepath = args.getData().getString("file_path");
                    // progress is a fraction, so 0.42 becomes 42 percent; the value is only
                    // logged.
                    float process = args.getData().getFloat("progress");
                    long total = args.getData().getLong("total");
                    int percent = (int) (100.0f * process);
                    UiLogger.debug(TAG, "Process Picture id:" + args.busiId + " Process :" + percent);
                    return;
                case 42:
                    // A failed task stays in uploadTasks.
                    UiHelper.showErrorCode(this, args.arg1);
                    return;
                case 41:
                    String url = (String) args.obj;
                    UiLogger.debug(TAG, "Finish Picture id:" + args.busiId + " url:" + url);
                    // Removed on success. Each finished picker upload replaces the shown cover, so
                    // with several uploads the last to finish wins.
                    uploadTasks.remove(Integer.valueOf(args.busiId));
                    showCover(url);
                    return;
                default:
                    return;
            }
        } else {//发布相关协议
            // Events whose busiId matches no upload land here; this switch ignores 40 to 42.
            switch (what) {
                case 127:
                    UiHelper.showToastRes(this, R.string.yf_common_publish_article_ok);
                    progressDialog.dismiss();
                    finish();
                    break;
                case 128:
                    UiHelper.showErrorRes(this, R.string.yf_common_err_publish_article, args.arg1);
                    progressDialog.dismiss();
                    break;
                case 129:
                    UiHelper.showToastRes(this, R.string.yf_common_publish_article_ok);
                    progressDialog.dismiss();
                    finish();
                    break;
                case 130:
                    UiHelper.showToast(this, "发表文章失败");
                    progressDialog.dismiss();
                    break;
            }
        }
    }

    private void showCover(String coverUrl) {
        // Stores the URL that publish will send and swaps the add prompt for the change prompt.
        this.coverUrl = coverUrl;
        this.addCoverText.setVisibility(View.GONE);
        this.changeCoverText.setVisibility(View.VISIBLE);
        loadCover(this.coverImage, coverUrl);
        coverUploaded = true;
    }

    private void loadCover(final ImageView imageView, String imgUrl) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView, imageOptions);
    }

    private void loadLocalCover(final ImageView imageView, String imgPath) {
        ImageLoader.getInstance().displayImage("file://" + imgPath, imageView, localImageOptions);
    }

    private void pickCover() {
        checkPermissionAndPick(PERMISSION_REQUEST_IMAGE);
    }

    public void checkPermissionAndPick(int type) {
        // The permission request code is the type itself, so onRequestPermissionsResult can resume
        // the matching pick.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, type);
        } else if (type == PERMISSION_REQUEST_IMAGE) {
            // Both types call pickImages with false. They differ only in request code, which
            // decides whether onActivityResult crops one image or uploads every selected one.
            UiHelper.pickImages(this, REQUEST_CODE_PICK_IMAGE, false);
        } else if (type == PERMISSION_REQUEST_VIDEO) {
            UiHelper.pickImages(this, REQUEST_CODE_PICK_VIDEO, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_IMAGE:
                // Exactly one permission is requested, so exactly one granted result is required;
                // otherwise a toast is shown.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UiHelper.pickImages(this, REQUEST_CODE_PICK_IMAGE, false);
                    return;
                } else {
                    UiHelper.showToastRes(this, R.string.yf_common_no_work);
                    return;
                }
            case PERMISSION_REQUEST_VIDEO:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UiHelper.pickImages(this, REQUEST_CODE_PICK_VIDEO, false);
                    return;
                } else {
                    UiHelper.showToastRes(this, R.string.yf_common_no_work);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                handlePickResult(data);
            } else if (requestCode == REQUEST_CODE_PICK_VIDEO) {
                handleMultiSelect(data);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Only a format-recognition error gets a toast; other crop errors are silent.
            Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                String errorInfo = cropError.getMessage();
                if (errorInfo != null && errorInfo.toLowerCase().contains("failed to recognize format")) {
                    UiHelper.showToastRes(this, R.string.yf_my_perform_error_avatar_illegal);
                }
            }
        } else if (resultCode == 99) {
            // A result code of 99 reopens the picker.
            pickCover();
        }
    }

    private void handlePickResult(Intent data) {
        // Uses the first selected path. The list must hold at least one entry, or get(0) throws.
        startCrop(Uri.fromFile(new java.io.File(data.getStringArrayListExtra("select_result").get(0))));
    }

    private void startCrop(@NonNull Uri uri) {
        UiHelper.startCrop16x9(this, uri);
    }

    private void handleMultiSelect(Intent data) {
        ArrayList<String> mResults = data.getStringArrayListExtra("select_result");
        if (mResults != null) {
            for (String result : mResults) {
                // Non-image paths are skipped, with a toast that has the path formatted into its
                // message.
                if (BitmapSaver.isImageFile(result)) {
                    BitmapSaver.compressImage(result);
                    // The value from nextBusiId becomes the busiId that keys this upload and
                    // its events.
                    int busiId = this.engine.nextBusiId();
                    UploadTask mUploadTask = new UploadTask();
                    mUploadTask.busiId = busiId;
                    mUploadTask.uploadType = UploadTask.UPLOAD_TYPE_COMPRESSED_IMAGE;
                    mUploadTask.filePath = result;
                    // Stored before the upload starts, so every event for this id can find the
                    // task.
                    this.uploadTasks.put(Integer.valueOf(busiId), mUploadTask);
                    uploadFile(busiId, UploadTask.UPLOAD_TYPE_COMPRESSED_IMAGE, result);
                } else {
                    String info = getResources().getString(R.string.yf_common_img_error);
                    info = String.format(info, new Object[]{result});
                    UiHelper.showToast(this, info);
                }
            }
        }
    }

    private void uploadFile(int busiId, int uploadType, String filePath) {
        // Cleared before the packet is built, so publish stays blocked while this upload runs, and
        // also if building the packet throws.
        this.coverUploaded = false;
        if (uploadType == UploadTask.UPLOAD_TYPE_COMPRESSED_IMAGE || uploadType == UploadTask.UPLOAD_TYPE_IMAGE) {
            try {
                // Image uploads use busi command 17 with JPEG type. The fields are put into
                // jsonObject[1], and jsonObject[0] is sent to the engine as a string.
                JSONObject[] jsonObject = BusiProtocol.newBusiPacket(busiId, 17);
                jsonObject[1].put("upload_type", 2);
                jsonObject[1].put("upload_file_path", filePath);
                jsonObject[1].put("upload_file_type", MimeTypes.IMAGE_JPEG);
                if (uploadType == UploadTask.UPLOAD_TYPE_COMPRESSED_IMAGE) {
                    jsonObject[1].put("is_compress", true);
                }
                this.engine.startBusi(jsonObject[0].toString());
                Log.d(TAG, "Upload img busi id:" + busiId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (uploadType == UploadTask.UPLOAD_TYPE_VIDEO) {
            try {
                // Video uploads use busi command 130 and carry only the file path.
                JSONObject[] jsonObject = BusiProtocol.newBusiPacket(busiId, 130);
                jsonObject[1].put("file_path", filePath);
                this.engine.startBusi(jsonObject[0].toString());
                Log.d(TAG, "Upload video busi id:" + busiId);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    public void checkUploadTask(int id) {
        UploadTask task = this.uploadTasks.get(id);
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        // A null output uploads nothing and leaves the publish state unchanged.
        if (resultUri != null) {
            String path = FileUtils.getPath(this, resultUri);
            UiLogger.debug("23", "handleCropResult path:" + path);
            publishText.setEnabled(false);
            // A fresh id for each crop. Replacing coverBusiId makes EventNotify treat only this
            // upload as the cover.
            this.coverBusiId = engine.nextBusiId();
            // The cropped file is uploaded as a plain image, without is_compress.
            uploadFile(coverBusiId, UploadTask.UPLOAD_TYPE_IMAGE, path);
            progressDialog.setMessage(getResources().getString(R.string.yf_common_upload_cover));
            // Dismissed by event 41 or 42 for this busi id.
            progressDialog.show();
        }
    }
}
