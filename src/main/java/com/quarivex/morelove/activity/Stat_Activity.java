/*
 * Shows a statistics hub screen whose clickable rows each open their own detail activity, while
 * the back key and two header controls return to MainActivity with the extra "test" set to 2 and
 * finish this screen. On creation it reads the stored token and user id, wires the listeners, then
 * starts seven asynchronous GET requests. Their success handlers save either an array length or,
 * in one case, a maximum count into named SharedPreferences files; nothing in this class reads
 * those values back. onResume and onDestroy each write an entry or exit event row through
 * DatabaseUtil1 and then call UploadUtil.postUpload with the same preference manager and database
 * helper. A failed request does nothing, so values stored by an earlier run stay as they were.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.quarivex.morelove.utils.DbUtils;
import com.quarivex.morelove.utils.DeviceUtil;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.utils.UploadUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stat_Activity extends Activity{
	/**
	 * Holds this activity so the anonymous click listeners below can build explicit intents
	 * without referring to the outer class.
	 */
	private Context context;
	private SharedPreferenceManager manager;
	private DbUtils dbUtils;
	private DatabaseUtil1 mDBUtil1;
	
	/**
	 * Filled once in onCreate from the preference manager. It must be set before the request
	 * methods run, because each one copies it into the Authorization header when the request is
	 * built.
	 */
	private String token = "";

	//整体
	private ImageView iv_stat_main_back;
	private TextView tv_stat_gotorecord;
	/**
	 * Each of these rows, and the note row further down, opens one detail activity. Only the back
	 * image and the header text leave this screen.
	 */
	private LinearLayout ll_stat_chaore;
	private LinearLayout ll_stat_xueya;
	private LinearLayout ll_stat_jingqi;
	private LinearLayout ll_stat_baidai;
	private LinearLayout ll_stat_drink;
	private LinearLayout ll_stat_shengao;
	private LinearLayout ll_stat_xinji;
	private LinearLayout ll_stat_guge;
	private LinearLayout ll_stat_miniao;
	private LinearLayout ll_stat_xiaohua;
	private LinearLayout ll_stat_shuimian;
	//备注
	private RelativeLayout rl_stat_beizhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stat);
		
		context = this;
		manager = new SharedPreferenceManager(this);
		mDBUtil1 = new DatabaseUtil1(this);
		dbUtils = new DbUtils();
		
		// Read before the request methods are called in onCreate, since they capture the token
		// when the request is sent rather than later.
		token = manager.Token();

		iv_stat_main_back = (ImageView) findViewById(R.id.iv_stat_main_back);
		tv_stat_gotorecord = (TextView) findViewById(R.id.tv_stat_gotorecord);
		ll_stat_chaore = (LinearLayout) findViewById(R.id.ll_stat_chaore);
		ll_stat_xueya = (LinearLayout) findViewById(R.id.ll_stat_xueya);
		ll_stat_jingqi = (LinearLayout) findViewById(R.id.ll_stat_jingqi);
		ll_stat_baidai = (LinearLayout) findViewById(R.id.ll_stat_baidai);
		ll_stat_drink = (LinearLayout) findViewById(R.id.ll_stat_drink);
		ll_stat_shengao = (LinearLayout) findViewById(R.id.ll_stat_shengao);
		ll_stat_xinji = (LinearLayout) findViewById(R.id.ll_stat_xinji);
		ll_stat_guge = (LinearLayout) findViewById(R.id.ll_stat_guge);
		ll_stat_miniao = (LinearLayout) findViewById(R.id.ll_stat_miniao);
		ll_stat_xiaohua = (LinearLayout) findViewById(R.id.ll_stat_xiaohua);
		ll_stat_shuimian = (LinearLayout) findViewById(R.id.ll_stat_shuimian);
		rl_stat_beizhu = (RelativeLayout) findViewById(R.id.rl_stat_beizhu);

		// Listeners are attached before the requests start, so the rows respond even while
		// responses are still pending.
		setOnCliLis();
		
		// These calls only queue requests and return at once. JSON parsing happens later inside
		// each callback, which has its own try/catch, so this catch only covers the declared
		// exception from the calls themselves.
		try {
			getShengaoNumber();
			getJingqiNumber1();
			getJingqiNumber2();
			getXueyaNumber1();
			getXueyaNumber2();
			getXueyaNumber3();
			getXinjiMax30();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean return_code;
		// The back key starts MainActivity with test=2 and finishes this screen instead of using
		// default back navigation. Every other key is handed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(context, MainActivity.class);
			i.putExtra("test", 2);
			startActivity(i);
			finish();
			return_code = false;
		} else {
			return_code = super.onKeyDown(keyCode, event);
		}
		return return_code;
	}
	
	@Override
	protected void onResume() {
		// Logs an entry row made of the user id, a screen path, the current time, the event name
		// "onCreate", an empty field, the device id and the tag "in_stat". The row is written
		// before postUpload receives the same database helper.
		mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "",
				"android/stat/Stat_Activity", TimeUtils.getTime(),
				"onCreate", "", DeviceUtil.getDeviceId(this), "in_stat"));
		// 上传数据
		UploadUtil.postUpload(this, manager, mDBUtil1);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The matching exit row uses the event "onDestroy" and the tag "out_stat". It is written
		// and the upload requested before super.onDestroy runs.
		mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "",
				"android/stat/Stat_Activity", TimeUtils.getTime(),
				"onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat"));
		// 上传数据
		UploadUtil.postUpload(this, manager, mDBUtil1);
		super.onDestroy();
	}
	
	private void setOnCliLis() {
		// The back image does the same as the hardware back key: it opens MainActivity with test=2
		// and finishes this activity.
		iv_stat_main_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("test", 2);
				startActivity(intent);
				finish();
			}
		});
		tv_stat_gotorecord.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				intent.putExtra("test", 2);
				startActivity(intent);
				finish();
			}
		});
		// Detail screens are started without finish(), so leaving a detail screen comes back to
		// this hub.
		ll_stat_chaore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Chaore_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_xueya.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Xueya_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_jingqi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Jingqi_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_baidai.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Baidai_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_drink.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Drink_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_shengao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Shengao_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_xinji.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Xinji_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_guge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Guge_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_miniao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Miniao_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_xiaohua.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Xiaohua_Activity.class);
				startActivity(intent);
			}
		});
		ll_stat_shuimian.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Shuimian_Activity.class);
				startActivity(intent);
			}
		});
		rl_stat_beizhu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Stat_Beizhu_Activity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetches the chart data for the current user and saves how many entries the "details" array
	 * holds.
	 */
	public void getShengaoNumber() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// HTTP请求时携带的参数。
		RequestParams params = new RequestParams();
		String url = "https://api.app-backend.example/v1.2/stats/weight/chart/";
		// The user id and a trailing slash are appended to the base path. An id of 42 gives a path
		// ending in chart/42/.
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		// get returns immediately. onSuccess runs later on the client's callback path, after
		// onCreate has finished.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset before being parsed as a
				// JSON object.
				String json_string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json_string);
					// optJSONArray returns null when the key is missing or does not hold an array,
					// and that case is handled by the branch below.
					JSONArray data = jsonObject.optJSONArray("details");
					// A missing or empty array leaves the stored value untouched. Otherwise the
					// count is saved, so a response with 7 entries stores 7 under "length" in
					// STAT_SHENGAO.
					if (data == null){
					} else if (data.length()==0){
					} else {
						int length = data.length();
						SharedPreferences sp=getSharedPreferences("STAT_SHENGAO", MODE_PRIVATE);
						Editor editor=sp.edit();
						editor.putInt("length", length);
						// commit writes synchronously and returns once the value is saved to disk.
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Requests the same endpoint as getJingqiNumber2 but reads the "history" array and saves its
	 * length under "length" in STAT_JINGQI1.
	 */
	public void getJingqiNumber1() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// HTTP请求时携带的参数。
		RequestParams params = new RequestParams();
		String url = "https://api.app-backend.example/v1.2/stats/jingqi/chart/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json_string);
					// Only a non-empty "history" array updates the stored count. A missing or
					// empty one keeps the previous value.
					JSONArray data = jsonObject.optJSONArray("history");
					if (data == null){
					} else if (data.length()==0){
					} else {
						int length = data.length();
						SharedPreferences sp=getSharedPreferences("STAT_JINGQI1", MODE_PRIVATE);
						Editor editor=sp.edit();
						editor.putInt("length", length);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Sends its own request to the same endpoint as getJingqiNumber1 and stores the length of the
	 * "current" array in STAT_JINGQI2.
	 */
	public void getJingqiNumber2() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// HTTP请求时携带的参数。
		RequestParams params = new RequestParams();
		String url = "https://api.app-backend.example/v1.2/stats/jingqi/chart/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json_string);
					// Reads the "current" array of the response. As above, null or empty leaves
					// STAT_JINGQI2 as it was.
					JSONArray data = jsonObject.optJSONArray("current");
					if (data == null){
					} else if (data.length()==0){
					} else {
						int length = data.length();
						SharedPreferences sp=getSharedPreferences("STAT_JINGQI2", MODE_PRIVATE);
						Editor editor=sp.edit();
						editor.putInt("length", length);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The first of three requests to the same endpoint. Each one reads a different array from the
	 * response: this one reads "morning" and stores its length in STAT_XUEYA1.
	 */
	public void getXueyaNumber1() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// HTTP请求时携带的参数。
		RequestParams params = new RequestParams();
		String url = "https://api.app-backend.example/v1.2/stats/xueya/chart/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json_string);
					// A missing or empty "morning" array writes nothing.
					JSONArray data = jsonObject.optJSONArray("morning");
					if (data == null){
					} else if (data.length()==0){
					} else {
						int length = data.length();
						SharedPreferences sp=getSharedPreferences("STAT_XUEYA1", MODE_PRIVATE);
						Editor editor=sp.edit();
						editor.putInt("length", length);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Stores the length of the "afternoon" array in STAT_XUEYA2.
	 */
	public void getXueyaNumber2() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// HTTP请求时携带的参数。
		RequestParams params = new RequestParams();
		String url = "https://api.app-backend.example/v1.2/stats/xueya/chart/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json_string);
					JSONArray data = jsonObject.optJSONArray("afternoon");
					if (data == null){
					} else {
						// The length is taken before the empty check, but it is only written when
						// it is greater than zero, so the result matches the other methods.
						int length = data.length();
						if (data.length()==0){
						} else {
						SharedPreferences sp=getSharedPreferences("STAT_XUEYA2", MODE_PRIVATE);
						Editor editor=sp.edit();
						editor.putInt("length", length);
						editor.commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Stores the length of the "evening" array in STAT_XUEYA3. It follows the same null and empty
	 * rules as getXueyaNumber2.
	 */
	public void getXueyaNumber3() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// HTTP请求时携带的参数。
		RequestParams params = new RequestParams();
		String url = "https://api.app-backend.example/v1.2/stats/xueya/chart/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json_string);
					JSONArray data = jsonObject.optJSONArray("evening");
					if (data == null){
					} else {
						int length = data.length();
						if (data.length()==0){
						} else {
						SharedPreferences sp=getSharedPreferences("STAT_XUEYA3", MODE_PRIVATE);
						Editor editor=sp.edit();
						editor.putInt("length", length);
						editor.commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Fetches per-day data for the last 30 days and saves the largest count found under "max" in
	 * STAT_XINJI30.
	 */
	public void getXinjiMax30() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// HTTP请求时携带的参数。
		RequestParams params = new RequestParams();
		String url = "https://api.app-backend.example/v1.2/stats/xinji/chart/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json_string);
					JSONArray arr_counts = jsonObject
							.optJSONArray("recent30days");
					// Unlike the length methods, an empty but present array still writes a value,
					// namely 0.
					if (arr_counts == null){
					} else {
						// The maximum starts at 0, so counts of zero or below never raise it and
						// all-negative data stores 0.
						int Max = 0;
						for (int i = 0; i < arr_counts.length(); i++) {
							// Each element must itself be an array whose second item is a string
							// that parses as an int. If an element is not an array, getJSONArray
							// throws, the catch runs and nothing is stored.
							String cishu = arr_counts.getJSONArray(i).optString(1);
							int cishuint = Integer.parseInt(cishu);
							// Tracing [["x","3"],["y","5"],["z","2"]]: Max goes from 0 to 3, then
							// to 5, and stays 5, so 5 is saved.
							if (cishuint > Max) {
								Max = cishuint;
							}
						}
						// The preferences are written once after the loop, not for each element,
						// so only the final maximum is saved.
						SharedPreferences sp=getSharedPreferences("STAT_XINJI30", MODE_PRIVATE);
						Editor editor=sp.edit();
						editor.putInt("max", Max);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
