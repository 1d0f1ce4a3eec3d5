/*
 * Layout entry holding a type, resource id, priority, layout type string and a BaseData resource
 * payload, with plain accessors.
 */
package com.welnolio.unitevideo.Data.block;

import com.welnolio.unitevideo.Data.BaseData;

public class LayoutItem extends BaseData {
    
    private int type;
    private int resId;
    private int priority;
    private String layoutType = "";
    /**
     * Defaults to a fresh empty BaseData, and layoutType defaults to empty, so getters on a new
     * item return non-null; setResInfo still accepts null.
     */
    private BaseData resInfo = new BaseData();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public BaseData getResInfo() {
        return resInfo;
    }

    public void setResInfo(BaseData resInfo) {
        this.resInfo = resInfo;
    }
    
    

}
