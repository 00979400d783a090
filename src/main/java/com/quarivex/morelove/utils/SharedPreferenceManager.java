package com.quarivex.morelove.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private static final String PREF_PERSON_INFO = "login";

    public SharedPreferenceManager(Context context) {
        this.mContext = context;
        mSharedPreferences = context.getSharedPreferences(
                PREF_PERSON_INFO, Context.MODE_PRIVATE);
    }

    public int EId() {
        int id = mSharedPreferences.getInt("eid", 0);
        return id;
    }

    public void setEId(int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("eid",value);
        editor.commit();
    }

    public int Id() {
        int id = mSharedPreferences.getInt("id", 0);
        return id;
    }

    public String Username() {
        String username = mSharedPreferences.getString("username", "");
        return username;
    }

    public String Token() {
        String token = mSharedPreferences.getString("token", "");
        return token;
    }

    public Boolean Sound() {
        Boolean sound = mSharedPreferences.getBoolean("sound", true);
        return sound;
    }

    public String Style() {
        String style = mSharedPreferences.getString("style", "");
        return style;
    }

    public String Password() {
        String password = mSharedPreferences.getString("password", "");
        return password;
    }

    public int Shengao() {
        int shengao = mSharedPreferences.getInt("shengao", 170);
        return shengao;
    }

    public int Tizhong() {
        int tizhong = mSharedPreferences.getInt("tizhong", 60);
        return tizhong;
    }

    public String Emotion() {
        String eomtion = mSharedPreferences.getString("emotion", "");
        return eomtion;
    }

    public int EvaId() {
        int id = mSharedPreferences.getInt("eva", 0);
        return id;
    }

    public String First() {
        String first = mSharedPreferences.getString("first", "");
        return first;
    }

    public void setFirst(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("first", value);
        editor.commit();
    }

    public void setLogin(int id, String username, String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("username", username);
        editor.putString("token", token);
        editor.putInt("id", id);
        editor.commit();
    }

    public void setSound(Boolean sound) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("sound", sound);
        editor.commit();
    }

    public void setPwd(String password) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("password", password);
        editor.commit();
    }

    public void setEmotion(String emotion) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("emotion", emotion);
        editor.commit();
    }

    public void setEvaId(int id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("eva", id);
        editor.commit();
    }

    public void setEvaStyle(String style) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("style", style);
        editor.commit();
    }

    public void setShengao(int shengao) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("shengao", shengao);
        editor.commit();
    }

    public void setTizhong(int tizhong) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("tizhong", tizhong);
        editor.commit();
    }

    public void setIndex(String index) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("index", index);
        editor.commit();
    }

    public String Index() {
        String index = mSharedPreferences.getString("index", "");
        return index;
    }

    public void setSeting(String seting) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("seting", seting);
        editor.commit();
    }

    public String Seting() {
        String seting = mSharedPreferences.getString("seting", "");
        return seting;
    }

    public void setToday(String today) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("today", today);
        editor.commit();
    }

    public String Today() {
        String today = mSharedPreferences.getString("today", "");
        return today;
    }

    public void setRecord(String record) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("record", record);
        editor.commit();
    }

    public String Record() {
        String record = mSharedPreferences.getString("record", "");
        return record;
    }

}
