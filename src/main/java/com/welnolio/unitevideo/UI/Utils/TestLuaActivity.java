/*
 * Activity whose data, view, listener and release hooks all have empty bodies, so it adds nothing
 * to what BaseActivity does.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;

public class TestLuaActivity extends BaseActivity {
    private ViewGroup luaContainer ;
    private TextView luaStateView ;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void releaseResources() {

    }
}
