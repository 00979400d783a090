package com.quarivex.morelove.bean;

/**
 * 统计 - 经期: one row of the period table (the start day, the period's length and the cycle's length).
 */
public class Stat_jingqi {
    private String date;
    private String jingqi;
    private String peroid;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getJingqi() { return jingqi; }
    public void setJingqi(String jingqi) { this.jingqi = jingqi; }
    public String getPeroid() { return peroid; }
    public void setPeroid(String peroid) { this.peroid = peroid; }
}
