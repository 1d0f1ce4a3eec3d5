/*
 * Shows a film package as a side panel that fills the screen height. Each row can show a save
 * checkbox and a delete icon, and a footer counts the films out of 15. Films come either from
 * setFilms or from loadFilmPack, whose request id is kept so that only the matching 3050 event is
 * handed to onFilmsLoaded. onFilmsLoaded redraws the list and then asks for the save state of
 * those fids. Toggling a row's save checkbox sends an add or remove request and keeps its id, and
 * EventNotify redraws the list when the matching result arrives. Events are listened to from
 * construction until onDestroy.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmListDialogFragment extends DialogFragment implements View.OnClickListener, EventListener {

    /**
     * Created in onCreateDialog only when still null, so it is kept when the dialog is re-created.
     * Until then the setters only store state and skip any redraw.
     */
    private PackageFilmListAdapter adapter;
    private RecyclerView recyclerView;
    private FilmListCallback callback;
    /**
     * Footer view inflated in onCreateDialog; it is null before then, which is why refreshAdapter
     * checks it.
     */
    private TextView bottomText;
    /**
     * Read only in onResume, where true dismisses the dialog as soon as the fragment resumes.
     */
    private boolean shouldShowOnResume = false;
    /**
     * Replaced as a whole by setFilms or onFilmsLoaded and pushed to the adapter by
     * refreshAdapter.
     */
    private List<FilmInfo> films = new ArrayList<>();
    /**
     * Each id stays -1 until its request is sent; EventNotify ignores fetch, save and unsave
     * results whose busiId doesn't equal the stored id.
     */
    private int fetchBusiId = -1;
    private int saveBusiId = -1;
    private int cancelBusiId = -1;
    private int saveStateBusiId = -1;

    /**
     * onFilmClick receives the fid as a string before the detail screen opens; onDeleteClick
     * receives the tapped view, the row data and the holder.
     */
    public interface FilmListCallback {
        void onFilmClick(String filmId);

        void onDeleteClick(View v, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder);
    }

    /**
     * The constructor calls eventMgr right away, so the event plugin must be available when the
     * fragment is constructed.
     */
    private EventApi eventMgr = null;
    private EngineApi engineMgr = null;
    /**
     * These flags reach the adapter only through refreshAdapter, so they take effect on the next
     * onCreateDialog, setFilms or onFilmsLoaded.
     */
    private boolean showSaveCheckBox = false;
    private boolean showDeleteImg = false;

    public FilmListDialogFragment() {
        super();
        UiLogger.debug("22", "FilmListDialogFragment 构造");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Listening starts at construction, but EventNotify drops every event while getContext()
        // is null, so a fetch result that arrives before the fragment is attached is not loaded.
        eventMgr.registerEvent(3050, this);
        eventMgr.registerEvent(3051, this);

        eventMgr.registerEvent(260, this);
        eventMgr.registerEvent(261, this);
        eventMgr.registerEvent(262, this);
        eventMgr.registerEvent(263, this);
    }

    @Override
    public void onResume() {
        UiLogger.debug("22", "onResume");
        super.onResume();
        if (shouldShowOnResume) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UiLogger.debug("22", "onPause");
    }

    @Override
    public void onDestroy() {
        UiLogger.debug("22", "onDestroy");
        // Unregistered before super.onDestroy so no event reaches a fragment that is being torn
        // down.
        unregisterEvents();
        super.onDestroy();
    }


    /**
     * Kept so that a footer toggle made before onCreateDialog is applied when the adapter is set
     * up there.
     */
    private boolean footerEnabled = true;

    /**
     * Removes the same six registrations the constructor made; it is public, so the host can also
     * stop listening early.
     */
    public void unregisterEvents() {
        eventMgr.unregisterEvent(3050, this);
        eventMgr.unregisterEvent(3051, this);

        eventMgr.unregisterEvent(260, this);
        eventMgr.unregisterEvent(261, this);
        eventMgr.unregisterEvent(262, this);
        eventMgr.unregisterEvent(263, this);
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        UiLogger.debug("22", "onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.style_ugc_dialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yf_package_film_list);
        dialog.setCanceledOnTouchOutside(true);
        initEvents(dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Pinned to the right edge with full height and content width, and it slides in with the
        // push-right animation.
        wlp.gravity = Gravity.RIGHT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.Popup_Animation_PushRight);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.ypfl_rcv);
        dialog.findViewById(R.id.film_list_iv).setOnClickListener(this);

        if (adapter == null) {
            adapter = new PackageFilmListAdapter(getContext());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Inflated with attachToRoot false so it gets RecyclerView layout params without being
        // added to the list; the adapter places it as the footer.
        bottomText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.yf_package_film_list_buttom_tv, recyclerView, false);
        adapter.setFooterView(bottomText, RecyclerView.LayoutParams.WRAP_CONTENT);
        adapter.setFooterEnabled(footerEnabled);
        adapter.setOnItemClickListener(itemClickListener);
        // Runs last because it needs both adapter and bottomText in place.
        refreshAdapter();
        return dialog;
    }

    /**
     * Pushes films and both row flags to the adapter, then redraws. With 4 films the footer ends
     * in "4/15部".
     */
    private void refreshAdapter() {
        adapter.setData2(films);
        adapter.setShowDeleteImage(showDeleteImg);
        adapter.setShowSaveCheckBox(showSaveCheckBox);
        adapter.notifyDataSetChanged();
        if (bottomText != null && films != null) {
            bottomText.setText("最多添加15部影片   " + films.size() + "/15部");
        }
    }

    /**
     * Dispatches by the clicked view's id; PackageFilmListAdapter's ViewHolder forwards the row
     * model, delete button and save checkbox, which are the three ids handled here.
     */
    private BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
        @Override
        public void onItemClick(View v, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
            switch (v.getId()) {
                // Row tap: the callback runs first, then the film detail screen opens with the fid
                // as "filmid", then the dialog closes.
                case R.id.ypfli_model_u013:
                    if (callback != null) {
                        callback.onFilmClick(data.fid + "");
                    }
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                    intent.putExtra("filmid", data.fid);
                    Router.getInstance().startIntercepted(getContext(), intent);
                    dismiss();
                    break;
                // Deleting is left entirely to the callback; films is not changed here.
                case R.id.ymu013_delete:
                    if (callback != null)
                        callback.onDeleteClick(v, data, viewHolder);
                    break;
                case R.id.ymu013_save:
                    // Type 3 is the same type the adapter checks with isSet(3, ...) and the same
                    // "type" sent by querySaveStates.
                    toggleSave(v, data.fid, 3);
                    break;
                default:
                    break;
            }
        }
    };

    private void initEvents(Dialog dialog) {
        UiLogger.debug("22", "initEvents");
    }

    /**
     * resId is the film's fid. Android has already flipped the checkbox when the click arrives, so
     * a logged-out user gets it flipped back. For a logged-in user, the new checked state picks
     * the request (checked adds, unchecked removes), and the box stays disabled until a redraw
     * rebinds the row.
     */
    private void toggleSave(View v, int resId, int resType) {
        CheckBox mCkCollect = (CheckBox) v;
        boolean isLogin = LoginChecker.checkLogin(getContext());
        if (!isLogin) {
            if (mCkCollect.isChecked()) {
                mCkCollect.setChecked(false);
            } else {
                mCkCollect.setChecked(true);
            }
        } else {
            mCkCollect.setEnabled(false);
            if (mCkCollect.isChecked()) {
                addFavorite(resId + "", resType);
            } else {
                removeFavorite(resId + "", resType);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.film_list_iv:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams param) {
        // When getContext() is null the fragment has no host, so toasts and UI updates are skipped.
        if (getContext() == null) {
            return;
        }
        // Save and unsave results 260 to 263 only count for this fragment's own request ids.
        if (eventId == 260 && param.busiId == saveBusiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_discover_already_saved);
            // Redrawing rebinds every row, which re-enables the checkbox disabled in toggleSave
            // and re-reads its checked state from the save store.
            adapter.notifyDataSetChanged();
        } else if (eventId == 261 && param.busiId == saveBusiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_film_details_collect_failt);
            adapter.notifyDataSetChanged();
        } else if (eventId == 262 && param.busiId == cancelBusiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_discover_cancel_save);
            adapter.notifyDataSetChanged();
        } else if (eventId == 263 && param.busiId == cancelBusiId) {
            UiHelper.showToast(getContext(), "取消收藏失败");
            adapter.notifyDataSetChanged();
        } else if (eventId == 3050 && param.busiId == fetchBusiId) {
            onFilmsLoaded(param);
        }
    }

    /**
     * obj is cast to List<FilmInfo> and replaces films by reference. The fids are then sent on
     * through querySaveStates. An empty list sends an empty res_ids array.
     */
    private void onFilmsLoaded(EventParams eventParams) {

        films = (List<FilmInfo>) eventParams.obj;
        if (adapter != null) {
            adapter.setData2(films);
            adapter.notifyDataSetChanged();
            refreshAdapter();
        }
        List<String> ids = new ArrayList<>();
        for (FilmInfo filmInfo : films) {
            ids.add(filmInfo.fid + "");
        }
        querySaveStates(ids);
    }

    /**
     * Redraws only if the adapter exists; otherwise onCreateDialog picks the list up.
     */
    public void setFilms(List<FilmInfo> filmInfos) {
        this.films = filmInfos;
        if (adapter != null) {
            refreshAdapter();
        }
    }


    /**
     * Stores the flags only; notifyAdapterChanged does not push them, so a later refreshAdapter is
     * needed to apply them.
     */
    public void setCheckBoxVisibility(boolean showSaveCheckBox, boolean showDeleteImg) {
        this.showSaveCheckBox = showSaveCheckBox;
        this.showDeleteImg = showDeleteImg;

    }


    public void setCallback(FilmListCallback handleCallBack) {
        this.callback = handleCallBack;
    }

    /**
     * Rebinds the rows with the data and flags the adapter already holds.
     */
    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询资源的影片包
     */
    public void loadFilmPack(int resType, String resId) {
        try {
            JSONObject packet_data = new JSONObject();
            packet_data.put("res_type", resType);
            packet_data.put("res_id", resId);
            fetchBusiId = BusiRequests.startBusiWithParams(1790,
                    packet_data);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }
    }

    /**
     * 添加收藏
     */
    private void addFavorite(String rid, int resType) {
        // Adding and removing make the same BusiDataCache call; only the boolean differs, true to
        // add and false to remove.
        saveBusiId = BusiDataCache.requestCheckStateById(getContext(), null, true, rid,
                resType, -1L);
    }

    /**
     * 移除收藏
     */
    private void removeFavorite(String rid, int resType) {
        cancelBusiId = BusiDataCache.requestCheckStateById(getContext(), null, false,
                rid, resType, -1L);
    }

    /**
     * Fields go into jsonBusi[1] and jsonBusi[0] is what gets sent, as request 114 with type 3 and
     * the ids as a string array, for example ["12","40"]; an empty list sends [].
     */
    private void querySaveStates(List<String> ids) {
        try {
            // The value returned by nextBusiId becomes the busi id of this packet.
            saveStateBusiId = engineMgr.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(saveStateBusiId, 114);
            jsonBusi[1].put("type", 3);
            JSONArray arrIds = new JSONArray();
            for (String id : ids) {
                arrIds.put(id);
            }
            jsonBusi[1].put("res_ids", arrIds);
            engineMgr.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always stored for onCreateDialog; if the adapter already exists it is also applied and the
     * list redraws at once.
     */
    public void setFooterEnabled(boolean footerEable) {
        footerEnabled = footerEable;
        if (adapter != null) {
            adapter.setFooterEnabled(footerEable);
            adapter.notifyDataSetChanged();
        }

    }

}
