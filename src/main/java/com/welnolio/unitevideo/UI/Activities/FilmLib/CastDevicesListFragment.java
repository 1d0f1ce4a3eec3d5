/*
 * Lists the cast devices known to the cast plugin and passes user actions to a host-supplied
 * callback. No devices are fetched here: the list is read from the cast manager when the view is
 * created, when event 1167 reports a search result and when 1168 reports that the tab was shown.
 * showDevices switches between the device list and a custom no-device view. Button presses, row
 * clicks, retry and the onStart/onStop visibility changes go out through CastDevicesCallback,
 * which may be null, so each call is guarded. The host sets it with setCallback before the
 * fragment starts for onShown to reach it.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class CastDevicesListFragment extends BaseFragment implements EventListener {

    /**
     * Returned from getPageName.
     */
    private final String tag = "CastDevicesListFragment";

    private DeviceListAdapter deviceAdapter;

    private ListLoadingView loadingStateView;
    private FrameLayout listContainer;

    private EventApi eventManager;
    private ICast castManager;

    /**
     * Nullable. Without it, clicks and lifecycle changes are silently dropped.
     */
    private CastDevicesCallback callback;

    public void setCallback(CastDevicesCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initData() {
        castManager = (ICast) FilmtalentApplication.queryPlugin("CAST_MGR");
        // createContentView uses deviceAdapter and castManager, so it depends on initData having
        // run first.
        deviceAdapter = new DeviceListAdapter(getContext());

        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // 1167: devices searched, 1168: device tab selected
        eventManager.registerEvent(1167, this);
        eventManager.registerEvent(1168, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.yf_dialogfragment_cast_select_device, null);
        // A clickable root consumes touches, so they don't fall through to views beneath the
        // fragment.
        view.setClickable(true);
        RecyclerView list_devices = (RecyclerView) view.findViewById(R.id.list_devices);
        LinearLayoutManager linear = new LinearLayoutManager(getContext());
        // Every row, including the first, gets 20 dp of space above it.
        final int dip_20 = DensityUtils.dip2px(getActivity(), 20.0F);
        list_devices.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = dip_20;
            }
        });
        list_devices.setAdapter(deviceAdapter);
        list_devices.setLayoutManager(linear);

        // The loading view sits in fl_loading with no list attached. Its custom view is the
        // no-device layout that STATE_CUSTOM shows.
        loadingStateView = new ListLoadingView(getContext(), (FrameLayout) view.findViewById(R.id.fl_loading), null);
        loadingStateView.setCustomView(inflater.inflate(R.layout.yf_list_cast_no_device_found_view, null));

        listContainer = (FrameLayout) view.findViewById(R.id.fl_contain);
        showDevices(castManager.getDevicesList());

        // This runs after showDevices, so the loading state replaces the empty or data state it
        // picked. The list container keeps the visibility showDevices gave it.
        loadingStateView.setShowType(ListLoadingView.STATE_LOADING);

        view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_refresh).setOnClickListener(clickListener);

        return view;
    }

    @Override
    protected void initViews() {
        deviceAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CastDevice>() {
            @Override
            public void onItemClick(View view, CastDevice data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if(callback!=null){
                    // The tapped device goes to the host, and the choice is handled there.
                    callback.onDeviceSelected(data);
                }
            }
        });

        loadingStateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                if(callback!=null){
                    callback.onRefresh();
                }
            }
        });
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(1167, this);
        eventManager.unregisterEvent(1168, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(callback!=null){
            callback.onShown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(callback!=null){
            callback.onHidden();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_cancel:
                    if(callback!=null){
                        callback.onCancel();
                    }
                    break;
                case R.id.btn_refresh:
                    if(callback!=null){
                        callback.onRefresh();
                        // The loading state is shown only when a callback exists to carry out the
                        // refresh.
                        loadingStateView.setShowType(ListLoadingView.STATE_LOADING);
                    }
                    break;
            }
        }
    };

    @Override
    protected String getPageName() {
        return tag;
    }

    /**
     * Host-side contract: onShown and onHidden follow onStart and onStop, and the rest mirror row
     * taps, refresh and cancel.
     */
    public interface CastDevicesCallback {
        void onShown();
        void onHidden();
        void onDeviceSelected(CastDevice device);
        void onRefresh();
        void onCancel();
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 1167) {
            // The event parameters are ignored; the current list is always re-read from the cast
            // manager.
            handleDevicesEvent(eventParams);
        } else if (eventId == 1168) {
            onTabShown();
        }
    }

    private void onTabShown() {
        // The manager's count decides the empty case here. A count of zero or less hides the list
        // and shows the no-device view.
        if (castManager.getDevicesCnt() <= 0) {
            loadingStateView.setShowType(ListLoadingView.STATE_CUSTOM);
            listContainer.setVisibility(View.GONE);
        } else {
            List<CastDevice> deviceList = castManager.getDevicesList();
            showDevices(deviceList);
        }
    }

    private void handleDevicesEvent(EventParams eventParams) {
        List<CastDevice> deviceList = castManager.getDevicesList();
        showDevices(deviceList);
    }

    /**
     * Returns true only when a non-empty list was bound. A null list leaves every view as it was
     * and returns false. An empty list hides the container and shows the custom view.
     */
    private boolean showDevices(List<CastDevice> devs) {
        boolean isDataOk = false;
        if (devs != null) {
            if (devs.size() == 0) {
                listContainer.setVisibility(View.GONE);
                loadingStateView.setShowType(ListLoadingView.STATE_CUSTOM);
            } else {
                listContainer.setVisibility(View.VISIBLE);
                loadingStateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
                deviceAdapter.setData2(devs);
                deviceAdapter.notifyDataSetChanged();
                isDataOk = true;
            }
        }
        return isDataOk;
    }

}
