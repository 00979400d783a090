// Stand-in for ShareSDK's share target (cn.sharesdk.framework.Platform and its ShareParams),
// which cannot be had here. A plain share service: share(...) takes the params and reports
// success to the PlatformActionListener. The callers post their results to a Handler of their
// own; this stand-in delivers onComplete on the main looper, after share(...) has returned, as a
// service answering later would.
// Only the members the app calls: SHARE_WEBPAGE, getName, setPlatformActionListener, share, and
// ShareParams' setters.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	/** Share type: a link card built from title, text, url and image. */
	public static final int SHARE_WEBPAGE = 4;

	/** The action reported to the listener for a share. */
	private static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	protected Platform() {
	}

	/** The platform's NAME constant. */
	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Shares params to this platform; the result goes to the listener on the main looper. */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (params == null) {
					l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				} else {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	/** What to share; the platform classes' ShareParams extend it. */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String url;
		private int shareType;

		public ShareParams() {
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

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
