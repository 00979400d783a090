/*
 * Edits the user's profile signature. onCreate caches the token and starts a GET of the user's
 * profile. The result fills the edit box, or a default text is used when the signature is missing
 * or the request fails. Saving sends only the signature as a PATCH-overridden POST, and the screen
 * closes after any save outcome except a network error or a 403 redirect to login.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料签名操作
 * 
 */
public class My_Account_Sign_Activity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
    private EditText et_sign;
    private Button bt_sign;
    /**
     * signature holds the value read from the server; sign holds the edit box text taken when save
     * is pressed.
     */
    private String signature = "";
	private String sign = "";
	/**
	 * Read once in onCreate and used by both the GET and the save request.
	 */
	private String token = "";
	private LoadingManager loadingManager_data;
    private SharedPreferenceManager manager;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_account_sign);
		manager = new SharedPreferenceManager(this);
		token = manager.Token();
		loadingManager_data = new LoadingManager(My_Account_Sign_Activity.this, R.id.rl_data);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_sign = (EditText) findViewById(R.id.et_sign);
		bt_sign = (Button) findViewById(R.id.bt_sign);
		iv_back.setOnClickListener(this);
		bt_sign.setOnClickListener(this);
		// The request runs asynchronously, so the edit box is filled only after the response
		// arrives.
		getUserInfor(); // 获取签名数据

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.bt_sign:
			sign = et_sign.getText().toString();
			// Only a completely empty string is rejected; whitespace-only text passes and is
			// saved.
			if (sign.equals("") || sign.equals(null) || "".equals(sign)) {
				Toast.makeText(My_Account_Sign_Activity.this, "请输入签名！", Toast.LENGTH_SHORT).show();
			} else {
				putUserInfor();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * PUT至自己个人资料（签名）
	 */
	public void putUserInfor() {
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", sign);
		String url = "https://api.service.example/v1.2/users/";
		// The URL is the users path plus the stored id and a slash, e.g. id 42 gives users/42/.
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		// Asks the server to apply the POST as a PATCH, so only the signature changes.
		client.addHeader("X-HTTP-Method-Override", " PATCH");
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				// A status of 0 means no HTTP response arrived and the screen stays open. A 403
				// opens LoginActivity. Any other failure shows an error and closes the screen,
				// just as success does.
				if (statusCode == 0) {
					Toast.makeText(My_Account_Sign_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(My_Account_Sign_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(My_Account_Sign_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(My_Account_Sign_Activity.this, "保存失败！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingManager_data.hideAll();
				Toast.makeText(My_Account_Sign_Activity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * GET自己个人资料（签名）
	 */
	public void getUserInfor() {
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.service.example/v1.2/users/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The default text is set before the status checks, so every failure leaves the
				// box filled.
				et_sign.setText("更爱我自己");
				loadingManager_data.hideAll();
				if (statusCode == 0) {
					Toast.makeText(My_Account_Sign_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(My_Account_Sign_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(My_Account_Sign_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingManager_data.hideAll();
				String json_string = new String(responseBody);
				JSONObject obj;
				try {
					obj = new JSONObject(json_string);
					// optString gives "" for a missing key and "null" for a JSON null, which is
					// why the check below treats both as no signature.
					signature = obj.optString("signature");
					if (signature.equals("") || signature.equals(null) || signature.equals("null")) {
						et_sign.setText("更爱我自己");
					} else {
						et_sign.setText(signature);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
