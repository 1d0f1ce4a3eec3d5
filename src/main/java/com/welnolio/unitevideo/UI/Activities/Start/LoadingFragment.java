/*
 * Shows the start-screen image: a configured local image file if the configured path names a file
 * that exists, otherwise the bundled default image view. Tapping the configured image posts an
 * event carrying the configured intro string.
 */
package com.welnolio.unitevideo.UI.Activities.Start;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.config.ConfigManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.FileBytesReader;

public class LoadingFragment extends BaseFragment {
	
	private final String fragmentTag = "LoadingFragment";
	
	private View rootView;
	private ImageView launchImage;
	private ImageView defaultImage;
	private ConfigManager configManager;
	private DisplayImageOptions displayOptions;
	private EventApi eventManager;

	@Override
	protected String getPageName() {
		return fragmentTag;
	}

	@Override
	protected void initData() {
		configManager = (ConfigManager)FilmtalentApplication. queryPlugin(
				"CFG_MGR");
		eventManager = (EventApi) FilmtalentApplication.queryPlugin(
				"EVENT_MGR");
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_start_loading, null);
		launchImage = (ImageView) rootView.findViewById(R.id.img_launch);
		defaultImage = (ImageView) rootView.findViewById(R.id.img_default_launch);
		// Caching is off in memory and on disk, and RGB_565 uses half the memory of ARGB_8888 for
		// a full-screen picture.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		String path = configManager.getString("cfg_start_page_img_path", "");
		// An empty or missing path, or one whose file is gone, falls back to the default image.
		if(path != null && !path.isEmpty() && FileBytesReader.exists(path)) {
			launchImage.setVisibility(View.VISIBLE);
			defaultImage.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("file://" + path, launchImage, displayOptions);
		} else {
			launchImage.setVisibility(View.GONE);
			defaultImage.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	@Override
	protected void initViews() {
		launchImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is attached only to launchImage, so this case is the only one that
				// can match.
				switch(v.getId()) {
				case R.id.img_launch: {
					// The intro string defaults to "" and is passed through as the event's object.
					String path = configManager.getString("cfg_start_page_intro", "");
					eventManager.postEvent(651, EventParams.setEventParams(-1, path));
					break;
				}
				}
			}
		});
	}

	@Override
	protected void releaseData() {
		
	}

}
