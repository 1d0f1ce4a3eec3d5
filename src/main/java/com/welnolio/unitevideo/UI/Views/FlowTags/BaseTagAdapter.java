package com.welnolio.unitevideo.UI.Views.FlowTags;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * FlowLayout的数据适配器.
 * 
 * @param <T>
 *            标签数据对象
 */
public abstract class BaseTagAdapter<T> {
    /**
     * Positions index this list. getCount treats a null list as empty, but getItem needs a
     * non-null list and an in-range position.
     */
    private List<T> datas;
    private HashSet<Integer> selectedPositions = new HashSet<Integer>();
    private OnDataChangedListener listener;

    interface OnDataChangedListener {
        void onDataChanged();
    }

    public BaseTagAdapter(List<T> datas) {
        this.datas = datas;
    }

    /**
     * The array is copied into a new ArrayList, so later writes to the array do not reach the
     * adapter.
     */
    public BaseTagAdapter(T[] datas) {
        this.datas = new ArrayList<T>(Arrays.asList(datas));
    }

    void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置被选中的标签.
     * 
     * @param poses
     *            标签位置索引
     */
    public void setSelectedPositions(int... poses) {
        // Duplicate positions collapse into one entry. Positions are not checked against getCount.
        Set<Integer> set = new HashSet<Integer>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedSet(set);
    }

    /**
     * 设置被选中的标签
     * 
     * @param set
     *            标签位置索引集合
     */
    public void setSelectedSet(Set<Integer> set) {
        // This replaces the selection rather than adding to it, and a null set clears it. Every
        // call notifies the listener, if one is attached.
        selectedPositions.clear();
        if (set != null) {
            selectedPositions.addAll(set);
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set: a caller's changes alter the selection without any notification.
     */
    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * 指定位置的标签是否可用.
     * 
     * @param position
     *            Item position
     * @return true表示可用 false表示不可用
     * 
     */
    public boolean isPositionEnabled(int position, T t) {
        // By default no position is enabled; subclasses override this to enable tags.
        return false;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

}
