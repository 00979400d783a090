// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which cannot be had here.
// A plain share service: it hands out the platform an app shares to; nothing leaves the device.
// Only the members the app calls: initSDK, stopSDK, getPlatform(String).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private ShareSDK() {
	}

	/** Called by each sharing screen in onCreate; this stand-in needs no set-up. */
	public static void initSDK(Context context) {
	}

	/** Called by sharing screens in onDestroy; there is nothing to release. */
	public static void stopSDK(Context context) {
	}

	/**
	 * A new platform for one of the NAME constants of the platform classes, or null for a name
	 * this service does not know. A fresh instance each call, so a listener set by one screen is
	 * never kept for another.
	 */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		if (QZone.NAME.equals(name)) {
			return new QZone();
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		return null;
	}
}
