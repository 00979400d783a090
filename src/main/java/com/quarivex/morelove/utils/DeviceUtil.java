package com.quarivex.morelove.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备: the id the usage rows carry.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
