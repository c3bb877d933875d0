/*
 * Collects share content through setters; show then opens a list dialog of five platforms. On a
 * tap, share builds ShareSDK parameters from the fields as they are at that moment and hands them
 * to the chosen platform. This object is the platform's listener, so the result comes back to
 * onComplete, onError or onCancel, each of which posts a toast. show must run before any tap,
 * because it stores the context and AQuery that share and toast read.
 */
package com.briratec.momo.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.androidquery.AQuery;
import com.briratec.momo.R;

/**
 * 一键分享 (utils/ShareUtil): a panel listing the platforms; the one tapped gets the content set
 * here through ShareSDK, and a toast tells how it went.
 */
public class OnekeyShare implements PlatformActionListener {
	/** 面板上的平台（ShareSDK 平台名）及其名称 */
	private static final String[] PLATFORMS = { "SinaWeibo", "Wechat", "WechatMoments", "QQ",
			"QZone" };
	/**
	 * This array is parallel to PLATFORMS: the dialog's row index picks the platform by position,
	 * so both arrays must keep the same length and order.
	 */
	private static final int[] PLATFORM_LABELS = { R.string.sinaweibo, R.string.wechat,
			R.string.wechatmoments, R.string.qq, R.string.qzone };

	private String address;
	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imagePath;
	private String imageUrl;
	private String comment;
	private String site;
	private String siteUrl;
	private String venueName;
	/**
	 * Whether to share without an edit page. The panel has none, so the content goes out as set
	 * either way.
	 */
	private boolean silent;

	private Context context;
	private AQuery aq;
	/**
	 * The handler is tied to the main looper when the object is built, so it posts to the UI
	 * thread even if this object was made on another thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Recipient address, for mail-like platforms (none of the panel's). */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** A local picture; shared as the image when it can be read. */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** Place name, for check-in platforms (none of the panel's). */
	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Opens the panel. aq supplies the picture of imageUrl from its cache when there is no local
	 * picture.
	 */
	public void show(Context context, AQuery aq) {
		this.context = context;
		this.aq = aq;
		String[] labels = new String[PLATFORMS.length];
		for (int i = 0; i < labels.length; i++) {
			// Labels are resolved with the given context in PLATFORMS order, so row i names
			// PLATFORMS[i].
			labels[i] = context.getString(PLATFORM_LABELS[i]);
		}
		new AlertDialog.Builder(context).setTitle(R.string.share_to)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(PLATFORMS[which]);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * A web page when there is a url, else a picture when there is one, else plain text.
	 */
	private void share(String platformName) {
		Platform platform = ShareSDK.getPlatform(context, platformName);
		if (platform == null) {
			// An unknown platform name gives no platform; the user sees the failure toast and
			// nothing is sent.
			toast(R.string.share_failed);
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setText(text);
		sp.setUrl(url);
		sp.setComment(comment);
		sp.setSite(site);
		sp.setSiteUrl(siteUrl);
		Bitmap image = null;
		if (!TextUtils.isEmpty(imagePath)) {
			// decodeFile yields null for a missing or unreadable file, which lets the cached
			// picture of imageUrl stand in.
			image = BitmapFactory.decodeFile(imagePath);
		}
		if (image == null && !TextUtils.isEmpty(imageUrl) && aq != null) {
			image = aq.getCachedImage(imageUrl);
		}
		if (image != null) {
			sp.setImageData(image);
		}
		// imageUrl is passed on even when a bitmap was found, so the platform gets both.
		if (!TextUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		}
		// A set url wins even when an image is present, giving SHARE_WEBPAGE; with no url, a
		// bitmap or an imageUrl gives SHARE_IMAGE.
		if (!TextUtils.isEmpty(url)) {
			sp.setShareType(Platform.SHARE_WEBPAGE);
		} else if (image != null || !TextUtils.isEmpty(imageUrl)) {
			sp.setShareType(Platform.SHARE_IMAGE);
		} else {
			sp.setShareType(Platform.SHARE_TEXT);
		}
		// The listener is set before share so that every result of this call reaches this object.
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	// The platform reports on its own thread; the toasts are shown on the main thread.

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		toast(R.string.share_completed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toast(R.string.share_failed);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast(R.string.share_canceled);
	}

	private void toast(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This uses the context saved by show; resId is final so the runnable can still
				// read it when it runs later.
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
