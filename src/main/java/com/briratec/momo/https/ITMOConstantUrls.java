/*
 * Holds the server addresses the app calls, nearly all built on URL_BASE. Entries with %d or %s
 * are templates for String.format, and their arguments must match in order and type; passing a
 * String for %d throws IllegalFormatConversionException. Fixed values inside a template, such as
 * device=3 or limit=8, are sent as they stand. Entries that already hold a query string take
 * PHONE_INFO, bare ones take PHONE_INFO_NO_PARAMS.
 */
package com.briratec.momo.https;

import com.briratec.momo.utils.CommonUtil;

/**
 * All fields are static final and computed once when the class loads; URL_FIND_RAND_GAME embeds
 * CommonUtil.getUUID() at that moment and keeps that value for the life of the process.
 */
public class ITMOConstantUrls {
	
	/**
	 * Not prefixed by URL_BASE, unlike the other entries here.
	 */
	public static final String MOMO = "https://www.appsite.example/momo";
	
	/**
	 * Ends with a slash, so each path below is appended without one; changing the host here moves
	 * every endpoint at once.
	 */
	public static final String URL_BASE = "https://mobile.appsite.example/";

	/*** 初始化数据  ***/
	public static final String URL_INIT = URL_BASE + "user/init";

	
	public static final String URL_GET_TIME = URL_BASE + "client/timestamp";
	
	/*** 发送验证码 修改密码 ****/
	public static final String URL_SEND_CODE_FORGOT = URL_BASE + "user/sendCode?action=editpass";
	
	/*** 使用手机验证码登陆 ****/
	public static final String URL_PHONE_LOGIN = URL_BASE + "user/loginByPhoneCode";
	
	/*** 发送验证码 手机登陆 ****/
	public static final String URL_PHONE_LOGIN_CODE = URL_BASE + "user/sendCode?action=login";
	
	/*** 通过手机号重置密码 ****/
	public static final String URL_RESET_PASSWORD = URL_BASE + "user/forgetPassword";

	/*** 广告  **/
	public static final String URL_GET_WELCOME_AD = URL_BASE + "strategy/getAd?position=12&device=3";
	
	/**
	 * For example String.format(URL_GET_AD, 5) yields a URL ending position=5&device=3;
	 * URL_GET_WELCOME_AD is the same request with the position already fixed.
	 */
	public static final String URL_GET_AD = URL_BASE + "strategy/getAd?position=%d&device=3";

	public static final String URL_WELCOME_AD_CLICK = URL_BASE + "strategy/adStatistics?adId=%s";
	
	/*** 攻略**/
	public static final String URL_MAIN_STRATEGY= URL_BASE + "wiki/index/wikiShow?pageIndex=%d&pageSize=%d";

	/**
	 * Takes three arguments in order: the zhuanqu value as text, then page index and page size as
	 * integers.
	 */
	public static final String URL_MAIN_STRATEGY_LIST= URL_BASE + "wiki/index/posts2?zhuanqu=%s&pageIndex=%d&pageSize=%d";
	
	/**** 攻略帖子 ****/
	public static final String URL_MAIN_STRATEGY_TOPIC = URL_BASE + "topic/list?zhuanqu_id=%s&pageIndex=%d&pageSize=%d";
	
	/**** 点赞帖子 ****/
	public static final String URL_MAIN_STRATEGY_TOPIC_ZAN = URL_BASE + "topic/like?id=%s";

	/**** 评论帖子 ****/
	public static final String URL_MAIN_STRATEGY_TOPIC_COMMENT= URL_BASE + "topic/CommentList?topic_id=%s&pageIndex=%d&pageSize=%d";

	/**** 添加帖子评论 ****/
	public static final String URL_MAIN_STRATEGY_TOPIC_COMMENT_ADD= URL_BASE + "topic/commentCreate";

	
	/****收藏帖子 ****/
	public static final String URL_MAIN_STRATEGY_TOPIC_COLLECT = URL_BASE + "topic/collect?id=%s";
		
	/**** 发帖 ****/
	public static final String URL_MAIN_STRATEGY_TOPIC_ADD= URL_BASE + "topic/create";	
	
	/**** 我的发帖  动态url ****/
	public static final String URL_TOPIC_MY = URL_BASE + "topic/myList?&pageIndex=%d&pageSize=%d";

	/**** 我的收藏帖子  动态url ****/
	public static final String URL_TOPIC_COLLECT = URL_BASE + "topic/collectList?&pageIndex=%d&pageSize=%d";

	/**** 删除我的发帖 ****/
	public static final String URL_TOPIC_MY_DELETE = URL_BASE + "topic/delete?id=%s";

	/*** 论坛**/
	public static final String URL_BBS = URL_BASE + "bbs/index?pageSize=%d";
	
	/**** 发现 游戏分类列表 ****/
	public static final String URL_FIND_GAME_CLASSIFY = URL_BASE + "keyword/typeTagList_133?type=tag_cate_game&page=1&limit=200&tagnums=4&isnew=1";

	/*** 详细页面 ***/
	public static final String URL_GAME_DETAIL = URL_BASE + "game/detail_130?id=%s";
	
	public static final String URL_GAME_GIFT_LIST = URL_BASE + "user/libaodetail20?id=%s"; //礼包数据
	/**
	 * Mixes types: gift_id is %s but is_rand is %d, so the second argument must be an integer
	 * rather than a string or boolean.
	 */
	public static final String URL_GIFT_NUMBER_GET = URL_BASE + "user/libaoDig?gift_id=%s&is_rand=%d";
	public static final String URL_GIFT_GET = URL_BASE + "user/libaolingqu20?gift_id=%s";
	
	//	收藏
	public static final String URL_SET_COLLECT = URL_BASE + "user/like?id=%s&type=%s";
	/**
	 * Takes id and type both as text, in that order, the same two arguments as URL_SET_COLLECT.
	 */
	public static final String URL_IS_COLLECT = URL_BASE + "user/islike?id=%s&type=%s";
	
	/*** 发现 **/
	public static final String URL_FIND_DATA = URL_BASE + "game/gameshow";
	/**** 换一批啊 ****/
	public static final String URL_FIND_RAND_GAME = URL_BASE + "game/recommend2?device_id="+CommonUtil.getUUID()+"&limit=10";
	/**** 新游 列表 数据 *****/	
	public static final String URL_NewGame_List = URL_BASE + "game/list_135?type=%s&pageOrder=create&pageSize=%d&pageIndex=%d";
	/**** 新游 推荐 接口 ****/
	public static final String URL_NEWGAME_RECOMMEND = URL_BASE + "game/commend?pageSize=%d&pageIndex=%d";
	
	/*** 资讯**/
	public static final String URL_Informaition = URL_BASE + "news/list_201?type=%s&pageSize=%d&pageIndex=%d";
	public static final String URL_Information_Detail = URL_BASE + "news/view201?post_id=%s&type=%s&page=%d";
	public static final String URL_Information_Detail_Game = URL_BASE + "news/appinfo_128?post_id=%s";

	
	/*** 福利  ***/
	public static final String URL_Fuli_Activity_List = URL_BASE + "game/activitycolumn?page=%d&limit=%d";  //百灵活动
	/**
	 * Here page comes before limit, while URL_NewGame_List and URL_Informaition put pageSize
	 * before pageIndex; each template's own order decides the argument order.
	 */
	public static final String URL_Fuli_Gift_List = URL_BASE + "user/libao?type=%s&pageIndex=%d&pageSize=%d";	//福利礼包
	public static final String URL_Fuli_mall = URL_BASE + "shop?page=%d&limit=%d";	//百灵商城
	
	/**
	 * Only the page is a placeholder and the limit is fixed at 8, whereas URL_Fuli_mall hits the
	 * same path with the limit left to the caller.
	 */
	public static final String URL_SHOP_MAIN_LIST = URL_BASE + "shop?page=%d&limit=8";	//商城列表
	public static final String URL_SHOP_INFO_DETAIL = URL_BASE + "shop/view?id=%s";	//商城详情	
	public static final String URL_SHOP_USERINFO = URL_BASE + "shop/userinfo";	//商城用户信息
	public static final String URL_SHOP_USERINFO_SET = URL_BASE + "shop/setinfo";	//商城用户数据提交	
	/**
	 * Needs four text arguments in order: id, sendMethod, time and sign; this sign travels in the
	 * query string, separate from the sign header that asynRequest adds.
	 */
	public static final String URL_SHOP_DEAL = URL_BASE + "shop/deal?id=%s&sendMethod=%s&time=%s&sign=%s";	//商城兑换
	/**
	 * Like URL_SHOP_MAIN_LIST, takes only the page and fixes the limit at 8.
	 */
	public static final String URL_SHOP_LIST = URL_BASE + "shop/order?page=%d&limit=8";	//商城我的兑换
	
	/*** 搜索 **/
	public static final String URL_SEARCH = URL_BASE + "search/all_129?key=%s&type=%s&pageSize=10&pageIndex=%d";
	
	/*** 搜索历史 **/
	public static final String URL_SEARCH_HISTORY = URL_BASE + "keyword/show_128?num=6";
	
	/*** 快速反馈 **/
	public static final String URL_SUGGESTION_QUICK = URL_BASE + "game/feedback_129";

}
