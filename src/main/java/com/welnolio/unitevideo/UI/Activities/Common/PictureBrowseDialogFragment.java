/*
 * Shows a full-screen pager of image URLs with an "n/total" counter, an optional bottom bar with a
 * save action, and a short-lived message label. The caller supplies URLs through setPictures or
 * showSinglePicture; initViews then builds the adapter, which creates one page per URL and loads
 * GIFs with Glide and other images with ImageLoader, switching each page's progress and retry
 * views. Saving checks storage permission, downloads through Glide on an AsyncTask and copies the
 * file into the image directory. The handler then shows the result on the main thread. Dismissal
 * reports the current index to the listener and clears Glide's memory caches.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Dialog.BaseDialogFragment;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView.PhotoTapListener;
import com.welnolio.unitevideo.util.GlideHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dravilix.base.utils.FileBytesReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PictureBrowseDialogFragment
		extends BaseDialogFragment
		implements OnClickListener
{


	/**
	 * Hidden in createView when disableBottomBar was called first.
	 */
	private View bottomLayout = null;

	// 是否可以显示底部操作栏
	private boolean bottomBarEnabled = true;

	// 当前索引
	private int currentIndex;

	// 全部的图片数量
	private int totalCount;

	// 显示序号相对索引的偏移量
	private final int startIndex = 1;

	// 图片资源地址列表
	private String[] imageUrls = null;

	/**
	 * One flag per position, set true when that page's image finishes loading; setPictures adds
	 * totalCount entries, which is never fewer than imageUrls.length, so every page position is a
	 * valid index for set.
	 */
	private List<Boolean> loadedFlags = new ArrayList<Boolean>();

	private PopupMenu popupMenu = null;

	private ViewPager viewPager;

	private TextView indexLabel;

	private TextView remindLabel;

	private DisplayImageOptions displayOptions;

	/**
	 * When non-null, every page's PhotoView receives it and has auto-fit turned off.
	 */
	private PhotoTapListener longClickCallback = null;

	/**
	 * Written on the AsyncTask thread in downloadAndSave, then read on the main thread when the
	 * handler processes message 101.
	 */
	private String savedPath = "";

	public interface OnPictureBrowseListener
	{
		public void onDismiss(int currentIndex);

		public void onLastPageReached();
	}

	/**
	 * May stay null; every use checks it first.
	 */
	private OnPictureBrowseListener pageListener;

	private PagerAdapter pagerAdapter = null;

	@Override
	protected String getPageName()
	{
		return tag;
	}

	/**
	 * Only clears view references and builds the image options; the transparent drawable covers
	 * empty, failed and loading states, images are cached in memory only, and RGB_565 uses 2 bytes
	 * per pixel instead of ARGB_8888's 4.
	 */
	@Override
	protected void loadData()
	{
		pagerAdapter = null;
		viewPager = null;
		indexLabel = null;
		remindLabel = null;

		displayOptions =
			new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.yf_transparent)
				.showImageOnFail(R.drawable.yf_transparent)
				.showImageOnLoading(R.drawable.yf_transparent)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The layout is inflated with no parent; a tap on the pager itself dismisses only when the
	 * bottom bar is disabled.
	 */
	@Override
	protected View createView(LayoutInflater inflater)
	{
		View mRootView =
			inflater.inflate(R.layout.fragment_picture_browse, null);

		mRootView.findViewById(R.id.imvPicBrowseBack).setOnClickListener(this);
		mRootView.findViewById(R.id.lblPicBrowseSave).setOnClickListener(this);
		mRootView.findViewById(R.id.vpPicBrowse).setOnClickListener(this);

		bottomLayout = mRootView.findViewById(R.id.layoutPicBrowseBottom);
		indexLabel = (TextView) mRootView.findViewById(R.id.lblPicBrowseIndex);
		remindLabel = (TextView) mRootView.findViewById(R.id.lblPicBrowseRemind);
		viewPager = (ViewPager) mRootView.findViewById(R.id.vpPicBrowse);


		if (!bottomBarEnabled)
		{
			bottomLayout.setVisibility(View.GONE);
		}

		return mRootView;
	}

	@Override
	protected void initViews()
	{
		// With no pictures set yet, no adapter is built.
		if (imageUrls != null)
		{
			setupPager(currentIndex);
		}
	}

	/**
	 * The listener gets the last viewed index before Glide memory is cleared for both the fragment
	 * and application contexts.
	 */
	@Override
	protected void releaseResources()
	{
		if (pageListener != null)
		{
			pageListener.onDismiss(currentIndex);
		}

		GlideHelper.getGlide(getContext()).clearMemory();
		GlideHelper.getGlide(FilmtalentApplication.getAppContext()).clearMemory();
	}

	private void setupPager(int currentItem)
	{
		pagerAdapter = new PagerAdapter()
		{

			@Override
			public int getCount()
			{
				return imageUrls == null ? 0 : imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position)
			{
				// Each page is a freshly inflated view, removed again in destroyItem.
				View view = LinearLayout.inflate(getContext(), R.layout.item_pic_browse, null);
				final PhotoView photoView =
					  (PhotoView) view.findViewById(R.id.imvItemPicBrowse);
				final View imvItemPro =
					  view.findViewById(R.id.imvItemPro);
				final View imvItemPicBrowseFail =
					  view.findViewById(R.id.imvItemPicBrowseFail);
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				photoView.prepare();

				loadImage(photoView, imvItemPro, imvItemPicBrowseFail, position);

				view.setTag(Integer.valueOf(position));
				photoView.setTag(R.id.glide_imagetag, Integer.valueOf(position));
				if (longClickCallback != null)
				{
					photoView.setLongClickCallback(longClickCallback);
					photoView.setAutoFitScreen(false);
				}
				// A tap on the image dismisses only when there is no bottom bar.
				photoView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!bottomBarEnabled)
						{
							dismissSafely();
						}
					}
				});

				// The page view itself is returned as the key object, which is why
				// isViewFromObject compares identity.
				container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				currentIndex = position;
				updateIndexText();
				// The last page is judged by URL count, not totalCount: with 5 URLs, selecting
				// position 4 fires onLastPageReached even if totalCount is 20.
				if (position == imageUrls.length - 1 && pageListener != null)
				{
					pageListener.onLastPageReached();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		// The label is set directly because the change listener does not fire when the requested
		// item is already current, such as item 0.
		viewPager.setCurrentItem(currentItem);
		updateIndexText();

	}

	/**
	 * The retry view re-runs this method for the same position after hiding itself and showing the
	 * progress view.
	 */
	private void loadImage(final PhotoView photoView, final View imvItemPro, final View imvItemPicBrowseFail, final int position)
	{
		imvItemPicBrowseFail.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imvItemPicBrowseFail.setVisibility(View.GONE);
				imvItemPro.setVisibility(View.VISIBLE);
				loadImage(photoView,imvItemPro,imvItemPicBrowseFail,position);
			}
		});
		// GIF 图片用 Glide 加载，其他图片用 ImageLoader 加载
		if(imageUrls[position].indexOf(".gif")>0||imageUrls[position].indexOf(".GIF")>0){
			// The test finds ".gif" or ".GIF" anywhere after the first character, such as in
			// "a.gif?w=1"; other casings like ".Gif" go to ImageLoader.
			GlideHelper.getRequestManager(getContext()).load(imageUrls[position])
					.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@android.support.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					imvItemPro.setVisibility(View.GONE);
					imvItemPicBrowseFail.setVisibility(View.VISIBLE);
					// Returning false lets Glide still apply its normal handling to the target.
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					imvItemPro.setVisibility(View.GONE);
					loadedFlags.set(position, true);
					return false;
				}
			}).into(photoView);
		}else{
			// Non-GIF images use the memory-only, RGB_565 options built in loadData.
			ImageLoader.getInstance().displayImage(imageUrls[position], photoView, displayOptions, new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					imvItemPro.setVisibility(View.GONE);
					imvItemPicBrowseFail.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					imvItemPro.setVisibility(View.GONE);
					loadedFlags.set(position, true);

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{

				}
			});
		}
	}

	/**
	 * For example, currentIndex 2 with startIndex 1 and totalCount 10 gives "3/10".
	 */
	private void updateIndexText()
	{
		indexLabel.setText(currentIndex + startIndex +
                                  "/" + totalCount);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imvPicBrowseBack:
				dismissSafely();
				break;
			// Tapping the save label starts the save flow in removeFragment.
			case R.id.lblPicBrowseSave:
				removeFragment();
				break;
			case R.id.vpPicBrowse:
				if (!bottomBarEnabled)
				{
					dismissSafely();
				}
				break;
		}
	}

	/**
	 * If read permission is missing, this only requests it with code 1; downloadAndSave runs only
	 * when permission is already granted at tap time.
	 */
	public void removeFragment()
	{
		// 检查权限是否已经被授权
		int state = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
		if (state != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}
		else
		{
			downloadAndSave(imageUrls[currentIndex]);
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named "lp" plus a timestamp, asks the media scanner
	 * to index it, and shows the saved path.
	 */
	private void saveBitmap(Context context, Bitmap bmp)
	{
		File appDir = new File(PathConfig.imageDir);
		if (!appDir.exists())
		{
			// mkdir creates only the last directory level, not missing parents.
			appDir.mkdir();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String fileName = "lp" + formatter.format(new Date()) + ".jpg";
		File file = new File(appDir, fileName);
		String filePath = appDir + "/" + fileName;

		FileOutputStream fos;
		try
		{
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));

		showRemind(getString(R.string.str_save_pic_success) + filePath);
	}

	/**
	 * Handles both message codes on the main thread: 100 hides the message label, and 101 finishes
	 * a save started in the background.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 100)
			{
				remindLabel.setVisibility(View.GONE);
			}
			else if (msg.what == 101)
			{
				// 刷新媒体数据库
				FilmtalentApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedPath))));

				// The media scan is requested in every case, but the message needs a resumed
				// fragment for getString and the label.
				if (!isResumed())
				{
					return;
				}
				showRemind(getString(R.string.str_save_pic_success) + savedPath);
			}
		}
	};

	/**
	 * Runs the download in the background. Glide's future.get blocks that thread until the
	 * original-size file is ready, then the file is copied under a name that does not collide. Any
	 * exception skips the save silently.
	 */
	public void downloadAndSave(final String url)
	{
		AsyncTask<Void, Integer, File> task = new AsyncTask<Void, Integer, File>()
		{
			@Override
			protected File doInBackground(Void... params)
			{
				File resultFile = null;
				try
				{
					FutureTarget<File> future = GlideHelper.getRequestManager(FilmtalentApplication.getAppContext())
							.download(url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
					resultFile = future.get();
					// 把文件保存到自定义的路径
					File appDir = new File(PathConfig.imageDir);
					if (!appDir.exists())
					{
						appDir.mkdir();
					}
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
					// The name follows the pattern "lpyyyyMMdd-HHmmss.<suffix>"; a later save
					// within the same second gets "-n" appended to the time.
					String stamp = formatter.format(new Date());
					String fileName = "lp" + stamp + ".";
					String suffix = FileBytesReader.getFileSuffix(url);
					fileName += suffix;
					String filePath = appDir + "/" + fileName;
					for (int n = 1; new File(filePath).exists(); n++)
					{
						filePath = appDir + "/lp" + stamp + "-" + n + "." + suffix;
					}
					FileBytesReader.copyFile(resultFile, filePath);
					savedPath = filePath;
					// Dropping a pending 101 first keeps only one save notice queued, for the
					// latest savedPath.
					handler.removeMessages(101);
					handler.sendMessageDelayed(Message.obtain(handler, 101), 1);

				}
				catch (final Exception e)
				{
				}
				// This is Glide's downloaded file, not the copy, and stays null if the download
				// failed.
				return resultFile;
			}

			// Hook for progress values, which onProgressUpdate forwards here.
			protected void onProgress(Integer... values)
			{
				super.onProgressUpdate(values);
			}

			// Hook that receives the downloaded file in onPostExecute; it is left empty.
			protected void onDownloaded(File resultFile)
			{

			}


			@Override
			protected void onProgressUpdate(Integer[] values) {
				onProgress(values);
			}

			@Override
			protected void onPostExecute(File file) {
				onDownloaded(file);
			}
		};
		task.execute();
	}


	/**
	 * Cancelling the pending hide keeps the label up for a full 2000 ms after the latest message.
	 */
	private void showRemind(String text)
	{
		handler.removeMessages(100);
		remindLabel.setText(text);
		remindLabel.setVisibility(View.VISIBLE);
		handler.sendMessageDelayed(Message.obtain(handler, 100), 2000);
	}

	/**
	 * totalCount is the larger of total and the URL count: 3 URLs with total 20 gives 20, and with
	 * total 2 gives 3. If the adapter already exists, it is set on the pager again to refresh the
	 * pages.
	 */
	public void setPictures(int pageIndex, String[] urlList, int total)
	{
		currentIndex = pageIndex;
		imageUrls = urlList;
		totalCount = total <= imageUrls.length ? imageUrls.length : total;

		if (pagerAdapter != null)
		{
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(pageIndex);
		}
		for (int i = 0; i < totalCount; i++)
		{
			loadedFlags.add(false);
		}
	}

	/**
	 * Shows one URL with the counter "1/1".
	 */
	public void showSinglePicture(String url)
	{
		setPictures(0, new String[]{url}, 1);
	}

	public void setPageListener(OnPictureBrowseListener listener)
	{
		this.pageListener = listener;
	}

	/**
	 * Must be called before createView for the bar to be hidden.
	 */
	public void disableBottomBar()
	{
		bottomBarEnabled = false;
	}

	/**
	 * Applies only to pages created after this call.
	 */
	public void setLongClickCallback(PhotoTapListener longClickCallBack)
	{
		longClickCallback = longClickCallBack;
	}
}
