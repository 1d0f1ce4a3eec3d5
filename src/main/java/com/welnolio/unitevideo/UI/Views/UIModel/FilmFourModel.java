/*
 * Renders a block as a header, one large featured card and a row of three film posters, all taken
 * from a LayoutItem whose resource info is a BlockInfo. initView inflates the layout, finds the
 * three child views by id and attaches the inflated tree to this view. fillData then sends the
 * block name to the header, item 0 to the featured card and items 1 to 3 to the row. A block with
 * fewer than four items is hidden after its header is set, and the card and row are left as they
 * were.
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
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F007;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F007.EpisodeCardInfo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W002;

import java.util.ArrayList;
import java.util.List;

public class FilmFourModel extends BaseModel{

	private Model_W002 headerModel;
	private Model_F007 featuredModel;
	private Model_B008 listModel;

	public FilmFourModel(Context context) {
		super(context);
	}

	@Override
	protected View initView(Context context) {
		// The layout is inflated without a parent, so its root layout attributes are ignored and
		// the params given to addView below apply instead.
		View contentView = LayoutInflater.from(context).inflate(R.layout.yf_model_film4, null);
		headerModel = (Model_W002)contentView.findViewById(R.id.layout_mode_film4_1);
		featuredModel = (Model_F007)contentView.findViewById(R.id.layout_mode_film4_2);
		listModel = (Model_B008)contentView.findViewById(R.id.layout_mode_film4_3);

		addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		return contentView;
	}

	@Override
	protected void initEvent() {

	}
	
	@Override
	public void fillData(Object object) {
		super.fillData(object);
		// A null argument or one that is not a LayoutItem returns at once, leaving even the header
		// untouched.
		if(object == null || !(object instanceof LayoutItem)){
			return;
		}
		LayoutItem layoutItem = (LayoutItem)object;
		// The cast assumes the resource info of every LayoutItem passed here is a BlockInfo; any
		// other type throws ClassCastException.
		BlockInfo blockInfo = (BlockInfo)layoutItem.getResInfo();
		headerModel.fillData(blockInfo.getName());

		List<BaseData> recommendItemList = blockInfo.getResInfos();
		// Four is the threshold because the layout needs one featured item plus three row items.
		// For example, a block of 3 items is hidden and returns before the card is filled, while a
		// block of 6 shows only its first 4.
		if(recommendItemList != null && recommendItemList.size() >= 4){
			setBlockShown(true);
		}else{
			setBlockShown(false);
			return;
		}
		if(recommendItemList.size() >= 1){
			RecommendItem recommendItem = (RecommendItem)recommendItemList.get(0);

			EpisodeCardInfo episodeCardInfo = featuredModel.new EpisodeCardInfo();
			episodeCardInfo.imagePath = recommendItem.getImage16x9();
			episodeCardInfo.label1 = recommendItem.getResName();
			episodeCardInfo.label2 = recommendItem.getRecommend();
			// Items whose category is 1 leave episodeCount at the value a new EpisodeCardInfo
			// starts with.
			if(recommendItem.getCategory() != 1){
				episodeCardInfo.episodeCount = recommendItem.getEpisodesStr();
			}

			featuredModel.fillData(episodeCardInfo);
		}
		
		if(recommendItemList.size() >= 4){
			// subList(1, 4) is a view of indices 1, 2 and 3 that skips the featured item at index
			// 0; anything from index 4 on is not shown.
			recommendItemList = recommendItemList.subList(1, 4);
			List<FilmItemB008> filmItemlist = new ArrayList<FilmItemB008>();
			for (BaseData baseData : recommendItemList) {
				RecommendItem recommendItem = (RecommendItem)baseData;
				// FilmItemB008 is an inner class, so each item is created through the listModel
				// instance.
				FilmItemB008 filmItem = listModel.new FilmItemB008();

				filmItem.imageUrl = recommendItem.getImage3x4();
				filmItem.title = recommendItem.getResName();
				filmItem.subtitle = recommendItem.getRecommend();
				if(recommendItem.getCategory() != 1){
					filmItem.episodes = recommendItem.getEpisodesStr();
				}
				filmItemlist.add(filmItem);
			}
			listModel.fillData(filmItemlist);
		}
	}
}
