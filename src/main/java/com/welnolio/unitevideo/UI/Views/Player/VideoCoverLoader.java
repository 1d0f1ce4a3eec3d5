/*
 * Returns a cover bitmap for a video. It decodes the picture URL only when the image loader's disk
 * cache already holds a file for it. If there is no cached file, or the decode yields null, it
 * falls back to the bundled default video background.
 */
package com.welnolio.unitevideo.UI.Views.Player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.log.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class VideoCoverLoader {
    public static final String TAG = "VideoDetailUtil";
    public static Bitmap loadCachedCover(Context context, String pictureUrl) {
        Bitmap cachedBitmap = null;
        File cache = ImageLoader.getInstance().getDiskCache().get(pictureUrl);
        if(null!=cache){
        	// loadImageSync blocks the calling thread while it loads and decodes the image.
        	cachedBitmap = ImageLoader.getInstance().loadImageSync(pictureUrl);
        }

        LogUtil.verbose(TAG, "getImgOfCache is " + (cachedBitmap == null ? " null" : "existed"));
        if (cachedBitmap == null) {
            Resources res = context.getResources();
            cachedBitmap = BitmapFactory.decodeResource(res, R.drawable.yf_bg_video_default);
        }

        return cachedBitmap;
    }
}
