/*
 * Runs the screen where a user writes a short comment under a topic, attaches films picked on a
 * search screen and publishes it. initData takes the engine and event plugins, and initListener
 * relies on that event plugin to register for events 1901 and 1902 and reads the topic id and name
 * from the intent. Publishing disables the button, turns the chosen films into a JSON array, sends
 * business request 1101 through the engine and keeps its id in pendingRequestId. EventNotify then
 * matches the reply by that id. The back button and the back key both close at once when nothing
 * was typed or attached, and ask for confirmation otherwise.
 */
package com.welnolio.unitevideo.UI.Activities.Topic;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.ArticleEdit.ConfirmDialogFragment;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinTopicActivity extends BaseActivity implements View.OnClickListener,EventListener {
    private static final String LOG_TAG = "JoinTopicActivity";
    /**
     * Holds -1 until the first publish, then the business id of the latest request, so that
     * EventNotify acts only on replies to that request.
     */
    private int pendingRequestId = -1;
    private EngineApi engineManager;
    private EventApi eventManager;
    private PromptDialog exitDialog;
    /**
     * Caps the text box through a LengthFilter and is the denominator of the counter, which shows
     * text such as "12/256".
     */
    private final int maxInputLength = 256;
    private String topicDescription;
    //UI
    private ImageView backButton;
    private EditText topicEditText;
    private TextView publishButton,inputLengthText;
    private RelativeLayout titleContainer,emptyRelatedView,relateMovieButton;
    private ScrollView scrollView;

    private int topicId ;
    private String topicName;
    private SpannableString styledTopicName;
    //data
    private ArrayList<FilmInfo> relatedFilms;
    /**
     * Request code for the film search screen, matched again in onActivityResult.
     */
    private final int requestFilmCode = 0x301;
    private RecyclerView relatedRecyclerView;
    private RelatedFilmListAdapter relatedAdapter;
    private boolean publishing = false;
    private int selectedPosition = -1;
    private final String highlightColor = "#627ea0";
    @Override
    protected void initData() {
        // Plugins are looked up by string key, and the casts assume each key is registered with
        // that interface.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        relatedFilms = new ArrayList<FilmInfo>();
        relatedAdapter = new RelatedFilmListAdapter(this);
    }

    protected void onPostCreate() {}

    @Override
    protected void initView() {
        setContentView(R.layout.activity_join_topic);
        backButton = (ImageView) findViewById(R.id.ajt_back_iv);
        publishButton = (TextView) findViewById(R.id.ajt_publish);
        inputLengthText = (TextView)findViewById(R.id.ajt_tv_input_length);
        relateMovieButton = (RelativeLayout) findViewById(R.id.ajt_rl_relate_movie);
        topicEditText = (EditText) findViewById(R.id.ajt_edittext);
        relatedRecyclerView = (RecyclerView) findViewById(R.id.ajt_recyclerview);
        emptyRelatedView  = (RelativeLayout) findViewById(R.id.ajt_rl_relate_movie);
        titleContainer  = (RelativeLayout) findViewById(R.id.ajt_title_container);
        scrollView  = (ScrollView)findViewById(R.id.ajt_scrollview);
        scrollView.addOnLayoutChangeListener(layoutChangeListener);

        relatedRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        relatedRecyclerView.setAdapter(relatedAdapter);
        topicEditText.addTextChangedListener(topicTextWatcher);
        exitDialog = new PromptDialog(this);
        publishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        relateMovieButton.setOnClickListener(this);
        relatedAdapter.setOnItemClickListener(relatedFilmDeleteListener);
        // Publish starts disabled and is enabled by topicTextWatcher once the box holds at least
        // one character.
        updatePublishButton(false);
    }

    /**
     * Keeps the text colour and the enabled state in step, so a disabled button also looks
     * disabled.
     */
    private void updatePublishButton(boolean able){
        if(able){
            publishButton.setTextColor(getResources().getColor(R.color.color_e61616));
        }else{
            publishButton.setTextColor(getResources().getColor(R.color.colorTextApp2));
        }
        publishButton.setEnabled(able);
    }

    @Override
    protected void initListener() {
        // 1901 is handled as success and 1902 as failure; releaseResources removes both
        // registrations.
        eventManager.registerEvent(1901, this);
        eventManager.registerEvent(1902, this);
        // A missing topic_id becomes 0, and that value is then sent as resId.
        topicId = getIntent().getIntExtra("topic_id",0);
        topicName = getIntent().getStringExtra("topic_name");
        // A missing name becomes the empty string, so later length and span calls never see null.
        if(topicName == null){
            topicName = "";
            Log.e(LOG_TAG,"没有接收到话题名称");
        }
        // The box holds only the user's text: the topic name is not put into it, as the post is
        // shown after the topic's link (ShortCommentDetailView.buildLinkText). Its limit is the
        // maxInputLength the counter shows.
        topicEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
    }

    /**
     * Puts the topic name into the box in the highlight colour, with the cursor after it. It
     * raises the length limit by the name's length, so the user still gets 256 characters of their
     * own: a 5-character name gives a limit of 261.
     */
    private void fillTopicName(){
        styledTopicName = new SpannableString(topicName);
        styledTopicName.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)),0, topicName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topicEditText.setText(styledTopicName);
        topicEditText.setSelection(topicName.length());
        topicEditText.requestFocus();
        topicEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(topicName.length() + maxInputLength)});
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(1901, this);
        eventManager.unregisterEvent(1902, this);
    }

    @Override
    public void EventNotify(int eventID, EventParams params) {
        // Success returns result code 6402 to the caller and closes the screen. Events carrying
        // another busiId are ignored.
        if (eventID == 1901 && params.busiId == pendingRequestId) {
            UiHelper.showToast(this, "发表成功");
            setResult(6402);
            updatePublishButton(true);
            finish();
        } else if (eventID == 1902 && params.busiId == pendingRequestId) {
            // Failure shows the error for the code in arg1 and enables the button again, so the
            // user can retry with the text kept.
            UiHelper.showCommentError(this, params.arg1);
            updatePublishButton(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ajt_back_iv:{
                // Empty text and no attached films (null counts as none) means there is nothing to
                // lose, so the screen closes without asking.
                if(TextUtils.isEmpty(topicEditText.getText().toString())
                        && (relatedFilms == null || relatedFilms.size() == 0))
                    finish();
                else
                    confirmExit();
                break;
            }
            case R.id.ajt_publish:{

                // Disabled before sending so a second tap cannot send a duplicate; only a 1901 or
                // 1902 reply for this request enables it again.
                updatePublishButton(false);
                //构造上传的JSONArray
                String relates = buildRelatedFilmsJson(relatedFilms);
                String comment = topicEditText.getText().toString();
                // The text is trimmed by trimComment and sent with an empty vote id, resource type
                // 10 and the topic id.
                publishComment(DataTranslateUtil.trimComment(comment),relates,"",10,topicId);
                break;
            }
            case R.id.ajt_rl_relate_movie:{
                openFilmSearch();
                break;
            }
        }
    }

    private void openFilmSearch() {
        // Opens the search screen by its action string; the chosen films return through
        // onActivityResult under requestFilmCode.
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.SearchResultActivity");
        Router.getInstance().startActivityForResult(this,intent,requestFilmCode);
    }

    /**
     * Gives "" for a null list and "[]" for an empty one. Each film becomes {"res_id": fid,
     * "type": 3}, so two films give a two-element array. A film whose put fails is logged and left
     * out.
     */
    private String buildRelatedFilmsJson(ArrayList<FilmInfo> relateFilmInfos){
        String relates = "";
        if(relateFilmInfos == null){
            return relates;
        }
        JSONArray relatedFilmsArray = new JSONArray();
        for (int i = 0 ; i < relateFilmInfos.size(); i++){
            JSONObject relatedFilm = new JSONObject();
            try {
                relatedFilm.put("res_id" ,relateFilmInfos.get(i).fid);
                relatedFilm.put("type" ,3);
                relatedFilmsArray.put(relatedFilm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        relates = relatedFilmsArray.toString();
        return relates;
    }
    /**
     * Takes a fresh business id before building the packet, so pendingRequestId already matches
     * when the reply event arrives. Fields go into busiPacket[1], while busiPacket[0] is the
     * string handed to startBusi. On a JSONException the stack trace is printed and startBusi is
     * not reached.
     */
    private void publishComment(String comment,String relates,String vote_id,int topic_type,int topic_id) {
        try {
            pendingRequestId = engineManager.nextBusiId();
            JSONObject[] busiPacket = BusiProtocol.newBusiPacket(pendingRequestId, 1101);
            busiPacket[1].put("userWorks", relates);
            busiPacket[1].put("resUrls", vote_id);
            busiPacket[1].put("shortCommentContent", comment);
            busiPacket[1].put("resType", topic_type);
            busiPacket[1].put("resId", topic_id);
            engineManager.startBusi(busiPacket[0].toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The left button ("no") only dismisses the dialog, and the right button ("yes") closes the
     * screen and drops the draft.
     */
    private void confirmExit(){
        final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setHintText(this.getResources().getString(R.string.quit_without_save));
        confirmDialogFragment.setLeftText(this.getResources().getString(R.string.no));
        confirmDialogFragment.setRightText(this.getResources().getString(R.string.yes));
        confirmDialogFragment.setCallback(new ConfirmDialogFragment.DialogCallback() {
            @Override
            public void onLeftClick() {
                confirmDialogFragment.dismiss();
            }

            @Override
            public void onRightClick() {
                JoinTopicActivity.this.finish();
            }
        });
        confirmDialogFragment.show(this.getSupportFragmentManager(), "");
    }
    /**
     * Sets exitDialog's confirm to close the screen and its cancel to dismiss it; the dialog
     * itself is not shown here.
     */
    private void showExitDialog(){
        exitDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                JoinTopicActivity.this.finish();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }
        });
    }

    /**
     * Replaces the attached list with the one the search screen returned instead of merging the
     * two. It then swaps the empty placeholder for the list. Null result data leaves everything
     * unchanged.
     */
    private void handleFilmResult(Intent data) {
        if(data != null){
            ArrayList<FilmInfo> filmInfos = data.getParcelableArrayListExtra("film_ids_list");
            if(filmInfos != null){
                relatedFilms = filmInfos;
                relatedAdapter.setData2(relatedFilms);
                relatedAdapter.notifyDataSetChanged();
                emptyRelatedView.setVisibility(View.GONE);
                relatedRecyclerView.setVisibility(View.VISIBLE);
            }else {
                Log.e(LOG_TAG,"关联影片出错，关联列表为空!");
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case requestFilmCode:{
                handleFilmResult(data);
                break;
            }
        }
        // Passed on to super so that results meant for the activity's fragments are still
        // delivered.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private TextWatcher topicTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            Log.d(LOG_TAG,"onTextChanged  input:" +str + ",start = " + start + ",before = " + before + ",count = " + count + ",input.length() = " + str.length() );
            int len = str.length();
            // Any non-empty text enables Publish and empty text disables it.
            len = len <=0 ?0:len;

            //发表按钮颜色
            if(len<=0)
                updatePublishButton(false);
            else
                updatePublishButton(true);

            // The LengthFilter stops input at 256, so at the limit the counter turns orange and
            // the toast repeats on each change made while the length stays 256.
            if(len >= maxInputLength){
                inputLengthText.setTextColor(Color.parseColor("#ff8c32"));
                UiHelper.showToastRes(JoinTopicActivity.this,R.string.most_input_length_256);
            }else {
                inputLengthText.setTextColor(Color.parseColor("#333333"));
            }
            inputLengthText.setText(len+"/"+maxInputLength);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Removes the tapped film by FilmInfo equality and redraws the list. When the last film goes,
     * the list is hidden and the empty placeholder comes back.
     */
    BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo> relatedFilmDeleteListener = new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>(){
        @Override
        public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder holder) {
            switch (view.getId()){
                case R.id.ylirf_iv_delete_film:{
                    relatedFilms.remove(data);
                    relatedAdapter.notifyDataSetChanged();
                    if(relatedFilms.size() == 0 ){
                        relatedRecyclerView.setVisibility(View.GONE);
                        emptyRelatedView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    };
    // scroll the input into view when the soft keyboard shrinks the layout
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A drop in the bottom edge of more than a third of the screen height counts as the
            // keyboard opening: on a 1920px screen the drop must exceed 633.6px. Zero values are
            // skipped so the first layout does not trigger it. The scroll then moves past the
            // title and the text box.
            if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > (DensityUtils.getScreenHeight(JoinTopicActivity.this) * 0.33))
                scrollView.scrollTo(0,titleContainer.getHeight()+ topicEditText.getHeight());
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 lets a held key act only once. The back key is always consumed here
        // and shares the back button's exit rule; every other key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(TextUtils.isEmpty(topicEditText.getText().toString())
                    && (relatedFilms == null || relatedFilms.size() == 0))
                finish();
            else
                confirmExit();
            return true;
        }
        return false;
    }
}
