/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk), which no registry serves. Sharing is an outside
 * service: this plain stand-in sends nothing; share() reports completion and listFriend() an empty
 * page of friends ("users"), each to the listener on a background thread, as the SDK does.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** The SDK's action codes that the listener receives. */
	private static final int ACTION_GETTING_FRIEND_LIST = 2;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	/**
	 * Ignores disable here; the SDK's own Platform turns off single sign-on through the network's
	 * app when it is true.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void listFriend(int count, int page, String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("users", new ArrayList<Map<String, Object>>());
		complete(ACTION_GETTING_FRIEND_LIST, res);
	}

	/**
	 * Only onComplete is ever called here; the SDK also calls onError when an action fails and
	 * onCancel when the user backs out.
	 */
	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		}, "ShareSDK " + name).start();
	}

	public static class ShareParams {
		private String title;
		private String text;
		private int shareType;
		private Bitmap imageData;
		private String imageUrl;
		private String url;
		private String titleUrl;
		private String site;
		private String siteUrl;
		private String comment;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
}
