/*
 * Base container for model groups. Every constructor goes through init, which stores the context
 * and creates the child list, then calls setupView before initData so subclasses build their views
 * before loading data. addModel appends each child at full width and records it in childModels.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.GroupModel;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ModelGroupBase extends LinearLayout {
    protected Context context;
    private List<BaseModel> childModels;

    public ModelGroupBase(Context context) {
        super(context);
        init(context);
    }

    public ModelGroupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ModelGroupBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This runs inside the constructor, before subclass field initializers, so overrides of
     * setupView and initData must not depend on subclass fields that have initializers.
     */
    @CallSuper
    protected void init(Context context){
        this.context = context;
        childModels = new ArrayList<>();

        setupView(context);
        initData();
    }

    /**
     * This empties only the list; views already added by addModel stay attached.
     */
    @CallSuper
    protected void clearModels(){
        childModels.clear();
    };

    protected View setupView(Context context){
        setOrientation(LinearLayout.VERTICAL);
        return this;
    }

    protected void initData() {}

    @CallSuper
    protected void bindData(Object data) {}

    public void addModel(BaseModel childModel){
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        childModel.setLayoutParams(lp);
        addView(childModel);
        childModels.add(childModel);
    }

    /**
     * Passing this as the root attaches the inflated content directly as children.
     */
    public void inflateLayout(int resourceId){
        LayoutInflater.from(context).inflate(resourceId, this);
    }


}
