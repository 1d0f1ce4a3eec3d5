package com.dravilix.base.widget.drag;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter of a DragGridView: gives the floating view of a dragged item, and applies a move.
 */
public abstract class DragAdapter extends BaseAdapter {
	/** A new view showing the item at position, to float under the finger. */
	public abstract View getDragView(int position);

	/** Moves the item at from to position to. */
	public abstract void reorderItems(int from, int to);

	/** The drag ended; the new order stands. */
	public abstract void onDragEnd();
}
