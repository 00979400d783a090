/*
 * Shows the signed-in user's nick name, signature and phone, and opens the screens that change
 * them. getUserInfor runs on every resume, fetches the user record with the stored id and token,
 * and fills the three text views. It also keeps the phone in mobile, which is handed to the
 * password screen when that row is tapped. The other rows just start their screens.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料: the account hub, from the Me tab's top row. Shows the nick name, signature and bound phone,
 * and opens the screens that edit them: nick name, signature, basic settings, password and phone.
 */
public class My_Account_Activity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private RelativeLayout rl_account_name, rl_account_sign, rl_account_basic, rl_account_pwd;
	private TextView tv_account_name, tv_account_sign, tv_account_mobile;
	private SharedPreferenceManager manager;
	private LoadingManager loadingManager_data;
	/** The bound phone as My_Account_Pwd_Activity reads it: "0" when there is none. */
	private String mobile = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_account);
		manager = new SharedPreferenceManager(this);
		loadingManager_data = new LoadingManager(this, R.id.rl_data);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_account_name = (RelativeLayout) findViewById(R.id.rl_account_name);
		rl_account_sign = (RelativeLayout) findViewById(R.id.rl_account_sign);
		rl_account_basic = (RelativeLayout) findViewById(R.id.rl_account_basic);
		rl_account_pwd = (RelativeLayout) findViewById(R.id.rl_account_pwd);
		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_account_sign = (TextView) findViewById(R.id.tv_account_sign);
		tv_account_mobile = (TextView) findViewById(R.id.tv_account_mobile);
		iv_back.setOnClickListener(this);
		rl_account_name.setOnClickListener(this);
		rl_account_sign.setOnClickListener(this);
		rl_account_basic.setOnClickListener(this);
		rl_account_pwd.setOnClickListener(this);
	}

	/** Reloaded on every return, so an edit made in a screen opened from here shows at once. */
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_account_name:
			startActivity(new Intent(this, My_Account_Name_Activity.class));
			break;
		case R.id.rl_account_sign:
			startActivity(new Intent(this, My_Account_Sign_Activity.class));
			break;
		case R.id.rl_account_basic:
			startActivity(new Intent(this, My_Account_Basic_Activity.class));
			break;
		case R.id.rl_account_pwd:
			// Passes the phone from the last successful load; before any load has finished it is
			// still "0".
			Intent intent = new Intent(this, My_Account_Pwd_Activity.class);
			intent.putExtra("mobile", mobile);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void getUserInfor() {
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.app.example/v1.2/users/" + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + manager.Token());
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingManager_data.hideAll();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					String nick_name = text(object, "nick_name");
					String signature = text(object, "signature");
					String phone = text(object, "mobile");
					// Empty values fall back to a default name and signature. An empty phone is
					// stored as "0" for the password screen but shown with the account_phone_none
					// string.
					tv_account_name.setText(nick_name.equals("") ? "Guest00000000000000" : nick_name);
					tv_account_sign.setText(signature.equals("") ? "更爱我自己" : signature);
					mobile = phone.equals("") ? "0" : phone;
					tv_account_mobile.setText(phone.equals("") ? getString(R.string.account_phone_none) : phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				// Status 0 is treated as no connection. A 403 means the token was refused, so the
				// user is sent to login. Other statuses only hide the loading view and leave the
				// old text.
				if (statusCode == 0) {
					Toast.makeText(My_Account_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(My_Account_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					startActivity(new Intent(My_Account_Activity.this, LoginActivity.class));
					finish();
				}
			}
		});
	}

	/** A field's text; a missing key and a JSON null both read as "". */
	private static String text(JSONObject object, String key) {
		String s = object.optString(key);
		// Needed because optString turns a JSON null into the text null. For example, "nick_name":
		// null reads as "" and shows the guest name. A real value spelled null also reads as
		// empty.
		return s.equals("null") ? "" : s;
	}
}
