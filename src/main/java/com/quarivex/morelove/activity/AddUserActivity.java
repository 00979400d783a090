/*
 * Lets the user link another account, either from an encrypted result extra or by searching by
 * phone number or nickname. When started with a result extra, onCreate decrypts it and Relation
 * posts the user's own id and the decrypted value to the server. The phone and nickname searches
 * only check the input and then pass it to AddUserMessageActivity. The rl_sao control opens
 * MipcaActivityCapture. Both the back control and the back key start AddCorrelationUserActivity
 * and close this screen.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.AES;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserActivity extends Activity implements View.OnClickListener {
	// UI
	private ImageButton ibReturn;
	/**
	 * Phone input; it must hold at least 11 characters before a search starts.
	 */
	private EditText etPhone;
	/**
	 * Nickname input; it must not be empty before a search starts.
	 */
	private EditText etName;
	private ImageButton ibPhone;
	private ImageButton ibName;
	// 保存数据
	private SharedPreferenceManager manager;

	private RelativeLayout rlMy; // 二维码

	// 二维码扫描
	private RelativeLayout rlSao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);

		ibReturn = (ImageButton) findViewById(R.id.ib_add_back);

		rlMy = (RelativeLayout) findViewById(R.id.rl_my_code);
		rlMy.setOnClickListener(this);

		ibPhone = (ImageButton) findViewById(R.id.ib_search_);
		ibPhone.setOnClickListener(this);

		ibName = (ImageButton) findViewById(R.id.ib_add_search);
		ibName.setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.et_add_user);
		etName = (EditText) findViewById(R.id.et_add);

		rlSao = (RelativeLayout) findViewById(R.id.rl_sao);

		ibReturn.setOnClickListener(this);

		manager = new SharedPreferenceManager(this);

		Intent intent = getIntent();

		// Only a non-null result extra triggers a link request; a plain launch just shows the
		// screen.
		Bundle bundle = intent.getExtras();

		// The scanned text is AES-encrypted. Its decrypted form is sent as "related". A decryption
		// or other exception is logged and shows the QR-code error.
		if(bundle != null && bundle.getString("result") != null) {
			try {
				String result = bundle.getString("result");
				AES aes = new AES();
				String related = aes.decrypt(result);
				// manager.Id() is converted to a string for the main parameter, and the decrypted
				// text is sent unchanged as related.
				Relation(manager.Id()+"", related);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AddUserActivity.this, "二维码错误", Toast.LENGTH_LONG).show();
			}
		}

		// Opens MipcaActivityCapture without finishing this screen, so it stays on the back stack.
		rlSao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Log.d("------>", "3");
				intent.setClass(AddUserActivity.this, MipcaActivityCapture.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Creates a link by posting main and related as form parameters to the userrelation endpoint.
	 */
	private void Relation(String id, String related) {
		com.loopj.android.http.AsyncHttpClient client = MyHttpClient.getHttpClient();
		client.addHeader("Authorization", " Token " + manager.Token());
		RequestParams params = new RequestParams();
		params.put("main", id);
		params.put("related", related);
		String addr = "https://api.backend.example/v1.2/userrelation/";
		client.post(addr,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json_string = new String(bytes);
				JSONObject obj = null;
				try {
					// The body is parsed only to confirm that it is JSON. If parsing fails, the
					// exception is logged and the success toast is skipped.
					obj = new JSONObject(json_string);
					Log.d("guan", json_string);
					Toast.makeText(AddUserActivity.this, "关联成功", Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Status 0 means no response was received.
				if (i == 0) {
					Toast.makeText(AddUserActivity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if(i == 403) {
					Toast.makeText(AddUserActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(AddUserActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					// For other statuses, the first non_field_errors message picks the toast: the
					// unique-set message means the user is already linked, the self message means
					// the user tried to link themself, and anything else is shown as a QR code
					// error.
					String json = new String(bytes);
					try {
						JSONObject obj = new JSONObject(json);
						if (obj.getJSONArray("non_field_errors").get(0).toString().equals("The fields main, related, relation must make a unique set.")) {
							Toast.makeText(AddUserActivity.this, "此用户已经关联", Toast.LENGTH_LONG).show();
						} else if (obj.getJSONArray("non_field_errors").get(0).toString().equals("one must not relate to him or herself")) {
							Toast.makeText(AddUserActivity.this, "不可以关联自己", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(AddUserActivity.this, "二维码错误", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("llll___>",json);

				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a new AddCorrelationUserActivity, which reloads the related users, and closes
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AddUserActivity.this,
					AddCorrelationUserActivity.class);
			startActivity(intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_add_back:
			Intent intent = new Intent(AddUserActivity.this,
					AddCorrelationUserActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ib_search_:
			// Only the length is checked. Ten characters are rejected, while 11 or more pass and
			// are sent as data with result=username.
			if(etPhone.getText().length()<11){
				Toast.makeText(AddUserActivity.this, "手机号不能少于11位", Toast.LENGTH_LONG).show();
				break;
			}else{
				Intent intent1 = new Intent(AddUserActivity.this,AddUserMessageActivity.class);
				intent1.putExtra("result","username");
				intent1.putExtra("data",etPhone.getText().toString());
				startActivity(intent1);
			}
			break;
		case R.id.ib_add_search:
			// The nickname search sends its data with result=nickname, where the phone search uses
			// username.
			if(!TextUtils.isEmpty(etName.getText().toString())){
				Intent intent2 = new Intent(AddUserActivity.this,AddUserMessageActivity.class);
				intent2.putExtra("result","nickname");
				intent2.putExtra("data",etName.getText().toString());
				startActivity(intent2);
				break;
			}else{
				Toast.makeText(AddUserActivity.this, "名字不可以为空", Toast.LENGTH_LONG).show();
				break;
			}
		// Opens MyCodeActivity and finishes this screen.
		case R.id.rl_my_code:
			Intent thisintent = new Intent(AddUserActivity.this,
					MyCodeActivity.class);
			startActivity(thisintent);
			finish();
			break;
		default:
			break;
		}
	}
}
