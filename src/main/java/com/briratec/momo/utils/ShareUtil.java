/*
 * Shares content through ShareSDK's one-key share dialog. showShare starts an AsyncTask that
 * downloads the image to local storage in the background while a blocking progress dialog shows.
 * Back on the UI thread it builds the share title, text and links from type and id, then opens the
 * dialog. The type string picks one of four link layouts. The local file path is attached only
 * when the download produced one, and the remote image URL is set in every case.
 */
package com.briratec.momo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.share.OnekeyShare;

/**
 * 分享工具
 */
public class ShareUtil {
	/**
	 * Fallback link, used only by the default branch when type matches none of the known values.
	 */
	private static String url = "http://www.share-site.example/momo/";

	public static void showShare(AQuery aq, Context context, String msgText,
			String imageUrl, String urls, String type, String id) {
		// Returns at once and passes no execute arguments, since every input travels through the
		// constructor.
		new GetImageTask(aq, context, msgText, imageUrl, urls, type, id)
				.execute();
	}

	private static class GetImageTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;
		private AQuery aq;
		private Context context;
		private String msgText;
		private String imageUrl;
		private String urls;
		private String type;
		private String id;

		public GetImageTask(AQuery aq, Context context, String msgText,
				String imageUrl, String urls, String type, String id) {
			this.aq = aq;
			this.context = context;
			this.msgText = msgText;
			this.imageUrl = imageUrl;
			this.urls = urls;
			this.type = type;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			progressDialog = ProgressDialog.show(context, "", "正在加载...", true,
					false);
		}

		@Override
		protected String doInBackground(String... parms) {
			String imgPath = null;
			// Any download failure is swallowed, which leaves imgPath null so the share still goes
			// ahead without a local image file.
			try {
				// 将图片下载到SD卡
				imgPath = MyFileUtil.downloadImgUrlToSDCard(context, imageUrl,
						"temp", 32);
			} catch (Exception e) {
			}
			return imgPath;
		}

		@Override
		protected void onPostExecute(String imgPath) {
			super.onPostExecute(imgPath);
			// Closes the spinner from onPreExecute whether or not the download succeeded.
			progressDialog.dismiss();
			// 初始化ShareSDK
			ShareSDK.initSDK(context);
			OnekeyShare oks = new OnekeyShare();
			oks.setAddress("");
			// type must be non-null because equals is called on it. Its value picks the link
			// layout, and for "newPost" the id itself is used as the link.
			if (type.equals("game")) {
				//游戏
				oks.setTitle("《" + msgText +"》(・`ω´･)╯在momo助手上找到好玩的游戏");
				oks.setText("《" + msgText +"》(・`ω´･)╯在momo助手上找到好玩的游戏http://www.share-site.example/game/apk/"+ id
						+ "/");
				oks.setUrl("http://www.share-site.example/game/apk/" + id + "/");
				oks.setTitleUrl("http://www.share-site.example/game/apk/" + id + "/");
			} else if (type.equals("post")) {
				//首页文章
				oks.setTitle(msgText);
				oks.setText("《" + msgText +"》(・`ω´･)╯在momo助手上找到好玩的游戏http://www.share-site.example/apk/"+ id
						+ "/");
				oks.setUrl("http://www.share-site.example/news/" + id + "/");
				oks.setTitleUrl("http://www.share-site.example/news/" + id + "/");
			} else if (type.equals("newPost")) {
				//新资讯
				oks.setTitle(msgText);
				oks.setText("《" + msgText +"》(・`ω´･)╯在momo助手上找到精彩的资讯" + id);
				oks.setUrl(id);
				oks.setTitleUrl(id);
			} else {
				//默认
				oks.setText("很不错的游戏平台momo助手" + url);
				oks.setTitle("momo助手有趣好玩赶快下载吧");
				oks.setUrl(url);
				oks.setTitleUrl(url);
			}
			//分享图片路径
			if (!TextUtils.isEmpty(imgPath)) {
				// Set only for a non-empty path, that is, when the background download returned
				// one.
				oks.setImagePath(imgPath);
			}
			oks.setImageUrl(imageUrl);// 图标的url
			oks.setComment(context.getString(R.string.share));// 评论
			oks.setSite(context.getString(R.string.app_name));// 应用名称
			oks.setVenueName("");
			oks.setSilent(false);
			oks.setSiteUrl(imageUrl);
			// The AQuery instance passed to showShare is handed on to the share dialog here.
			oks.show(context, aq);
		}
	}

}
