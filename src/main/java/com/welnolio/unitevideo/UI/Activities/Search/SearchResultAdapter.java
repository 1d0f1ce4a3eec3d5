/*
 * Shows film search results as list rows, picking one of four row layouts for each item from its
 * category. getItemViewType maps the category to a view type, createItemViewHolder inflates the
 * matching holder, and bindItemViewHolder fills that holder from the FilmInfo, showing or hiding
 * the director, actor, trailer and episode rows. Episode strips are nested RecyclerViews whose
 * adapters bindInterviewSerials or bindPublishSerials rebuild on every bind. Taps in a strip open
 * a player, an episode picker or a web page through the Router. One set of image options, built in
 * the constructor, is used for every cover.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Video.InterviewFiles;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Adapter.SerialsSelectorAdapter;
import com.welnolio.unitevideo.UI.Views.Adapter.SerialsSelectorFilmAdapter;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseListViewAdapter<FilmInfo> {
	 /**
	  * getViewTypeCount returns this count, so every value getItemViewType returns must lie in
	  * 0..4.
	  */
	 private final int TYPE_COUNT = 5;
	 private final int TYPE_FILM = 0;
	 private final int TYPE_TV = 1;
	 private final int TYPE_TV_SERIES = 2;
	 private final int TYPE_CHASE_FILM = 4;
	
	 /**
	  * Fallback for any category not matched in getItemViewType; it inflates the same
	  * TvSpacedHolder as TYPE_TV.
	  */
	 private final int TYPE_OTHER = 3;
	 /**
	  * Shares the value 2 with TYPE_TV_SERIES.
	  */
	 private final int TYPE_TV_COMPACT = 2;
	 private DisplayImageOptions displayOptions;
   
	 private String searchKey;
	 
	 public SearchResultAdapter(Context context) {
	        super(context);
	        // article_background is shown while loading, for an empty URL and on failure. Images
	        // are cached in memory and on disk and decoded as RGB_565 (2 bytes per pixel, no
	        // alpha), scaled exactly to the view.
	        displayOptions = new DisplayImageOptions.Builder()
	        	.showImageForEmptyUri(R.drawable.article_background)
	        	.showImageOnFail(R.drawable.article_background)
	        	.showImageOnLoading(R.drawable.article_background)
	        	.cacheInMemory(true)
	        	.cacheOnDisk(true)
	        	.imageScaleType(ImageScaleType.EXACTLY)
	        	.bitmapConfig(Bitmap.Config.RGB_565).build();
	        
	 }
	 
	 @Override
	protected void bindItemViewHolder(ListViewHolder holder, FilmInfo data,
			int position) {
		
		 // A null item or holder leaves the row as it was last bound.
		 if(data == null || holder == null){
			 return;
		 }
		 
		 // Rows are recycled, so every optional view below is set both visible and gone; otherwise
		 // a row would keep the previous item's director, trailer label or play area.
		 if(holder instanceof FilmHolder){
			 FilmHolder fHolder = ((FilmHolder)holder);
			 ImageLoader.getInstance().displayImage(data.thumb_url_vertical, fHolder.coverImage, displayOptions);
			 Spanned filmNameH;
			 // A non-empty nameH is rendered as HTML in place of name; name is also passed through
			 // Html.fromHtml, so any markup in it is interpreted.
			 if(!StringUtils.isEmpty(data.nameH)){
				 filmNameH = Html.fromHtml(data.nameH);
			 }else{
				 filmNameH = Html.fromHtml(data.name);
			 }
			 
			 fHolder.nameText.setText(filmNameH);
			 fHolder.gradeText.setText(UiHelper.formatScoreOrImdb(data));
			 fHolder.gradeFromText.setText(UiHelper.scoreLabel(data));
			 
			//导演
			if(data.director == null || data.director.size() == 0){
				fHolder.directorText.setVisibility(View.GONE);
			}else{
				fHolder.directorText.setVisibility(View.VISIBLE);
				String str = String.format(context.getString(R.string.yf_search_director), UiHelper.joinNames(context, data.director, "/"));
				fHolder.directorText.setText(str);
			}
			if(data.actor == null || data.actor.size() == 0){
				fHolder.actorsText.setVisibility(View.GONE);
			}else{
				fHolder.actorsText.setVisibility(View.VISIBLE);
				String str = String.format(context.getString(R.string.yf_search_actor), UiHelper.joinNames(context, data.actor, "/"));
				fHolder.actorsText.setText(str);
			}
			fHolder.timeText.setText(UiHelper.formatUpdateDate(data.pubdate));
			// Only the first publish file decides the label: [type 3, type 1] shows it, [type 1,
			// type 3] hides it.
			if(data.publish_filesEx != null && data.publish_filesEx.size() > 0
					&& data.publish_filesEx.get(0).type == 3){
				fHolder.trailerLabel.setVisibility(View.VISIBLE);
			}else{
				fHolder.trailerLabel.setVisibility(View.GONE);
			}
			
			// The play area appears when either list has entries; the divider is shown only when
			// both are empty.
			if(CollectionUtils.isEmpty(data.publish_filesEx)&&CollectionUtils.isEmpty(data.partner_files)){
				fHolder.playLayout.setVisibility(View.GONE);
				fHolder.dividerLine.setVisibility(View.VISIBLE);
			}else{
				fHolder.playLayout.setVisibility(View.VISIBLE);
				fHolder.dividerLine.setVisibility(View.GONE);
			}
			 
		 }
		 // A separate if rather than else-if, but the holder classes are unrelated, so a
		 // FilmHolder matches none of the branches below.
		 if(holder instanceof ChaseFilmHolder){
			 ChaseFilmHolder fHolder = ((ChaseFilmHolder)holder);
			 ImageLoader.getInstance().displayImage(data.thumb_url_vertical, fHolder.coverImage, displayOptions);
			 Spanned filmNameH;
			 if(!StringUtils.isEmpty(data.nameH)){
				 filmNameH = Html.fromHtml(data.nameH);
			 }else{
				 filmNameH = Html.fromHtml(data.name);
			 }
			 
			 fHolder.nameText.setText(filmNameH);
			 fHolder.gradeText.setText(UiHelper.formatScoreOrImdb(data));
			 fHolder.gradeFromText.setText(UiHelper.scoreLabel(data));
			 
			//导演
			if(data.director == null || data.director.size() == 0){
				fHolder.directorText.setVisibility(View.GONE);
			}else{
				fHolder.directorText.setVisibility(View.VISIBLE);
				String str = String.format(context.getString(R.string.yf_search_director), UiHelper.joinNames(context, data.director, "/"));
				fHolder.directorText.setText(str);
			}
			if(data.actor == null || data.actor.size() == 0){
				fHolder.actorsText.setVisibility(View.GONE);
			}else{
				fHolder.actorsText.setVisibility(View.VISIBLE);
				String str = String.format(context.getString(R.string.yf_search_actor), UiHelper.joinNames(context, data.actor, "/"));
				fHolder.actorsText.setText(str);
			}
			fHolder.timeText.setText(UiHelper.formatUpdateDate(data.pubdate));
			if(data.publish_filesEx != null && data.publish_filesEx.size() > 0
					&& data.publish_filesEx.get(0).type == 3){
				fHolder.trailerLabel.setVisibility(View.VISIBLE);
			}else{
				fHolder.trailerLabel.setVisibility(View.GONE);
			}
			
			// This layout always shows the divider, whatever the files.
			fHolder.dividerLine.setVisibility(View.VISIBLE);
			
			//最多显示两个节目，多于这个数就显示“更多期数”按钮
			 if(data.interview_files != null && data.interview_files.size() > 0
						 && data.category == 1007){
					fHolder.serialsInclude.setVisibility(View.VISIBLE);
					
					// With 3 interview files the "more" button shows and the spacer hides, while
					// bindInterviewSerials still lists only the first 2.
					if(data.interview_files.size() > 2){
						fHolder.serialsButton.setVisibility(View.VISIBLE);
						fHolder.spaceView.setVisibility(View.GONE);
					}else{
						fHolder.serialsButton.setVisibility(View.GONE);
						fHolder.spaceView.setVisibility(View.VISIBLE);
					}
	                 
					bindInterviewSerials(fHolder.serialsList, data.interview_files, data.fid);
				}else{
					fHolder.serialsInclude.setVisibility(View.GONE);
				}
			 
		 }else if(holder instanceof TvSpacedHolder){
			 TvSpacedHolder fHolder = ((TvSpacedHolder)holder);
			 ImageLoader.getInstance().displayImage(data.thumb_url_vertical, fHolder.coverImage, displayOptions);
			 
			 Spanned filmNameH;
			 if(!StringUtils.isEmpty(data.nameH)){
				 filmNameH = Html.fromHtml(data.nameH);
			 }else{
				 filmNameH = Html.fromHtml(data.name);
			 }
			 
			 fHolder.nameText.setText(filmNameH);
			 fHolder.gradeText.setText(UiHelper.formatScoreOrImdb(data));
			 fHolder.gradeFromText.setText(UiHelper.scoreLabel(data));
			 
			if(data.actor == null || data.actor.size() == 0){
				fHolder.directorText.setVisibility(View.GONE);
			}else{
				fHolder.directorText.setVisibility(View.VISIBLE);
				String str = String.format(context.getString(R.string.yf_search_actor1), UiHelper.joinNames(context, data.actor, "/"));
				fHolder.directorText.setText(str);
			}
			// Joins non-blank genres with a trailing space: ["Drama", " ", "Crime"] gives "Drama
			// Crime ". data.type must be non-null for the loop.
			String strType = "";
			for(String str : data.type){
				if(str.trim().length() > 0){
					strType += str + " ";
				}
			}
			if(strType != null && strType.length() != 0){
				String str = String.format(context.getString(R.string.yf_home_recommend_filmtype_title1), strType);
				fHolder.actorsText.setText(str);
			}else{
				fHolder.actorsText.setText("");
			}
			fHolder.timeText.setText(UiHelper.formatUpdateDate(data.pubdate));
			
			if(CollectionUtils.isEmpty(data.publish_filesEx)&&CollectionUtils.isEmpty(data.partner_files)){
				fHolder.serialsInclude.setVisibility(View.GONE);
			}else{
				fHolder.serialsInclude.setVisibility(View.VISIBLE);
				// publish_filesEx wins when non-empty; otherwise partner_files is used and isThird
				// is true, which switches taps to partner URLs.
				List<PublishFileEx> files = CollectionUtils.isEmpty(data.publish_filesEx) ? data.partner_files : data.publish_filesEx;
				bindPublishSerials(fHolder.serialsList, files, data.fid, CollectionUtils.isEmpty(data.publish_filesEx));
			}
		 }else if(holder instanceof TvHolder){
			 TvHolder fHolder = ((TvHolder)holder);
			 ImageLoader.getInstance().displayImage(data.thumb_url_vertical, fHolder.coverImage, displayOptions);
			 Spanned filmNameH;
			 if(!StringUtils.isEmpty(data.nameH)){
				 filmNameH = Html.fromHtml(data.nameH);
			 }else{
				 filmNameH = Html.fromHtml(data.name);
			 }
			 
			 fHolder.nameText.setText(filmNameH);
			 fHolder.gradeText.setText(UiHelper.formatScoreOrImdb(data));
			 fHolder.gradeFromText.setText(UiHelper.scoreLabel(data));
			 
			//导演
			if(data.director == null || data.director.size() == 0){
				fHolder.directorText.setVisibility(View.GONE);
			}else{
				fHolder.directorText.setVisibility(View.VISIBLE);
				String str = String.format(context.getString(R.string.yf_search_director), UiHelper.joinNames(context, data.director, "/"));
				fHolder.directorText.setText(str);
			}
			String strType = "";
			for(String str : data.type){
				if(str.trim().length() > 0){
					strType += str + " ";
				}
			}
			if(strType != null && strType.length() != 0){
				String str = String.format(context.getString(R.string.yf_home_recommend_filmtype_title1), strType);
				fHolder.actorsText.setText(str);
			}else{
				fHolder.actorsText.setText("");
			}
			fHolder.timeText.setText(UiHelper.formatUpdateDate(data.pubdate));
			
			if(CollectionUtils.isEmpty(data.publish_filesEx)&&CollectionUtils.isEmpty(data.partner_files)){
				fHolder.serialsInclude.setVisibility(View.GONE);
			}else{
				fHolder.serialsInclude.setVisibility(View.VISIBLE);
				List<PublishFileEx> files = CollectionUtils.isEmpty(data.publish_filesEx) ? data.partner_files : data.publish_filesEx;
				bindPublishSerials(fHolder.serialsList, files, data.fid, CollectionUtils.isEmpty(data.publish_filesEx));
			}
		 }
	}

	 /**
	  * TYPE_TV and TYPE_TV_SERIES inflate the same layout and differ only in holder class, and
	  * with it in the spacing of their horizontal episode strip.
	  */
	 @Override
	protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		
		 ListViewHolder holder = null;
		 
		 switch(viewType){
			 case TYPE_FILM:
				 // Inflating with a null root means the root's layout_ attributes are not resolved
				 // against the list.
				 holder = new FilmHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_search_film, null));
				 break;
			 case TYPE_TV_SERIES:
				 holder = new TvHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_search_tv, null));
				 break;
			 case TYPE_TV:
				 holder = new TvSpacedHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_search_tv, null));
				 break;
			 case TYPE_CHASE_FILM:
				 holder = new ChaseFilmHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_search_chasefilm, null));
				 break;
			 case TYPE_OTHER:
			 default:
				 holder = new TvSpacedHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_search_tv, null));
				 break;
		 }
		 
		 return holder;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		int type = TYPE_OTHER;
		// The item must be non-null here because its category is read directly.
		FilmInfo info = (FilmInfo)getItem(position);
		// 1 gives film, 2 gives spaced TV, 4 and 6 give series, 7 and 1007 give chase film, and
		// any other value keeps TYPE_OTHER.
		switch(info.category){
			case 1://电影
					type = TYPE_FILM;
					break;
			case 2:
					type = TYPE_TV;
					break;
			case 4:
			case 6:
					type = TYPE_TV_SERIES;
					break;
			case 1007://微采访
			case 7:
					type = TYPE_CHASE_FILM;
					break;
			default:
		}
		return type;
	}
	
	 @Override
	 public int getViewTypeCount() {
		 return TYPE_COUNT;
	 }
		
	 /**
	  * Field initializers run after super(itemView), so findView can already resolve views in the
	  * item layout.
	  */
	 public class FilmHolder extends ListViewHolder{
		 View background = findView(R.id.ll_background);
		 ImageView coverImage = (ImageView)findView(R.id.img_film_cover);
		 TextView nameText = (TextView)findView(R.id.tv_film_name);
		 TextView gradeText = (TextView)findView(R.id.tv_dou_grade);
		 TextView gradeFromText = (TextView)findView(R.id.tv_dou_grade_from);
		 TextView directorText = (TextView)findView(R.id.tv_director);
		 TextView actorsText = (TextView)findView(R.id.tv_actors);
		 TextView timeText = (TextView)findView(R.id.tv_time);
		 View playLayout = findView(R.id.layout_play);
		 View dividerLine = findView(R.id.lbl_line);
		 View playView = findView(R.id.view_play);
		 View trailerLabel = findView(R.id.lbl_trailer);
		 View serialsInclude = findView(R.id.group_serials_include);
		 RecyclerView serialsList;
		 public FilmHolder(View itemView) {
			 super(itemView);
			 // Hides the arrow view in this layout.
			 findView(R.id.imv_into).setVisibility(View.GONE);
			 
			 serialsList = (RecyclerView)findView(R.id.rv_serials);
			 serialsList.setFocusable(false);
			 serialsList.setFocusable(false);
			 // Nested scrolling is off and focus is disabled so the inner strip neither takes
			 // scroll gestures nor focus from the outer list.
			 serialsList.setNestedScrollingEnabled(false);
			 final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
			 serialsList.setLayoutManager(linearLayoutManager);
			 
			 // Adds an 8dp top gap before every episode except the first.
			 serialsList.addItemDecoration(new RecyclerView.ItemDecoration() {
	        	 
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
						RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					int position = parent.getChildLayoutPosition(view);
				 	if(position != 0){
				 		outRect.top = DensityUtils.dip2px(context, 8.0F);
				 	}
					
				}
		      });
			 
			bindClickListener(playView);
			bindClickListener(background);
		 }
	 }
	 
	 public class TvHolder extends ListViewHolder{
		 View background = findView(R.id.ll_background);
		 ImageView coverImage = (ImageView)findView(R.id.img_film_cover);
		 TextView nameText = (TextView)findView(R.id.tv_film_name);
		 TextView gradeText = (TextView)findView(R.id.tv_dou_grade);
		 TextView gradeFromText = (TextView)findView(R.id.tv_dou_grade_from);
		 TextView directorText = (TextView)findView(R.id.tv_director);
		 TextView actorsText = (TextView)findView(R.id.tv_actors);
		 TextView timeText = (TextView)findView(R.id.tv_time);
		
		 View serialsInclude = findView(R.id.group_serials_include);
		 RecyclerView serialsList;
		 View dividerLine = findView(R.id.lbl_line);
		 
		 public TvHolder(View itemView) {
			 super(itemView);
			 
			 serialsList = (RecyclerView)findView(R.id.rv_serials);
			 serialsList.setFocusable(false);
			 serialsList.setFocusable(false);
			 serialsList.setNestedScrollingEnabled(false);
			 // Episodes run horizontally in the series layout.
			 final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
			 serialsList.setLayoutManager(linearLayoutManager);
			 
	    	 serialsList.addItemDecoration(new RecyclerView.ItemDecoration() {
	        	 
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
						RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					 int position = parent.getChildLayoutPosition(view);
					 // The first item gets only 6dp on its right and the others 6dp on both sides,
					 // so each gap is 12dp and the first item sits flush left.
					 if(position == 0){
				         outRect.right = DensityUtils.dip2px(context, 6.0F);
				     }else{
				         outRect.left = DensityUtils.dip2px(context, 6.0F);
				         outRect.right = DensityUtils.dip2px(context, 6.0F);
				     }
				}
		      });
	    	 
			 bindClickListener(background);
		 }
	 }
	 
	 public class TvSpacedHolder extends ListViewHolder{
		 View background = findView(R.id.ll_background);
		 ImageView coverImage = (ImageView)findView(R.id.img_film_cover);
		 TextView nameText = (TextView)findView(R.id.tv_film_name);
		 TextView gradeText = (TextView)findView(R.id.tv_dou_grade);
		 TextView gradeFromText = (TextView)findView(R.id.tv_dou_grade_from);
		 TextView directorText = (TextView)findView(R.id.tv_director);
		 TextView actorsText = (TextView)findView(R.id.tv_actors);
		 TextView timeText = (TextView)findView(R.id.tv_time);
		
		 View serialsInclude = findView(R.id.group_serials_include);
		 RecyclerView serialsList;
		 View dividerLine = findView(R.id.lbl_line);
		 
		 public TvSpacedHolder(View itemView) {
			 super(itemView);
			 
			 serialsList = (RecyclerView)findView(R.id.rv_serials);
			 serialsList.setFocusable(false);
			 serialsList.setFocusable(false);
			 serialsList.setNestedScrollingEnabled(false);
			 final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
			 serialsList.setLayoutManager(linearLayoutManager);
			 
			 // Spreads the width left after two 16dp margins and six 48dp cells over five gaps.
			 // For example, 1080px at density 3 gives 1080 - 96 - 864 = 120, so each item gets
			 // 24px on its right. A screen under 320dp gives a negative distance.
			 int spanCount = context.getResources().getDisplayMetrics().widthPixels;
			 spanCount = spanCount - DensityUtils.dip2px(context, 16.0F) * 2 - DensityUtils.dip2px(context, 48.0F) * 6;
			 final int distance = spanCount / 5;
			 
	    	 serialsList.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
						RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					outRect.right = distance;
				}
		      });
	    	 
			 bindClickListener(background);
		 }
	 }
	 
	 /**
	  * Like FilmHolder but with a vertical interview strip, plus a "more" button and a spacer that
	  * bindItemViewHolder toggles.
	  */
	 public class ChaseFilmHolder extends ListViewHolder{
		 View background = findView(R.id.ll_background);
		 ImageView coverImage = (ImageView)findView(R.id.img_film_cover);
		 TextView nameText = (TextView)findView(R.id.tv_film_name);
		 TextView gradeText = (TextView)findView(R.id.tv_dou_grade);
		 TextView gradeFromText = (TextView)findView(R.id.tv_dou_grade_from);
		 TextView directorText = (TextView)findView(R.id.tv_director);
		 TextView actorsText = (TextView)findView(R.id.tv_actors);
		 TextView timeText = (TextView)findView(R.id.tv_time);
		 View playLayout = findView(R.id.layout_play);
		 View dividerLine = findView(R.id.lbl_line);
		 View playView = findView(R.id.view_play);
		 View trailerLabel = findView(R.id.lbl_trailer);
		 View serialsButton = findView(R.id.lab_group_serials_btn);
		 View spaceView = findView(R.id.view_space_16);
		
		 View serialsInclude = findView(R.id.group_serials_include);
		 RecyclerView serialsList;
		 public ChaseFilmHolder(View itemView) {
			 super(itemView);
			 serialsList = (RecyclerView)findView(R.id.rv_serials);
			 
			 serialsList.setFocusable(false);
			 serialsList.setFocusable(false);
			 serialsList.setNestedScrollingEnabled(false);
			 final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
			 serialsList.setLayoutManager(linearLayoutManager);
			
			 serialsList.addItemDecoration(new RecyclerView.ItemDecoration() {
	          
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
						RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					int position = parent.getChildLayoutPosition(view);
				 	if(position != 0){
				 		outRect.top = DensityUtils.dip2px(context, 8.0F);
				 	}
					
				}
		      });
			 
			 // The "more" button, play view and row background each have their click reported
			 // through bindClickListener.
			 bindClickListener(serialsButton);
			 bindClickListener(playView);
			 bindClickListener(background);
		 }
	 }
	 
	 /**
	  * Builds a new adapter on every bind; subList shares storage with files, so at most the first
	  * two entries are shown. A tap opens the interview detail URI using the tapped file's own
	  * fid, with videotype=1 and immediately=1.
	  */
	 private void bindInterviewSerials(RecyclerView serialsView, List<InterviewFiles> files, final int fid){
			List<InterviewFiles> showFiles;
			if(files.size() > 2){
				showFiles = files.subList(0, 2);
			}else{
				showFiles = files;
			}
			SerialsSelectorFilmAdapter mSsAdapter = new SerialsSelectorFilmAdapter();
			mSsAdapter.showInterviewList();
			mSsAdapter.setInterviewFiles(showFiles);
			mSsAdapter.setOnFilmSelectListener(new SerialsSelectorFilmAdapter.OnFilmSelectListener() {
				@Override
				public void onInterviewSelected(InterviewFiles file) {
					
					Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity");
					Uri data = Uri.parse("naifei://filminterview/detail?" + "filmid=" + file.fid
							+ "&videotype=" + 1 + "&immediately=" + 1); 
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(data);
					
					Router.getInstance().startIntercepted(context, intent);
				}
				
				@Override
				public void onThirdSelected() {
					
				}
			});
			serialsView.setAdapter(mSsAdapter);
		}
	 
	 /**
	  * More than 6 files are condensed to six cells: for 10 files the cells are files 0, 1, a
	  * "more" placeholder, 7, 8 and 9. Six or fewer are shown as they are.
	  */
	 private void bindPublishSerials(RecyclerView serialsView, List<PublishFileEx> files, final int fid, final boolean isThird){
			List<PublishFileEx> showFiles = new ArrayList<PublishFileEx>();
			if(files.size() > 6){
				showFiles.add(files.get(0));
				showFiles.add(files.get(1));
				// The placeholder is a clone, so setting idx to -1 does not change the real third
				// file.
				PublishFileEx moreFile = (PublishFileEx)files.get(2).clone();
				moreFile.idx = -1;
				showFiles.add(moreFile);
				showFiles.add(files.get(files.size() - 3));
				showFiles.add(files.get(files.size() - 2));
				showFiles.add(files.get(files.size() - 1));

			}else{
				showFiles = files;
			}
			SerialsSelectorAdapter mSsAdapter = new SerialsSelectorAdapter();
			mSsAdapter.showPublishList();
			mSsAdapter.setPublishFiles(showFiles);
			mSsAdapter.setOnSerialSelectListener(new SerialsSelectorAdapter.OnSerialSelectListener() {
				@Override
				public void onPublishFileSelected(PublishFileEx vInfo) {
					// Partner files open by URL: url_type 1 opens the web page activity with the
					// short title, 0 shows a toast and any other value opens the error activity.
					// An empty URL does nothing.
					if(isThird){
						if(!StringUtils.isEmpty(vInfo.url)){
							if(vInfo.url_type == 1){
								if(vInfo.url != null){
									Intent intent = new Intent();
									intent.setAction("com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5");	
									intent.putExtra("url", vInfo.url);
									intent.putExtra("WEBVIEW_TITLE", vInfo.short_title);
									intent.putExtra("ACTIVITY_H5_FILMS_THIRD_RESOURSE", 1);
									Router.getInstance().startIntercepted(context, intent);
								}
							}else if(vInfo.url_type == 0){
								UiHelper.showToastRes(context, R.string.video_partner_url_type_error);
							}else{
								UiHelper.openErrorActivity(context);
							}
						}
					}else{
					// The placeholder opens the episode picker with the full list, which must be
					// an ArrayList at runtime for the cast to succeed. Any other cell plays that
					// vid of the film.
					if (vInfo.idx == -1) {
						Intent intent = new Intent();
						intent.setAction("com.welnolio.unitevideo.UI.Activities.Common.Comment.EpisodeSelectedActivity");
						intent.putExtra("episode_selected_fid", fid);
						intent.putParcelableArrayListExtra("episode_selected_vid", (ArrayList) files);
						intent.putExtra("episode_selected_type", 1);
						Router.getInstance().startIntercepted(context, intent);
		            } else {
		            	Uri data = Uri.parse("naifei://film/detail?" + "filmid=" + fid + "&"
							+ "vid=" + vInfo.vid + "&" + "videotype=" + 1 + "&" + "immediately=" + 1); 
		    			
		    			Intent intent = new Intent();
		    			intent.setAction(Intent.ACTION_VIEW);
		    			intent.setData(data);
		    			
		    			Router.getInstance().startIntercepted(context, intent);
					}
					}
				}
				
				@Override
				public void onThirdSelected() {
					
				}
			});
			serialsView.setAdapter(mSsAdapter);
		}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
	    
}
