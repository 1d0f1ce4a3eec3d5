/*
 * Holds a page of liked items and whether the list has ended; items starts as an empty list, and
 * setItems replaces it with the caller's list, null included.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class LikeList extends BaseData {
    private boolean listEnded;
    private List<LikeItem> items = new ArrayList<LikeItem>();
    
    public List<LikeItem> getItems() {
        return items;
    }
    public void setItems(List<LikeItem> like_lists) {
        this.items = like_lists;
    }
    public boolean isListEnded() {
        return listEnded;
    }
    public void setListEnded(boolean list_ended) {
        this.listEnded = list_ended;
    }
}
