/*
 * Checks a server for a newer app version and, if there is one, offers, downloads and installs it.
 * startUpdate runs CheckVersionTask on a background thread. That task fetches an XML description,
 * parses it into mUpdateInfo with getUpdateInfo and posts a result code to handler. The handler
 * first forwards code 99 to the caller's Handler, then shows the update dialog or an optional
 * toast. downLoadApk relies on mUpdateInfo from that check: it streams the package through
 * getFileFromServer into external or internal storage, updates a progress dialog and then launches
 * the installer.
 */
package com.briratec.momo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.widget.Toast;

import com.briratec.momo.R;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.view.DialogUpdate;
import com.briratec.momo.view.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 自动更新帮助类
 * 
 */
public class UpdateHelper {
	
	/**
	 * Message codes posted to handler; each one selects a branch in handleMessage.
	 */
	static final int NO_UPDATE = 1; // 无升级

	static final int REQUIRE_UPDATE = 2; // 需要升级

	static final int GET_UNDATEINFO_ERROR = 3;// 获取新版本信息错误

	static final int DOWN_ERROR = 4; // 下載失敗
	
	/**
	 * The installed app's versionCode. It stays 0 if the package lookup throws, so any positive
	 * server version then counts as newer.
	 */
	private int mVersionCode = 0;

	private Context mContext;// 上下文

	private String mUpdateUrl;

	// 自动升级提示需显示Toast
	private boolean mShowToast = false;

	/**
	 * Set by CheckVersionTask. showUpdataDialog and downLoadApk read it and assume the check has
	 * already completed.
	 */
	private UpdateInfo mUpdateInfo;

	private Handler handlers;

	/**
	 * Formatted sizes shown by the progress dialog. maxSize is set once per download and
	 * progressSize after every chunk.
	 */
	private String progressSize;

	private String maxSize;

	/**
	 * Shared with the cancel button, whose thread disconnects it while a download runs.
	 */
	private HttpURLConnection mConnection = null;

	private int mContentLength;

	static final int TIME_OUT = 20000;

	private UpdateProperty mUpdateProperty;

	public UpdateHelper(Context context, UpdateProperty updateProperty,
			Handler handlers) {
		this.mContext = context;
		this.mUpdateProperty = updateProperty;
		this.handlers = handlers;
		mUpdateUrl = updateProperty.getUpdatePath();
		//获取当前版本号
		try {
			mVersionCode = CommonUtil.getPackageInfo(context).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUpdateUrl(String url) {
		mUpdateUrl = url;
	}

	public void setUpdateProperty(UpdateProperty updateProperty) {
		mUpdateProperty = updateProperty;
	}

	/**
	 * 显示一个toast提示
	 * 
	 * @param showToast
	 */
	public void setShowToast(boolean showToast) {
		this.mShowToast = showToast;
	}

	/**
	 * 使用Pull方式解析更新信息XML文件
	 * 
	 */
	public static UpdateInfo getUpdateInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");// 设置解析的数据源
		int type = 0;
		type = parser.getEventType();
		UpdateInfo info = new UpdateInfo();// 实体
		// Walks pull events until the end of the document. The text of each known start tag is
		// read with nextText, and unknown tags are skipped. A missing tag leaves its UpdateInfo
		// field at the default.
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("versionCode".equals(parser.getName())) {
					// Integer.valueOf throws NumberFormatException on non-numeric text, which
					// aborts the parse and propagates to the caller.
					info.setVersionCode(Integer.valueOf(parser.nextText()));
				} else if ("versionName".equals(parser.getName())) {
					info.setVersionName(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				} else if ("forcedupdate".equals(parser.getName())) {
					info.setForcedupdate(Integer.valueOf(parser.nextText()));
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}

	/**
	 * 弹出对话框通知用户更新程序
	 */
	public void showUpdataDialog(String versionName) {
		DialogUpdate dialog = new DialogUpdate(mContext, mUpdateInfo);
		// 点击屏幕不消失
		dialog.setCanceledOnTouchOutside(false);
		// A value of 1 marks a forced update, so the back key can't dismiss the dialog either.
		if (mUpdateInfo.getForcedupdate() == 1) {
			dialog.setCancelable(false);// 不可以用“返回键”取消
		}
		dialog.setTitle(mContext.getString(R.string.update_version) + "   "
				+ versionName);
		dialog.setContent(mUpdateInfo.getDescription());
		// The dialog is shown only on a live Activity and only when PreferencesUtil.getIsUpdate
		// allows it; otherwise it is built but never displayed.
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()
				&& PreferencesUtil.getIsUpdate()) {
			dialog.show();
		}
	}

	public void downLoadApk(Context context) {
		final MyProgressDialog pd = new MyProgressDialog(context,
				ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// Sets the progress number format through reflection. Any failure is only logged, and the
		// dialog keeps its default format.
		try {
			Class clazz = MyProgressDialog.class;
			Method method = clazz.getMethod("setProgressNumberFormat",
					new Class[] { String.class }); // 取得 Method 对象
			method.invoke(pd, new Object[] { context.getString(R.string.progress_fmt) });
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(context.getString(R.string.downloading_update));
		pd.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// If disconnecting ends the transfer with an exception, getFileFromServer
						// returns null and installApk is skipped.
						new Thread() {
							@Override
							public void run() {
								if (null != mConnection) {
									mConnection.disconnect();
									mConnection = null;
								}
							}
						}.start();
						dialog.dismiss();// 将弹出的对话框关闭
					}
				});
		pd.show();
		new Thread() {
			@Override
			public void run() {
				File file;
				try {
					file = getFileFromServer(mUpdateInfo.getUrl(),
							mUpdateProperty.getApkName(), pd);

					// A null file means the download failed, because getFileFromServer swallows
					// its own exceptions. In that case the installer is skipped; otherwise a 1
					// second pause comes before it is launched.
					if (null != file) {
						sleep(1000L);
						installApk(file);
					}
					pd.dismiss();// 将弹出的对话框关闭
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Bound to the Looper of the thread that constructs UpdateHelper, so results posted from
	 * worker threads are handled on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != handlers) {
				Message message = new Message();
				// Every result, errors included, first notifies the caller's Handler with what =
				// 99 and is then handled here.
				message.what = 99;
				handlers.sendMessage(message);
			}
			switch (msg.what) {
			case NO_UPDATE:
				// 无更新
				if (mShowToast)
					Toast.makeText(mContext,
							mContext.getString(R.string.not_update),
							Toast.LENGTH_SHORT).show();
				break;

			case REQUIRE_UPDATE:// 需要更新
				String versionName = (String) msg.obj;
				showUpdataDialog(versionName);
				break;

			case GET_UNDATEINFO_ERROR:// 获取服务器更新信息失败
				if (mShowToast)
					Toast.makeText(mContext,
							mContext.getString(R.string.not_update),
							Toast.LENGTH_SHORT).show();
				break;

			case DOWN_ERROR:// 下载新版本失败
				if (mShowToast)
					Toast.makeText(
							mContext,
							mContext.getString(R.string.download_update_fail),
							Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	/**
	 * 建立一个GET请求的HTTP连接，并返回连接对象
	 * 
	 * @param url
	 *            GET请求的URL
	 * @param timeOut
	 *            请求的超时时间
	 * @return
	 */
	private HttpURLConnection openConnectionGet(String url, int timeOut) {
		HttpURLConnection httpConn = null;
		try {
			// Percent-encodes the URL but keeps ':', '/', '?', '&', '=' and '@' so its structure
			// survives; for example, a space becomes %20.
			url = Uri.encode(url, ":/?&=@");
			URL urlobj = new URL(url);

			httpConn = (HttpURLConnection) urlobj.openConnection();
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(timeOut);
			httpConn.setReadTimeout(timeOut);
			httpConn.setRequestProperty("Charset", "UTF-8");
			httpConn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
			// Asking for identity encoding keeps the bytes read matched to getContentLength, which
			// sets the progress maximum.
			httpConn.setRequestProperty("Accept-Encoding", "identity");

		} catch (Exception e) {
			return null;
		}

		return httpConn;
	}

	private void copyStream(InputStream input, OutputStream output,
			MyProgressDialog pd) throws Exception {
		int total = 0;
		byte[] buffer = new byte[1024];

		int len = 0;
		// Reports the cumulative byte count after each chunk of up to 1024 bytes. For example,
		// after three full reads total is 3072, and the bar shows that against mContentLength.
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
			total += len;
			progressSize = FileUtil.formatFileSize(total);
			pd.setProgressNumberString(progressSize, maxSize);
			pd.setProgress(total);
		}
	}

	/**
	 * 从服务器下载最新版本文件并保存到指定目录
	 * 
	 * @param url
	 *            要下载文件的URL
	 * @param filename
	 *            文件的名称
	 * @param pd
	 * @return
	 */
	public File getFileFromServer(String url, String filename, MyProgressDialog pd) {
		InputStream is = null;
		File file;
		try {
			mConnection = openConnectionGet(url, TIME_OUT);
			int responseCode = mConnection.getResponseCode();
			// Only 200 and 302 pass. Any other code throws, and the method returns null.
			if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
				throw new IOException("http response error: "
						+ String.valueOf(responseCode));
			}

			mContentLength = mConnection.getContentLength();
			maxSize = FileUtil.formatFileSize(mContentLength);
			pd.setProgressNumberString("0kb", maxSize);
			pd.setMax(mContentLength);
			is = mConnection.getInputStream();
			// With external storage, any old file at the save path plus the name is deleted and
			// the directory is created before writing. The path is joined by plain concatenation,
			// so getSDCardSavePath must end with a separator.
			if (FileUtil.isExistSDcard()) {
				String fileSavePath = mUpdateProperty.getSDCardSavePath();
				filename = fileSavePath + filename;
				File _file = new File(filename);
				if (_file != null && _file.exists()) {
					FileUtil.deleteFile(filename);
				}
				File fileTmp = new File(mUpdateProperty.getSDCardSavePath());
				if (!fileTmp.exists()) {
					fileTmp.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(filename);
				copyStream(is, fos, pd);
				fos.close();
				file = new File(filename);
			} else {
				// Without external storage, the file goes to app-private storage under the bare
				// name and replaces any earlier copy.
				mContext.deleteFile(filename);
				FileOutputStream fos = mContext.openFileOutput(filename,
						Context.MODE_WORLD_READABLE);
				copyStream(is, fos, pd);
				fos.close();
				file = mContext.getFileStreamPath(filename);
			}

		} catch (Exception e) {
			return null;
		} finally {
			if (null != is)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (null != mConnection)
				mConnection.disconnect();

		}
		return file;
	}

	/**
	 * 安装apk文件
	 */
	public void installApk(File file) {
		Intent intent = new Intent();
		// NEW_TASK lets this start from a non-Activity context. The package-archive MIME type
		// directs the intent to the system installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	public void startUpdate() {
		Thread thread = new Thread(new CheckVersionTask());
		thread.start();
	}

	/**
	 * Fetches and parses the version XML. It posts REQUIRE_UPDATE with the version name only when
	 * the server's versionCode is strictly greater than the installed one, and NO_UPDATE
	 * otherwise. For example, server 12 against installed 11 prompts for an update, while 11
	 * against 11 does not. Any network or parse failure posts GET_UNDATEINFO_ERROR.
	 */
	class CheckVersionTask implements Runnable {
		public void run() {
			try {
				int responseCode;
				HttpURLConnection connectionGet = openConnectionGet(ServerUrl.of(mUpdateUrl),
						TIME_OUT);
				responseCode = connectionGet.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK
						&& responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
					throw new IOException("http response error: "
							+ responseCode + ",url:" + mUpdateUrl);
				}
				InputStream inputStream = connectionGet.getInputStream();
				//初始化版本信息
				mUpdateInfo = getUpdateInfo(inputStream);
				// 版本判断
				if (mUpdateInfo.getVersionCode() > mVersionCode) {
					// 需要升级
					Message msg = new Message();
					msg.what = REQUIRE_UPDATE;
					msg.obj = mUpdateInfo.getVersionName();
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = NO_UPDATE;// 不需要更新
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATEINFO_ERROR;
				handler.sendMessage(msg);
			}
		}
	}

	public String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[1028];
		// Decodes each chunk with the platform default charset and appends it until read returns
		// -1.
		for (int n; (n = in.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

}
