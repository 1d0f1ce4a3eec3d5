/*
 * A FrameLayout around a DragGridView that runs a drag. startDrag takes a floating view from the
 * DragAdapter, adds it over the grid and makes dispatchTouchEvent send every event to
 * handleTouchEvent instead of to the children. Moves place the floating view through DragHelper.
 * When the touch is over a new grid position, the grid is idle and MOVE_INTERVAL has passed, the
 * grid is asked to animate a reorder. Up or cancel ends the drag, notifies the adapter, resets
 * grid animations and removes the floating view.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.drag.DragAdapter;

public class DragGridViewLayout extends FrameLayout {
	private static final String TAG = "DragGridViewLayout";
	private float lastX;
	private float lastY;
	private int lastPosition;
	private DragHelper dragHelper;
	private DragGridView gridView;
	private DragAdapter dragAdapter;
	private View dragView;
	private long lastSwapTime;
	/**
	 * Minimum milliseconds between two swaps, so a finger resting near a cell boundary does not
	 * swap repeatedly.
	 */
	private static final int MOVE_INTERVAL = 400;
	private boolean dragging = false;
	

	public DragGridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DragGridViewLayout(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View child = getChildAt(0);
		// The grid must be the first child in the inflated layout; otherwise inflation fails here.
		if (child == null || !(child instanceof DragGridView)) {
			throw new RuntimeException("ScrollListViewContainer must have a ScrollListViewContent");
		}
		gridView = (DragGridView)child;
	}
	
	public void setDragAdapter(DragAdapter adapter) {
		// A null adapter is ignored, and any previous adapter stays in place.
		if (adapter != null) {
			dragAdapter = adapter;
			gridView.setAdapter(adapter);
		}
	}
	
	public void setContentOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		gridView.setOnItemLongClickListener(l);
	}
	
	public void setContentOnItemClickListener(AdapterView.OnItemClickListener l) {
		gridView.setOnItemClickListener(l);
	}
	
	public void stopAnimations() {
		gridView.stopAnimations();
	}
	
	private void handleTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "handleTouchEvent ACTION_DOWN ");
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d(TAG, "handleTouchEvent ACTION_CANCEL ");
			// falls through: a cancel ends the drag like an up
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "handleTouchEvent ACTION_UP ");
			dragAdapter.onDragEnd();
			gridView.resetAnimations();
			removeView(dragView);
			dragView = null;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "handleTouchEvent ACTION_MOVE ");
			// These come from dispatchTouchEvent, which records them for every event.
			int x = (int)lastX;
			int y = (int)lastY;
			dragHelper.moveTo(lastX, lastY);
			int pos = gridView.pointToPosition(x, y);
			long currentTime = System.currentTimeMillis();
			// pos is -1 when the point hits no item. Example: lastPosition 4, finger over 7, 500
			// ms since the last swap and the grid idle gives animateReorder(4, 7), and 7 becomes
			// the new start.
			if (pos > -1 && lastPosition != pos
					&& !gridView.isMoveAniming()
					&& !gridView.isInLayout()
					&& currentTime - lastSwapTime > MOVE_INTERVAL) {
				gridView.animateReorder(lastPosition, pos);
				lastPosition = pos;
				lastSwapTime = System.currentTimeMillis();
			}
			break;
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded before dispatch so handleTouchEvent and onLayout both see the latest point.
		lastX = ev.getX();
		lastY = ev.getY();
		boolean handled;
		// While dragging, the grid and its items receive no events at all.
		if (dragging) {
			handleTouchEvent(ev);
			handled = true;
		} else {
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.e(TAG, "onLayout changed: " + changed + " mIsDrag: " + dragging);
		// Layouts, such as the one after a reorder, re-place the floating view at the last touch
		// point.
		if (dragging) {
			dragHelper.moveTo(lastX, lastY);
		}
	}
	
	/**
	 * Needs setDragAdapter to have run first. The given position becomes the start of the chain of
	 * swaps, and one DragHelper is created lazily and reused for later drags.
	 */
	public void startDrag(int position) {
		dragView = dragAdapter.getDragView(position);
		lastPosition = position;
		dragging = true;
		if (dragHelper == null) {
			dragHelper = new DragHelper();
		}
		dragHelper.setView(dragView);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Added last, so it draws above the grid.
		addView(dragView, p);
		Log.i(TAG, "onItemLongClick mLastX: " + lastX + " mLastY: " + lastY);
	}
}
