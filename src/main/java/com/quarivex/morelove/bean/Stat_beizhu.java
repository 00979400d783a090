package com.quarivex.morelove.bean;

/**
 * 统计 - 备注: one note of the notes history (its day and its text).
 */
public class Stat_beizhu {
    private String date;
    private String content;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
