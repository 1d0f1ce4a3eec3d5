/*
 * A GridView that slides neighbouring cells one step along when a dragged item passes over them,
 * and only after those slides finish asks its DragAdapter to reorder the data. animateReorder
 * starts a translate animation on each visible child between the two positions through an
 * AnimProxy. Each proxy's start callback sets moveAniming, and each end callback counts down
 * mAnimViewCount. At zero, reorderItems runs and layoutPending is set until the next onLayout. A
 * caller reads isMoveAniming and isInLayout to hold off further swaps, and every draw is
 * anti-aliased through drawFilter.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.drag.DragAdapter;

public class DragGridView extends GridView {
	private static final String TAG = "DragGridView00";
	private static final long ANIM_DURATION = 200;
	private boolean layoutPending = false;
	private boolean moveAniming = false;
	private boolean shakeEnabled = false;
	private Animation shakeAnimation;
	private DragAdapter adapter;
	private int fromPosition;
	private int toPosition;
	/**
	 * Clears no paint flags and adds anti-aliasing plus bitmap filtering, smoothing children while
	 * they are translated or scaled.
	 */
	private DrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Loaded once and shared by every child that shakes, both in startShakeAnimation and after
		// each move animation.
		shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
	}
	
	public DragGridView(Context context) {
		this(context, null);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a DragAdapter, or this cast throws ClassCastException after
		// super.setAdapter has already run.
		this.adapter = (DragAdapter) adapter;
	}
	
	public void stopAnimations() {
		clearAnimations();
	}
	
	public int getSwapPosition(int x, int y) {
		return 0;
	}
	
	public boolean isMoveAniming() {
		return moveAniming;
	}
	
	@Override
	public boolean isInLayout() {
		// Reports a pending reorder rather than the framework's layout state. It is true from when
		// the adapter reorders until onLayout runs, so no swap is measured against stale child
		// positions.
		return layoutPending;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean resutlt = super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "onTouchEvent ACTION_DOWN: " + resutlt);
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d(TAG, "onTouchEvent ACTION_CANCEL: " + resutlt);
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "onTouchEvent ACTION_UP: " + resutlt);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "onTouchEvent ACTION_MOVE: " + resutlt);
			break;
		}
		return resutlt;
	}

	@Override
	protected void layoutChildren() {
		Log.d(TAG, "layoutChildren ");
		super.layoutChildren();
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Set before super.draw so the filter covers the grid and all its children.
		canvas.setDrawFilter(drawFilter);
		super.draw(canvas);
	}

	// Scrolls by one row of three when the target is near the top or bottom edge
	private void ensureVisible(int toPosition) {
		int firstVisiable = getFirstVisiblePosition();
		int lastVisiable = getLastVisiblePosition();
		if(toPosition >= firstVisiable && toPosition < firstVisiable + 3) {
			// Stepping back three positions selects the same column one row up, e.g. 7 selects 4.
			int selectPos = toPosition - 3;
			if (selectPos >= 0) {
				setSelection(selectPos);
			}
		} else if (toPosition > lastVisiable - 3 && toPosition <= lastVisiable) {
			// Rounds up to the first cell of the next row, e.g. toPosition 10 gives 13 / 3 * 3 =
			// 12.
			int selectPos = (toPosition + 3) / 3 * 3;
			if (selectPos < adapter.getCount()) {
				setSelection(selectPos);
			}
		}
	}

	/**
	 * Positions are adapter positions, converted to child indices by subtracting the first visible
	 * position. Example: first visible 6, moving 8 to 11 gives child indices 2 and 5. Children 5,
	 * 4 and 3 slide to 4, 3 and 2, and the count becomes 3. The cell at fromPos itself is not
	 * animated.
	 */
	public void animateReorder(int fromPosition, int toPosition) {
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		int firstVisiable = getFirstVisiblePosition();
		int fromPos = fromPosition - firstVisiable;
		int toPos = toPosition - firstVisiable;
		Log.e(TAG, "animMove fromPos: " + fromPos + " toPos:" + toPos + " firstVisiable:" + firstVisiable + " childCount: " +getChildCount());
		// Reset before starting so onDragAnimationEnd counts down only this batch.
		mAnimViewCount = 0;
		if (fromPos > toPos) {
			for (int i = toPos; i < fromPos; i++) {
				animateChild(i, i + 1);
				mAnimViewCount++;
			}
		} else {
			for (int i = toPos; i > fromPos; i--) {
				animateChild(i, i - 1);
				mAnimViewCount++;
			}
		}
	}
	private void startShakeAnimation() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Clearing first makes the shake restart from its beginning on every child.
			view.clearAnimation();
			view.startAnimation(shakeAnimation);
		}
	}
	
	public void resetAnimations() {
		clearAnimations();
		if (!shakeEnabled) {
			return ;
		}
		startShakeAnimation();
	}
	
	private void clearAnimations() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.clearAnimation();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d(TAG, "onLayout mIsMoveAniming: " + moveAniming);
		// Cleared after super.onLayout has placed children in the new adapter order, which allows
		// swaps again.
		layoutPending = false;
	}
	
	private int mAnimViewCount;
	private void animateChild(int fromPos, int toPos) {
		Log.i(TAG, "animMoveChild fromPos: " + fromPos + " toPos:" + toPos);
		View view = getChildAt(fromPos);
		View nextView = getChildAt(toPos);
		if (view == null || nextView == null)
			return;
		// The offset from this child's cell to its neighbour's cell, relative to the child's
		// current place.
		float toX = nextView.getLeft() - view.getLeft();
		float toY = nextView.getTop() - view.getTop();
		Log.i(TAG, "animMoveChild fromX: " + 0f + " fromY:" + 0f + " toX: " + toX + " toY:" + toY);
		AnimProxy animProxy = new AnimProxy(0, toX, 0, toY);
		animProxy.start(view);
	}

	class AnimProxy implements Animation.AnimationListener {
		private Animation animation;
		private View targetView;
		public AnimProxy(float fromX, float toX, float fromY, float toY) {
			animation = new TranslateAnimation(fromX, toX,  fromY, toY);
			animation.setDuration(ANIM_DURATION);
			// With fill-before on and fill-after off, the child snaps back to its own cell when
			// the slide ends. The reorder and the next layout then show the moved content there.
			animation.setFillEnabled(true);
			animation.setFillAfter(false);
			animation.setFillBefore(true);
			animation.setAnimationListener(this);
		}
		public Animation getAnimation() {
			return animation;
		}

		public void start(View view) {
			targetView = view;
			targetView.clearAnimation();
			targetView.startAnimation(animation);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			onMoveAnimationStart();
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only a non-shake animation counts toward the batch finishing.
			if (!animation.equals(shakeAnimation)) {
				onDragAnimationEnd();
			}
			targetView.clearAnimation();
			// Detaches this proxy so its translate animation sends no further callbacks.
			this.animation.setAnimationListener(null);
			if (shakeEnabled) {
				targetView.startAnimation(shakeAnimation);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		
	}
	
	// Once every moved child has finished, the adapter applies the reorder
	private void onDragAnimationEnd() {
		Log.i(TAG, "animationEnd mAnimViewCount: " + mAnimViewCount);
		// Once the count reaches zero, every slide in the batch has ended. moveAniming is cleared
		// and layoutPending is set before reorderItems, so no swap starts until onLayout has run.
		mAnimViewCount--;
		if (mAnimViewCount == 0) {
			Log.e(TAG, "animationEnd onDrag mFromPos: " + fromPosition + " mToPos:" + toPosition);
			moveAniming = false;
			layoutPending = true;
			adapter.reorderItems(fromPosition, toPosition);
		}
	}
	
	private void onMoveAnimationStart() {
		Log.i(TAG, "animationStart");
		// Set on each child's start and cleared only when the whole batch ends.
		moveAniming = true;
	}
}
