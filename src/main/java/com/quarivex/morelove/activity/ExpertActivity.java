/*
 * Fetches the expert list from the doctor endpoint with the saved token and shows it in a
 * ListView. onCreate sets up the views and the empty list, then calls getData. getData parses
 * "count" and "results" into Expert objects, and only after the loop does it attach an adapter. A
 * 403 sends the user to login and closes the screen.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.ExpertAdapter;
import com.quarivex.morelove.bean.Expert;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertActivity extends Activity{

	private ImageView iv_back;
	private ListView lv_expert;
	/**
	 * Starts empty in onCreate and is filled only by a successful response.
	 */
	private List<Expert> experts = null;
	private ExpertAdapter adapter;
	private com.quarivex.morelove.utils.SharedPreferenceManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert);
		manager = new com.quarivex.morelove.utils.SharedPreferenceManager(this);
		experts = new ArrayList<Expert>();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_expert = (ListView) findViewById(R.id.lv_expert);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}

	private void getData() {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.service.example/v1.2/doctor/";
		client.addHeader("Authorization", " Token " + manager.Token());
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Status 0 means no HTTP response arrived, so it is reported as a network error.
				// Failure codes other than 0 and 403 show nothing.
				if (statusCode == 0) {
					Toast.makeText(ExpertActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				} else if (statusCode == 403) {
					Toast.makeText(ExpertActivity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ExpertActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject object = new JSONObject(json_string);
					// getInt throws if "count" is missing; the catch below then swallows it, and
					// the list stays empty. A count of 0 shows only the no-data toast.
					int count = object.getInt("count");
					if (count == 0) {
						Toast.makeText(ExpertActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
					} else {
						JSONArray array = object.optJSONArray("results");
						for (int i = 0; i < array.length(); i++) {
							Expert expert = new Expert();
							JSONObject obj = array.getJSONObject(i);
							// The opt getters fill in defaults for missing keys, so an entry
							// without "portrait_url" gets "", and one without "id" gets 0.
							int id = obj.optInt("id");
							String name = obj.optString("name");
							String qualification = obj.optString("qualification");
							String strength = obj.optString("strength");
							String portrait_url = obj.optString("portrait_url");
							expert.setId(id);
							expert.setName(name);
							expert.setQualification(qualification);
							expert.setStrength(strength);
							expert.setPortraitUrl(portrait_url);
							Log.e("port", portrait_url);
							experts.add(expert);
						}
						// The adapter is built once, after every entry has been added, and set on
						// the list in a single step.
						adapter = new ExpertAdapter(ExpertActivity.this, experts);
						lv_expert.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
