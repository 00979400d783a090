/*
 * Lets the user either change their password or bind a phone number, picking the panel from the
 * stored username and the "mobile" extra. A password change runs as a chain of async requests.
 * onClick validates the three fields, then isPwd checks the old password by requesting a token.
 * Its success handler stores the login and calls changePwd, whose success handler calls ReLogin
 * with the new password to store a fresh token. Phone binding and forgotten-password recovery both
 * go through the SMS SDK register page: binding stores the verified number in phoneNum for
 * putUserMobile, while recovery hands it to UpdatePwdActivity.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号/修改密码
 * 
 */
public class My_Account_Pwd_Activity extends Activity implements View.OnClickListener {
	/**
	 * Tapping this starts SMS verification to bind a phone number.
	 */
	private TextView gotomobile;
	/**
	 * Tapping this starts SMS verification for a forgotten password.
	 */
	private TextView tv_forget_password;
	/**
	 * rl_thirdlogin is shown when the "mobile" extra is "0"; rl_thirdlogin1 is shown for any other
	 * value; neither is shown for usernames starting with "m".
	 */
	private RelativeLayout rl_thirdlogin, rl_thirdlogin1;
	private ImageView iv_back;
	/**
	 * Password change form, made visible only when the stored username starts with "m".
	 */
	private LinearLayout ll_change;
	// 旧密码，新密码，确认密码
	private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;
	private Button bt_pwd;
	/**
	 * Copied from the edit boxes on each press of bt_pwd; changePwd and ReLogin read newpwd later
	 * from inside async callbacks, so they use the value from the last validated press.
	 */
	private String oldpwd = "", newpwd = "", confirmpwd = "";
	private SharedPreferenceManager manager;
	private LoadingManager loadingManager_data;
	private String token = "";
	/**
	 * Written by the SMS callback in SMSRegiste just before putUserMobile reads it.
	 */
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_account_pwd);
		manager = new SharedPreferenceManager(My_Account_Pwd_Activity.this);

		// Loading overlay over R.id.rl_data; each request shows it first and its callbacks hide
		// it.
		loadingManager_data = new LoadingManager(My_Account_Pwd_Activity.this, R.id.rl_data);
		Intent intent = getIntent();
		// Only looked at when the stored username does not start with "m".
		String moblie = intent.getStringExtra("mobile");

		rl_thirdlogin = (RelativeLayout) findViewById(R.id.rl_thirdlogin);
		rl_thirdlogin1 = (RelativeLayout) findViewById(R.id.rl_thirdlogin1);
		gotomobile = (TextView) findViewById(R.id.gotomobile);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		ll_change = (LinearLayout) findViewById(R.id.ll_change);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		bt_pwd = (Button) findViewById(R.id.bt_pwd);
		iv_back.setOnClickListener(this);
		bt_pwd.setOnClickListener(this);
		gotomobile.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		// Exactly one panel ends up visible. For example, username "m100" shows the password form;
		// any other username shows the bind prompt when mobile is "0" and the rl_thirdlogin1 panel
		// for any other mobile value.
		if (manager.Username().startsWith("m")) {
			rl_thirdlogin.setVisibility(View.GONE);
			ll_change.setVisibility(View.VISIBLE);
            rl_thirdlogin1.setVisibility(View.GONE);
		} else {
			if (moblie.equals("0")) {
				rl_thirdlogin.setVisibility(View.VISIBLE);
				ll_change.setVisibility(View.GONE);
				rl_thirdlogin1.setVisibility(View.GONE);
			} else {
				rl_thirdlogin.setVisibility(View.GONE);
				ll_change.setVisibility(View.GONE);
				rl_thirdlogin1.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_forget_password:
			ForgetSmsRegiste();
			break;
		case R.id.bt_pwd:
			// Checks run in order and only the first failure is shown. With old "abc" and new and
			// confirm both "12345", the length check fails (5 < 6). With new "123456" and confirm
			// "123457", the mismatch check fails. isPwd runs only when every check passes.
			oldpwd = et_old_pwd.getText().toString();
			newpwd = et_new_pwd.getText().toString();
			confirmpwd = et_confirm_pwd.getText().toString();
			if ("".equals(oldpwd)) {
				Toast.makeText(My_Account_Pwd_Activity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
			} else if (newpwd.equals("")) {
				Toast.makeText(My_Account_Pwd_Activity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (confirmpwd.equals("")) {
				Toast.makeText(My_Account_Pwd_Activity.this, "请确认您的密码", Toast.LENGTH_SHORT).show();
			} else if (newpwd.length() < 6) {
				Toast.makeText(My_Account_Pwd_Activity.this, "密码不能少于6位", Toast.LENGTH_LONG).show();
			} else if (!confirmpwd.equals(newpwd)) {
				Toast.makeText(My_Account_Pwd_Activity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				isPwd();
			}
			break;
		case R.id.gotomobile:
			SMSRegiste();
			break;

		default:
			break;
		}

	}

	/**
	 * smssdk验证
	 */
	private void SMSRegiste() {
		// 打开注册页面
		RegisterPage registerPage = new RegisterPage();

		registerPage.show(My_Account_Pwd_Activity.this);

		// The SDK calls afterEvent when verification ends; only RESULT_COMPLETE is acted on, and
		// then data is read as a map holding the verified "phone".
		registerPage.setRegisterCallback(new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				// 解析注册结果
				super.afterEvent(event, result, data);
				// -1 表示验证完成
				if (result == SMSSDK.RESULT_COMPLETE) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> maps = (HashMap<String, Object>) data;
					// Kept in the field because putUserMobile takes no argument and reads
					// phoneNum.
					phoneNum = (String) maps.get("phone");
					putUserMobile();
				}
			}
		});
	}

	/**
	 * PUT绑定手机号至个人资料（绑定引导）
	 * 
	 */
	public void putUserMobile() {
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		// Only the mobile field is sent, so no other profile data is included.
		params.put("mobile", phoneNum);
		String url = "https://api.service.example/v1.2/users/";
		// The target is the users path followed by the stored id and a slash, e.g. id 42 gives
		// users/42/.
		url += manager.Id() + "/";
		client.addHeader("Authorization", " Token " + manager.Token());
		// Asks the server to treat this POST as a PATCH, a partial update of the profile.
		client.addHeader("X-HTTP-Method-Override", "PATCH");
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				// A status of 0 means no HTTP response arrived. A 403 sends the user to
				// LoginActivity and closes this screen. Any other failure is reported as the
				// number already being bound.
				if (statusCode == 0) {
					Toast.makeText(My_Account_Pwd_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(My_Account_Pwd_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(My_Account_Pwd_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(My_Account_Pwd_Activity.this, "该电话号码已经绑定！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingManager_data.hideAll();
				Toast.makeText(My_Account_Pwd_Activity.this, "保存成功！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 修改密码操作
	 */
	public void isPwd() {
		// Checks the old password by requesting a login token with the stored username and oldpwd;
		// the password is changed only if this succeeds.
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String username = manager.Username();
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", oldpwd);
		String url = "https://api.service.example/v1.2/api-token-auth/";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// 成功后获取数据
				loadingManager_data.hideAll();
				// On a successful login the token, id and username are saved via setLogin before
				// changePwd runs. If the body is not the expected JSON, the exception is printed
				// and changePwd is never called.
				String json_string = new String(responseBody);
				JSONObject obj;
				try {
					obj = new JSONObject(json_string);
					String token = obj.getString("token");
					int id = obj.getInt("id");
					String username = obj.getString("username");
					manager.setLogin(id, username, token);
					// Must come after setLogin, because changePwd builds its Authorization header
					// from manager.Token().
					changePwd();// 将新密码保存
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				try {
					if (statusCode == 0) {
						Toast.makeText(My_Account_Pwd_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
					} else if (statusCode == 403) {
						Toast.makeText(My_Account_Pwd_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(My_Account_Pwd_Activity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						// For other statuses the body is parsed and the first entry of
						// non_field_errors is read. Only the invalid-credentials message produces
						// a toast; any other message shows nothing, and a parse error is just
						// printed.
						String err = new String(responseBody);
						JSONObject errorObject = new JSONObject(err);
						String firstError = errorObject.getJSONArray("non_field_errors").get(0).toString();
						if (firstError.equals("Unable to log in with provided credentials.")) {
							Toast.makeText(My_Account_Pwd_Activity.this, "您的旧密码有误，请重新输入！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Posts newpwd to the user's changepassword path, authorised with the token stored by isPwd.
	 * On success it clears the form and calls ReLogin; on failure it clears the form and reports
	 * the status.
	 */
	private void changePwd() {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		client.addHeader("Authorization", " Token " + manager.Token());
		RequestParams params = new RequestParams();
		// Only the new password is sent; the old one was already checked by the login in isPwd.
		params.put("new", newpwd);
		String url = "https://api.service.example/v1.2/user/";
		url = url + manager.Id() + "/changepassword/";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingManager_data.hideAll();
				Toast.makeText(My_Account_Pwd_Activity.this, "密码修改成功！", Toast.LENGTH_LONG).show();
				// 修改了新密码之后，将editText中的值重置
				et_new_pwd.getText().clear();
				et_old_pwd.getText().clear();
				et_confirm_pwd.getText().clear();
				// Logs in again with the new password so that the token stored locally is one
				// issued for it.
				ReLogin(manager.Username(), newpwd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				// 修改失败后，同样将editText中的值重置
				et_new_pwd.getText().clear();
				et_old_pwd.getText().clear();
				et_confirm_pwd.getText().clear();
				if (statusCode == 0) {
					Toast.makeText(My_Account_Pwd_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(My_Account_Pwd_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(My_Account_Pwd_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(My_Account_Pwd_Activity.this, "密码修改失败，请稍后重试", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * 利用新的密码重新登录，更新本地保存的登录信息
	 * 
	 * @param reusername 用户名
	 * @param password 新密码
	 */
	private void ReLogin(String reusername, String password) {
		// Sends the same token request as isPwd and stores the result with setLogin. It shows no
		// loading overlay, and a failure other than 0 or 403 shows nothing.
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("username", reusername);
		params.put("password", password);
		String url = "https://api.service.example/v1.2/api-token-auth/";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// 成功后获取数据
				String json_string = new String(responseBody);
				JSONObject obj;
				try {
					obj = new JSONObject(json_string);
					String token = obj.getString("token");
					int id = obj.getInt("id");
					String username = obj.getString("username");
					manager.setLogin(id, username, token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Handles only network errors and 403; other failure statuses are ignored
				// silently.
				if (statusCode == 0) {
					Toast.makeText(My_Account_Pwd_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(My_Account_Pwd_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(My_Account_Pwd_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
	}

	/**
	 * smssdk验证(忘记密码)
	 */
	private void ForgetSmsRegiste() {
		// 打开注册页面
		RegisterPage registerPage = new RegisterPage();

		registerPage.show(My_Account_Pwd_Activity.this);

		// On RESULT_COMPLETE the verified number goes to UpdatePwdActivity as the "phone" extra.
		// This activity is not finished, so it stays underneath.
		registerPage.setRegisterCallback(new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				// 解析注册结果
				super.afterEvent(event, result, data);
				// -1 表示验证完成
				if (result == SMSSDK.RESULT_COMPLETE) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> maps = (HashMap<String, Object>) data;
					String countryCode = (String) maps.get("country");
					// This local variable shadows the field, so the phoneNum used for binding is
					// left unchanged.
					String phoneNum = (String) maps.get("phone");
					Intent intent = new Intent(My_Account_Pwd_Activity.this, UpdatePwdActivity.class);
					intent.putExtra("phone", phoneNum);
					startActivity(intent);
				}
			}
		});
	}
}
