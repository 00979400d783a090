/*
 * Shows one tappable row per label in srcData for the date passed in the "date" extra, loads that
 * date's saved selections from the server, and saves the chosen rows as 1-based numbers. onCreate
 * starts the fetch, then fills dataList and adds the inflated rows to ll_record_guge. Fetch
 * results and row taps both change the "flag" entries in dataList and each row's image, and the
 * save button reads those flags. The fields isNull, isGugeNull and id, which the fetch callbacks
 * set, decide whether saving creates a record with a POST or updates record id through a POST
 * overridden to PATCH. Each successful save, the back arrow and the back key all return to
 * MainActivity with extras test=2 and which=3.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Record_Guge_Activity extends Activity {
	private ImageView iv_record_guge_back;
	private LinearLayout ll_record_guge ;

	private TextView tv_record_guge_save;
	/**
	 * Taken from the "date" extra. It forms the fetch URL, is sent as ForDate, and is compared
	 * with now_date when saving.
	 */
	private String record_date = "";
	private SharedPreferenceManager manager;
	private LoadingManager loadingManager;

	private String[] srcData = new String[] { "腰酸背痛", "肩颈痛", "指甲变软", "牙齿松动", "皮肤变薄/血管易见",
			"晨起关节僵硬", "休息时关节疼", "咳嗽时胸/背疼加剧", "弯腰时胸/背疼加剧", "久立/久坐后腰背疼加剧", "脊柱疼", "抽筋",
			"脚踝或足跟部酸疼", "膝关节疼", "双腿灵活性减退", "胸廓变形", "驼背", "身高变矮", "骨折"};// 数据源
	/**
	 * Holds one map per srcData entry, with keys text, flag and position. Its index equals the
	 * child index of the row in ll_record_guge, which the fetch callback relies on when it marks
	 * rows.
	 */
	private ArrayList<HashMap<String, Object>> dataList;// listItem集合
	private boolean[] flag;
	private Date now;
	private String now_date = "";//当天日期
	/**
	 * Rebuilt on each save click from the 1-based numbers of the selected rows. For example, with
	 * the first and third rows selected it holds [1, 3].
	 */
	private ArrayList lst = new ArrayList();
	private Boolean isNull = false;//查询记录是否失败，true：没有记录，需新建
	private Boolean isGugeNull = false;//记录中是否没有骨骼关节信息，true：没有
	/**
	 * The server id of the fetched record, appended to the PATCH URL. It stays 0 if the fetch
	 * never succeeds.
	 */
	private int id =0;
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_guge);
		manager = new SharedPreferenceManager(this);
		token = manager.Token();
		loadingManager = new LoadingManager(this, R.id.rl_loading);
		tv_record_guge_save = (TextView) findViewById(R.id.tv_record_guge_save);
		ll_record_guge = (LinearLayout) findViewById(R.id.ll_record_guge);

		record_date = getIntent().getStringExtra("date");

		now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 可以方便地修改日期格式
        // The save handler compares this to record_date with plain string equality. They match
        // only if the extra uses the same yyyy-MM-dd form.
        now_date = dateFormat.format( now);//获取现在的时间

		try {
			// The request is asynchronous, and its response handler runs after onCreate has built
			// dataList and the rows, which the success callback indexes into.
			getGuge();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tv_record_guge_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lst.clear();
				// Only maps whose flag is true contribute. Position is shifted by one because the
				// server numbers labels from 1.
				for(int i =0;i<dataList.size();i++){
					HashMap<String,Object> map = dataList.get(i);
					boolean flag = (boolean) map.get("flag");
					if(flag){
						lst.add((int) map.get("position")+1);
					}
				}
				// The branches work as follows. With nothing selected, a toast is shown. If the
				// fetch failed (isNull), a new record is created. If the record exists with an
				// empty list, it is patched. If it already has entries, it is patched only when
				// record_date is today, and otherwise the save is refused.
				if(lst.size()==0){
					Toast.makeText(Record_Guge_Activity.this, "不能为空", Toast.LENGTH_LONG).show();
				} else {
					if(isNull){
						postGuge();
					}else {
						if(isGugeNull){
							putGuge();
						} else {
							if(record_date.equals(now_date)){//日期相同，修改当天记录
								putGuge1();
							} else {
								Toast.makeText(Record_Guge_Activity.this, "当前日期已经记录，请勿重复操作!",
										Toast.LENGTH_LONG).show();
							}
						}
					}

				}
			}
		});

		// Every flag starts false. Rows the server already has are switched on later by the fetch
		// callback.
		dataList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < srcData.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", srcData[i]);
			map.put("flag", false);
			map.put("position", i);
			dataList.add(map);
		}

		for (int i = 0; i < dataList.size(); i++) {
			// Each inflated row is a LinearLayout whose first child is a RelativeLayout, holding
			// the title TextView at index 0 and the ImageView at index 1. The row click listener
			// and the fetch callback both use those indexes.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.record_item_multi_choose, null);
			RelativeLayout childLayout = (RelativeLayout) layout.getChildAt(0);
			TextView title = (TextView) childLayout.getChildAt(0);
			title.setText((CharSequence) dataList.get(i).get("text"));
			ImageView image = (ImageView) childLayout.getChildAt(1);
			image.setBackgroundResource(R.mipmap.record_baidai_unchoose);

			// The tag stores the dataList index, so the click listener can find the map for this
			// row.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 如果该条目已经选中，则取消选中；否则选中并且显示图片
					RelativeLayout childLayout = (RelativeLayout) layout
							.getChildAt(0);
					ImageView image = (ImageView) childLayout.getChildAt(1);
					int position = (int) layout.getTag();
					HashMap<String, Object> map = dataList.get(position);
					boolean flg = (boolean) map.get("flag");
					// A tap flips the stored flag and swaps the image to match, so the data and
					// the display stay in step.
					if (flg == true) {
						map.put("flag", false);
						image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
					} else {
						map.put("flag", true);
						image.setBackgroundResource(R.mipmap.record_baidai_choose);
					}

				}

			});
			ll_record_guge.addView(layout);
		}
		iv_record_guge_back = (ImageView) findViewById(R.id.iv_record_guge_back);
		iv_record_guge_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Record_Guge_Activity.this, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 3);
				startActivity(intent);
				finish();
				}
		});
	}

	/**
	 * Sends a GET for the user id and record_date. On failure it sets isNull, which sends the next
	 * save down the create path. On success it reads id and the "gugeguanjie" array and marks each
	 * listed row as selected.
	 */
	private void getGuge() throws JSONException {
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url;
		RequestParams params = new RequestParams();
		url = "https://api.service.example/v1.2/jilu/daily/guanjianxinhao/";
		url = url + manager.Id() + "/" + record_date + "/";
		// The token comes from SharedPreferenceManager and is sent as " Token <token>".
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type","application/json");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				loadingManager.hideAll();
				isNull = true;
				// A status of 0 means no HTTP response arrived. This branch also sets isGugeNull.
				// A 403 sends the user to LoginActivity and closes this screen.
				if(arg0 == 0){
					Toast.makeText(Record_Guge_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
					isGugeNull = true;
				} else if (arg0 == 403) {
					Toast.makeText(Record_Guge_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Record_Guge_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				isNull = false;
				String json_string = new String(arg2);
				try {
					JSONObject obj = new JSONObject(json_string);
					JSONArray arr = obj.getJSONArray("gugeguanjie");
					id = obj.getInt("id");
					// An empty array means the record exists but has no selections, so saving
					// patches it regardless of the date.
					if (arr.length() == 0) {
						isGugeNull = true;
					} else {
						isGugeNull = false;
						for (int i = 0; i < arr.length(); i++) {
							// Converts the server's 1-based number to a list index. For example,
							// "3" gives position 2, the third row.
							int position = Integer.parseInt(arr.getString(i) ) - 1;
							HashMap<String, Object> map = dataList
									.get(position);
							map.put("flag", true);

							// ll_record_guge holds the rows in dataList order, so the same
							// position picks the view to mark.
							LinearLayout childLayout = (LinearLayout) ll_record_guge
									.getChildAt(position);
							RelativeLayout childLayout_re = (RelativeLayout) childLayout
									.getChildAt(0);
							ImageView image = (ImageView) childLayout_re
									.getChildAt(1);
							image.setBackgroundResource(R.mipmap.record_baidai_choose);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Creates a new record by posting form parameters Owner, RecordedDatetime and ForDate. It adds
	 * one repeated gugeguanjie value per entry in lst, so lst [1, 3] sends "1" and "3".
	 */
	private void postGuge() {
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url;
		RequestParams params = new RequestParams();
		params.put("Owner", manager.Id());
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);

		// params.add appends rather than replaces, which is what lets several gugeguanjie values
		// go in one request.
		for (int i = 0; i < lst.size(); i++) {
			params.add("gugeguanjie", "" + lst.get(i));
		}
		url = "https://api.service.example/v1.2/guanjianxinhao/";
		client.addHeader("Authorization", " Token " + token);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				loadingManager.hideAll();
				if(arg0 == 0){
					Toast.makeText(Record_Guge_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (arg0 == 403) {
					Toast.makeText(Record_Guge_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Record_Guge_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(Record_Guge_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				Toast.makeText(Record_Guge_Activity.this, "保存成功!", Toast.LENGTH_LONG)
						.show();

				Intent intent = new Intent();
				intent.setClass(Record_Guge_Activity.this, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 3);
				startActivity(intent);
				finish();
			}
		});

	}
	/**
	 * Sends the same parameters as postGuge to the URL for record id. The X-HTTP-Method-Override
	 * header asks the server to treat the POST as a PATCH. It is used when the fetched record had
	 * an empty list.
	 */
	private void putGuge() {
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url;
		RequestParams params = new RequestParams();
		params.put("Owner", manager.Id());
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);

		for (int i = 0; i < lst.size(); i++) {
			params.add("gugeguanjie", "" + lst.get(i));
		}
		url = "https://api.service.example/v1.2/guanjianxinhao/";
		// id comes from the last successful fetch, so this URL names the record loaded for
		// record_date.
		url = url + id + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("X-HTTP-Method-Override","PATCH");
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				loadingManager.hideAll();
				if(arg0 == 0){
					Toast.makeText(Record_Guge_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (arg0 == 403) {
					Toast.makeText(Record_Guge_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Record_Guge_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(Record_Guge_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				Toast.makeText(Record_Guge_Activity.this, "保存成功!", Toast.LENGTH_LONG)
						.show();

				Intent intent = new Intent();
				intent.setClass(Record_Guge_Activity.this, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 3);
				startActivity(intent);
				finish();
			}
		});

	}
	/**
	 * Makes the same PATCH request as putGuge and differs only in its success toast. It is reached
	 * when today's record already has entries.
	 */
	private void putGuge1() {
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url;
		RequestParams params = new RequestParams();
		params.put("Owner", manager.Id());
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);

		for (int i = 0; i < lst.size(); i++) {
			params.add("gugeguanjie", "" + lst.get(i));
		}
		url = "https://api.service.example/v1.2/guanjianxinhao/";
		url = url + id + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("X-HTTP-Method-Override","PATCH");
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				loadingManager.hideAll();
				if(arg0 == 0){
					Toast.makeText(Record_Guge_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (arg0 == 403) {
					Toast.makeText(Record_Guge_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Record_Guge_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(Record_Guge_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				Toast.makeText(Record_Guge_Activity.this, "修改成功!", Toast.LENGTH_LONG)
						.show();

				Intent intent = new Intent();
				intent.setClass(Record_Guge_Activity.this, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 3);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * 监听返回键，回到主页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back press replaces the default behaviour: it opens MainActivity with the same
			// extras used after a save.
			Intent intent = new Intent();
			intent.setClass(Record_Guge_Activity.this, MainActivity.class);
			intent.putExtra("test", 2);
			intent.putExtra("which", 3);
			startActivity(intent);
				finish();
			// Returning false after finish() keeps the default back handling from running as well.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
