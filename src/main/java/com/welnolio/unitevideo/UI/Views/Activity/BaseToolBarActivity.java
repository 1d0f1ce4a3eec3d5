/*
 * Puts every subclass screen under a shared support Toolbar. initView installs the base layout
 * through the superclass and makes the toolbar the action bar. After that, both setContentView
 * overloads here add views into the container below the toolbar, and the navigation icon's home
 * item calls onBackPressed.
 */
package com.welnolio.unitevideo.UI.Views.Activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

public abstract class BaseToolBarActivity extends BaseActivity {
    public static final String TOOLBAR_TAG = "BaseToolBarActivity";
    private Toolbar toolbar;
    private FrameLayout toolbarContainer;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public Toolbar getToolbar(){
        return toolbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(layoutResID, null);
        // The view is inflated without a parent, so its root layout params from XML are dropped
        // and MATCH_PARENT is applied by the View overload.
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // toolbarContainer is set only in initView, so neither overload works before it.
        toolbarContainer.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        // super is required here: the overridden int overload would add the base layout into its
        // own container, which does not exist yet.
        super.setContentView(R.layout.yf_activity_base_tool_bar);

        toolbarContainer = (FrameLayout)this.findView(R.id.base_tool_bar_container);
        toolbar = (Toolbar)this.findView(R.id.toolbar);
        titleView = (TextView)this.findView(R.id.toolbar_title);
        titleView.setText(getTitle());//最初Title显示为Activity的
        //noinspection ConstantConditions
        toolbar.setNavigationIcon(R.drawable.ic_drawer_home);
        // The built-in title is blanked so only titleView shows text, which starts as the activity
        // title.
        toolbar.setTitle("");
        //noinspection ConstantConditions
        setSupportActionBar(toolbar);
        toolbarContainer.addView(createContentView(), -1);
    }

    /**
     * 创建内容View
     * @return 传入的View将会被添加到id为R.id.base_tool_bar_container的布局中
     */
    protected abstract View createContentView();
}
