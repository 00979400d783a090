/*
 * Feedback screen. The save button reads the text box and, when it is not empty, posts the text
 * with the current time and the user id, showing a loading overlay until the reply arrives.
 * Success thanks the user and closes the screen. A 403 sends the user to login, status 0 is
 * reported as a network error, and any other status as a save failure.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 联系客服
 */
public class My_Settings_Feedback_Activity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_save;
    private EditText et_advice;
    private String timestamp, advice;
    private SharedPreferenceManager manager;
    /**
     * Read once in onCreate; postFeedback uses this copy for its Authorization header.
     */
    private String token = "";
    /**
     * Overlay tied to the rl_data view; shown before the post and hidden in both callbacks.
     */
    private LoadingManager loadingManager_data;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_settings_feedback);
        manager = new SharedPreferenceManager(this);
        token = manager.Token();

        loadingManager_data = new LoadingManager(this, R.id.rl_data);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_advice = (EditText) findViewById(R.id.et_advice);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                advice = et_advice.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces is still
                // sent.
                if (advice.equals("") || advice.equals(null) || "".equals(advice)) {
                    Toast.makeText(this, "请输入反馈建议！", Toast.LENGTH_LONG).show();
                } else {
                    postFeedback();
                }
                break;
        }
    }

    public void postFeedback() {
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        // advice holds the text captured by the click that passed the empty check.
        params.put("timestamp", TimeUtils.getTime());
        params.put("content", advice);
        params.put("user", manager.Id());
        String url = "https://api.backend.example/v1.2/userfeedback/";
        client.addHeader("Authorization", " Token " + token);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();
                Toast.makeText(My_Settings_Feedback_Activity.this, "保存成功！我们会尽快处理您的反馈，谢谢！", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();
                // Status 0 means no HTTP response reached the client, so it is shown as a network
                // error.
                if (i == 0) {
                    Toast.makeText(My_Settings_Feedback_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (i == 403) {
                    Toast.makeText(My_Settings_Feedback_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(My_Settings_Feedback_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(My_Settings_Feedback_Activity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
