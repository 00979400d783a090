// Stand-in for ShareSDK's result callback (cn.sharesdk.framework.PlatformActionListener), which
// cannot be had here. The three callbacks the app's sharing screens implement.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);
}
