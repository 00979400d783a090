/*
 * A mutable record of seven string fields: user id, activity, method, timestamp, message, device
 * id and an extra field. Each is set and read one by one through getters and setters, and nothing
 * here checks or formats any value, the timestamp included.
 */
package com.quarivex.morelove.bean;

/**
 * 一条使用记录 (a usage-tracking row).
 */
public class Which {
    private String userid;
    private String activity;
    private String method;
    private String timestamp;
    private String msg;
    private String deviceid;
    /**
     * Free-form extra text; this class puts no format on it.
     */
    private String others;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getActivity() { return activity; }
    public void setActivity(String activity) { this.activity = activity; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getDeviceid() { return deviceid; }
    public void setDeviceid(String deviceid) { this.deviceid = deviceid; }
    public String getOthers() { return others; }
    public void setOthers(String others) { this.others = others; }
}
