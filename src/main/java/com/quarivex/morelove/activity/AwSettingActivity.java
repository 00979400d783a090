/*
 * Lets the user choose whose mood the home tile follows and which animation style it uses, and
 * saves both to the server. onCreate first shows the stored choices, with the "me" button tagged
 * with the user's own id; getUserInfor then adds a radio button for each related user and checks
 * what the server record holds. putSetting reads the checked button's tag as the id and sends eva
 * and eva_style. Only after the server accepts does it write them to preferences and leave through
 * goBack. The buttons this code sets up each carry an Integer id tag, which putSetting casts.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 关爱设置: whose mood the home tile shows (the user or one of the related users) and the animation
 * style ("duoduo" or the default one). Both are kept in the user record (eva, eva_style), which
 * user/{id}/eva_emotion/ answers from, and in the preferences (eva, style). From the home tile
 * (extra index="index") it goes back to the home tab, from the Me tab just back.
 */
public class AwSettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Stored as eva_style and in preferences. Any value other than duoduo selects the default
	 * button.
	 */
	public static final String STYLE_DUODUO = "duoduo";
	public static final String STYLE_DEFAULT = "default";

	private ImageView iv_back;
	private RadioGroup rg_aw_eva, rg_aw_style;
	private Button bt_aw_save;
	private SharedPreferenceManager manager;
	private LoadingManager loadingManager_data;
	/**
	 * Decides where goBack leads.
	 */
	private String index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aw_setting);
		manager = new SharedPreferenceManager(this);
		loadingManager_data = new LoadingManager(this, R.id.rl_data);
		index = getIntent().getStringExtra("index");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rg_aw_eva = (RadioGroup) findViewById(R.id.rg_aw_eva);
		rg_aw_style = (RadioGroup) findViewById(R.id.rg_aw_style);
		bt_aw_save = (Button) findViewById(R.id.bt_aw_save);
		iv_back.setOnClickListener(this);
		bt_aw_save.setOnClickListener(this);
		// What was chosen last time, until the user record answers.
		findViewById(R.id.rb_aw_me).setTag(manager.Id());
		rg_aw_eva.check(R.id.rb_aw_me);
		rg_aw_style.check(STYLE_DUODUO.equals(manager.Style()) ? R.id.rb_aw_style_duoduo : R.id.rb_aw_style_default);
		// The request is asynchronous. The stored choices stay on screen until it answers, and
		// stay for good if it fails.
		getUserInfor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.bt_aw_save:
			putSetting();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// Only the home tile passes "index". There a fresh MainActivity is started before
		// finishing; elsewhere, finishing alone returns to the caller.
		if ("index".equals(index)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("test", 1);
			startActivity(intent);
		}
		finish();
	}

	/** The user record: the related users become choices; eva and eva_style are checked. */
	public void getUserInfor() {
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.backend.example/v1.2/users/" + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + manager.Token());
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingManager_data.hideAll();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					JSONArray related = object.optJSONArray("related_users");
					// A missing or null eva falls back to the user's own id. No related button
					// then matches, so rb_aw_me stays checked unless a related user has that id.
					int eva = object.optInt("eva", manager.Id());
					// Missing related_users leaves only "me". An entry without "related" throws
					// from getInt; the catch below then ends the loop and keeps the buttons added
					// so far.
					for (int i = 0; related != null && i < related.length(); i++) {
						JSONObject person = related.getJSONObject(i);
						RadioButton rb = new RadioButton(AwSettingActivity.this);
						// A unique id lets check() and getCheckedRadioButtonId find the new
						// button.
						rb.setId(View.generateViewId());
						rb.setTag(person.getInt("related"));
						rb.setText(person.optString("nick_name"));
						// Each added row takes the height of the "me" row.
						rg_aw_eva.addView(rb, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								findViewById(R.id.rb_aw_me).getLayoutParams().height));
						if (person.getInt("related") == eva) {
							rg_aw_eva.check(rb.getId());
						}
					}
					String style = object.optString("eva_style");
					// optString gives "" for a missing key and "null" for JSON null; both keep the
					// stored style.
					if (!style.equals("") && !style.equals("null")) {
						rg_aw_style.check(STYLE_DUODUO.equals(style) ? R.id.rb_aw_style_duoduo
								: R.id.rb_aw_style_default);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				// Status 0 means no response arrived. 403 means the token was refused, so the user
				// is sent to log in. Any other code only hides the loading view.
				if (statusCode == 0) {
					Toast.makeText(AwSettingActivity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(AwSettingActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					startActivity(new Intent(AwSettingActivity.this, LoginActivity.class));
					finish();
				}
			}
		});
	}

	public void putSetting() {
		// The checked button's Integer tag is the id of the chosen person.
		final int eva = (Integer) findViewById(rg_aw_eva.getCheckedRadioButtonId()).getTag();
		final String style = rg_aw_style.getCheckedRadioButtonId() == R.id.rb_aw_style_duoduo ? STYLE_DUODUO
				: STYLE_DEFAULT;
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("eva", eva);
		params.put("eva_style", style);
		String url = "https://api.backend.example/v1.2/users/" + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + manager.Token());
		// The request goes out as POST, and this header asks the server to treat it as PATCH.
		client.addHeader("X-HTTP-Method-Override", " PATCH");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingManager_data.hideAll();
				// Preferences change only after the server accepts, so a failed save keeps the old
				// choice stored locally.
				manager.setEvaId(eva);
				manager.setEvaStyle(style);
				Toast.makeText(AwSettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				goBack();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				if (statusCode == 0) {
					Toast.makeText(AwSettingActivity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(AwSettingActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					startActivity(new Intent(AwSettingActivity.this, LoginActivity.class));
					finish();
				} else {
					Toast.makeText(AwSettingActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
