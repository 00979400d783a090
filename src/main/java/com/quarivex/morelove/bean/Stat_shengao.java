package com.quarivex.morelove.bean;

/**
 * 统计 - 体重: one row of the weight table (the day, the weight and the BMI).
 */
public class Stat_shengao {
    private String date;
    private String tizhong;
    private String bmi;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTizhong() { return tizhong; }
    public void setTizhong(String tizhong) { this.tizhong = tizhong; }
    public String getBmi() { return bmi; }
    public void setBmi(String bmi) { this.bmi = bmi; }
}
