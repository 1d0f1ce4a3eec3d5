/*
 * Overlays list content with prompt states: empty, loading, network or server failure, a standard
 * image-and-text message, and an optional caller-supplied custom view. At construction the empty,
 * loading, fail and standard views are added to parentView, and brotherView is the content shown
 * beside them. setShowType then shows at most one prompt and hides the rest. The content view is
 * forced visible only for STATE_SHOW_DATA; in every other state it follows the flag set by
 * setBrotherVisible. A click on the fail view asks the RefreshListener to reload, while the other
 * prompts swallow clicks.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;

/**
 * 列表加载提示框
 */
public class ListLoadingView {

    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NET_FAIL = 2;
    public static final int STATE_SHOW_DATA = 3;
    public static final int STATE_HIDDEN = 4;
    public static final int STATE_CUSTOM = 5;
    public static final int STATE_SERVER_ERROR = 6;
    public static final int STATE_STANDARD = 7;

    /**
     * Either supplied by the caller or inflated from the default loading layout; in both cases
     * initViews adds it to parentView.
     */
    private View loadingView;
    private View failView;
    private View emptyView;
    /**
     * Container for all prompt views; it is hidden only in STATE_HIDDEN.
     */
    private ViewGroup parentView;
    private View brotherView;
    private View customView;

    private View standardView;
    private TextView failText;
    private TextView failTextBelow;
    /**
     * The lower fail line as inflated from the layout, read once in initViews before any state can
     * overwrite it.
     */
    private CharSequence failTextBelowDefault;
    private ImageView failImage;
    private ImageView customImage;
    private TextView customText;
    private TextView customTextBelow;

    private Context context;
    private RefreshListener refreshListener;

    /**
     * Starts false, so content is hidden behind every prompt state until setBrotherVisible(true)
     * is called; the flag is read only when setShowType runs.
     */
    private boolean brotherVisible = false;

    /**
     * @param context
     * @param parentView
     * @param brotherView  与提示视图并列的内容布局
     * @param loadingView  自定义loading布局
     */
    public ListLoadingView(Context context,
                           @NonNull ViewGroup parentView ,@NonNull View brotherView, View loadingView) {
        // The supplied view must not already have a parent, because initViews adds it to
        // parentView and ViewGroup.addView throws IllegalStateException for a view that has one.
        this.loadingView = loadingView;
        initViews(context,parentView,brotherView);
    }

    /**
     * @param context
     * @param parentView
     * @param brotherView  与提示视图并列的内容布局
     */
    public ListLoadingView(Context context,
                           @NonNull ViewGroup parentView,@NonNull View brotherView) {
        loadingView = LayoutInflater.from(context).inflate(
                R.layout.yf_list_loading_view, null);
        initViews(context,parentView,brotherView);
    }

    /**
     * No visibility is set here, so each added view keeps the visibility from its layout until the
     * first setShowType call.
     */
    private void initViews(Context context,@NonNull ViewGroup parentView,@NonNull View brotherView) {
        this.context = context;
        emptyView = LayoutInflater.from(context).inflate(
                R.layout.yf_list_loading_empty_view, null);
        standardView = LayoutInflater.from(context).inflate(
                R.layout.yf_list_loading_standard_custom_view, null);

        failView = LayoutInflater.from(context).inflate(
                R.layout.yf_list_loading_failt_view, null);
        failText = (TextView) failView.findViewById(R.id.loading_fail_tv);
        failTextBelow = (TextView) failView.findViewById(R.id.loading_fail_tv_below);
        failTextBelowDefault = failTextBelow.getText();
        failImage = (ImageView) failView.findViewById(R.id.loading_fail_iv);
        customImage =  (ImageView)standardView.findViewById(R.id.standard_custom_image);
        customText = (TextView) standardView.findViewById(R.id.standard_custom_text);
        customTextBelow = (TextView) standardView.findViewById(R.id.standard_custom_text_below);
        // Adds the empty, loading, fail and standard views in that order; how they stack depends
        // on parentView's layout type.
        this.parentView = parentView;
        this.parentView.addView(emptyView);
        this.parentView.addView(loadingView);
        this.parentView.addView(failView);
        this.parentView.addView(standardView);
        this.brotherView = brotherView;

        //屏蔽事件
        standardView.setOnClickListener(new View.OnClickListener() {
            // This empty handler still marks standardView clickable, so taps on the prompt are
            // consumed instead of reaching content beneath it; the empty, loading and custom views
            // get the same treatment.
            @Override
            public void onClick(View v) {
                //...do nothing
            }
        });
        //屏蔽事件
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //...do nothing
            }
        });

        //屏蔽事件
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Only the fail view is left interactive: tapping it after a network or server error calls
        // onRefresh if a listener is set.
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });

    }

    /**
     * 自定义ListLoadingView的显示布局，加入父布局中并默认隐藏
     * @param customView
     */
    public void setCustomView(@NonNull View customView){
        // Each call adds another child to parentView. Only the latest is tracked, so setShowType
        // toggles that one, and earlier custom views remain hidden in the hierarchy.
        this.customView  = customView;
        parentView.addView(customView);
        customView.setVisibility(View.GONE);
        //屏蔽事件
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //...do nothing
            }
        });
    }

    /**
     * 标准显示资源
     * @param drawable
     * @param text1
     * @param text2
     */
    public void showStandardResources(int drawable,int text1,int text2){
        // text1 and text2 are string resource ids; an unknown id makes getString throw
        // Resources.NotFoundException.
        String tex = context.getResources().getString(text1);
        String tex2 = context.getResources().getString(text2);
        showStandard(drawable,tex,tex2);
    }

    /**
     * 标准显示
     * @param drawable
     * @param text
     * @param text2
     */
    public void showStandard(int drawable,String text,String text2){
        setShowType(STATE_STANDARD);
        customImage.setImageResource(drawable);
        customText.setText(text);
        customTextBelow.setText(text2);
    }

    /**
     * Sets a size of 14 sp and a fixed color on the upper text, which showStandard does not reset;
     * the lower text keeps whatever an earlier call put there.
     */
    public void showStandardSpanned(int drawable,Spanned text){
        setShowType(STATE_STANDARD);
        customImage.setImageResource(drawable);
        customText.setTextSize(14);
        customText.setTextColor(context.getResources().getColor(R.color.colorTextApp0));
        customText.setText(text);
    }

    /**
     * Padding is in pixels and applies only to the upper standard text.
     */
    public void setCustomTextPadding(int left, int top,int right,int bottom){
        customText.setPadding(left,top,right,bottom);
    }


    /**
     * Values outside the eight constants match no case and change nothing.
     */
    public void setShowType(int showType) {
        switch (showType) {
            case STATE_EMPTY: {// 空数据
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                parentView.setVisibility(View.VISIBLE);
                standardView.setVisibility(View.GONE);
                if (brotherView != null) {
                    brotherView.setVisibility( brotherVisible ? View.VISIBLE :View.GONE);
                }
                if(customView != null ){
                    customView.setVisibility(View.GONE);
                }
                break;
            }
            case STATE_LOADING: {// loading状态
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                parentView.setVisibility(View.VISIBLE);
                standardView.setVisibility(View.GONE);
                if (brotherView != null) {
                    brotherView.setVisibility( brotherVisible ? View.VISIBLE :View.GONE);
                }
                if(customView != null ){
                    customView.setVisibility(View.GONE);
                }
                break;
            }
            case STATE_NET_FAIL: {// fail 网络质量差
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                // The lower line goes back to the layout's original text, replacing any text set
                // by STATE_SERVER_ERROR.
                failText.setText(this.context.getString(R.string.yf_common_err_net_failt));
                failTextBelow.setText(failTextBelowDefault);
                // The image is reset too, since STATE_SERVER_ERROR puts a different one on the
                // same ImageView.
                failImage.setImageResource(R.drawable.net_empty);
                standardView.setVisibility(View.GONE);
                parentView.setVisibility(View.VISIBLE);
                if (brotherView != null) {
                    brotherView.setVisibility( brotherVisible ? View.VISIBLE :View.GONE);
                }
                if(customView != null ){
                    customView.setVisibility(View.GONE);
                }
                break;
            }
            case STATE_SHOW_DATA: {// 显示内容布局
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                standardView.setVisibility(View.GONE);
                parentView.setVisibility(View.VISIBLE);
                if (brotherView != null) {
                    // Content is shown here whatever brotherVisible says, and parentView stays
                    // visible with all its prompts hidden.
                    brotherView.setVisibility(View.VISIBLE);
                }
                if(customView != null ){
                    customView.setVisibility(View.GONE);
                }


                break;
            }
            // parentView itself is hidden, while the content view still follows brotherVisible.
            case STATE_HIDDEN: {// 隐藏整个提示布局
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                parentView.setVisibility(View.GONE);
                standardView.setVisibility(View.GONE);
                if (brotherView != null) {
                    brotherView.setVisibility( brotherVisible ? View.VISIBLE :View.GONE);
                }
                if(customView != null ){
                    customView.setVisibility(View.GONE);
                }
                break;
            }
            case STATE_CUSTOM: {// 显示自定义view
                // With no custom view set, this state shows no prompt at all but still makes
                // parentView visible.
                if(customView != null ){
                    customView.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                standardView.setVisibility(View.GONE);
                parentView.setVisibility(View.VISIBLE);
                if (brotherView != null) {
                    brotherView.setVisibility( brotherVisible ? View.VISIBLE :View.GONE);
                }
                break;
            }
            case STATE_SERVER_ERROR: {// fail 服务器问题
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                // Server errors reuse the fail view with their own texts and image, so a tap still
                // triggers onRefresh.
                failText.setText(this.context.getString(R.string.yf_common_err_server_error));
                failTextBelow.setText(this.context.getString(R.string.yf_common_err_server_error1));
                failImage.setImageResource(R.drawable.server_empty);
                standardView.setVisibility(View.GONE);
                parentView.setVisibility(View.VISIBLE);
                if (brotherView != null) {
                    brotherView.setVisibility( brotherVisible ? View.VISIBLE :View.GONE);
                }
                if(customView != null ){
                    customView.setVisibility(View.GONE);
                }
                break;
            }
            case STATE_STANDARD: {// 标准提示view
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                parentView.setVisibility(View.VISIBLE);
                standardView.setVisibility(View.VISIBLE);
                if (brotherView != null) {
                    brotherView.setVisibility( brotherVisible ? View.VISIBLE : View.GONE);
                }
                if(customView != null ){
                    customView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * 设置刷新监听
     *
     * @param refresh
     */
    public void setRefreshListener(RefreshListener refresh) {
        this.refreshListener = refresh;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * 设置空数据和失败布局的顶部外间距
     */
    public void setTopMargin(int dp) {
        // The margins go into the layout params parentView assigned in addView, so parentView must
        // produce MarginLayoutParams or the casts throw ClassCastException. Only the empty and
        // fail views move.
        int pxTop = DensityUtils.dp2px(context, dp);

        ViewGroup.MarginLayoutParams layoutParamsEmpty = (ViewGroup.MarginLayoutParams) emptyView
                .getLayoutParams();
        layoutParamsEmpty.setMargins(0, pxTop, 0, 0);

        ViewGroup.MarginLayoutParams layoutParamsFailt = (ViewGroup.MarginLayoutParams) failView
                .getLayoutParams();
        layoutParamsFailt.setMargins(0, pxTop, 0, 0);

    }

    /**
     * 设置所有背景色
     *
     * @param color
     */
    public void setBackgroundColorAll(int color) {
        // The standard and custom views keep their own backgrounds.
        emptyView.setBackgroundColor(color);
        loadingView.setBackgroundColor(color);
        failView.setBackgroundColor(color);
    }


    /**
     * 设置并列内容布局在提示状态下的可见性
     * @param bVisible
     */
    public void setBrotherVisible(boolean bVisible){
        // Takes effect on the next setShowType call; the current visibility is left alone.
        brotherVisible = bVisible;
    }
}
