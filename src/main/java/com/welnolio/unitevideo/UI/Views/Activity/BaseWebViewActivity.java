/*
 * Gives web-page screens a fixed frame: a toolbar with back text, close, title and right icon, a
 * page-load progress bar and a content area. The switch in setContentView decides where a layout
 * goes. The base layout becomes the window content, while any other layout is added into the
 * content area and wrapped in a ListLoadingView. One listener routes clicks on the toolbar
 * controls to onCloseClicked, onBackClicked or onRightIconClicked.
 */
package com.welnolio.unitevideo.UI.Views.Activity;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;

public abstract class BaseWebViewActivity extends BaseActivity {
    protected ListLoadingView webContentHelper;
    private TextView backButtonText;
    private RelativeLayout closeContainer;
    private ImageView rightIcon;
    private FrameLayout contentContainer;
    private TextView titleView;
    private ProgressBar progressBar;
    private ViewGroup toolbarContainer;

    @Override
    protected void initData(){
    }

    @Override
    protected void initView(){
        // Must come first because it takes the base-layout branch of setContentView. That branch
        // binds progressBar, contentContainer and titleView, which the other branch and the
        // setters below rely on.
        setContentView(R.layout.yf_activity_base_webview);
        rightIcon = (ImageView) this.findViewById(R.id.right_icon);
        closeContainer = (RelativeLayout) this.findViewById(R.id.container_close);
        backButtonText = (TextView)this.findViewById(R.id.text_btn_back);
        toolbarContainer = (ViewGroup)this.findViewById(R.id.base_custom_toolbar);
    }

    public void showToolbar(){
        toolbarContainer.setVisibility(View.VISIBLE);
    }

    public void hideToolbar(){
        toolbarContainer.setVisibility(View.GONE);
    }

    @Override
    protected void initListener(){
        // Requires the base layout to contain close_activity and text_btn_back. All four controls
        // share the one listener.
        this.findView(R.id.close_activity).setOnClickListener(this.clickListener);
        this.findView(R.id.text_btn_back).setOnClickListener(this.clickListener);
        rightIcon.setOnClickListener(this.clickListener);
        closeContainer.setOnClickListener(this.clickListener);
    }

    @Override
    protected void releaseResources(){

    }

    /**
     * After each call, exactly one of the close container and the back text is visible.
     */
    public void setCloseVisible(boolean isVisible){
        if(isVisible){
            closeContainer.setVisibility(View.VISIBLE);
            backButtonText.setVisibility(View.GONE);
        } else

        {
            closeContainer.setVisibility(View.GONE);
            backButtonText.setVisibility(View.VISIBLE);
        }
    }

    //重写有特殊作用：基础布局直接设置，其他布局添加到内容容器中
    @Override
    public void setContentView(@LayoutRes int layoutResID){
        switch (layoutResID){
            case R.layout.yf_activity_base_webview:
                super.setContentView(layoutResID);

                progressBar = (ProgressBar)this.findView(R.id.pb_load_pages);
                contentContainer = (FrameLayout)this.findView(R.id.content);
                titleView = (TextView)this.findView(R.id.activiy_title);
                break;
            default:
                // Other layouts need the base layout set first, since contentContainer is bound
                // only in the branch above. The application-context inflater gives these views the
                // application theme rather than this activity's.
                LayoutInflater inflater = LayoutInflater.from(FilmtalentApplication.getAppContext());
                View view = inflater.inflate(layoutResID, null);
                contentContainer.addView(view);

                // Each call creates a new helper for the newly added view and replaces the
                // previous one in webContentHelper.
                webContentHelper = new ListLoadingView(this, contentContainer, view);
                break;
        }
    }


    public void setRightIconVisible(boolean isShown){
        rightIcon.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    protected abstract void onRightIconClicked();

    protected void setTitleText(String titleText){
        titleView.setText(titleText);
    }

    protected void setLoadingProgress(int progress){
        // Negative progress is clamped to 0; values above the bar's maximum are left to
        // ProgressBar.
        if(progress < 0){
            progress = 0;
        }
        progressBar.setProgress(progress);
    }

    protected void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar(){
        progressBar.setVisibility(View.GONE);
    }

    protected void hideTitle(){
        // titleView is null until the base layout has been set, so before initView this does
        // nothing.
        if(titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    protected void hideTitleAgain() {
        if(titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    protected View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch(id){
                case R.id.close_activity:
                    onCloseClicked();
                    break;
                case R.id.text_btn_back:
                // Both the back text and the close container go to onBackClicked; only
                // close_activity reaches onCloseClicked.
                case R.id.container_close:
                    onBackClicked();
                    break;
                case R.id.right_icon:
                    onRightIconClicked();
                    break;
                default:break;
            }
        }
    };

    protected abstract void onBackClicked();

    protected abstract void onCloseClicked();
}
