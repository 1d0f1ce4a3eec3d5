/*
 * Shows a list of tag strings as single-TextView rows inflated from the tag layout. Recycled rows
 * are reused through a holder stored in each view's tag.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnolio.unitevideo.R;

import java.util.List;

public class TagAdapter extends BaseAdapter {
	private Context context;
	private List<String> tags;

	private static class TagViewHolder {
		TextView tagName;
	}

	public TagAdapter(Context context) {
		this.context = context;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getView for a position.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder tagViewHolder = null;
		// A new row is inflated and gets its holder once. A recycled row brings its holder back
		// through getTag, so findViewById runs only on first inflation.
		if (convertView == null) {
			tagViewHolder = new TagViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yf_item_film_tags, null);
			TextView tv_tag_name = (TextView) convertView
					.findViewById(R.id.tv_tag_name);
			tagViewHolder.tagName = tv_tag_name;
			convertView.setTag(tagViewHolder);
		} else {
			tagViewHolder = (TagViewHolder) convertView.getTag();
		}
		tagViewHolder.tagName.setText(tags.get(position));
		return convertView;
	}

}
