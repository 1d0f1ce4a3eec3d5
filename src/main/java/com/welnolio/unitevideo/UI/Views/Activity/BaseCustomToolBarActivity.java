/*
 * Wraps each subclass screen in a shared title bar layout with a close button, a text confirm
 * button and a title. initView inflates the frame, binds its views and appends the view returned
 * by createCustomView to the inner container. A shared click listener then routes the two buttons
 * to onCloseClicked and onConfirmClicked. Subclasses that override initView or initListener must
 * call super first, since every view field here is null until initView runs.
 */
package com.welnolio.unitevideo.UI.Views.Activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

/**
 * 继承这个Activiy的类，可以使用带有titlebar和相应button等控件的view，
 * 确认和关闭按钮的点击逻辑全部暴露在子类中
 */
public abstract class BaseCustomToolBarActivity extends BaseActivity {
    public static final String CUSTOM_TOOLBAR_TAG = "BaseCustomToolBarActivity";

    protected ImageButton closeButton;
    protected TextView confirmButton;
    protected TextView titleView;

    private FrameLayout toolbarContainer;
    private View customView;
    private View likeAndPointLayout;
    private TextView bottomLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        // Views passed here fill toolbarContainer instead of replacing the
        // window content. toolbarContainer is set only in initView, so this overload works only
        // after it.
        toolbarContainer.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Like the other visibility setters here, this switches between VISIBLE and GONE, so a hidden
     * view also gives up its layout space. It requires initView to have run.
     */
    protected void setConfirmButtonVisible(boolean bShow){
        if(bShow){
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    protected void setLikeAndPointVisible(boolean bShow){
        if(bShow){
            likeAndPointLayout.setVisibility(View.VISIBLE);
        } else {
            likeAndPointLayout.setVisibility(View.GONE);
        }
    }

    protected void setCloseButtonVisible(boolean bShow){
        if(bShow){
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    protected void setConfirmButtonText(String btnName){
        confirmButton.setText(btnName);
    }

    /**
     * 菜单按钮点击时，调用此方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item only triggers onBackPressed; the item is still passed to super, so the
        // return value comes from the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: // Respond to the action bar's Up/Home
                onBackPressed();
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @CallSuper
    protected void initView() {
        // The int overload is not overridden here, so this call sets the whole window content. The
        // View overload above instead fills the inner container.
        setContentView(R.layout.yf_activiy_base_custom_tool_bar);
        bottomLine = (TextView)findView(R.id.toolbar_bottom_line);
        toolbarContainer = (FrameLayout) this.findView(R.id.base_custom_toolbar_container);
        likeAndPointLayout = findView(R.id.layout_like_and_point);
        confirmButton = (TextView)this.findView(R.id.text_btn_ok);
        titleView = (TextView)this.findView(R.id.activiy_title);
        titleView.setText(getTitle());//最初Title显示为Activity的
        closeButton = (ImageButton)this.findView(R.id.close_activity);
        customView = createCustomView();
        // An index of -1 appends the custom view after any children the layout already places in
        // the container.
        toolbarContainer.addView(customView, -1);
    }

    protected void setTitleText(String text){
        titleView.setText(text);
    }

    protected void setTitleRes(int titleID){
        titleView.setText(getResources().getString(titleID));
    }

    @Override
    @CallSuper
    protected void initListener() {
        // clickListener is set by a field initializer, so it already exists when
        // BaseActivity.onCreate calls this method after initView.
        this.findView(R.id.close_activity).setOnClickListener(this.clickListener);
        this.findView(R.id.text_btn_ok).setOnClickListener(this.clickListener);
    }

    /**
     * 创建子View
     * @return 传入的View将会被添加到id为R.id.base_custom_toolbar_container的布局中
     */
    protected abstract View createCustomView();

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch(id){
                case R.id.close_activity:
                    onCloseClicked();
                    break;
                case R.id.text_btn_ok:
                    onConfirmClicked();
                    break;
                default:break;
            }
        }
    };

    protected abstract void onCloseClicked();

    protected abstract void onConfirmClicked();

    /**
     * Inverse of setLikeAndPointVisible: passing true hides the layout with GONE.
     */
    protected void setLikeAndPointHidden(boolean isHidden){
        if (isHidden){
            likeAndPointLayout.setVisibility(View.GONE);
        }else {
            likeAndPointLayout.setVisibility(View.VISIBLE);
        }
    }
}
