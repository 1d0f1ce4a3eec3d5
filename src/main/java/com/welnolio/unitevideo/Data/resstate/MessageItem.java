/*
 * Describes one message with title, content, image string, creation time and share link. The
 * constructor sets every string to empty, so getters return non-null values until a setter stores
 * null.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

public class MessageItem extends BaseData {
    /**
     * imgType is an int that starts at 0, the same value as TYPE_IMAGE, so a new message compares
     * equal to TYPE_IMAGE until setImgType changes it.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;

    private int id;
    private String title;
    private String content;
    private int imgType;
    private String images;
    /**
     * createTime is a long, and setCreateTime takes a long, so a time wider than int fits.
     */
    private long createTime;
    private String shareLink;
    
    public MessageItem(){
        title = "";
        content = "";
        images = "";
        createTime = 0;
        shareLink = "";
        
    }
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getImages() {
        return images;
    }
    public void setImages(String images) {
        this.images = images;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long create_time) {
        this.createTime = create_time;
    }
    public String getShareLink() {
        return shareLink;
    }
    public void setShareLink(String share_link) {
        this.shareLink = share_link;
    }
    public int getImgType() {
        return imgType;
    }
    public void setImgType(int img_type) {
        this.imgType = img_type;
    }
    
}
