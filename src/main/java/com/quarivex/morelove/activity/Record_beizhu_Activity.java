/*
 * Shows and lets the user save the beizhu note for the day passed in the "date" extra, for the
 * user whose id and token SharedPreferenceManager holds. onCreate compares that day with today's
 * date: only today gets the editable layout, and any other day gets a read-only text view with its
 * save button hidden. getBeizhu then fetches the note asynchronously. Its answer sets isFirst and
 * id, which the save button uses to choose between creating the note with postBeizhu (POST) and
 * updating it with putBeizhu (PUT to that id). Leaving the screen by back icon, back key, ok or a
 * successful save starts MainActivity with extra "test" = 2; a 403 from any request opens
 * LoginActivity instead.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Record_beizhu_Activity extends Activity {
    private ImageView iv_record_beizhu_back1, iv_record_beizhu_back2;//标题
    private TextView tv_record_beizhu_save1, tv_record_beizhu_save2, tv_record_beizhu;//保存按钮
    private EditText et_record_beizhu;//备注blog
    /**
     * Last note text received from the server; empty until getBeizhu succeeds.
     */
    private String text_beizhu = "";
    /**
     * Decides POST versus PUT on save: true until a GET succeeds and set true again on a 404, so a
     * save tapped before the fetch answers creates a note.
     */
    private Boolean isFirst = true;
    /**
     * Server id of the existing note, read from the GET response and used as the PUT path segment;
     * stays 0 until then.
     */
    private int id = 0;
    /**
     * Sent unchanged as a URL path segment in the GET and as ForDate in saves, so its format must
     * match what the server and now_date use.
     */
    private String record_date = "";//日历传递过来的日期
    private String now_date = "";//现在的日期
    private Date now;

    private String token = "";
    private SharedPreferenceManager manager;
    private InputMethodManager inputMethodManager;
    private LinearLayout ll_edittext, ll_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_beizhu);
        manager = new SharedPreferenceManager(this);
        // Read once here; every request in this screen sends this value, so a token changed later
        // is not seen until the activity is recreated.
        token = manager.Token();

        record_date = getIntent().getStringExtra("date");
        Log.e("record_date", record_date);
        iv_record_beizhu_back1 = (ImageView) findViewById(R.id.iv_record_beizhu_back1);
        tv_record_beizhu_save1 = (TextView) findViewById(R.id.tv_record_beizhu_save1);
        iv_record_beizhu_back2 = (ImageView) findViewById(R.id.iv_record_beizhu_back2);
        tv_record_beizhu_save2 = (TextView) findViewById(R.id.tv_record_beizhu_save2);
        et_record_beizhu = (EditText) findViewById(R.id.et_record_beizhu);
        inputMethodManager = (InputMethodManager) et_record_beizhu.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        ll_textview = (LinearLayout) findViewById(R.id.ll_textview);
        tv_record_beizhu = (TextView) findViewById(R.id.tv_record_beizhu);


        // Exact string equality after formatting today as yyyy-MM-dd decides editability: a date
        // in any other format, or any past or future day, gives the read-only view.
        now = new Date();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        now_date = date.format(now);
        if (record_date.equals(now_date)) {
            ll_edittext.setVisibility(View.VISIBLE);
            ll_textview.setVisibility(View.GONE);
        } else {
            ll_edittext.setVisibility(View.GONE);
            ll_textview.setVisibility(View.VISIBLE);
            // Hides the read-only layout's save button so a past or future day cannot be saved.
            tv_record_beizhu_save2.setVisibility(View.GONE);
        }
        // Only the request is sent here; the response is parsed later in the callback, so this
        // call returns before isFirst, id or the text are set.
        try {
            getBeizhu();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //返回
        iv_record_beizhu_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Record_beizhu_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                startActivity(intent);
                finish();
            }
        });

        iv_record_beizhu_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Record_beizhu_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                startActivity(intent);
                finish();
            }
        });
        //保存
        tv_record_beizhu_save1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before the request so the toast and the next screen are
                // not covered.
                inputMethodManager.hideSoftInputFromWindow(et_record_beizhu.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (isFirst) {
                    try {
                        postBeizhu();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        putBeizhu();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    //getBeizhu
    public void getBeizhu() throws JSONException {
        AsyncHttpClient httpClient = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.backend.example/v1.2/jilu/daily/beizhu/user/";
        // Builds .../beizhu/user/{userId}/{date}/, one note per user per day.
        url += manager.Id() + "/" + record_date + "/";
        httpClient.addHeader("Authorization", " Token " + token);
        httpClient.addHeader("Content-Type", "application/json");
        httpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The async library reports 0 when no HTTP response arrived at all, so this branch
                // covers connection failures.
                if (statusCode == 0) {
                    Toast.makeText(Record_beizhu_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Record_beizhu_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //登录
                    Intent intent = new Intent(Record_beizhu_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 404) {
                    isFirst = true;
                    tv_record_beizhu.setText("当日未记录备注");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                // Cleared before parsing, so any 2xx answer, even one whose body fails to parse,
                // makes the next save a PUT using whatever id holds.
                isFirst = false;
                try {
                    JSONObject obj = new JSONObject(json_string);
                    text_beizhu = obj.getString("text");
                    id = obj.getInt("id");
                    // Both views get the text whichever layout is visible, so the editable field
                    // starts with the stored note.
                    et_record_beizhu.setText(text_beizhu);
                    // org.json returns the string "null" for a JSON null, so a null text is shown
                    // as no note just like an empty one.
                    if (text_beizhu.equals("") || text_beizhu.equals(null) || text_beizhu.equals("null")) {
                        tv_record_beizhu.setText("当日未记录备注");
                    } else {
                        tv_record_beizhu.setText(text_beizhu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //--------------------------BLOG保存START------------------------------------
    private void postBeizhu() throws JSONException {
        AsyncHttpClient httpClient = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        // Sent as form parameters, not JSON: owner id, current time from TimeUtils, the day and
        // the edited text.
        params.put("Owner", manager.Id());
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("text", et_record_beizhu.getText().toString());

        String url = "https://api.backend.example/v1.2/beizhu/";
        httpClient.addHeader("Authorization", " Token " + token);
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 0) {
                    Toast.makeText(Record_beizhu_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Record_beizhu_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //登录
                    Intent intent = new Intent(Record_beizhu_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other failure leaves the screen open with the text intact so the user
                    // can tap save again.
                    Toast.makeText(Record_beizhu_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // After a successful create the screen closes and MainActivity is started, so the
                // note is not reloaded here.
                Toast.makeText(Record_beizhu_Activity.this, "保存成功!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Record_beizhu_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    //--------------------------BLOG保存END------------------------------------
    //--------------------------BLOG修改START------------------------------------
    private void putBeizhu() throws JSONException {
        AsyncHttpClient httpClient = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("Owner", manager.Id());
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("text", et_record_beizhu.getText().toString());


        String url = "https://api.backend.example/v1.2/beizhu/";
        // Targets .../beizhu/{id}/ with the id from getBeizhu; with the same form fields as the
        // POST.
        url += id + "/";
        httpClient.addHeader("Authorization", " Token " + token);
        httpClient.put(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 0) {
                    Toast.makeText(Record_beizhu_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Record_beizhu_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //登录
                    Intent intent = new Intent(Record_beizhu_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(Record_beizhu_Activity.this, "修改失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(Record_beizhu_Activity.this, "修改成功!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Record_beizhu_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    //--------------------------BLOG修改END------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to MainActivity with "test" = 2 instead of just
        // popping this activity; other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)//返回键
        {
            Intent intent = new Intent();
            intent.setClass(Record_beizhu_Activity.this, MainActivity.class);
            intent.putExtra("test", 2);
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void ok(View v) {
        Intent intent = new Intent(Record_beizhu_Activity.this, MainActivity.class);
        intent.putExtra("test", 2);
        startActivity(intent);
        finish();
    }
}
