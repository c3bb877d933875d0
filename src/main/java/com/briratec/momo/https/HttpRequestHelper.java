/*
 * Gathers the app's server calls as static methods. Each method builds a request address, and for
 * some a form body, then hands it with the caller's IApiCallBack to HttpRequestUtils.asynRequest,
 * so results come back through the callback rather than a return value. The class holds no fields
 * of its own. Several methods read the shared static CommandHelper.isJp and append it as an is_jp
 * query value, so its value at the moment of the call decides what is asked for. The gift methods
 * also collect the installed apps through AppManager and send them as one JSON array.
 */
package com.briratec.momo.https;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.briratec.momo.model.AppModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.app.AppManager;
import com.briratec.momo.utils.app.InstalledAppInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences lint's warning about String.format without an explicit Locale; every %d
 * here is therefore formatted with the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class HttpRequestHelper {



	/**
	 * 初始化基本信息
	 */
	public static void itmoInit(IApiCallBack iApiCallBack) {
		// Posts with no parameters, so the server's answer reaches the caller only through
		// iApiCallBack.
		HttpRequestUtils.asynRequest(
				HttpMethod.POST,
				"https://mobile.gameportal.example/user/init", null, iApiCallBack);
	}

	/**
	 * 获取欢迎页广告
	 */
	public static void getWelcomeAd(IApiCallBack iApiCallBack) {
		// Position and device are fixed in the address; getAD builds the same address with a
		// caller-chosen position and sends it with GET instead of POST.
		HttpRequestUtils.asynRequest(HttpMethod.POST,
				"https://mobile.gameportal.example/strategy/getAd?position=12&device=3", null, iApiCallBack);
	}
	
	/**
	 * 设置 欢迎页 广告点击 统计
	 */
	public static void setWelcomeAdClick(String id, IApiCallBack iApiCallBack) {
		// The ad id is placed into the query as given by %s, so the caller must pass a value that
		// can stand in a query string as it is.
		String url = String.format("https://mobile.gameportal.example/strategy/adStatistics?adId=%s", id);
		HttpRequestUtils.asynRequest(HttpMethod.POST,
				url, null, iApiCallBack);
	}

	public static void getTime(IApiCallBack iApiCallBack) {
		// Nothing here keeps the returned timestamp; the callback must store or use it.
		HttpRequestUtils.asynRequest(HttpMethod.POST,
				"https://mobile.gameportal.example/client/timestamp", null, iApiCallBack);
	}
	
	public static void getShopUserinfo(IApiCallBack iApiCallBack) {
		HttpRequestUtils.asynRequest(HttpMethod.GET,
				"https://mobile.gameportal.example/shop/userinfo", null, iApiCallBack);
	}
	
	public static void getShopList(int page,IApiCallBack iApiCallBack) {
		// The page size is fixed at eight, so page 3 gives page=3&limit=8.
		String url=String.format("https://mobile.gameportal.example/shop/order?page=%d&limit=8", page);
		HttpRequestUtils.asynRequest(HttpMethod.GET,
				url, null, iApiCallBack);
	}

	public static void getShopMainList(int page,IApiCallBack iApiCallBack) {
		// Same path as getFuliMallData, but with a fixed limit of eight and sent with GET instead
		// of POST.
		String url=String.format("https://mobile.gameportal.example/shop?page=%d&limit=8", page);
		HttpRequestUtils.asynRequest(HttpMethod.GET,
				url, null, iApiCallBack);
	}

	public static void getShopInfoDetail(String id, IApiCallBack iApiCallBack) {
		String url=String.format("https://mobile.gameportal.example/shop/view?id=%s", id);
		HttpRequestUtils.asynRequest(HttpMethod.GET,
				url, null, iApiCallBack);
	}

	public static void getShopDeal(String id,String send_method,String time,String signMd5, IApiCallBack iApiCallBack) {
		// All four values go into the query in this order, as given; the sign value is supplied by
		// the caller, and this method neither builds nor checks it.
		String url=String.format("https://mobile.gameportal.example/shop/deal?id=%s&sendMethod=%s&time=%s&sign=%s", id,send_method,time,signMd5);
		HttpRequestUtils.asynRequest(HttpMethod.GET,
				url, null, iApiCallBack);
	}

	public static void setShopUserinfo(String email,String phone,String address, IApiCallBack iApiCallBack) {
		// The contact fields travel as form body parameters rather than in the address, unlike the
		// shop reads above.
		RequestParams params = new RequestParams();
		params.addBodyParameter("email", email);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("address", address);
		
		HttpRequestUtils.asynRequest(HttpMethod.POST,
				"https://mobile.gameportal.example/shop/setinfo", params, iApiCallBack);
	}

	/**
	 * 手机登录，发送验证码
	 */
	public static void getPhoneLoginCode(String phone, IApiCallBack iApiCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);

		// Unlike most calls here, this one passes an extra true to asynRequest; getPhoneForgotCode
		// and loginByPhoneCode do the same, while resetPassWord does not.
		HttpRequestUtils.asynRequest(HttpMethod.POST,
				"https://mobile.gameportal.example/user/sendCode?action=login", params, iApiCallBack,true);
	}

	/**
	 * 找回密码 验证码
	 */
	public static void getPhoneForgotCode(String phone, IApiCallBack iApiCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);

		// Same endpoint as getPhoneLoginCode; only the action value in the query differs.
		HttpRequestUtils.asynRequest(HttpMethod.POST,
				"https://mobile.gameportal.example/user/sendCode?action=editpass", params, iApiCallBack,true);
	}
	
	
	/**
	 * 手机号登录
	 */
	public static void loginByPhoneCode(String phone, String code,
			IApiCallBack iApiCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("mobileCode", code);
		HttpRequestUtils.asynRequest(HttpMethod.POST, "https://mobile.gameportal.example/user/loginByPhoneCode",
				params, iApiCallBack,true);
	}

	/**
	 * 找回密码
	 */
	public static void resetPassWord(String phone, String mobileCode,String password, IApiCallBack iApiCallBack) {
		RequestParams params = new RequestParams();
		// The number is sent under the key phone here, while the code requests and the phone login
		// send it as mobile.
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("mobileCode", mobileCode);
		params.addBodyParameter("password", password);
		HttpRequestUtils.asynRequest(HttpMethod.POST, "https://mobile.gameportal.example/user/forgetPassword",
				params, iApiCallBack);
	}
	
	

	/**
	 * 首页获取数据
	 * 
	 * @param classId
	 * @param pageSize
	 * @param pageIndex
	 * @param iApiCallBack
	 */
	public static void getInformation(String classId, int pageSize,
			int pageIndex, IApiCallBack iApiCallBack) {
		// TextUtils.isEmpty is true for null as well as "", so in both cases the method returns
		// without sending anything and the callback is never invoked.
		if (!TextUtils.isEmpty(classId)) {
			String url;
			// The params object stays empty on both branches; every value goes into the address.
			RequestParams params = new RequestParams();
			// 根据类型不同，采用不同的类
			// 此处先判断课否为精选
			if (classId.equals("recommend")) {
				// The recommend channel has its own endpoint, puts pageIndex before pageSize, and
				// is the only branch here that appends is_jp.
				url = String.format("http://mobile.gameportal.example/news/recommend?pageIndex=%d&pageSize=%d",
						pageIndex, pageSize);
				url+="&is_jp="+CommandHelper.isJp;
			} else {
				// When isJp is 0, four channel names are swapped for other ids, for example
				// xinyouxi becomes guonei. Other names pass through unchanged, and so does every
				// name when isJp is nonzero.
				if(CommandHelper.isJp==0){
					if(classId.equals("xinyouxi")){
						classId="guonei";
					}else if(classId.equals("ceping")){
						classId="cncp";
					}else if(classId.equals("shipin")){
						classId="cnsp";
					}else if(classId.equals("gonglue")){
						classId="gamecn";
					}
				}
				
				
				// The format order is type, pageSize, pageIndex, matching the placeholders. So
				// classId ceping with isJp 0, size 10 and index 2 gives
				// type=cncp&pageSize=10&pageIndex=2.
				url = String.format(
						"https://mobile.gameportal.example/news/list_201?type=%s&pageSize=%d&pageIndex=%d", classId,
						pageSize, pageIndex);
			}
			HttpRequestUtils.asynRequest(HttpMethod.POST, url,
					params, iApiCallBack);
		}
	}

	
	

	/**
	 *  礼包列表
	 * 
	 * @param context
	 * @param classId
	 * @param iApiCallBack
	 */
	
	public static void getFuliGiftList(Context context,String classId, int pageSize,int pageIndex, IApiCallBack iApiCallBack) {
		// The address takes pageIndex before pageSize, although the parameters arrive as pageSize
		// then pageIndex. classId must not be null, because equals is called on it next.
		String url=String.format("https://mobile.gameportal.example/user/libao?type=%s&pageIndex=%d&pageSize=%d", classId, pageIndex, pageSize);
		RequestParams params = new RequestParams();
		// Only the install type gets a body. Each installed app is reduced to its package name,
		// version name and version code, and fastjson turns the list into one JSON array under the
		// key data.
		if(classId.equals("install")){
			 List<InstalledAppInfo> info=AppManager.getInstalledAppList(context);
			 List<AppModel> temp=new ArrayList<AppModel>();
			 for(int i=0;i<info.size();i++){
				 AppModel app=new AppModel();
				 app.setPackageName(info.get(i).getPackageName());
				 app.setVersionName(info.get(i).getVersion());
				 app.setVersionCode(info.get(i).getVersionCode());
				 temp.add(app);
			 }
			 params.addBodyParameter("data", JSONArray.toJSONString(temp));
		}
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				params, iApiCallBack);
		
	}
	
	

	/**
	 * 福利-活动接口
	 */
	public static void getActivityColumn(int pageSize, int pageIndex,
			IApiCallBack iApiCallBack) {
		// page receives pageIndex and limit receives pageSize, so pageSize 20 with pageIndex 1
		// gives page=1&limit=20.
		String url = String.format("https://mobile.gameportal.example/game/activitycolumn?page=%d&limit=%d", pageIndex, pageSize);
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}

	
	 
	/**
	 * 获取商城数据接口
	 */
	public static void getFuliMallData(int pageSize, int pageIndex,
			IApiCallBack iApiCallBack) {
		// Same path as getShopMainList, but posted, and with a limit chosen by the caller.
		String url = String.format("https://mobile.gameportal.example/shop?page=%d&limit=%d", pageIndex, pageSize);
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}


	/**
	 * 获取新游入库接口
	 */
	
	public static void getNewGameList(String type,int pageSize, int pageIndex,
			IApiCallBack iApiCallBack) {
		// The fixed pageOrder value asks for creation order. is_jp is appended after formatting,
		// so it reflects CommandHelper.isJp at call time.
		String url = String.format("https://mobile.gameportal.example/game/list_135?type=%s&pageOrder=create&pageSize=%d&pageIndex=%d", type,pageSize, pageIndex);
		url+="&is_jp="+CommandHelper.isJp;
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}
	

	/**
	 * 获取新游 推荐
	 */
	public static void getNewGameRecommendList(int pageSize, int pageIndex,
			IApiCallBack iApiCallBack) {
		// Sends no type, unlike getNewGameList; only paging and is_jp vary.
		String url = String.format("https://mobile.gameportal.example/game/commend?pageSize=%d&pageIndex=%d",pageSize, pageIndex);
		url+="&is_jp="+CommandHelper.isJp;
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}
	

	/**
	 * 获取 数据 详情
	 */
	public static void getInformationDetail(String id, String type, int page,
			IApiCallBack iApiCallBack) {
		// id and type are inserted as text, and page is formatted as a decimal, so id 5, type news
		// and page 2 give post_id=5&type=news&page=2.
		String url = String.format("https://mobile.gameportal.example/news/view201?post_id=%s&type=%s&page=%d", id, type, page);
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}

	/**
	 * 获取 资讯 关联游戏信息
	 */
	public static void getInformationDetailGame(String id,
			IApiCallBack iApiCallBack) {
		String url = String.format("https://mobile.gameportal.example/news/appinfo_128?post_id=%s", id);
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}
	
	/**
	 * 是否收藏
	 */
	public static void getIscollect(String id,String type,
			IApiCallBack iApiCallBack) {
		// Takes the same id and type pair that setCollect sends, so both calls refer to one item
		// with the same two values.
		String url = String.format("https://mobile.gameportal.example/user/islike?id=%s&type=%s", id,type);
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}
	
	/**
	 * 收藏 或 取消收藏
	 */
	public static void setCollect(String id,String type,
			IApiCallBack iApiCallBack) {
		String url = String.format("https://mobile.gameportal.example/user/like?id=%s&type=%s", id,type);
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}

	/**
	 * 发现-游戏列表
	 */
	public static void getFindGame(IApiCallBack iApiCallBack) {
		String url = "https://mobile.gameportal.example/game/gameshow"+"&is_jp="+CommandHelper.isJp;
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}

	/**
	 * 发现-分类
	 */
	public static void getFindGameClassify(IApiCallBack iApiCallBack) {
		// A fixed page 1 with limit 200 requests up to 200 tags in a single call, so the caller
		// does no paging.
		String url = "https://mobile.gameportal.example/keyword/typeTagList_133?type=tag_cate_game&page=1&limit=200&tagnums=4&isnew=1"+"&is_jp="+CommandHelper.isJp;
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}

	/**
	 * 发现-随机游戏
	 */
	public static void getFindGameRand(IApiCallBack iApiCallBack) {
		// The base address comes from ITMOConstantUrls instead of a literal; is_jp is then
		// appended as in the other discovery calls.
		String url = ITMOConstantUrls.URL_FIND_RAND_GAME+"&is_jp="+CommandHelper.isJp;
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}
	
	/**
	 * 获取搜索 历史数据
	 */
	public static void getSearchHistory(IApiCallBack iApiCallBack) {
		String url="https://mobile.gameportal.example/keyword/show_128?num=6"+"&is_jp="+CommandHelper.isJp;
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				null, iApiCallBack);
	}


	/**
	 * 搜索
	 */
	public static void search(String key, String type, int page,
			IApiCallBack iApiCallBack) {
		// Only the search key is passed through CommonUtil.stringToUrl before formatting; type is
		// inserted as given, and the page size is fixed at ten.
		String url = String.format("https://mobile.gameportal.example/search/all_129?key=%s&type=%s&pageSize=10&pageIndex=%d", CommonUtil.stringToUrl(key), type,
				page);
		url+="&is_jp="+CommandHelper.isJp;
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 广告接口
	 */
	public static void getAD(int position, IApiCallBack iApiCallBack) {
		// position is the only part that varies; device stays fixed as in getWelcomeAd.
		String url = String.format("https://mobile.gameportal.example/strategy/getAd?position=%d&device=3", position);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	

	/**
	 * 攻略首页
	 */
	public static void getStrategy(int page, int size,
			IApiCallBack iApiCallBack) {
		// page fills pageIndex and size fills pageSize, in that order, so page 2 with size 15
		// gives pageIndex=2&pageSize=15.
		String url = String.format("https://mobile.gameportal.example/wiki/index/wikiShow?pageIndex=%d&pageSize=%d", page, size);
		url+="&is_jp="+CommandHelper.isJp;
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 攻略专区 列表
	 */
	public static void getStrategyList(String zhuanqu_id, int page, int size,
			IApiCallBack iApiCallBack) {
		// The zone id is inserted as text; paging follows the same pageIndex then pageSize order
		// as getStrategy.
		String url = String.format("https://mobile.gameportal.example/wiki/index/posts2?zhuanqu=%s&pageIndex=%d&pageSize=%d", zhuanqu_id, page, size);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 攻略 话题 列表
	 */
	public static void getStrategyTopicList(String zhuanqu_id, int page, int size,
			IApiCallBack iApiCallBack) {
		String url = String
				.format("https://mobile.gameportal.example/topic/list?zhuanqu_id=%s&pageIndex=%d&pageSize=%d", zhuanqu_id, page, size);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 我的 收藏话题 列表
	 */
	public static void getTopicCollectList(int page, int size,
			IApiCallBack iApiCallBack) {
		String url = String.format("https://mobile.gameportal.example/topic/collectList?&pageIndex=%d&pageSize=%d", page, size);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 我的 话题 列表
	 */
	public static void getTopicMyList(int page, int size,
			IApiCallBack iApiCallBack) {
		String url = String.format("https://mobile.gameportal.example/topic/myList?&pageIndex=%d&pageSize=%d", page, size);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 收藏 话题 /取消话题
	 */
	public static void collectStrategyTopic(String id, IApiCallBack iApiCallBack) {
		// Takes only the topic id in the query, like zanStrategyTopic and deleteMyTopic below, and
		// all three use GET.
		String url = String.format("https://mobile.gameportal.example/topic/collect?id=%s", id);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 赞 话题
	 */
	public static void zanStrategyTopic(String id, IApiCallBack iApiCallBack) {
		String url = String.format("https://mobile.gameportal.example/topic/like?id=%s", id);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 删除 话题
	 */
	public static void deleteMyTopic(String id, IApiCallBack iApiCallBack) {
		String url = String.format("https://mobile.gameportal.example/topic/delete?id=%s", id);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 攻略 话题 留言
	 */
	public static void getStrategyTopicCommentList(String topic_id, int page,
			int size, IApiCallBack iApiCallBack) {
		// The topic is named topic_id in the query here, while addStrategyTopicCommentList sends
		// it in the body under the key id.
		String url = String.format("https://mobile.gameportal.example/topic/CommentList?topic_id=%s&pageIndex=%d&pageSize=%d", topic_id,
				page, size);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url, null,
				iApiCallBack);
	}

	/**
	 * 攻略 话题 留言
	 */
	public static void addStrategyTopicCommentList(String topicId,
			String content, IApiCallBack iApiCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", topicId);
		params.addBodyParameter("content", content);
		HttpRequestUtils.asynRequest(HttpMethod.POST,"https://mobile.gameportal.example/topic/commentCreate",
				params, iApiCallBack);
	}

	/**
	 * 添加 攻略话题
	 */
	public static void addStrategyTopic(String id, String content,
			List<File> file, IApiCallBack iApiCallBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("zhuanqu_id", id);
		params.addBodyParameter("content", content);
		// A null or empty list sends a text-only post. Otherwise the files are keyed file1, file2
		// and so on in list order, so three files become file1 to file3.
		if (file != null&&file.size()>0) {
			for (int i = 0; i < file.size(); i++) {
				params.addBodyParameter("file" + (i + 1), file.get(i));
			}
		}
		HttpRequestUtils.asynRequest(HttpMethod.POST, "https://mobile.gameportal.example/topic/create",
				params, iApiCallBack);
	}
	

	/*
	 * 获取礼包号（附带已安装应用列表）
	 */
	public static void getGiftNumber(Context context,String gift_id,int isRand,IApiCallBack iApiCallBack){
		// Unlike getFuliGiftList, this method always collects and sends the installed app list,
		// whatever the gift; isRand is formatted as a decimal into is_rand.
		String url=String.format("https://mobile.gameportal.example/user/libaoDig?gift_id=%s&is_rand=%d", gift_id,isRand);
		 List<InstalledAppInfo> info=AppManager.getInstalledAppList(context);
		 List<AppModel> temp=new ArrayList<AppModel>();
		 for(InstalledAppInfo i:info){
			 AppModel app=new AppModel();
			 app.setPackageName(i.getPackageName());
			 app.setVersionName(i.getVersion());
			 app.setVersionCode(i.getVersionCode());
			 temp.add(app);
		 }
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("data", JSONArray.toJSONString(temp));
		HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				params, iApiCallBack);
		 
	}
	
	/*
	 * 获取论坛信息
	 */
	public static void getBBSData(int size, IApiCallBack iApiCallBack) {
		// Only the page size is sent; no page index is part of the address.
		String url = String.format("https://mobile.gameportal.example/bbs/index?pageSize=%d", size);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url,
				null, iApiCallBack);
	}
	
	


	/**
	 * 获取游戏礼包列表
	 */
	
	public static void getGameGiftList(String id,IApiCallBack iApiCallBack){
		String url=String.format("https://mobile.gameportal.example/user/libaodetail20?id=%s", id);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url,
				null, iApiCallBack);
	}
	
	 /**
	 * 获取游戏相关信息
	 */
	public static void getGameDetail(String id,IApiCallBack iApiCallBack){
		String url=String.format("https://mobile.gameportal.example/game/detail_130?id=%s", id);
		HttpRequestUtils.asynRequest(HttpMethod.GET, url,
				null, iApiCallBack);
	}
	
	
	
	
	/**
	 * 获取 礼包口令
	 * @param context
	 * @param gift_id
	 * @param iApiCallBack
	 */
	public static void getGift(Context context,String gift_id,IApiCallBack iApiCallBack){
		// Builds the same installed app JSON as getGiftNumber, then adds device_id from
		// CommonUtil.getUUID, so the body carries both.
		String url=String.format("https://mobile.gameportal.example/user/libaolingqu20?gift_id=%s", gift_id);
		 List<InstalledAppInfo> info=AppManager.getInstalledAppList(context);
		 List<AppModel> temp=new ArrayList<AppModel>();
		 for(InstalledAppInfo i:info){
			 AppModel app=new AppModel();
			 app.setPackageName(i.getPackageName());
			 app.setVersionName(i.getVersion());
			 app.setVersionCode(i.getVersionCode());
			 temp.add(app);
		 }
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("data", JSONArray.toJSONString(temp));
		 params.addBodyParameter("device_id", CommonUtil.getUUID());
		 HttpRequestUtils.asynRequest(HttpMethod.POST, url,
				params, iApiCallBack);
	}
	
	
	
	

	// 提交游戏反馈
	//1:系统默认,2:安装,3:下载,4:建议，5:不适期
	public static void addSuggestion(int type, String gameId, String urls,String versionName, String versionCode, String description,IApiCallBack iApiCallBack) {
		// The initial value matches the default branch, so any unmatched type, such as 0 or 6, is
		// sent as others.
		String typeMsg="others";
		// Maps the numeric type to the word the server receives, for example 3 becomes download
		// and 5 becomes expire.
		switch (type) {
		case 1:
			typeMsg="others";
			break;
		case 2:
			typeMsg="install";
			break;
		case 3:
			typeMsg="download";
			break;
		case 4:
			typeMsg="suggestion";
			break;
		case 5:
			typeMsg="expire";
			break;
		default:
			typeMsg="others";
			break;
		}
		
		RequestParams params = new RequestParams();
		// The device id comes from CommonUtil.getUUID, not from the caller; the other fields,
		// including the version pair, are sent as the strings received.
		params.addBodyParameter("deviceId", CommonUtil.getUUID());
		params.addBodyParameter("type", typeMsg);
		params.addBodyParameter("id", gameId);
		params.addBodyParameter("url", urls);
		params.addBodyParameter("versionName", versionName);
		params.addBodyParameter("versionCode", versionCode);
		params.addBodyParameter("description", description);
		HttpRequestUtils.asynRequest(HttpMethod.POST,
				"https://mobile.gameportal.example/game/feedback_129", params, iApiCallBack);
		
	}
	
	
	
	
	
	
}
