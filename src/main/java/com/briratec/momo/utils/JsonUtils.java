/*
 * Static helpers that parse a JSON response string with fastjson and return the object under the
 * "data" key, or the "dataList" entry nested inside it, either as a raw JSONObject or bound to a
 * class the caller passes in. Every helper except jsonUserInfoObject catches any exception, prints
 * its stack trace and returns null, so a missing key, malformed text or null input all reach the
 * caller as null.
 */
package com.briratec.momo.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Json解析工具
 */
public class JsonUtils {
	// 解析data
	public static <T> JSONObject jsonDataObject(String jsonString) {
		JSONObject jObject = null;
		try {
			// A missing "data" key gives null here without an exception, while null or malformed
			// input throws and is caught below.
			jObject = JSON.parseObject(jsonString).getJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObject;
	}

	public static <T> Object getDataObject(String jsonString, Class<T> cls) {
		T t = null;
		try {
			JSONObject jObject = JSON.parseObject(jsonString).getJSONObject(
					"data");
			// The data object is written back to text and parsed again to bind it to cls, so an
			// absent "data" throws here and ends as null.
			t = JSON.parseObject(jObject.toString(), cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public static <T> List<T> getDataLists(String jsonString, Class<T> cls) {
		List<T> t = null;
		try {
			// Expects {"data":{"dataList":[...]}}, and each array element is bound to cls.
			JSONArray jArray = JSON.parseObject(jsonString)
					.getJSONObject("data").getJSONArray("dataList");
			t = JSON.parseArray(jArray.toString(), cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * On any failure this returns null.
	 */
	public static <T> Object jsonDataListObject(String jsonString, Class<T> cls) {
		Object t = null;
		try {
			// Unlike getDataLists, dataList must be a single object here, not an array.
			JSONObject jObject = JSON.parseObject(jsonString)
					.getJSONObject("data").getJSONObject("dataList");
			t = JSON.parseObject(jObject.toString(), cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
	public static <T> JSONObject jsonDataListJsonObject(String jsonString) {
		JSONObject jObject = null;
		try {
			jObject = JSON.parseObject(jsonString)
					.getJSONObject("data").getJSONObject("dataList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObject;
	}

	public static <T> T jsonUserInfoObject(String jsonString, Class<T> cls) {
		T t = null;
		// With no try block, a missing data, dataList or userInfo level throws a
		// NullPointerException to the caller instead of returning null.
		JSONObject jObject = JSON.parseObject(jsonString)
				.getJSONObject("data").getJSONObject("dataList")
				.getJSONObject("userInfo");
		t = JSON.parseObject(jObject.toString(), cls);
		return t;
	}

	/**
	 * Same rule here: on failure the result is null.
	 */
	public static <T> Object jsonToObject(String jsonString, Class<T> cls) {
		Object t = null;
		try {
			// The whole document is bound to cls, with no "data" unwrapping.
			JSONObject jObject = JSON.parseObject(jsonString);
			t = JSON.parseObject(jObject.toString(), cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
}
