/*
 * Static helpers for request addresses (percent-encoding and an MD5 sign), device and app
 * identity, screen sizes, time formatting and parsing, text checks, dialogs, sharing, opening
 * screens, installing and launching apps, and sending download cancels to DownloadService. Many
 * methods fall back to ITMOAppliaction.getInstance() when no Context is given. stringToUrl and
 * enCodeUrl share the same byte-level encode routine. getEnCodeHeader hashes the string exactly as
 * it is passed in, so any encoding must be done before calling it.
 */
package com.briratec.momo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.activity.LoginActivity;
import com.briratec.momo.download.DownloadDao;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.https.OnDialogCilckListener;
import com.briratec.momo.model.GameModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 通用工具：设备信息、请求地址编码与签名、时间格式、打开页面、安装与启动应用
 */
public class CommonUtil {

	/** 缓存数据的有效时间：30 分钟 **/
	private static final long CACHE_TIME = 30 * 60 * 1000L;

	/**
	 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9. For example, 13812345678 matches
	 * and 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Looked up by nibble value, so escapes come out in uppercase, for example %E4 rather than
	 * %e4.
	 */
	private static final String HEX = "0123456789ABCDEF";

	// ---------------------------------------------------------------- 请求地址

	/**
	 * 把字符串编码成可以放进地址的形式：字母、数字和 -_.~ 以外的字符都按 UTF-8 写成 %XX（空格为 %20）
	 */
	public static String stringToUrl(String str) {
		// A null input gives an empty string, whereas enCodeUrl returns null for null.
		if (str == null) {
			return "";
		}
		// Only the unreserved characters are kept, and an existing %XX is escaped again: "50%"
		// becomes "50%25" and "a b" becomes "a%20b".
		return encode(str, "", false);
	}

	/**
	 * 编码请求地址：地址部分只编码非法字符；参数的名和值中字母、数字和 -_.~ 以外的字符都写成 %XX。
	 * 已经是 %XX 的保持不变，所以已编码的地址再编码结果不变。
	 */
	public static String enCodeUrl(String url) {
		if (url == null) {
			return null;
		}
		// Only the first '?' splits address from query. Any later '?' is inside the query, where
		// nothing is allowed through, so it becomes %3F.
		int q = url.indexOf('?');
		String address = q < 0 ? url : url.substring(0, q);
		StringBuilder sb = new StringBuilder(encode(address,
				":/@!$&'()*+,;=", true));
		if (q >= 0) {
			sb.append('?');
			// The -1 limit keeps empty trailing pieces, so "a=1&" keeps its final '&'.
			String[] pairs = url.substring(q + 1).split("&", -1);
			for (int i = 0; i < pairs.length; i++) {
				if (i > 0) {
					sb.append('&');
				}
				String pair = pairs[i];
				// Only the first '=' splits a pair, so a later '=' in the value becomes %3D. A
				// piece with no '=' is encoded as a whole.
				int e = pair.indexOf('=');
				if (e < 0) {
					sb.append(encode(pair, "", true));
				} else {
					sb.append(encode(pair.substring(0, e), "", true)).append('=')
							.append(encode(pair.substring(e + 1), "", true));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 请求头 sign：编码后地址的 MD5
	 */
	public static String getEnCodeHeader(String url) {
		if (url == null) {
			return "";
		}
		try {
			// The sign is whatever MD5.getMessageDigest gives for the UTF-8 bytes of the address.
			return MD5.getMessageDigest(url.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * @param allowed
	 *            除字母、数字和 -_.~ 外保持原样的字符
	 * @param keepEscapes
	 *            已有的 %XX 是否保持原样
	 */
	private static String encode(String s, String allowed, boolean keepEscapes) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes;
		try {
			// Encoding works on UTF-8 bytes, so each byte of a non-ASCII character gets its own
			// escape; for example, 中 becomes %E4%B8%AD.
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
		for (int i = 0; i < bytes.length; i++) {
			// Masking gives 0 to 255. Bytes of 0x80 and above turn into chars outside every ASCII
			// range tested below, and the allowed check is limited to b < 0x80, so those bytes are
			// always escaped.
			int b = bytes[i] & 0xff;
			char c = (char) b;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0
					|| (b < 0x80 && allowed.indexOf(c) >= 0)) {
				sb.append(c);
			} else if (c == '%' && keepEscapes && i + 2 < bytes.length
					&& isHex(bytes[i + 1]) && isHex(bytes[i + 2])) {
				sb.append(c);
			} else {
				// The high nibble comes first, then the low one: '%' (0x25) becomes "%25" and a
				// space (0x20) becomes "%20".
				sb.append('%').append(HEX.charAt(b >> 4))
						.append(HEX.charAt(b & 0xf));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		// Bytes of multibyte UTF-8 characters are negative as Java bytes, so they never count as
		// hex.
		return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f')
				|| (b >= 'A' && b <= 'F');
	}

	// ---------------------------------------------------------------- 设备与应用信息

	/** 设备标识：由 ANDROID_ID 得出的 UUID，同一台设备不变 **/
	public static String getUUID() {
		Context context = ITMOAppliaction.getInstance();
		// With no application context or no ANDROID_ID, the model plus manufacturer is used
		// instead, so every device of that model then gets the same id.
		String androidId = context == null ? null : Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = Build.MODEL + Build.MANUFACTURER;
		}
		try {
			// nameUUIDFromBytes gives a name-based (MD5) UUID, so the same input always gives the
			// same id.
			return UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"))
					.toString();
		} catch (UnsupportedEncodingException e) {
			return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
		}
	}

	/** IMEI；读不到（无权限或无电话模块）时用 getUUID() **/
	@SuppressWarnings("deprecation")
	public static String getIMEI() {
		Context context = ITMOAppliaction.getInstance();
		String imei = null;
		try {
			TelephonyManager tm = context == null ? null
					: (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getDeviceId may throw SecurityException without the phone-state permission; it
				// is caught below and treated as no IMEI.
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			imei = null;
		}
		// An empty IMEI also falls back to the UUID.
		return imei == null || imei.length() == 0 ? getUUID() : imei;
	}

	/** 手机型号 **/
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** 本应用的包信息；context 为 null 时用 ITMOAppliaction **/
	public static PackageInfo getPackageInfo(Context context) {
		if (context == null) {
			context = ITMOAppliaction.getInstance();
		}
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 本应用的版本名；读不到时为 "" **/
	public static String getAppVersionName(Context context) {
		// The check is made here so that when both contexts are null the result is "" rather than
		// getPackageInfo being called with no context.
		if (context == null && ITMOAppliaction.getInstance() == null) {
			return "";
		}
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 渠道号：manifest 的 meta-data BaiduMobAd_CHANNEL；没有时为 "" **/
	public static String getAppChannel() {
		Context context = ITMOAppliaction.getInstance();
		if (context == null) {
			return "";
		}
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			Bundle metaData = info.metaData;
			String channel = metaData == null ? null : metaData
					.getString("BaiduMobAd_CHANNEL");
			return channel == null ? "" : channel;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 读系统语言（如 zh_CN），存为请求用的语言 **/
	public static void getLanguage() {
		// Returns nothing; the locale text is only stored through PreferencesUtil.setLanguage.
		PreferencesUtil.setLanguage(Locale.getDefault().toString());
	}

	// ---------------------------------------------------------------- 屏幕

	private static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** 屏幕宽度（像素） **/
	public static int getWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	/** 屏幕高度（像素） **/
	public static int getHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	/** 屏幕高度减去状态栏高度（像素） **/
	public static int getHeightWithoutStaBar(Context context) {
		// The system dimension is looked up by name. An id of 0 means it was not found, and then
		// nothing is subtracted.
		int id = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		int statusBar = id > 0 ? context.getResources()
				.getDimensionPixelSize(id) : 0;
		return getHeight(context) - statusBar;
	}

	public static int Dp2Px(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel. At density 1.5, 15 dp gives 22.5 + 0.5, which is
		// 23 px.
		return (int) (dp * getDisplayMetrics(context).density + 0.5f);
	}

	// ---------------------------------------------------------------- 时间

	private static String format(String pattern, long millis) {
		// A new formatter is made on every call because SimpleDateFormat keeps mutable state and
		// is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault())
				.format(new Date(millis));
	}

	/**
	 * 服务器给的时间可能是秒也可能是毫秒：小于 1e11 的按秒算
	 */
	private static long toMillis(long time) {
		// For example, 1,000,000,000 is below the threshold and is read as seconds, giving
		// 1,000,000,000,000 ms. Values of 1e11 or more are kept as milliseconds.
		return time < 100000000000L ? time * 1000 : time;
	}

	/** 日期，如 2016-05-12（和签到记录里的日期同格式） **/
	public static String dateToTime(long millis) {
		// Unlike stringToDate, this does no seconds-to-milliseconds conversion, so the input must
		// already be in milliseconds.
		return format("yyyy-MM-dd", millis);
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss"（或 "yyyy-MM-dd HH:mm"、"yyyy-MM-dd"）转成毫秒；不能解析时为 0
	 */
	public static long dateToTime(String date) {
		if (date == null) {
			return 0;
		}
		// The longest pattern is tried first because parse may match only the start of the text;
		// "yyyy-MM-dd" tried first would accept a full timestamp and drop its time. A string with
		// only hours and minutes fails the first pattern and matches the second.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.getDefault())
						.parse(date.trim()).getTime();
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return 0;
	}

	/** 月日，如 05月12日 **/
	public static String dateToTimes(long millis) {
		return format("MM月dd日", millis);
	}

	/** 毫秒转成 yyyy-MM-dd HH:mm **/
	public static String getDateTimeFromMillisecond(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** 时间（秒或毫秒）转成 yyyy-MM-dd **/
	public static String stringToDate(long time) {
		return format("yyyy-MM-dd", toMillis(time));
	}

	/** 时间（秒或毫秒）转成 yyyy-MM-dd HH:mm **/
	public static String showLongTime(long time) {
		return format("yyyy-MM-dd HH:mm", toMillis(time));
	}

	/** 取时间字符串的日期部分（前 10 位，yyyy-MM-dd） **/
	public static String getSubString(String time) {
		if (time == null) {
			return "";
		}
		// A string of 10 characters or fewer is returned unchanged.
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	/**
	 * 缓存是否过期：saveTime 是 CommandHelper.readObject 读出的保存时间（毫秒）， 没有或已过 30
	 * 分钟时为 true（需要重新请求）
	 */
	public static boolean isTime30Min(Object saveTime) {
		// null or any value that is not a Number counts as expired.
		if (!(saveTime instanceof Number)) {
			return true;
		}
		long time = ((Number) saveTime).longValue();
		// A saveTime in the future makes the difference negative, so the cache counts as fresh
		// until 30 minutes after that time.
		return System.currentTimeMillis() - time >= CACHE_TIME;
	}

	// ---------------------------------------------------------------- 文字

	/** 是否是手机号（11 位，1 开头） **/
	public static boolean isMobile(String mobile) {
		// matches() must cover the whole string, so surrounding spaces or a country prefix fail.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 全角字符转半角 **/
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is U+3000, the ideographic space. Full-width characters U+FF01 to U+FF5E,
			// minus 65248, land on ASCII 0x21 to 0x7E; for example, full-width '１' (65297) becomes
			// '1' (49).
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	// ---------------------------------------------------------------- 提示与对话框

	public static void showToastShort(Context context, String msg) {
		ToastUtil.showShort(context, msg);
	}

	/** 确定/取消对话框 **/
	public static void showDialog(Context context, String title, String msg,
			String ok, String cancel, final OnDialogCilckListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the listener runs, and a null listener just
				// closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onOkClick(dialog);
				}
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onCancelClick(dialog);
				}
			}
		});
		builder.show();
	}

	/** 用系统分享发送名字和链接 **/
	public static void share(Context context, String name, String url,
			String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		intent.putExtra(Intent.EXTRA_TEXT, name + " " + url);
		Intent chooser = Intent.createChooser(intent, name);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	// ---------------------------------------------------------------- 页面

	/**
	 * 是否已登录；未登录时提示并打开登录页
	 */
	public static boolean isLogin(Context context) {
		// Being logged in depends only on ITMOAppliaction.userModel being set. When false, the
		// method also shows a toast and opens the login screen, so it is not a pure check.
		if (ITMOAppliaction.userModel != null) {
			return true;
		}
		showToastShort(context, "请先登录");
		start(context, new Intent(context, LoginActivity.class));
		return false;
	}

	/** 打开游戏详情 **/
	public static void openGameDetail(Context context, String gameId) {
		Intent intent = new Intent(context, GameDetailActivity.class);
		intent.putExtra(GameDetailActivity.GAME_ID, gameId);
		start(context, intent);
	}

	/** 打开游戏详情，先显示已有的游戏信息 **/
	public static void openGameDetail(Context context, GameModel model) {
		Intent intent = new Intent(context, GameDetailActivity.class);
		intent.putExtra(GameDetailActivity.GAME_ID, model.getId());
		intent.putExtra(GameDetailActivity.GAME_MODEL, model);
		start(context, intent);
	}

	/**
	 * This adds the same NEW_TASK flag as share when the context is not an Activity. All
	 * screen-opening helpers here go through it.
	 */
	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- 应用安装

	/** 安装 apk **/
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setFlags replaces any flags with NEW_TASK alone, so this works from any context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 卸载应用 **/
	public static void uninstallApk(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
				+ packageName));
		start(context, intent);
	}

	/**
	 * 启动已安装的应用
	 * 
	 * @return 是否启动了；未安装时为 false
	 */
	public static boolean startApk(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher entry.
		if (intent == null) {
			return false;
		}
		start(context, intent);
		return true;
	}

	// ---------------------------------------------------------------- 下载记录

	/**
	 * 删除一条下载：交给 DownloadService 取消，它会停止下载、删掉文件和记录
	 */
	public static void deleteDownloadData(DownloadData downloadData) {
		if (downloadData == null) {
			return;
		}
		Context context = ITMOAppliaction.getInstance();
		Intent intent = new Intent(context, DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadData", downloadData);
		bundle.putInt(DownloadService.DOWNLOAD_OPERATION,
				DownloadService.OPERATION_CANCLE_DOWNLOAD);
		intent.putExtras(bundle);
		// The service does the cancel asynchronously, so the record and file still exist when this
		// returns.
		context.startService(intent);
	}

	/** 删除所有下载记录和文件 **/
	public static void deleteDownloadAll() {
		// When the service has not created its DAO yet, a separate one is opened on the same
		// storage.
		DownloadDao dao = DownloadService.getDownloadDao();
		if (dao == null) {
			dao = new DownloadDao(ITMOAppliaction.getInstance());
		}
		List<String> paths = dao.getAllFileId();
		for (String path : paths) {
			// Each record is sent as its own cancel intent. A path whose record cannot be read
			// yields null, which deleteDownloadData ignores.
			deleteDownloadData(dao.getDownloadData(path));
		}
	}
}
