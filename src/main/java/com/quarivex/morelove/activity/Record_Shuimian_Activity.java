/*
 * Records sleep data for the date passed in the "date" extra: a wheel picks a sleep-duration band,
 * and three toggle rows mark sleep symptoms. On start it asynchronously fetches the saved record
 * for that date. The response sets isNull, isShuimianNull and id, and pre-ticks any rows listed in
 * its "shuimian" array. On save, the ticked rows become 1-based codes in lst and the code picks a
 * request: create with POST when no record was found; update with a PATCH override when the record
 * has no sleep entries or the date is today; otherwise refuse. Every successful save and both back
 * actions return to MainActivity with extras test=2 and which=3.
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
import com.quarivex.morelove.wheelpicker.WheelPicker;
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

public class Record_Shuimian_Activity extends Activity{

	/**
	 * Supplies the auth token and the user id used in every URL and request body.
	 */
	private SharedPreferenceManager manager;
	/**
	 * One map per symptom row: "text" is the label, "flag" is whether the row is ticked, and
	 * "position" is its 0-based index, which equals its child index in ll_record_shuimian.
	 */
	private ArrayList<HashMap<String,Object>> dataList;
	private String record_date="";
	/**
	 * The array order defines the codes sent to the server: index i is sent as i+1.
	 */
	private String[] srcData={"夜汗","多梦","醒后精力不济"};
	private LinearLayout ll_record_shuimian;
	private TextView tv_record_shuimian_save;
	private ImageView iv_record_shuimian_back;
	private boolean[] flag;
	/**
	 * Today's date as yyyy-MM-dd, compared by string equality with record_date, so an edit is
	 * allowed only when the extra uses the same format.
	 */
	private String now_date="";
	private Date now;
	/**
	 * Codes of the ticked rows, rebuilt on each save click and read by all three upload methods.
	 */
	private ArrayList<Integer> lst=new ArrayList<>();

	private LoadingManager loadingManager;
	private ArrayList<String> wheelData;
	private WheelPicker wheelPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_shuimian);
		manager = new SharedPreferenceManager(this);
		token = manager.Token();
		loadingManager = new LoadingManager(this,R.id.rl_loading);
		wheelData = new ArrayList<>();
		wheelPicker = (WheelPicker)findViewById(R.id.record_picker_shuimian);
		// The bands run from longest to shortest sleep, so a wheel position maps to a code through
		// the listener below.
		String[] strings = {"睡眠时间长于7小时","睡眠时间6-7小时","睡眠时间5-6小时","睡眠时间4-5小时","睡眠时间不足4小时"};
		for(int i = 0;i<strings.length;i++){
			wheelData.add(strings[i]);
		}
		wheelPicker.setData(wheelData);
		// The default position 2 must stay in step with the initial sleep_duration of "3", because
		// the listener only fires when the selection changes.
		wheelPicker.setSelectedItemPosition(2);
		// Longer sleep maps to a higher duration code (5 = over 7 hours ... 1 = under 4 hours)
		wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position) {
				// A position outside 0 to 4 leaves sleep_duration unchanged.
				if(position == 0){
					sleep_duration="5";
				}else if(position == 1){
					sleep_duration="4";
				}else if(position == 2){
					sleep_duration="3";
				}else if(position == 3){
					sleep_duration="2";
				}
				else if(position == 4){
					sleep_duration="1";
				}
			}
		});
		record_date=getIntent().getStringExtra("date");
		now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		now_date = dateFormat.format(now);

		// The request is asynchronous, and its handler runs on the main thread after onCreate
		// returns, so by then the rows it ticks have already been added below.
		try {
			getShuimian();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tv_record_shuimian_save=(TextView) findViewById(R.id.tv_record_shuimian_save);
		ll_record_shuimian=(LinearLayout) findViewById(R.id.ll_record_shuimian);
		dataList=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<srcData.length;i++){
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("text", srcData[i]);
			map.put("flag", false);
			map.put("position", i);
			dataList.add(map);
		}
		//动态列表
		for(int i=0;i<dataList.size();i++){
			//生成布局
			final LinearLayout layout =(LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.record_item_multi_choose, null);
			// The row layout must have a RelativeLayout as child 0, holding the label at index 0
			// and the check image at index 1; both click handling and the fetch handler rely on
			// these indices.
			RelativeLayout childLayout=(RelativeLayout) layout.getChildAt(0);
			TextView title=(TextView) childLayout.getChildAt(0);
			title.setText((String)dataList.get(i).get("text"));
			ImageView image=(ImageView) childLayout.getChildAt(1);
			image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
			// The tag carries the row index, so the click listener finds its map without capturing
			// the loop variable.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					RelativeLayout childLayout=(RelativeLayout) layout.getChildAt(0);
					ImageView image=(ImageView) childLayout.getChildAt(1);
					int position=(Integer) layout.getTag();
					HashMap<String,Object> map=dataList.get(position);
					// Flips both the map flag and the image, keeping the data and the display in
					// sync.
					boolean flg=(boolean) map.get("flag");
					if(flg){
						map.put("flag", false);
						image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
					}else{
						map.put("flag", true);
						image.setBackgroundResource(R.mipmap.record_baidai_choose);
					}
				}
			});
			ll_record_shuimian.addView(layout);
		}
		tv_record_shuimian_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cleared first so that repeated save taps do not accumulate duplicate codes.
				lst.clear();
				for(int i=0;i<dataList.size();i++){
					HashMap<String,Object> map=dataList.get(i);
					if((boolean)map.get("flag")){
						// Converts to a 1-based code; ticking rows 0 and 2 gives lst = [1, 3].
						lst.add((Integer) map.get("position")+1);
					}
				}
				// The checks run in order. A failed fetch creates a record. A record with an empty
				// "shuimian" array is updated. A record with entries can be updated only for
				// today's date; otherwise a toast refuses the save.
				if (isNull) {
					postShuimian();
				} else if (isShuimianNull) {
					putShuimian();
				} else if (record_date.equals(now_date)) {
					putShuimian1();
				} else {
					Toast.makeText(Record_Shuimian_Activity.this,
							"当前日期已经记录，请勿重复操作!", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		iv_record_shuimian_back=(ImageView) findViewById(R.id.iv_record_shuimian_back);
		iv_record_shuimian_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Record_Shuimian_Activity.this,MainActivity.class);
				intent.putExtra("test",2);
				intent.putExtra("which",3);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Read from manager in onCreate before any request is sent.
	 */
	private String token = "";
	// isNull: no record exists for the date; isShuimianNull: a record exists but has no sleep entries
	private boolean isNull = false;
	private boolean isShuimianNull = false;
	/**
	 * Server id of the fetched record, appended to the update URL; it stays 0 unless a fetch
	 * succeeds and parses.
	 */
	private int id = 0;
	private String sleep_duration="3";
	/**
	 * Fetches the saved record for this user and record_date, then updates the state flags and
	 * pre-ticks rows.
	 */
	private void getShuimian() throws JSONException {
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.health-records.example/v1.2/jilu/daily/guanjianxinhao/";
		url=url+manager.Id()+"/"+record_date+"/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url,params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				loadingManager.hideAll();
				// Any failed response marks the date as unrecorded, so the next save creates a
				// record. A status of 0 means no HTTP response arrived, and it also sets
				// isShuimianNull.
				isNull = true;
				if (arg0 == 0) {
					Toast.makeText(Record_Shuimian_Activity.this, "网络错误",
							Toast.LENGTH_LONG).show();
					isShuimianNull = true;
				} else if (arg0 == 403) {

					Toast.makeText(Record_Shuimian_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Record_Shuimian_Activity.this, LoginActivity.class);
					// A 403 means the token was rejected, so the user goes back to login and this
					// screen closes.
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
					JSONObject obj=new JSONObject(json_string);
					// The "shuimian" array is read before the id, so if that key is missing the
					// exception skips the rest, and id and isShuimianNull keep their earlier
					// values.
					JSONArray arr=obj.getJSONArray("shuimian");
					id=obj.getInt("id");
					if(arr.length()==0){
						isShuimianNull = true;
					}
					else{
						isShuimianNull = false;
						for(int i=0;i<arr.length();i++){
							// Each entry is a 1-based code string, the reverse of the save
							// mapping: "3" ticks row 2.
							int position=Integer.parseInt(arr.getString(i))-1;
							HashMap<String,Object> map=dataList.get(position);
							map.put("flag",true);
							// The child index equals the row position because rows were added in
							// dataList order.
							LinearLayout layout2 =(LinearLayout)ll_record_shuimian.getChildAt(position);
							RelativeLayout     layout1=(RelativeLayout) layout2.getChildAt(0);
							ImageView image=(ImageView) layout1.getChildAt(1);
							image.setBackgroundResource(R.mipmap.record_baidai_choose);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	//新增
	private void postShuimian(){
		// Sends form parameters. "shuimian" uses add rather than put so that each ticked code
		// becomes a separate value under the same key.
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params=new RequestParams();
		params.put("Owner",manager.Id());
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate",record_date);
		params.put("sleep_duration",sleep_duration);
		// With lst = [1, 3] the body carries shuimian=1 and shuimian=3; an empty lst sends no
		// shuimian field at all.
		for(int i=0;i<lst.size();i++){
			params.add("shuimian",""+String.valueOf(lst.get(i)));
		}
		// Creates the record by POSTing to the collection URL without an id.
		String url = "https://api.health-records.example/v1.2/guanjianxinhao/";
		client.addHeader("Authorization", " Token " + token);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				loadingManager.hideAll();
				if (arg0 == 0) {
					Toast.makeText(Record_Shuimian_Activity.this, "网络错误",
							Toast.LENGTH_LONG).show();
				}else if (arg0 == 403) {

					Toast.makeText(Record_Shuimian_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Record_Shuimian_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				else{
					// Any other failure status only shows a retry toast and keeps the screen open.
					Toast.makeText(Record_Shuimian_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				Toast.makeText(Record_Shuimian_Activity.this, "保存成功!", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(Record_Shuimian_Activity.this, MainActivity.class);
				intent.putExtra("test",2);
				intent.putExtra("which",3);
				startActivity(intent);
				finish();
			}
		});
	}

	//修改
	private void putShuimian() {
		// Builds the same body as postShuimian but targets the record URL with id, for a record
		// that exists with no sleep entries.
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("Owner", manager.Id());
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);
		params.put("sleep_duration",sleep_duration);
		for (int i = 0; i < lst.size(); i++) {
			params.add("shuimian", "" + String.valueOf(lst.get(i)));
		}
		String url = "https://api.health-records.example/v1.2/guanjianxinhao/";
		url = url + id + "/";
		client.addHeader("Authorization", " Token " + token);
		// The request is still sent as POST; this header asks the server to handle it as a PATCH
		// on the existing record.
		client.addHeader("X-HTTP-Method-Override","PATCH");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				loadingManager.hideAll();
				if (arg0 == 0) {
					Toast.makeText(Record_Shuimian_Activity.this, "网络错误",
							Toast.LENGTH_LONG).show();
				}else if (arg0 == 403) {

					Toast.makeText(Record_Shuimian_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Record_Shuimian_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				else{
					Toast.makeText(Record_Shuimian_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				Toast.makeText(Record_Shuimian_Activity.this, "保存成功!", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(Record_Shuimian_Activity.this, MainActivity.class);
				intent.putExtra("test",2);
				intent.putExtra("which",3);
				startActivity(intent);
				finish();
			}
		});
	}
	//修改
	private void putShuimian1() {
		// Sends the same PATCH-override request as putShuimian and differs only in the success
		// toast; it is used when editing today's record that already has entries.
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("Owner", manager.Id());
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);
		params.put("sleep_duration",sleep_duration);
		for (int i = 0; i < lst.size(); i++) {
			params.add("shuimian", "" + String.valueOf(lst.get(i)));
		}
		String url = "https://api.health-records.example/v1.2/guanjianxinhao/";
		url = url + id + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("X-HTTP-Method-Override","PATCH");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				loadingManager.hideAll();
				if (arg0 == 0) {
					Toast.makeText(Record_Shuimian_Activity.this, "网络错误",
							Toast.LENGTH_LONG).show();
				}else if (arg0 == 403) {

					Toast.makeText(Record_Shuimian_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Record_Shuimian_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				else{
					Toast.makeText(Record_Shuimian_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				Toast.makeText(Record_Shuimian_Activity.this, "修改成功!", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(Record_Shuimian_Activity.this, MainActivity.class);
				intent.putExtra("test",2);
				intent.putExtra("which",3);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled by returning to MainActivity with the same extras as the back
		// icon, not by the default finish; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			intent.setClass(Record_Shuimian_Activity.this,MainActivity.class);
			intent.putExtra("test",2);
			intent.putExtra("which",3);
			startActivity(intent);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
