/*
 * Shows the user's watch history as a paged list with pull-to-refresh, multi-select deletion and a
 * total-watch-time label. Each request goes to the engine as a JSON business packet tagged with a
 * fresh busiId. Replies come back as events through EventNotify, which matches each one against
 * the id stored for that kind of request. initData registers the eight events and releaseResources
 * unregisters them. initListener starts a sync of locally pending records and a clear request, and
 * the first page load follows from the sync step. historyList holds the loaded rows and page holds
 * the next page to ask for; onRefresh resets page and handleHistoryResult grows both.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyApi;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.resstate.RecentPlayList;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchHistoryActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener, ListFooterView.OnShowMoreListener, ListLoadingView.RefreshListener,
	LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnTopCanLoadListener {
	private EventApi eventManager;
	private EngineApi engineManager;
	protected ConfigManager configManager;
	protected LoginService loginInfo;
	private View deleteLayout;
	private CheckBox editCheckBox;
	private TextView deleteButton;
	private TextView totalTimeLabel;
	private SwipeRefreshLayout refreshLayout;
	private LoadMoreListView listView;
	private WatchHistoryAdapter historyAdapter;
	private ListLoadingView loadingView;//展现请求结果
	private ListFooterView loadMoreFooter;
	private boolean autoSkipHeadFoot;

	/**
	 * Each id holds the value from nextBusiId() for the latest request of that kind. It
	 * starts at -1 so that no busiId matches before the first request. A reply is only handled
	 * when its busiId equals the stored id, so replies to older requests of the same kind are
	 * dropped.
	 */
	private int historyRequestId = -1;
	private int deleteRequestId = -1;
	private int syncRequestId = -1;
	private int clearRequestId = -1;

	private List<PlayRecentlyInfo> historyList = new ArrayList<PlayRecentlyInfo>();
	private RecentPlayList recentPlayList;
	private int page = 1;
	private BaseListViewAdapter.OnItemClickListener<PlayRecentlyInfo> itemListener = new BaseListViewAdapter.OnItemClickListener<PlayRecentlyInfo>() {
		@Override
		public void onItemClick(View v, PlayRecentlyInfo data, BaseListViewAdapter.ListViewHolder holder) {
			switch (v.getId()) {
				case R.id.rootview:
					if (historyAdapter.isEditMode()) {
						historyAdapter.toggleItemAndCheckBox(v, data);
						updateEditState();
					} else {
						//打开影片播放
						int progress = data.getViewPos();
						// The resume position falls back to 0 when the film is at least 99 percent
						// watched. It also falls back to 0 when head/foot skipping is on and the
						// saved position is at or past the footer mark; a partFooter of 0 counts
						// as no mark. With skipping on and partFooter 5700, viewPos 5800 starts at
						// 0, while viewPos 5600 resumes at 5600.
						if ((StringUtils.getPercent(data.getViewPos(), data.getFilmLength()) >= 99) || (autoSkipHeadFoot && (data.getPartFooter() != 0 && data.getViewPos() >= data.getPartFooter())))
							progress = 0;
						openPlayUri(Uri.parse("naifei://film/detail?filmid=" + data.getResId() + "&vid=" + data.getVid() + "&videotype=" + data.getCategory() + "&play_time=" + progress + "&immediately=1"));
					}
					break;
				case R.id.ck_history_edit:
					historyAdapter.toggleSelection(data);
					updateEditState();
					break;
				case R.id.layout_next_collection:
					if (!historyAdapter.isEditMode())
						openPlayUri(Uri.parse("naifei://film/detail?filmid=" + data.getResId() + "&idx=" + (data.getNum() + 1) + "&play_time=0&vid=" + data.getVid() + "&play_next=1&immediately=1"));
					break;
				default:
					break;
			}
		}
	};


	@Override
	protected void initData() {
		// Plugins are looked up by name from the application. eventManager must be set here,
		// because releaseResources uses it to unregister.
		eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
		engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
		configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
		loginInfo = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
		// One listener covers all eight result events; EventNotify tells them apart by what and
		// busiId.
		eventManager.registerEvent(1414, this);
		eventManager.registerEvent(1415, this);
		eventManager.registerEvent(1416, this);
		eventManager.registerEvent(1417, this);
		eventManager.registerEvent(1418, this);
		eventManager.registerEvent(1419, this);
		eventManager.registerEvent(1420, this);
		eventManager.registerEvent(1421, this);
	}

	@Override
	protected void releaseResources() {
		eventManager.unregisterEvent(1414, this);
		eventManager.unregisterEvent(1415, this);
		eventManager.unregisterEvent(1416, this);
		eventManager.unregisterEvent(1417, this);
		eventManager.unregisterEvent(1418, this);
		eventManager.unregisterEvent(1419, this);
		eventManager.unregisterEvent(1420, this);
		eventManager.unregisterEvent(1421, this);
	}

	@Override
	protected View createCustomView() {
		return LayoutInflater.from(WatchHistoryActivity.this).inflate(R.layout.yf_activity_me_watch_history, null);
	}

	@Override
	protected void initView() {
		super.initView();
		// The setting is read once here, so a change to head/foot skipping while this screen is
		// open is not seen by the tap handler.
		autoSkipHeadFoot = configManager.getBoolean("cfg_auto_jump_vide_head_foot", false);
		setConfirmButtonVisible(true);
		setConfirmButtonText(getResources().getString(R.string.yf_string_edit));
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fmm_swipe_container);
		refreshLayout.setOnRefreshListener(this);
		editCheckBox = (CheckBox) findViewById(R.id.ck_history_edit);
		deleteButton = (TextView) findViewById(R.id.txt_history_del);
		historyAdapter = new WatchHistoryAdapter(this);
		historyAdapter.setOnItemClickListener(itemListener);
		// A long press outside edit mode deletes that single record after a confirmation dialog.
		historyAdapter.setOnItemLongClickListener(new BaseListViewAdapter.OnItemLongClickListener<PlayRecentlyInfo>() {

			@Override
			public void onItemLongClick(View v, final PlayRecentlyInfo data, BaseListViewAdapter.ListViewHolder
					holder) {
				if (!historyAdapter.isEditMode())
					confirmDeleteRecord(data);
			}
		});
		listView = (LoadMoreListView) findViewById(R.id.list_materials);
		// The list reports whether it is scrolled to its top, and onTopCanLoad uses that to turn
		// pull-to-refresh on or off.
		listView.setOnTopCanLoadListener(this);
		listView.setFocusable(false);
		FrameLayout flLoadingContain = (FrameLayout) findViewById(R.id.fl_list_contain);
		// The loading view starts in its loading state. handleHistoryResult or EventNotify later
		// switches it to the data or to the empty screen.
		loadingView = new ListLoadingView(this, flLoadingContain, listView);
		loadingView.setShowType(ListLoadingView.STATE_LOADING);
		loadMoreFooter = new ListFooterView(this, listView);
		loadMoreFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
		loadMoreFooter.setShowType(ListFooterView.STATE_HIDDEN);
		loadMoreFooter.setShowMoreText(getResources().getString(R.string.yf_common_show_more1));
		deleteLayout = findViewById(R.id.layout_history_del);
		totalTimeLabel = (TextView) findViewById(R.id.lbl_watch_totoal_time);
	}


	/**
	 * Handles the select-all checkbox and the delete button shown in edit mode. Deletion is sent
	 * only after the dialog is confirmed, and it carries every selected item.
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The checkbox has already toggled when onClick runs, so its new state decides
				// between select all and clear.
				case R.id.ck_history_edit://全选
					if (editCheckBox.isChecked())
						historyAdapter.selectAll();
					else
						historyAdapter.clearSelection();
					updateEditState();
					break;
				case R.id.txt_history_del:
					final PromptDialog promptDialog = new PromptDialog(WatchHistoryActivity.this,
						R.layout.yf_dialog_watch_history_del);
					promptDialog.setCallback(new PromptDialog.Callback2() {

						@Override
						public void onConfirm() {
							requestDeleteRecords(historyAdapter.getSelectedItems());
						}

						@Override
						public void onCancel() {

						}
					});
					promptDialog.show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void initListener() {
		listView.setAdapter(historyAdapter);
		listView.setOnLoadMoreListener(this);
		deleteButton.setOnClickListener(editClickListener);
		editCheckBox.setOnClickListener(editClickListener);
		loadingView.setRefreshListener(this);
		loadMoreFooter.setRetryListener(new ListFooterView.OnRetryListener() {
			@Override
			public void onRetry() {
				requestHistoryPage(false);
			}
		});
		// Sync runs first, then the clear request. The first page load happens inside
		// syncPlayRecently, either directly or after the sync result event.
		syncPlayRecently();
		requestClearHistory();
		super.initListener();
	}

	//同步播放记录
	private void syncPlayRecently() {
		//获取播放记录列表
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The Handler created here runs this body from a later pass of the thread's
				// message queue, not inside initListener. When logged out, or when there are no
				// locally pending records, it goes straight to onRefresh. Otherwise it sends the
				// pending records, and the refresh waits for the sync result event.
				try {
					LoginService lService = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
					if (!lService.isLogin()) {
						WatchHistoryActivity.this.onRefresh();
					} else {
						PlayRecentlyApi iPlayRecently = (PlayRecentlyApi) FilmtalentApplication.queryPlugin("PLAY_RECENTLY_MGR");
						List<PlayRecentlyInfo> lists = iPlayRecently.getLocalPlayRecentlyInfoListForNeedSend();
						if (lists != null && lists.size() != 0) {
							syncRequestId = engineManager.nextBusiId();
							JSONObject[] jsons = BusiProtocol.newBusiPacket(syncRequestId, 722);
							JSONArray ids = new JSONArray();
							for (PlayRecentlyInfo info : lists) {
								ids.put(BusiTool.toJson(info));
							}
							// Each pending record becomes a JSON object via BusiTool.toJson. The
							// parameters go into jsons[1], while jsons[0] is serialized and sent.
							jsons[1].put("play_recent_info", ids);
							jsons[1].put("play_recent_send_type", 4);
							engineManager.startBusi(jsons[0].toString());
						} else {
							WatchHistoryActivity.this.onRefresh();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.sendMessage(Message.obtain());
	}

	private void requestHistoryPage(boolean isGetHistoryLocal) {
		try {
			// The new id is stored before sending, so EventNotify drops replies to any earlier
			// page request still in flight.
			historyRequestId = engineManager.nextBusiId();
			JSONObject[] jsons = BusiProtocol.newBusiPacket(historyRequestId, 721);
			jsons[1].put("history_page", page);
			int i = 0;
			// Page 1 sends a start index of 0. Later pages send the number of rows kept so far,
			// e.g. page 3 after 40 kept rows sends 40. Rows dropped by removeExpiredRecords do not
			// count.
			if (page != 1) {
				i = historyList.size();
			}
			jsons[1].put("history_page_startindex", i);
			jsons[1].put("is_get_history_loacal", isGetHistoryLocal);
			engineManager.startBusi(jsons[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestDeleteRecords(List<PlayRecentlyInfo> list) {
		try {
			// Every given record is serialized under ids, and the reply is matched through
			// deleteRequestId.
			deleteRequestId = engineManager.nextBusiId();
			JSONObject[] jsons = BusiProtocol.newBusiPacket(deleteRequestId, 723);
			JSONArray ids = new JSONArray();
			for (PlayRecentlyInfo id : list) {
				ids.put(BusiTool.toJson(id));
			}
			jsons[1].put("ids", ids);
			engineManager.startBusi(jsons[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestClearHistory() {
		try {
			// The clear request carries no parameters. Its success only refreshes the total-time
			// label.
			clearRequestId = engineManager.nextBusiId();
			JSONObject[] jsons = BusiProtocol.newBusiPacket(clearRequestId, 727);
			engineManager.startBusi(jsons[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void EventNotify(int what, EventParams arg) {
		// Delete, history and clear events count only when their busiId matches the stored id. The
		// two sync events (1416, 1417) are taken from any request.
		boolean bDelSuc = (what == 1418 && deleteRequestId == arg.busiId) ? true : false;//历史删除成功
		boolean bDelFail = (what == 1419 && deleteRequestId == arg.busiId) ? true :
			false;//历史删除失败
		boolean bRecentSuc = (what == 1416) ? true
			: false;//同步最新播放记录成功
		boolean bRecentFail = (what == 1417) ?
			true : false;//同步最新播放记录失败
		boolean bHistorySuc = (what == 1414 && historyRequestId == arg.busiId) ?
			true : false;//播放记录请求成功
		boolean bHistoryFail = (what == 1415 && historyRequestId == arg.busiId) ?
			true : false;//播放记录请求失败
		boolean bLocalClearSuc = (what == 1420 && clearRequestId == arg.busiId) ?
			true : false;//清空播放记录成功
		boolean bLocalClearFail = (what == 1421 && clearRequestId ==
			arg.busiId) ? true : false;//清空播放记录失败
		// On delete success the selection is cleared only after refreshAfterDelete, which needs
		// the selection to know which rows to remove.
		if (bDelSuc) {
			if (arg.obj != null)
				refreshAfterDelete(arg);
			historyAdapter.clearSelection();
			editCheckBox.setChecked(false);
			deleteButton.setText(R.string.yf_common_del);
		}
		if (bDelFail) {
			// A failed delete that still carries a result object updates the list as a success
			// would, but keeps the selection.
			if (arg.obj != null)
				refreshAfterDelete(arg);
			else
				UiHelper.showErrorCode(this, arg.arg1);
		}
		if (bHistorySuc)
			handleHistoryResult(arg);
		if (bHistoryFail) {
			if (arg.obj != null) {
				handleHistoryResult(arg);
			} else {
				// On page 1 nothing has been loaded, so the empty screen shows. On a later page
				// the rows already shown stay, and the footer reports the end.
				if (632 == arg.arg1) {//请求页码越界
					confirmButton.setEnabled(false);
					if (page == 1) {
						loadingView.showStandardResources(R.drawable.record_empty, R.string.no_watch_history,
							R.string.no_watch_history1);
					} else {
						loadingView.setShowType(ListLoadingView.STATE_SHOW_DATA);
					}
					loadMoreFooter.setShowType(ListFooterView.STATE_NO_MORE);
				} else
					UiHelper.showErrorCode(this, arg.arg1);
			}
		}
		// Both sync outcomes reload from page 1 and scroll to the top.
		if (bRecentSuc) {
			onRefresh();
			listView.smoothScrollToPosition(0);
		}
		if (bRecentFail) {
			onRefresh();
			listView.smoothScrollToPosition(0);
		}
		if (bLocalClearSuc) {
			updateTotalTimeLabel();
		}
		if (bLocalClearFail) {

		}
		// This runs for every event, matched or not, so the swipe spinner stops after any result.
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Confirms, then deletes one record by adding it to the adapter's selection and sending the
	 * selected items. With no other selection, the request holds just this record.
	 */
	private void confirmDeleteRecord(final PlayRecentlyInfo data) {
		PromptDialog promptDialog = new PromptDialog(WatchHistoryActivity.this,
			R.layout.yf_dialog_offline_del_film);
		promptDialog.setPromptText(R.string.yf_watch_history_delete_remind);
		promptDialog.setOkText(R.string.yf_common_del);
		promptDialog.setCallback(new PromptDialog.Callback2() {

			@Override
			public void onConfirm() {
				historyAdapter.toggleSelection(data);
				requestDeleteRecords(historyAdapter.getSelectedItems());
			}

			@Override
			public void onCancel() {

			}
		});
		promptDialog.show();
	}

	private void refreshAfterDelete(EventParams arg) {
		// Selected records are removed from historyList by equality before EventNotify clears the
		// selection.
		for (PlayRecentlyInfo info : historyAdapter.getSelectedItems())
			historyList.remove(info);
		// If rows are left, they are filtered again and redrawn. If none are left but the last
		// result says the server list has not ended, the list reloads from page 1. If none are
		// left and the list has ended, edit mode closes and the empty screen shows.
		if (historyList.size() > 0) {
			removeExpiredRecords();
			historyAdapter.setData(historyList);
			historyAdapter.notifyDataSetChanged();
		} else if (!recentPlayList.isListEnded()) {
			onRefresh();
		} else {
			historyAdapter.setData(new ArrayList<PlayRecentlyInfo>());
			historyAdapter.notifyDataSetChanged();
			historyAdapter.setEditMode(false);
			deleteLayout.setVisibility(View.GONE);
			setConfirmButtonText(getResources().getString(R.string.yf_string_edit));
			confirmButton.setEnabled(false);
			loadingView.showStandardResources(R.drawable.record_empty, R.string.no_watch_history,
				R.string.no_watch_history1);
		}

	}

	/**
	 * The stored total is in seconds. It shows as minutes below an hour and as hours from an hour
	 * up: 90 gives 1 minute by integer division, 7200 gives 2 hours, 5400 gives 1.5 hours.
	 */
	private void updateTotalTimeLabel() {
		String timeStr = "";
		long historyTime = Long.parseLong(getLocalTotalTime());
		if (historyTime == 0)
			timeStr = "0分钟";
		else if (historyTime < 60 * 60)
			timeStr = historyTime / 60 + "分钟";
		else if (historyTime % 3600 == 0)
			timeStr = historyTime / 3600 + "小时";
		else {
			// A non-whole hour count is formatted to one decimal. If the tenths digit comes out 0,
			// as with 3610 s giving 1.0, the whole number from Math.round is shown instead, so 1
			// hour.
			String hoursText = String.format("%.1f", historyTime / 3600f);
			int tenthsDigit = Integer.parseInt("" + hoursText.charAt(hoursText.length() - 1));
			if (tenthsDigit == 0)
				timeStr = Math.round(historyTime / 3600f) + "小时";
			else
				timeStr = hoursText + "小时";
		}
		totalTimeLabel.setText(String.format(getString(R.string.yf_me_page_watch_history_time), timeStr));
	}

	/**
	 * The setting holds entries "userId:seconds" joined by '&'. The first entry whose id matches
	 * the logged-in user, or "0" when logged out, gives the result. For example, "0:120&42:3600"
	 * returns "3600" for user 42, and no match returns "0".
	 */
	private String getLocalTotalTime() {
		String user_id = "0";
		if (loginInfo.isLogin()) user_id = loginInfo.getUserID();
		String totalTimeConfig = configManager.getString("watch_history_time_total",
			"");
		String[] configSplit = totalTimeConfig.split("&");
		if (configSplit != null && configSplit.length > 0) {
			for (int i = 0; i < configSplit.length; i++) {
				String[] itemSplit = configSplit[i].split(":");
				if (user_id.equals(itemSplit[0])) return itemSplit[1];
			}
		}
		return "0";
	}


	@Override
	public void onRefresh() {//刷新
		// Resetting page to 1 makes handleHistoryResult clear historyList before adding the reply.
		page = 1;
		requestHistoryPage(false);
	}

	@Override
	public void onLoadMore() {
		// page was already advanced by the last result that had rows, so this asks for the
		// following page.
		requestHistoryPage(false);
	}

	@Override
	public void onShowMore() {
		loadMoreFooter.setShowType(ListFooterView.STATE_LOADING);
		requestHistoryPage(false);
	}

	/**
	 * Retry: asks again for the current page. A page that failed with no result object was not
	 * advanced.
	 */
	public void onReload() {
		requestHistoryPage(false);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The total is read again from settings on every resume, so the label matches the stored
		// value each time the screen returns.
		updateTotalTimeLabel();
	}

	@Override
	public void onTopCanLoad(boolean bIsCanLoad) {
		// Pull-to-refresh is enabled only while the list sits at its top.
		refreshLayout.setEnabled(bIsCanLoad);
	}

	private void handleHistoryResult(EventParams arg) {
		// page is advanced only when this reply had rows, so a page that came back empty is asked
		// for again on the next load.
		recentPlayList = (RecentPlayList) arg.obj;
		List<PlayRecentlyInfo> list = recentPlayList.getFilms();
		if (page == 1) {
			historyList.clear();
			historyAdapter.setData(historyList);
			historyAdapter.notifyDataSetChanged();
		}
		if (list != null && list.size() > 0) {
			// The all-selected state is read before appending, so a fully selected list stays
			// fully selected once the new rows are added.
			boolean isAllCheck = historyAdapter.isAllSelected();
			confirmButton.setEnabled(true);
			page++;
			historyList.addAll(list);
			removeExpiredRecords();
			historyAdapter.setData(historyList);
			historyAdapter.notifyDataSetChanged();
			if (isAllCheck)
				historyAdapter.selectAll();
			updateEditState();
		}
		if (historyList.size() == 0) {
			confirmButton.setEnabled(false);
		}
		listView.loadComplete();
		if (recentPlayList.isListEnded() && historyList.size() == 0) {
			loadingView.showStandardResources(R.drawable.record_empty, R.string.no_watch_history,
				R.string.no_watch_history1);
		} else {
			loadingView.setShowType(ListLoadingView.STATE_SHOW_DATA);
		}
		// The footer offers more only when the server list has not ended and this page brought
		// rows.
		if (recentPlayList.isListEnded() || list == null || list.size() == 0) {
			loadMoreFooter.setShowType(ListFooterView.STATE_NO_MORE);
		} else {
			loadMoreFooter.setShowType(ListFooterView.STATE_LOADING);
		}
	}

	private void removeExpiredRecords() {
		// Decrementing i after a removal re-checks the element that shifted into that slot.
		// Without it, of two adjacent type-5 records the second would stay.
		for (int i = 0; i < historyList.size(); i++) {
			PlayRecentlyInfo info = historyList.get(i);
			if (info.getType() == 5) {
				historyList.remove(info);
				i--;
			}
		}
	}

	private void updateEditState() {
		// This only acts in edit mode. The select-all box mirrors whether every item is selected,
		// and the delete button is disabled when nothing is selected or labeled with the count
		// otherwise.
		if (historyAdapter.isEditMode()) {
			if (historyAdapter.isAllSelected()) {
				editCheckBox.setChecked(true);
			} else {
				editCheckBox.setChecked(false);
			}
			if (historyAdapter.isNoneSelected()) {
				deleteButton.setEnabled(false);
				deleteButton.setText(R.string.yf_common_del);
			} else {
				deleteButton.setEnabled(true);
				deleteButton.setText(String.format(getString(R.string.yf_offline_cache_del_count), historyAdapter
					.getSelectedItems().size()));
			}
		}
	}


	//跳转到播放页面
	private void openPlayUri(Uri uri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		Router.getInstance().startIntercepted(WatchHistoryActivity.this, intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCloseClicked() {
		finish();
	}

	@Override
	protected void onConfirmClicked() {//编辑
		// Edit mode is judged by the delete bar's visibility. Leaving it also clears the selection
		// and resets the delete label and the select-all box.
		if (deleteLayout.getVisibility() == View.VISIBLE) {
			historyAdapter.setEditMode(false);
			deleteLayout.setVisibility(View.GONE);
			setConfirmButtonText(getResources().getString(R.string.yf_string_edit));
			historyAdapter.clearSelection();
			deleteButton.setText(R.string.yf_common_del);
			editCheckBox.setChecked(false);
		} else {
			historyAdapter.setEditMode(true);
			deleteLayout.setVisibility(View.VISIBLE);
			setConfirmButtonText(getResources().getString(R.string.yf_common_cancle));
		}
	}
}
