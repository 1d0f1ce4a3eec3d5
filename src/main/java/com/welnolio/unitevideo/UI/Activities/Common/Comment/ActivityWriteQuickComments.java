/*
 * Lets the user pick a film and write a short comment on it, then publishes the comment through
 * the engine plugin. initData fetches the engine and event plugins, registers this activity for
 * eight reply events and opens the film search screen at once. onActivityResult fills the film
 * card from the search, or finishes the activity when the search is cancelled and no film has been
 * chosen. Publishing either sends the comment straight away or, when the text holds a #topic#,
 * first searches for the topic, creates it if none is found, and then publishes under the topic
 * id. Each request stores a fresh busi id in a field, and EventNotify acts only on replies that
 * carry that id.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ArticleEdit.ConfirmDialogFragment;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 显示书写短评界面
public class ActivityWriteQuickComments extends BaseActivity implements EventListener {

    private static final String TAG = "ShortComment";

    private ViewGroup selectedMovieContainer; // 选中的电影相关内容容器
    private ImageView movieImage; // 电影海报
    private TextView scoreText; // 电影评分
    private EditText commentEdit;
    private TextView countText; // 输入框字符统计
    private TextView movieNameText; // 电影名称
    private TextView publishButton;
    private TextView searchText; // 按钮：DO SEARCH
    private LinearLayout editArea; // 编辑区域
    private LinearLayout initArea; // 无电影引导区域
    // 电影选择搜索界面返回代码
    private int filmSearchRequestCode = 1;
    // 评论请求的busiId
    private int commentBusiId = -1;
    /**
     * Shown next to the character count, and the length at which the counter changes colour and a
     * toast appears; this class does not shorten longer text.
     */
    private final int maxLength = 256;

    private EngineApi engineManager;
    /**
     * Busi ids of the latest publish, topic-create and topic-search requests, each -1 until its
     * send method runs; EventNotify drops replies whose busiId does not match, so a reply to an
     * earlier request is ignored once a newer request has replaced the id.
     */
    private int publishBusiId = -1;
    private int topicCreateBusiId = -1;
    private int topicSearchBusiId = -1;
    /**
     * Resource id read from the publish reply in onPublishSuccess and handed to the share screen
     * as resId.
     */
    private String shareResId = "";
    private EventApi eventManager;

    private RelativeLayout rootLayout;
    /**
     * Films sent as userWorks when publishing: the single preselected film in initView, or the
     * whole list returned by the film search, with selectedFilm set to its first entry.
     */
    private ArrayList<FilmInfo> relateFilms;
    // 短评的根类型
    private int publishType;
    // 图片加载选项
    private DisplayImageOptions imageOptions;

    // 选择影片
    private FilmInfo selectedFilm;

    // 编辑框里面的话题内容
    private String topicName;

    /**
     * Text actually sent, with any topic name removed; kept so shareComment can pass it on after
     * publishing.
     */
    private String publishedContent;

    // 搜索到的话题
    private List<TopicInfo> searchedTopics;

    private int topicSearchPage;

    @Override
    protected void initData() {
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // The calls below and every send method use both plugins without null checks. Events are
        // registered as success/failure pairs for one request each: 230/231, 1901/1902, 1115/1114
        // and 1113/1112, matching how EventNotify dispatches them.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // 评论
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(231, this);
        // 发表短评
        eventManager.registerEvent(1901, this);
        eventManager.registerEvent(1902, this);
        // 话题搜索
        eventManager.registerEvent(1115, this);
        eventManager.registerEvent(1114, this);
        // 话题创建
        eventManager.registerEvent(1113, this);
        eventManager.registerEvent(1112, this);

        // The same grey placeholder is used for an empty URI, a failure and loading; RGB_565
        // bitmaps take two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray) // 图片地址为空时显示的图片
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray) // 图片加载失败时显示的图片
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 1, 1))
                .build();

        // Defaults to 82 when the caller sends no type; only the value 81 changes behaviour here,
        // in initView and in the toast chosen by onPublishSuccess.
        publishType = getIntent().getIntExtra("published_short_comment_type", 82);
        selectedFilm = getIntent().getParcelableExtra("film_detail");

        // 立即弹出电影搜索界面
        openFilmSearch();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_write_quick_comments);
        rootLayout = (RelativeLayout) findView(R.id.awqc_root);
        selectedMovieContainer = (ViewGroup) findView(R.id.rl_selected_movie);
        movieImage = (ImageView) findView(R.id.iv_movie);
        scoreText = (TextView) findView(R.id.tv_pingfen);
        commentEdit = (EditText) findView(R.id.et_quick_comment);
        countText = (TextView) findView(R.id.tv_count);
        movieNameText = (TextView) findView(R.id.tv_movie_name);
        publishButton = (TextView) findView(R.id.btn_publish);
        searchText = (TextView) findView(R.id.tv_search_);
        editArea = (LinearLayout) findView(R.id.edit_area);
        initArea = (LinearLayout) findView(R.id.init_area);
        searchText.setOnClickListener(clickListener);

        // With type 81 and a film from the intent, the card is filled and editing opens at once,
        // relateFilms holds just that film and the reselect row is hidden. This path reads
        // simpleImage.img_1_1 and name, while handleFilmSelectResult reads thumb_url_vertical and
        // short_title. With type 81 and no film, only an error is logged.
        if (publishType == 81) {
            if (selectedFilm != null) {
                ImageLoader.getInstance().displayImage(selectedFilm.simpleImage.img_1_1, movieImage, imageOptions);
                movieNameText.setText(selectedFilm.name);
                UiHelper.setScoreText(scoreText, selectedFilm);
                setEditMode(true);

                relateFilms = new ArrayList<>();
                relateFilms.add(selectedFilm);
                findView(R.id.ll_reselect_movie).setVisibility(View.GONE);
            } else {
                UiLogger.error(TAG, "\u77ed\u8bc4\u7f16\u8f91\u9884\u52a0\u8f7d\uff0c\u672a\u83b7\u53d6\u5230\u5173\u8054\u5f71\u7247");
            }
        }
    }


    @Override
    protected void initListener() {
        findView(R.id.iv_exit1).setOnClickListener(clickListener);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. For example, 120 characters passes 120 and 256 into the
                // count format string. At 256 or more, the counter changes colour and a toast is
                // shown on each edit that keeps the length at or above that limit.
                int length = s.length();
                countText.setText(String.format(getString(R.string.yf_create_quick_comment_length), length, maxLength));
                if (length >= maxLength) {
                    countText.setTextColor(Color.parseColor("#FF8C32"));
                    UiHelper.showToastRes(ActivityWriteQuickComments.this, R.string.most_input_length_256);
                } else {
                    countText.setTextColor(Color.parseColor("#999999"));
                }

                // 可发表话题判断
                updatePublishState();
            }
        });
        findView(R.id.ll_reselect_movie).setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
    }

    /**
     * Publish is enabled only when the text has a non-blank character and a film is chosen; for
     * example, three spaces with a film chosen still disable it.
     */
    private void updatePublishState() {
        // 可发表话题判断
        if (commentEdit.getText().toString().trim().length() > 0 && selectedFilm != null){
            setPublishEnabled(true);
        } else {
            setPublishEnabled(false);
        }
    }

    protected void onReleaseResources() {

    }

    @Override
    protected void releaseResources() {
        // Unregisters exactly the eight events registered in initData, so the two lists must be
        // kept in step when an event is added.
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(231, this);
        eventManager.unregisterEvent(1901, this);
        eventManager.unregisterEvent(1902, this);
        eventManager.unregisterEvent(1115, this);
        eventManager.unregisterEvent(1114, this);
        eventManager.unregisterEvent(1113, this);
        eventManager.unregisterEvent(1112, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel with no film chosen finishes the activity, because initData opens the search
        // first and there would be nothing to comment on. With a film already chosen, cancelling a
        // reselect keeps the current film.
        if (resultCode == RESULT_OK) {
            if (requestCode == filmSearchRequestCode){
                // 处理选取到的影片
                handleFilmSelectResult(data);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (selectedFilm == null) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shared by the exit icon, the publish button, the search text and the reselect row, and
     * dispatched on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_exit1:
                    confirmExit();
                    break;
                case R.id.btn_publish:
                    // The topic check runs on the text after DataTranslateUtil.trimComment, the
                    // same transform publishComment applies before sending.
                    String content = com.welnolio.unitevideo.UI.Utils.DataTranslateUtil.trimComment(commentEdit.getText().toString());
                    // 含话题：先搜索话题，1115/1113 的处理再发表到找到或新建的话题
                    if (isValidTopicContent(content)) {
                        extractTopicName(content);
                        // Requests page 1 with 10 results per page; EventNotify publishes under
                        // the first hit, or creates the topic when the list comes back empty.
                        sendTopicSearch(topicName, 1, 10);
                        break;
                    }
                    // 普通发表短评
                    publishComment("", 0, 0);
                    break;
                case R.id.tv_search_:
                case R.id.ll_reselect_movie:
                    openFilmSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * true shows the film card, the editor and the counter and hides the guide area; false
     * reverses each of these, and the cursor follows the same flag.
     */
    private void setEditMode(boolean editing){
        if (editing == true){
            selectedMovieContainer.setVisibility(View.VISIBLE);
            editArea.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            initArea.setVisibility(View.GONE);
            commentEdit.setCursorVisible(true);
        } else {
            selectedMovieContainer.setVisibility(View.GONE);
            editArea.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            initArea.setVisibility(View.VISIBLE);
            commentEdit.setCursorVisible(false);
        }
    }

    /**
     * Starts the search screen through an implicit action string; the result arrives in
     * onActivityResult under filmSearchRequestCode.
     */
    private void openFilmSearch(){
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.SearchResultActivity");
        startActivityForResult(intent, filmSearchRequestCode);
    }

    /**
     * Reads the chosen films from the film_ids_list extra. A null or empty list returns and keeps
     * the previous selection. Otherwise the whole list becomes relateFilms, and its first entry
     * becomes selectedFilm and fills the card, after which edit mode opens and the keyboard is
     * shown.
     */
    private void handleFilmSelectResult(Intent data){
        List<FilmInfo> relateFilmInfos = data.getParcelableArrayListExtra("film_ids_list");

        if(relateFilmInfos==null || relateFilmInfos.isEmpty()){
            return;
        }

        // The cast relies on getParcelableArrayListExtra returning an ArrayList.
        relateFilms = (ArrayList<FilmInfo>) relateFilmInfos;
        if (relateFilmInfos != null && relateFilmInfos.size() > 0) {
            selectedFilm = relateFilmInfos.get(0);
            ImageLoader.getInstance().displayImage(selectedFilm.thumb_url_vertical,
                    movieImage, imageOptions);
            movieNameText.setText(selectedFilm.short_title);
            UiHelper.setScoreText(scoreText, selectedFilm);
            setEditMode(true);

            // 选择影片返回， 打开软键盘
            KeyboardUtils.showSoftKeyboard(commentEdit, ActivityWriteQuickComments.this);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same exit check as the close icon.
        confirmExit();
    }

    /**
     * 退出确认弹窗/退出短评编辑
     */
    private void confirmExit(){
        // 退出短评编辑前若编辑框内有内容或已选影片，弹窗确认是否退出
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim()) && selectedFilm == null){
            // 无内容：直接退出编辑
            finish();
        } else {
            // 有内容：弹窗确认
            final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();

            // The left button only dismisses the dialog and keeps editing; the right button
            // finishes the activity without saving.
            confirmDialogFragment.setHintText(getResources().getString(R.string.quit_without_save));
            confirmDialogFragment.setLeftText(getResources().getString(R.string.no));
            confirmDialogFragment.setRightText(getResources().getString(R.string.yes));

            confirmDialogFragment.setCallback(new ConfirmDialogFragment.DialogCallback() {
                @Override
                public void onLeftClick() {
                    confirmDialogFragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    finish();
                }
            });
            confirmDialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Takes the first pair of '#' marks and keeps both marks in topicName; for example, "good
     * #scifi# film" gives start 5, end 11 and topicName "#scifi#". Its only caller runs
     * isValidTopicContent first, so a second '#' exists.
     */
    private void extractTopicName(String content) {
        int start = content.indexOf("#");
        int end = content.indexOf("#", start + 1);
        topicName = content.substring(start, end + 1);

        Log.d(TAG, "newTopicName = " + topicName);
    }

    /**
     * 判断话题内容是否合法
     * 内容中含有以两个#包围的1到18个字符即为“话题”
     * @param content
     * @return
     */
    private boolean isValidTopicContent(String content){
        // Must match the whole string: up to 256 characters, a '#', 1 to 18 characters, another
        // '#', then up to 256 more. For example, "#ab#" matches and "##" does not. Since '.'
        // excludes line breaks by default, text with a newline never matches and is published as a
        // plain comment.
        String regEx = ".{0,256}#.{1,18}#.{0,256}";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }


    // 整理短评内容及关联影片后发表短评
    private void publishComment(String resUrls, int resType, int resId){

        // 传入正确的短评内容
        if (TextUtils.isEmpty(topicName)){
            // With no topic name extracted, the transformed text is sent whole.
            publishedContent = com.welnolio.unitevideo.UI.Utils.DataTranslateUtil.trimComment(commentEdit.getText().toString());
        } else {
            // topicName keeps its '#' marks; the topic page puts the name back before the text
            publishedContent = com.welnolio.unitevideo.UI.Utils.DataTranslateUtil.trimComment(commentEdit.getText().toString()).replace(topicName, "");
        }

        // The related films are serialised again on every publish. The button is disabled before
        // the request goes out, and onPublishFailed or onPublishSuccess re-enables it.
        String relates = buildRelateFilmsJson(relateFilms);
        publishButton.setEnabled(false);
        sendShortCommentPublish(publishedContent, relates, resUrls, resType, resId);
    }

    /**
     * A null list gives an empty string and an empty list gives "[]". Each film becomes {"res_id":
     * fid, "type": 3}, so two films give a two-element array. A film whose put throws is left out
     * while the rest still go in.
     */
    private String buildRelateFilmsJson(ArrayList<FilmInfo> relateFilmInfos){
        String json = "";
        if(relateFilmInfos==null){
            return json;
        }

        JSONArray jsonArray = new JSONArray();
        for(int i=0;i<relateFilmInfos.size();i++){
            JSONObject jb = new JSONObject();
            try {
                jb.put("res_id", relateFilmInfos.get(i).fid);
                jb.put("type", 3);
                jsonArray.put(jb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        json = jsonArray.toString();
        return json;
    }


    // 默认关联资源Json
    private String buildDefaultResJson(){
        // Returns a one-element array with res_id 860 and type 3, in the same shape that
        // buildRelateFilmsJson produces.
        String json = "";

        JSONArray jsonArray = new JSONArray();
        JSONObject jb = new JSONObject();
        try {
            jb.put("res_id", 860);
            jb.put("type", 3);
            jsonArray.put(jb);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        json = jsonArray.toString();
        return json;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard whenever the activity leaves the foreground, including when it opens
        // the film search.
        KeyboardUtils.hideSoftKeyboard(commentEdit, ActivityWriteQuickComments.this);
    }

    @Override
    public void EventNotify(int eventID, EventParams args) {
        // Each branch needs both the event id and the matching busi id. Events 230/231 answer
        // sendCommentRequest and 1901/1902 answer sendShortCommentPublish; both pairs share
        // onPublishSuccess and onPublishFailed.
        if (eventID == 230 && args.busiId == commentBusiId) {
            onPublishSuccess(args);
        } else if (eventID == 231 && args.busiId == commentBusiId) {
            onPublishFailed(args);
        } else if (eventID == 1901 && args.busiId == publishBusiId) {
            onPublishSuccess(args);
        } else if (eventID == 1902 && args.busiId == publishBusiId) {
            onPublishFailed(args);
        } else if (eventID == 1115 && args.busiId == topicSearchBusiId) {
            // 话题搜索成功
            UiHelper.showToast(ActivityWriteQuickComments.this, "\u641c\u7d22\u8bdd\u9898\u6210\u529f");
            // args.obj is read as the list of found topics. A null or empty list starts topic
            // creation with only the name; otherwise the first topic's id is published with
            // resType 10.
            searchedTopics = (List<TopicInfo>) args.obj;
            if(searchedTopics == null || searchedTopics.size() == 0){
                // 话题不存在，创建话题
                sendTopicCreate(topicName, "", "", "");
                return;
            }

            // 话题存在，发短评
            publishComment("", 10, searchedTopics.get(0).topicId);

        } else if (eventID == 1114 && args.busiId == topicSearchBusiId) {
            // 话题搜索失败
            UiHelper.showToast(ActivityWriteQuickComments.this, "\u53d1\u8868\u5931\u8d25");
            // A failed search or create ends the flow with a toast and a log entry; nothing is
            // published.
            Log.e(TAG, "\u641c\u7d22\u8bdd\u9898\u5931\u8d25");
        } else if (eventID == 1113 && args.busiId == topicCreateBusiId) {
            // 话题创建成功
            UiHelper.showToast(ActivityWriteQuickComments.this, "\u521b\u5efa\u8bdd\u9898\u6210\u529f");
            // The new topic id arrives in args.obj as an Integer and is unboxed here.
            int topicId = (int) args.obj;

            // 创建成功接着发表短评
            publishComment("", 10, topicId);

        } else if (eventID == 1112 && args.busiId == topicCreateBusiId) {
            // 话题创建失败
            UiHelper.showToast(ActivityWriteQuickComments.this, "\u53d1\u8868\u5931\u8d25");
            Log.e(TAG, "\u521b\u5efa\u8bdd\u9898\u5931\u8d25");
        }
    }

    /**
     * Shows the error code from arg1 and re-enables publish, so the user can retry with the same
     * text.
     */
    private void onPublishFailed(EventParams args) {
        UiHelper.showErrorCode(ActivityWriteQuickComments.this, args.arg1);
        setPublishEnabled(true);
    }

    private void onPublishSuccess(EventParams args) {
        // args.obj carries the new resource id as a String. finish() comes first, but the share
        // screen still opens and event 1200 is still posted within this same call.
        shareResId = (String) args.obj;

        if (publishType == 81) {
            UiHelper.showToastRes(this, R.string.yf_share_to_square_ok);
        } else {
            UiHelper.showToastRes(this, R.string.yf_create_quick_comment_publish_ok);
        }
        setPublishEnabled(true);
        finish();

        shareComment();

        // 发表成功，发送通知事件
        eventManager.postEvent(1200, EventParams.setEventParams(-1, 0));
    }

    /**
     * Reads selectedFilm's name and 16:9 cover, so a film must be chosen; it sends them along with
     * shareResId and publishedContent.
     */
    private void shareComment(){
        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.common.share.shareactivity");
        intent.putExtra("resId", shareResId);
        intent.putExtra("film_name", selectedFilm.name);
        intent.putExtra("film_cover_16_9", selectedFilm.simpleImage.img_16_9);
        intent.putExtra("comment_text", publishedContent);
        startActivity(intent);
    }

    /**
     * Keeps the button's enabled state and its text colour in step: colorTextApp12Red when
     * enabled, colorTextApp2 otherwise.
     */
    public void setPublishEnabled(boolean enable){
        publishButton.setEnabled(enable);
        if(enable){
            publishButton.setTextColor(getResources().getColor(R.color.colorTextApp12Red));
        }else{
            publishButton.setTextColor(getResources().getColor(R.color.colorTextApp2));
        }
    }

    /**
     * Stores a fresh busi id before building the packet so that EventNotify can match events 230
     * and 231. The fields go into packet[1], while packet[0] is serialised for startBusi. A null
     * ref_cid is sent as an empty string, and on a JSONException the trace is printed and no
     * request starts.
     */
    private void sendCommentRequest(String content, int mType, int mResId, String ref_cid) {
        try {
            commentBusiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(commentBusiId, 91);
            packet[1].put("type", mType);
            packet[1].put("res_id", mResId);
            packet[1].put("comment_content", content);
            packet[1].put("ref_id", ref_cid == null ? "" : ref_cid);
            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same packet pattern with protocol 1101. userWorks holds the related-film JSON, and
     * resType/resId carry 0/0 for a plain comment, or 10 and the topic id.
     */
    private void sendShortCommentPublish(String content, String userWorks, String resUrls, int resType, int resId) {
        try {
            publishBusiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(publishBusiId, 1101);
            packet[1].put("userWorks", userWorks);
            packet[1].put("resUrls", resUrls);
            packet[1].put("shortCommentContent", content);
            packet[1].put("resType", resType);
            packet[1].put("resId", resId);
            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 话题创建
    private void sendTopicCreate(String topic_name, String content, String cover, String topicId){
        try {
            // topic_name still includes the '#' marks from extractTopicName; EventNotify sends
            // content, cover and topic_id empty.
            topicCreateBusiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(topicCreateBusiId, 734);
            packet[1].put("topic_name", topic_name);
            packet[1].put("content", content);
            packet[1].put("cover", cover);
            packet[1].put("topic_id", topicId);

            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 话题搜索
    private void sendTopicSearch(String topic_name, int start_page_num, int page_size){
        try {
            // topic_name keeps its '#' marks here too; the page values 1 and 10 come from the
            // publish click.
            topicSearchBusiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(topicSearchBusiId, 735);
            packet[1].put("topic_name", topic_name);
            packet[1].put("start_page_num", start_page_num);
            packet[1].put("page_size", page_size);

            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
