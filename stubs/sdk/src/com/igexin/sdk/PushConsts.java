// Stand-in for the way Getui hands a push message to an app (com.igexin.sdk), which cannot be had
// here: the broadcast the push service sends to the app's manifest receiver. A test or the host
// delivers a message with
//   context.sendBroadcast(new Intent(PushConsts.ACTION_MESSAGE)
//           .setPackage(context.getPackageName())
//           .putExtra(PushConsts.EXTRA_PAYLOAD, payloadJson));
// and the receiver reads intent.getStringExtra(PushConsts.EXTRA_PAYLOAD).
package com.igexin.sdk;

public class PushConsts {

	/** Action of the broadcast carrying a push message. */
	public static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";

	/** String extra of that broadcast: the message's payload as sent (the app's is JSON). */
	public static final String EXTRA_PAYLOAD = "payload";

	private PushConsts() {
	}
}
