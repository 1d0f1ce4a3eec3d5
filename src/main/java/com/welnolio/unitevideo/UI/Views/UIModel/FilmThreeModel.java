/*
 * Renders a block as a header above a single row of three film posters, taken from a LayoutItem
 * whose resource info is a BlockInfo. initView inflates the layout, finds the header and row views
 * by id and attaches the tree to this view. fillData gives the header the block name and the row
 * the first three items.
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

public class FilmThreeModel extends BaseModel{
	
	private Model_W002 headerModel;
	private Model_B008 listModel;

	public FilmThreeModel(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.yf_model_film3, null);
		headerModel = (Model_W002)contentView.findViewById(R.id.layout_mode_film3_1);
		listModel = (Model_B008)contentView.findViewById(R.id.layout_mode_film3_2);

		// The inflated tree takes the full width of this view and only the height its content
		// needs.
		addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		return contentView;
	}

	@Override
	protected void initEvent() {

	}
	
	@Override
	public void fillData(Object object) {
		super.fillData(object);
		// A null argument or one that is not a LayoutItem returns before the header is set,
		// leaving the earlier content on screen.
		if(object == null || !(object instanceof LayoutItem)){
			return;
		}
		LayoutItem layoutItem = (LayoutItem)object;
		// The resource info is cast to BlockInfo without a check; another type throws
		// ClassCastException.
		BlockInfo blockInfo = (BlockInfo)layoutItem.getResInfo();
		headerModel.fillData(blockInfo.getName());
		
		List<BaseData> recommendItemList = blockInfo.getResInfos();
		// Fewer than three items, or none, hides the block and shrinks it to 0×0 so it takes no
		// space. Its former size is restored when it is shown again.
		if(recommendItemList != null && recommendItemList.size() >= 3){
			setBlockShown(true);
		}else{
			setBlockShown(false);
			return;
		}
		if(recommendItemList.size() >= 3){
			// Only indices 0, 1 and 2 are used; for example, a block of 7 items shows its first
			// three.
			recommendItemList = recommendItemList.subList(0, 3);
			List<FilmItemB008> filmItemlist = new ArrayList<FilmItemB008>();
			for (BaseData baseData : recommendItemList) {
				RecommendItem recommendItem = (RecommendItem)baseData;
				// Created through listModel because FilmItemB008 is an inner class.
				FilmItemB008 filmItem = listModel.new FilmItemB008();

				filmItem.imageUrl = recommendItem.getImage3x4();
				filmItem.title = recommendItem.getResName();
				filmItem.subtitle = recommendItem.getRecommend();
				// Items with a type of 1 leave episodes unset.
				if(recommendItem.getType() != 1){
					filmItem.episodes = recommendItem.getEpisodesStr();
				}
				filmItemlist.add(filmItem);
			}
			listModel.fillData(filmItemlist);
		}
	}
}
