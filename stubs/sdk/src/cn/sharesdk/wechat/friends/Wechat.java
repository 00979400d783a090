// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat), which cannot be had here.
// Only what the app uses: NAME and ShareParams.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** What to share to WeChat friends. */
	public static class ShareParams extends Platform.ShareParams {
	}
}
