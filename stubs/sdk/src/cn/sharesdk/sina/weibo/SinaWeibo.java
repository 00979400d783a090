// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo), which cannot be had here.
// Only what the app uses: NAME and ShareParams.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** What to share to Sina Weibo. */
	public static class ShareParams extends Platform.ShareParams {
	}
}
