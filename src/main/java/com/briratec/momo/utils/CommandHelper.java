/*
 * Connects the app's screens to its HTTP back end through static methods. Each method formats an
 * endpoint template, builds an AQuery AjaxCallback with a timeout (and sometimes stored cookies),
 * and sends it through aqueryAjax or aqueryAjaxPhoneInfo, both of which sign the URL into a "sign"
 * header. Replies arrive asynchronously in the callback, are parsed with fastjson into model
 * objects, and are passed to the caller's IResponse.onBoardCast, usually with RESULT_SUCCESS,
 * WHAT_ERROR, WHAT_NETWORK_ERROR or WHAT_NO_DATA first and method-specific values after it. Many
 * list calls save a page through saveObject into private app files and replay it through
 * readObject when the body is null. Login, registration and code requests replace the cookie set
 * in PreferencesUtil, and later account calls replay whatever set was stored last, until logout
 * clears it.
 */
package com.briratec.momo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.https.MySSLSocketFactory;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.AlbumModel;
import com.briratec.momo.model.AppModel;
import com.briratec.momo.model.CartoonModel;
import com.briratec.momo.model.ChannelItem;
import com.briratec.momo.model.CommentInfo;
import com.briratec.momo.model.FeedbackModel;
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GameShowHotModel;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.model.InformationDetailModel;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.model.LabelModel;
import com.briratec.momo.model.MainSpecialModel;
import com.briratec.momo.model.NewsAppModel;
import com.briratec.momo.model.PhotoEnjoyModel;
import com.briratec.momo.model.ProgramModel;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.model.SendSuggInfo;
import com.briratec.momo.model.TagModel;
import com.briratec.momo.model.TaskModel;
import com.briratec.momo.model.UserDetailModel;
import com.briratec.momo.model.UserModel;
import com.briratec.momo.model.VpnModel;
import com.briratec.momo.model.WallpaperDetailModel;
import com.briratec.momo.model.WallpaperModel;
import com.briratec.momo.model.WallpaperShowModel;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.model.WikiModel;
import com.briratec.momo.utils.app.AppManager;
import com.briratec.momo.utils.app.InstalledAppInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;

/**
 * Every member is static, and the only mutable state is isJp, version_jp, version_cn and
 * mPushAgent, all shared process-wide. DefaultLocale is suppressed because the URL templates are
 * filled with String.format without an explicit Locale.
 */
@SuppressLint("DefaultLocale")
public class CommandHelper {
	public static final String TAG = "CommandHelper";
	/** 100：提交绑定手机号码 **/
	public static final int WHAT_BINDING_PHONE = 100;
	/** 1：刷新列表 **/
	public static final int WHAT_REFRESH_DATA = 1;
	public static final int WHAT_NETWORK_TIP = 0;
	/** 2：错误处理 **/
	public static final int WHAT_ERROR = 2;
	/** 3：网络失败 **/
	public static final int WHAT_NETWORK_ERROR = 3;
	/** 4：一些其他操作 **/
	public static final int WHAT_ONE_ENTER = 4;
	/** 5:空白页 **/
	public static final int WHAT_NO_DATA = 5;
	/** 改变游戏标签列表 **/
	public static final int WHAT_TAG_CHANGE = 31;

	/** 75关闭登录页面 **/
	public static final int WHAT_COLSE_ACTIVITY = 75;
	public final static String INFO = "info";

	/**
	 * JSON field names read from replies. STATUS and MSG hold the outcome of account and action
	 * calls, while PAGE_INDEX, PAGE_SIZE and DATA_LIST are looked up inside the data object of
	 * paged lists. Several list methods pass on and cache the server's paging values, not the
	 * requested ones.
	 */
	public final static String NUMBER = "number";
	public final static String STATUS = "status";
	public final static String MSG = "msg";
	public final static String RTN = "rtn";
	public final static String GAME = "game";
	public final static String PAGE_INDEX = "pageIndex";
	public final static String DATA_LIST = "dataList";
	public final static String PAGE_SIZE = "pageSize";

	/**
	 * Root of every URL_ template built by concatenation; those are joined once, when the class
	 * initializes. Several methods, such as getMoreGame, getSoftList, getSearchSubject,
	 * getClassifyList and getNewGamesOfType, format full inline literals instead, so they do not
	 * follow a change to this value.
	 */
	public final static String URL_BASE = "https://api.gamecenter.example";
	/**
	 * Plain-HTTP root used only by URL_GET_GIFT_LIST and URL_GET_GIFT; those two paths do not go
	 * through URL_BASE.
	 */
	public static final String URL_BASE_GIFT = "http://203.0.113.10/mobile";
	/**
	 * Placeholders in order: type (%s), then page, limit and tagnums (%d). getClassifyList formats
	 * an identical inline literal rather than this field.
	 */
	public final static String URL_CLASSIFY_LIST = URL_BASE
			+ "/keyword/typeTagList_133?type=%s&page=%d&limit=%d&tagnums=%d";
	/**
	 * Same endpoint without tagnums; getClassifyLists fills type, page and limit in that order.
	 */
	public final static String URL_CLASSIFY_LISTS = URL_BASE
			+ "/keyword/typeTagList_133?type=%s&page=%d&limit=%d";

	/**
	 * pageIndex uses %s, so getTagsGames can pass an int and String.format renders it through
	 * toString. pageSize precedes pageIndex in the argument order.
	 */
	public final static String URL_CLASS_GAME = URL_BASE
			+ "/keyword/listByTags2_200?key=%s&type=%s&pageSize=%d&pageIndex=%s";
	/**
	 * Argument order is key, type, is_online, pageSize, pageIndex; getGamesOfType then appends
	 * is_jp.
	 */
	public final static String URL_CLASS_GAMES = URL_BASE
			+ "/keyword/listByTags_200?key=%s&type=%s&is_online=%d&pageSize=%d&pageIndex=%d";

	/**
	 * 附加语言和设备参数，按原地址签名后请求
	 * 
	 * @param aq
	 * @param url
	 * @param ss
	 */
	public static void aqueryAjax(AQuery aq, String url,
			AjaxCallback<String> ss) {
		// The suffix starts with '&', so every url given to this method must already carry a query
		// string. For example, a list URL ending in pageSize=20 becomes
		// ...pageSize=20&lang=<language>&device_id=<uuid>.
		String head = String.format(URL_LANGUAGE, PreferencesUtil.getLanguage(),
				CommonUtil.getUUID());
		// The signature is computed from the url exactly as the caller gave it, so the sign header
		// covers only the caller's part of the query.
		String sign = CommonUtil.enCodeUrl(url);
		String temps = CommonUtil.getEnCodeHeader(sign);
		// The suffix is appended only after signing, which keeps lang and device_id out of the
		// signed text; moving this step above the signing would change every sign header.
		url += head;

		ss.header("sign", temps);
		// Without a params map AQuery issues a GET. Unlike aqueryAjaxPhoneInfo, this requests the
		// raw suffixed url, not the encoded form.
		aq.ajax(ServerUrl.of(url), String.class, ss);
	}

	/** 请求编码后的地址，并附带签名 **/
	private static void aqueryAjaxPhoneInfo(AQuery aq, String url,
			AjaxCallback<String> ss) {
		// Same signing as aqueryAjax, but no language or device suffix is added, so callers that
		// need is_jp or device_id append them to url themselves.
		String sign = CommonUtil.enCodeUrl(url);
		String temps = CommonUtil.getEnCodeHeader(sign);

		ss.header("sign", temps);
		// The request goes to the encoded form returned by CommonUtil.enCodeUrl, not to the raw
		// url; this is the main difference from aqueryAjax.
		aq.ajax(ServerUrl.of(sign), String.class, ss);
	}

	/**
	 * Form-posting variant. With a params map AQuery sends a POST whose body is built from map,
	 * while the sign header still covers only the url text. A File value in map turns the body
	 * into a multipart upload, which uploadPictures uses.
	 */
	private static void aqueryAjaxPhoneInfo(AQuery aq,
			Map<String, Object> map, String url, AjaxCallback<String> ss) {
		String sign = CommonUtil.enCodeUrl(url);
		String temps = CommonUtil.getEnCodeHeader(sign);

		ss.header("sign", temps);
		aq.ajax(ServerUrl.of(sign), map, String.class, ss);
	}

	/**
	 * Appends "?device_id=<uuid>" with a leading '?', so it suits only URLs without a query
	 * string, such as URL_LOGIN and URL_REGISTER. For example, URL_LOGIN becomes
	 * .../user/login?device_id=<uuid>.
	 */
	private static String getDeviceId(String devece) {
		String head = String.format(URL_DEVICE_ID, CommonUtil.getUUID());
		devece += head;
		return devece;
	}

	public static final String URL_APP_LIST = URL_BASE
			+ "/app/list?type=%s&pageIndex=%d&pageSize=%d";
	/**
	 * Holds its own lang and device_id placeholders instead of receiving them from aqueryAjax's
	 * suffix.
	 */
	public static final String URL_ENJOYPIC_WEBVIEW = URL_BASE
			+ "/wiki/index?v=2&lang=%s&device_id=%s";

	/**
	 * Three forms of the wallpaper list endpoint: one fixed to type=all, the plain form used by
	 * getWallpaperList, and the form with a type placeholder used by getWallpaperNewList.
	 */
	public static final String URL_WALLPAPER_LISTS = URL_BASE
			+ "/wallpaper/list_128?pageIndex=%d&pageSize=%d&type=all";
	public static final String URL_WALLPAPER_LIST = URL_BASE
			+ "/wallpaper/list_128?pageIndex=%d&pageSize=%d";
	public static final String URL_NEWWALLPAPER_LIST = URL_BASE
			+ "/wallpaper/list_128?pageIndex=%d&pageSize=%d&type=%s";
	/**
	 * getWallpaperDetail fills id, pageIndex and pageSize in that order.
	 */
	public static final String URL_WALLPAPER_DETAIL = URL_BASE
			+ "/wallpaper/detail_128?id=%s&pageIndex=%d&pageSize=%d";
	/**
	 * The '/id/%s' part follows the pageSize value, so getGameWallpaperList(aq, r, 2, 10, "42")
	 * requests ...pageIndex=2&pageSize=10/id/42.
	 */
	public static final String URL_GAME_BGP_LIST = URL_BASE
			+ "/wallpaper/list_128?pageIndex=%d&pageSize=%d/id/%s";

	/**
	 * Four placeholders: type, pageIndex, pageSize, and a trailing id that is appended after
	 * pageSize in the same way as in URL_GAME_BGP_LIST.
	 */
	public final static String URL_GAME_RING_LIST = URL_BASE
			+ "/ringtone/list?type=%s&pageIndex=%d&pageSize=%d/id/%s";
	/**
	 * type is fixed to hot; getRingHotList adds &rand afterwards.
	 */
	public final static String URL_RINGHOT_LIST = URL_BASE
			+ "/ringtone/list?type=hot&pageIndex=%d&pageSize=%d";
	/**
	 * getRingList fills type, pageIndex and pageSize.
	 */
	public final static String URL_RING_LIST = URL_BASE
			+ "/ringtone/list?type=%s&pageIndex=%d&pageSize=%d";
	public final static String URL_RING_DETAIL = URL_BASE
			+ "/ringtone/detail?id=%s&pageIndex=%d&pageSize=%d";

	public final static String URL_CARTOON_LIST = URL_BASE
			+ "/news/comic?pageIndex=%d&pageSize=%d";
	/**
	 * Argument order is type, pageSize, pageIndex, with pageSize before pageIndex;
	 * getInformationList passes them in this order.
	 */
	public final static String URL_INFORMATION_LIST = URL_BASE
			+ "/news/list_131?type=%s&pageSize=%d&pageIndex=%d";
	/**
	 * page selects a page within one article; getInforDetail keys its cache by post id plus this
	 * page.
	 */
	public final static String URL_INFORMATION_DETAIL = URL_BASE
			+ "/news/view?post_id=%s&type=%s&page=%d";
	/**
	 * The reply is a single object that getInforAdvert maps whole onto AdvertModel.
	 */
	public final static String URL_INFORMATION_ADVERT = URL_BASE
			+ "/strategy/momozx?type=%s";
	public final static String URL_INFORMATION_GAME = URL_BASE
			+ "/news/appinfo_128?post_id=%s";
	public final static String URL_WIKIS_LIST = URL_BASE
			+ "/wikis/list?&pageIndex=%d&pageSize=%d";

	/**
	 * Used by both getCollectionList and getCollectionPostList; they differ only in the type value
	 * and in the model class each one parses.
	 */
	public final static String URL_COLLECTION_LIST = URL_BASE
			+ "/user/likelist?type=%s&pageIndex=%d&pageSize=%d";
	/**
	 * SetCollection and IsCollection fill id, then type, and both replay the stored cookies.
	 */
	public final static String URL_COLLECTION = URL_BASE + "/user/like?id=%s&type=%s";
	public final static String URL_IS_COLLECTION = URL_BASE
			+ "/user/islike?id=%s&type=%s";

	/**
	 * pageSize precedes pageIndex here and in URL_GETSEARCHALL, while URL_SEARCH_SUBJECT takes
	 * pageIndex first; each calling method passes its arguments in the matching order.
	 */
	public final static String URL_SEARCH_GAME = URL_BASE
			+ "/search/subject?key=%s&type=%s&pageSize=%d&pageIndex=%d";
	public final static String URL_SEARCH_SUBJECT = URL_BASE
			+ "/keyword/listByTag?key=%s&type=%s&pageIndex=%d&pageSize=%d";
	public final static String URL_GETSEARCHALL = URL_BASE
			+ "/search/all_129?key=%s&type=%s&pageSize=%d&pageIndex=%d";
	/**
	 * The device id is concatenated once, when the class initializes, not per request. The
	 * template has no placeholders, yet getGameVersion still passes it through String.format.
	 */
	public final static String URL_GAME_VERSION = URL_BASE
			+ "/game/version_129/?device_id=" + CommonUtil.getUUID();

	/**
	 * Only the id is a placeholder; getGameDetails appends &mid (when mid is 3) and &is_jp after
	 * formatting.
	 */
	public final static String URL_GAME_DETAILS = URL_BASE
			+ "/game/detail_130?id=%s";

	/**
	 * Requested with stored cookies and no parameters; getVpnAccount treats status 2 as success.
	 */
	public final static String URL_GET_VPN = URL_BASE + "/radius/user/getVPN";
	/**
	 * Gift endpoints under URL_BASE. The list takes a type and paging, while detail, claim and
	 * single-gift lookups take the id as a string. URL_GET_GIFT on the gift root takes an int id
	 * instead.
	 */
	public final static String URL_GIFT_LIST = URL_BASE
			+ "/user/libao?type=%s&pageIndex=%d&pageSize=%d";
	public final static String URL_GIFT_DETAIL = URL_BASE
			+ "/user/libaodetail20?id=%s";
	public final static String URL_GIFT_GET = URL_BASE
			+ "/user/libaolingqu20?gift_id=%s";
	public final static String URL_GIFT_DATA = URL_BASE
			+ "/user/libaoone?id=%s";
	public final static String URL_GAME_LIKE = URL_BASE
			+ "/user/gamelike?pageIndex=%d&pageSize=%d";
	public final static String URL_CHANDG_PASSWORD = URL_BASE
			+ "/user/password";

	/**
	 * Mission endpoints. The list and share calls have no parameters; award and game-mission take
	 * the mission id mid.
	 */
	public final static String URL_MISSION_LIST = URL_BASE
			+ "/user/userMissionList";
	public final static String URL_MISSION_GETAWARD = URL_BASE
			+ "/user/getAward?mid=%s";
	public final static String URL_MISSION_GAME = URL_BASE
			+ "/user/gameMission?mid=%s";
	public final static String URL_MISSION_SHARE = URL_BASE + "/user/shareThis";

	/**
	 * getCommit fills type and choujiang_id as ints and the two free-text fields as strings,
	 * directly into the query.
	 */
	public final static String URL_COMMIT = URL_BASE
			+ "/user/writeChoujiang?type=%d&choujiang_id=%d&name=%s&info=%s";
	public final static String URL_LUCKY = URL_BASE + "/user/choujiang?type=1";
	/**
	 * num is fixed at 5 in the template; only mid varies.
	 */
	public final static String URL_INVITE_FRIEND = URL_BASE
			+ "/user/getUrl?mid=%s&num=5";

	/**
	 * Feedback is posted to the first URL as a form; the second is a paged GET formatted with page
	 * and limit.
	 */
	public final static String URL_LOG_GAME_FEEDBACK = URL_BASE
			+ "/game/feedback_129";
	public final static String URL_GET_GAME_FEEDBACK = URL_BASE
			+ "/game/feedbackList?page=%d&limit=%d";
	public final static String URL_PROGRAM_LIST = URL_BASE
			+ "/game/activitycolumn?page=%d&limit=%d";

	/**
	 * Password login. Both login overloads add ?device_id through getDeviceId, whereas the two
	 * third-party login URLs below are posted unchanged.
	 */
	public final static String URL_LOGIN = URL_BASE + "/user/login";
	
	public final static String URL_LOGIN_QQ=URL_BASE + "/user/qq";
	public final static String URL_LOGIN_WEIXIN=URL_BASE+"/user/weixin";
	
	/**
	 * Registration also gets ?device_id through getDeviceId; URL_INIT and URL_LOGOUT are called
	 * with cookies and no parameters.
	 */
	public final static String URL_REGISTER = URL_BASE + "/user/register";
	public final static String URL_INIT = URL_BASE + "/user/init";
	public final static String URL_LOGOUT = URL_BASE + "/user/logout";
	/**
	 * Three code-request endpoints: getSMSCode posts to URL_SEND_CODE, getBindSMSCode to
	 * URL_BIND_SEND_CODE, and getForgotSMSCode to URL_SEND_CODE2, which already carries
	 * ?action=editpass. Each sends the number as form field mobile.
	 */
	public final static String URL_SEND_CODE = URL_BASE + "/user/sendCode";
	public final static String URL_BIND_SEND_CODE = URL_BASE
			+ "/user/sendCode2";
	public final static String URL_SEND_CODE2 = URL_BASE
			+ "/user/sendCode?action=editpass";

	/**
	 * Download logs: URL_LOG_APP_DOWNLOAD receives downloadCount's form and URL_LOG_GAME_DOWNLOAD
	 * receives downloadGame's.
	 */
	public final static String URL_LOG_APP_DOWNLOAD = URL_BASE
			+ "/log/appDownload";
	public final static String URL_LOG_GAME_DOWNLOAD = URL_BASE
			+ "/log/downloadApp_129";
	public final static String URL_COMMENT_SAVE = URL_BASE
			+ "/comment/save_128";
	public final static String URL_USER_DETAIL = URL_BASE
			+ "/user/pointDetail";
	/**
	 * Sign-in, sign-in history and point history; all three are called with cookies and no
	 * parameters.
	 */
	public final static String URL_SIGNIN = URL_BASE + "/signin";
	public final static String URL_SIGNIN_LOG = URL_BASE + "/signin/log";
	public final static String URL_POINT_LOG = URL_BASE + "/user/pointLog";
	/**
	 * A full plain-HTTP literal that is not derived from URL_BASE; setMobileUserRegChannnel
	 * appends its own query starting with '?'.
	 */
	public final static String URL_USER_REG_CHANNAL = "http://api.gamecenter.example/user/regchannel";

	/**
	 * Both templates take the device id; SaveMainTag posts the user's columns to
	 * URL_SAVE_TAG_SHOW.
	 */
	public final static String URL_SAVE_TAG_SHOW = URL_BASE
			+ "/game/usercolumn?device_id=%s";
	public final static String URL_MAIN_TAG_SHOW = URL_BASE
			+ "/game/column?device_id=%s";
	/**
	 * Upload and rename endpoints; uploadPictures and changeUser format equal inline literals
	 * instead of using these fields.
	 */
	public final static String URL_UPLOAD_PICTURES = URL_BASE
			+ "/user/changeIcon";
	public final static String URL_UPLOAD_USERNAME = URL_BASE
			+ "/user/editname";
	/**
	 * Password recovery and phone binding; bindPhone posts to URL_BIND_PHONE without going through
	 * the signing helpers.
	 */
	public final static String URL_SET_PASSWORD = URL_BASE
			+ "/user/forgetPassword";
	public final static String URL_BIND_PHONE = URL_BASE + "/user/bindphone";

	/**
	 * getGameDesktop posts the installed package names here.
	 */
	public final static String URL_GAME_DESKTOP = URL_BASE
			+ "/game/desktop_130";
	/**
	 * getCommentView fills id, pageIndex and pageSize.
	 */
	public final static String URL_COMMENT_VIEW = URL_BASE
			+ "/comment/view_128?id=%s&pageIndex=%d&pageSize=%d";
	/**
	 * Built on URL_BASE_GIFT, not URL_BASE. URL_GET_GIFT takes the id as %d, so its caller passes
	 * an int.
	 */
	public final static String URL_GET_GIFT_LIST = URL_BASE_GIFT
			+ "/gift/list?pageIndex=%d&pageSize=%d";
	public final static String URL_GET_GIFT = URL_BASE_GIFT
			+ "/gift/getGift?id=%d";

	/**
	 * URL_SPECIAL_LIST has no query; getSpecialList uses its own literal with page, a fixed limit
	 * of 5, and is_jp. URL_SPECIAL_DETAIL_LIST takes re_type, page, limit and icon.
	 */
	public final static String URL_SPECIAL_LIST = URL_BASE
			+ "/recommend/hotAlbum";
	public final static String URL_SPECIAL_DETAIL_LIST = URL_BASE
			+ "/recommend/albumList?re_type=%s&page=%d&limit=%d&icon=%s";

	/**
	 * Takes ints num and header, then the type string; shared by getTagShowList and
	 * getTagShowLists.
	 */
	public final static String URL_KEYWORD_TAG_SHOW = URL_BASE
			+ "/keyword/tagShow_128?num=%d&header=%d&type=%s";

	/**
	 * getTip always formats num as 6.
	 */
	public static final String URL_GETTIP = URL_BASE
			+ "/keyword/show_128?num=%d";
	/**
	 * URL_HOME_LIST takes the device id; URL_HOME_GAME takes re_type, page and limit.
	 */
	public final static String URL_HOME_LIST = URL_BASE + "/game/list_200?device_id=%s";
	public final static String URL_HOME_GAME = URL_BASE + "/game/homeHotGame?re_type=%s&page=%d&limit=%d";

	/** 数据集合 **/
	public final static String DATA = "data";
	// 分页
	public static final String URL_PAGING = "&pageIndex=%d&pageSize=%d";
	// 语言
	public final static String URL_LANGUAGE = "&lang=%s&device_id=%s";
	// 设备
	public final static String URL_DEVICE_ID = "?device_id=%s";

	// 集合
	public final static String DATAS = "datas";

	/** 轮子列表 **/
	public final static String CHAO_LIU_LIST = "tuijian1List";
	/**
	 * Keys of the two carousel arrays in the game-list reply; getGameList parses both as
	 * AdvertModel lists and passes them in this order.
	 */
	public final static String NEW_2CH_LIST = "tuijian2List";

	// 专辑列表
	public final static String ALBUM_LIST = "albumList";

	/** 游戏展示 **/
	public final static String GAME_SHOW_HOT_LIST = "gameShowHotList";
	/**
	 * Keys in the game-list data object. GAME_SHOW_LIST is parsed into adverts and
	 * GAME_SHOW_HOT_LIST into GameShowHotModel; both are optional.
	 */
	public final static String GAME_SHOW_LIST = "gameShowList";

	/** 成功 **/
	public static final int RESULT_SUCCESS = 1;
	/** 失败 **/
	public static final int RESULT_ERROR = -1;

	/******************************************************************/
	// 业务逻辑
	/** 游戏标签 **/
	public final static String GAME_TAG_KEY = "id_game_tag";
	/**
	 * File names for the private cache written by saveObject. GAME_LIST_*, APP_LIST_*,
	 * INFORMATION_LIST_* and PHOTOENJOY_LIST_* hold boxed Integers that offline branches cast back
	 * with (Integer). The GAME_LIST_ pair is written by getGameList, getCollectionList,
	 * getCollectionPostList and getGiftList alike, so the last writer wins.
	 */
	public final static String RING_RANK_LIST_PAGESIZE = "id_ring_rank_list_pageSize";
	public final static String RING_RANK_LIST_PAGEINDEX = "id_ring_rank_list_pageIndex";
	public final static String RING_OTHER_LIST_PAGESIZE = "id_ring_other_list_pageSize";
	public final static String RING_OTHER_LIST_PAGEINDEX = "id_ring_other_list_pageIndex";
	public final static String RING_HOT_LIST_PAGESIZE = "id_ring_hot_list_pageSize";
	public final static String RING_HOT_LIST_PAGEINDEX = "id_ring_hot_list_pageIndex";
	/**
	 * getRingHotList writes the first page of hot ring albums under RING_HOT_KEY and its showList
	 * under RING_ADVERT_KEY.
	 */
	public final static String RING_ADVERT_KEY = "id_ring_advert";
	public final static String RING_HOT_KEY = "id_ring_hot";
	/**
	 * Holds the last non-empty advert list from getGameList; a reply without adverts leaves it
	 * untouched.
	 */
	public final static String GAME_ADVERT_KEY = "id_game_advert";
	public final static String GAME_LIST_PAGEINDEX = "id_game_list_pageIndex";
	public final static String GAME_LIST_PAGESIZE = "id_game_list_pageSize";
	/**
	 * Holds getWallpaperList's first-page showList as WallpaperShowModel objects.
	 */
	public final static String WALLPAGER_ADVERT_KEY = "id_wallpager_advert";
	/**
	 * A prefix: getWallpaperNewList appends the type for its list, and the type plus "_advert" for
	 * its adverts. For example, type "hot" writes "id_wallpager_newhot" and
	 * "id_wallpager_newhot_advert".
	 */
	public final static String WALLPAGER_NEW_KEY = "id_wallpager_new";
	public final static String WALLPAGER_NEW_LIST_PAGESIZE = "id_wallpager_new_list_pageSize";
	public final static String WALLPAGER_NEW_LIST_PAGEINDEX = "id_wallpager_new_list_pageIndex";
	public final static String APP_ADVERT_KEY = "id_app_advert";
	public final static String APP_LIST_PAGESIZE = "id_app_list_pageSize";
	public final static String APP_LIST_PAGEINDEX = "id_app_list_pageIndex";
	/**
	 * getInformationList stores the showList adverts under this name and the tagshowList labels
	 * under this name plus "tagshowList".
	 */
	public final static String INFORMATION_ADVERT_KEY = "id_information_advert";
	public final static String INFORMATION_LIST_PAGESIZE = "id_information_list_pageSize";
	public final static String INFORMATION_LIST_PAGEINDEX = "id_information_list_pageIndex";
	public final static String PHOTOENJOY_LIST_PAGESIZE = "id_photoenjoy_list_pageSize";
	public final static String PHOTOENJOY_LIST_PAGEINDEX = "id_photoenjoy_list_pageIndex";

	/**
	 * Holds the last non-empty game list from getGameDesktop, served offline and whenever isAll is
	 * true.
	 */
	public final static String SHORTCUTS_GAME_LIST_KEY = "id_shortcuts_game";

	/**
	 * Holds the first page of the wiki list, which is sent along with WHAT_NETWORK_ERROR when
	 * offline.
	 */
	public static final String WIKI_LIST_KEY = "id_wiki_list";

	/** 下载链接 **/
	public final static String MOMO_DOWNLOAD = "http://www.gamecenter.example/app";

	/** 日语游戏 0表示其他，1表示日语 **/
	public static int isJp = 0;
	/**
	 * The two values that isJp takes according to its comment. Every request that appends is_jp
	 * reads isJp when its URL is built, so a change applies only to later calls.
	 */
	public static int version_jp = 1;
	public static int version_cn = 0;

	/**
	 * Fetches a batch of games of one type (rand=2 is in the URL) with no cache read or written. A
	 * reply broadcasts RESULT_SUCCESS, the unformatted template text, the list and type; a null
	 * body gives WHAT_NETWORK_ERROR with the same template text.
	 */
	public static void getMoreGame(final AQuery aq, final IResponse response,
			final String type, final int pageSize) {
		// This literal equals URL_GAME_LIST_CHANGE, and the same text is used as the reply tag
		// below.
		final String url = String.format(
				"https://api.gamecenter.example/game/list_134?type=%s&pageSize=%d&rand=2",
				type, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// A null body means the request failed; this method has no cache to fall back on.
				if (object != null) {
					// 转化缓存数据
					JSONObject obj = JSONObject.parseObject(object);
					// The list sits in data.dataList, the shape that most list endpoints here use.
					JSONObject dataObj = obj.getJSONObject(CommandHelper.DATA);
					JSONArray array = dataObj
							.getJSONArray(CommandHelper.DATA_LIST);
					List<GameModel> list = JSON.parseArray(array.toString(),
							GameModel.class);
					// The tag is the template text, not the formatted request, so every reply from
					// this method carries the same tag whatever the type; type is appended to tell
					// replies apart.
					response.onBoardCast(RESULT_SUCCESS,
							"https://api.gamecenter.example/game/list_134?type=%s&pageSize=%d&rand=2",
							list, type);
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR,
							"https://api.gamecenter.example/game/list_134?type=%s&pageSize=%d&rand=2");
				}
			}
		};
		// AQuery timeouts are in milliseconds, so 30000 is 30 seconds, the value most calls here
		// use.
		ajaxCallback.timeout(30000);
		// aqueryAjax appends "&lang=…&device_id=…", which fits because this URL already contains
		// '?type='.
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * Loads one page of apps for a type. A non-null body is parsed, its page values and list are
	 * cached, and adverts are saved for the "推荐" type; a null body replays the cache instead. Both
	 * success paths broadcast RESULT_SUCCESS, the game-list template text, the list, adverts,
	 * pageIndex, pageSize, and a flag that is null for live data and 0 for cached data.
	 */
	public static void getSoftList(final AQuery aq, final IResponse response,
			final String type, final int pageIndex, final int pageSize) {
		final String url = String
				.format("https://api.gamecenter.example/app/list?type=%s&pageIndex=%d&pageSize=%d",
						type, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// These locals shadow the method's pageIndex and pageSize inside the callback;
				// they end up holding the server's or the cached values, never the requested ones.
				List<AdvertModel> advertList = null;
				int pageSize = 0;
				int pageIndex = 0;
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						JSONArray array = dataObj
								.getJSONArray(CommandHelper.DATA_LIST);
						// getInteger returns an Integer. A reply without pageSize unboxes null,
						// throws, and lands in the catch as WHAT_ERROR.
						pageSize = dataObj.getInteger(PAGE_SIZE);
						pageIndex = dataObj.getInteger(PAGE_INDEX);
						// Page values are cached before the list is checked, so even an empty
						// reply updates APP_LIST_PAGESIZE and APP_LIST_PAGEINDEX.
						CommandHelper.saveObject(pageSize,
								CommandHelper.APP_LIST_PAGESIZE);
						CommandHelper.saveObject(pageIndex,
								CommandHelper.APP_LIST_PAGEINDEX);
						List<GameModel> list = JSON.parseArray(array.toString(),
								GameModel.class);
						// 保存缓存数据
						if (type.equals("推荐")) {
							JSONArray gameShow = dataObj
									.getJSONArray("appShowList");
							advertList = JSON.parseArray(gameShow.toString(),
									AdvertModel.class);
							if (advertList != null && advertList.size() > 0)
								saveObject((Serializable) advertList,
										CommandHelper.APP_ADVERT_KEY);
						}
						// An empty or unparsed list returns without any broadcast, so the listener
						// hears nothing and the earlier "app_" cache is kept.
						if (list == null || list.size() == 0)
							return;
						// The cache file name is "app_" plus the type, e.g. "app_推荐"; each type
						// keeps only its latest page.
						saveObject((Serializable) list, "app_" + type);
						// The tag is the text of URL_GAME_LIST, not this request's URL, and the
						// trailing null marks a live reply.
						response.onBoardCast(
								RESULT_SUCCESS,
								"https://api.gamecenter.example/game/list_135?type=%s&pageIndex=%d&pageSize=%d&pageOrder=%s",
								list, advertList, pageIndex, pageSize, null);
					} catch (Exception e) {
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					// Offline, the cached list for this type is replayed with the cached page
					// values and a trailing 0 that marks cached data; adverts are added only for
					// "推荐".
					List<GameModel> list = (List<GameModel>) readObject("app_"
							+ type);
					if (list != null && list.size() > 0) {
						if (type.equals("推荐")) {
							advertList = (List<AdvertModel>) readObject(CommandHelper.APP_ADVERT_KEY);
						}
						// These casts rely on the page files existing; the live branch writes them
						// before it writes any list.
						pageIndex = (Integer) readObject(CommandHelper.APP_LIST_PAGEINDEX);
						pageSize = (Integer) readObject(CommandHelper.APP_LIST_PAGESIZE);
						response.onBoardCast(
								RESULT_SUCCESS,
								"https://api.gamecenter.example/game/list_135?type=%s&pageIndex=%d&pageSize=%d&pageOrder=%s",
								list, advertList, pageIndex, pageSize, 0);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * Fetches one game's detail through the signed encoded form, without the lang suffix. A valid
	 * reply is cached under the game id and broadcast as RESULT_SUCCESS, model, URL_GAME_DETAILS,
	 * while an empty id gives WHAT_NO_DATA. Parse errors and an offline cache miss broadcast
	 * nothing.
	 */
	public static void getGameDetails(final AQuery aq,
			final IResponse response, final String gameId, final int mid) {
		String url = String.format(CommandHelper.URL_GAME_DETAILS, gameId);
		// Only mid 3 is forwarded; any other value leaves mid out. For example, id 77 with mid 3
		// and isJp 0 gives ?id=77&mid=3&is_jp=0.
		if (mid == 3) {
			url += "&mid=" + mid;
		}
		url += "&is_jp=" + isJp;
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject data = obj
								.getJSONObject(CommandHelper.DATA);
						// This gameId is the id echoed by the server, and it shadows the parameter
						// only within the try block.
						String gameId = data.getString("id");
						if (gameId == null || gameId.equals(""))
							response.onBoardCast(WHAT_NO_DATA);
						else {
							GameModel model = JSON.parseObject(data.toString(),
									GameModel.class);
							// The cache file is named by the bare id, e.g. "77", so it shares one
							// namespace with every other saveObject name.
							saveObject(model, gameId);
							response.onBoardCast(RESULT_SUCCESS, model,
									CommandHelper.URL_GAME_DETAILS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Here gameId is the requested id, so the offline lookup uses the same file
					// name that the live branch wrote.
					GameModel model = (GameModel) readObject(gameId);
					if (model != null)
						response.onBoardCast(RESULT_SUCCESS, model,
								CommandHelper.URL_GAME_DETAILS);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Reports the device's installed apps and receives a game list in return. Each
	 * InstalledAppInfo becomes an AppModel, and the list is serialized to one JSON string under
	 * "data" and posted. The reply's data.dataList is broadcast as RESULT_SUCCESS, list,
	 * URL_GAME_VERSION.
	 */
	public static void getGameVersion(final AQuery aq,
			final IResponse response, Context context) {
		List<InstalledAppInfo> info = AppManager.getInstalledAppList(context);
		final List<AppModel> temp = new ArrayList<AppModel>();
		for (InstalledAppInfo i : info) {
			AppModel app = new AppModel();
			app.setPackageName(i.getPackageName());
			app.setVersionName(i.getVersion());
			app.setAppName(i.getName());
			app.setVersionCode(i.getVersionCode());
			temp.add(app);
		}
		// URL_GAME_VERSION contains no placeholders, so formatting leaves its text as it is.
		final String url = String.format(URL_GAME_VERSION);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONArray.toJSONString(temp);
		// The app list travels as one JSON string field, not as separate form fields.
		map.put(DATA, JSONArray.toJSONString(temp));
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						JSONArray array = dataObj
								.getJSONArray(CommandHelper.DATA_LIST);
						List<GameModel> temp = JSON.parseArray(array.toString(),
								GameModel.class);
						response.onBoardCast(RESULT_SUCCESS, temp,
								URL_GAME_VERSION);
					} catch (Exception e) {
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, map, url, ajaxCallback);
	}

	/**
	 * Games for one tag key, sent through aqueryAjax with the lang suffix. It broadcasts
	 * RESULT_SUCCESS, the template text, the list, and the server's pageIndex and pageSize. Unlike
	 * getSearchSubjects, the model is always GameModel, an empty later page is not treated
	 * specially, and nothing is cached.
	 */
	public static void getSearchSubject(final AQuery aq,
			final IResponse response, final String resultType,
			final int pageIndex, final int pageSize, final String key,
			final String type) {
		// Equal to the text of URL_SEARCH_SUBJECT; pageIndex precedes pageSize here.
		String url = String
				.format("https://api.gamecenter.example/keyword/listByTag?key=%s&type=%s&pageIndex=%d&pageSize=%d",
						key, type, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						JSONArray array = dataObj
								.getJSONArray(CommandHelper.DATA_LIST);
						// The server's values shadow the parameters; a missing field fails
						// unboxing and becomes WHAT_ERROR.
						int pageSize = dataObj.getInteger(PAGE_SIZE);
						int pageIndex = dataObj.getInteger(PAGE_INDEX);
						List<GameModel> list = JSON.parseArray(array.toString(),
								GameModel.class);
						response.onBoardCast(
								RESULT_SUCCESS,
								"https://api.gamecenter.example/keyword/listByTag?key=%s&type=%s&pageIndex=%d&pageSize=%d",
								list, pageIndex, pageSize);
					} catch (Exception e) {
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 按标签搜索专题：type 为 wallpaper 时是壁纸专题，ringtone 时是铃声专辑，其他为游戏
	 * 
	 * 回调：1, 列表, null, pageIndex, key, null；第一页以后没有数据时为 2
	 */
	public static void getSearchSubjects(final AQuery aq,
			final IResponse response, final String key, final String type,
			final int pageIndex, final int pageSize) {
		// Sent through aqueryAjaxPhoneInfo, so no lang or device_id suffix is added.
		String url = String.format(URL_SEARCH_SUBJECT, key, type, pageIndex,
				pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						List<?> list;
						// type decides the model class, and parseList turns a missing dataList
						// into an empty list rather than an error.
						if ("wallpaper".equals(type)) {
							list = parseList(dataObj, DATA_LIST,
									WallpaperSpecialModel.class);
						} else if ("ringtone".equals(type)) {
							list = parseList(dataObj, DATA_LIST,
									RingAlbumModel.class);
						} else {
							list = parseList(dataObj, DATA_LIST, GameModel.class);
						}
						// An empty page after the first signals the end of paging as WHAT_ERROR,
						// while an empty first page still succeeds with an empty list. For
						// example, pageIndex 3 with no items gives 2, and pageIndex 1 with none
						// gives 1 and an empty list.
						if (list.size() == 0 && pageIndex > 1) {
							response.onBoardCast(WHAT_ERROR);
						} else {
							// key is echoed back after pageIndex, and the two null positions are
							// left empty.
							response.onBoardCast(RESULT_SUCCESS, list, null,
									pageIndex, key, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Home hot games for one re_type, sent through aqueryAjax. The reply's top-level data array
	 * becomes the list; the body "wrong type!" leaves it null, which is still broadcast as
	 * RESULT_SUCCESS, list, null, null, type. Nothing is cached.
	 */
	public static void getHomeHotGame(final AQuery aq,
			final IResponse response, final String type, final int pageIndex,
			final int pageSize) {
		String url = String.format(URL_HOME_GAME, type, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						List<GameModel> list = null;
						// This exact body text is checked before JSON parsing, because it would
						// fail as JSON; the same check recurs in several list methods.
						if (!object.equals("wrong type!")) {
							JSONObject obj = JSONObject.parseObject(object);
							JSONArray array = obj
									.getJSONArray(CommandHelper.DATA);
							list = JSON.parseArray(array.toString(),
									GameModel.class);
						}
						response.onBoardCast(RESULT_SUCCESS, list, null, null,
								type);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 首页数据；没有网络时用上次的数据
	 * 
	 * 回调：1, URL_HOME_LIST, 广告, 新游, 推荐游戏, 资讯, 专辑, 游戏wiki, 活动
	 */
	public static void getHomePageData(final AQuery aq, final IResponse response) {
		// The home URL carries the device id, and aqueryAjax then appends lang and a second
		// device_id.
		String url = String.format(URL_HOME_LIST, CommonUtil.getUUID());
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// The reply is broadcast first and cached second, so a body that fails to
						// parse throws before saveObject and never replaces the last good home
						// page.
						sendHomePageData(response, object);
						// The raw JSON text is cached rather than the parsed lists, so the offline
						// path parses it again through the same sendHomePageData.
						saveObject(object, "home_page");
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR, URL_HOME_LIST);
					}
				} else {
					// A missing or unparsable cache makes sendHomePageData throw, which is
					// reported as WHAT_NETWORK_ERROR with the home URL template.
					String cache = (String) readObject("home_page");
					try {
						sendHomePageData(response, cache);
					} catch (Exception e) {
						response.onBoardCast(WHAT_NETWORK_ERROR, URL_HOME_LIST);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * Parses the home reply's data object into seven sections and broadcasts them in fixed order
	 * after URL_HOME_LIST. parseList gives an empty list for any absent section, so a missing
	 * section never throws; a missing data object does, and both callers turn that into an error
	 * code.
	 */
	private static void sendHomePageData(IResponse response, String object) {
		JSONObject obj = JSONObject.parseObject(object);
		JSONObject dataObj = obj.getJSONObject(CommandHelper.DATA);
		List<AdvertModel> advertList = parseList(dataObj, "showList",
				AdvertModel.class);
		List<GameModel> newGameList = parseList(dataObj, "newGame",
				GameModel.class);
		List<GameModel> recommendList = parseList(dataObj, "recommend",
				GameModel.class);
		List<InformationModel> postList = parseList(dataObj, "postList",
				InformationModel.class);
		List<AlbumModel> albumList = parseList(dataObj, ALBUM_LIST,
				AlbumModel.class);
		List<GameModel> wikiList = parseList(dataObj, "wikiList",
				GameModel.class);
		List<ProgramModel> programList = parseList(dataObj, "programList",
				ProgramModel.class);
		response.onBoardCast(RESULT_SUCCESS, URL_HOME_LIST, advertList,
				newGameList, recommendList, postList, albumList, wikiList,
				programList);
	}

	/**
	 * Games for a tag key, sent through the signed encoded form and broadcast as RESULT_SUCCESS,
	 * list, null, null, key. A "wrong type!" body yields a null list, and nothing is cached.
	 */
	public static void getTagsGames(final AQuery aq,
			final IResponse response, final String key, final String type,
			final int pageIndex, final int pageSize, final String tag) {
		String url = String
				.format(URL_CLASS_GAME, key, type, pageSize, pageIndex);
		// The keys "中文" and "日本" always send is_jp=0, while any other key sends the current isJp;
		// for example, key "RPG" with isJp 1 sends is_jp=1.
		if (!key.equals("中文") && !key.equals("日本")) {
			url += "&is_jp=" + isJp;
		} else
			url += "&is_jp=" + 0;
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						List<GameModel> list = null;
						if (!object.equals("wrong type!")) {
							JSONObject obj = JSONObject.parseObject(object);
							JSONObject dataObj = obj
									.getJSONObject(CommandHelper.DATA);
							JSONArray array = dataObj
									.getJSONArray(CommandHelper.DATA_LIST);
							list = JSON.parseArray(array.toString(),
									GameModel.class);
						}
						response.onBoardCast(RESULT_SUCCESS, list, null, null,
								key);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);

				}

			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Like getTagsGames but with an is_online filter and no key exception, so is_jp always follows
	 * isJp.
	 */
	public static void getGamesOfType(final AQuery aq,
			final IResponse response, final String key, final String type,
			final int pageIndex, final int pageSize, final String tag,
			int is_online) {
		String url = String.format(URL_CLASS_GAMES, key, type,
				is_online, pageSize, pageIndex);
		url += "&is_jp=" + isJp;

		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						List<GameModel> list = null;
						if (!object.equals("wrong type!")) {
							JSONObject obj = JSONObject.parseObject(object);
							JSONObject dataObj = obj
									.getJSONObject(CommandHelper.DATA);
							JSONArray array = dataObj
									.getJSONArray(CommandHelper.DATA_LIST);
							list = JSON.parseArray(array.toString(),
									GameModel.class);
						}
						response.onBoardCast(RESULT_SUCCESS, list, null, null,
								key);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);

				}

			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * getSoftList also passes the text of URL_GAME_LIST as its reply tag.
	 */
	public static final String URL_GAME_LIST = URL_BASE
			+ "/game/list_135?type=%s&pageIndex=%d&pageSize=%d&pageOrder=%s";
	/**
	 * Same text as getMoreGame's inline URL and reply tag.
	 */
	public static final String URL_GAME_LIST_CHANGE = URL_BASE
			+ "/game/list_134?type=%s&pageSize=%d&rand=2";

	/**
	 * 游戏榜单列表。第一页附带广告、标签、轮播、专辑和中日推荐；没有网络时用缓存的列表
	 * 
	 * 回调：1, URL_GAME_LIST, 游戏列表, 广告, pageIndex, pageSize, 刷新标志(缓存时为0),
	 * 标签, 轮播1, 轮播2, 专辑, 中文推荐, 日文推荐
	 */
	public static void getGameList(final AQuery aq, final IResponse response,
			final String type, final int pageIndex, final int pageSize,
			final String refresh, final String pageOrder) {
		// pageOrder fills the fourth placeholder. is_jp is appended, and the signed encoded form
		// is requested without the lang suffix.
		String url = String.format(URL_GAME_LIST, type, pageIndex, pageSize,
				pageOrder);
		url += "&is_jp=" + isJp;
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				List<AdvertModel> advertList = null;
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						JSONArray array = dataObj
								.getJSONArray(CommandHelper.DATA_LIST);
						// The server's page values are the ones broadcast and cached, and they
						// shadow the requested ones.
						int pageSize = dataObj.getInteger(PAGE_SIZE);
						int pageIndex = dataObj.getInteger(PAGE_INDEX);
						List<GameModel> list = JSON.parseArray(array.toString(),
								GameModel.class);
						// An empty page is reported as WHAT_ERROR before any caching, so the
						// cached list for this type survives.
						if (list == null || list.size() == 0) {
							response.onBoardCast(WHAT_ERROR);
							return;
						}
						// Both show arrays are optional: a missing one leaves the adverts or
						// hotList null instead of failing.
						JSONArray gameShow = dataObj.getJSONArray(GAME_SHOW_LIST);
						if (gameShow != null) {
							advertList = JSON.parseArray(gameShow.toString(),
									AdvertModel.class);
						}
						List<GameShowHotModel> hotList = null;
						JSONArray gameShowHot = dataObj
								.getJSONArray(GAME_SHOW_HOT_LIST);
						if (gameShowHot != null) {
							hotList = JSON.parseArray(gameShowHot.toString(),
									GameShowHotModel.class);
						}
						// These page files are shared with getCollectionList,
						// getCollectionPostList and getGiftList, so the offline branch below may
						// read values last written by one of those.
						CommandHelper.saveObject(pageSize,
								CommandHelper.GAME_LIST_PAGESIZE);
						CommandHelper.saveObject(pageIndex,
								CommandHelper.GAME_LIST_PAGEINDEX);
						// Each type keeps one list, the latest page fetched, under "game_" plus
						// the type.
						saveObject((Serializable) list, "game_" + type);
						// Adverts are cached only when non-empty, so a page without them keeps the
						// earlier set for offline use.
						if (advertList != null && advertList.size() > 0)
							saveObject((Serializable) advertList,
									CommandHelper.GAME_ADVERT_KEY);
						// The five trailing sections come from parseList and are empty lists,
						// never null, when the reply lacks them; refresh is echoed back as passed.
						response.onBoardCast(RESULT_SUCCESS, URL_GAME_LIST,
								list, advertList, pageIndex, pageSize, refresh,
								hotList,
								parseList(dataObj, CHAO_LIU_LIST, AdvertModel.class),
								parseList(dataObj, NEW_2CH_LIST, AdvertModel.class),
								parseList(dataObj, ALBUM_LIST, MainSpecialModel.class),
								parseList(dataObj, "cnList", GameModel.class),
								parseList(dataObj, "jpList", GameModel.class));
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<GameModel> list = (List<GameModel>) readObject("game_"
							+ type);
					if (list != null && list.size() > 0) {
						advertList = (List<AdvertModel>) readObject(CommandHelper.GAME_ADVERT_KEY);
						int pageIndex = (Integer) readObject(CommandHelper.GAME_LIST_PAGEINDEX);
						int pageSize = (Integer) readObject(CommandHelper.GAME_LIST_PAGESIZE);
						// Offline replies keep the positions of the live broadcast, with 0 in
						// place of refresh, null for hotList, and new empty lists for the five
						// sections.
						response.onBoardCast(RESULT_SUCCESS, URL_GAME_LIST,
								list, advertList, pageIndex, pageSize, 0, null,
								new ArrayList<AdvertModel>(),
								new ArrayList<AdvertModel>(),
								new ArrayList<MainSpecialModel>(),
								new ArrayList<GameModel>(),
								new ArrayList<GameModel>());
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR, URL_GAME_LIST);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/** dataObj 中 key 对应的数组，没有时为空列表 **/
	private static <T> List<T> parseList(JSONObject dataObj, String key,
			Class<T> clazz) {
		JSONArray array = dataObj.getJSONArray(key);
		if (array == null) {
			return new ArrayList<T>();
		}
		// The array is re-serialized and parsed again as clazz, so element mapping follows clazz's
		// fastjson field binding; a present but empty array also yields an empty list.
		return JSON.parseArray(array.toString(), clazz);
	}

	/**
	 * New games for a type, read from the reply's top-level newGame array through a plain-HTTP
	 * literal. It broadcasts RESULT_SUCCESS, list, null, null and caches nothing.
	 */
	public static void getNewGamesOfType(final AQuery aq,
			final IResponse response, final String type, final int pageIndex,
			final int pageSize) {
		String url = String
				.format("http://api.gamecenter.example/keyword/typeTagList_200?type=%s&isNewGame=1&page=%d&limit=%d",
						type, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						List<GameModel> list = null;
						if (!object.equals("wrong type!")) {
							JSONObject obj = JSONObject.parseObject(object);
							JSONArray array = obj.getJSONArray("newGame");
							list = JSON.parseArray(array.toString(),
									GameModel.class);
						}
						response.onBoardCast(RESULT_SUCCESS, list, null, null);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Hot albums page by page with a fixed limit of 5. isJp is concatenated into the format string
	 * before formatting, so page is the only placeholder, and isJp is read on each call.
	 */
	public static void getSpecialList(final AQuery aq,
			final IResponse response, final int page) {
		String url = String.format(
				"http://api.gamecenter.example/recommend/hotAlbum?page=%d&limit=5&is_jp="+isJp,
				page);
		Log.d("lcb", "url数据：" + url);

		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						List<GameShowHotModel> list = null;
						if (!object.equals("wrong type!")) {
							JSONObject obj = JSONObject.parseObject(object);
							JSONArray array = obj
									.getJSONArray(CommandHelper.DATA);
							list = JSON.parseArray(array.toString(),
									GameShowHotModel.class);
						}
						// One file holds whichever page was fetched last, so an offline reply for
						// page 2 can return page 1's albums. A "wrong type!" body saves null, and
						// a later offline read then reports WHAT_NETWORK_ERROR.
						saveObject((Serializable) list, "special_list");
						response.onBoardCast(RESULT_SUCCESS, list);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					// Offline, even an empty cached list counts as success; only a missing file
					// gives WHAT_NETWORK_ERROR.
					List<GameShowHotModel> list = (List<GameShowHotModel>) readObject("special_list");
					if (list != null) {
						response.onBoardCast(RESULT_SUCCESS, list);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * 分类列表
	 * 
	 * @param aq
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @param response
	 */
	public static void getClassifyList(AQuery aq, final String type,
			final int pageIndex, final int pageSize,
			final IResponse response, int tagnums, int tag) {
		// Equal to the text of URL_CLASSIFY_LIST: type, page, limit and tagnums, followed by the
		// appended is_jp.
		String url = String
				.format("https://api.gamecenter.example/keyword/typeTagList_133?type=%s&page=%d&limit=%d&tagnums=%d",
						type, pageIndex, pageSize, tagnums);
		url += "&is_jp=" + isJp;
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						List<GameClassifyModel> list = null;
						List<GameClassifyModel> tab = null;
						if (!object.equals("wrong type!")) {
							JSONObject obj = JSONObject.parseObject(object);
							JSONArray array = obj
									.getJSONArray(CommandHelper.DATA);
							JSONArray tab_array = obj
									.getJSONArray("tab");
							list = JSON.parseArray(array.toString(),
									GameClassifyModel.class);
							// The tab array is required: a reply without it fails on toString and
							// is reported as WHAT_ERROR before anything is cached.
							tab = JSON.parseArray(
									tab_array.toString(),
									GameClassifyModel.class);
						}
						// 保存缓存数据
						saveObject((Serializable) list, "classify_game_" + pageIndex);
						// Both lists are cached per page, e.g. "classify_game_1" and
						// "classify_game_tab_1", and the offline branch needs both files.
						saveObject((Serializable) tab, "classify_game_tab_" + pageIndex);
						response.onBoardCast(RESULT_SUCCESS, list, tab);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					// Offline replies need both per-page files; if either is missing, the result
					// is WHAT_NETWORK_ERROR.
					List<GameClassifyModel> list = (List<GameClassifyModel>) readObject("classify_game_"
							+ pageIndex);
					List<GameClassifyModel> tab = (List<GameClassifyModel>) readObject("classify_game_tab_"
							+ pageIndex);
					if (list != null && tab != null) {
						response.onBoardCast(RESULT_SUCCESS, list, tab);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};

		ajaxCallback.timeout(30000);
		// With tag 0 and both cache files present, the cached page is broadcast immediately and
		// the request still goes out, so the listener receives RESULT_SUCCESS twice, first cached
		// and then fresh. Any other tag, or a cache miss, only sends the request.
		if (tag == 0) {
			List<GameClassifyModel> list = (List<GameClassifyModel>) readObject("classify_game_"
					+ pageIndex);
			List<GameClassifyModel> tab = (List<GameClassifyModel>) readObject("classify_game_tab_"
					+ pageIndex);
			if (list != null && tab != null) {
				response.onBoardCast(RESULT_SUCCESS, list, tab);
				aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
			} else {
				aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
			}
		} else {
			aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
		}
	}

	/**
	 * A variant without tagnums, tab or is_jp. It writes the same "classify_game_" plus page file
	 * as getClassifyList, so either method can replace the other's cached list.
	 */
	public static void getClassifyLists(AQuery aq, final String type,
			final int pageIndex, final int pageSize,
			final IResponse response) {
		String url = String.format(URL_CLASSIFY_LISTS, type, pageIndex,
				pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						List<GameClassifyModel> list = null;
						if (!object.equals("wrong type!")) {
							JSONObject obj = JSONObject.parseObject(object);
							JSONArray array = obj
									.getJSONArray(CommandHelper.DATA);
							list = JSON.parseArray(array.toString(),
									GameClassifyModel.class);
						}
						// 保存缓存数据
						saveObject((Serializable) list, "classify_game_" + pageIndex);
						response.onBoardCast(RESULT_SUCCESS, list);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<GameClassifyModel> list = (List<GameClassifyModel>) readObject("classify_game_"
							+ pageIndex);
					if (list != null) {
						response.onBoardCast(RESULT_SUCCESS, list);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};

		// A 5-second timeout, shorter than the 30 seconds that most calls use.
		ajaxCallback.timeout(5000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Games of one album, identified by type (sent as re_type) and icon. Live replies broadcast
	 * the list with the reply's icon; offline replies broadcast the cached list with the icon
	 * passed in. The cache name is taken from a slice of icon.
	 */
	public static void getSpecialDetail(AQuery aq, final String type,
			final String icon, final int pageIndex, final int pageSize,
			final IResponse response) {
		String url = String.format(URL_SPECIAL_DETAIL_LIST, type, pageIndex,
				pageSize, icon);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						List<GameModel> list = null;
						String icons = null;
						if (!object.equals("wrong type!")) {
							JSONObject obj = JSONObject.parseObject(object);
							// The live broadcast forwards the reply's own icon value, not the icon
							// argument.
							icons = obj.getString("icon");
							JSONArray array = obj.getJSONArray(CommandHelper.DATA);
							list = JSON.parseArray(array.toString(),
									GameModel.class);
						}
						// The ten characters from 15 to 5 before the end of icon form the cache
						// name. For example, icon "/images/album/topic_banner.png" (30 characters)
						// gives substring(15, 25) = "opic_banne", so page 1 is cached as
						// "opic_banne1". icon must be at least 15 characters long.
						String str = icon
								.substring(icon.length() - 15, icon.length() - 5);
						// 保存缓存数据
						saveObject((Serializable) list, str + pageIndex);
						response.onBoardCast(RESULT_SUCCESS, list, icons);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					// Same slice as the live branch, so both branches compute the same file name.
					String str = icon
							.substring(icon.length() - 15, icon.length() - 5);
					List<GameModel> list = (List<GameModel>) readObject(str
							+ pageIndex);
					if (list != null) {
						response.onBoardCast(RESULT_SUCCESS, list, icon);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * 获取游戏搜索提示
	 * 
	 * @param aq
	 * @param response
	 */
	public static void getTagShowList(final AQuery aq,
			final IResponse response, int num, int header, String type) {
		// Search hints: data.dataList must be a flat string array. The reply carries
		// RESULT_SUCCESS, URL_KEYWORD_TAG_SHOW and the list, and nothing is cached.
		String url = String.format(URL_KEYWORD_TAG_SHOW, num, header, type);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONArray array = obj.getJSONObject(CommandHelper.DATA)
								.getJSONArray(DATA_LIST);
						List<String> list = JSON.parseArray(array.toString(),
								String.class);
						response.onBoardCast(RESULT_SUCCESS, URL_KEYWORD_TAG_SHOW, list);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}
	/**
	 * 游戏搜索提示
	 * @param aq
	 * @param response
	 * @param num
	 * @param header
	 * @param type
	 * @param context 
	 */
	public static void getTagShowLists(final AQuery aq,
			final IResponse response, int num, int header, String type, Context context) {
		// Here data.dataList is an object holding two string arrays, header and other, unlike the
		// flat array that getTagShowList expects from the same URL.
		String url = String.format(URL_KEYWORD_TAG_SHOW, num, header, type);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject array = obj.getJSONObject(CommandHelper.DATA)
								.getJSONObject(DATA_LIST);
						JSONArray headerJson = array
								.getJSONArray("header");
						JSONArray otherJson = array
								.getJSONArray("other");
						// header and other must both be present; if either is missing, toString
						// fails and the reply is reported as WHAT_ERROR.
						List<String> headerList = JSON.parseArray(
								headerJson.toString(), String.class);
						List<String> otherList = JSON.parseArray(
								otherJson.toString(), String.class);
						
						// Only a non-empty header list is cached, under a file named by the type
						// string itself. other is never cached, so offline replies carry null in
						// its place.
						if (headerList != null && headerList.size() > 0)
							saveObject((Serializable) headerList, type);
						response.onBoardCast(RESULT_SUCCESS, URL_KEYWORD_TAG_SHOW, headerList, otherList, type);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<String> headerList = (List<String>) readObject(type);
					if (headerList != null && headerList.size() > 0) {
						List<String> headerLists = (List<String>) readObject(type);
						response.onBoardCast(RESULT_SUCCESS, URL_KEYWORD_TAG_SHOW, headerLists,
								null, type);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		// Before sending, the default HttpsURLConnection factory is replaced and AQuery's static
		// SSL socket factory is set from the server.pem keystore. Both settings are global and
		// affect every later request, and any failure is only printed, so the request goes out
		// either way.
		try {
			initTrustSSL();
			AjaxCallback.setSSF(new MySSLSocketFactory(getkey(context)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		aqueryAjax(aq, url, ajaxCallback);
	}
	
	

	/**
	 * 保存用户选择的首页栏目，返回还可以添加的栏目
	 * 
	 * 回调：1, URL_SAVE_TAG_SHOW, 可添加的栏目, null, "main_tags"
	 */
	public static void SaveMainTag(final AQuery aq, final IResponse response,
			Context context, List<ChannelItem> userChannelList) {
		// Posts the user's chosen columns, with the device id in the URL. The reply's
		// data.dataList is broadcast as a TagModel list, followed by null and the literal
		// "main_tags".
		final String url = String.format(URL_SAVE_TAG_SHOW,
				CommonUtil.getUUID());
		Map<String, Object> map = new HashMap<String, Object>();
		// The whole channel list is one JSON string field under DATA.
		map.put(DATA, JSONArray.toJSONString(userChannelList));
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						List<TagModel> list = parseList(dataObj, DATA_LIST,
								TagModel.class);
						response.onBoardCast(RESULT_SUCCESS, URL_SAVE_TAG_SHOW,
								list, null, "main_tags");
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, map, url, ajaxCallback);
	}

	/**
	 * 下载统计
	 * 
	 * @param aq
	 * @param deviceId
	 * @param urls
	 * @param type
	 * @param mid
	 * @param versionName
	 * @param versionCode
	 */
	public static void downloadCount(AQuery aq, String deviceId, String urls,
			String type, int mid, String versionName, String versionCode) {

		// A fire-and-forget download log: the callback ignores the reply, and the form is posted
		// to URL_LOG_APP_DOWNLOAD through the signed encoded form.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {

			}
		};
		// 5000 ms, so the log call gives up after 5 seconds.
		ajaxCallback.timeout(5 * 1000);
		Map<String, Object> params = new HashMap<>();
		params.put("device_id", deviceId);
		params.put("url", urls);
		params.put("type", type);
		params.put("app_version_name", versionName);
		params.put("app_version_code", versionCode);
		params.put("mid", mid);
		// Client time in epoch milliseconds, taken when the form is built.
		params.put("created_time", System.currentTimeMillis());
		aqueryAjaxPhoneInfo(aq, params, URL_LOG_APP_DOWNLOAD, ajaxCallback);
	}

	/**
	 * 游戏下载统计
	 * 
	 * @param deviceId
	 * @param urls
	 * @param type
	 * @param versionName
	 * @param momo_versionCode
	 * @param from
	 * @param channel
	 * @param game_id
	 */
	public static void downloadGame(AQuery aq, String deviceId, String game_id,
			String urls, String versionName, int momo_versionCode, int type,
			String channel, String from) {
		// A fire-and-forget game download log with a 30-second timeout and stored cookies
		// attached; the reply is ignored.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {

			}
		};
		ajaxCallback.timeout(30 * 1000);
		CommandHelper.setCookie(ajaxCallback);
		Map<String, Object> params = new HashMap<>();
		params.put("device_id", deviceId);
		params.put("res_subject_id", game_id);
		params.put("url", urls);
		// The int type parameter is sent under the name iscps.
		params.put("iscps", type);
		params.put("app_version_name", versionName);
		params.put("momo_version_code", momo_versionCode);
		params.put("channel", channel);
		params.put("from", from);
		System.out.println("url===" + URL_LOG_GAME_DOWNLOAD);
		Log.e("commf", "device_id:" + params.get("device_id")
				+ ";res_subject_id:" + params.get("res_subject_id") + ";url:"
				+ params.get("url") + ";type:" + params.get("type")
				+ ";app_version_name:" + params.get("app_version_name")
				+ ";momo_version_code:" + params.get("momo_version_code")
				+ ";channel:" + params.get("channel") + ";from:"
				+ params.get("from") + ";");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, params, URL_LOG_GAME_DOWNLOAD, ajaxCallback);
	}

	/**
	 * 游戏反馈
	 * 
	 * @param aq
	 * @param response
	 * @param id
	 * @param deviceId
	 * @param versionName
	 * @param versionCode
	 * @param description
	 */
	public static void sendFeedBack(AQuery aq, final IResponse response,
			String id, String deviceId, String urls, String type,
			String versionName, String versionCode, String description) {
		// Always broadcasts RESULT_SUCCESS, the reply's msg and URL_LOG_GAME_FEEDBACK. When the
		// body is null, msg is null, so callers tell failure apart by msg, not by the code.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// 回复是 {"status":1,"msg":"done"}，调用者比较的是其中的 msg
				String msg = object == null ? null : JSONObject.parseObject(object).getString(MSG);
				response.onBoardCast(RESULT_SUCCESS, msg, URL_LOG_GAME_FEEDBACK);
			}
		};
		ajaxCallback.timeout(5 * 1000);
		Map<String, Object> params = new HashMap<>();
		params.put("deviceId", deviceId);
		params.put("type", type);
		params.put("id", id);
		params.put("url", urls);
		params.put("versionName", versionName);
		params.put("versionCode", versionCode);
		params.put("description", description);
		aqueryAjaxPhoneInfo(aq, params, URL_LOG_GAME_FEEDBACK, ajaxCallback);
	}

	/**
	 * 游戏反馈列表
	 * 
	 * @param aq
	 * @param response
	 * @param pageIndex
	 * @param pageSize
	 */
	public static void getFeedBack(final AQuery aq,
			final IResponse response, int pageIndex, int pageSize) {
		// A paged feedback list whose reply data is a top-level array, broadcast as
		// RESULT_SUCCESS, list, URL_GET_GAME_FEEDBACK; nothing is cached.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONArray array = obj.getJSONArray(CommandHelper.DATA);
						List<FeedbackModel> list = JSON.parseArray(
								array.toString(), FeedbackModel.class);
						response.onBoardCast(RESULT_SUCCESS, list, URL_GET_GAME_FEEDBACK);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		String url = String.format(URL_GET_GAME_FEEDBACK, pageIndex, pageSize);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * 获取资讯列表
	 * 
	 * @param aq
	 * @param response
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 */
	public static void getInformationList(final AQuery aq,
			final IResponse response, final String type, final int pageIndex,
			final int pageSize) {
		// Type "wiki" selects PhotoEnjoyModel, and any other type selects InformationModel. Live
		// replies cache only page 1 and broadcast RESULT_SUCCESS, URL_INFORMATION_LIST, list,
		// adverts, pageIndex, pageSize, null, labels; offline replies put 0 in place of that null.
		String url = String.format(URL_INFORMATION_LIST, type, pageSize,
				pageIndex);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// These defaults reach the listener whenever a branch does not fill them; for
				// example, offline wiki replies carry null adverts and labels.
				List<PhotoEnjoyModel> photoEnjoy = null;
				List<InformationModel> information = null;
				List<AdvertModel> advertList = null;
				List<LabelModel> infoshowList=null;
				int pageSize = 0;
				int pageIndex = 0;
				if (object != null) {

					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						JSONArray dataList = dataObj
								.getJSONArray(CommandHelper.DATA_LIST);
						// The server's page values shadow the parameters and are what the cache
						// and the broadcast use; a reply without them becomes WHAT_ERROR.
						pageSize = dataObj.getInteger(CommandHelper.PAGE_SIZE);
						pageIndex = dataObj
								.getInteger(CommandHelper.PAGE_INDEX);
						if ("wiki".equals(type)) {
							photoEnjoy = JSON.parseArray(dataList.toString(),
									PhotoEnjoyModel.class);
							// Only a non-empty first page replaces the cache, with the server's
							// page values saved beside it, so loading page 3 keeps page 1 for
							// offline use.
							if (photoEnjoy != null && photoEnjoy.size() > 0 && pageIndex == 1) {
								saveObject((Serializable) photoEnjoy,
										"information_" + type);
								saveObject(pageSize, PHOTOENJOY_LIST_PAGESIZE);
								saveObject(pageIndex, PHOTOENJOY_LIST_PAGEINDEX);
							}
						} else {
							information = JSON.parseArray(dataList.toString(),
									InformationModel.class);
							if (information != null && information.size() > 0 && pageIndex == 1) {
								saveObject((Serializable) information,
										"information_" + type);
								// All non-wiki types share one pair of page files, so the offline
								// reply for one type can carry page values saved for another.
								saveObject(pageSize, INFORMATION_LIST_PAGESIZE);
								saveObject(pageIndex, INFORMATION_LIST_PAGEINDEX);
							}
						}
						// When showList is present, tagshowList is required as well; a reply with
						// the first but not the second fails and is reported as WHAT_ERROR. Both
						// are cached on every page that has them, not only page 1.
						JSONArray informationShow = dataObj
								.getJSONArray("showList");
						 //判断广告列表是否为空
						if(informationShow!=null){
							advertList = JSON.parseArray(
									informationShow.toString(), AdvertModel.class);
							saveObject((Serializable) advertList,
									CommandHelper.INFORMATION_ADVERT_KEY);
							JSONArray tagshowList = dataObj
									.getJSONArray("tagshowList");
							infoshowList = JSON.parseArray(
									tagshowList.toString(), LabelModel.class);
							saveObject((Serializable) infoshowList,
									CommandHelper.INFORMATION_ADVERT_KEY+"tagshowList");
						}
						// Only one of the two lists was parsed, so at most one broadcast fires,
						// and none fires if the parse produced null.
						if (photoEnjoy != null)
							response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_LIST,
									photoEnjoy, advertList, pageIndex,
									pageSize, null,infoshowList);
						if (information != null)
							response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_LIST,
									information, advertList, pageIndex,
									pageSize, null,infoshowList);
					} catch (Exception e) {
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					// Offline wiki replies never load adverts or labels, and they pass null for
					// both.
					if ("wiki".equals(type)) {
						List<PhotoEnjoyModel> list = (List<PhotoEnjoyModel>) readObject("information_"
								+ type);
						if (list != null && list.size() > 0) {
							pageSize = (Integer) readObject(PHOTOENJOY_LIST_PAGESIZE);
							pageIndex = (Integer) readObject(PHOTOENJOY_LIST_PAGEINDEX);
							response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_LIST, list,
									advertList, pageIndex, pageSize, 0,infoshowList);
						} else {
							response.onBoardCast(WHAT_NETWORK_ERROR);
						}
					} else {
						List<InformationModel> list = (List<InformationModel>) readObject("information_"
								+ type);
						// Only the "all" type restores cached adverts and labels; other types send
						// them as null.
						if ("all".equals(type)) {
							advertList = (List<AdvertModel>) readObject(INFORMATION_ADVERT_KEY);
							infoshowList = (List<LabelModel>) readObject(INFORMATION_ADVERT_KEY+"tagshowList");
						}
						if (list != null && list.size() > 0) {
							pageSize = (Integer) readObject(INFORMATION_LIST_PAGESIZE);
							pageIndex = (Integer) readObject(INFORMATION_LIST_PAGEINDEX);
							response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_LIST, list,
									advertList, pageIndex, pageSize, 0,infoshowList);
						} else {
							response.onBoardCast(WHAT_NETWORK_ERROR);
						}
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * Loads one page of an article. A reply whose cmd is missing or "0" means no content: page 1
	 * reports WHAT_NO_DATA, and later pages broadcast nothing. Pages are cached as id + "post" +
	 * page, e.g. "88post2".
	 */
	public static void getInforDetail(final AQuery aq,
			final IResponse response, final String id, final String type,
			final int pageIndex) {
		String url = String.format(URL_INFORMATION_DETAIL, id, type, pageIndex);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String cmd = obj.getString("cmd");
						if (cmd == null || cmd.equals("0")) {
							if (pageIndex == 1)
								response.onBoardCast(WHAT_NO_DATA, URL_INFORMATION_DETAIL);
						} else {
							JSONObject dataObj = obj
									.getJSONObject("article");
							InformationDetailModel model = JSON.parseObject(
									dataObj.toString(),
									InformationDetailModel.class);
							saveObject(model, id + "post" + pageIndex);
							response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_DETAIL,
									model, pageIndex);
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (pageIndex == 1)
							response.onBoardCast(WHAT_NO_DATA, URL_INFORMATION_DETAIL);
					}
				} else {
					// Offline, each page is looked up by the same name; a miss on page 1 reports
					// WHAT_NO_DATA, and a miss on a later page is silent.
					InformationDetailModel model = (InformationDetailModel) readObject(id
							+ "post" + pageIndex);
					if (model != null)
						response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_DETAIL,
								model, pageIndex);
					else {
						if (pageIndex == 1)
							response.onBoardCast(WHAT_NO_DATA, URL_INFORMATION_DETAIL);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 获取攻略广告
	 * 
	 * @param aq
	 * @param response
	 * @param type
	 */
	public static void getInforAdvert(final AQuery aq,
			final IResponse response, final String type) {
		// The whole top-level reply object is mapped onto AdvertModel, with a 5-second timeout.
		String url = String.format(URL_INFORMATION_ADVERT, type);
		System.out.println(url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						AdvertModel advert = JSON.parseObject(obj.toString(),
								AdvertModel.class);
						response.onBoardCast(RESULT_SUCCESS, URL_INFORMATION_ADVERT,
								advert);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(5000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 游戏与游戏攻略,信息的关联
	 * 
	 * @param aq
	 * @param response
	 */
	public static void getNewsAppInfo(final AQuery aq,
			final IResponse response, final String gameId) {
		// Links a game to its articles: data is mapped onto NewsAppModel and broadcast with
		// URL_INFORMATION_GAME. A null body or a parse error broadcasts nothing.
		String url = String.format(URL_INFORMATION_GAME, gameId);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject array = obj
								.getJSONObject(DATA);
						NewsAppModel gameList=JSON.parseObject(array.toString(),
								NewsAppModel.class);

						response.onBoardCast(RESULT_SUCCESS,URL_INFORMATION_GAME, gameList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}
	
	/**
	 * 漫画列表
	 * 
	 * 回调：1, URL_CARTOON_LIST, 分页的列表, 推荐列表
	 */
	public static void getCartoon(final AQuery aq, final IResponse response,
			final int pageIndex, final int pageSize) {
		// Cartoons plus a separate recommended showList. Both come through parseList, so absent
		// arrays become empty lists; nothing is cached.
		String url = String.format(URL_CARTOON_LIST, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						List<CartoonModel> list = parseList(dataObj, DATA_LIST,
								CartoonModel.class);
						List<CartoonModel> showList = parseList(dataObj,
								"showList", CartoonModel.class);
						response.onBoardCast(RESULT_SUCCESS, URL_CARTOON_LIST,
								list, showList);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 游戏wiki列表；没有网络时回调 3 并带上缓存的第一页
	 */
	public static void getWikiList(final AQuery aq, final IResponse response,
			final int pageIndex, final int pageSize) {
		// Page 1 is cached under WIKI_LIST_KEY, and an empty later page returns WHAT_ERROR before
		// any save.
		String url = String.format(URL_WIKIS_LIST, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						List<WikiModel> list = parseList(dataObj, DATA_LIST,
								WikiModel.class);
						// pageIndex here is the requested page, because this reply is not read for
						// paging fields.
						if (list.size() == 0 && pageIndex > 1) {
							response.onBoardCast(WHAT_ERROR);
							return;
						}
						if (pageIndex == 1) {
							saveObject((Serializable) list, WIKI_LIST_KEY);
						}
						response.onBoardCast(RESULT_SUCCESS, list);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					// Offline replies use the error code but still carry the cached first page,
					// which is null when none was saved.
					response.onBoardCast(WHAT_NETWORK_ERROR,
							readObject(WIKI_LIST_KEY));
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 壁纸专题列表，第一页附带顶部展示图；没有网络时用缓存
	 * 
	 * 回调：1, 专题列表, pageIndex, pageSize, 展示图, 缓存标志(缓存时为0)
	 */
	public static void getWallpaperList(final AQuery aq,
			final IResponse response, final int pageIndex, final int pageSize) {
		String url = String.format(URL_WALLPAPER_LIST, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						// showList maps onto WallpaperShowModel here, not onto AdvertModel as in
						// getWallpaperNewList.
						List<WallpaperSpecialModel> list = parseList(dataObj,
								DATA_LIST, WallpaperSpecialModel.class);
						List<WallpaperShowModel> showList = parseList(dataObj,
								"showList", WallpaperShowModel.class);
						// An empty page after the first ends paging as WHAT_ERROR. An empty first
						// page succeeds and also overwrites the cache with empty lists.
						if (list.size() == 0 && pageIndex > 1) {
							response.onBoardCast(WHAT_ERROR);
							return;
						}
						// Only page 1 is cached, together with its showList.
						if (pageIndex == 1) {
							saveObject((Serializable) list, "wallpaper_list");
							saveObject((Serializable) showList,
									WALLPAGER_ADVERT_KEY);
						}
						response.onBoardCast(RESULT_SUCCESS, list, pageIndex,
								pageSize, showList, null);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<WallpaperSpecialModel> list = (List<WallpaperSpecialModel>) readObject("wallpaper_list");
					if (list != null && list.size() > 0) {
						List<WallpaperShowModel> showList = (List<WallpaperShowModel>) readObject(WALLPAGER_ADVERT_KEY);
						// Offline replies always report page 1, since only page 1 is cached, and
						// put 0 in the last position where live replies put null.
						response.onBoardCast(RESULT_SUCCESS, list, 1, pageSize,
								showList, 0);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 某一类（如"最新"）的壁纸专题列表，附带广告；没有网络时用缓存
	 * 
	 * 回调：1, 专题列表, 广告, pageIndex, type, 缓存标志(缓存时为0)
	 */
	public static void getWallpaperNewList(final AQuery aq,
			final IResponse response, final int pageIndex, final int pageSize,
			final String type) {
		String url = String.format(URL_NEWWALLPAPER_LIST, pageIndex, pageSize,
				type);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						List<WallpaperSpecialModel> list = parseList(dataObj,
								DATA_LIST, WallpaperSpecialModel.class);
						List<AdvertModel> advertList = parseList(dataObj,
								"showList", AdvertModel.class);
						if (list.size() == 0 && pageIndex > 1) {
							response.onBoardCast(WHAT_ERROR);
							return;
						}
						// Cached per type; for example, type "hot" writes "id_wallpager_newhot"
						// and "id_wallpager_newhot_advert".
						if (pageIndex == 1) {
							saveObject((Serializable) list, WALLPAGER_NEW_KEY
									+ type);
							saveObject((Serializable) advertList,
									WALLPAGER_NEW_KEY + type + "_advert");
						}
						response.onBoardCast(RESULT_SUCCESS, list, advertList,
								pageIndex, type, null);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<WallpaperSpecialModel> list = (List<WallpaperSpecialModel>) readObject(WALLPAGER_NEW_KEY
							+ type);
					if (list != null && list.size() > 0) {
						List<AdvertModel> advertList = (List<AdvertModel>) readObject(WALLPAGER_NEW_KEY
								+ type + "_advert");
						response.onBoardCast(RESULT_SUCCESS, list, advertList,
								1, type, 0);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		// Sent through the signed encoded form without the lang suffix, unlike getWallpaperList.
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * 壁纸专题详情（专题信息和其中的壁纸，分页）；第一页按 id 缓存
	 * 
	 * 回调：1, WallpaperDetailModel, pageIndex；第一页以后没有数据时为 2
	 */
	public static void getWallpaperDetail(final AQuery aq,
			final IResponse response, final int pageIndex, final int pageSize,
			final String id) {
		String url = String.format(URL_WALLPAPER_DETAIL, id, pageIndex,
				pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						WallpaperDetailModel model = JSON.parseObject(
								dataObj.toString(), WallpaperDetailModel.class);
						// The detail model carries its own dataList; an empty or missing one on a
						// later page ends paging as WHAT_ERROR.
						List<WallpaperModel> dataList = model.getDataList();
						if ((dataList == null || dataList.size() == 0)
								&& pageIndex > 1) {
							response.onBoardCast(WHAT_ERROR);
							return;
						}
						if (pageIndex == 1) {
							// Only page 1 is cached, per album id, e.g. "wallpaper_detail_15".
							saveObject(model, "wallpaper_detail_" + id);
						}
						response.onBoardCast(RESULT_SUCCESS, model, pageIndex);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					WallpaperDetailModel model = null;
					// Later pages have no cache, so going offline while paging reports
					// WHAT_NETWORK_ERROR.
					if (pageIndex == 1) {
						model = (WallpaperDetailModel) readObject("wallpaper_detail_"
								+ id);
					}
					if (model != null) {
						response.onBoardCast(RESULT_SUCCESS, model, pageIndex);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 某个游戏的壁纸
	 * 
	 * 回调：1, 壁纸列表；第一页以后没有数据时为 2
	 */
	public static void getGameWallpaperList(final AQuery aq,
			final IResponse response, final int pageIndex, final int pageSize,
			final String gameId) {
		// The game id lands after pageSize through the template's '/id/%s'; for example, page 1,
		// size 20 and id "9" give ...pageIndex=1&pageSize=20/id/9. aqueryAjax then appends lang
		// and device_id. Nothing is cached.
		String url = String.format(URL_GAME_BGP_LIST, pageIndex, pageSize,
				gameId);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						List<WallpaperModel> list = parseList(dataObj, DATA_LIST,
								WallpaperModel.class);
						if (list.size() == 0 && pageIndex > 1) {
							response.onBoardCast(WHAT_ERROR);
						} else {
							response.onBoardCast(RESULT_SUCCESS, list);
						}
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 某一类铃声专辑；没有网络时用缓存
	 * 
	 * 回调：1, 专辑列表, pageIndex, pageSize, type, 缓存标志(缓存时为0)
	 */
	public static void getRingList(final AQuery aq, final IResponse response,
			final String type, final int pageIndex, final int pageSize) {
		String url = String.format(URL_RING_LIST, type, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						List<RingAlbumModel> list = parseList(dataObj, DATA_LIST,
								RingAlbumModel.class);
						if (list.size() == 0 && pageIndex > 1) {
							response.onBoardCast(WHAT_ERROR);
							return;
						}
						// Page 1 is cached as "ring_" plus the type; offline replies report page 1
						// and end with 0.
						if (pageIndex == 1) {
							saveObject((Serializable) list, "ring_" + type);
						}
						response.onBoardCast(RESULT_SUCCESS, list, pageIndex,
								pageSize, type, null);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<RingAlbumModel> list = (List<RingAlbumModel>) readObject("ring_"
							+ type);
					if (list != null && list.size() > 0) {
						response.onBoardCast(RESULT_SUCCESS, list, 1, pageSize,
								type, 0);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		// Sent through the signed encoded form without the lang suffix.
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * 热门铃声专辑，附带广告；rand 为 1 时换一批。没有网络时用缓存
	 * 
	 * 回调：1, 专辑列表, pageIndex, pageSize, 广告, 缓存标志(缓存时为0)
	 */
	public static void getRingHotList(final AQuery aq,
			final IResponse response, final int pageIndex, final int pageSize,
			final int rand) {
		String url = String.format(URL_RINGHOT_LIST, pageIndex, pageSize);
		// rand is appended unconditionally, so rand=0 is sent as well.
		url += "&rand=" + rand;
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						List<RingAlbumModel> list = parseList(dataObj, DATA_LIST,
								RingAlbumModel.class);
						List<AdvertModel> advertList = parseList(dataObj,
								"showList", AdvertModel.class);
						if (list.size() == 0 && pageIndex > 1) {
							response.onBoardCast(WHAT_ERROR);
							return;
						}
						// Only page 1 is cached, with the list and the adverts written together.
						if (pageIndex == 1) {
							saveObject((Serializable) list, RING_HOT_KEY);
							saveObject((Serializable) advertList, RING_ADVERT_KEY);
						}
						response.onBoardCast(RESULT_SUCCESS, list, pageIndex,
								pageSize, advertList, null);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<RingAlbumModel> list = (List<RingAlbumModel>) readObject(RING_HOT_KEY);
					if (list != null && list.size() > 0) {
						List<AdvertModel> advertList = (List<AdvertModel>) readObject(RING_ADVERT_KEY);
						// A missing advert cache is replaced by an empty list, so offline replies
						// never carry null adverts.
						if (advertList == null) {
							advertList = new ArrayList<AdvertModel>();
						}
						response.onBoardCast(RESULT_SUCCESS, list, 1, pageSize,
								advertList, 0);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 铃声专辑详情（专辑信息、其中的铃声、标签和热门专辑）；按 id 缓存
	 * 
	 * 回调：1, RingAlbumModel
	 */
	public static void getRingDetail(final AQuery aq, final IResponse response,
			final String id, final int pageIndex, final int pageSize) {
		String url = String.format(URL_RING_DETAIL, id, pageIndex, pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						RingAlbumModel model = JSON.parseObject(
								dataObj.toString(), RingAlbumModel.class);
						// Every page overwrites the single file for this album id, so the offline
						// reply is the last page fetched for that id.
						saveObject(model, "ring_detail_" + id);
						response.onBoardCast(RESULT_SUCCESS, model);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					RingAlbumModel model = (RingAlbumModel) readObject("ring_detail_"
							+ id);
					if (model != null) {
						response.onBoardCast(RESULT_SUCCESS, model);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 更新桌面快捷
	 * 
	 * @param aq
	 * @param response
	 * @param context
	 * @param isAll
	 *            (为true时优先使用缓存)
	 */
	public static void getGameDesktop(final AQuery aq,
			final IResponse response, Context context, boolean isAll) {
		// Throttle: if the last non-empty fetch was less than 20 seconds ago, the method returns
		// without any broadcast. For example, a stamp of 1 000 000 ms with the clock at 1 015 000
		// ms gives 15 s, so nothing happens; at 1 021 000 ms it proceeds. Because of Math.abs, a
		// stamp up to 20 seconds ahead of the clock also suppresses the call.
		if (readObject("time_cheack_updata") != null) {
			long saveTime = (Long) readObject("time_cheack_updata");
			long currentTime = System.currentTimeMillis();
			if (Math.abs((currentTime - saveTime) / 1000) < 20)
				return;
		}

		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONArray dataArray = obj
								.getJSONObject(DATA).getJSONArray(
										DATA_LIST);
						List<GameModel> gameList = JSON.parseArray(
								dataArray.toString(), GameModel.class);

						if (gameList != null && gameList.size() > 0) {
							saveObject((Serializable) gameList,
									SHORTCUTS_GAME_LIST_KEY);
							// The stamp is written only together with a non-empty list, so empty
							// replies leave the throttle open.
							saveObject(System.currentTimeMillis(),
									"time_cheack_updata");
						}
						response.onBoardCast(RESULT_SUCCESS,URL_GAME_DESKTOP, gameList);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					// Offline replies need a non-empty cached list.
					List<GameModel> gameList = (List<GameModel>) readObject(SHORTCUTS_GAME_LIST_KEY);
					if (gameList != null && gameList.size() > 0) {

						response.onBoardCast(RESULT_SUCCESS,URL_GAME_DESKTOP, gameList);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				}
			}
		};
		ajaxCallback.timeout(30000);
		List<InstalledAppInfo> appList = AppManager
				.getInstalledAppList(context);
		Map<String, Object> params = new HashMap<>();
		// Each installed package name is posted as both the key and the value of one form field.
		for (InstalledAppInfo i : appList) {
			params.put(i.getPackageName(), i.getPackageName());
		}
		// With isAll and a cached list, the method answers from the cache at once and sends no
		// request. Otherwise the request always goes out, even when a cache exists.
		if (isAll) {
			List<GameModel> gameList = (List<GameModel>) readObject(SHORTCUTS_GAME_LIST_KEY);

			if (gameList != null) {
				response.onBoardCast(RESULT_SUCCESS, URL_GAME_DESKTOP, gameList);
			} else
				aqueryAjaxPhoneInfo(aq, params, URL_GAME_DESKTOP, ajaxCallback);
		} else {
			aqueryAjaxPhoneInfo(aq, params, URL_GAME_DESKTOP, ajaxCallback);

		}
	}

	/**
	 * 搜索
	 * 
	 * @param aq
	 * @param response
	 * @param key
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 */
	public static void getSearchAll(final AQuery aq,
			final IResponse response, String key, String type, final int pageIndex,
			final int pageSize) {
		// pageSize precedes pageIndex in this template.
		String url = String.format(URL_GETSEARCHALL, key, type, pageSize,
				pageIndex);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// Uses org.json rather than fastjson and forwards the whole JSONObject
						// unparsed, so only a body that is not valid JSON gives WHAT_ERROR. The
						// timeout is 8 seconds.
						org.json.JSONObject obj = new org.json.JSONObject(
								object);
						response.onBoardCast(RESULT_SUCCESS, URL_GETSEARCHALL, obj);
					} catch (JSONException e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(8000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Same shape as getSearchAll, but sent through aqueryAjax with a 30-second timeout, and a
	 * parse failure is reported as WHAT_NETWORK_ERROR instead of WHAT_ERROR.
	 */
	public static void getSearchGame(final AQuery aq,
			final IResponse response, String key, String type,
			final int pageIndex, final int pageSize) {
		String url = String.format(URL_SEARCH_GAME, key, type, pageSize,
				pageIndex);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						org.json.JSONObject obj = new org.json.JSONObject(
								object);
						response.onBoardCast(RESULT_SUCCESS, URL_SEARCH_GAME, obj);
					} catch (JSONException e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 提示
	 * 
	 * @param aq
	 * @param response
	 */
	public static void getTip(final AQuery aq, final IResponse response) {
		// num is always 6. The reply's data.dataList.game string array is cached as "tip_game" and
		// replayed offline when non-empty.
		String url = String.format(URL_GETTIP, 6);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object)
								.getJSONObject(DATA);
						JSONArray array = obj
								.getJSONObject(DATA_LIST).getJSONArray("game");
						ArrayList<String> gameList = (ArrayList<String>) JSON
								.parseArray(array.toString(), String.class);

						// Overwritten on every successful reply, even with an empty list; the
						// offline replay requires it to be non-empty.
						saveObject(gameList, "tip_game");
						response.onBoardCast(RESULT_SUCCESS, URL_GETTIP, gameList);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					ArrayList<String> gameList = (ArrayList<String>) readObject("tip_game");
					if (gameList != null && gameList.size() > 0)
						response.onBoardCast(RESULT_SUCCESS, URL_GETTIP, gameList);
					else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}

				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 友盟Alias
	 * 
	 * @param context
	 * @param uId
	 */
	public static void setAlias(Context context, String uId) {
		// The push agent is created once and reused by outAlias. The alias is registered twice
		// under the same type, as a normal alias and as an exclusive one, and failures are only
		// printed.
		try {
			if (mPushAgent == null)
				mPushAgent = PushAgent.getInstance(context);
			mPushAgent.setAlias(uId, ALIAS_STR);
			mPushAgent.setExclusiveAlias(uId, ALIAS_STR);
		} catch (k.e e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出Alias
	 * 
	 * @param context
	 * @param uId
	 */
	public static void outAlias(Context context, String uId) {
		// Removes the alias under the same ALIAS_STR type that setAlias used, so both methods must
		// keep the same type string.
		try {
			if (mPushAgent == null)
				mPushAgent = PushAgent.getInstance(context);
			mPushAgent.deleteAlias(uId, ALIAS_STR);
		} catch (k.e e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 找回密码
	 * 
	 * @param aq
	 * @param response
	 * @param password
	 * @param mobile
	 * @param mobileCode
	 */
	public static void setPassword(AQuery aq, final IResponse response,
			String password, String mobile, String mobileCode) {
		// Resets the password using the phone number and code, with a 5-second timeout. The reply
		// is broadcast as RESULT_SUCCESS, URL_SET_PASSWORD, msg, status.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object)
								.getJSONObject(DATA);
						JSONObject dataArray = obj
								.getJSONObject(DATA_LIST);

						// msg and status are read from data.dataList here rather than from the top
						// level, unlike most account replies.
						String resultMsg = dataArray
								.getString(MSG);
						int resultStatus = dataArray
								.getInteger(STATUS);

						response.onBoardCast(RESULT_SUCCESS, URL_SET_PASSWORD,
								resultMsg, resultStatus);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		// This fixed Referer and browser User-Agent pair is attached to most of the cookie-bearing
		// calls in this class.
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		// Replays the cookies last stored by a code, login or register reply.
		setCookie(ajaxCallback);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("password", password);
		params.put("phone", mobile);
		params.put("mobileCode", mobileCode);
		ajaxCallback.timeout(5000);
		aqueryAjaxPhoneInfo(aq, params, URL_SET_PASSWORD, ajaxCallback);
	}

	/**
	 * 忘记密码的验证码
	 * 
	 * @param aq
	 * @param response
	 * @param phoneNumber
	 */
	public static void getForgotSMSCode(AQuery aq, final IResponse response,
			String phoneNumber) {
		// Requests a recovery code and replaces the stored cookie set with this reply's cookies,
		// then broadcasts RESULT_SUCCESS, URL_SEND_CODE2, msg, status. No Referer or User-Agent
		// header is added here.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						// 获取cookies并保存
						Set<String> cookies = new HashSet<String>();
						// status.getCookies supplies the response cookies, and each one is stored
						// as "name,value".
						List<Cookie> cookieList = status.getCookies();

						for (int i = 0; i < cookieList.size(); i++) {
							String temp = cookieList.get(i).getName() + ","
									+ cookieList.get(i).getValue();
							cookies.add(temp);

						}
						// The stored set is replaced, not merged, so cookies from earlier replies
						// are dropped; setCookie later splits each entry at its first comma.
						PreferencesUtil.setCookies(cookies);

						response.onBoardCast(RESULT_SUCCESS, URL_SEND_CODE2, resultMsg,
								resultStatus);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {

					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(5000);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phoneNumber);
		aqueryAjaxPhoneInfo(aq, map, URL_SEND_CODE2, ajaxCallback);
	}

	/**
	 * 账号登陆
	 * 
	 * @param aq
	 * @param username
	 * @param password
	 */
	public static void login(AQuery aq, String username, String password) {
		// 登录获取用户信息
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			// Silent password login: any parsable body is mapped onto the global
			// ITMOAppliaction.userModel, and its cookies are stored. Nothing is broadcast, and
			// errors are only printed.
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				try {
					if (object != null) {
						JSONObject obj = JSONObject.parseObject(object);
						// The whole reply object, including status and msg, is mapped onto
						// UserModel.
						ITMOAppliaction.userModel = JSON.parseObject(
								obj.toString(), UserModel.class);

						// 获取cookies并保存
						Set<String> cookies = new HashSet<String>();
						List<Cookie> cookieList = status.getCookies();

						for (int i = 0; i < cookieList.size(); i++) {
							String temp = cookieList.get(i).getName() + ","
									+ cookieList.get(i).getValue();

							cookies.add(temp);

						}
						PreferencesUtil.setCookies(cookies);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);

		ajaxCallback.timeout(30000);
		// The form is posted to URL_LOGIN with ?device_id appended.
		String url = getDeviceId(URL_LOGIN);
		aqueryAjaxPhoneInfo(aq, params, url, ajaxCallback);
	}

	/**
	 * Same request as the silent login, but the outcome is broadcast as RESULT_SUCCESS, msg,
	 * status, the global user model and URL_LOGIN. The global model is assigned from every
	 * parsable reply, and the caller reads status to judge success.
	 */
	public static void login(AQuery aq, final Context context, final IResponse response,
			String username, String password) {
		// 登录获取用户信息
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);

						String resultMsg = obj.getString(MSG);
						// A reply without status fails unboxing and becomes WHAT_ERROR before the
						// user model or the cookies change.
						int resultStatus = obj.getInteger(STATUS);

						ITMOAppliaction.userModel = JSON.parseObject(
								obj.toString(), UserModel.class);

						// 获取cookies并保存
						Set<String> cookies = new HashSet<String>();
						List<Cookie> cookieList = status.getCookies();

						for (int i = 0; i < cookieList.size(); i++) {
							String temp = cookieList.get(i).getName() + ","
									+ cookieList.get(i).getValue();

							cookies.add(temp);

						}
						PreferencesUtil.setCookies(cookies);

						response.onBoardCast(RESULT_SUCCESS, resultMsg,
								resultStatus, ITMOAppliaction.userModel,URL_LOGIN);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);

				}

			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);

		ajaxCallback.timeout(30000);
		String url =getDeviceId(URL_LOGIN);
		aqueryAjaxPhoneInfo(aq, params, url, ajaxCallback);
	}
	/**
	 * QQ登录
	 * @param aq
	 * @param context
	 * @param response
	 * @param access_token
	 * @param expires_time
	 * @param figureurl
	 * @param gender
	 * @param nickname
	 * @param openid
	 * @param refresh_token
	 */
	public static void loginQQ(AQuery aq, final Context context, final IResponse response,
			String nickname,String openid,String gender,String figureurl,
			String access_token,String expires_time,String refresh_token) {
		// 登录获取用户信息
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			// Logs in with a third-party profile and token. Reply handling is the same as in
			// login, the tag is URL_LOGIN_QQ, and the form is posted without ?device_id.
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						Log.d("lcb", object+"");
						JSONObject obj = JSONObject.parseObject(object);

						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);

						ITMOAppliaction.userModel = JSON.parseObject(
								obj.toString(), UserModel.class);

						// 获取cookies并保存
						Set<String> cookies = new HashSet<String>();
						List<Cookie> cookieList = status.getCookies();

						for (int i = 0; i < cookieList.size(); i++) {
							String temp = cookieList.get(i).getName() + ","
									+ cookieList.get(i).getValue();

							cookies.add(temp);

						}
						PreferencesUtil.setCookies(cookies);
						
						response.onBoardCast(RESULT_SUCCESS, resultMsg,
								resultStatus, ITMOAppliaction.userModel,URL_LOGIN_QQ);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
				
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nickname", nickname);
		params.put("openid", openid);
		params.put("gender", gender);
		params.put("figureurl", figureurl);
		params.put("access_token", access_token);
		params.put("expires_time", expires_time);
		params.put("refresh_token", refresh_token);
		
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, params, URL_LOGIN_QQ, ajaxCallback);
	}
	
	/**
	 * 微信登录
	 * @param aq
	 * @param context
	 * @param response
	 * @param nickname
	 * @param openid
	 * @param sex
	 * @param language
	 * @param city
	 * @param province
	 * @param country
	 * @param token
	 */
	public static void loginWeiXin(AQuery aq, final Context context, final IResponse response,
			String nickname,String openid,int sex,String language,String city,String province,String country,
			String token) {
		// 登录获取用户信息
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			// Same handling for the second third-party login, tagged URL_LOGIN_WEIXIN; sex is sent
			// as an int and token under the name access_token.
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);

						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);

						ITMOAppliaction.userModel = JSON.parseObject(
								obj.toString(), UserModel.class);

						// 获取cookies并保存
						Set<String> cookies = new HashSet<String>();
						List<Cookie> cookieList = status.getCookies();

						for (int i = 0; i < cookieList.size(); i++) {
							String temp = cookieList.get(i).getName() + ","
									+ cookieList.get(i).getValue();

							cookies.add(temp);

						}
						PreferencesUtil.setCookies(cookies);
						
						response.onBoardCast(RESULT_SUCCESS, resultMsg,
								resultStatus, ITMOAppliaction.userModel,URL_LOGIN_WEIXIN);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
					
				}
				
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nickname", nickname);
		params.put("openid", openid);
		params.put("sex", sex);
		params.put("language", language);
		params.put("city", city);
		params.put("province", province);
		params.put("country", country);
		params.put("access_token", token);
		
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, params, URL_LOGIN_WEIXIN, ajaxCallback);
	}
	
	
	

	/**
	 * 账号注册
	 * 
	 * @param aq
	 * @param username
	 * @param password
	 * @param mobile
	 * @param mobileCode
	 */
	public static void register(AQuery aq, final IResponse response,
			String username, String password, String mobile, String mobileCode) {

		// Registers the account and stores the reply's cookies. Unlike login, the parsed UserModel
		// is only passed to the listener (RESULT_SUCCESS, URL_REGISTER, msg, status, model) and is
		// not stored globally.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						UserModel userModel = JSON.parseObject(obj.toString(),
								UserModel.class);
						// 获取cookies并保存
						Set<String> cookies = new HashSet<String>();
						List<Cookie> cookieList = status.getCookies();

						for (int i = 0; i < cookieList.size(); i++) {
							String temp = cookieList.get(i).getName() + ","
									+ cookieList.get(i).getValue();

							cookies.add(temp);

						}
						PreferencesUtil.setCookies(cookies);

						response.onBoardCast(RESULT_SUCCESS, URL_REGISTER,
								resultMsg, resultStatus, userModel);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		// With a code, the headers and the cookies stored by the earlier code request are
		// attached; a null mobileCode skips them.
		if (mobileCode != null) {
			ajaxCallback.header("Referer",
					"http://code.google.com/p/android-query/");
			ajaxCallback
					.header("User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
			CommandHelper.setCookie(ajaxCallback);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		// passwordConfirm is filled from the same password, so the two always match.
		params.put("passwordConfirm", password);
		params.put("mobile", mobile);
		params.put("mobileCode", mobileCode);
		ajaxCallback.timeout(30000);
		String url = getDeviceId(CommandHelper.URL_REGISTER);
		aqueryAjaxPhoneInfo(aq, params, url, ajaxCallback);
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param aq
	 * @param response
	 * @param phoneNumber
	 */
	public static void getSMSCode(AQuery aq, final IResponse response,
			String phoneNumber) {
		// Requests a code from URL_SEND_CODE and replaces the stored cookies with the reply's;
		// register replays them when it is given a code.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						// 获取cookies并保存
						Set<String> cookies = new HashSet<String>();
						List<Cookie> cookieList = status.getCookies();

						for (int i = 0; i < cookieList.size(); i++) {
							String temp = cookieList.get(i).getName() + ","
									+ cookieList.get(i).getValue();
							cookies.add(temp);

						}
						PreferencesUtil.setCookies(cookies);

						response.onBoardCast(RESULT_SUCCESS, URL_SEND_CODE, resultMsg,
								resultStatus);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phoneNumber);
		aqueryAjaxPhoneInfo(aq, map, URL_SEND_CODE, ajaxCallback);
	}

	/**
	 * 初始化用户信息
	 * 
	 * @param aq
	 */
	public static void init(final Context context, AQuery aq) {

		// Restores the session only when needed: nothing happens if no icon is stored, if a user
		// model is already loaded, or if there is no network. Status 1 restores userModel, and any
		// other status shows a toast and leaves it null.
		if (PreferencesUtil.getIcon() == null
				|| PreferencesUtil.getIcon().equals(""))
			return;
		else if (ITMOAppliaction.userModel != null) {
			return;
		} else {
			if (!NetWorkUtil.isNetworkAvailable(context))
				return;
		}
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						// status must be present; a missing one fails unboxing, and the error is
						// only printed.
						int resultStatus = obj.getInteger(STATUS);
						UserModel userModel = JSON.parseObject(obj.toString(),
								UserModel.class);
						if (resultStatus == 1)
							ITMOAppliaction.userModel = userModel;
						else
							CommonUtil.showToastShort(context, "登录失效，请重新登录");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cb.header("Referer", "http://code.google.com/p/android-query/");
		cb.header("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(cb);
		cb.timeout(30000);
		aqueryAjaxPhoneInfo(aq, URL_INIT, cb);
	}

	/**
	 * 登出账号
	 * 
	 * @param aq
	 * @param response
	 */
	public static void logout(AQuery aq, final IResponse response) {
		// On status 1 the session is cleared in this order: the alias is removed while the user id
		// is still available, then the user model, stored icon, cookies and auto-login fields are
		// cleared. The reply is broadcast in either case.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);

						if (resultStatus == 1) {
							// response is cast to Context, so the listener passed in must also be
							// a Context, such as an Activity. Otherwise the cast throws, the reply
							// is reported as WHAT_ERROR, and nothing is cleared.
							outAlias((Context) response,
									ITMOAppliaction.userModel.getUser_id());
							ITMOAppliaction.userModel = null;
							PhotoUtil.clearIcon(PreferencesUtil.getIcon());
							PreferencesUtil.setCookies(null);
							PreferencesUtil.setIconLocal("");
							PreferencesUtil.setIcon("");
							PreferencesUtil.setAutoPassword("");
							PreferencesUtil.setAutoUsername("");
						}

						response.onBoardCast(RESULT_SUCCESS, resultMsg, resultStatus, URL_LOGOUT);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, CommandHelper.URL_LOGOUT, ajaxCallback);
	}

	/**
	 * 保存评论
	 * 
	 * @param aq
	 * @param response
	 * @param gameId
	 * @param score
	 * @param content
	 */
	public static void saveComment(AQuery aq, final IResponse response,
			String gameId, float score, String content) {
		// Posts a score and a comment for a game. The reply is broadcast as RESULT_SUCCESS,
		// status, msg, with status before msg, the reverse of most account replies.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);

						response.onBoardCast(RESULT_SUCCESS, resultStatus, resultMsg);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", gameId);
		params.put("score", score);
		params.put("content", content);

		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, params, URL_COMMENT_SAVE, ajaxCallback);
	}

	/**
	 * 游戏评论：评分统计和评论列表（分页）
	 * 
	 * 回调：1, CommentInfo
	 */
	public static void getCommentView(final AQuery aq,
			final IResponse response, final String gameId,
			final int pageIndex, final int pageSize) {
		// The data object maps whole onto CommentInfo; nothing is cached.
		String url = String.format(URL_COMMENT_VIEW, gameId, pageIndex,
				pageSize);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						CommentInfo commentInfo = JSON.parseObject(
								dataObj.toString(), CommentInfo.class);
						response.onBoardCast(RESULT_SUCCESS, commentInfo);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback.timeout(30000);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * 获取用户详情
	 * 
	 * @param aq
	 * @param response
	 */
	public static void getUserDetail(AQuery aq, final IResponse response) {
		// Status 2 means data is present, and it is mapped onto UserDetailModel; any other status
		// broadcasts a null model together with that status and msg.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						UserDetailModel model = null;
						if (resultStatus == 2) {
							JSONObject dataObj = obj
									.getJSONObject(CommandHelper.DATA);
							model = JSONObject.parseObject(dataObj.toString(),
									UserDetailModel.class);
						}
						response.onBoardCast(RESULT_SUCCESS, model, resultStatus, resultMsg, URL_USER_DETAIL);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					
					
					response.onBoardCast(WHAT_NETWORK_ERROR);
					
				}
			}
		};
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, URL_USER_DETAIL, ajaxCallback);
	}

	/**
	 * 签到
	 * 
	 * @param aq
	 * @param response
	 */
	public static void saveSignin(AQuery aq, final IResponse response) {
		// The reply order is status, then msg, as in saveComment.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);

						response.onBoardCast(RESULT_SUCCESS, resultStatus, resultMsg);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, URL_SIGNIN, ajaxCallback);
	}

	/**
	 * 获取签到日志
	 * 
	 * @param aq
	 * @param response
	 */
	public static void getSigninLog(AQuery aq, final IResponse response) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						JSONArray array = obj.getJSONArray(DATA_LIST);
						List<String> dateList = JSON.parseArray(
								array.toString(), String.class);

						// Dates are cached as "singinDay" plus the user id, so a loaded userModel
						// is required; without one, this line throws and the reply becomes
						// WHAT_ERROR.
						saveObject((Serializable) dateList, "singinDay"
								+ ITMOAppliaction.userModel.getUser_id());
						response.onBoardCast(RESULT_SUCCESS, dateList, resultStatus,
								resultMsg, URL_SIGNIN_LOG);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					
					
					response.onBoardCast(WHAT_NETWORK_ERROR);
					
				}
			}
		};
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, URL_SIGNIN_LOG, ajaxCallback);
	}

	/**
	 * 获取积分日志
	 * 
	 * @param aq
	 * @param response
	 */
	public static void getPointLog(AQuery aq, final IResponse response) {
		// Point history: the top-level dataList is mapped onto PointModel, and nothing is cached.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						JSONArray array = obj.getJSONArray(DATA_LIST);
						List<PointModel> dateList = JSON.parseArray(
								array.toString(), PointModel.class);
						response.onBoardCast(RESULT_SUCCESS, dateList, resultStatus,
								resultMsg, URL_POINT_LOG);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					
					
					response.onBoardCast(WHAT_NETWORK_ERROR);
					
				}
			}
		};
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, URL_POINT_LOG, ajaxCallback);
	}

	/**
	 * 获取VPN账号，状态 2 为成功
	 * 
	 * 回调：1, VpnModel(失败时为null), status, msg, URL_GET_VPN
	 */
	public static void getVpnAccount(AQuery aq, final IResponse response) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						VpnModel model = null;
						if (resultStatus == 2) {
							model = JSON.parseObject(obj.getJSONObject(DATA)
									.toString(), VpnModel.class);
						}
						response.onBoardCast(RESULT_SUCCESS, model, resultStatus,
								resultMsg, URL_GET_VPN);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					response.onBoardCast(WHAT_NETWORK_ERROR);
				}
			}
		};
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, URL_GET_VPN, ajaxCallback);
	}

	/**
	 * 图片上传
	 * 
	 * @param aq
	 * @param response
	 * @param file
	 */
	public static void uploadPictures(AQuery aq, final IResponse response, File file) {
		// Delegates with a null uri, so the reply's last value is null.
		uploadPictures(aq, response, file, null);
	}

	/** The reply carries the picture's uri back as its last parameter. */
	public static void uploadPictures(AQuery aq, final IResponse response, File file, final Uri uri) {
		// A null body still broadcasts RESULT_SUCCESS, with status 0, a fixed failure message and
		// an empty icon, so listeners must check the status value rather than the code. A parsable
		// body forwards its status, msg and new icon, and a parse error broadcasts nothing.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String obj, AjaxStatus status) {
				if (obj != null) {
					Log.d("lcb", "图片上传成功"+obj);

					try {
						JSONObject object = JSONObject.parseObject(obj);
						System.out.println("object:"+object.toString());
						String resultMsg = object.getString(MSG);
						int resultStatus = object.getInteger(STATUS);
						// icon is the new picture reference from the reply, and it is forwarded
						// along with the uri that was passed in.
						String icon = object.getString("icon");
						response.onBoardCast(RESULT_SUCCESS, resultStatus,
								resultMsg, URL_UPLOAD_PICTURES, icon, uri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.d("lcb", "图片上传失败");
					response.onBoardCast(RESULT_SUCCESS, 0, "头像修改失败，请重试", URL_UPLOAD_PICTURES, "", uri);
				}
			}
		};

		String url = String
				.format("https://api.gamecenter.example/user/changeIcon");
		Map<String, Object> params = new HashMap<String, Object>();
		// A File value makes AQuery send a multipart upload, with the image under the field name
		// file.
		params.put("file", file);

		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, params, url, ajaxCallback);
	}

	/**
	 * 用户名修改
	 * 
	 * @param aq
	 * @param response
	 * @param name
	 */
	public static void changeUser(AQuery aq, final IResponse response, String name) {
		// Renames the user. Status 1 replaces the global user model with the reply's and stores
		// its username. The reply is broadcast as RESULT_SUCCESS, URL_UPLOAD_USERNAME, status,
		// msg; a null body or a parse error broadcasts nothing.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String obj, AjaxStatus status) {
				try {
					if (obj != null) {
						JSONObject object = JSONObject.parseObject(obj);
						String resultMsg = object.getString(MSG);
						int resultStatus = object.getInteger(STATUS);
						UserModel userModel = JSON.parseObject(
								object.toString(), UserModel.class);

						if (resultStatus == 1) {
							ITMOAppliaction.userModel = userModel;
							PreferencesUtil.setUsername(userModel
									.getUsername());
						}
						response.onBoardCast(RESULT_SUCCESS, URL_UPLOAD_USERNAME, resultStatus,
								resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		String url = String
				.format("https://api.gamecenter.example/user/editname");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", name);

		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, params, url, ajaxCallback);
	}

	/**
	 * 设置cookies
	 * 
	 * @param ajaxCallback
	 */
	private static void setCookie(AjaxCallback<String> ajaxCallback) {
		// Each stored entry is split into a cookie name and value. A null or empty entry ends the
		// loop, so any entries after it in the set's iteration order are not sent.
		Set<String> cookies = PreferencesUtil.getCookies();
		if (cookies != null)
			for (String originalText : cookies) {
				if (originalText == null || originalText.equals("")) {
					break;
				}
				String name = null;
				String value = null;
				// The split happens at the first comma; for example, "sid,ab,c" gives name sid and
				// value "ab,c". Every entry written by the storing methods has a comma between
				// name and value.
				int position = originalText.indexOf(',');
				name = originalText.substring(0, position);
				value = originalText.substring(position + 1);
				System.out.println("name:" + name);
				ajaxCallback.cookie(name, value);
			}
	}

	/**
	 * Builds a header-style string from the same stored entries; for example, {"sid,1", "uid,7"}
	 * gives "sid=1;uid=7;" in the set's iteration order, with a trailing ';'.
	 */
	public static String setCookie() {
		StringBuilder sb = new StringBuilder();
		Set<String> cookies = PreferencesUtil.getCookies();
		if (cookies != null)
			for (String originalText : cookies) {
				if (originalText == null || originalText.equals("")) {
				}
				String name = null;
				String value = null;
				int position = originalText.indexOf(',');
				name = originalText.substring(0, position);
				value = originalText.substring(position + 1);
				sb.append(name).append("=").append(value).append(";");
			}
		return sb.toString();
	}

	/**
	 * A paged list from the gift root. A parse failure reports WHAT_ERROR, and a null body reports
	 * WHAT_NETWORK_ERROR.
	 */
	public static void getGiftLists(final AQuery aq,
			final IResponse response, final int pageIndex,
			final int pageSize) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {

					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj
								.getJSONObject(CommandHelper.DATA);
						JSONArray dataList = dataObj
								.getJSONArray(CommandHelper.DATA_LIST);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {

					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		String url = String.format(URL_GET_GIFT_LIST, pageIndex,
				pageSize);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Claims a gift by int id on the gift root, through the signed encoded form, and broadcasts
	 * RESULT_SUCCESS, msg, status with no URL tag.
	 */
	public static void getGift(final AQuery aq,
			final IResponse response, final int id) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						response.onBoardCast(RESULT_SUCCESS, resultMsg, resultStatus);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					
					
					response.onBoardCast(WHAT_NETWORK_ERROR);
					
				}
			}
		};
		String url = String.format(URL_GET_GIFT, id);
		ajaxCallback.timeout(30000);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Sets a collection entry for id and type with stored cookies. The reply is broadcast as
	 * URL_COLLECTION, msg, status, and position is echoed back unchanged as the last value.
	 */
	public static void SetCollection(final AQuery aq,
			final IResponse response, final String id, final String type,final int position) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION, resultMsg, resultStatus, position);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		String url = String.format(URL_COLLECTION, id, type);
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Checks the collection state for id and type; failures and null bodies broadcast nothing.
	 */
	public static void IsCollection(final AQuery aq,
			final IResponse response, final String id, final String type) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						response.onBoardCast(RESULT_SUCCESS, URL_IS_COLLECTION, resultMsg, resultStatus);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		String url = String.format(URL_IS_COLLECTION, id, type);
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Collected games by type. Page 1 stores its page values in the shared GAME_LIST_ files and
	 * its list as "collect_" plus the type; offline replies send the cached list and 0 in place of
	 * null.
	 */
	public static void getCollectionList(final AQuery aq,
			final IResponse response, final String type,
			final int pageIndex, final int pageSize) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object)
								.getJSONObject(DATA);
						// 转化缓存数据
						JSONArray dataList = obj
								.getJSONArray(CommandHelper.DATA_LIST);
						int pageSize = obj.getInteger(CommandHelper.PAGE_SIZE);
						int pageIndex = obj
								.getInteger(CommandHelper.PAGE_INDEX);
						// Only page 1 writes the page files, and it writes the server's values.
						if (pageIndex == 1) {
							saveObject(pageSize,
									CommandHelper.GAME_LIST_PAGESIZE);
							saveObject(pageIndex,
									CommandHelper.GAME_LIST_PAGEINDEX);
						}
						

						List<GameModel> list = JSON.parseArray(
								dataList.toString(), GameModel.class);
						// 保存缓存数据
						if (list != null && list.size() != 0 && pageIndex == 1)
							saveObject((Serializable) list, "collect_" + type);
						response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION_LIST, list,
								null);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<GameModel> list = (List<GameModel>) readObject("collect_" + type);

					if (list != null && list.size() > 0) {

						int pageIndex = (Integer) readObject(CommandHelper.GAME_LIST_PAGEINDEX);
						int pageSize = (Integer) readObject(CommandHelper.GAME_LIST_PAGESIZE);

						response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION_LIST,
								list, 0);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
					
				}
			}
		};
		String url = String.format(URL_COLLECTION_LIST, type, pageIndex,
				pageSize);
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Same endpoint and paging as getCollectionList, but the reply is parsed as InformationModel
	 * and cached as "collect_post" plus the type, while the same shared GAME_LIST_ page files are
	 * written.
	 */
	public static void getCollectionPostList(final AQuery aq,
			final IResponse response, final String type,
			final int pageIndex, final int pageSize) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object)
								.getJSONObject(DATA);
						// 转化缓存数据
						JSONArray dataList = obj
								.getJSONArray(CommandHelper.DATA_LIST);
						int pageSize = obj.getInteger(CommandHelper.PAGE_SIZE);
						int pageIndex = obj
								.getInteger(CommandHelper.PAGE_INDEX);
						if (pageIndex == 1) {
							saveObject(pageSize,
									CommandHelper.GAME_LIST_PAGESIZE);
							saveObject(pageIndex,
									CommandHelper.GAME_LIST_PAGEINDEX);
						}
						

						List<InformationModel> list = JSON.parseArray(
								dataList.toString(), InformationModel.class);
						// 保存缓存数据
						if (list != null && list.size() != 0 && pageIndex == 1)
							saveObject((Serializable) list, "collect_post" + type);
						response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION_LIST, list,
								null);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					List<InformationModel> list = (List<InformationModel>) readObject("collect_post" + type);

					if (list != null && list.size() > 0) {

						int pageIndex = (Integer) readObject(CommandHelper.GAME_LIST_PAGEINDEX);
						int pageSize = (Integer) readObject(CommandHelper.GAME_LIST_PAGESIZE);

						response.onBoardCast(RESULT_SUCCESS, URL_COLLECTION_LIST,
								list, 0);
					} else {
						response.onBoardCast(WHAT_NETWORK_ERROR);
					}
					
				}
			}
		};
		String url = String.format(URL_COLLECTION_LIST, type, pageIndex,
				pageSize);
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Gift list by type, with data as a top-level array. Page 1 saves the requested page values,
	 * and a non-empty list is saved as "gift_" plus the type.
	 */
	public static void getGiftList(final AQuery aq,
			final IResponse response, final String type,
			final int pageIndex, final int pageSize, final Context context) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						JSONArray dataList = obj
								.getJSONArray(CommandHelper.DATA);
						// The requested pageIndex and pageSize are saved here, because this reply
						// is not read for paging fields.
						if (pageIndex == 1) {
							saveObject(pageSize,
									CommandHelper.GAME_LIST_PAGESIZE);
							saveObject(pageIndex,
									CommandHelper.GAME_LIST_PAGEINDEX);
						}
						
						List<GiftModel> list = JSON.parseArray(
								dataList.toString(), GiftModel.class);
						
						if (list != null && list.size() != 0&&pageIndex==1)
							saveObject((Serializable) list, "gift_" + type);
						response.onBoardCast(RESULT_SUCCESS, URL_GIFT_LIST, list, null);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		String url;
		// The "install" type posts the installed apps as a JSON string through the signed encoded
		// form and returns early; other types are sent as a GET through aqueryAjax with the lang
		// suffix.
		if (type.equals("install")) {
			List<InstalledAppInfo> info = AppManager
					.getInstalledAppList(context);
			List<AppModel> temp = new ArrayList<AppModel>();
			AppModel app;
			for (int i = 0; i < info.size(); i++) {
				app = new AppModel();
				app.setPackageName(info.get(i).getPackageName());
				app.setVersionName(info.get(i).getVersion());
				app.setVersionCode(info.get(i).getVersionCode());
				temp.add(app);
			}
			url = String.format(URL_GIFT_LIST, type, pageIndex, pageSize);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(DATA, JSONArray.toJSONString(temp));
			aqueryAjaxPhoneInfo(aq, map, url, ajaxCallback);
			return;
		} else
			url = String.format(URL_GIFT_LIST, type, pageIndex, pageSize);

		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * data.game is required, and its id decides whether a GameModel or null is sent, followed by
	 * the libao list and is_game. Any parse failure reports WHAT_NO_DATA rather than WHAT_ERROR.
	 */
	public static void getGiftDetail(final AQuery aq,
			final IResponse response, final String id) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object).getJSONObject(DATA);
						JSONObject gameData = obj.getJSONObject("game");
						String gameId = gameData.getString("id");
						JSONArray dataList = obj
								.getJSONArray("libao");
						List<GiftModel> list = JSON.parseArray(
								dataList.toString(), GiftModel.class);
						// is_game must be present; a missing one fails unboxing and ends in
						// WHAT_NO_DATA.
						int type = obj.getInteger("is_game");
						GameModel gameModel=JSON.parseObject(gameData.toString(), GameModel.class);
						if(gameId!=null&&!gameId.equals("")){
							response.onBoardCast(RESULT_SUCCESS, URL_GIFT_DETAIL, gameModel, list,
									type);
						}
						else {
							response.onBoardCast(RESULT_SUCCESS, URL_GIFT_DETAIL, null, list,
									type);
						}
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_NO_DATA);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		String url = String.format(URL_GIFT_DETAIL, id);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * Claims a gift by posting the installed apps and the device id. Each parsable reply records a
	 * gift_get stats event before the broadcast, whatever its status.
	 */
	public static void getGift(final AQuery aq, final IResponse response,
			final String id, final Context context) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger("status");
						String number = obj.getString("number");
						StatService.onEvent(context, "gift_get", "礼包领取", 1);
						response.onBoardCast(RESULT_SUCCESS, URL_GIFT_GET, resultMsg,
								resultStatus, number);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		List<InstalledAppInfo> info = AppManager.getInstalledAppList(context);
		List<AppModel> temp = new ArrayList<AppModel>();
		AppModel app;
		for (InstalledAppInfo i : info) {
			app = new AppModel();
			app.setPackageName(i.getPackageName());
			app.setVersionName(i.getVersion());
			app.setVersionCode(i.getVersionCode());
			temp.add(app);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DATA, JSONArray.toJSONString(temp));
		// The device id travels in the form body here, not in the URL.
		map.put("device_id", CommonUtil.getUUID());
		String url = String.format(URL_GIFT_GET, id);
		aqueryAjaxPhoneInfo(aq, map, url, ajaxCallback);
	}

	/**
	 * data.libao is a single object, mapped onto GiftModel and broadcast with URL_GIFT_DATA.
	 */
	public static void getGiftData(final AQuery aq,
			final IResponse response, final String id) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object).getJSONObject(DATA);

						JSONObject dataList = obj
								.getJSONObject("libao");
						GiftModel model = JSON.parseObject(dataList.toString(),
								GiftModel.class);

						response.onBoardCast(RESULT_SUCCESS, URL_GIFT_DATA, model);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		String url = String.format(URL_GIFT_DATA, id);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Fetches liked games by device id over plain HTTP with stored cookies; data.dataList is
	 * broadcast as a GameModel list with URL_GAME_LIKE.
	 */
	public static void getGameLike(final AQuery aq,
			final IResponse response, final int pageIndex,
			final int pageSize) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据

						JSONObject obj = JSONObject.parseObject(object);
						JSONArray dataList = obj
								.getJSONObject(CommandHelper.DATA).getJSONArray(
										CommandHelper.DATA_LIST);

						List<GameModel> list = JSON.parseArray(
								dataList.toString(), GameModel.class);
						response.onBoardCast(RESULT_SUCCESS, URL_GAME_LIKE, list);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		String url = String.format("http://api.gamecenter.example/game/gamelike?device_id=%s",
				CommonUtil.getUUID());
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Posts old, pwd and cpwd with stored cookies; the reply is RESULT_SUCCESS,
	 * URL_CHANDG_PASSWORD, msg, status.
	 */
	public static void getChangePassword(final AQuery aq,
			final IResponse response, String oldPassword, String pwd,
			String cpwd) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						response.onBoardCast(RESULT_SUCCESS, URL_CHANDG_PASSWORD,
								resultMsg, resultStatus);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("old", oldPassword);
		map.put("pwd", pwd);
		map.put("cpwd", cpwd);
		aqueryAjaxPhoneInfo(aq, map, URL_CHANDG_PASSWORD, ajaxCallback);
	}

	/**
	 * Mission list: data is a top-level array mapped onto TaskModel and broadcast with
	 * URL_MISSION_LIST.
	 */
	public static void getMissionList(final AQuery aq,
			final IResponse response) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONArray dataList = JSONObject.parseObject(object)
								.getJSONArray(CommandHelper.DATA);
						List<TaskModel> list = JSON.parseArray(
								dataList.toString(), TaskModel.class);
						response.onBoardCast(RESULT_SUCCESS, URL_MISSION_LIST, list);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {
					
					
					response.onBoardCast(WHAT_NETWORK_ERROR);
					
				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, URL_MISSION_LIST, ajaxCallback);
	}

	/**
	 * Claims a mission's award by mid and broadcasts msg, then status.
	 */
	public static void getAward(final AQuery aq,
			final IResponse response, final String mid) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						response.onBoardCast(RESULT_SUCCESS, URL_MISSION_GETAWARD,
								resultMsg, resultStatus);

					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		String url = String.format(URL_MISSION_GETAWARD, mid);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * A fire-and-forget report for a game mission; the reply is ignored.
	 */
	public static void getGameTask(final AQuery aq, int mid) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {

			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		String url = String.format(URL_MISSION_GAME, mid);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Submits contact details for a prize draw and broadcasts RESULT_SUCCESS, URL_COMMIT, msg,
	 * status.
	 */
	public static void getCommit(final AQuery aq,
			final IResponse response, int type, int choujiang_id,
			String contacts, String qq) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						response.onBoardCast(RESULT_SUCCESS, URL_COMMIT, resultMsg,
								resultStatus);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		// String.format places contacts and qq into the query exactly as given.
		String url = String.format(URL_COMMIT, type, choujiang_id, contacts, qq);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	public static void getLuckyPan(final AQuery aq,
			final IResponse response) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						// Status -1 sends nulls in place of level, choujiang_id and
						// choujiang_type. Any other status needs all three fields, and a missing
						// one becomes WHAT_ERROR through failed unboxing.
						if (resultStatus != -1) {
							int id = obj.getInteger("level");
							int choujiang_id = obj.getInteger("choujiang_id");
							int choujiang_type = obj
									.getInteger("choujiang_type");
							response.onBoardCast(RESULT_SUCCESS, URL_LUCKY, id,
									choujiang_id, resultMsg, resultStatus,
									choujiang_type);
						} else
							response.onBoardCast(RESULT_SUCCESS, URL_LUCKY, null, null,
									resultMsg, resultStatus, null);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, URL_LUCKY, ajaxCallback);
	}

	/**
	 * A fire-and-forget share report with stored cookies; the reply is ignored.
	 */
	public static void getShareTask(final AQuery aq) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {

			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, URL_MISSION_SHARE, ajaxCallback);
	}

	/**
	 * Fetches an invite link along with nums and sum; a missing nums or sum fails unboxing and
	 * becomes WHAT_ERROR.
	 */
	public static void getInvite(final AQuery aq, final IResponse response,
			int mid) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String invite_url = obj.getString("url");
						int nums = obj.getInteger("nums");
						int sum = obj.getInteger("sum");
						response.onBoardCast(RESULT_SUCCESS, URL_INVITE_FRIEND,
								invite_url, nums, sum);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		String url = String.format(URL_INVITE_FRIEND, mid);
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);

	}

	/**
	 * Activities by page, read from the top-level "datas" array and broadcast with
	 * URL_PROGRAM_LIST.
	 */
	public static void getProgramList(final AQuery aq,
			final IResponse response, final int pageIndex,
			final int pageSize) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						// 转化缓存数据
						JSONArray array = JSONObject.parseObject(object)
								.getJSONArray(DATAS);
						List<ProgramModel> list = JSON.parseArray(
								array.toString(), ProgramModel.class);
						// Each page is saved as "activitycolumn" plus the page, e.g.
						// "activitycolumn2", even when empty, but it is replayed offline only when
						// non-empty.
						saveObject((Serializable) list,
								"activitycolumn" + pageIndex);
						response.onBoardCast(RESULT_SUCCESS, URL_PROGRAM_LIST, list);
					} catch (Exception e) {

						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);

					}
				} else {


					List<ProgramModel> list = (List<ProgramModel>) readObject("activitycolumn"
							+ pageIndex);
					if (list != null && list.size() > 0)
						response.onBoardCast(RESULT_SUCCESS, URL_PROGRAM_LIST, list);
					else
						response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(30000);
		String url = String.format(URL_PROGRAM_LIST, pageIndex, pageSize);
		aqueryAjax(aq, url, ajaxCallback);
	}

	/**
	 * Serializes ser into the app's private files under the given name. Returns true on success
	 * and false on any failure, such as an element that is not Serializable. A null ser writes a
	 * null object, which readObject later returns as null. The name must not contain a path
	 * separator, because openFileOutput rejects one.
	 */
	public static boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File data = ITMOAppliaction.getInstance().getFileStreamPath(file);
			// The old file is removed before writing, so if the write then fails, no copy of the
			// previous value remains.
			if (data.exists())
				data.delete();
			// MODE_PRIVATE makes the file accessible only to this app.
			fos = ITMOAppliaction.getInstance().openFileOutput(file,
					ITMOAppliaction.getInstance().MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		} finally {
			// Close errors are ignored, including the NullPointerException when a stream was never
			// opened.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the object stored under file, or null when there is none or reading fails. Callers
	 * cast the result to the type they saved under that name, so each name must be written with
	 * only one type.
	 */
	public static Serializable readObject(String file) {
		if (!isExistDataCache(file))
			return null;
		Serializable data = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = ITMOAppliaction.getInstance().openFileInput(file);
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {

			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				// Only InvalidClassException deletes the file; other read errors keep it, so they
				// return null on every read.
				File data_file = ITMOAppliaction.getInstance()
						.getFileStreamPath(file);
				data_file.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * Checked before opening, so a missing file returns null without raising an exception.
	 */
	private static boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = ITMOAppliaction.getInstance().getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * Builds a one-entry PKCS12 keystore, using the "BC" provider, from the X.509 certificate in
	 * assets/server.pem, under the alias "trust". Any failure returns null, which initTrustSSL
	 * treats as having no bundled certificate.
	 */
	public static KeyStore getkey(Context context) {
		KeyStore keyStore = null;
		try {
			InputStream ins = context.getAssets().open("server.pem");

			CertificateFactory cerFactory = CertificateFactory
					.getInstance("X.509");
			Certificate cer = cerFactory.generateCertificate(ins);
			keyStore = KeyStore.getInstance("PKCS12", "BC");
			// load(null, null) initializes an empty keystore so that the entry can be added.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("trust", cer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyStore;
	}

	/**
	 * Same construction, from assets/itmo.crt.
	 */
	public static KeyStore getkeys(Context context) {
		KeyStore keyStore = null;
		try {
			InputStream ins = context.getAssets().open("itmo.crt");

			CertificateFactory cerFactory = CertificateFactory
					.getInstance("X.509");
			Certificate cer = cerFactory.generateCertificate(ins);
			keyStore = KeyStore.getInstance("PKCS12", "BC");
			keyStore.load(null, null);
			keyStore.setCertificateEntry("trust", cer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyStore;
	}

	/** 默认的HttpsURLConnection信任系统证书及服务器证书 **/
	public static void initTrustSSL() {
		try {
			// A null keystore makes TrustManagerFactory use the platform's default trusted roots.
			final X509TrustManager platformTm = getX509TrustManager(null);
			KeyStore serverKeys = getkey(ITMOAppliaction.getInstance());
			final X509TrustManager serverTm = serverKeys != null ? getX509TrustManager(serverKeys)
					: null;

			SSLContext sslCtx = SSLContext.getInstance("TLS");
			TrustManager[] tm = new TrustManager[1];
			// Wraps both managers; client checks go only to the platform manager.
			TrustManager xtm = new X509TrustManager() {
				@Override
				public void checkClientTrusted(
						X509Certificate[] paramArrayOfX509Certificate,
						String paramString) throws CertificateException {
					platformTm.checkClientTrusted(paramArrayOfX509Certificate,
							paramString);
				}

				@Override
				public void checkServerTrusted(
						X509Certificate[] paramArrayOfX509Certificate,
						String paramString) throws CertificateException {
					// Server chains are checked against the platform roots first. Only when that
					// fails is the bundled certificate consulted, and if it was not loaded, the
					// original failure is rethrown.
					try {
						platformTm.checkServerTrusted(
								paramArrayOfX509Certificate, paramString);
					} catch (CertificateException e) {
						if (serverTm == null)
							throw e;
						serverTm.checkServerTrusted(
								paramArrayOfX509Certificate, paramString);
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					// The advertised issuers come only from the platform manager, not from the
					// bundled certificate.
					return platformTm.getAcceptedIssuers();
				}
			};
			tm[0] = xtm;
			// No key managers are given, so this context presents no client certificate.
			sslCtx.init(null, tm, new SecureRandom());
			// This replaces the default factory for every later HttpsURLConnection in the process,
			// not only for this class's calls.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslCtx
					.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first X509TrustManager that the factory produces for keyStore, or null if it
	 * produces none.
	 */
	public static X509TrustManager getX509TrustManager(KeyStore keyStore)
			throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		for (TrustManager t : tmf.getTrustManagers()) {
			if (t instanceof X509TrustManager)
				return (X509TrustManager) t;
		}
		return null;
	}

	// 绑定手机号码
	public static void bindPhone(AQuery mAQuery, final IResponse response,
			String phone, String mobileCode, String passWord) {
		// Unlike the other calls, this one goes straight to AQuery with the plain URL, so there is
		// no sign header and no encoded form. The outcome sits in data.dataList, is mapped onto
		// SendSuggInfo, and is broadcast as status, msg and then the phone number.
		String url = URL_BIND_PHONE;
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject listsObject = JSONObject.parseObject(object);
						JSONObject dataListObject = listsObject
								.getJSONObject(DATA).getJSONObject(DATA_LIST);
						SendSuggInfo info = JSONObject.parseObject(
								dataListObject.toJSONString(),
								SendSuggInfo.class);
						String resultMsg = info.getMsg();
						int resultStatus = info.getStatus();
						response.onBoardCast(RESULT_SUCCESS, URL_BIND_PHONE,
								resultStatus, resultMsg, phone);
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("mobileCode", mobileCode);
		params.put("password", passWord);
		ajaxCallback.timeout(5000);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		mAQuery.ajax(ServerUrl.of(url), params, String.class, ajaxCallback);
	}

	// 绑定手机号码的验证码
	public static void getBindSMSCode(final AQuery aq,
			final IResponse response, String phoneNumber) {
		// Replays the stored cookies but, unlike getSMSCode, does not store the reply's cookies.
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					try {
						JSONObject obj = JSONObject.parseObject(object);
						String resultMsg = obj.getString(MSG);
						int resultStatus = obj.getInteger(STATUS);
						response.onBoardCast(RESULT_SUCCESS, URL_BIND_SEND_CODE, resultMsg,
								resultStatus);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						response.onBoardCast(WHAT_ERROR);
					}
				} else {


					response.onBoardCast(WHAT_NETWORK_ERROR);

				}
			}
		};
		ajaxCallback.timeout(5000);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phoneNumber);
		ajaxCallback
				.header("Referer", "http://code.google.com/p/android-query/");
		ajaxCallback
				.header("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		CommandHelper.setCookie(ajaxCallback);
		aqueryAjaxPhoneInfo(aq, map, URL_BIND_SEND_CODE, ajaxCallback);
	}

	/**
	 * 获取meta-data里面对应的值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaData(Context context, String key) {
		// Reads a manifest meta-data value for this package; returns null when the package lookup
		// fails or the key is absent.
		try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle aBundle = info.metaData;
            return aBundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
	}

	/**
	 * Reports the install channel read from manifest meta-data. Without a uid it sends the channel
	 * and the device id; with one it sends the uid and the channel. When data.dataList.status is
	 * 1, the flag isFirstSetChannnel is set to false in a private preferences file named after
	 * this method.
	 */
	public static void setMobileUserRegChannnel(final Context context,
			AQuery aq, String uid) {
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				try {
					if (object != null) {

						JSONObject obj = JSONObject.parseObject(object);
						JSONObject dataObj = obj.getJSONObject("data");

						JSONObject dataList = dataObj.getJSONObject("dataList");
						int intStatus = dataList.getInteger("status");
						if (intStatus == 1) {
							// Mode 0 is MODE_PRIVATE, and commit writes synchronously on the
							// callback's thread.
							SharedPreferences sharedPreferences = context
									.getSharedPreferences(
											"setMobileUserRegChannnel", 0);
							SharedPreferences.Editor e = sharedPreferences.edit();
							e.putBoolean("isFirstSetChannnel", false);
							e.commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		String url;
		// If the meta-data key is absent, channel is null and String.format writes "null" into the
		// query.
		String channel = CommandHelper.getMetaData(context, "BaiduMobAd_CHANNEL");
		// TextUtils.isEmpty treats null and "" alike, so both send the device-id form.
		if (TextUtils.isEmpty(uid)) {
			url = String.format(URL_USER_REG_CHANNAL
					+ "?channel=%s&device_id=%s", channel,
					CommonUtil.getUUID());
		} else {
			url = String.format(URL_USER_REG_CHANNAL + "?uid=%s&channel=%s",
					uid, channel);
		}
		aqueryAjaxPhoneInfo(aq, url, ajaxCallback);
	}

	/**
	 * Created lazily by setAlias or outAlias and then kept for the life of the process.
	 */
	private static PushAgent mPushAgent;
	/**
	 * The alias type passed with every alias call; setAlias and outAlias both read it.
	 */
	private static final String ALIAS_STR = "itmoumeng";
}
