/*
 * Base activity that registers with ActivityStack after creation and unregisters on destroy, which
 * keeps the stack in step with the lifecycle. It also offers a findView helper that casts for the
 * caller.
 */
package com.dravilix.base.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dravilix.base.utils.Log;

public abstract class BaseActivitySuper extends AppCompatActivity {

    public static final String TAG = "BaseActivitySuper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
    }

    protected <VT extends View> VT findView(@IdRes int vId) {
        // Unchecked cast: the type is inferred from the caller, and a wrong type shows up as a
        // ClassCastException where the result is assigned.
        return (VT) findViewById(vId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only logs. The superclass method is not called, so this method writes nothing into
        // outState.
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

}
