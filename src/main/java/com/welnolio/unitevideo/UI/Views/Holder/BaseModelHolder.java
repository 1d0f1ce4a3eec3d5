/*
 * Wraps a list row view with an optional model and hands each bindData call, with the item and its
 * position, to that model's fillData. Binding does nothing until a model is set, either through
 * the two-argument constructor or through setModel.
 */
package com.welnolio.unitevideo.UI.Views.Holder;

import android.view.View;

import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class BaseModelHolder extends BaseListViewAdapter.ListViewHolder {
    protected BaseModel model;

    public BaseModelHolder(View itemView) {
        super(itemView);
    }

    public BaseModelHolder(View itemView, BaseModel mode) {
        super(itemView);
        setModel(mode);
    }

    public void bindData(Object t, int pos) {
        if(model == null) return;
        model.fillData(t, pos);
    }

    public void setModel(BaseModel mode) {
        this.model = mode;
    }

    public BaseModel getModel() {
        return model;
    }
}
