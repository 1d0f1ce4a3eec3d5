/*
 * Forwards key-down and key-up events down a tree of nested child fragments, and gives subclasses
 * helpers that close the host activity or pop the back stack. Both dispatch methods walk the child
 * fragment manager's list in order and recurse into each child that is also a
 * BaseKeyEventFragment. The walk stops at the first child that reports the event as consumed.
 * finishHost and popupSelf act only after setHostActivity has stored a non-null activity.
 */
package com.dravilix.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.dravilix.base.utils.Log;

import java.util.List;

public class BaseKeyEventFragment extends Fragment {
	
	private static final String LOG_TAG = "BaseKeyEventFragment";	
	/**
	 * Set only through setHostActivity; while it is null, finishHost and popupSelf do nothing.
	 */
	private Activity hostActivity;

	public void setHostActivity(Activity act) {
		this.hostActivity = act;
	}

	/**
	 * The search is depth-first, so the first descendant in list order that returns true wins.
	 * With no children, or none consuming the key, the result is false unless a subclass overrides
	 * this to consume the key itself.
	 */
	public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
		FragmentManager fm = getChildFragmentManager();
		List<Fragment> list = fm.getFragments();
		if (list != null) {
			for( int i=0; i<list.size(); i++) {
				Fragment frag = list.get(i);
				if (frag instanceof BaseKeyEventFragment) {
					BaseKeyEventFragment baseFrag = (BaseKeyEventFragment) frag;
					if (baseFrag.dispatchKeyDown(keyCode, event)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same walk as dispatchKeyDown, but for key-up events.
	 */
	public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
		FragmentManager fm = getChildFragmentManager();
		List<Fragment> list = fm.getFragments();
		if (list != null) {
			for( int i=0; i<list.size(); i++) {
				Fragment frag = list.get(i);
				if (frag instanceof BaseKeyEventFragment) {
					BaseKeyEventFragment baseFrag = (BaseKeyEventFragment) frag;
					if (baseFrag.dispatchKeyUp(keyCode, event)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * False means the back press was not consumed.
	 */
	public boolean handleBackPressed() {
		return false;
	}

	protected void finishHost() {
		Log.d(LOG_TAG, "finishHost");
		// The isFinishing check keeps repeated calls from calling finish() again.
		if (this.hostActivity != null && !this.hostActivity.isFinishing()) {
			Log.d(LOG_TAG, "finishHost finish()");
			this.hostActivity.finish();
		}
	}

	protected boolean popupSelf() {
		Log.d(LOG_TAG, "popupSelf");
		boolean suc = false;
		if (this.hostActivity != null) {
			Log.d(LOG_TAG, "popupSelf popBackStackImmediate()");
			// Uses the manager that owns this fragment, not the child manager. The pop runs
			// synchronously, and the result is false when no host is set, no manager exists or the
			// stack is empty.
			FragmentManager manager = getFragmentManager();
			suc = manager != null && manager.popBackStackImmediate();
		}
		return suc;
	}
}
