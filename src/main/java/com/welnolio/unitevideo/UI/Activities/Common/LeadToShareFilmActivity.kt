/*
 * Shows a film's cover, title and rating and lets the user write a short text about it, then sends
 * that text to the engine either as a short comment for the square or as a plain film comment, and
 * can share to Sina Weibo once it succeeds. initData must run before initView, because initView
 * reads filmInfo and coverOptions. Each publish stores the busiId it was given, and EventNotify
 * uses that id to route the engine's success or failure reply. A success shows a toast and either
 * closes the screen or starts a Weibo share, and shareListener closes the screen when the share
 * finishes. releaseResources unregisters the same four event ids that initData registers.
 */
package com.welnolio.unitevideo.UI.Activities.Common

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.welnolio.unitevideo.App.constants.BusiProtocol
import com.welnolio.unitevideo.App.FilmtalentApplication
import com.welnolio.unitevideo.Data.Film.FilmInfo
import com.welnolio.unitevideo.Engine.core.EngineApi as IEngine
import com.welnolio.unitevideo.Event.EventParams
import com.welnolio.unitevideo.Event.EventApi as IEvent
import com.welnolio.unitevideo.Event.EventListener as IEventListener
import com.welnolio.unitevideo.R
import com.welnolio.unitevideo.UI.Activities.ArticleEdit.ConfirmDialogFragment
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil
import com.welnolio.unitevideo.UI.Utils.UiHelper
import com.welnolio.unitevideo.UI.Utils.UiLogger
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity
import com.welnolio.unitevideo.util.VideoStatsJson
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 发表影片短评，并可分享到广场或微博的界面
 */

class LeadToShareFilmActivity :
        BaseActivity(),
        View.OnClickListener,
        IEventListener,
        ConfirmDialogFragment.DialogCallback {

    /**
     * 插件接口
     */
    private var engineMgr: IEngine? = null
    /**
     * Both managers come from FilmtalentApplication.queryPlugin in initData and stay null before
     * that; every later use goes through ?. so a missing manager skips the call.
     */
    private var eventMgr: IEvent? = null

    /**
     * UI
     */
    private lateinit var exitButton: ImageView
    private lateinit var btnPublish: TextView
    // 用户输入
    private lateinit var editText: EditText
    // 输入字数
    private lateinit var contentLengthLabel: TextView
    // 影片标题
    private lateinit var filmTitleLabel: TextView
    // 豆瓣评分
    private lateinit var doubanScoreLabel: TextView
    // 封面
    private lateinit var filmCover: ImageView
    private var coverOptions: DisplayImageOptions? = null
    /**
     * These flags default to sharing on the square and not on Weibo; the icons are switched only
     * in updateShareIcons.
     */
    private var shareGroundEnabled = true
    /**
     * Copy of shareGroundEnabled taken when publish is tapped, so the success toast matches the
     * request that was sent even if the option is toggled while it is in flight.
     */
    private var tempShareGroundStatus = true
    /**
     * Read when the success reply arrives, not when the request is sent, so toggling it while a
     * request is in flight changes whether Weibo sharing starts.
     */
    private var shareWeiboEnabled = false
    private lateinit var shareGroundIcon: ImageView
    private lateinit var shareWeiboIcon: ImageView

    /**
     * Film passed in under the "data" extra; when absent, the title stays empty, the score label
     * is blank and the publish button stays disabled.
     */
    private var filmInfo: FilmInfo? = null

    /**
     * Created once in initView and reused by every showConfirmDialog call.
     */
    private lateinit var confirmDialog: ConfirmDialogFragment

    override fun initData() {
        filmInfo = intent.getParcelableExtra<FilmInfo>("data")
        coverOptions = DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()


        var pluginFactory = FilmtalentApplication.queryPlugin("ENGINE_MGR")
        engineMgr = pluginFactory as IEngine
        pluginFactory = FilmtalentApplication.queryPlugin("EVENT_MGR")
        eventMgr = pluginFactory as IEvent
        // Ids 230/231 carry the plain-comment reply and 1901/1902 the short-comment reply;
        // releaseResources must unregister the same four ids.
        eventMgr?.registerEvent(230, this)
        eventMgr?.registerEvent(231, this)
        eventMgr?.registerEvent(1901, this)
        eventMgr?.registerEvent(1902, this)
    }

    override fun initView() {
        setContentView(R.layout.activity_lead_to_share_film)
        confirmDialog = ConfirmDialogFragment()
        exitButton = findViewById(R.id.iv_exit1) as ImageView
        editText = findViewById(R.id.et_quick_comment) as EditText
        contentLengthLabel = findViewById(R.id.tv_count) as TextView
        btnPublish = findViewById(R.id.btn_publish) as TextView
        filmCover = findViewById(R.id.film_cover) as ImageView
        shareGroundIcon = findViewById(R.id.iv_select_ground) as ImageView
        shareWeiboIcon = findViewById(R.id.iv_select_weibo) as ImageView

        // A missing 1:1 image URL becomes an empty string, so the loader shows the gray
        // placeholder configured for empty URIs.
        ImageLoader.getInstance().displayImage(filmInfo?.simpleImage?.img_1_1
                ?: "", filmCover, coverOptions)
        filmTitleLabel = findViewById(R.id.tv_film_title) as TextView
        doubanScoreLabel = findViewById(R.id.tv_douban_pingfen) as TextView
        filmTitleLabel.text = filmInfo?.name
        // Rounds the rating to one decimal: pingfen 7.86 gives 78.6, Math.round gives 79, and
        // score is 7.9, shown as "豆瓣 7.9"; a missing rating becomes 0.0 and leaves the label
        // blank.
        val tenths = Math.round((filmInfo?.pingfen ?: 0.0) * 10)
        val score = tenths.toFloat() / 10
        doubanScoreLabel.text = when {
            score <= 0 -> ""
            else -> "豆瓣 " + score.toString()
        }
    }

    override fun initListener() {
        shareGroundIcon.setOnClickListener(this)
        shareWeiboIcon.setOnClickListener(this)
        btnPublish.setOnClickListener(this)
        exitButton.setOnClickListener(this)

        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts characters in the current text and fills the counter as current length
                // against 256.
                val lengthInput = s?.length ?: 0
                contentLengthLabel.text = String.format(
                        getString(R.string.yf_create_quick_comment_length), lengthInput,
                        256)
                // The watcher does not cut the text; at 256 or more characters it only turns the
                // counter orange and shows a toast, and the toast repeats on every change while
                // the length stays at or above 256.
                if (lengthInput >= 256) {
                    contentLengthLabel.setTextColor(Color.parseColor("#FF8C32"))
                    UiHelper.showToastRes(this@LeadToShareFilmActivity, R.string.most_input_length_256)
                } else {
                    contentLengthLabel.setTextColor(Color.parseColor("#999999"))
                }
                // Re-evaluated after every edit so the button tracks the current text.
                updatePublishButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * 更新发送按钮打开状态
     */
    private fun updatePublishButton() {
        val quickComment = editText.text.toString()
        val movieSearchItems = filmInfo
        // Text of only spaces trims to empty and keeps the button disabled, as does a null
        // filmInfo.
        if (quickComment.trim().isNotEmpty() && movieSearchItems != null) {
            setPublishEnabled(true)
        } else {
            setPublishEnabled(false)
        }
    }

    private fun setPublishEnabled(enable: Boolean) {
        // Disabling also blocks clicks, and the red or gray text color shows that state.
        btnPublish.isEnabled = enable
        if (enable) {
            btnPublish.setTextColor(this.resources.getColor(R.color.colorTextApp12Red))
        } else {
            btnPublish.setTextColor(this.resources.getColor(R.color.colorTextApp2))
        }
    }

    override fun releaseResources() {
        eventMgr?.unregisterEvent(230, this)
        eventMgr?.unregisterEvent(231, this)
        eventMgr?.unregisterEvent(1901, this)
        eventMgr?.unregisterEvent(1902, this)
    }

    override fun onBackPressed() {
       handleBackPress()
    }

    private fun handleBackPress(){
        // Any text, even only whitespace, asks for confirmation before closing; an empty box
        // closes at once.
        if (editText.text.toString().isNotEmpty()  ) {
            showConfirmDialog()
        } else {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.iv_exit1 -> handleBackPress()

            R.id.btn_publish -> {
                // Snapshot read later by handlePublicCommentOk to pick the success toast.
                tempShareGroundStatus = shareGroundEnabled
                if (shareGroundEnabled) {//一并分享到广场
                    // The empty URL and zero type and id mean the short comment carries no
                    // attached resource besides the film; publishShortComment disables the button
                    // itself.
                    publishShortComment("", 0, 0)
                } else {
                    val commentContent = DataTranslateUtil.trimComment(editText.text.toString())
                    // Disabled before sending so a second tap cannot issue a duplicate request
                    // while this one is pending.
                    btnPublish.isEnabled = false
                    // Type 3 with the film's fid, or -1 when there is no film, and no referenced
                    // comment id.
                    startPublishComment(commentContent, 3, filmInfo?.fid ?: -1,null)
                }
            }
            R.id.iv_select_ground -> {
                shareGroundEnabled = !shareGroundEnabled
                updateShareIcons()
            }
            R.id.iv_select_weibo -> {
                shareWeiboEnabled = !shareWeiboEnabled
                updateShareIcons()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to the Umeng share SDK so a share flow that returns to this activity
        // can report to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * 注册的事件监听函数
     */
    override fun EventNotify(eventId: Int, eventParams: EventParams?) {
        // A reply is handled only if its busiId equals the id stored by the last matching request;
        // replies for other requests, or with null params, are dropped.
        when (eventId) {
            230 -> {
                //发表评论
                if (eventParams != null && eventParams.busiId == commentBusiId) {
                    // Success of either request kind ends in the same handler, which uses
                    // tempShareGroundStatus to tell them apart.
                    handlePublicCommentOk(eventParams)
                }
            }
            231 -> {
                if (eventParams != null && eventParams.busiId == commentBusiId) {
                    handlePublicCommentFail(eventParams)
                }
            }

            1901 -> {
                //短观点事件
                if (eventParams != null && eventParams.busiId == shortCommentBusiId) {
                    handlePublicCommentOk(eventParams)
                }
            }
            1902 -> if (eventParams != null && eventParams.busiId == shortCommentBusiId) {
                handlePublicShotCommentFail(eventParams)
            }
        }
    }

    private fun handlePublicShotCommentFail(eventParams: EventParams) {
        // Shows the engine's error code from arg1; the screen stays open.
        UiHelper.showErrorCode(this, eventParams.arg1)
    }

    private fun handlePublicCommentFail(eventParams: EventParams) {
        UiHelper.showErrorCode(this, eventParams.arg1)
    }

    /**
     * 发表成功后的处理
     */
    private fun handlePublicCommentOk(eventParams: EventParams) {
        // The toast depends on the square option as it stood when the request was sent.
        if (tempShareGroundStatus) {//分享到广场的提示与短观点的提示不同
            UiHelper.showToastRes(this, R.string.yf_share_to_square_ok)
        } else {
            UiHelper.showToastRes(this, R.string.yf_create_quick_comment_publish_ok)
        }
        // With Weibo sharing on, the screen stays open until shareListener reports a result;
        // otherwise it closes right after the toast.
        if (shareWeiboEnabled) {
            val shareAction = ShareAction(this)
            var shareWeiBoContent = ""
            shareWeiBoContent += "推荐给大家《"
            shareWeiBoContent += filmInfo?.name ?: ""
            shareWeiBoContent += "》"
            shareWeiBoContent += filmInfo?.share_url ?: ""
            // With name "X" and share URL "u" the text becomes "推荐给大家《X》u来自@示例应用"; missing fields
            // add nothing.
            shareWeiBoContent += "来自@示例应用"

            shareAction.withText(shareWeiBoContent)
            // The horizontal thumbnail URL is used as the shared image, or an empty string when
            // the film or URL is missing.
            shareAction.withMedia(UMImage(this, filmInfo?.thumb_url_horizontal ?: ""))

            shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share()
        } else {
            finish()
        }

    }

    /**
     * 分享到评论广场
     */
    private fun publishShortComment(resUrls: String, resType: Int, resId: Int) {
        val quickComment = editText.text.toString()
        val quickCommentContent = DataTranslateUtil.trimComment(quickComment)
        // A list holding just this film, which may be null, so getRelateFilmStr emits one element.
        val shortCommentRelateFilms = ArrayList<FilmInfo?>()
        shortCommentRelateFilms.add(filmInfo)
        val relateFilmListStr = getRelateFilmStr(shortCommentRelateFilms)
        btnPublish.isEnabled = false
        startPublishShortComment(quickCommentContent, relateFilmListStr, resUrls, resType, resId)
    }


    /**
     * @param relateFilmInfos 将关联影片信息打包成String
     * @return 将relateFilmInfos的数据打包成JsonArray字符串
     */
    private fun getRelateFilmStr(relateFilmInfos: ArrayList<FilmInfo?>?): String {
        if (relateFilmInfos == null) {
            return ""
        }
        val relateFilmArray = JSONArray()
        // One film with fid 12 yields [{"res_id":12,"type":3}]; with a null fid, JSONObject.put
        // removes the key and the element is just {"type":3}.
        for (i in relateFilmInfos.indices) {
            val filmJsonObj = JSONObject()
            try {
                filmJsonObj.put("res_id", relateFilmInfos[i]?.fid)
                filmJsonObj.put("type", 3)
                relateFilmArray.put(filmJsonObj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return relateFilmArray.toString()
    }

    /**
     * Stays -1 until the first short-comment request, and becomes -1 again when engineMgr is null.
     */
    private var shortCommentBusiId = -1


    /**
     * 发表短观点
     *
     * @param userWorks    关联影片json串
     * @param shortComment 短观点
     */
    private fun startPublishShortComment(shortComment: String, userWorks: String, resUrls: String, resType: Int, resId: Int) {
        try {
            // The id from nextBusiId tags this request. EventNotify handles a 1901/1902 reply
            // only when its busiId equals this value, so replies to other requests are ignored.
            shortCommentBusiId = engineMgr?.nextBusiId() ?: -1
            // Operation code 1101; index 1 of the packet receives the request fields, and index 0
            // is serialized and passed to startBusi.
            val busiJson = BusiProtocol.newBusiPacket(shortCommentBusiId, 1101)
            busiJson[1].put("userWorks", userWorks)
            busiJson[1].put("resUrls", resUrls)
            busiJson[1].put("shortCommentContent", shortComment)
            busiJson[1].put("resType", resType)
            busiJson[1].put("resId", resId)
            // When engineMgr is null, nothing is sent and no reply arrives to run EventNotify.
            engineMgr?.startBusi(busiJson[0].toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Id of the latest plain-comment request, compared with the busiId of events 230 and 231.
     */
    private var commentBusiId = -1
    /**
     * 发表评论
     *
     * @param content 评论内容
     * @param mType   comment的type
     * @param mResId  comment的res_id
     */
    private fun startPublishComment(content: String, mType: Int, mResId: Int, ref_cid: String?) {
        try {
            commentBusiId = engineMgr?.nextBusiId() ?: -1
            // Operation code 91, filled and sent the same way as the short-comment packet.
            val busiJson = BusiProtocol.newBusiPacket(commentBusiId, 91)
            busiJson[1].put("type", mType)
            busiJson[1].put("res_id", mResId)
            busiJson[1].put("comment_content", content)
            busiJson[1].put("ref_id", ref_cid ?: "")//没有引用的评论id时传空值
            engineMgr?.startBusi(busiJson[0].toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Receives Umeng's callbacks for the Weibo share started in handlePublicCommentOk and posts
     * stats events 2300, 2302 and 2301 through eventMgr.
     */
    private val shareListener = object : UMShareListener {

        override fun onStart(platform: SHARE_MEDIA) {
            //分享开始的回调
            if (filmInfo == null || eventMgr == null) {
                return
            }
            eventMgr?.postEvent(2300, EventParams.setEventParams(
                    -1, VideoStatsJson.buildShareJsonWithCategory(platform, 3, (filmInfo?.fid ?: -1).toString(), filmInfo?.category ?: -1)
            ))
        }

        override fun onResult(platform: SHARE_MEDIA) {
            UiLogger.debug("BaseActivity", "platform$platform")

            if (filmInfo == null) {
                return
            }
            eventMgr?.postEvent(2302, EventParams.setEventParams(
                    -1, VideoStatsJson.buildShareJsonWithCategory(platform, 3, (filmInfo?.fid ?: -1).toString(), filmInfo?.category ?: -1)
            ))
            // The toast text depends on the platform's enum name; for this screen's Sina share it
            // is the "分享成功啦" branch.
            if (platform.name == "WEIXIN_FAVORITE") {
                UiHelper.showToast(this@LeadToShareFilmActivity, "收藏成功啦")
            } else {
                UiHelper.showToast(this@LeadToShareFilmActivity, "分享成功啦")
            }

            // A successful share is the only path that closes the screen after a Weibo share.
            finish()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
            if (t != null) {
                // An error with no throwable posts nothing; in both cases the screen stays open.
                eventMgr?.postEvent(2301, EventParams.setEventParams(-1, t.message))
                UiLogger.debug("BaseActivity", "throw:" + t.message)
            }
        }

        // A cancelled share does nothing, so the user stays on this screen after the comment was
        // already published.
        override fun onCancel(platform: SHARE_MEDIA) {

        }
    }

    /**
     * 更新分享图标
     */
    private fun updateShareIcons() {
        // Both icons use the same drawables for the selected and unselected states, one set per
        // flag.
        shareGroundIcon.setImageResource(if (shareGroundEnabled) R.drawable.as_a else R.drawable.at_a)
        shareWeiboIcon.setImageResource(if (shareWeiboEnabled) R.drawable.as_a else R.drawable.at_a)
    }

    /**
     * 显示对话框
     */

    private fun showConfirmDialog() {
        confirmDialog.setHintText(resources.getString(R.string.quit_without_save))
        confirmDialog.setLeftText(resources.getString(R.string.no))
        confirmDialog.setRightText(resources.getString(R.string.yes))
        // The callback is set again on each show, so the reused fragment reports to this activity.
        confirmDialog.setCallback(this@LeadToShareFilmActivity)
        confirmDialog.show(supportFragmentManager, "")
    }

    /**
     * 关闭对话框
     */
    override fun onLeftClick() {
        // Keeps the typed text and stays on the screen.
        confirmDialog.dismiss()
    }

    /**
     * 结束当前界面
     */
    override fun onRightClick() {
        // Closes without saving the typed text.
        finish()
    }

}
