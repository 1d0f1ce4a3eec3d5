/*
 * Maps the integer error codes declared below to localized message strings. A lazily created
 * singleton fills a SparseArray once in its constructor, looking up each string resource through
 * the application context, and getMessage then only reads that array. A code with no entry returns
 * null; this holds for every errCodeNNN constant except errCode6149. The strings are resolved at
 * the first getInstance call, so they reflect the resources at that moment and are not refreshed
 * afterwards.
 */
package com.welnolio.unitevideo.App.constants;

import android.util.SparseArray;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;

// 错误号常量定义
public class ErrorCodes {
    // 单例
    public static String errorConstTag = "ERROR_CONST";
    /**
     * Created on the first getInstance call rather than at class load, so no resource is read
     * until something asks for a message.
     */
    private static ErrorCodes instance = null;
    public static ErrorCodes getInstance() {
        // The null check runs inside the lock, so concurrent first calls still build a single
        // instance; every later call also takes the lock before returning.
        synchronized (errorConstTag) {
            if (instance == null) {
                instance = new ErrorCodes();
            }
        }
        return instance;
    }
    /**
     * Keyed by error code; SparseArray avoids boxing the int keys. It is private, filled only
     * during construction and afterwards only read by getMessage.
     */
    private SparseArray<String> errorMessages = new SparseArray<String>();
        /**
         * Private, so instances come only from getInstance, and building one resolves every
         * message at once.
         */
        private ErrorCodes(){
            initMessages();
        }
    /**
     * Several codes share one resource. For example, errNetUnknownHost (0x801) and
     * errNetIoUnknowHost (0x804) both get the unknown-host text, and four resource-deleted codes
     * all map to yf_resources_has_delete.
     */
    private void initMessages(){
        putMessageResource(errNetUnknownHost,R.string.yf_common_err_net_unknow_host);
        putMessageResource(errNetIoUnknowHost, R.string.yf_common_err_net_unknow_host);
        putMessageResource(errTimeout,R.string.yf_common_err_time_out);
        putMessageResource(errServerErrorAlt,R.string.yf_common_err_server_error);
        // errCode6149 (0x1805) is the only errCodeNNN constant given a message; it reuses the
        // server-error text.
        putMessageResource(errCode6149,R.string.yf_common_err_server_error);
        putMessageResource(errServerError,R.string.yf_common_err_server_error);
        putMessageResource(errServerResponse,R.string.yf_common_err_server_response);
        putMessageResource(errServerRefused,R.string.yf_common_err_server_refused);
        putMessageResource(errNoLogin,R.string.yf_common_err_no_login);
        putMessageResource(errNoHandle,R.string.yf_common_err_no_handle);
        putMessageResource(errInvalidParam,R.string.yf_common_err_invalid_param);
        putMessageResource(errDbFailure,R.string.yf_common_err_db_failt);
        putMessageResource(errThirdArticleFail,R.string.yf_article_get_third_article_failt);
        putMessageResource(errThirdArticleFailParam,R.string.yf_article_get_third_article_failt_param);
        putMessageResource(errPasswordWrong,R.string.yf_my_error_tip_iphone_password);    // 手机号密码错误
        putMessageResource(errIphoneNotExist,R.string.yf_my_login_iphone_no_exist);    // 手机号不存在
        putMessageResource(errIphoneRegistered,R.string.yf_my_error_tip_iphone_has_regist);    // "该手机号码已注册"
        putMessageResource(errVerifyCodeWrong,R.string.yf_my_error_tip_code_error);      // "验证码错误"
        putMessageResource(errVerifyCodeLimit,R.string.yf_my_error_tip_code_error_limit);      // 手机验证码多发错误,请稍后再试
        putMessageResource(errVerifyTelNotExist,R.string.yf_my_regist_get_verify_fail_tel_no_exist);      // 获取验证码手机号不存在
        putMessageResource(errUsernameExists,R.string.yf_my_perform_username_exist);    // "用户名已存在"
        putMessageResource(errThirdAccountBound,R.string.yf_me_page_third_account_has_bind);   // "第三方账号已绑定"
        putMessageResource(errInvalidParamAlt,R.string.yf_common_err_invalid_param);   // 请求参数无效
        putMessageResource(errCommentForbidden,R.string.yf_common_err_comment_forbidden_comment);   // 受限用户不能发表评论
        putMessageResource(errFilmcardForbidden,R.string.yf_common_err_filmcard_forbidden);  // 受限用户不能收藏
        putMessageResource(errFilmcardCollected,R.string.yf_common_err_filmcard_exist);  // 片子已经收藏
        putMessageResource(errArticleForbidden,R.string.yf_common_err_article_forbidden);  // 受限用户无法发新贴
        putMessageResource(errResDelInvalid,R.string.yf_common_res_del_invalid);  // 删除类型无法识别
        putMessageResource(errUserBlocked,R.string.yf_common_user_has_block);  // 用户已被加入黑名单
        putMessageResource(errResourceGone,R.string.yf_resources_has_delete);  // 资源已删除
        putMessageResource(errResourceMissing,R.string.yf_resources_has_delete);  // 资源已删除
        putMessageResource(errFilmDetailDeleted,R.string.yf_film_detials_del);  // 影片信息已删除
        putMessageResource(errResourceDeleted,R.string.yf_resources_has_delete);  // 资源已删除
        putMessageResource(errResourceDeletedOther,R.string.yf_resources_has_delete);  // 资源已删除
        putMessageResource(errResourceNotFound,R.string.yf_resources_not_found);  // 资源找不到
        putMessageResource(errCuriousRepeat,R.string.yf_publish_curiousness_repeatedly);  // 重复发布好奇问题
        putMessageResource(errCuriousDeleted,R.string.yf_curiousness_deled);  // 该留言已被删除
        putMessageResource(errTopicDeleted,R.string.yf_topic_deled);  // 该主题已被删除
        putMessageResource(errParamError,R.string.yf_param_error);// 参数错误
        putMessageResource(errHandleTimeLimit,R.string.yf_handle_in_time_limit);// 操作太频繁，请稍后重试
    }
    /**
     * SparseArray.put replaces any earlier message stored for the same code.
     */
    private void putMessage(int errId,String errDes){
        errorMessages.put(errId,errDes);
    }
    private void putMessageResource(int errId,int errResId){
        // Resolves the text immediately with getString, so the application context must be
        // available at the first getInstance call. An id with no matching resource makes getString
        // throw Resources.NotFoundException, which aborts construction.
        errorMessages.put(errId, FilmtalentApplication.getAppContext().getResources().getString(errResId));
    }
    /**
     * Returns null for codes that were never registered, because SparseArray.get yields null on a
     * miss; getMessage(errCode517), code 0x205, is one example. Callers need their own fallback
     * text.
     */
    public String getMessage(int errId){
        return errorMessages.get(errId);
    }

	/** 数据库操作失败 */
	public static final int errDbFailure = 0x201;
	/** 当前无处理方式 */
	public static final int errNoHandle = 0x202;
	/** 请求参数无效或失败 */
	public static final int errInvalidParam = 0x203;
	/**
	 * The errCodeNNN constants are named by their decimal value: 0x205 is 2*256+5 = 517. None of
	 * those declared here has a message.
	 */
	public static final int errCode517 = 0x205;
	public static final int errCode518 = 0x206;
	/** 服务器错误 */
	public static final int errServerError = 0x207;
	/** 手机号密码错误 */
	public static final int errPasswordWrong = 0x20a;
	/** 手机号不存在 */
	public static final int errIphoneNotExist = 0x20b;
	/** 第三方账号已绑定 */
	public static final int errThirdAccountBound = 0x20f;
	/** "验证码错误" */
	public static final int errVerifyCodeWrong = 0x215;
	/** 手机号已注册 */
	public static final int errIphoneRegistered = 0x216;
	/** 手机验证码多发错误,请稍后再试 */
	public static final int errVerifyCodeLimit = 0x217;
	/** "获取验证码失败:手机号不存在" */
	public static final int errVerifyTelNotExist = 0x218;
	/**
	 * 0x21e = 512+16+14 = 542; the run from 542 to 545 has no message entry.
	 */
	public static final int errCode542 = 0x21e;
	public static final int errCode543 = 0x21f;
	public static final int errCode544 = 0x220;
	public static final int errCode545 = 0x221;
	/** 获取第三方片子失败 */
	public static final int errThirdArticleFail = 0x228;
	/** 获取第三方片子失败:参数无效 */
	public static final int errThirdArticleFailParam = 0x229;
	/** "用户名已存在" */
	public static final int errUsernameExists = 0x232;
	/** 资源已删除 */
	public static final int errResourceDeleted = 0x23c;
	/** 受限用户无法发新贴 */
	public static final int errArticleForbidden = 0x23d;
	/** 该影片信息已删除 */
	public static final int errFilmDetailDeleted = 0x246;
	/** 资源已删除 */
	public static final int errResourceGone = 0x247;
	/** 资源已删除 */
	public static final int errResourceMissing = 0x250;
	/** 受限用户不能收藏 */
	public static final int errFilmcardForbidden = 0x251;
	/** 该电影已收藏 */
	public static final int errFilmcardCollected = 0x252;
	/**
	 * 0x25a = 602; codes 602 to 605 are not registered in initMessages.
	 */
	public static final int errCode602 = 0x25a;
	public static final int errCode603 = 0x25b;
	public static final int errCode604 = 0x25c;
	public static final int errCode605 = 0x25d;
	/** 受限用户不能进行评论 */
	public static final int errCommentForbidden = 0x264;
	/**
	 * 0x265 = 613, which falls between two registered codes but has no message of its own.
	 */
	public static final int errCode613 = 0x265;
	/** 删除类型无法识别 */
	public static final int errResDelInvalid = 0x26e;
	/** 用户已被加入黑名单 */
	public static final int errUserBlocked = 0x26f;
	/** 资源找不到 */
	public static final int errResourceNotFound = 0x270;
	/** 资源已删除 */
	public static final int errResourceDeletedOther = 0x271;
	/**  重复发布好奇问题 */
	public static final int errCuriousRepeat = 0x272;
	/**  该留言已被删除 */
	public static final int errCuriousDeleted = 0x273;
	/**
	 * 0x278 = 632 and 0x282 = 642, both without messages.
	 */
	public static final int errCode632 = 0x278;
	public static final int errCode642 = 0x282;
	/**
	 * 0x100 = 256 begins a second range, 256 to 261, alongside the 0x2xx codes; only 0x101 and
	 * 0x105 have messages.
	 */
	public static final int errCode256 = 0x100;
	/**
	 * 请求参数无效
	 */
	public static final int errInvalidParamAlt = 0x101;
	public static final int errCode258 = 0x102;
	public static final int errCode259 = 0x103;
	public static final int errCode260 = 0x104;
	/**
	 * 该主题已被删除
	 */
	public static final int errTopicDeleted = 0x105;

	/**
	 * 0x1800 = 6*1024 = 6144. In this 0x18xx run only 0x1805 (errCode6149) has a message, and 6152
	 * and 6153 (0x1808, 0x1809) are not defined.
	 */
	public static final int errCode6144 = 0x1800;
	public static final int errCode6145 = 0x1801;
	public static final int errCode6146 = 0x1802;
	public static final int errCode6147 = 0x1803;
	public static final int errCode6148 = 0x1804;
	public static final int errCode6149 = 0x1805;
	public static final int errCode6150 = 0x1806;
	public static final int errCode6151 = 0x1807;
	public static final int errCode6154 = 0x180a;
	public static final int errCode6155 = 0x180b;
	public static final int errCode6156 = 0x180c;
	public static final int errCode6157 = 0x180d;
	/**
	 * 0x1400 = 5120 and 0x1500 = 5376. Within 0x15xx, 0x1501 and 0x1502 are registered but 0x1500
	 * is not.
	 */
	public static final int errCode5120 = 0x1400;
	public static final int errCode5121 = 0x1401;
	public static final int errCode5376 = 0x1500;
	/**
	 * 参数错误
	 */
	public static final int errParamError = 0x1501;
	/**
	 * 操作太频繁，请稍后重试
	 */
	public static final int errHandleTimeLimit = 0x1502;


	// 请求数据时本地客户端错误码
	public static final int errCode2048 = 0x800;
	/**
	 * 未知主机
	 */
	public static final int errNetUnknownHost = 0x801;
	/**
	 * "连接超时!"
	 */
	public static final int errTimeout = 0x802;
	/**
	 * 0x803 = 2051 sits between the timeout code and the second unknown-host code and has no
	 * message.
	 */
	public static final int errCode2051 = 0x803;
	/**
	 * 未知主机
	 */
	public static final int errNetIoUnknowHost = 0x804;
	/**
	 * 服务器错误
	 */
	public static final int errServerErrorAlt = 0x805;
	/**
	 * 服务器返回错误
	 */
	public static final int errServerResponse = 0x806;
	/**
	 * 服务器拒绝请求
	 */
	public static final int errServerRefused = 0x807;
	/**
	 * 0x808 to 0x80b (2056 to 2059) and 0x814 to 0x817 (2068 to 2071) have no message, and 2060 to
	 * 2067 are not defined at all.
	 */
	public static final int errCode2056 = 0x808;
	public static final int errCode2057 = 0x809;
	public static final int errCode2058 = 0x80a;
	public static final int errCode2059 = 0x80b;
	public static final int errCode2068 = 0x814;
	public static final int errCode2069 = 0x815;
	public static final int errCode2070 = 0x816;
	public static final int errCode2071 = 0x817;
	/**
	 * 未登录
	 */
	public static final int errNoLogin = 0x818;
	/**
	 * 0x819 and 0x81a follow errNoLogin (0x818) without messages.
	 */
	public static final int errCode2073 = 0x819;
	public static final int errCode2074 = 0x81a;
	/**
	 * 0x400 = 1024; codes 1024 to 1028 have no message.
	 */
	public static final int errCode1024 = 0x400;
	public static final int errCode1025 = 0x401;
	public static final int errCode1026 = 0x402;
	public static final int errCode1027 = 0x403;
	public static final int errCode1028 = 0x404;
	/**
	 * 0x200 = 512 sits just below errDbFailure (0x201) and has no message.
	 */
	public static final int errCode512 = 0x200;
}
