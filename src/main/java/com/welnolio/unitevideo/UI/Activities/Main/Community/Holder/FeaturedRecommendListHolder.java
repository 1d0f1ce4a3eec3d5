/*
 * Row holder exposing a public recommendList field; its constructor only passes the item view to
 * RecyclerView.ViewHolder.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FeaturedRecommendListHolder extends RecyclerView.ViewHolder {
    public RecyclerView recommendList;

    public FeaturedRecommendListHolder(View itemView) {
        super(itemView);
    }
}
