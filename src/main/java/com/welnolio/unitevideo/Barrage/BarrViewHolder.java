/*
 * Holds the icon and text views found by id in one inflated barrage layout, so
 * BarrViewCacheStuffer can fill them on each bind without looking them up again.
 */
package com.welnolio.unitevideo.Barrage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

public class BarrViewHolder extends ViewCacheStuffer.ViewHolder {
	public final TextView text;
	public final ImageView icon;
	
	public BarrViewHolder(View itemView) {
		super(itemView);
		icon = (ImageView) itemView.findViewById(R.id.icon);
		text = (TextView) itemView.findViewById(R.id.text);
	}
}
