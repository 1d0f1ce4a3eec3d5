/*
 * Lists related films vertically, one child view per film inside filmContainer, with a gray band
 * shown under a non-empty list. setFilms rebuilds every child and keeps the list in films, so the
 * child at index i matches films.get(i). refreshSaveState and refreshAllSaveStates rely on that
 * index match to update each row's save checkbox, and the second reads saved state from the
 * LocalStore plugin. Clicks on a row, or on its save checkbox, go to OnFilmItemClickListener along
 * with the row's position.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 影片推荐列表 影片详情-猜你喜欢
 */
public class ModelRelatedFilmList extends BaseModel {


    private static final String TAG = "ModelRelatedFilmList";
    private LinearLayout filmContainer;
    private View grayBand;
    /**
     * Starts empty, so both refresh methods do nothing before setFilms. setFilms assigns the
     * caller's list itself rather than a copy.
     */
    private List<FilmInfo> films = new ArrayList<>();
    private ModelRelatedFilmList.OnFilmItemClickListener onFilmItemClickListener;
    /**
     * Looked up in initView. refreshAllSaveStates needs it to read each film's saved state.
     */
    protected LocalStore resStateManager;



    public ModelRelatedFilmList(Context context) {
        super(context);
    }

    public ModelRelatedFilmList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelRelatedFilmList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View view = View.inflate(context, R.layout.model_related_film_list, this);
        filmContainer = (LinearLayout) findViewById(R.id.mrfl_container);

        grayBand = findViewById(R.id.mrfl_gray_band);
        // The band stays hidden until setFilms receives at least one film.
        grayBand.setVisibility(GONE);

        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");

        return view;
    }

    @Override
    protected void initEvent() {

    }


    /**
     * A null list leaves rows, band and films unchanged. An empty list removes every row and hides
     * the band.
     */
    public void setFilms(List<FilmInfo> filmInfoList) {
        if (filmInfoList != null) {
            films = filmInfoList;
            final int dp16 = DensityUtils.dip2px(mContext, 16.0F);
            filmContainer.removeAllViews();
            for (int i = 0; i < filmInfoList.size(); i++) {
                final FilmInfo filmInfo = filmInfoList.get(i);
                final ModelRelatedFilmItem_U011 modelRelatedFilmItemU011 = new ModelRelatedFilmItem_U011(mContext);
                modelRelatedFilmItemU011.bind(filmInfo);
                // The image comes from filmInfo.simpleImage, so every film passed in needs a
                // non-null simpleImage.
                modelRelatedFilmItemU011.loadImage(filmInfo.simpleImage.img_1_1);
                // The last row gets 16dp of bottom padding as well as top padding. Other rows get
                // top padding only.
                if (i == filmInfoList.size() - 1) {
                    //如果是最后一个，则不需要底部分割线,另外有分割带
                    modelRelatedFilmItemU011.setPadding(0, dp16, 0, dp16);
                } else {
                    modelRelatedFilmItemU011.setPadding(0, dp16, 0, 0);
                }

                // Copying i into a final local lets each listener report its own row's index.
                final int finalI = i;
                modelRelatedFilmItemU011.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFilmItemClickListener != null) {
                            onFilmItemClickListener.onFilmItemClick(finalI,filmInfo, v);
                        }
                    }
                });

                // The clicked view is cast to CheckBox and passed along, so the listener gets the
                // checkbox it acts on.
                modelRelatedFilmItemU011.getSaveCb().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFilmItemClickListener != null) {
                            onFilmItemClickListener.onFilmItemSaveClick(finalI,filmInfo, (CheckBox) v);
                        }
                    }
                });

                filmContainer.addView(modelRelatedFilmItemU011);
            }
            if (filmInfoList.size() > 0) {

                grayBand.setVisibility(VISIBLE);
            } else {
                grayBand.setVisibility(GONE);
            }

        }
    }

    /**
     * resId is compared with the film's fid as a decimal string, so "1024" matches fid 1024, and
     * the first match wins. The match index is then used as a child index. The checkbox is
     * re-enabled after being set. A missing film, or an index past the child count, is only
     * logged. resId must not be null.
     */
    public void refreshSaveState(String resId,boolean beSaved){
        int tragetPosition = -1;
        for (int i = 0; i < films.size(); i++) {
            FilmInfo filmInfo = films.get(i);
            if (resId.equals(""+filmInfo.fid)) {
                tragetPosition = i;
                break;
            }
        }
        if(tragetPosition != -1){
            if (tragetPosition < filmContainer.getChildCount()) {
                ModelRelatedFilmItem_U011 modelRelatedFilmItemU011 = (ModelRelatedFilmItem_U011)filmContainer.getChildAt(tragetPosition);
                modelRelatedFilmItemU011.getSaveCb().setChecked(beSaved);
                modelRelatedFilmItemU011.getSaveCb().setEnabled(true);
            } else {
                UiLogger.error(TAG,"refreshSaveState()  数据错误  下标越界 tragetPosition = "+tragetPosition+"  ,viewItemCount = "+filmContainer.getChildCount());
            }
        }else {
            UiLogger.error(TAG,"refreshSaveState()  目标数据未找到");
        }
    }

    /**
     * Each film's saved state is read with resStateManager.isSet(3, fid as a string) and applied
     * to the child at the same index. Any film without a matching child is logged and skipped.
     */
    public void refreshAllSaveStates(){
                for (int i = 0; i < films.size(); i++) {
                    FilmInfo filmInfo = films.get(i);
                    boolean beSaved = resStateManager.isSet(3,"" + filmInfo.fid);
                    int tragetPosition = i;
                    if (tragetPosition < filmContainer.getChildCount()) {
                        ModelRelatedFilmItem_U011 modelRelatedFilmItemU011 = (ModelRelatedFilmItem_U011)filmContainer.getChildAt(tragetPosition);
                        modelRelatedFilmItemU011.getSaveCb().setChecked(beSaved);
                        modelRelatedFilmItemU011.getSaveCb().setEnabled(true);
                    } else {
                        UiLogger.error(TAG,"refreshSaveState()  数据错误  下标越界 tragetPosition = "+tragetPosition+"  ,viewItemCount = "+filmContainer.getChildCount());
                    }
                }
    }

    public void setOnFilmItemClick(ModelRelatedFilmList.OnFilmItemClickListener onFilmItemClick) {
        this.onFilmItemClickListener = onFilmItemClick;
    }

    /**
     * position is the film's index in the list given to setFilms.
     */
    public interface OnFilmItemClickListener {
        void onFilmItemClick(int position,FilmInfo filmInfo,View view);
        void onFilmItemSaveClick(int position, FilmInfo filmInfo, CheckBox multiChoiceCb);
    }

}
