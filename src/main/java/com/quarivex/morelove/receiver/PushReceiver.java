package com.quarivex.morelove.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushConsts;

/**
 * 推送接收: declared in the manifest for the push service's message broadcast, it hands the payload
 * (the server's JSON) on to the app as the broadcast "PUSH" with the String extra "data", which the
 * main screen listens for. The main screen registers its own subclass for "PUSH", taking it only from
 * senders that hold PERMISSION (this app's own, signature-level).
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "PUSH";
    public static final String PERMISSION = "com.quarivex.morelove.permission.PUSH";

    public PushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushConsts.ACTION_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String payload = intent.getStringExtra(PushConsts.EXTRA_PAYLOAD);
        if (payload == null) {
            return;
        }
        Intent push = new Intent(ACTION_PUSH);
        push.setPackage(context.getPackageName());
        push.putExtra("data", payload);
        context.sendBroadcast(push, PERMISSION);
    }
}
