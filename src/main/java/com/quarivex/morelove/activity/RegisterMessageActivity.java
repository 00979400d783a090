/*
 * Completes sign-up for the phone number passed in the "phone" extra, creating the account
 * "mobile_" + phone with the typed nickname and password. A tap on the complete button starts a
 * chain of async calls that share the fields username, password, name and token: PostLogin gets a
 * token for a fixed agent account, PostData checks the form and POSTs the new user with that
 * token, and on success PostNewLogin logs in as the new user. After that login it stores id,
 * username and token through SharedPreferenceManager, calls getUserPwd and opens MainActivity.
 * Server validation errors are mapped to local messages with the help of first.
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
import android.widget.ImageButton;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMessageActivity extends Activity {
    private String username;
    private String password;
    private EditText mName;
    private EditText mRPassword;
    private ImageButton ibReturn;
    private EditText etPassword;
    private Button mComplete;
    /**
     * Holds the agent token from PostLogin until PostNewLogin replaces it with the new user's
     * token.
     */
    private String token;
    private String name;
    private String phone;
    private SharedPreferenceManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_message);
        manager = new SharedPreferenceManager(this);
        phone = getIntent().getStringExtra("phone");
        mName = (EditText) findViewById(R.id.et_register_nick_name);
        mRPassword = (EditText) findViewById(R.id.et_register_confirm_pwd);
        ibReturn = (ImageButton) findViewById(R.id.ib_register_back);
        etPassword = (EditText) findViewById(R.id.et_register_pwd);
        mComplete = (Button)findViewById(R.id.bt_register_complete);
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Values are captured at tap time; later edits to the fields before the requests
                // finish are not sent, though PostData re-reads the fields for its checks.
                name = mName.getText().toString();
                password = etPassword.getText().toString();
                // String concatenation turns a missing phone extra into "mobile_null".
                username = "mobile_"+phone;
                // Form checks run only after the agent token arrives, inside PostData, so even an
                // invalid form first costs one login request.
                PostLogin();

            }
        });
        ibReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }
    //access_token前

    public void PostLogin() {

        AsyncHttpClient httpClient = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        // The agent account only authorises the user-creation request in PostData; its token is
        // never stored in preferences.
        params.put("username", "appagent");
        params.put("password", "YOUR_APP_AGENT_PASSWORD");
        String url = "https://api.backend.example/v1.2/api-token-auth/";
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json_string = new String(bytes);
                try {
                    JSONObject object = new JSONObject(json_string);
                    token = object.getString("token");
                    // Called from inside the callback, so PostData runs on the thread that
                    // delivers the response, where it shows toasts and clears fields.
                    PostData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Every failure, including wrong agent credentials, shows the same network-error
                // toast.
                Toast.makeText(RegisterMessageActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    //登录
    public void PostNewLogin() {

        AsyncHttpClient httpClient = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("username", username);
        Log.d("----phone", username);
        params.put("password", password);
        String url = "https://api.backend.example/v1.2/api-token-auth/";
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json_string = new String(bytes);
                try {
                    JSONObject object = new JSONObject(json_string);
                    token = object.getString("token");
                    // Must run before getUserPwd, which reads the token back through
                    // manager.Token() rather than from this field.
                    manager.setLogin(object.getInt("id"),object.getString("username"),token);
                    getUserPwd(object.getInt("id"));
                    // getUserPwd is not awaited: MainActivity opens and this activity finishes
                    // while the password request is still pending.
                    Intent intent = new Intent(RegisterMessageActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(RegisterMessageActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }
        });
    }
    public void PostData() throws JSONException {
        // Checks run in order mismatch, length, emptiness, nickname; a mismatch clears only the
        // confirm field.
        if(!mRPassword.getText().toString().equals(etPassword.getText().toString())){

            Toast.makeText(this,"两次密码不一致",Toast.LENGTH_LONG).show();
            mRPassword.getText().clear();
        }
        else if(etPassword.getText().length()<6){
            Toast.makeText(this,"密码长度不能小于6位",Toast.LENGTH_LONG).show();
            etPassword.getText().clear();
            mRPassword.getText().clear();
        }
        else if(!TextUtils.isEmpty(etPassword.getText().toString())&&!TextUtils.isEmpty(mRPassword.getText().toString()))
        {
            if(TextUtils.isEmpty(mName.getText().toString()))
            {
                Toast.makeText(this,"昵称不能为空",Toast.LENGTH_LONG).show();
            }
            else{
                // Only reached when both passwords match, are at least 6 characters and a nickname
                // is given.
                AsyncHttpClient httpClient = MyHttpClient.getHttpClient();
                String url = "https://api.backend.example/v1.2/users/";
                RequestParams params = new RequestParams();
                httpClient.addHeader("Authorization"," Token "+ token);
                params.put("username", username);
                params.put("nick_name", name);
                Log.d("username=", username);
                params.put("password", password);
                httpClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        // no response body when the request never reached the server
                        if (responseBody == null) {
                            Toast.makeText(RegisterMessageActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String s = new String(responseBody);
                        // The raw server body is shown first, then possibly a translated message
                        // for a recognised error.
                        Toast.makeText(RegisterMessageActivity.this, s, Toast.LENGTH_LONG).show();

                        //错误提示
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            // Matches exact English server messages on the first error of each
                            // field; because first returns "" for absent fields, an unrecognised
                            // error falls through with only the raw-body toast.
                            if (first(object, "username").equals("A user with that username already exists.")) {
                                Toast.makeText(RegisterMessageActivity.this, "用户名已经存在!", Toast.LENGTH_LONG).show();

                            } else if (first(object, "mobile").equals("GengaiUser with this 绑定手机 already exists.")) {
                                Toast.makeText(RegisterMessageActivity.this, "电话号码已经存在!", Toast.LENGTH_LONG).show();

                            } else if (first(object, "nick_name").equals("GengaiUser with this 昵称 already exists.")) {
                                Toast.makeText(RegisterMessageActivity.this, "昵称已经存在!", Toast.LENGTH_LONG).show();
                                // Only a taken nickname clears its field; other errors keep the
                                // input.
                                mName.getText().clear();
                            } else if (first(object, "username").equals("Enter a valid username. This value may contain only letters, numbers and @/./+/-/_ characters.")) {
                                Toast.makeText(RegisterMessageActivity.this, "请输入有效的uesername,必须为英文或者数字！", Toast.LENGTH_LONG).show();
                            } else if (first(object, "username").equals("This field is required.")) {
                                Toast.makeText(RegisterMessageActivity.this, "缺少必要信息", Toast.LENGTH_LONG).show();
                            } else if (first(object, "nick_name").equals("This field may not be blank.")) {
                                Toast.makeText(RegisterMessageActivity.this, "昵称不可以为空", Toast.LENGTH_LONG).show();
                            } else if (first(object, "username").equals("wrong format of mobile phone number")) {
                                Toast.makeText(RegisterMessageActivity.this, "电话号码格式错误", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String json_string = new String(responseBody);
                        try {
                            JSONObject obj = new JSONObject(json_string);
                            // Creation success triggers a normal login with the same username and
                            // password to get the user's own token and id.
                            PostNewLogin();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });
            }
        }
        else{
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_LONG).show();
        }



    }
    // the first message of a field's errors; "" when the field has none
    private static String first(JSONObject errors, String field) {
        JSONArray messages = errors.optJSONArray(field);
        return messages == null ? "" : messages.optString(0);
    }

  public void getUserPwd(int id){
      AsyncHttpClient httpClient = MyHttpClient.getHttpClient();
      RequestParams params = new RequestParams();
      String url = "https://api.backend.example/v1.2/users/";
      // Requests .../users/{id}/ with the id returned by the login.
      url += id + "/";
      httpClient.addHeader("Authorization", " Token " + manager.Token());
      httpClient.get(url, params, new AsyncHttpResponseHandler() {

          @Override
          public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
          }

          @Override
          public void onSuccess(int i, Header[] headers, byte[] bytes) {
              String json_string = new String(bytes);
              try {
                  JSONObject object = new JSONObject(json_string);
                  // optString yields "" when the response has no password field, and that value is
                  // still stored.
                  String password = object.optString("password");
                  manager.setPwd(password);
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
      });
  }

}
