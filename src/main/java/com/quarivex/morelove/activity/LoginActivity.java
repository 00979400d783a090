/*
 * Signs the user in and starts the phone-verified flows for registering and for resetting the
 * password. The login button checks that both fields are filled, then PostLogin posts the
 * credentials. On success the returned id, username and token are stored through
 * SharedPreferenceManager, which the other screens read for their Authorization header and user
 * URLs, and MainActivity replaces this screen. The register and forgot links both run the SMS
 * verification page and pass the verified phone to their next screen.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: the launcher, and where every screen comes back to on a 403 or a log out.
 */
public class LoginActivity extends Activity {
    private EditText etUsername;
    private EditText etPassword;
    private Button btLogin;
    private SharedPreferenceManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        manager = new SharedPreferenceManager(this);
        etUsername = (EditText) findViewById(R.id.et_login_username);
        etPassword = (EditText) findViewById(R.id.et_login_pwd);
        btLogin = (Button) findViewById(R.id.bt_login);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed; the password is sent exactly as typed, so spaces
                // in it count.
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    Toast.makeText(LoginActivity.this, "用户名和密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                PostLogin(username, password);
            }
        });
        findViewById(R.id.tv_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPhone(RegisterMessageActivity.class);
            }
        });
        findViewById(R.id.tv_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPhone(UpdatePwdActivity.class);
            }
        });
    }

    // 注册 / 忘记密码: SMSSDK verifies the phone, then the screen gets it as "phone"
    private void verifyPhone(final Class<?> next) {
        RegisterPage registerPage = new RegisterPage();
        registerPage.show(this);
        registerPage.setRegisterCallback(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                super.afterEvent(event, result, data);
                // Only a completed verification moves on. The event data is read as a map holding
                // the phone under "phone", and the next screen receives it as the extra of the
                // same name.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    Intent intent = new Intent(LoginActivity.this, next);
                    intent.putExtra("phone", (String) ((HashMap<?, ?>) data).get("phone"));
                    startActivity(intent);
                }
            }
        });
    }

    //登录
    public void PostLogin(String username, String password) {
        AsyncHttpClient httpClient = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        String url = "https://api.backend.example/v1.2/api-token-auth/";
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    // All three fields must be present. A reply missing any of them throws
                    // JSONException, which is only logged, and the user stays on this screen with
                    // no message.
                    manager.setLogin(object.getInt("id"), object.getString("username"), object.getString("token"));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen, so back from MainActivity does not
                    // return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A 400 reply is taken as wrong credentials; every other failure, including no
                // connection, shows the generic network error.
                if (i == 400) {
                    Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
