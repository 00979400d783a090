/*
 * Builds a Which record from separate values, passing each argument unchanged to its matching
 * setter with no checks or conversion.
 */
package com.quarivex.morelove.utils;

import com.quarivex.morelove.bean.Which;

public class DbUtils {

    /**
     * The argument order differs from the setter order; the time argument is stored through
     * setTimestamp.
     */
    public static Which DbData(String UserId,String activity,String time,String method,String msg,String deviceid,
                               String others){

        Which which = new Which();
        which.setUserid(UserId);
        which.setActivity(activity);
        which.setMethod(method);
        which.setTimestamp(time);
        which.setMsg(msg);
        which.setDeviceid(deviceid);
        which.setOthers(others);
        return which;
    }
}
