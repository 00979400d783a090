/*
 * Reads and writes the user's login details and app settings in one private preferences file named
 * "login". Each getter returns a fixed default when its key was never written. Each setter opens
 * an editor and commits at once, so the value is written to disk before the setter returns. Getter
 * and setter names do not always match their keys, so the key strings, not the method names,
 * decide which values pair up.
 */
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

    /**
     * Returns 0 when no eid has been stored; setEId is its only writer in this class.
     */
    public int EId() {
        return mSharedPreferences.getInt("eid", 0);
    }

    public void setEId(int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("eid",value);
        editor.commit();
    }

    /**
     * Returns 0 until setLogin stores an id; UploadUtil uses this value, as a string, to select
     * and delete records.
     */
    public int Id() {
        return mSharedPreferences.getInt("id", 0);
    }

    public String Username() {
        return mSharedPreferences.getString("username", "");
    }

    public String Token() {
        return mSharedPreferences.getString("token", "");
    }

    /**
     * Sound is on by default when never set.
     */
    public Boolean Sound() {
        return mSharedPreferences.getBoolean("sound", true);
    }

    public String Style() {
        return mSharedPreferences.getString("style", "");
    }

    public String Password() {
        return mSharedPreferences.getString("password", "");
    }

    /**
     * Defaults to 170 here, and Tizhong below defaults to 60, when nothing has been stored.
     */
    public int Shengao() {
        return mSharedPreferences.getInt("shengao", 170);
    }

    public int Tizhong() {
        return mSharedPreferences.getInt("tizhong", 60);
    }

    public String Emotion() {
        return mSharedPreferences.getString("emotion", "");
    }

    /**
     * Reads the "eva" key that setEvaId writes.
     */
    public int EvaId() {
        return mSharedPreferences.getInt("eva", 0);
    }

    /**
     * Returns an empty string until setFirst stores a value.
     */
    public String First() {
        return mSharedPreferences.getString("first", "");
    }

    public void setFirst(String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("first", value);
        editor.commit();
    }

    /**
     * All three keys go into one editor and one commit, so they are saved together; none of them
     * has a setter of its own.
     */
    public void setLogin(int id, String username, String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("username", username);
        editor.putString("token", token);
        editor.putInt("id", id);
        editor.commit();
    }

    /**
     * Here, as in every other setter, the boolean result of commit is ignored.
     */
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

    /**
     * Writes the "style" key that Style() reads.
     */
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

    /**
     * Index, Seting, Today and Record each return an empty string when unset.
     */
    public String Index() {
        return mSharedPreferences.getString("index", "");
    }

    public void setSeting(String seting) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("seting", seting);
        editor.commit();
    }

    public String Seting() {
        return mSharedPreferences.getString("seting", "");
    }

    public void setToday(String today) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("today", today);
        editor.commit();
    }

    public String Today() {
        return mSharedPreferences.getString("today", "");
    }

    public void setRecord(String record) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("record", record);
        editor.commit();
    }

    public String Record() {
        return mSharedPreferences.getString("record", "");
    }

}
