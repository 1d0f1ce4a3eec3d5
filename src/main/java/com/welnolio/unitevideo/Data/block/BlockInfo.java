/*
 * Describes one content block: id, name, block type, category, video type, priority, a list-ended
 * flag, a flags string, a full-info flag and its resource list. Accessors only store and return
 * values, and the defaults below keep name, flags and resInfos non-null on a fresh instance.
 */
package com.welnolio.unitevideo.Data.block;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class BlockInfo extends BaseData {
    
    /**
     * The setters here check neither constant: setBlockType stores any int, and setResInfos keeps
     * a list of any size.
     */
    public static final int DEFAULT_BLOCK_TYPE = 1;
    
    public static final int MAX_ITEM_COUNT = 100;

    private int blockId;
    private String name = "";
    private int blockType;
    private int category;
    private int videoType;
    private int priority;
    private boolean listEnded;
    private String flags = "";
    private boolean fullInfo;
    /**
     * Starts as an empty ArrayList, so getResInfos is non-null until setResInfos replaces it; the
     * setter keeps the caller's list, so later changes to that list show here.
     */
    private List<BaseData> resInfos = new ArrayList<BaseData>();

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isListEnded() {
        return listEnded;
    }

    public void setListEnded(boolean listEnded) {
        this.listEnded = listEnded;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public List<BaseData> getResInfos() {
        return resInfos;
    }

    public void setResInfos(List<BaseData> resInfos) {
        this.resInfos = resInfos;
    }

    public void setFullInfo(boolean fullInfo) {
        this.fullInfo = fullInfo;
    }

}
