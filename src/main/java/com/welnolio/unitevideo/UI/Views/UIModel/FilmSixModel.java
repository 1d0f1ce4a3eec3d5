/*
 * Renders a block as a header above two rows of three film posters each, taken from a LayoutItem
 * whose resource info is a BlockInfo. initView inflates the layout, finds the header and both rows
 * by id and attaches the inflated tree to this view. fillData gives the header the block name,
 * gives the first row items 0 to 2 and gives the second row items 3 to 5. A block with fewer than
 * six items is hidden after the header is set, and neither row is refreshed.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.block.BlockInfo;
import com.welnolio.unitevideo.Data.block.LayoutItem;
import com.welnolio.unitevideo.Data.resstate.RecommendItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B008;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B008.FilmItemB008;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W002;

import java.util.ArrayList;
import java.util.List;

public class FilmSixModel extends BaseModel{
	
	private Model_W002 headerModel;
	private Model_B008 firstRowModel;
	private Model_B008 secondRowModel;

	public FilmSixModel(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.yf_model_film6, null);
		headerModel = (Model_W002)contentView.findViewById(R.id.layout_mode_film6_1);
		firstRowModel = (Model_B008)contentView.findViewById(R.id.layout_mode_film6_2);
		secondRowModel = (Model_B008)contentView.findViewById(R.id.layout_mode_film6_3);

		// The block fills this view's width and wraps its height to the inflated content.
		addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		return contentView;
	}

	@Override
	protected void initEvent() {

	}
	
	@Override
	public void fillData(Object object) {
		super.fillData(object);
		// A null argument or one that is not a LayoutItem returns before the header is set, so the
		// previous content stays.
		if(object == null || !(object instanceof LayoutItem)){
			return;
		}
		LayoutItem layoutItem = (LayoutItem)object;
		// The cast assumes the resource info is a BlockInfo; any other type throws
		// ClassCastException.
		BlockInfo blockInfo = (BlockInfo)layoutItem.getResInfo();
		headerModel.fillData(blockInfo.getName());

		List<BaseData> recommendItemList = blockInfo.getResInfos();
		// Six items are required before anything is shown. For example, a block of 5 is hidden
		// even though it could fill the first row, and a block of 9 shows only its first 6.
		if(recommendItemList == null || recommendItemList.size() < 6){
			setBlockShown(false);
			return;
		}else{
			setBlockShown(true);
		}
		if(recommendItemList.size() >= 3){
			firstRowModel.setVisibility(View.VISIBLE);
			// subList(0, 3) is a read-only use of a view onto the block's own list, covering
			// indices 0, 1 and 2.
			List<BaseData> rowItemList = recommendItemList.subList(0, 3);
			List<FilmItemB008> filmItemlist = new ArrayList<FilmItemB008>();
			for (BaseData baseData : rowItemList) {
				RecommendItem recommendItem = (RecommendItem)baseData;
				// Items are created through firstRowModel because FilmItemB008 is an inner class
				// of Model_B008.
				FilmItemB008 filmItem = firstRowModel.new FilmItemB008();

				filmItem.imageUrl = recommendItem.getImage3x4();
				filmItem.title = recommendItem.getResName();
				filmItem.subtitle = recommendItem.getRecommend();
				// Items whose type is 1 leave episodes unset, so no episode text is passed for
				// them.
				if(recommendItem.getType() != 1){
					filmItem.episodes = recommendItem.getEpisodesStr();
				}
				filmItemlist.add(filmItem);
			}
			firstRowModel.fillData(filmItemlist);
		}else{
			firstRowModel.setVisibility(View.GONE);
		}
		
		if(recommendItemList.size() >= 6){
			secondRowModel.setVisibility(View.VISIBLE);
			// Indices 3, 4 and 5 fill the second row; items from index 6 on are not displayed.
			List<BaseData> rowItemList = recommendItemList.subList(3, 6);
			List<FilmItemB008> filmItemlist = new ArrayList<FilmItemB008>();
			for (BaseData baseData : rowItemList) {
				RecommendItem recommendItem = (RecommendItem)baseData;
				// Created through secondRowModel, since the inner item class needs an enclosing
				// Model_B008.
				FilmItemB008 filmItem = secondRowModel.new FilmItemB008();

				filmItem.imageUrl = recommendItem.getImage3x4();
				filmItem.title = recommendItem.getResName();
				filmItem.subtitle = recommendItem.getRecommend();
				if(recommendItem.getType() != 1){
					filmItem.episodes = recommendItem.getEpisodesStr();
				}
				filmItemlist.add(filmItem);
			}
			secondRowModel.fillData(filmItemlist);
		}
	}
}
