// Stand-in for Getui's push client (com.igexin.sdk.PushManager), which cannot be had here.
// A plain push service: it keeps its state (service running, push turned on, client id, alias) in
// the app's preferences, as a device-side service would across restarts; it delivers nothing by
// itself. A push message reaches the app as a broadcast described in PushConsts.
// Only the members the app calls: getInstance, initialize, turnOnPush, turnOffPush, getClientid,
// bindAlias, stopService.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final String PREFS = "com.igexin.sdk.stand_in";
	private static final String KEY_RUNNING = "running";
	private static final String KEY_ON = "push_on";
	private static final String KEY_CLIENT_ID = "client_id";
	private static final String KEY_ALIAS = "alias";

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Starts the service; the first start gives this installation its client id. */
	public void initialize(Context context) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_RUNNING, true);
		if (prefs.getString(KEY_CLIENT_ID, null) == null) {
			editor.putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", ""));
		}
		editor.commit();
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean(KEY_ON, true).commit();
	}

	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean(KEY_ON, false).commit();
	}

	/** This installation's client id, or null while the service has never been started. */
	public String getClientid(Context context) {
		return prefs(context).getString(KEY_CLIENT_ID, null);
	}

	/** Binds alias to this client; false for an empty alias or a service not started. */
	public boolean bindAlias(Context context, String alias) {
		SharedPreferences prefs = prefs(context);
		if (alias == null || alias.length() == 0 || !prefs.getBoolean(KEY_RUNNING, false)) {
			return false;
		}
		prefs.edit().putString(KEY_ALIAS, alias).commit();
		return true;
	}

	/** Stops the service; the client id and alias are kept for the next start. */
	public void stopService(Context context) {
		prefs(context).edit().putBoolean(KEY_RUNNING, false).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
