// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments), which cannot be had here.
// Only what the app uses: NAME and ShareParams.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** What to share to WeChat Moments. */
	public static class ShareParams extends Platform.ShareParams {
	}
}
