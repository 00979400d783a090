/*
 * A mutable row object matching the whiteboard table's thirteen columns one to one.
 * DatabaseUtil.Insert copies each getter into the column of the same name, and its query fills
 * each setter from that column, so a new field here also needs a table column, a line in Insert
 * and a line in the query.
 */
package com.quarivex.morelove.bean;

/**
 * 白板: a health alert or a 时辰养生 item pushed to the user, kept in the local table.
 */
public class WhiteBoard {
    private String seq;
    private String cls;
    private String method;
    /**
     * Kept as text, and the queries sort on it as a string, so its written format decides the
     * order rows come back in.
     */
    private String timestamp;
    /**
     * A string id of the item, separate from SQLite's rowid, which the queries use only to break
     * ties.
     */
    private String id;
    private String userid;
    private String archive;
    /**
     * The only numeric field; it is stored in an INTEGER column and read back with getLong.
     */
    private long zindex;
    private String event;
    private String title;
    private String text;
    private String url;
    private String thumbnail;

    public String getSeq() { return seq; }
    public void setSeq(String seq) { this.seq = seq; }
    public String getCls() { return cls; }
    public void setCls(String cls) { this.cls = cls; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getArchive() { return archive; }
    public void setArchive(String archive) { this.archive = archive; }
    public long getZindex() { return zindex; }
    public void setZindex(long zindex) { this.zindex = zindex; }
    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
}
