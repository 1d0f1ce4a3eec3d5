/*
 * Shows the logged-in user's article drafts and lets them open one in the editor or select and
 * delete several. initData looks up the engine, event and drafts plugins and subscribes to events
 * 1750, 1752 and 1754, which releaseResources drops again. initView shows an empty view and starts
 * a type 61 request. Every one of the three events reloads the list from DraftsService rather than
 * reading the event payload. The toolbar confirm button switches edit mode, and deleteLayout's
 * visibility is the only record of that mode. Deleting sends a type 62 request whose id is kept so
 * that only its completion shows a toast.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.DraftsInfo;
import com.welnolio.unitevideo.Data.Article.DraftsService;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DraftActivity extends BaseCustomToolBarActivity implements View.OnClickListener, EventListener {
    /**
     * String resource id shown as a toast once event 1754 reports the delete request this screen
     * sent.
     */
    private final int DELETE_SUCCESS = R.string.yf_common_del_success;

    private LoadMoreListView draftListView;
    private DraftAdapter adapter;
    private FrameLayout listContainer;
    private View emptyView;
    private View deleteLayout;
    private CheckBox checkAllBox;
    private TextView deleteText;
    private EventApi eventApi;
    private EngineApi engineApi;
    private DraftsService draftsService;
    private int requestBusiId = -1;
    /**
     * Stays -1 until deleteDrafts stores the id of its request, and EventNotify compares incoming
     * busi ids against it.
     */
    private int deleteBusiId = -1;

    @Override
    protected void initData() {
        // Plugins are fetched by name from the application, and each cast assumes that name maps
        // to the given type.
        eventApi = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineApi = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        draftsService = (DraftsService) FilmtalentApplication.queryPlugin("ARTICLE_DRAFTS");
        // Each id registered here is unregistered in releaseResources with the same listener, so
        // the two lists must change together.
        eventApi.registerEvent(1752, this);
        eventApi.registerEvent(1750, this);
        eventApi.registerEvent(1754, this);
    }

    @Override
    protected void releaseResources() {
        eventApi.unregisterEvent(1752, this);
        eventApi.unregisterEvent(1750, this);
        eventApi.unregisterEvent(1754, this);
    }

    @Override
    protected void initView() {
        super.initView();
        draftListView = (LoadMoreListView) findView(R.id.list_drafts);
        adapter = new DraftAdapter(this);
        draftListView.setAdapter(adapter);
        listContainer = (FrameLayout) findView(R.id.fl_list_contain);

        // Inflated without a parent and added to the list container so that showListState can swap
        // it with the list.
        emptyView = LayoutInflater.from(this).inflate(R.layout.yf_list_loading_empty_view, null);
        ImageView emptyIv = (ImageView) emptyView.findViewById(R.id.empty_image);
        TextView emptyTv1 = (TextView) emptyView.findViewById(R.id.empty_text);
        TextView emptyTv2 = (TextView) emptyView.findViewById(R.id.empty_text_below);
        emptyIv.setImageResource(R.drawable.empty_draft);
        emptyTv1.setText(R.string.empty_draft);
        emptyTv2.setText(R.string.empty_draft1);
        listContainer.addView(emptyView);

        // The id of this request is not kept because any of the three subscribed events reloads
        // the drafts, whichever request caused it.
        try {
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(engineApi.nextBusiId(), 61);
            engineApi.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        deleteLayout = findViewById(R.id.layout_del);
        checkAllBox = (CheckBox) findViewById(R.id.ck_edit);
        deleteText = (TextView) findViewById(R.id.txt_del);

        // The confirm button acts as an Edit/Cancel toggle whose label setEditMode switches.
        setConfirmButtonVisible(true);
        setConfirmButtonText(getResources().getString(R.string.yf_string_edit));
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.txt_check_all).setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<DraftsInfo>() {
            @Override
            public void onItemClick(final View view, final DraftsInfo data,
                                    BaseListViewAdapter.ListViewHolder viewHolder) {
                switch (view.getId()) {
                    case R.id.item_view:
                        // Outside edit mode a tap opens the draft, but only with a network
                        // connection; the break leaves the switch so the selection code below is
                        // not run.
                        if (!adapter.isShowCheck()) {
                            boolean isNetOk = NetworkUtils.isNetworkAvailable(DraftActivity.this);
                            if (!isNetOk) {
                                UiHelper.showToastRes(DraftActivity.this, R.string.yf_common_no_net_find);
                                break;
                            }

                            // The draft is handed to the editor by id under the extra key
                            // "artilce_draft_id".
                            Intent intent = new Intent("com.welnolio.unitevideo.ArticleEdit");
                            intent.putExtra("artilce_draft_id", data.id);
                            Router.getInstance().startIntercepted(DraftActivity.this, intent);
                            break;
                        }
                        // in edit mode a click on the item toggles its selection
                    case R.id.ck_edit:
                        // A true result from toggleSelection ticks the check-all box and false
                        // clears it, and the delete label then shows the new count.
                        if (adapter.toggleSelection(data.id)) {
                            checkAllBox.setChecked(true);
                        } else {
                            checkAllBox.setChecked(false);
                        }
                        updateDeleteButton();
                        break;
                    default:
                        break;
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseListViewAdapter.OnItemLongClickListener<DraftsInfo>() {
            @Override
            public void onItemLongClick(View view, final DraftsInfo data, BaseListViewAdapter.ListViewHolder viewHolder) {
                // Long press is ignored in edit mode and otherwise asks to delete just this draft.
                if (!adapter.isShowCheck()) {
                    showDeleteDialog(data);
                }
            }
        });
    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_me_page_draft, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
        // A visible delete bar means edit mode is on, so a click turns it off, and the other way
        // round.
        setEditMode(deleteLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * Turning edit mode off resets the check-all box and the delete button so no stale count
     * remains; the adapter's setShowCheck(false) clears its selection.
     */
    private void setEditMode(boolean isShow) {
        if (isShow) {
            deleteLayout.setVisibility(View.VISIBLE);
            // Entering edit mode only shows the bar and checkboxes, while leaving it also resets
            // the controls that selection changed.
            adapter.setShowCheck(true);
            setConfirmButtonText(getResources().getString(R.string.yf_common_cancle));
        } else {
            deleteLayout.setVisibility(View.GONE);
            setConfirmButtonText(getResources().getString(R.string.yf_string_edit));
            adapter.setShowCheck(false);
            checkAllBox.setChecked(false);
            deleteText.setEnabled(false);
            deleteText.setText(R.string.yf_common_del);
        }
    }

    private void deleteDrafts(List<Integer> ids) {
        try {
            // The id is stored before the request is sent so that EventNotify can recognise its
            // completion event.
            deleteBusiId = engineApi.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(deleteBusiId, 62);
            JSONArray array = new JSONArray();
            // Drafts are passed by numeric id only, and an empty list still sends a request; the
            // delete text is disabled while nothing is selected.
            for (int id : ids) {
                array.put(id);
            }
            jsonBusi[1].put("ids", array);
            // The ids are put into the second packet object before the first is serialised and
            // sent, the same order every request in these screens follows.
            engineApi.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            // On a JSON error nothing is sent, but deleteBusiId has already been replaced.
            Log.d("BaseCustomToolBarActivity", e.toString());
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Events 1750 and 1752 only reload, so a new draft or a change shows up without a request
        // id check.
        if (eventId == 1752) {
            refreshDrafts(eventParams);
        } else if (eventId == 1750) {
            refreshDrafts(eventParams);
        } else if (eventId == 1754) {
            refreshDrafts(eventParams);
            // For example, if deleteDrafts received id 42, only event 1754 with busiId 42 shows
            // the toast; other 1754 events just reload.
            if (deleteBusiId == eventParams.busiId) {
                ToastUtil.show(this, DELETE_SUCCESS);
            }
        }
    }

    private void showListState(boolean bIsShow) {
        if (bIsShow) {
            emptyView.setVisibility(View.GONE);
            draftListView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            draftListView.setVisibility(View.GONE);
        }
    }

    /**
     * The event parameters are not read, and the list is rebuilt from the drafts stored for the
     * current user id.
     */
    private void refreshDrafts(EventParams eventParams) {
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        LoginInfo loginInfo = login.getLoginInfo();
        // With no login info nothing changes, and the list and edit controls keep their last
        // state.
        if (loginInfo != null) {
            List<DraftsInfo> listArtilceDrafts = draftsService.getDrafts(loginInfo.userId);
            if (listArtilceDrafts != null && !listArtilceDrafts.isEmpty()) {
                showListState(true);
                confirmButton.setEnabled(true);
                adapter.setData(listArtilceDrafts);
                adapter.notifyDataSetChanged();
            } else {
                // An empty result shows the empty view, disables Edit and leaves edit mode so no
                // checkbox bar is left over an empty list.
                showListState(false);
                confirmButton.setEnabled(false);
                setEditMode(false);
            }
            // Selection is cleared after every reload because ids selected before a delete may no
            // longer exist.
            checkAllBox.setChecked(false);
            adapter.clearSelection();
            deleteText.setEnabled(false);
            deleteText.setText(R.string.yf_common_del);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the checkbox and its label call selectAll, then recompute the delete text from
            // the adapter's selected ids.
            case R.id.ck_edit:
            case R.id.txt_check_all:
                adapter.selectAll();
                updateDeleteButton();
                break;
            case R.id.txt_del:
                // Sends whatever the adapter reports as selected, and the list resets when the
                // completion event arrives.
                deleteDrafts(adapter.getSelectedIds());
                break;
            default:
                break;
        }
    }

    private void updateDeleteButton() {
        // For example, three selected drafts give the count format with 3 and an enabled button,
        // while zero restores the plain disabled label.
        if (adapter.getSelectedIds().size() == 0) {
            deleteText.setEnabled(false);
            deleteText.setText(R.string.yf_common_del);
        } else {
            deleteText.setEnabled(true);
            deleteText.setText(String.format(getString(R.string.yf_offline_cache_del_count), adapter.getSelectedIds().size()));
        }
    }

    private void showDeleteDialog(final DraftsInfo data) {
        PromptDialog promptDialog = new PromptDialog(this, R.layout.yf_dialog_offline_del_film);
        promptDialog.setPromptText(R.string.yf_watch_history_delete_remind);
        promptDialog.setOkText(R.string.yf_common_del);
        promptDialog.setCallback(new PromptDialog.Callback2() {
            @Override
            public void onConfirm() {
                // Outside edit mode the selection has been cleared, so toggling adds just this
                // draft and the delete carries its single id.
                adapter.toggleSelection(data.id);
                deleteDrafts(adapter.getSelectedIds());
            }

            @Override
            public void onCancel() {
            }
        });
        promptDialog.show();
    }
}
