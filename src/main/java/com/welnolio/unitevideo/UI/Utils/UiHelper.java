/*
 * Static UI helpers shared across screens. They format counts, dates, scores and phone numbers;
 * report errors as toasts using messages looked up in the ErrorCodes singleton; sort error codes
 * into empty, network or other categories for list loading views; launch image cropping and
 * picking; rewrite URL spans in TextViews; size list and ratio views; and work out a playback
 * resume position from a recent-play record. The two public error-code arrays are the only shared
 * state, and errorCategory reads them for showLoadError and handleListError. getVideoFrame is the
 * one instance method.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.AppConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.ErrorCodes;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Film.EpisodesModel;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.welnolio.unitevideo.config.ConfigManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yalantis.ucrop.UCrop;
import com.dravilix.base.activity.ActivityStack;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * UI帮助类
 */
public class UiHelper {
    public final static String TAG = "UIUtil";

    /**
     * 数字过大，使用'万'字代替
     *
     * @param num
     * @return
     */
    public static String formatCount(int num) {
        // Delegates with showZero false, so zero and negatives give an empty string.
        return formatCountOrZero(num, false);
    }


    /**
     * 数字过大，使用'万'字代替
     * showZero为true时0和负数显示为0
     *
     * @param num
     * @param showZero
     * @return
     */
    public static String formatCountOrZero(int num, boolean showZero) {
        // Follows the same rules as formatCount, except that zero and negatives give "0" when
        // showZero is true and "" otherwise.
        String counts = "";
        // Example: 12345 becomes 1.2345, which rounds half-up at one decimal to 1.2, giving
        // "1.2万". 99999 rounds to 10.0, which prints as "10万".
        if (num >= 10000) {
            // stripTrailingZeros also turns whole values such as 30000 into "3", not "3.0".
            BigDecimal decimal = BigDecimal.valueOf(num / 10000.0);
            // toPlainString keeps stripped whole values out of scientific notation: 100000 gives
            // 10.0, which strips to 1E+1 and prints as "10万".
            counts = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "万"; //保留一位小数,省略末尾的0
        } else if (num <= 0) {
            if (showZero) {
                counts = "0";
            } else {
                counts = "";
            }
        } else {
            // Values from 1 to 9999 are printed as plain digits.
            counts = new String();
            counts += num;
        }
        return counts;
    }

    /**
     * 数字过大，使用'万'字代替,过大的数字直接显示万,不显示小数
     *
     * @param num
     * @return
     */
    public static String formatCountShort(int num) {
        String counts = "";
        // Unlike formatCount, zero and negatives show "0" here.
        if (num <= 0) {
            counts = "0";
        } else if (num >= 10000) {
            // Integer division truncates without rounding, so 19999 gives "1万".
            int new_num = num / 10000;
            counts = new_num + "万"; // 防止出现 2.0
        } else {
            counts = String.valueOf(num);
        }
        return counts;
    }

    /**
     * 影片更新日期YYYYMMDD格式化为YYYY-MM-DD, 不足4位时返回空串
     */
    public static String formatUpdateDate(int date) {
        // An 8-digit value such as 12345678 becomes "1234-56-78". A value with fewer than 4
        // characters gives "".
        StringBuilder sb = new StringBuilder(String.valueOf(date));
        if (sb.length() < 4) {  //YYYY MMDD
            return "";
        }
        if (sb.length() >= 4) {
            sb.insert(4, '-');
        }
        // After the first dash the builder is one character longer, so the second dash needs at
        // least 6 original digits. A 5-digit 12345 gives "1234-5".
        if (sb.length() >= 7) {
            sb.insert(7, '-');
        }

        return sb.toString();
    }


    /**
     * 获取视频关键帧
     *
     * @param filePath 视频绝对路径
     * @return
     */
    public Bitmap getVideoFrame(String filePath) {
        Bitmap bitmap = null;
        // The retriever chooses the frame when no time is given. If setDataSource or the frame
        // read throws, the method returns null.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            // 无法读取时返回已取得的结果
        } catch (RuntimeException ex) {
            // 无法读取时返回已取得的结果
        } finally {
            try {
                // Releasing in finally frees the retriever on both the success and the failure
                // paths. Any error from release itself is ignored.
                retriever.release();
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    /**
     * 演员名字格式化
     */
    public static String joinNames(Context context, List<String> names) {
        //演员格式化
        return joinNames(context, names, ",");
    }

    public static String joinNames(Context context, List<String> names, String separator) {
        String joined = new String();
        // A null list runs no iterations and so falls through to the "unknown" string.
        for (int i = 0; names != null && i < names.size(); i++) {
            joined += names.get(i);
            if (i != names.size() - 1) {
                joined += separator;
            }
        }

        // Only a truly empty result is replaced. A list of two empty strings joined with "," gives
        // ",", which is kept.
        if (joined.isEmpty()) {
            joined = context.getResources().getString(R.string.yf_common_unknown);
        }
        return joined;
    }

    /**
     * 根据listview中子项item的个数重新制定listview的高度
     * @param listView  listView
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Passing a null convertView makes the adapter build a new view for every row, so
                // the cost grows with getCount().
                View mView = mAdapter.getView(i, null, listView);

                // An UNSPECIFIED spec in both directions measures each row at its natural height,
                // with no parent limits.
                mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                totalHeight += mView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows. Example: 3 rows of 100px with a 2px divider give 300
            // + 2*2 = 304.
            params.height = totalHeight + listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1);
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    /**
     * 图片按照比例获取高度
     * @param context    context
     * @param view      view
     * @param ratio    ratio
     */
    public static void setViewRatioHeight(Context context, View view, float ratio) {
        int screenWidth = DensityUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params. Example: a 1080px screen with ratio 1.5 sets
        // the height to 720.
        params.height = (int) (screenWidth / ratio);
        view.setLayoutParams(params);
    }

    /**
     * Shows the resource text followed by the raw code in brackets, for example "text[700]",
     * without looking up ErrorCodes.
     */
    private static void showErrorWithDesc(Context context, int resourceId, int errid) {
        String description = context.getResources().getString(resourceId);
        description += "[";
        description += errid;
        description += "]";
        ToastUtil.show(context, description);
    }

    /**
     * 显示string中的字符串
     * @param context    context
     * @param resourceId    resourceId
     */
    public static void showToastRes(Context context, int resourceId) {
        String description = context.getResources().getString(resourceId);

        ToastUtil.show(context, description);
    }

    /**
     * 显示Toast
     * @param context     context
     * @param message    message
     */
    public static void showToast(Context context, String message) {
        ToastUtil.show(context, message);
    }

    /**
     * 显示string中的字符串，errid变成错误码
     * @param context    context
     * @param resourceId    resourceId
     * @param errid    errid
     */
    public static void showErrorRes(Context context, int resourceId, int errid) {
        String description = context.getResources().getString(resourceId);
        showError(context, description, errid);
    }

    public static void showError(Context context, String description, int errid) {
        // When ErrorCodes has no message, the bracket holds the numeric code. Example: "Failed"
        // with unknown code 700 gives "Failed[700]". A known code puts its message inside the
        // brackets.
        String errDes = ErrorCodes.getInstance().getMessage(errid);
        description += "[";
        description += (errDes == null) ? ("" + errid) : errDes;
        description += "]";
        ToastUtil.show(context, description);
    }

    /**
     * 显示string中的字符串，如果没找到错误码描述则errid变成错误码
     *
     * @param context
     * @param resourceId
     * @param errid
     */
    public static void showErrorOrDescRes(Context context, int resourceId, int errid) {
        String description = context.getResources().getString(resourceId);
        showErrorOrDesc(context, description, errid);
    }

    /**
     * 显示错误码描述，如果没找到错误码描述则显示description + errid
     *
     * @param context
     * @param description
     * @param errid
     */
    public static void showErrorOrDesc(Context context, String description, int errid) {
        //Show error code
        String errDes = ErrorCodes.getInstance().getMessage(errid);
        // isEmpty covers both null and "". A message of "" leaves the brackets empty, while null
        // puts the code in them. handleListErrorWithCache passes "" as the description, so an
        // unknown 700 toasts just "[700]".
        if (TextUtils.isEmpty(errDes)) {
            description += "[";
            description += (errDes == null) ? ("" + errid) : errDes;
            description += "]";
            ToastUtil.show(context, description);
        } else {
            ToastUtil.show(context, errDes);
        }
    }


    /**
     * 显示错误码描述
     *
     * @param context
     * @param errid
     */
    public static void showErrorCode(Context context, int errid) {
        //Show error code
        String errDes = ErrorCodes.getInstance().getMessage(errid);
        // Only null counts as missing here, so an empty message would show an empty toast. A
        // missing message falls back to the generic error text plus the bracketed code.
        if (errDes != null) {
            ToastUtil.show(context, errDes);
        } else {
            showErrorWithDesc(context, R.string.yf_common_err_other, errid);
        }
    }

    /**
     * 显示评论发布失败的提示
     *
     * @param context
     * @param errId
     */
    public static void showCommentError(Context context, int errId) {
        // Codes 612 and 613 get their own fixed messages without a code. Every other code shows
        // the publish-failed text through showErrorRes, which adds the bracketed description or
        // number.
        if (errId == 612) {
            showToastRes(context, R.string.yf_common_err_comment_forbidden_comment);
        } else if (errId == 613) {
            showToastRes(context, R.string.yf_common_err_comment_del_res);
        } else {
            showErrorRes(context, R.string.yf_article_details_comment_publish_failt, errId);
        }
    }

    /**
     * 头像裁剪
     */
    public static void startCropSquare(Activity activity, @NonNull Uri sourceUri) {
        // Output goes to the one fixed avatarCropFile path, so each crop overwrites the last. The
        // crop is a square capped at 1024x1024.
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(AppConfig.PathConfig.avatarCropFile)))
                .withAspectRatio(1, 1).withMaxResultSize(1024, 1024);

        UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(2048);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(20);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);

        // UCrop starts its crop activity for result with UCrop.REQUEST_CROP, so the result comes
        // back to this activity's onActivityResult.
        uCrop.start(activity);
    }

    /**
     * 小图裁剪
     */
    public static void startCrop9x6(Activity activity, @NonNull Uri sourceUri) {
        // startCrop9x6 and startCrop16x9 share cropFile, so the later crop replaces the earlier
        // output. Quality 20 JPEG and a fixed aspect ratio match the avatar crop.
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(AppConfig.PathConfig.cropFile)))
                .withAspectRatio(9, 6).withMaxResultSize(900, 600);

        UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(2048);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(20);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);

        uCrop.start(activity);
    }


    public static void startCrop16x9(Activity activity, @NonNull Uri sourceUri) {
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(AppConfig.PathConfig.cropFile)))
                .withAspectRatio(16, 9).withMaxResultSize(1600, 900);

        UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(2048);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(20);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);

        uCrop.start(activity);
    }


    /**
     * 图片选择器
     * @param activity    activity
     * @param requestId    requestId
     * @param isMutiMode    isMutiMode
     */
    public static void pickImages(Activity activity, int requestId, boolean isMutiMode) {
        // An explicit component intent reaches the bundled selector directly, with no
        // intent-filter matching.
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", false);
        // select count mode: 1 multiple, 0 single
        intent.putExtra("select_count_mode", isMutiMode ? 1 : 0);
        // The chosen images return to the caller's onActivityResult under requestId.
        Router.getInstance().startActivityForResult(activity, intent, requestId);
    }

    /**
     * 电话号显示屏蔽
     *
     * @param tel 手机号
     * @return 第4到第7位替换为*的号码
     */
    public static String maskPhone(String tel) {
        // Characters at indices 3 to 6 become '*': "12345678901" gives "123****8901". A shorter
        // "12345" gives "123**", and null gives "".
        if (tel == null) {
            return "";
        }
        String xtel = new String();
        for (int i = 0; i < tel.length(); i++) {
            if (i >= 3 && i <= 6) {
                xtel += "*";
            } else {
                xtel += tel.charAt(i);
            }
        }
        return xtel;
    }

    /**
     * 图片选择器(系统自带)
     * @param activity  activity
     * @param requestId  requestId
     */
    public static void pickAlbum(Activity activity, int requestId) {
        try {
            Intent imageIntent = new Intent(Intent.ACTION_PICK, null);
            // ACTION_PICK over the external images content URI asks an installed gallery to return
            // one image URI.
            imageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            Router.getInstance().startActivityForResult(activity, imageIntent,requestId);
        } catch (ActivityNotFoundException e) {
            // If no activity can handle the pick, the bundled selector opens in single mode with
            // the same requestId, so the caller's result handling must accept either source.
            UiHelper.pickImages(activity, requestId, false);
        }
    }



    /**
     * 设置普通文本链接颜色
     *
     * @param color
     * @param plainTextView
     */
    public static void setLinkColor(int color, TextView plainTextView) {
        if (plainTextView == null) {
            return;
        }
        // Only Spannable text is rewritten. Text stored as a plain String holds no spans and is
        // left as it is.
        if (plainTextView.getText() instanceof Spannable) {
            Spannable sp = (Spannable) plainTextView.getText();
            URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = sp.getSpanStart(span);
                int end = sp.getSpanEnd(span);
                // Each URLSpan is removed before its replacement, built from the same URL and the
                // given color, is set over the same start and end with flags 0.
                sp.removeSpan(span);
                span = new URLSpanNoUnderline(color, span.getURL());
                sp.setSpan(span, start, end, 0);
            }
            // Setting the same Spannable again makes the view render the replaced spans.
            plainTextView.setText(sp);
        }
    }

    /**
     * 网络错误码
     */
    public static int networkErrorCodes[] = {2053, 2055, 6149, 6148, 519};
    /**
     * 空数据错误码
     */
    public static int emptyErrorCodes[] = {592, 583, 582, 572, 261, 627, 624, 625};

    /**
     * 返回错误码对应的分类: 260 空数据, 258 网络错误, 259 其他错误
     *
     * @param errorCode
     * @return
     */
    public static int errorCategory(int errorCode) {
        // Empty codes are checked first, so a code listed in both arrays would count as empty.
        // Examples: 583 gives 260, 519 gives 258, and any unlisted code gives 259.
        for (int i = 0; i < emptyErrorCodes.length; ++i) {
            if (errorCode == emptyErrorCodes[i]) {
                return 260;
            }
        }
        for (int i = 0; i < networkErrorCodes.length; ++i) {
            if (errorCode == networkErrorCodes[i]) {
                return 258;
            }
        }
        return 259;
    }

    /**
     * 提示错误码，并按错误分类更新列表加载提示框: 网络错误, 空数据, 其他错误
     */
    public static void showLoadError(ListLoadingView loadingView, int errorCode) {
        // The application context is used, so the toast does not depend on a live activity. The
        // error category then picks the ListLoadingView state.
        showErrorCode(FilmtalentApplication.getAppContext(), errorCode);
        int errorType = errorCategory(errorCode);
        if (errorType == 258) {
            loadingView.setShowType(ListLoadingView.STATE_NET_FAIL);
        } else if (errorType == 260) {
            loadingView.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            loadingView.setShowType(ListLoadingView.STATE_SERVER_ERROR);
        }
    }

    /**
     * 提示错误码，并按错误分类更新加载视图
     *
     * @param loadingViewMgr
     * @param errorCode
     * @return
     */
    public static boolean handleListError(LoadingViewManager loadingViewMgr, int errorCode) {
        // errorCategory as shown only returns 258, 259 or 260, so every branch here sets a state
        // and the result stays true.
        boolean handled = true;
        showErrorCode(FilmtalentApplication.getAppContext(), errorCode);
        int errorType = errorCategory(errorCode);
        if (errorType == 258) {
            loadingViewMgr.showState(6);
        } else if (errorType == 259) {
            loadingViewMgr.showState(2);
        } else if (errorType == 260) {
            // The empty state shows the ErrorCodes message for this code, which may be null if the
            // code has no entry.
            loadingViewMgr.showEmpty(R.drawable.record_empty, ErrorCodes.getInstance().getMessage(errorCode), "");
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 无缓存时额外提示错误描述，再按错误分类更新加载视图
     *
     * @param cacheState
     * @param loadingViewMgr
     * @param errorCode
     */
    public static void handleListErrorWithCache(int cacheState, LoadingViewManager loadingViewMgr, int errorCode) {
        // When cacheState is 0 the user can see two toasts: one from showErrorOrDesc here and
        // another from showErrorCode inside handleListError.
        if (cacheState == 0) {
            showErrorOrDesc(FilmtalentApplication.getAppContext(), "", errorCode);
        }
        handleListError(loadingViewMgr, errorCode);
    }

    /**
     * 设置电影评分
     *
     * @param tvScore
     * @param info
     */
    public static void setScoreText(TextView tvScore, FilmInfo info) {
        tvScore.setText(formatScore(info));
    }

    /**
     * 设置评分类型和评分值
     *
     * @param tv_score_val  评分值TextView
     * @param tv_score_type 评分类型TextView
     * @param info          影片数据
     */
    public static void setScoreViews(TextView tv_score_val, TextView tv_score_type, FilmInfo info) {
        if (info.pingfen > 0) {
            // Rounds to one decimal: 7.86 becomes 78.6, then 79, then 7.9. A non-positive score
            // clears both views.
            float rating = Math.round(info.pingfen * 10.0) / 10.0f;
            tv_score_val.setText("" + rating);
            tv_score_type.setText("豆瓣");

        } else {
            tv_score_val.setText("");
            tv_score_type.setText("");
        }
    }

    /**
     * 格式化电影评分值
     *
     * @param info 当前电影数据
     * @return 影片评分
     */
    public static String formatScore(FilmInfo info) {
        String text = "";
        if (info.pingfen > 0) {
            // Gives the fixed label, a space and the rounded score, or "" when the score is not
            // positive.
            float rating = Math.round(info.pingfen * 10.0) / 10.0f;
            text = "豆瓣" + " " + rating; // 豆瓣评分
        }
		return text;
    }

    /**
     * 格式化电影评分值，只显示豆瓣评分
     *
     * @param info info 当前电影数据
     * @return 影片评分
     */
    public static String formatScoreOrImdb(FilmInfo info) {
		String text = "";
		// A positive pingfen gives only the rounded number, with no label. Otherwise the result is
		// "".
		if (info.pingfen > 0) {
			float rating = Math.round(info.pingfen * 10.0) / 10f;
			text = "" + rating; // 豆瓣评分
		} else if (info.imdb_rating > 0) {
			float rating = Math.round(info.imdb_rating * 10.0) / 10f;
			text = "";
		}
		return text;
	}

    /**
     * 影片评分类型
     *
     * @param data 电影数据
     * @return 评分类型标签
     */
    public static String scoreLabel(FilmInfo data) {
		String label = "";
		// A positive pingfen gets the fixed label. Either other case returns two spaces.
		if (data.pingfen > 0) {
			label = "豆瓣"; // 豆瓣
		} else if (data.imdb_rating > 0) {
			label = "  "; // IMDB
		} else {
			label = "  ";
		}
		return label;
	}

    /**
     * 设置影片更新状态标签， 若有电影来源则显示此标签
     *
     * @param label 标签
     * @param info 当前影片
     * @param detailTypeval 标签类型
     */
    public static void bindEpisodesLabel(EpisodesModel label, FilmInfo info, int detailTypeval) {
        boolean visible = false;
		// Checked in priority order: the episodes string, only when detailTypeval is 2; then the
		// trailer text, when video_status is 0 and the prevueable flag is set; then the has-source
		// text, when video_status is 1. If none match, the label is hidden.
		if (!StringUtils.isEmpty(info.episodes_str) && detailTypeval == 2) {
            visible = true;
            label.bindContent(info.episodes_str, 1);
        } else if (info.video_status == 0 &&
                info.flags != null &&
                info.flags.prevueable) {
            visible = true;
            label.bindContent(FilmtalentApplication.getAppContext().getString(R.string.str_trailer), 2);
		} else if (info.video_status == 1) {
            visible = true;
            label.bindContent(FilmtalentApplication.getAppContext().getString(R.string.str_hassource), 2);
		}

        label.setVisibility(visible ? View.VISIBLE : View.GONE);
	}


    /**
     * 加载图片
     * @param url
     * @param imageView
     * @param options
     */
    public static void loadImageOnce(final String url, final ImageView imageView, DisplayImageOptions options) {
        // The view's tag holds the last URL requested. A non-String tag counts as "", so the first
        // call always loads.
        String oldUrl = "";
        Object tag = imageView.getTag();
        if (tag instanceof String) {
            oldUrl = (String) tag;
        }

        // The tag is set before loading starts, so repeat calls for the same URL are skipped while
        // it loads. A failure resets the tag to "", so the next call retries. A null url never
        // equals the old one, so it always reaches the loader.
        if (!oldUrl.equals(url)){
            imageView.setTag(url);
            ImageLoader.getInstance().displayImage(url,new ImageViewAware(imageView), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setTag("");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setTag(url);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * 显示用户VIP徽标
     * @param iv
     * @param user
     */
    public static void setVipVisibility(ImageView iv, UserInfo user) {
        // Any nonzero vip value shows the badge.
        if (user.vip != 0) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示二行的文本信息
     * @param context
     * @param text1
     * @param text2
     * @return
     */
    public static SpannableString makeTwoLineText(Context context, String text1, String text2) {
        // The first line gets 14sp and colorTextApp0; the second starts after the newline and gets
        // 12sp and colorTextApp2. Example: "Ab" and "Cde" give "Ab\nCde", with spans over [0,2)
        // and [3,6).
        SpannableString sp = new SpannableString(text1 + "\n" + text2);
        sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,14f)), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,12f)), text1.length() + 1, (text1 + text2).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextApp0)), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextApp2)), text1.length() + 1, (text1 + text2).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public static SpannableString makeTwoLineText(Context context, int res1, int res2) {
        String text1 = context.getResources().getString(res1);
        String text2 = context.getResources().getString(res2);
        return makeTwoLineText(context,text1,text2);
    }

    /**
     * 使用默认（系统）浏览器打开
     *
     * @param context
     * @param url     地址
     */
    public static void openUriQuietly(Context context, String url) {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context. Any
            // exception while building or launching is printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            Router.getInstance().startIntercepted(context,intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复启动页
     *
     * @param activity
     */
    public static void openStartActivity(Context activity) {
        Activity try_activity = ActivityStack.getInstance().getTopActivity();
        // The start page opens only when the stack holds exactly one activity and that activity is
        // the one passed in.
        if ((ActivityStack.getInstance().getActivityCount() == 1) && (try_activity.equals(activity))) {
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Start.StartActivity");
            Router.getInstance().startIntercepted(activity,intent);
        }
    }

    public static void removeLinkUnderline(TextView plainTextView) {
        if (plainTextView == null) {
            return;
        }
        if (plainTextView.getText() instanceof Spannable) {
            Spannable sp = (Spannable) plainTextView.getText();
            URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);
            // Works like setLinkColor: each URLSpan is replaced in place by a URLSpanNoUnderline
            // with the same URL, here with no color argument.
            for (URLSpan span : spans) {
                int start = sp.getSpanStart(span);
                int end = sp.getSpanEnd(span);
                sp.removeSpan(span);
                span = new URLSpanNoUnderline(span.getURL());
                sp.setSpan(span, start, end, 0);
            }
            plainTextView.setText(sp);
        }
    }

    public static int getResumePosition(PlayRecentlyInfo recentlyInfo) {
        // Returns 0 when the record is null, or when StringUtils.getPercent for the view position
        // and film length is 99 or more. It also returns 0 when auto-skip is on, the footer mark
        // is nonzero and the position has reached it. Example: with skip on, footer 400 and
        // position 500, the result is 0.
        int resumePosition = 0;
        if (recentlyInfo != null) {
            ConfigManager configManager = (ConfigManager) (FilmtalentApplication.queryPlugin("CFG_MGR"));
            boolean cfg_auto_jump_vide_head_foot = false;
            // If the "CFG_MGR" plugin is missing, auto-skip counts as off.
            if (configManager != null) {
                cfg_auto_jump_vide_head_foot = configManager.getBoolean("cfg_auto_jump_vide_head_foot", false);
            }
            if (StringUtils.getPercent(recentlyInfo.getViewPos(), recentlyInfo.getFilmLength()) < 99) {
                if (!cfg_auto_jump_vide_head_foot ||
                        recentlyInfo.getPartFooter() == 0 ||
                        recentlyInfo.getViewPos() < recentlyInfo.getPartFooter()) {
                            resumePosition = recentlyInfo.getViewPos();
                }
            }
        }
        return resumePosition;
    }

    public static String getQueryParam(Uri uri, String paramName) {
        String query_parameter = null;
        // A null uri gives null, and so does a parameter that is absent from the query.
        if (uri != null) {
            query_parameter = uri.getQueryParameter(paramName);
        }
        return query_parameter;
    }

    public static void openErrorActivity(Context context) {
        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Common.ErrorActivity");
        // This starts the activity on the context directly, not through Router, and ignores any
        // launch failure.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            //Nothing
        }
    }
}
