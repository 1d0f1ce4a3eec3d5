/*
 * Runs a rich-text article editor screen. It loads a web-based editor and fills it from a stored
 * draft or a passed article. It uploads images, video and a cover through the engine, inserts film
 * cards, and saves, autosaves, publishes or updates the article. Almost every operation is
 * asynchronous: a busi packet goes to engineManager.startBusi, its busi id is kept in a field or
 * in uploadTasks, and EventNotify later matches the reply by event id and busi id. Save, exit,
 * next step and publish all set pendingAction and call requestEditorContent; the editor's answers
 * come back as events, and the title event runs handleSaveOrPublish with whatever fields have been
 * collected.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.MimeTypes;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.Article.DraftsInfo;
import com.welnolio.unitevideo.Data.Article.DraftsService;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.Dialog.SimplePromptDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;
import com.dravilix.base.utils.BitmapSaver;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.KeyboardUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the EventListener for engine replies, as the RichEditor initial-load listener, and as
 * the EditorCallback that receives the editor's asynchronous answers and user actions such as
 * cover selection and upload retry.
 */
public class ArticleEditActivity extends BaseActivity implements EventListener, RichEditor
        .AfterInitialLoadListener, jp.wasabeef.richeditor.EditorCallback {
    private String logTag = "RICHEDIT_ACTIVITY";
    /**
     * Page loaded into the RichEditor in initView; onAfterInitialLoad runs once this load
     * finishes.
     */
    private static final String EDITOR_URL = "file:///android_asset/editor.html";

    private RichEditor editor;
    private String title;
    /**
     * Latest article body. Both the editor's text change listener and event 506 set it;
     * refreshNextButton, handleSaveOrPublish and the outgoing packets read it.
     */
    private String content;
    /**
     * Last state string delivered by event 501; onPublishStateChanged acts only on "2" and "3".
     */
    private String uploadState;

    /**
     * Image and video uploads keyed by busi id that have not yet succeeded. An entry is added when
     * an upload starts and removed by the success events 41 and 70, so a failed upload stays here
     * for onRetry and makes onUploadIdsChanged report a failure. Cover uploads are never put here.
     */
    private HashMap<Integer, UploadTask> uploadTasks;
    private EngineApi engineManager;
    private EventApi eventManager;
    private DraftsService articleDrafts;
    private View rootView;
    private ImageView filmListIcon;
    private TextView nextButton;
    private ArticleRetPromptPopup exitConfirmDialog;
    private PromptDialog discardDialog;
    private SimplePromptDialog tipDialog;

    private String summary;

    /**
     * Queue of image paths waiting to upload; uploadNextImage removes each path once it has been
     * handled.
     */
    private ArrayList<String> selectedImages;
    /**
     * Films returned by the most recent film picker result; onFilmsPicked builds editor cards from
     * it.
     */
    private ArrayList<FilmInfo> pickedFilms = new ArrayList<FilmInfo>();

    /**
     * Request codes for startActivityForResult; startMediaPick also passes PICK_ALBUM and
     * PICK_CAMERA as permission request codes, so onRequestPermissionsResult can resume the same
     * pick.
     */
    private final int PICK_ALBUM = 1;
    private final int PICK_CAMERA = 2;
    private final int PICK_VIDEO = 3;
    private final int PICK_FILM = 4;

    /**
     * Values of pendingAction, which tells handleSaveOrPublish what to finish once the editor's
     * title answer arrives.
     */
    private final int ACTION_EXIT = 1;
    private final int ACTION_SAVE_AND_EXIT = 2;
    private final int ACTION_PUBLISH = 3;
    private final int ACTION_AUTOSAVE = 4;
    private final int ACTION_NEXT_STEP = 5;

    /**
     * Busi id of the running cover upload. EventNotify checks it before the uploadTasks lookup, so
     * cover replies never reach the image and video handlers.
     */
    private int coverBusiId = -1;
    private ArticleCoverDialogFragment coverDialog;

    /**
     * Set to PICK_ALBUM when the cover picker starts; onCropResult uploads the cropped file as a
     * cover only in that mode.
     */
    private int pickMode;
    /**
     * Action that the next title event completes. Each request path sets it just before
     * requestEditorContent, so a later request replaces an earlier one.
     */
    private int pendingAction;
    /**
     * True while any upload id the editor reports still has an entry in uploadTasks. Save, next
     * step, publish and autosave refuse to continue while it is set, and onUploadIdsChanged
     * recomputes it on every event 500.
     */
    private boolean hasUploadFailure = true;

    private String cover;
    /**
     * -1 means no stored draft yet. saveDraft sends it as the id, an autosave reply replaces it
     * with arg1, and deleteDraft does nothing while it is -1.
     */
    private int draftId = -1;
    /**
     * Busi id of the repeating timer, -1 while stopped; event 4 triggers an autosave only when its
     * busi id equals this value.
     */
    private int timerBusiId = -1;
    /**
     * Busi id of the film pack sync request; only an event 3050 carrying this id is accepted as
     * the film list.
     */
    private static int loadBusiId = -1;
    /**
     * Path currently handled by uploadImages; uploadNextImage removes it from the queue by value.
     */
    private String currentImagePath;
    private final int ROLE_WRITER = 0x01;
    private final int ROLE_EDITOR = 0x02;
    /**
     * Cleared in onPause and set in onResume; timer ticks autosave only while it is true.
     */
    private boolean isResumed = true;
    private FilmListDialogFragment filmListDialog;
    /**
     * FilmInfo objects shown in the film list dialog and counted against MAX_RELATE_FILMS.
     * removeUnrelatedFilms prunes it to the ids the editor reports.
     */
    private ArrayList<FilmInfo> relatedFilms = new ArrayList<FilmInfo>();
    /**
     * Film ids the editor reports as present in the article, rebuilt on each event 504. They are
     * sent to the film picker and in the publish and update packets.
     */
    private ArrayList<String> relateFilmIds;
    public final int MAX_RELATE_FILMS = 15;
    /**
     * 73 is the default and follows the draft path; 80 uses articleInfo and the update path. Any
     * other value read from the intent makes back and close do nothing.
     */
    private int editType = 73;
    /**
     * True from syncFilmPack until event 3050 or 3051 arrives; isBusyUploading blocks film and
     * image picking while it is set.
     */
    private       boolean     isSyncingFilmPack = false;
    /**
     * Busi id from loadArticle; events 136 and 137 are ignored unless their busi id matches it.
     */
    private int articleLoadBusiId = -1;

    private ArticleInfo articleInfo;

    /**
     * True while the image queue is being uploaded; isBusyUploading reads it and uploadNextImage
     * or the success handler clears it.
     */
    private boolean isImageUploading = false;

    /**
     * Looks up the engine, event and drafts plugins, subscribes to every event EventNotify
     * handles, and reads the launch extras. The list of event ids must stay identical to the one
     * in releaseResources so no registration is left behind.
     */
    @Override
    protected void initData() {
        uploadTasks = new HashMap<Integer, UploadTask>();
        relateFilmIds = new ArrayList<String>();
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        articleDrafts = (DraftsService) FilmtalentApplication.queryPlugin("ARTICLE_DRAFTS");

        eventManager.registerEvent(40, this);
        eventManager.registerEvent(42, this);
        eventManager.registerEvent(41, this);
        eventManager.registerEvent(72, this);
        eventManager.registerEvent(70, this);
        eventManager.registerEvent(71, this);
        eventManager.registerEvent(73, this);
        eventManager.registerEvent(125, this);
        eventManager.registerEvent(126, this);
        eventManager.registerEvent(500, this);
        eventManager.registerEvent(504, this);
        eventManager.registerEvent(501, this);
        eventManager.registerEvent(502, this);
        eventManager.registerEvent(503, this);
        eventManager.registerEvent(505, this);
        eventManager.registerEvent(506, this);
        eventManager.registerEvent(128, this);
        eventManager.registerEvent(127, this);
        eventManager.registerEvent(129, this);
        eventManager.registerEvent(130, this);
        eventManager.registerEvent(1750, this);
        eventManager.registerEvent(1751, this);
        eventManager.registerEvent(3050, this);
        eventManager.registerEvent(3051, this);
        eventManager.registerEvent(4, this);
        eventManager.registerEvent(43, this);
        eventManager.registerEvent(136, this);
        eventManager.registerEvent(137, this);

        // The extra keys, including the spelling of the draft id key, must match what the
        // launching screen puts into the intent.
        draftId = getIntent().getIntExtra("artilce_draft_id", -1);
        articleInfo = getIntent().getParcelableExtra("article_detail_info");
        editType = getIntent().getIntExtra("article_edit_type", 73);
        // For editType 80 the article is fetched again when any of title, content or cover is
        // empty. The film pack is always synced, so event 3050 can fill relatedFilms; until then
        // isSyncingFilmPack blocks picking.
        if (editType == 80 && articleInfo != null) {
            if (TextUtils.isEmpty(articleInfo.title) || TextUtils.isEmpty(articleInfo.content)
                    || TextUtils.isEmpty(articleInfo.cover)) {
                loadArticle(articleInfo.id);
            }
            syncFilmPack(1, articleInfo.id);
        }
    }

    /**
     * Stops the autosave timer before releasing the editor, so no further tick asks a released
     * editor for content. It then removes exactly the registrations made in initData.
     */
    @Override
    protected void releaseResources() {
        stopTimer();
        editor.release();
        eventManager.unregisterEvent(40, this);
        eventManager.unregisterEvent(42, this);
        eventManager.unregisterEvent(41, this);
        eventManager.unregisterEvent(72, this);
        eventManager.unregisterEvent(70, this);
        eventManager.unregisterEvent(71, this);
        eventManager.unregisterEvent(73, this);
        eventManager.unregisterEvent(125, this);
        eventManager.unregisterEvent(126, this);
        eventManager.unregisterEvent(500, this);
        eventManager.unregisterEvent(504, this);
        eventManager.unregisterEvent(501, this);
        eventManager.unregisterEvent(502, this);
        eventManager.unregisterEvent(503, this);
        eventManager.unregisterEvent(505, this);
        eventManager.unregisterEvent(506, this);
        eventManager.unregisterEvent(128, this);
        eventManager.unregisterEvent(127, this);
        eventManager.unregisterEvent(129, this);
        eventManager.unregisterEvent(130, this);
        eventManager.unregisterEvent(1750, this);
        eventManager.unregisterEvent(1751, this);
        eventManager.unregisterEvent(3050, this);
        eventManager.unregisterEvent(3051, this);
        eventManager.unregisterEvent(4, this);
        eventManager.unregisterEvent(43, this);
        eventManager.unregisterEvent(136, this);
        eventManager.unregisterEvent(137, this);
    }

    /**
     * Builds the views and dialogs. initListener calls setCallback on exitConfirmDialog,
     * discardDialog and coverDialog, so initView has to run before it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_richedit);
        rootView = findView(R.id.ll_richedit_root);
        // The layout listener shows or hides the film list icon as the soft keyboard opens and
        // closes.
        rootView.addOnLayoutChangeListener(this.layoutChangeListener);
        filmListIcon = (ImageView) findView(R.id.film_list_iv);
        // Starts hidden; refreshFilmListIcon and the layout listener show it once relatedFilms has
        // entries.
        filmListIcon.setVisibility(View.GONE);
        filmListDialog = new FilmListDialogFragment();
        filmListDialog.setCallback(new FilmListDialogFragment.FilmListCallback() {
            @Override
            public void onDeleteClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Removing a film refreshes the dialog, drops its card from the article by fid,
                // and hides the icon when the list becomes empty.
                relatedFilms.remove(data);
                filmListDialog.setFilms(relatedFilms);
                UiHelper.showToast(ArticleEditActivity.this, "已移除");
                editor.removeFilm("" + data.fid);
                refreshFilmListIcon();
            }

            @Override
            public void onFilmClick(String fid) {

            }
        });
        editor = (RichEditor) findView(R.id.add_material_editor);
        // When this load completes, onAfterInitialLoad fills the editor and starts the autosave
        // timer.
        editor.loadEditor(this, this, EDITOR_URL);
        editor.setOnInitialLoadListener(this);
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

            @Override
            public void onTextChange(String text) {
                // Keeps content current while the user types, so the next button reacts without
                // waiting for a content request.
                content = text;
                refreshNextButton();
            }
        });
        // Both insert buttons stay disabled until event 501 delivers "3"; a later "2" disables
        // them again.
        findView(R.id.add_materials_action_video).setEnabled(false);
        findView(R.id.add_materials_action_img).setEnabled(false);
        exitConfirmDialog = new ArticleRetPromptPopup(this);
        discardDialog = new PromptDialog(this);
        tipDialog = new SimplePromptDialog(this);
        coverDialog = new ArticleCoverDialogFragment();

        filmListIcon.setOnClickListener(clickListener);

    }

    /**
     * Attaches click handlers and the dialog callbacks. The next button starts disabled until
     * refreshNextButton sees both a title and content.
     */
    @Override
    protected void initListener() {
        findView(R.id.add_materials_action_video).setOnClickListener(clickListener);
        findView(R.id.add_materials_action_img).setOnClickListener(clickListener);
        findView(R.id.img_btn_close).setOnClickListener(clickListener);
        nextButton = (TextView) findView(R.id.tv_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(clickListener);
        // Clearing deletes the draft and finishes at once; saving goes through
        // ACTION_SAVE_AND_EXIT, which finishes only in onDraftSaved.
        exitConfirmDialog.setCallback(new ArticleRetPromptPopup.ActionCallback() {
            @Override
            public void onClearAndExit() {
                deleteDraft();
                if (filmListDialog != null)
                    filmListDialog.unregisterEvents();
                finish();
            }

            @Override
            public void onSave() {
                pendingAction = ACTION_SAVE_AND_EXIT;
                requestEditorContent();
            }

            @Override
            public void onCancel() {

            }
        });
        discardDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                deleteDraft();
                if (filmListDialog != null)
                    filmListDialog.unregisterEvents();
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        // Picking a cover starts the album, crop and cover upload flow, and publish runs the
        // ACTION_PUBLISH checks in handleSaveOrPublish.
        coverDialog.setCallback(new ArticleCoverDialogFragment.CoverCallback() {
            @Override
            public void onAddCover() {
                onArticleBgSelect();
            }

            @Override
            public void onPublish() {
                requestPublish();
            }
        });
    }

    /**
     * Returns true and shows a toast while a film pack sync or an image upload is in progress; the
     * film and image buttons then start nothing. The sync check comes first, so only its toast
     * appears when both are busy.
     */
    private boolean isBusyUploading() {
        if (isSyncingFilmPack) {
            UiHelper.showToast(ArticleEditActivity.this, "影片包数据还未同步完成，请稍后再操作");
            return true;
        } else if (isImageUploading) {
            UiHelper.showToast(ArticleEditActivity.this, "当前图片还未上传完成，请稍后再操作");
            return true;
        }
        return false;
    }

    /**
     * "No" deletes the draft and closes the screen. "Yes" saves through the ACTION_SAVE_AND_EXIT path
     * and closes once event 1750 confirms the save.
     */
    private void showExitConfirm() {
        // Each call builds a new dialog fragment, so nothing from an earlier prompt is reused.
        final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setHintText("是否保存草稿？");
        confirmDialogFragment.setLeftText("否");
        confirmDialogFragment.setRightText("是");
        confirmDialogFragment.setCallback(new ConfirmDialogFragment.DialogCallback() {
            @Override
            public void onLeftClick() {
                deleteDraft();
                if (filmListDialog != null)
                    filmListDialog.unregisterEvents();
                confirmDialogFragment.dismiss();
                finish();
            }

            @Override
            public void onRightClick() {
                // If an upload is still pending, handleSaveOrPublish shows a tip instead of
                // saving, and the screen stays open.
                if (filmListDialog != null)
                    filmListDialog.unregisterEvents();
                pendingAction = ACTION_SAVE_AND_EXIT;
                requestEditorContent();
                confirmDialogFragment.dismiss();
            }
        });
        confirmDialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Hides the keyboard and requests the content under ACTION_EXIT. handleSaveOrPublish then
     * closes an empty article without asking or shows showExitConfirm; a save happens only if the
     * user picks it there.
     */
    private void exitAndSaveDraft() {
        pendingAction = ACTION_EXIT;
        KeyboardUtils.hideSoftKeyboard(editor, this);
        requestEditorContent();
    }

    /**
     * Under ACTION_NEXT_STEP, openAddCoverPage runs only with no pending upload, a title and
     * content.
     */
    private void goNextStep() {
        pendingAction = ACTION_NEXT_STEP;
        requestEditorContent();
    }

    /**
     * Called from the cover dialog. handleSaveOrPublish checks uploads, cover, title and content,
     * and resets the dialog's publish button after any failed check.
     */
    protected void requestPublish() {
        pendingAction = ACTION_PUBLISH;
        requestEditorContent();
    }

    /**
     * Same branches as the close button; any editType other than 73 or 80 leaves back with no
     * effect.
     */
    @Override
    public void onBackPressed() {
        if (editType == 73) {
            exitAndSaveDraft();
        } else if (editType == 80) {
            showExitConfirm();
        }
    }

    /**
     * Compares the root view's old and new bottom. Example on a 1920 pixel tall screen: the
     * threshold is 633.6, so a bottom moving from 1800 to 1000 (a drop of 800) hides the icon. A
     * layout with either bottom at zero never hides it.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            UiLogger.info("22", "oldBottom = " + oldBottom + ",  bottom = " + bottom);
            // Hide the film list icon while the soft keyboard takes up the screen
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > (DensityUtils.getScreenHeight(ArticleEditActivity.this) * 0.33)) {
                filmListIcon.setVisibility(View.GONE);
            } else {
                // Requiring oldBottom != bottom keeps layout passes that do not change height from
                // showing the icon.
                if (relatedFilms.size() > 0 && oldBottom != bottom) {
                    filmListIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * One listener serves every clickable view, switching on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_btn_close:
                    if (editType == 73) {
                        exitAndSaveDraft();
                    } else if (editType == 80) {
                        showExitConfirm();
                    }
                    break;
                case R.id.tv_next:
                    goNextStep();
                    break;
                case R.id.film_list_iv:
                    // The dialog is shown first, then set to hide check boxes and loaded with
                    // relatedFilms, which the delete callback edits.
                    filmListDialog.show(getSupportFragmentManager(), "");
                    filmListDialog.setCheckBoxVisibility(false, true);
                    filmListDialog.setFilms(relatedFilms);
                    break;
                case R.id.add_materials_action_video:
                    if (!isBusyUploading()) {
                        // The picker receives the cap and the ids already in the article; its
                        // result returns under PICK_FILM to onFilmsPicked.
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common" +
                                ".SearchSelectFilmActivity.SearchResultActivity");
                        intent.putExtra("max_relate_film_num", MAX_RELATE_FILMS);
                        intent.putStringArrayListExtra("now_relate_film_num", relateFilmIds);
                        Router.getInstance().startActivityForResult(ArticleEditActivity.this, intent,
                                PICK_FILM);
                    }
                    break;
                case R.id.add_materials_action_img:
                    if (!isBusyUploading()) {
                        // The image button requests PICK_CAMERA, which startMediaPick turns into
                        // pickImages(true), the multi-select image picker.
                        startMediaPick(PICK_CAMERA);
                    }
                    break;
            }
        }
    };


    /**
     * Each editor answer is reposted through eventManager instead of being handled here, so every
     * state change runs in EventNotify. Upload ids arrive as one comma-separated string.
     */
    @Override
    public void onResourcesIds(String Ids) {
        EventParams eventParams = new EventParams();
        eventParams.obj = Ids;
        eventManager.postEvent(500, eventParams);
    }

    /**
     * Relate film ids also arrive as a comma-separated string; event 504 rebuilds relateFilmIds
     * from it.
     */
    @Override
    public void onRelateFilmIds(String ids) {
        UiLogger.verbose("22", "setRelateFilmIds  :" + ids);
        EventParams eventParams = new EventParams();
        eventParams.obj = ids;
        eventManager.postEvent(504, eventParams);
    }

    /**
     * The value reaches onPublishStateChanged through event 501.
     */
    @Override
    public void onFocus(String focusId) {
        EventParams eventParams = new EventParams();
        eventParams.obj = focusId;
        eventManager.postEvent(501, eventParams);
    }

    /**
     * Event 502 is the one that completes pendingAction in handleSaveOrPublish.
     */
    @Override
    public void onTitle(String title) {
        EventParams eventParams = new EventParams();
        eventParams.obj = title;
        eventManager.postEvent(502, eventParams);
    }

    /**
     * Stored by onCoverChanged through event 503.
     */
    @Override
    public void onCover(String url) {
        EventParams eventParams = new EventParams();
        eventParams.obj = url;
        eventManager.postEvent(503, eventParams);
    }

    /**
     * Summary is not checked anywhere; it is only forwarded in packets and to the cover page.
     */
    @Override
    public void onSummary(String summary) {
        EventParams eventParams = new EventParams();
        eventParams.obj = summary;
        eventManager.postEvent(505, eventParams);
    }

    /**
     * Event 506 updates content and the next button.
     */
    @Override
    public void onContent(String content) {
        EventParams eventParams = new EventParams();
        eventParams.obj = content;
        eventManager.postEvent(506, eventParams);
    }

    @Override
    public void onContentJson(String content) {

    }

    /**
     * Live title edits only refresh the next button; unlike event 502, they never run
     * handleSaveOrPublish.
     */
    @Override
    public void onTitleChanged(String title) {

        this.title = title;
        refreshNextButton();
    }

    /**
     * The next button needs both a title and content. Title comes from onTitleChanged(String) and content from the text
     * change listener or event 506.
     */
    private void refreshNextButton() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Routes by busi id first: the cover upload, then uploads still in uploadTasks, then
     * everything else, where most branches test the event id alone. Because the task lookup comes
     * first, an upload event arriving after its task was removed falls into the last group, which
     * has no branch for those ids.
     */
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        UploadTask uploadFailt = uploadTasks.get(eventParams.busiId);
        if (eventParams.busiId == coverBusiId) {
            // Cover progress is ignored. Failure and success both close the progress dialog, and
            // success gives the url to coverDialog for display and publishing.
            if (eventId != 40) {
                if (eventId == 42) {
                    UiHelper.showErrorRes(ArticleEditActivity.this, R.string.yf_common_err_upload_cover, eventParams.arg1);
                    progressDialog.dismiss();
                } else if (eventId == 41) {
                    String fileUrl = (String) eventParams.obj;
                    coverDialog.setImgUrl(fileUrl);
                    UiHelper.showToastRes(this, R.string.yf_article_cover_upload_ok);
                    progressDialog.dismiss();
                }
            }
        } else {
            if (uploadFailt != null) {
                if (eventId == 40) {
                    String path = eventParams.getData().getString("file_path");
                    float progress = eventParams.getData().getFloat("progress");
                    eventParams.getData().getLong("total");
                    // Progress is a fraction: 0.425 becomes 42, because the cast truncates.
                    int percent = (int) (progress * 100);
                    UiLogger.debug(logTag, "Process Picture id:" + eventParams.busiId + " Process"
                            + " :" + percent);
                    // The editor finds the placeholder by busi id, the same id uploadImages used
                    // when inserting it at 0%.
                    editor.updateImage("" + eventParams.busiId, percent + "%", path, false, 0);
                } else if (eventId == 42) {
                    UiHelper.showErrorCode(ArticleEditActivity.this, eventParams.arg1);
                    editor.imageUploadFailed("" + eventParams.busiId);
                } else if (eventId == 41) {
                    String url = (String) eventParams.obj;
                    UiLogger.debug(logTag, "Finish Picture id:" + eventParams.busiId + " url:" + url);
                    editor.updateImage("" + eventParams.busiId, "100%", url, true, 0);
                    // Removing the task marks this id as done for onUploadIdsChanged. Starting the
                    // next queued image here makes images upload one at a time.
                    uploadTasks.remove(eventParams.busiId);

                    // With no queue the upload flag is cleared here; otherwise uploadNextImage
                    // clears it once the queue is empty.
                    if (selectedImages != null) {
                        uploadNextImage(selectedImages);
                    } else {
                        isImageUploading = false;
                    }
                } else if (eventId == 72) {
                    // Video progress is only logged; the editor is not updated.
                    float progress = eventParams.getData().getFloat("max_file_progress");
                    int percent = (int) (progress * 100);
                    UiLogger.debug(logTag, "Process video id:" + eventParams.busiId + "Process:" +
                            percent);
                } else if (eventId == 71) {
                    UiHelper.showErrorCode(ArticleEditActivity.this, eventParams.arg1);
                    editor.videoUploadFailed("" + eventParams.busiId);
                } else if (eventId == 70) {
                    String html = (String) eventParams.obj;
                    UiLogger.debug(logTag, "Finish video id:" + eventParams.busiId);
                    // Replaces the video placeholder with the returned html and drops the task, as
                    // the image success branch does.
                    editor.updateVideo("" + eventParams.busiId, html, "", true);
                    uploadTasks.remove(eventParams.busiId);
                } else if (eventId == 73) {
                    String previewUrl = (String) eventParams.obj;
                    // Shows the task's local path with the preview url, passing false where the
                    // success branch passes true.
                    editor.updateVideo("" + eventParams.busiId, uploadFailt.filePath, previewUrl, false);
                }
            } else {
                // Events with no upload task.
                if (eventId == 125) {
                    UiHelper.showToastRes(this, R.string.yf_article_third_copy_ok);
                    ArticleInfo articleInfo = (ArticleInfo) eventParams.obj;
                    // Inserts the body of the article fetched by copyThirdPartyHtml at the
                    // editor's current position.
                    editor.insertHtml(articleInfo.content);
                    progressDialog.dismiss();
                } else if (eventId == 126) {
                    UiHelper.showErrorCode(ArticleEditActivity.this, eventParams.arg1);
                    progressDialog.dismiss();
                } else if (eventId == 500) {
                    onUploadIdsChanged(eventParams);
                } else if (eventId == 504) {
                    onRelateIdsChanged(eventParams);
                } else if (eventId == 501) {
                    onPublishStateChanged(eventParams);
                } else if (eventId == 502) {
                    onTitleChanged(eventParams);
                } else if (eventId == 503) {
                    onCoverChanged(eventParams);
                } else if (eventId == 505) {
                    onSummaryChanged(eventParams);
                } else if (eventId == 506) {
                    onContentChanged(eventParams);
                } else if (eventId == 127) {
                    // Success closes the screen after deleting the local draft, since the article
                    // no longer needs it.
                    coverDialog.resetPublishButton(true);
                    UiHelper.showToastRes(this, R.string.yf_common_publish_article_ok);
                    progressDialog.dismiss();
                    deleteDraft();
                    if (filmListDialog != null)
                        filmListDialog.unregisterEvents();
                    finish();
                } else if (eventId == 128) {
                    coverDialog.resetPublishButton(false);
                    UiHelper.showErrorRes(ArticleEditActivity.this, R.string.yf_common_err_publish_article, eventParams.arg1);
                    progressDialog.dismiss();
                } else if (eventId == 1750) {
                    onDraftSaved(eventParams);
                } else if (eventId == 1751) {

                    UiHelper.showErrorRes(ArticleEditActivity.this, R.string.yf_article_save_failt, eventParams.arg1);
                    progressDialog.dismiss();
                } else if (eventId == 4 && timerBusiId == eventParams.busiId) {
                    autoSaveIfNeeded();
                }    else if (eventId == 3050 &&
                        (eventParams.busiId == loadBusiId)) {
                    isSyncingFilmPack = false;
                    onFilmListReceived(eventParams);
                } else if (eventId == 3051) {
                    isSyncingFilmPack = false;
                    UiHelper.showToast(ArticleEditActivity.this,"同步影片包数据失败");
                } else if (eventId == 43) {
                    // Event 43 supplies a cover and publishes at once through startPublish,
                    // without the checks handleSaveOrPublish applies.
                    cover = (String) eventParams.obj;
                    startPublish();
                } else if (eventId == 129) {
                    UiHelper.showToastRes(this, R.string.yf_common_publish_article_ok);
                    progressDialog.dismiss();
                    deleteDraft();
                    if (filmListDialog != null)
                        filmListDialog.unregisterEvents();
                    finish();
                } else if (eventId == 130) {
                    coverDialog.resetPublishButton(false);
                    UiHelper.showToast(ArticleEditActivity.this,"发表文章失败");
                    progressDialog.dismiss();
                } else if (eventId == 136) {
                    // The reloaded article replaces articleInfo, so updateArticle later sends its
                    // id.
                    if (articleLoadBusiId == eventParams.busiId) {
                        if (editType == 80) {
                            articleInfo = (ArticleInfo) eventParams.obj;
                            editor.setHtml(articleInfo.content);
                            editor.setTitle(articleInfo.title);
                        }
                    }
                } else if (eventId == 137) {
                    if (articleLoadBusiId == eventParams.busiId) {
                        UiHelper.showToast(ArticleEditActivity.this, "文章加载失败");
                    }
                }
            }

        }
    }

    /**
     * Replaces relatedFilms with the list carried by the event; the dialog shows it the next time
     * it opens.
     */
    private void onFilmListReceived(EventParams eventParams) {
        relatedFilms = (ArrayList<FilmInfo>) eventParams.obj;
        refreshFilmListIcon();
    }

    /**
     * An id still in uploadTasks means that upload has not succeeded. Example: ids "12,15" with 15
     * still mapped set hasUploadFailure true at the second id and return. An empty string, or ids
     * all absent from the map, clears it.
     */
    private void onUploadIdsChanged(EventParams eventParams) {
        String Ids = (String) eventParams.obj;
        if (!Ids.isEmpty()) {
            String[] arrId = Ids.split(",");
            for (int i = 0; i < arrId.length; i++) {
                UploadTask uploadFail = uploadTasks.get(Integer.parseInt(arrId[i]));
                if (uploadFail != null) {
                    hasUploadFailure = true;
                    return;
                }
            }
            hasUploadFailure = false;
        } else {
            hasUploadFailure = false;
        }
    }

    /**
     * Example: the editor reports "7,9" while relatedFilms holds fids 7, 8 and 9; film 8 is
     * removed because its card is no longer in the article.
     */
    private void onRelateIdsChanged(EventParams eventParams) {
        relateFilmIds.clear();
        String ids = (String) eventParams.obj;
        if (!ids.isEmpty()) {
            String[] arrId = ids.split(",");
            for (String item : arrId) {
                relateFilmIds.add(item);
            }
        }
        removeUnrelatedFilms(relateFilmIds);
    }

    /**
     * Compares fid as a string to match the ids the editor reports. Removals are collected first
     * so the list is not changed while it is walked, and the dialog adapter is notified only when
     * something was removed.
     */
    private void removeUnrelatedFilms(List<String> relateFilmIds) {
        List<FilmInfo> removeList = new ArrayList<>();
        for (int i = 0; i < relatedFilms.size(); i++) {
            if (!relateFilmIds.contains("" + relatedFilms.get(i).fid)) {
                removeList.add(relatedFilms.get(i));
            }
        }
        if (!removeList.isEmpty()) {
            relatedFilms.removeAll(removeList);
            filmListDialog.notifyAdapterChanged();
        }
    }

    /**
     * Only the list size decides; the keyboard check in the layout listener can hide the icon
     * again afterwards.
     */
    private void refreshFilmListIcon() {
        if (relatedFilms.size() == 0) {
            filmListIcon.setVisibility(View.GONE);
        } else {
            filmListIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "1" and any value besides "2" and "3" leave both insert buttons as they are.
     */
    private void onPublishStateChanged(EventParams eventParams) {
        uploadState = (String) eventParams.obj;
        if (!uploadState.equals("1")) {
            if (uploadState.equals("2")) {
                findView(R.id.add_materials_action_video).setEnabled(false);
                findView(R.id.add_materials_action_img).setEnabled(false);
            } else if (uploadState.equals("3")) {
                findView(R.id.add_materials_action_video).setEnabled(true);
                findView(R.id.add_materials_action_img).setEnabled(true);
            }
        }
    }

    /**
     * Event 502 carries the value passed to onTitle, which is kept as title. It is the only event that
     * runs handleSaveOrPublish, so the decision uses whatever hasUploadFailure, content and cover
     * the other callbacks have left at that moment.
     */
    private void onTitleChanged(EventParams eventParams) {
        title = (String) eventParams.obj;
        cover = coverDialog.getImgUrl();
        handleSaveOrPublish();
    }

    /**
     * Stored only for the publish and update packets and the cover page; no check reads it.
     */
    private void onSummaryChanged(EventParams eventParams) {
        summary = (String) eventParams.obj;
    }

    /**
     * Same effect as the text change listener, but fed by the content requested in
     * requestEditorContent.
     */
    private void onContentChanged(EventParams eventParams) {
        content = (String) eventParams.obj;
        refreshNextButton();
    }

    /**
     * ACTION_SAVE_AND_EXIT means the user chose to save and leave, so the screen closes only after the
     * save is confirmed. An autosave (ACTION_AUTOSAVE) only records the returned draft id.
     */
    private void onDraftSaved(EventParams eventParams) {
        if (pendingAction == ACTION_SAVE_AND_EXIT) {
            UiHelper.showToastRes(this, R.string.yf_article_save_ok);
            progressDialog.dismiss();
            if (filmListDialog != null)
                filmListDialog.unregisterEvents();
            finish();
        } else if (pendingAction == ACTION_AUTOSAVE) {
            UiLogger.info(logTag, "mAritcleDraftId = eventParams.arg1 = " + eventParams.arg1);
            draftId = eventParams.arg1;
        }
    }


    /**
     * Runs on each timer tick; while the screen is paused, nothing is requested and pendingAction
     * is not changed.
     */
    private void autoSaveIfNeeded() {
        if (isResumed) {
            pendingAction = ACTION_AUTOSAVE;
            requestEditorContent();
        }
    }

    /**
     * Event 503 carries the value passed to onCover, which is kept as cover.
     */
    private void onCoverChanged(EventParams eventParams) {
        cover = (String) eventParams.obj;
    }

    /**
     * Completes the action stored in pendingAction using the fields the editor events have filled.
     * Publish checks pending uploads, then cover, title and content, and shows one tip for the
     * first failure; next step applies the same checks without the cover.
     */
    private void handleSaveOrPublish() {
        if (pendingAction == ACTION_PUBLISH) {
            if (hasUploadFailure) {
                tipDialog.setMessageRes(R.string.yf_article_has_no_upload_file);
                tipDialog.show();
                coverDialog.resetPublishButton(false);
            } else {
                if (cover == null || cover.isEmpty()) {
                    tipDialog.setMessageRes(R.string.yf_article_cover_no_empty);
                    tipDialog.show();
                    coverDialog.resetPublishButton(false);
                } else if (title == null || title.isEmpty()) {
                    tipDialog.setMessageRes(R.string.yf_article_title_no_empty);
                    tipDialog.show();
                    coverDialog.resetPublishButton(false);
                } else if (content == null || content.isEmpty()) {
                    tipDialog.setMessageRes(R.string.yf_article_content_no_empty);
                    tipDialog.show();
                    coverDialog.resetPublishButton(false);
                } else {
                    startPublish();
                }
            }
        } else if (pendingAction == ACTION_SAVE_AND_EXIT) {
            if (hasUploadFailure) {
                tipDialog.setMessageRes(R.string.yf_article_has_no_upload_file);
                tipDialog.show();
            } else {
                saveDraft();
            }
        } else if (pendingAction == ACTION_EXIT) {
            // With nothing typed and no cover, the draft is deleted and the screen closes
            // without asking. Otherwise the user chooses between saving and discarding.
            if ((title == null || title.isEmpty()) && (cover == null || cover.isEmpty())
                    && (content == null || content.isEmpty())) {
                deleteDraft();
                if (filmListDialog != null)
                    filmListDialog.unregisterEvents();
                finish();
            } else {
                showExitConfirm();
            }
        } else if (pendingAction == ACTION_AUTOSAVE) {
            if (!hasUploadFailure) {
                if (((title != null && !title.isEmpty()) || (content != null && !content
                        .isEmpty())) && editType != 80) {
                    saveDraft();
                }
            }
        } else if (pendingAction == ACTION_NEXT_STEP) {
            if (hasUploadFailure) {
                tipDialog.setMessageRes(R.string.yf_article_has_no_upload_file);
                tipDialog.show();
            } else {
                if (title == null || title.isEmpty()) {
                    tipDialog.setMessageRes(R.string.yf_article_title_no_empty);
                    tipDialog.show();
                } else if (content == null || content.isEmpty()) {
                    tipDialog.setMessageRes(R.string.yf_article_content_no_empty);
                    tipDialog.show();
                } else {
                    openAddCoverPage();
                }
            }
        }
    }

    /**
     * Only 73 publishes a new article; every other editType sends an update, which reads
     * articleInfo.id.
     */
    private void startPublish() {
        if (editType == 73) {
            publishArticle();
        } else {
            UiHelper.showToast(this, "再次编辑，发布");
            updateArticle();
        }
    }

    // Each getter answers asynchronously through the editor callbacks
    private void requestEditorContent() {
        editor.getResourcesIds();
        editor.getRelativeFilmIds();
        editor.getContent();
        editor.getSummary();
        // The title is requested last; its event 502 is what runs handleSaveOrPublish.
        editor.getAritcleTitle();
    }

    /**
     * For editType 73 with a stored draft, non-empty title and content are copied into the editor,
     * and a missing draft leaves it empty. For 80 the passed article is shown, and event 136 may
     * replace it later. The autosave timer starts only after a successful load.
     */
    @Override
    public void onAfterInitialLoad(boolean isReady) {
        if (isReady) {
            if (editType == 73) {
                if (draftId != -1) {
                    DraftsInfo articleDraftsInfo = articleDrafts.getDraftsBy(draftId);
                    if (articleDraftsInfo != null) {
                        if (articleDraftsInfo.content != null && !articleDraftsInfo.content
                                .isEmpty())
                            editor.setHtml(articleDraftsInfo.content);
                        if (articleDraftsInfo.title != null && !articleDraftsInfo.title.isEmpty())
                            editor.setTitle(articleDraftsInfo.title);
                        if (articleDraftsInfo.cover != null && !articleDraftsInfo.cover.isEmpty()) {
                        }
                    }
                }
            } else if (editType == 80 && articleInfo != null) {
                editor.setHtml(articleInfo.content);
                editor.setTitle(articleInfo.title);
            }
            startTimer();
        }
    }


    /**
     * Goes through startMediaPick so the storage permission is checked before the album opens.
     */
    private void pickCover() {
        startMediaPick(PICK_ALBUM);
    }

    /**
     * Crops to 16:9; the result returns under UCrop.REQUEST_CROP to onCropResult.
     */
    private void startCrop(@NonNull Uri uri) {
        UiHelper.startCrop16x9(this, uri);
    }

    private void pickImages(boolean mutiMode) {
        UiHelper.pickImages(this, PICK_CAMERA, mutiMode);
    }

    /**
     * Opens the gallery for video; the result returns under PICK_VIDEO to uploadVideo.
     */
    private void pickVideo() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
        Router.getInstance().startActivityForResult(this, albumIntent, PICK_VIDEO);
    }

    /**
     * Sends the entered url to the engine without keeping the busi id, so the 125 and 126 branches
     * accept any reply with those event ids.
     */
    private void copyThirdPartyHtml() {
        ArticleHtmlDialog copyThirdHtml = new ArticleHtmlDialog(this);
        copyThirdHtml.setCallback(new ArticleHtmlDialog.UrlCallback() {
            @Override
            public void onUrlConfirmed(String htmlUrl) {
                try {
                    JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineManager
                            .nextBusiId(), 35);
                    jsonBusi[1].put("url", htmlUrl);
                    engineManager.startBusi(jsonBusi[0].toString());
                    Log.d(logTag, jsonBusi[0].toString());
                    progressDialog.setMessage(getResources().getString(R.string.yf_common_loding));
                    progressDialog.show();
                } catch (JSONException e) {
                    Log.d(logTag, e.toString());
                }
            }
        });
        copyThirdHtml.show();
    }

    /**
     * Only RESULT_OK results are dispatched. For a cover, PICK_ALBUM starts the crop, and the crop
     * result performs the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_ALBUM) {
                onAlbumResult(data);
            } else if (requestCode == PICK_CAMERA) {
                onImagesPicked(data);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                onCropResult(data);
            } else if (requestCode == PICK_VIDEO) {
                uploadVideo(data);
            } else if (requestCode == PICK_FILM) {
                onFilmsPicked(data);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                final String errorInfo = cropError.getMessage();
                if (errorInfo != null) {
                    if (errorInfo.toLowerCase().contains("failed to recognize format")) {
                        UiHelper.showToastRes(ArticleEditActivity.this, R.string
                                .yf_my_perform_error_avatar_illegal);
                    }
                }
            }
        }
    }

    /**
     * The request code doubles as the permission request code, so after a grant
     * onRequestPermissionsResult starts the same pick without another click.
     */
    public void startMediaPick(int requestCode) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);

        } else {
            if (requestCode == PICK_ALBUM) {
                pickMode = PICK_ALBUM;
                UiHelper.pickImages(this, PICK_ALBUM, false);
            } else if (requestCode == PICK_CAMERA) {
                pickImages(true);
            }
        }
    }

    /**
     * Repeats the pick startMediaPick could not start; a denial, or a result without exactly one
     * entry, shows a toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case PICK_ALBUM:
                if (grantResults.length == 1 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    pickMode = PICK_ALBUM;
                    UiHelper.pickImages(this, PICK_ALBUM, false);
                } else {
                    UiHelper.showToastRes(ArticleEditActivity.this, R.string.yf_common_no_work);
                }
                break;
            case PICK_CAMERA:
                if (grantResults.length == 1 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    pickImages(true);
                } else {
                    UiHelper.showToastRes(ArticleEditActivity.this, R.string.yf_common_no_work);
                }
                break;
        }
    }

    /**
     * The cover is uploaded as TYPE_NONE under a fresh coverBusiId and is not put in uploadTasks,
     * so its replies take the cover branch of EventNotify.
     */
    private void onCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            String path = FileUtils.getPath(this, resultUri);
            if (pickMode == PICK_ALBUM) {
                coverBusiId = engineManager.nextBusiId();
                sendUploadRequest(coverBusiId, UploadTask.TYPE_NONE, path);
                progressDialog.setMessage(getResources().getString(R.string.yf_common_upload_cover));
                progressDialog.show();
            }
        }
    }

    /**
     * The album's content uri goes straight to the cropper; the upload waits for the crop result.
     */
    private void onAlbumResult(Intent data) {
        Uri selectedUri = data.getData();
        startCrop(selectedUri);
    }


    /**
     * The returned list becomes the queue that uploadImages and uploadNextImage consume; a null
     * list starts nothing.
     */
    private void onImagesPicked(Intent data) {
        selectedImages = data.getStringArrayListExtra("select_result");
        if (selectedImages != null)
            uploadImages(selectedImages);
    }

    /**
     * Uploads only images.get(0), so the list must not be empty. The rest of the list is sent one
     * at a time from the success handler in EventNotify. A path that is not an image only shows a
     * toast, starts no upload and is dropped from the list before the next one is tried.
     */
    private void uploadImages(ArrayList<String> images) {
        isImageUploading = true;
        currentImagePath = images.get(0);
        if (!BitmapSaver.isImageFile(currentImagePath)) {
            String info = getResources().getString(R.string.yf_common_img_error);
            info = String.format(info, currentImagePath);
            UiHelper.showToast(this, info);
            uploadNextImage(images);
        } else {
            // The rotation degree is passed to the editor so the local preview shows upright.
            int degree = BitmapSaver.getRotateDegree(currentImagePath);
            int busiId = engineManager.nextBusiId();
            UploadTask uploadFailt = new UploadTask();
            uploadFailt.busiId = busiId;
            uploadFailt.uploadType = UploadTask.TYPE_IMAGE;
            uploadFailt.filePath = currentImagePath;
            // The task is recorded before the request so onRetry and EventNotify can find it by
            // busi id.
            uploadTasks.put(busiId, uploadFailt);
            sendUploadRequest(busiId, UploadTask.TYPE_IMAGE, currentImagePath);
            editor.updateImage("" + busiId, "0%", currentImagePath, false, degree);
        }
    }

    /** Removes currentImagePath from images, then uploads the next one or ends the upload. */
    private void uploadNextImage(ArrayList<String> images) {
        images.remove(currentImagePath);
        if (images.isEmpty()) {
            currentImagePath = "";
            isImageUploading = false;
        } else {
            uploadImages(images);
        }
    }

    /**
     * Files larger than 1024 * 1024 * 10 = 10485760 bytes are rejected with a toast. Smaller ones
     * get a task and a request, and the editor changes only when events 73 or 70 arrive.
     */
    private void uploadVideo(Intent data) {
        String path = FileUtils.getPath(this, data.getData());
        File file = new File(path);
        if (file.length() > 1024 * 1024 * 10) {
            UiHelper.showToastRes(this, R.string.yf_common_upload_video_max_ten_m);
        } else {
            String html = "file://" + path + "?" + System.currentTimeMillis();
            int busiId = engineManager.nextBusiId();
            UploadTask uploadFailt = new UploadTask();
            uploadFailt.busiId = busiId;
            uploadFailt.uploadType = UploadTask.TYPE_VIDEO;
            uploadFailt.filePath = path;
            uploadTasks.put(busiId, uploadFailt);
            sendUploadRequest(busiId, UploadTask.TYPE_VIDEO, path);
        }
    }

    /**
     * maxSize is taken before the lists are merged, so it counts the free slots. Example: 12
     * related films and 5 picked give maxSize 3. After addAll the list holds 17, indices 15 and 16
     * are removed with a toast, and cards are inserted for the first 3 picked films.
     */
    private void onFilmsPicked(Intent data) {
        pickedFilms = data.getParcelableArrayListExtra("film_ids_list");
        int maxSize = pickedFilms.size();
        if (maxSize > MAX_RELATE_FILMS - relatedFilms.size()) {
            maxSize = MAX_RELATE_FILMS - relatedFilms.size();
        }
        relatedFilms.addAll(pickedFilms);
        ArrayList<FilmInfo> removeList = new ArrayList<FilmInfo>();
        if (relatedFilms.size() > MAX_RELATE_FILMS) {
            for (int i = MAX_RELATE_FILMS; i < relatedFilms.size(); i++) {
                removeList.add(relatedFilms.get(i));
            }
            relatedFilms.removeAll(removeList);
            UiHelper.showToast(ArticleEditActivity.this, "最多关联15部影片");
        }
        refreshFilmListIcon();
        for (int i = 0; i <  maxSize; i++) {
            FilmInfo filmInfo = pickedFilms.get(i);
            JSONObject jsonObject = new JSONObject();
            try {

                // Builds the film card JSON passed to insertFilmCard; the phone and web image maps
                // hold the same three aspect ratios.
                jsonObject.put("fid", filmInfo.fid);
                jsonObject.put("thumb_url_vertical", filmInfo.thumb_url_vertical);
                JSONObject images_phone = new JSONObject();
                JSONObject images_web = new JSONObject();


                images_phone.put("16:9", filmInfo.simpleImage.img_16_9);
                images_phone.put("3:4", filmInfo.simpleImage.img_3_4);
                images_phone.put("1:1", filmInfo.simpleImage.img_1_1);
                images_web.put("16:9", filmInfo.simpleImage.img_16_9);
                images_web.put("3:4", filmInfo.simpleImage.img_3_4);
                images_web.put("1:1", filmInfo.simpleImage.img_1_1);

                jsonObject.put("images_phone", images_phone);
                jsonObject.put("images_web", images_web);


                JSONArray areas = new JSONArray();
                for (int j = 0; j < filmInfo.area.size(); j++) {
                    areas.put(filmInfo.area.get(j));
                }

                jsonObject.put("name", filmInfo.name);
                jsonObject.put("pingfen", filmInfo.pingfen);
                jsonObject.put("pubdate", filmInfo.pubdate);
                jsonObject.put("short_title", filmInfo.short_title);
                jsonObject.put("desc", filmInfo.desc);
                jsonObject.put("recommend", filmInfo.recommend);
                jsonObject.put("keyword", filmInfo.keyword);
                jsonObject.put("area", areas);
                jsonObject.put("pubdate", filmInfo.pubdate);

                JSONArray arrDirector = new JSONArray();
                for (String result : filmInfo.director) {
                    arrDirector.put(result);
                }
                jsonObject.put("director", arrDirector);

                JSONArray arrActor = new JSONArray();
                for (String result : filmInfo.actor) {
                    arrActor.put(result);
                }
                jsonObject.put("actor", arrActor);

                editor.insertFilmCard(jsonObject.toString());
            } catch (JSONException e) {

            }
        }

    }

    /**
     * Image and cover uploads share one packet type and the JPEG mime type, and only TYPE_IMAGE
     * adds is_compress. Video uses its own packet with just the path, and any other type sends
     * nothing.
     */
    private void sendUploadRequest(int busiId, int uploadType, String filePath) {
        if (uploadType == UploadTask.TYPE_IMAGE || uploadType == UploadTask.TYPE_NONE) {
            try {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 17);
                jsonBusi[1].put("upload_type", 2);
                jsonBusi[1].put("upload_file_path", filePath);
                jsonBusi[1].put("upload_file_type", MimeTypes.IMAGE_JPEG);
                if (uploadType == UploadTask.TYPE_IMAGE) {
                    jsonBusi[1].put("is_compress", true);
                }
                engineManager.startBusi(jsonBusi[0].toString());
                Log.d(logTag, "Upload img busi id:" + busiId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (uploadType == UploadTask.TYPE_VIDEO) {
            try {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 130);
                jsonBusi[1].put("file_path", filePath);
                engineManager.startBusi(jsonBusi[0].toString());
                Log.d(logTag, "Upload video busi id:" + busiId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands title, content, summary and editType to the cover page; articleInfo is added only for
     * editType 80.
     */
    public void openAddCoverPage() {
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ArticleEdit" +
                ".ArticleEditAddCover");
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("summary", summary);
        intent.putExtra("article_edit_type", editType);
        if (editType == 80) {
            intent.putExtra("article_detail_info", articleInfo);
        }
        Router.getInstance().startIntercepted(this, intent);
    }

    /**
     * The busi id is not stored, so events 127 and 128 are matched by event id alone. Related film
     * ids come from the editor's last report, not from relatedFilms.
     */
    private void publishArticle() {
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineManager
                    .nextBusiId(), 36);
            jsonBusi[1].put("title", title);
            jsonBusi[1].put("cover", cover);
            jsonBusi[1].put("content", content);
            jsonBusi[1].put("summary", summary);
            JSONArray arrRelateFilmIds = new JSONArray();
            for (String item : relateFilmIds) {
                arrRelateFilmIds.put(item);
            }
            jsonBusi[1].put("relation_film_ids", arrRelateFilmIds);
            engineManager.startBusi(jsonBusi[0].toString());
            progressDialog.setMessage(getResources().getString(R.string.yf_article_publish_loading));
            progressDialog.show();
        } catch (JSONException e) {
            Log.d(logTag, e.toString());
        }
    }

    /**
     * Same fields as publishArticle plus article_id, so articleInfo must be set.
     */
    private void updateArticle() {
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineManager
                    .nextBusiId(), 1836);
            jsonBusi[1].put("title", title);
            jsonBusi[1].put("cover", cover);
            jsonBusi[1].put("content", content);
            jsonBusi[1].put("summary", summary);
            jsonBusi[1].put("article_id", articleInfo.id);
            JSONArray arrRelateFilmIds = new JSONArray();
            for (String item : relateFilmIds) {
                arrRelateFilmIds.put(item);
            }
            jsonBusi[1].put("relation_film_ids", arrRelateFilmIds);
            engineManager.startBusi(jsonBusi[0].toString());
            progressDialog.setMessage(getResources().getString(R.string.yf_article_publish_loading));
            progressDialog.show();
        } catch (JSONException e) {
            Log.d(logTag, e.toString());
        }
    }

    /**
     * The first save sends draftId -1. Only ACTION_SAVE_AND_EXIT shows a progress dialog, so
     * autosaves stay invisible.
     */
    private void saveDraft() {
        UiLogger.debug(logTag, "startBusiSave  mAritcleDraftId = " + draftId);
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineManager
                    .nextBusiId(), 60);
            jsonBusi[1].put("id", draftId);
            jsonBusi[1].put("title", title);
            jsonBusi[1].put("cover", cover);
            jsonBusi[1].put("content", content);
            engineManager.startBusi(jsonBusi[0].toString());
            if (pendingAction == ACTION_SAVE_AND_EXIT) {
                progressDialog.setMessage(getResources().getString(R.string.yf_article_save_loading));
                progressDialog.show();
            }
        } catch (JSONException e) {
            Log.d(logTag, e.toString());
        }
    }

    /**
     * Only a draft with a known id is deleted; with -1, nothing is sent.
     */
    private void deleteDraft() {
        try {
            if (draftId != -1) {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineManager
                        .nextBusiId(), 62);
                jsonBusi[1].put("id", draftId);
                engineManager.startBusi(jsonBusi[0].toString());
            }
        } catch (JSONException e) {
            Log.d(logTag, e.toString());
        }
    }

    /**
     * The -1 guard keeps a second load callback from starting another timer. Ticks arrive as event
     * 4 carrying this busi id.
     */
    private void startTimer() {
        if (timerBusiId == -1) {
            try {
                timerBusiId = engineManager.nextBusiId();
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(timerBusiId, 3);
                jsonBusi[1].put("type", 1);
                jsonBusi[1].put("interval", 3000);
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                Log.d(logTag, e.toString());
            }
        }
    }

    /**
     * Sends the stop packet with the same busi id, then resets the id so startTimer could start a
     * new one.
     */
    private void stopTimer() {
        if (timerBusiId != -1) {
            try {
                JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(timerBusiId, 3);
                jsonBusi[1].put("type", 2);
                engineManager.startBusi(jsonBusi[0].toString());
            } catch (JSONException e) {
                Log.d(logTag, e.toString());
            }
            timerBusiId = -1;
        }
    }

    /**
     * Editor request to choose a background; it starts the cover pick flow.
     */
    @Override
    public void onArticleBgSelect() {
        pickCover();
    }

    /**
     * Resends under the same id, so the editor placeholder and the EventNotify handlers keyed by
     * it still match. Ids with no task, including finished uploads, are ignored.
     */
    @Override
    public void onRetry(int id) {
        UploadTask uploadFailt = uploadTasks.get(id);
        if (uploadFailt != null) {
            sendUploadRequest(id, uploadFailt.uploadType, uploadFailt.filePath);
        }
    }

    /**
     * Resuming re-enables autosave before the editor resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        editor.resumeEditor();
    }

    /**
     * Pausing stops autosave through isResumed while the timer keeps running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        editor.pauseEditor();
    }

    /**
     * 同步影片包
     */
    public void syncFilmPack(int resType, String resId) {
        // The flag is set before the request, so picking is blocked from this point on.
        isSyncingFilmPack = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res_type", resType);
            jsonObject.put("res_id", resId);
            // BusiRequests assigns the busi id; it is kept so the 3050 branch accepts only this
            // reply.
            loadBusiId = BusiRequests.startBusiWithParams(1790, jsonObject);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Stores the busi id first so the 136 and 137 branches can tell this reply apart.
     */
    private void loadArticle(String articleId) {
        try {
            articleLoadBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(articleLoadBusiId, 37);
            jsonBusi[1].put("id", articleId);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onPostInit() {
    }

    /**
     * One record per image or video upload, keyed in uploadTasks by busiId; filePath and
     * uploadType let onRetry send the same request again. TYPE_NONE marks the cover upload, which
     * is never stored.
     */
    class UploadTask {
        static final int TYPE_NONE = 0;
        static final int TYPE_IMAGE = 1;
        static final int TYPE_VIDEO = 2;

        int busiId;
        int uploadType;
        String filePath;
    }
}
