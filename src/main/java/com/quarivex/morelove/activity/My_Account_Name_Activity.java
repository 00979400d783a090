/*
 * Lets the user view and change their nickname on the server. onCreate reads the stored token,
 * then getUserInfor GETs the user record and fills the text field; the save button validates the
 * field and putUserInfor sends the new nickname. Both requests show a loading overlay over rl_data
 * and hide it in every callback. They send the token in an Authorization header and open
 * LoginActivity on a 403.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Account_Name_Activity extends Activity implements
		View.OnClickListener {
	private ImageView iv_back;
	private Button bt_name;
	private SharedPreferenceManager manager;
	private EditText et_name;
	private LoadingManager loadingManager_data;
	/**
	 * Auth token read once in onCreate and reused by both requests.
	 */
	private String token = "";
	private String nick_name = "";
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_account_name);
		manager = new SharedPreferenceManager(My_Account_Name_Activity.this);
		token = manager.Token();
		loadingManager_data = new LoadingManager(My_Account_Name_Activity.this,
				R.id.rl_data);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_name = (EditText) findViewById(R.id.et_name);
		bt_name = (Button) findViewById(R.id.bt_name);
		iv_back.setOnClickListener(this);
		bt_name.setOnClickListener(this);
		getUserInfor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.bt_name:
			name = et_name.getText().toString();
			// Empty input is refused; otherwise more than 10 characters is refused, so
			// "abcdefghijk" (11) fails and "abcdefghij" (10) is sent.
			if (name.equals("") || name.equals(null) || "".equals(name)) {
				Toast.makeText(My_Account_Name_Activity.this, "请输入昵称！",
						Toast.LENGTH_SHORT).show();
			}else if(name.length()>10){
				Toast.makeText(My_Account_Name_Activity.this, "昵称长度不得超过10个字符，请重新输入！"
						, Toast.LENGTH_SHORT).show();
			} else {
				putUserInfor();
			}
			break;
		default:
			break;
		}
	}

	// 上传用户信息到服务器
	public void putUserInfor() {
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("nick_name", name);
		String url = "https://api.app.example/v1.2/users/";
		// The user id is appended as a path segment, so id 42 gives .../users/42/.
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		// The request goes out as a POST, with this header asking the server to treat it as a
		// PATCH, a partial update carrying only nick_name.
		client.addHeader("X-HTTP-Method-Override", " PATCH");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				loadingManager_data.hideAll();
				// 保存成功的处理
				Toast.makeText(My_Account_Name_Activity.this, "保存成功！",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				// 保存失败的处理
				if (statusCode == 0) {
					Toast.makeText(My_Account_Name_Activity.this, "网络错误",
							Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(My_Account_Name_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(My_Account_Name_Activity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (statusCode == 400) {
					// A 400 body is read as JSON holding a nick_name list of messages, and only
					// the first message is checked. When it says the name already exists the
					// screen stays open for another try, and other messages close it. A missing or
					// empty list, or an unparsable body, shows nothing.
					String responseString = new String(responseBody);
					JSONObject obj_error;
					try {
						obj_error = new JSONObject(responseString);
						JSONArray ja_error_words = obj_error
								.optJSONArray("nick_name");
						if (ja_error_words != null
								&& ja_error_words.length() != 0) {
							String error_word = ja_error_words.getString(0);
							if (error_word.contains("already exists")) {
								Toast.makeText(My_Account_Name_Activity.this,
										"该昵称已被使用，请换其他昵称名", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(My_Account_Name_Activity.this,
										"保存失败！", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any other status shows a save failure and closes the screen.
					Toast.makeText(My_Account_Name_Activity.this, "保存失败！",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	// 读取该用户的信息
	public void getUserInfor() {
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.app.example/v1.2/users/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// 数据获取成功
						loadingManager_data.hideAll();
						String json_string = new String(responseBody);
						JSONObject object;
						try {
							object = new JSONObject(json_string);
							// optString gives an empty string for a missing key and the text
							// "null" for a JSON null, so both fall through to the fixed default
							// text.
							nick_name = object.optString("nick_name");
							if (!nick_name.equals("")
									&& !nick_name.equals(null)
									&& !nick_name.equals("null")) {
								et_name.setText(nick_name);
							}else{
								et_name.setText("Nova00000000000000");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						loadingManager_data.hideAll();
						// The field gets the same default text on any failure, before the status
						// is checked; statuses other than 0 and 403 show no message.
						et_name.setText("Nova00000000000000");
						if (statusCode == 0) {
							Toast.makeText(My_Account_Name_Activity.this,
									"网络错误", Toast.LENGTH_LONG).show();
						} else if (statusCode == 403) {
							Toast.makeText(My_Account_Name_Activity.this,
									"证书无效,请重新登录", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(
									My_Account_Name_Activity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});

	}
}
