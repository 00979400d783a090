/*
 * Sets a new password for the phone number passed in the "phone" extra. Pressing the button first
 * posts fixed agent credentials to the token endpoint, and only when a token is parsed from that
 * reply does Update check the two fields. If the checks pass, Update posts the new password to the
 * phone's changepassword URL with the token in the Authorization header. On success it clears the
 * fields and opens LoginActivity; on failure it maps the server's detail message to a toast.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.MyHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends Activity implements View.OnClickListener {

    private ImageView ivReturn;
    private EditText etPwd;
    private EditText etRePwd;
    private Button mButton;
    /**
     * Set by PostLogin's success callback before Update runs, and then sent in the Authorization
     * header.
     */
    private String token;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        etPwd = (EditText) findViewById(R.id.et_update_pwd);
        etRePwd = (EditText) findViewById(R.id.et_update_confirm_pwd);
        ivReturn = (ImageView) findViewById(R.id.iv_update_back);
        mButton = (Button) findViewById(R.id.bt_update_pwd);
        phone=getIntent().getStringExtra("phone");
        ivReturn.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    /**
     * The inputs are checked only inside Update, after the token reply has arrived, so every
     * button press sends a token request first.
     */
    public void PostLogin() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("username", "appagent");
        params.put("password", "YOUR_APP_AGENT_PASSWORD");
        String url = "https://api.app-backend.example/v1.2/api-token-auth/";

        // Update runs only if the reply parses as JSON and contains a "token" string; otherwise
        // only a stack trace is printed and no toast appears.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json_string;
                json_string = new String(bytes);
                try {
                    JSONObject object = new JSONObject(json_string);
                    token = object.getString("token");
                    Update();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Status 0 (no response) shows a network error; any other status shows the
                // change-failed toast.
                Toast.makeText(UpdatePwdActivity.this, i == 0 ? "网络错误" : "修改失败", Toast.LENGTH_LONG).show();
            }
        });

    }
    private void Update(){
        // Rejects passwords shorter than 6 characters; for example "12345" has length 5 and stops
        // here.
        if(etPwd.getText().toString().length()<6){
            Toast.makeText(UpdatePwdActivity.this, "密码不能少于6位", Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(etPwd.getText().toString())){
            Toast.makeText(UpdatePwdActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
        }
        else if (!etRePwd.getText().toString().equals(etPwd.getText().toString())) {
            Toast.makeText(UpdatePwdActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();
        } else {
            AsyncHttpClient client = MyHttpClient.getHttpClient();
            client.addHeader("Authorization", " Token " + token);
            RequestParams params = new RequestParams();

            params.put("new", etPwd.getText().toString());
            // The phone number becomes a path segment of the change URL.
            String url = "https://api.app-backend.example/v1.2/mobile/"+phone+"/changepassword/";

            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String json_string;
                    json_string = new String(bytes);
                    JSONObject jsonObject = null;
                    try {
                        // The success toast and the jump to LoginActivity happen only if the body
                        // parses as a JSON object; otherwise only a stack trace is printed.
                        jsonObject = new JSONObject(json_string);
                        Toast.makeText(UpdatePwdActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                        etPwd.getText().clear();
                        etRePwd.getText().clear();
                        Intent intent=new Intent(UpdatePwdActivity.this,LoginActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (i == 0) {
                        Toast.makeText(UpdatePwdActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    } else {
                        // The error body is read as JSON; a detail of "Not found." is shown as
                        // "user does not exist" and clears both fields.
                        String err = new String(bytes);
                        Log.d("err", err);
                        try {
                            JSONObject jsonObject = new JSONObject(err);
                            String msg = jsonObject.getString("detail");
                            if (msg.equals("Not found.")) {
                                Toast.makeText(UpdatePwdActivity.this, "用户不存在", Toast.LENGTH_LONG).show();
                                etRePwd.getText().clear();
                                etPwd.getText().clear();
                            } else {
                                Toast.makeText(UpdatePwdActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or has no detail key falls back to the
                            // generic failure toast.
                            e.printStackTrace();
                            Toast.makeText(UpdatePwdActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            });
        }

    }
    @Override
    public void onClick(View v) {
        // The back icon closes the screen, and the submit button starts the token-then-update
        // chain.
        switch (v.getId()) {
            case R.id.iv_update_back:
                finish();
                break;
            case R.id.bt_update_pwd:
                PostLogin();
                break;
        }
    }
}
