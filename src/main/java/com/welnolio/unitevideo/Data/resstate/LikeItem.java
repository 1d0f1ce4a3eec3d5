/*
 * Describes one liked or collected item. Its fields are public and also wrapped by getters and
 * setters, so both paths read and write the same values. The five TYPE_ constants give values 1 to
 * 5 for type, which starts at 0 and so matches none of them.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

public class LikeItem extends BaseData {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    
    public int type;
    
    public boolean status;
    public int userId;
    public int version;
    public int platform;
    public int userType;
    /**
     * resId is a String that starts empty, so getResId returns "" rather than null for a new item.
     */
    public String resId = "";
    /**
     * resInfo starts as a non-null BaseData, but setResInfo stores whatever it is given, null
     * included.
     */
    public BaseData resInfo = new BaseData();
    public int createTime;             // 收藏的时间
    
    public int itemId;
    
    public String getResId() {
        return resId;
    }
    public void setResId(String res_id) {
        this.resId = res_id;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public boolean isStatus() {
        return status;
    }
    public void setStatus(boolean status) {
        this.status = status;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int user_id) {
        this.userId = user_id;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getPlatform() {
        return platform;
    }
    public void setPlatform(int platform) {
        this.platform = platform;
    }
    public int getUserType() {
        return userType;
    }
    public void setUserType(int user_type) {
        this.userType = user_type;
    }
    public BaseData getResInfo() {
        return resInfo;
    }
    public void setResInfo(BaseData res_info) {
        this.resInfo = res_info;
    }
    public int getCreateTime() {
        return createTime;
    }
    public void setCreateTime(int create_time) {
        this.createTime = create_time;
    }
    public int getItemId() {
        return itemId;
    }
    /**
     * setItemId writes itemId; its id parameter is unrelated to the resId string.
     */
    public void setItemId(int id) {
        this.itemId = id;
    }
}
