/*
 * Sends the app's HTTP calls through xUtils. Both asynRequest overloads build a fresh client, zero
 * its cache expiry, add a Cookie header from CommandHelper and a sign header computed from the
 * encoded URL, then report to an IApiCallBack. The five-argument form also copies the client's
 * cookies into PreferencesUtil before reporting success. syncRequest blocks and returns a
 * JSONObject, or null on any failure.
 */
package com.briratec.momo.https;

import android.os.Build;

import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtils {
	 /**  基础数据 **/
    public static String PHONE_INFO_WITHOUT_DEVICEID = "&client_ver=" + CommonUtil.getAppVersionName(null) + "&os_ver=" + Build.VERSION.RELEASE
            + "&client=android" + "&channel=" + CommonUtil.getAppChannel() + 
            		"&device_model=" + CommonUtil.getPhoneModel();
    /**
     * Use after a URL that already has a query, such as URL_SEND_CODE_FORGOT; PHONE_INFO_NO_PARAMS
     * opens with "?" instead, for bare URLs like URL_INIT.
     */
    public static String PHONE_INFO = "&device_id=" + CommonUtil.getIMEI() + PHONE_INFO_WITHOUT_DEVICEID;
    public static String PHONE_INFO_NO_PARAMS = "?device_id=" + CommonUtil.getIMEI() + PHONE_INFO_WITHOUT_DEVICEID;
    
	private static HttpUtils httpUtils ;
	
	/**
	 * Returns a new HttpUtils on every call and also stores it in httpUtils, so settings made on
	 * the returned client apply only to that client.
	 */
	private static synchronized HttpUtils getInstance(){
		httpUtils = new HttpUtils();
		return httpUtils;
	}
	
	

	public static void asynRequest(HttpRequest.HttpMethod method,String url, RequestParams params,final IApiCallBack apiCallBack) {
		final HttpUtils client = getInstance();
		client.configCurrentHttpCacheExpiry(0);
		client.configDefaultHttpCacheExpiry(0);
		
		// Both branches set the Cookie header; a null params is first replaced with an empty
		// RequestParams so the header has somewhere to go.
		if (params == null) {
			params = new RequestParams();
			params.setHeader("Cookie",CommandHelper.setCookie());
		}else{
			params.setHeader("Cookie",CommandHelper.setCookie());
		}
		
		// The sign is computed over the encoded URL, the same enurl later passed to ServerUrl.of,
		// so sign and request target come from one string.
		String enurl = CommonUtil.enCodeUrl(url);
		params.addHeader("sign", CommonUtil.getEnCodeHeader(enurl)); //请求头中的sign

		client.configSSLSocketFactory(DefaultSSLSocketFactory.getSocketFactory_2());
		client.send(method,ServerUrl.of(enurl), params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				apiCallBack.onSuccess(responseInfo);
			}
			@Override
			public void onFailure(HttpException error, String msg) {	
				// Failures are printed to standard output, then forwarded unchanged.
				System.out.println("onFailure===" + msg);
				apiCallBack.onFailure(error, msg);
			}
		});
	}
	
	public static void asynRequest(HttpRequest.HttpMethod method, String url,RequestParams params, final IApiCallBack apiCallBack,final boolean setCookie) {
		final HttpUtils client = getInstance();
		client.configCurrentHttpCacheExpiry(0);
		client.configDefaultHttpCacheExpiry(0);
		
		if (params == null) {
			params = new RequestParams();
			params.setHeader("Cookie",CommandHelper.setCookie());
		}else{
			params.setHeader("Cookie",CommandHelper.setCookie());
		}
		
		String enurl = CommonUtil.enCodeUrl(url);
		params.addHeader("sign", CommonUtil.getEnCodeHeader(enurl)); //请求头中的sign
		
		client.send(method,ServerUrl.of(enurl), params,new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// Cookies come from the client that made this request; the cast throws
				// ClassCastException if getHttpClient returns anything other than a
				// DefaultHttpClient.
				DefaultHttpClient dHttpClient = (DefaultHttpClient) client.getHttpClient();
				//get cookies
	            CookieStore cookieStore = dHttpClient.getCookieStore();
	            // Each cookie is stored as "name,value", so a cookie sid with value abc becomes
	            // "sid,abc" and identical pairs collapse in the set.
	            Set<String> cookies = new HashSet<String>();
				List<Cookie> cookies1 = cookieStore.getCookies();
				for (int i = 0; i < cookies1.size(); i++) {
					String cookie = cookies1.get(i).getName() + "," + cookies1.get(i).getValue();
					cookies.add(cookie);
				}
				// Saved before the caller's onSuccess runs.
				PreferencesUtil.setCookies(cookies);  //保存cookies
				apiCallBack.onSuccess(responseInfo);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				apiCallBack.onFailure(error, msg);
			}
		});
	}
	

	  /**
     * 同步请求，失败时返回null
     *
     * @param url
     * @param list
     * @return
     */
    public static JSONObject syncRequest(HttpRequest.HttpMethod method, String url, List<NameValuePair> list) {
        // Blocks the calling thread until the reply arrives; unlike asynRequest, no Cookie or sign
        // header is added and the URL is not encoded.
        RequestParams params = new RequestParams();
        if (list != null) {
            params.addBodyParameter(list);        	
        }
        getInstance().configCurrentHttpCacheExpiry(10 * 1000);
        JSONObject jsonObject = null;
        ResponseStream responseStream = null;
        try {
            responseStream = getInstance().sendSync(method, url, params);
            try {
                // A body that is not a JSON object, or any send failure caught below, leaves
                // jsonObject null, which callers must treat as failure.
                jsonObject = new JSONObject(responseStream.readString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
