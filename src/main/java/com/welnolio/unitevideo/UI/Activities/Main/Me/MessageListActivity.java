/*
 * Shows one conversation's messages in a reversed list, pages them in from the engine and lets the
 * user send replies. initData must run before initView, because initView uses the engine plugin
 * and the list for its first request. Each request (list, send, mark read) takes a fresh busi id
 * from engineApi and stores it in its own field. EventNotify compares each event's busiId with
 * those fields, so responses to superseded requests are dropped. A successful load merges pages
 * into msgList and marks the conversation read; a send result either inserts a locally built
 * message at index 0 or flips the flag on the message being resent.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Me;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.protocol.RequestBuilder;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.ReleaseInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.dravilix.base.utils.ScreenUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class MessageListActivity extends BaseActivity implements View.OnClickListener, EventListener {
    private TextView titleText;
    private RecyclerView recyclerView;
    private LinearLayout inputContainer;
    private EditText inputEdit;
    private Button sendButton;

    private static final String TAG = "MessageListActivity";
    /**
     * Sent as "sid" in list and mark-read requests and as "rid" when sending.
     */
    private int sid; // 消息ID，根据这个ID获取消息列表
    private int messageType; // 消息类型
    /**
     * Besides hiding the input row, a value of 0 also leaves the input height out of
     * adjustRecyclerHeight.
     */
    private int replyStatus; // 回复状态。0，不可回复；其它，可回复
    private int unreadCount; // 未读消息数
    private String typeName;  // 标题（类型名称）

    private FrameLayout rootLayout;
    private EventApi eventApi;
    private EngineApi engineApi;
    UserInfoMgr userInfoMgr;
    private UserInfoService userInfoService;
    private List<ReleaseInfo> msgList; // 最终列表数据
    private MsgListAdapter msgListAdapter;

    private ListLoadingView listLoadingView;

    private RelativeLayout loadingMoreHeaderView;

    private boolean keyboardShown = false; // 键盘是否弹起

    /**
     * Stays -1 until the first list request; each request overwrites it, so only the latest list
     * response is handled.
     */
    private int listBusiId = -1;
    /**
     * Recomputed from msgList.size() after every successful load rather than incremented.
     */
    private int pageNum = 1;
    private final int pageSize = 10;
    private int sendBusiId = -1;
    private int readBusiId = -1; // 读消息

    /**
     * Gates the scroll-triggered loading of further pages; cleared when a page comes back short or
     * empty.
     */
    private boolean hasMore = true;
    private boolean resending = false; // 消息是否是重新发送
    /**
     * Sent as "id" in list requests; after a load it holds the code of the last list entry, which
     * the reversed layout draws at the top.
     */
    private int lastMessageId = -1; // 列表中最后一个消息的ID

    private RelativeLayout titleContainer; // 标题
    private View placeholderView;
    /**
     * Stays 0 until onWindowFocusChanged first runs; the keyboard listener ignores layouts while
     * it is 0.
     */
    private int windowTop; // Window的top位置

    /**
     * Its enabled flag is set to true when the resend succeeds, which hides its failure marker.
     */
    private ReleaseInfo resendMessage; // 保存重新发送的信息
    /**
     * addLocalMessage reads this when the send result arrives, so it must be set before
     * sendMessage is called.
     */
    private String sentContent = ""; // 最近一次新发送的内容

    /**
     * 接收上个页面传递的数据，并获取各管理器
     */
    @Override
    protected void initData() {
        // Missing extras default to 0, and a replyStatus of 0 hides the input row.
        sid = this.getIntent().getIntExtra("sid", 0);
        replyStatus = this.getIntent().getIntExtra("reply_status", 0);
        typeName = this.getIntent().getStringExtra("type_name");
        unreadCount = this.getIntent().getIntExtra("unread_cnt", 0);
        messageType = this.getIntent().getIntExtra("type", 0);

        eventApi = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineApi = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        userInfoMgr = (UserInfoMgr) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // Same plugin key as userInfoMgr, cast to a second interface.
        userInfoService = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // Must exist before any list event arrives, since later pages are appended to it.
        msgList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.yf_activity_notify_detail);
        rootLayout = (FrameLayout) findViewById(R.id.yand_root);
        recyclerView = (RecyclerView) findViewById(R.id.yand_recycler_view);
        titleText = (TextView) findViewById(R.id.yand_title_text);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);

        findViewById(R.id.yand_img_back).setOnClickListener(this);
        inputContainer = (LinearLayout) findViewById(R.id.yand_input_container);
        inputEdit = (EditText) findViewById(R.id.yand_input_msg);
        sendButton = (Button) findViewById(R.id.yand_send_btn);
        // Stays disabled until the text watcher sees non-blank input.
        sendButton.setEnabled(false);

        listLoadingView = new ListLoadingView(this, rootLayout, recyclerView);
        listLoadingView.setShowType(ListLoadingView.STATE_LOADING);
        listLoadingView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                listLoadingView.setShowType(ListLoadingView.STATE_LOADING);
                // Resetting to page 1 makes the next response replace the list instead of
                // appending to it.
                pageNum = 1;
                requestList(pageNum);
            }
        });

        // reverseLayout is true, so adapter position 0 is drawn at the bottom; the newest message
        // goes to index 0, and scrollToPosition(0) shows the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setAutoMeasureEnabled(true);
        this.recyclerView.setLayoutManager(layoutManager);

        sendButton.setOnClickListener(this);
        msgListAdapter = new MsgListAdapter(this);
        msgListAdapter.setOnItemClickListener(itemClickListener);

        loadingMoreHeaderView = (RelativeLayout) getLayoutInflater().inflate(R.layout.loading_more_header_view, recyclerView, false);
        msgListAdapter.setHeaderView(loadingMoreHeaderView, ScreenUtils.dip2px(this, 30f));
        msgListAdapter.setFooterEnabled(true);

        inputEdit.addTextChangedListener(inputWatcher);

        titleText.setText(typeName);
        recyclerView.setAdapter(msgListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This fires on every scroll callback at the top edge. Each call issues a new
                // request and overwrites listBusiId, so only the last response is applied.
                if (hasMore && !recyclerView.canScrollVertically(-1)) { // 已滚动到顶部，加载更早的消息
                    loadNextPage();
                }
            }
        });

        // The input row's visibility is set before the first request; a failed load hides it
        // again.
        updateInputVisibility();
        setupKeyboardListener();
        requestList(pageNum);
    }

    private void updateInputVisibility() {
        if (replyStatus == 0) { // 不可回复
            inputContainer.setVisibility(View.GONE);
        } else {
            inputContainer.setVisibility(View.VISIBLE);
        }
    }

    private void loadNextPage() {
        // pageNum was already advanced by the previous response, so this asks for the page after
        // the loaded ones.
        requestList(pageNum);
    }

    @Override
    protected void initListener() {
        // Each id registered here is matched in EventNotify and unregistered in releaseResources.
        eventApi.registerEvent(1505, this);
        eventApi.registerEvent(1504, this);
        eventApi.registerEvent(1507, this);
        eventApi.registerEvent(1506, this);
        eventApi.registerEvent(1508, this);
        eventApi.registerEvent(1509, this);
    }

    @Override
    protected void releaseResources() {
        eventApi.unregisterEvent(1505, this);
        eventApi.unregisterEvent(1504, this);
        eventApi.unregisterEvent(1507, this);
        eventApi.unregisterEvent(1506, this);
        this.eventApi.unregisterEvent(1508, this);
        this.eventApi.unregisterEvent(1509, this);
        this.eventApi.unregisterEvent(700, this);
    }

    private BaseRecyclerViewAdapter.OnItemClickListener<ReleaseInfo> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<ReleaseInfo>() {
        @Override
        public void onItemClick(View view, ReleaseInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
            switch (view.getId()) {
                case R.id.ylimm_msg_content: // 消息内容
                case R.id.ylimm_send_fail_right: // 感叹号
                    // Only messages flagged as failed are resent, reusing the text that
                    // buildMessage stored in imageUrl.
                    if (!data.enabled) { // 消息重发送
                        resending = true;
                        resendMessage = data;
                        sendMessage(data.imageUrl);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yand_img_back:
                finish();
                break;
            case R.id.yand_send_btn:
                // Marks this as a new send, so a success adds a local entry instead of updating
                // resendMessage.
                resending = false;
                sentContent = inputEdit.getText().toString().trim();
                sendMessage(sentContent);
                // Clearing the field triggers the watcher, which keeps the send button disabled
                // until new text is typed.
                inputEdit.setText("");
                break;
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // The busiId must match the latest list request; replies to older requests fall through
        // every branch.
        if (eventId == 1505 && eventParams.busiId == listBusiId) { // 消息列表返回
            listLoadingView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            List<ReleaseInfo> newMsgInfos = (List<ReleaseInfo>) eventParams.obj;
            // An empty page or one shorter than pageSize (10) ends paging; a full page of 10 keeps
            // scroll loading on.
            if (newMsgInfos.isEmpty()) {
                msgListAdapter.setFooterEnabled(false);
                hasMore = false;
            } else if (newMsgInfos.size() < pageSize) {
                hasMore = false;
                msgListAdapter.setFooterEnabled(false);
            } else {
                hasMore = true;
                msgListAdapter.setFooterEnabled(true);
            }

            if (pageNum == 1) {
                // Page 1 takes the event's list object itself as msgList, dropping any earlier
                // entries, local ones included.
                msgList = newMsgInfos;
            } else {
                msgList.addAll(newMsgInfos);
            }
            // Example: 10 loaded gives page 2, and 25 gives page 3. Locally added messages count
            // too: 10 loaded plus 1 sent gives 11 / 10 + 1 = 2.
            pageNum = msgList.size() / pageSize + 1;
            if (!msgList.isEmpty()) {
                // Stored for the next request's "id" field.
                lastMessageId = msgList.get(msgList.size() - 1).code;
            }
            // Every successful load sends a mark-read request with the unread count passed in the
            // intent.
            markRead();
            msgListAdapter.setData2(msgList);
            msgListAdapter.notifyDataSetChanged();

            // Only a list that fits in one page is resized. It is sized by item count first, then
            // re-measured after 150 ms, once the rows have real heights.
            if (!msgList.isEmpty() && msgList.size() <= pageSize) {
                adjustRecyclerHeightLoaded();

                recyclerView.scrollToPosition(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustRecyclerHeight();
                        recyclerView.scrollToPosition(0);
                    }
                }, 150);
            }
            updateInputVisibility();
        } else if (eventId == 1504 && eventParams.busiId == listBusiId) { // 消息列表获取失败
            UiHelper.showLoadError(listLoadingView, eventParams.arg1);
            // A later successful load restores the row through updateInputVisibility.
            inputContainer.setVisibility(View.GONE);
        } else if (eventId == 1507 && eventParams.busiId == sendBusiId) { // 发送成功
            int code = eventParams.arg1;
            // A resend updates the existing entry instead of adding a duplicate.
            if (resending) {
                resendMessage.enabled = true;
                msgListAdapter.notifyDataSetChanged();
            } else {
                addLocalMessage(true); // 将已发送的消息加入本地列表
            }
            recyclerView.scrollToPosition(0);
            resending = false;
        } else if (eventId == 1506 && eventParams.busiId == sendBusiId) { // 发送失败
            // A failed resend leaves the original entry marked as failed, so no second entry is
            // added.
            if (!resending) {
                addLocalMessage(false); // 加入本地列表并标记为发送失败
            }
            recyclerView.scrollToPosition(0);
            resending = false;
            UiHelper.showToast(this, "发送失败");
        } else if (eventId == 1508 && eventParams.busiId == readBusiId) {

        } else if (eventId == 1509 && eventParams.busiId == readBusiId) {
            Log.e(TAG, "消息标记已读失败");
        }
    }

    /**
     * Fills the parent only when the list is already at least as tall as the space left below the
     * title bar (and the input row when replying is allowed). Example: screen 1920, windowTop 60,
     * title 150, input 120 leaves 1590. A list 1600 tall becomes MATCH_PARENT, and one 900 tall
     * becomes WRAP_CONTENT.
     */
    private void adjustRecyclerHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        int remanentHeight;
        if (replyStatus == 0) {
            remanentHeight = ScreenUtils.getScreenHeight(this) - windowTop - titleContainer.getHeight();
        } else {
            remanentHeight = ScreenUtils.getScreenHeight(this) - windowTop - titleContainer.getHeight() - inputContainer.getHeight();
        }

        if (recyclerView.getHeight() >= remanentHeight) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(params);
    }

    private void adjustRecyclerHeightLoaded() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // Count-based first guess made before rows are measured: more than 6 messages fill the
        // parent, 6 or fewer wrap their content.
        if (msgList.size() > 6) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(params);
    }

    private void addLocalMessage(boolean success) {
        // The title is empty and the content is the last newly sent text; the avatar and sender ID
        // come from the login user.
        ReleaseInfo messageInfo = buildMessage(success, "", sentContent);
        // Index 0 is the bottom of the reversed list, where the newest message belongs.
        msgList.add(0, messageInfo);
        msgListAdapter.setData2(msgList);
        msgListAdapter.notifyDataSetChanged();
    }

    public void requestList(int startPage) {
        try {
            // Fields are written into jsStart[1] and then jsStart[0] is serialized and handed to
            // startBusi.
            listBusiId = engineApi.nextBusiId();
            JSONObject[] jsStart = RequestBuilder.build(listBusiId, 752);
            jsStart[1].put("page_size", pageSize);
            jsStart[1].put("start_page_num", startPage);
            jsStart[1].put("sid", sid);
            jsStart[1].put("id", lastMessageId);
            engineApi.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(String content) {
        // Only the text watcher enables the button again, including after a resend started from a
        // list item.
        sendButton.setEnabled(false);
        try {
            // Only one send is tracked: a second send overwrites sendBusiId and shares the single
            // resending flag.
            sendBusiId = engineApi.nextBusiId();
            JSONObject[] jsStart = RequestBuilder.build(sendBusiId, 753);
            jsStart[1].put("title", "");
            jsStart[1].put("type", messageType);
            jsStart[1].put("content", content);
            jsStart[1].put("rid", sid);
            engineApi.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void markRead() {
        try {
            readBusiId = engineApi.nextBusiId();
            JSONObject[] jsStart = RequestBuilder.build(readBusiId, 754);
            jsStart[1].put("sid", sid);
            jsStart[1].put("unread_cnt", unreadCount);
            engineApi.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            // Whitespace-only input keeps the button disabled.
            if (input.trim().length() <= 0) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
            // Newlines are stripped. setText fires this method once more, this time with no
            // newline, and the cursor is moved to the end.
            if (input.contains("\n")) {
                input = input.replace("\n", "");
                inputEdit.setText(input);
                inputEdit.setSelection(input.length());
            }
        }
    };

    private void setupKeyboardListener() {
        final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height of the whole window minus the content area; it grows by the keyboard
                // height while the keyboard is up.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();

                // Example: with windowTop 60 and an 800-pixel keyboard, the difference is about
                // 860 > 60, so the list scrolls to the newest message once per appearance.
                if (windowTop != 0 && heightDiff > windowTop) {
                    if (!keyboardShown) {
                        recyclerView.scrollToPosition(0);
                        keyboardShown = true;
                    }
                } else {
                    keyboardShown = false;
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus updates windowTop, which feeds the keyboard check and
        // adjustRecyclerHeight.
        if (hasFocus) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            windowTop = frame.top;
        }
    }

    private ReleaseInfo buildMessage(boolean sendSuccess, String title, String content) {
        ReleaseInfo messageInfo = new ReleaseInfo();
        // Avatar URL goes in description and sender ID in height; getItemType compares height with
        // the login userId to choose this user's row layout.
        messageInfo.description = userInfoMgr.getLoginUserInfo().avatarUrl;
        // Integer.valueOf throws NumberFormatException if the login userId is not numeric.
        messageInfo.height = Integer.valueOf(userInfoMgr.getLoginUserInfo().userId);
        messageInfo.url = title;
        messageInfo.imageUrl = content;
        // Seconds since the epoch.
        messageInfo.time = System.currentTimeMillis() / 1000;
        messageInfo.enabled = sendSuccess;
        return messageInfo;
    }
}
