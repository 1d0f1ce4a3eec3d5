/*
 * Holds an optional model for a recycler row view and passes each bound item to the model's
 * single-argument fillData. Binding does nothing while no model has been set through setModel.
 */
package com.welnolio.unitevideo.UI.Views.Holder;

import android.view.View;

import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class MolderHodler extends BaseRecyclerViewAdapter.BaseViewHolder {
    protected BaseModel model;

    public MolderHodler(View itemView) {
        super(itemView);
    }

    public void bindData(Object t) {
        if(model == null || !(model instanceof BaseModel)) return;
        model.fillData(t);
    }

    public void setModel(BaseModel mode) {
        this.model = mode;
    }

    public BaseModel getModel() {
        return model;
    }
}
