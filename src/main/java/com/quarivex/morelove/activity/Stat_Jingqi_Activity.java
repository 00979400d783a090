/*
 * Fetches statistics for the user given by manager.Id() from a REST service and shows them in two
 * panels that the bt_stat_jingqi_table and bt_stat_jingqi_data buttons switch between. Three
 * independent GET requests fill the ll_stat_jingqi_table panel: getStatJingqiTable1 draws a
 * three-line history chart, getStatJingqiTable4 draws a xueliang chart for the offset in which,
 * and getStatJingqiTable3 writes yanse, tongjing and xuekuai tallies. getStatJingqiData fills the
 * ll_stat_jingqi_data panel with summary figures and a MyAdapter list. Response callbacks write
 * straight into views and into the array fields that getLineData converts for showChart.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Stat_jingqi;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.quarivex.morelove.utils.DbUtils;
import com.quarivex.morelove.utils.DeviceUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.utils.UploadUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stat_Jingqi_Activity extends Activity {

	private ImageView iv_stat_jingqi_back;

	private TextView tv_stat_jingqi_table;

	private TextView tv_stat_jingqi_data;

	private LinearLayout ll_stat_jingqi_table;

	private LinearLayout ll_stat_jingqi_data;

	private Button bt_stat_jingqi_table;

	private Button bt_stat_jingqi_data;

	private TextView tv_stat_jingqi_gotorecord;

	/**
	 * These six views are set from the recent365days object of the table response; the server
	 * strings are shown unchanged.
	 */
	private TextView tv_stat_jingqi_avg_period;
	private TextView tv_stat_jingqi_max_period;
	private TextView tv_stat_jingqi_min_period;
	private TextView tv_stat_jingqi_avg_jingqi;
	private TextView tv_stat_jingqi_max_jingqi;
	private TextView tv_stat_jingqi_min_jingqi;

	/**
	 * These four are filled by getStatJingqiTable3; tv_wu is shown only when all three tallies are
	 * empty, and shuoming is shown only when the xueliang chart has at least two points.
	 */
	private TextView tv_yanse;
	private TextView tv_tongjing;
	private TextView tv_xuekuai;
	private TextView tv_wu;
	private TextView shuoming;

	private ListView lv_jingqi;

	/**
	 * Made visible when the table response has an empty details array, and hidden again whenever
	 * either tab button is pressed.
	 */
	private TextView tv_zwsj;

	/**
	 * Each spinner belongs to one panel container, so hiding one panel's spinner leaves the other
	 * alone; the tab buttons hide both before they send new requests.
	 */
	private LoadingManager loadingManager_table;
	private LoadingManager loadingManager_data;

	private LineChart mLineChart1;
	private LineChart mLineChart2;

	private TextView tv_next;
	private TextView tv_last;
	private SharedPreferenceManager manager;
	private DatabaseUtil1 mDBUtil1;
	private DbUtils dbUtils;
	private Context context;
	/**
	 * Read once in onCreate and added to the Authorization header of every request, so a token
	 * that changes while this activity is open is not seen until it is recreated.
	 */
	private String token = "";
	/**
	 * Keep the latest summary strings from recent365days; optString stores an empty string for a
	 * missing key.
	 */
	private String zuichangjingqi = "";
	private String pingjunjingqi = "";
	private String zuiduanjingqi = "";
	private String zuichangzhouqi = "";
	private String pingjunzhouqi = "";
	private String zuiduanzhouqi = "";
	/**
	 * Stays null until a table response with a non-empty details array arrives; MyAdapter is only
	 * created after that, so getCount never sees null.
	 */
	private List<Stat_jingqi> list = null;
	private MyAdapter adapter;
	/**
	 * Axis labels and line values for mLineChart1, rebuilt in full on each successful history
	 * response; all four arrays share one length.
	 */
	String[] xArray1;
	private String[] valueArray_zhouqi1;
	private String[] valueArray_xueliang1;
	private String[] valueArray_jingqi1;
	/**
	 * Shared by getStatJingqiTable2 and getStatJingqiTable4, so whichever response arrives last
	 * decides what the array holds.
	 */
	private String[] valueArray_xueliang2;
	String[] xArray2;
	/**
	 * Loaded from the length key of the STAT_JINGQI1 and STAT_JINGQI2 preference files, default 1;
	 * only used to pick each chart's visible X range.
	 */
	private int length1 = 1;
	private int length2 = 1;
	/**
	 * Set when the data tab is opened and never cleared, so onDestroy logs the extra biao exit
	 * event if that tab was shown at any point.
	 */
	private Boolean isBiao = false;
	/**
	 * Offset sent as the last path segment of the xueliang request. tv_last raises it and tv_next
	 * lowers it, and tv_next is unclickable at 0, so it stays at zero or above.
	 */
	private int which = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stat_jingqi);

		manager = new SharedPreferenceManager(this);
		token = manager.Token();
		mDBUtil1 = new DatabaseUtil1(this);
		dbUtils = new DbUtils();
		// The lengths must be loaded before findViewById runs, because that method reads length1
		// and length2 to set the chart ranges.
		SharedPreferences preferences = getSharedPreferences("STAT_JINGQI1", MODE_PRIVATE);
		length1 = preferences.getInt("length", 1);
		SharedPreferences preferences2 = getSharedPreferences("STAT_JINGQI2", MODE_PRIVATE);
		length2 = preferences2.getInt("length", 1);
		loadingManager_table = new LoadingManager(this, R.id.rl_table);
		loadingManager_data = new LoadingManager(this, R.id.rl_data);
		context = this;

		// manager and token are set first because findViewById already sends the chart requests,
		// which build URLs and headers from them; the listener setup that follows needs the views
		// this call looks up.
		findViewById();
		setOnCliLis();
		ThreeTab();

	}

	@Override
	protected void onResume() {
		// Logs an entry event with the user id, device id and time, then asks UploadUtil to send
		// the stored events.
		mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
				"android/tongji/jingqi/Stat_Jingqi_Activity", TimeUtils.getTime(),
				"onResume", "", DeviceUtil.getDeviceId(this), "in_stat_jingqi_tu"));
		UploadUtil.postUpload(this,manager, mDBUtil1);
		// Sends the three chart-panel requests on every resume. On first launch findViewById has
		// already sent them too, and the later responses overwrite the same views and arrays.
		try {
			getStatJingqiTable1();
			getStatJingqiTable4();
			getStatJingqiTable3();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Brings tv_next back in line with which, since the tab buttons and paging may have
		// changed it before the activity was paused.
		if (which == 0){
			tv_next.setTextColor(getResources().getColor(R.color.gray_text));
			tv_next.setClickable(false);
		}else{
			tv_next.setTextColor(getResources().getColor(R.color.fense));
			tv_next.setClickable(true);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
				"android/tongji/jingqi/Stat_Jingqi_Activity", TimeUtils.getTime(),
				"onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_jingqi_tu"));
		UploadUtil.postUpload(this,manager, mDBUtil1);
		// A second exit event is written only if the data tab was opened during this session; each
		// Insert is followed by its own upload call.
		if(isBiao){
			mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
					"android/tongji/jingqi/Stat_Jingqi_Activity", TimeUtils.getTime(),
					"onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_jingqi_biao"));
			UploadUtil.postUpload(this,manager, mDBUtil1);
		}
		super.onDestroy();
	}

	public void findViewById() {
		ll_stat_jingqi_table = (LinearLayout) findViewById(R.id.ll_stat_jingqi_table);
		ll_stat_jingqi_data = (LinearLayout) findViewById(R.id.ll_stat_jingqi_data);
		tv_stat_jingqi_table = (TextView) findViewById(R.id.tv_stat_jingqi_table);
		tv_stat_jingqi_data = (TextView) findViewById(R.id.tv_stat_jingqi_data);
		bt_stat_jingqi_table = (Button) findViewById(R.id.bt_stat_jingqi_table);
		bt_stat_jingqi_data = (Button) findViewById(R.id.bt_stat_jingqi_data);
		iv_stat_jingqi_back = (ImageView) findViewById(R.id.iv_stat_jingqi_back);
		tv_stat_jingqi_gotorecord = (TextView) findViewById(R.id.tv_stat_jingqi_gotorecord);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_last = (TextView) findViewById(R.id.tv_last);
		tv_stat_jingqi_avg_period = (TextView) findViewById(R.id.tv_stat_jingqi_avg_period);
		tv_stat_jingqi_max_period = (TextView) findViewById(R.id.tv_stat_jingqi_max_period);
		tv_stat_jingqi_min_period = (TextView) findViewById(R.id.tv_stat_jingqi_min_period);
		tv_stat_jingqi_avg_jingqi = (TextView) findViewById(R.id.tv_stat_jingqi_avg_jingqi);
		tv_stat_jingqi_max_jingqi = (TextView) findViewById(R.id.tv_stat_jingqi_max_jingqi);
		tv_stat_jingqi_min_jingqi = (TextView) findViewById(R.id.tv_stat_jingqi_min_jingqi);
		lv_jingqi = (ListView) findViewById(R.id.lv_jingqi);
		tv_zwsj = (TextView) findViewById(R.id.tv_zwsj);
		mLineChart1= (LineChart) findViewById(R.id.spread_line_chart1);
		mLineChart2= (LineChart) findViewById(R.id.spread_line_chart2);
		tv_yanse= (TextView) findViewById(R.id.tv_yanse);
		tv_tongjing= (TextView) findViewById(R.id.tv_tongjing);
		tv_xuekuai= (TextView) findViewById(R.id.tv_xuekuai);
		tv_wu= (TextView) findViewById(R.id.tv_wu);
		shuoming = (TextView) findViewById(R.id.shuoming);
		// With fewer than 10 stored points a chart gets range 1, otherwise 0.9f; this happens
		// before any data is set on the charts.
		if (length1 < 10) {
			mLineChart1.setVisibleXRange(1);
		} else {
			mLineChart1.setVisibleXRange(0.9f);
		}
		if (length2 < 10) {
			mLineChart2.setVisibleXRange(1);
		} else {
			mLineChart2.setVisibleXRange(0.9f);
		}

		// A JSONException here only gets a stack trace, so later requests in the same block are
		// skipped while earlier ones have already been sent.
		try {
			getStatJingqiTable1();
			getStatJingqiTable4();
			getStatJingqiTable3();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setOnCliLis() {
		iv_stat_jingqi_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Stat_Jingqi_Activity.this.finish();
			}
		});
		tv_stat_jingqi_gotorecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MainActivity with the extras test and which both set to 2, then closes
				// this screen so it is not left on the back stack.
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 2);
				startActivity(intent);
				finish();
			}
		});
		tv_last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pages to the next offset; for example, which 0 becomes 1, the xueliang chart is
				// fetched for offset 1, and tv_next becomes clickable.
				which ++;
				try {
					getStatJingqiTable4();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (which == 0){
					tv_next.setTextColor(getResources().getColor(R.color.gray_text));
					tv_next.setClickable(false);
				}else{
					tv_next.setTextColor(getResources().getColor(R.color.fense));
					tv_next.setClickable(true);
				}
			}
		});
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pages back toward offset 0. Because tv_next is disabled at 0, this is only
				// reached when which is at least 1, and reaching 0 disables the button again.
				which --;
				try {
					getStatJingqiTable4();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (which == 0){
					tv_next.setTextColor(getResources().getColor(R.color.gray_text));
					tv_next.setClickable(false);
				}else{
					tv_next.setTextColor(getResources().getColor(R.color.fense));
					tv_next.setClickable(true);
				}
			}
		});
	}

	public void ThreeTab() {
		bt_stat_jingqi_table.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning to the chart tab resets paging to offset 0 and disables tv_next before
				// the xueliang request goes out with which set to 0.
				which = 0;
				tv_next.setTextColor(getResources().getColor(R.color.gray_text));
				tv_next.setClickable(false);
				mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
						"android/tongji/jingqi/Stat_Jingqi_Activity", TimeUtils.getTime(),
						"ThreeTab", "", DeviceUtil.getDeviceId(Stat_Jingqi_Activity.this), "int_stat_jingqi_tu"));
				UploadUtil.postUpload(Stat_Jingqi_Activity.this,manager, mDBUtil1);
				// Clears the empty-data label and both spinners first; getStatJingqiTable1 shows
				// its own spinner again when it starts.
				tv_zwsj.setVisibility(View.GONE);
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				try {
					getStatJingqiTable1();
					getStatJingqiTable4();
					getStatJingqiTable3();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_stat_jingqi_table.setVisibility(View.VISIBLE);
				ll_stat_jingqi_data.setVisibility(View.GONE);
				tv_stat_jingqi_table.setBackgroundColor(getResources().getColor(
						R.color.period));
				tv_stat_jingqi_data.setBackgroundColor(getResources().getColor(
						R.color.mywhite));
			}
		});
		bt_stat_jingqi_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				which = 0;
				tv_next.setTextColor(getResources().getColor(R.color.gray_text));
				tv_next.setClickable(false);
				// Only the data tab sets this flag; see onDestroy.
				isBiao = true;

				mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
						"android/tongji/jingqi/Stat_Jingqi_Activity", TimeUtils.getTime(),
						"ThreeTab", "", DeviceUtil.getDeviceId(Stat_Jingqi_Activity.this), "int_stat_jingqi_biao"));
				UploadUtil.postUpload(Stat_Jingqi_Activity.this,manager, mDBUtil1);
				tv_zwsj.setVisibility(View.GONE);
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				// The data tab sends only the table request. which is reset here but the xueliang
				// chart is not fetched again until the chart tab is pressed.
				try {
					getStatJingqiData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_stat_jingqi_data.setVisibility(View.VISIBLE);
				ll_stat_jingqi_table.setVisibility(View.GONE);
				tv_stat_jingqi_data.setBackgroundColor(getResources().getColor(
						R.color.period));
				tv_stat_jingqi_table.setBackgroundColor(getResources().getColor(
						R.color.mywhite));
			}
		});
	}

	public void getStatJingqiData() throws JSONException {
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.service.example/v1.2/stats/jingqi/table/";
		// The user id and a trailing slash are appended to the base path, and the Authorization
		// value is the word Token followed by the stored token.
		url += manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadingManager_data.hideAll();
				// Status 0 shows a network error toast. 403 shows a toast, opens LoginActivity and
				// finishes this activity. 500 is reported as the user having no records yet, and
				// any other code gets a generic retry message.
				if (arg0 == 0) {
					Toast.makeText(Stat_Jingqi_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if (arg0 == 403) {
	            	Toast.makeText(Stat_Jingqi_Activity.this,"证书无效,请重新登录",Toast.LENGTH_LONG).show();
	            	Intent intent = new Intent(Stat_Jingqi_Activity.this,LoginActivity.class);
	            	startActivity(intent);
	            	finish();
	            }else if(arg0==500){
					Toast.makeText(Stat_Jingqi_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(Stat_Jingqi_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The response bytes are decoded with the platform default charset.
				String json_string = new String(arg2);
				try {
					loadingManager_data.hideAll();
					JSONObject obj = new JSONObject(json_string);
					// Expects a recent365days object holding the six summary strings, plus a
					// details array of rows.
					JSONObject obj365 = obj.optJSONObject("recent365days");
					zuichangjingqi = obj365.optString("zuichangjingqi");
					pingjunjingqi = obj365.optString("pingjunjingqi");
					zuiduanjingqi = obj365.optString("zuiduanjingqi");
					zuichangzhouqi = obj365.optString("zuichangzhouqi");
					pingjunzhouqi = obj365.optString("pingjunzhouqi");
					zuiduanzhouqi = obj365.optString("zuiduanzhouqi");
					tv_stat_jingqi_avg_period.setText(pingjunzhouqi);
					tv_stat_jingqi_max_period.setText(zuichangzhouqi);
					tv_stat_jingqi_min_period.setText(zuiduanzhouqi);
					tv_stat_jingqi_avg_jingqi.setText(pingjunjingqi);
					tv_stat_jingqi_max_jingqi.setText(zuichangjingqi);
					tv_stat_jingqi_min_jingqi.setText(zuiduanjingqi);
					JSONArray details = obj.optJSONArray("details");
					// An empty details array hides the whole data panel and shows tv_zwsj, even
					// though the summary figures were just written.
					if (details.length() == 0) {
						tv_zwsj.setVisibility(View.VISIBLE);
						ll_stat_jingqi_data.setVisibility(View.GONE);
						Toast.makeText(Stat_Jingqi_Activity.this, "当前用户尚未记录任何数据！",
								Toast.LENGTH_SHORT).show();
					} else {
						tv_zwsj.setVisibility(View.GONE);
						ll_stat_jingqi_data.setVisibility(View.VISIBLE);
						list = new ArrayList<Stat_jingqi>();
						// 倒序填充，最新的一条在最前
						for (int i = details.length() - 1; i > -1; i--) {
							// Each row is an array of date, jingqi and peroid at indexes 0 to 2.
							// With three rows, list receives rows 2, 1 and 0 in that order.
							JSONArray child = details.getJSONArray(i);
							String date = child.optString(0);
							String jingqi = child.optString(1);
							String peroid = child.optString(2);
							Stat_jingqi info = new Stat_jingqi();
							info.setDate(date);
							info.setJingqi(jingqi);
							info.setPeroid(peroid);
							list.add(info);
						}
						// A new adapter is made on each response, so the ListView always shows the
						// list instance that was just built.
						adapter = new MyAdapter();
						lv_jingqi.setAdapter(adapter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Binds list to rows of the stat_jingqi_table_item layout, with one ViewHolder per recycled
	 * row view.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder = null;
			// A recycled view already carries its ViewHolder as its tag, so the three lookups are
			// done only when a row is first inflated.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(context, R.layout.stat_jingqi_table_item,
						null);
				holder = new ViewHolder();
				holder.tv_stat_jingqi_date = (TextView) view
						.findViewById(R.id.tv_stat_jingqi_date);
				holder.tv_stat_jingqi_jingqi = (TextView) view
						.findViewById(R.id.tv_stat_jingqi_jingqi);
				holder.tv_stat_jingqi_period = (TextView) view
						.findViewById(R.id.tv_stat_jingqi_period);
				view.setTag(holder);
			}
			// Row 0 is the last element of details, because the list was filled in reverse; its
			// peroid gets a (预测) suffix and the week_today colour.
			if (position == 0) {
				Stat_jingqi jingqiInfo = list.get(position);
				String date = jingqiInfo.getDate();
				holder.tv_stat_jingqi_date.setText(date);
				String jingqi = jingqiInfo.getJingqi();
				holder.tv_stat_jingqi_jingqi.setText(jingqi);
				String peroid = jingqiInfo.getPeroid();
				holder.tv_stat_jingqi_period.setText(peroid + "(预测)");
				holder.tv_stat_jingqi_period.setTextColor(getResources()
						.getColor(R.color.week_today));
			} else {
				Stat_jingqi jingqiInfo = list.get(position);
				String date = jingqiInfo.getDate();
				holder.tv_stat_jingqi_date.setText(date);
				String jingqi = jingqiInfo.getJingqi();
				holder.tv_stat_jingqi_jingqi.setText(jingqi);
				String peroid = jingqiInfo.getPeroid();
				// Other rows set the textcolor colour explicitly, because a recycled view may
				// still carry row 0's highlight colour.
				holder.tv_stat_jingqi_period.setText(peroid);
				holder.tv_stat_jingqi_period.setTextColor(getResources()
						.getColor(R.color.textcolor));
			}

			return view;
		}
	}

	/**
	 * Caches the three TextViews of a row so getView can skip findViewById on reused views.
	 */
	class ViewHolder {
		TextView tv_stat_jingqi_date;
		TextView tv_stat_jingqi_jingqi;
		TextView tv_stat_jingqi_period;

	}

	public void getStatJingqiTable1() throws JSONException {
		loadingManager_table.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		// The chart endpoint returns history, current and stats in one response; this method reads
		// only history.
		String url = "https://api.service.example/v1.2/stats/jingqi/chart/";
		url += manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadingManager_table.hideAll();
				if (arg0 == 0) {
					Toast.makeText(Stat_Jingqi_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if (arg0 == 403) {
	            	Toast.makeText(Stat_Jingqi_Activity.this,"证书无效,请重新登录",Toast.LENGTH_LONG).show();
	            	Intent intent = new Intent(Stat_Jingqi_Activity.this,LoginActivity.class);
	            	startActivity(intent);
	            	finish();
	            }else if(arg0==500){
					Toast.makeText(Stat_Jingqi_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(Stat_Jingqi_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json_string = new String(arg2);
				try {
					loadingManager_table.hideAll();
					JSONObject obj = new JSONObject(json_string);
					// optJSONArray returns null for a missing key, and that case is handled the
					// same as an empty array.
					JSONArray data = obj.optJSONArray("history");
					// At least two points are needed for a line, so zero rows and one row each get
					// their own toast and leave mLineChart1 unchanged.
					if (data == null || data.length() == 0) {// 没有数据
						Toast.makeText(Stat_Jingqi_Activity.this, "暂无历史数据", Toast.LENGTH_SHORT)
								.show();
					} else if (data.length() == 1) {
						Toast.makeText(Stat_Jingqi_Activity.this, "至少记录两条以上数据方可显示折线图！", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The arrays are replaced only when there is something to plot, so a
						// response with fewer than two rows leaves the previous arrays in place.
						xArray1 = new String[data.length()];
						valueArray_zhouqi1 = new String[data.length()];
						valueArray_xueliang1 = new String[data.length()];
						valueArray_jingqi1 = new String[data.length()];
						for (int i = 0; i < data.length(); i++) {
							JSONArray child = data.getJSONArray(i);
							// Keeps characters 2 to 9 of the first field, so text in YYYY-MM-DD
							// form becomes YY-MM-DD; the field must be at least 10 characters
							// long.
							String date = child.optString(0).substring(2, 10);
							String jingqi = child.optString(1);
							String xueliang = child.optString(2);
							String zhouqi = child.optString(3);
							// An empty value, or the text null that optString can return for a
							// JSON null, becomes 0 so Float.parseFloat in getLineData can read it.
							if (jingqi.equals(null) || jingqi.equals("")
									|| jingqi.equals("null")) {
								jingqi = "0";
							}
							if (xueliang.equals(null) || xueliang.equals("")
									|| xueliang.equals("null")) {
								xueliang = "0";
							}else {
								// 血量放大 5 倍，与周期、经期曲线同图显示
								int xueliangint = Integer.parseInt(xueliang);
								// The value must be integer text. For example, 3 becomes 15 so it
								// sits on the same scale as the other two lines.
								xueliangint = xueliangint*5;
								xueliang = ""+xueliangint;
							}
							if (zhouqi.equals(null) || zhouqi.equals("")
									|| zhouqi.equals("null")) {
								zhouqi = "0";
							}
							xArray1[i] = date;
							valueArray_zhouqi1[i] = zhouqi;
							valueArray_xueliang1[i] = xueliang;
							valueArray_jingqi1[i] = jingqi;
						}
						// Arrays are passed in the order zhouqi, xueliang, jingqi, matching the
						// data set labels that getLineData builds.
						LineData mLineData = getLineData(xArray1,
								valueArray_zhouqi1, valueArray_xueliang1,
								valueArray_jingqi1);
						showChart(mLineChart1, mLineData, Color.rgb(255, 255,
								255));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Plots the current array of the chart response into mLineChart2 using the same rules as
	 * getStatJingqiTable4; a failed request does nothing.
	 */
	public void getStatJingqiTable2() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.service.example/v1.2/stats/jingqi/chart/";
		url += manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The chart is cleared before parsing, so a response with fewer than two points
				// leaves mLineChart2 empty instead of showing older data.
				mLineChart2.clear();
				String json_string = new String(arg2);
				try {
					JSONObject obj = new JSONObject(json_string);
					// Each current row is read as date and jingqi at indexes 0 and 1; the jingqi
					// value is what gets plotted.
					JSONArray data = obj.optJSONArray("current");
					if (data == null || data.length() == 0) {
						shuoming.setVisibility(View.GONE);
						Toast.makeText(Stat_Jingqi_Activity.this,
								"暂无本次经期出血数据记录", Toast.LENGTH_SHORT).show();
					} else if (data.length() == 1) {
						shuoming.setVisibility(View.GONE);
						Toast.makeText(Stat_Jingqi_Activity.this,
								"至少记录两条以上数据方可显示折线图！", Toast.LENGTH_SHORT).show();
					} else {
						xArray2 = new String[data.length()];
						valueArray_xueliang2 = new String[data.length()];
						for (int i = 0; i < data.length(); i++) {
							JSONArray child = data.getJSONArray(i);
							String date = child.optString(0).substring(2, 10);
							String jingqi = child.optString(1);
							if (jingqi == null || jingqi.equals("")
									|| jingqi.equals("null")) {
								jingqi = "0";
							}
							xArray2[i] = date;
							valueArray_xueliang2[i] = jingqi;
						}
					LineData mLineData = getLineData(xArray2,
								valueArray_xueliang2);
						showChart(mLineChart2, mLineData, Color.rgb(255, 255,
								255));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Loads the xueliang series for the offset in which and redraws mLineChart2; unlike the
	 * history request, it shows no spinner and does not send users to login on 403.
	 */
	public void getStatJingqiTable4() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.service.example/v1.2/stats/xueliang/";
		url += manager.Id() + "/";
		// For example, user id 7 and which 2 give a path ending in 7/2/.
		url += "" + which + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Any failure status clears the chart and hides shuoming, so the chart never shows
				// data from a different offset.
				mLineChart2.clear();
				shuoming.setVisibility(View.GONE);
				Toast.makeText(Stat_Jingqi_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				mLineChart2.clear();
				try {
					String json_string = new String(arg2);
					// The body must be a top-level JSON array of rows, each a date followed by a
					// value.
					JSONArray arr = new JSONArray(json_string);
					if (arr == null || arr.length() == 0) {
						shuoming.setVisibility(View.GONE);
						Toast.makeText(Stat_Jingqi_Activity.this,
								"暂未记录当次经期出血详情", Toast.LENGTH_SHORT).show();
					} else if (arr.length() == 1) {
						shuoming.setVisibility(View.GONE);
						Toast.makeText(Stat_Jingqi_Activity.this,
								"至少记录两条以上数据方可显示折线图！", Toast.LENGTH_SHORT).show();
					} else {
						// shuoming is shown only in the branch that actually draws a chart.
						shuoming.setVisibility(View.VISIBLE);
						xArray2 = new String[arr.length()];
						valueArray_xueliang2 = new String[arr.length()];
						for (int i = 0; i < arr.length(); i++) {
							JSONArray child = arr.getJSONArray(i);
							// The same substring rule as the history chart applies; here a short
							// string lands in the Exception catch below and leaves the chart
							// cleared.
							String date = child.optString(0).substring(2, 10);
							String jingqi = child.optString(1);
							if (jingqi == null || jingqi.equals("")
									|| jingqi.equals("null")) {
								jingqi = "0";
							}
							xArray2[i] = date;
							valueArray_xueliang2[i] = jingqi;
						}
						LineData mLineData = getLineData(xArray2,
								valueArray_xueliang2);
						showChart(mLineChart2, mLineData, Color.rgb(255, 255,
								255));
					}
				} catch (Exception e) {
					// Catching Exception rather than JSONException also covers substring and
					// number-parsing failures during plotting.
					e.printStackTrace();
				}
			}
		});
	}
	
	public void getStatJingqiTable3() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.service.example/v1.2/stats/jingqi/chart/";
		url += manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json_string = new String(arg2);
				try {
				JSONObject obj = new JSONObject(json_string);
				// Reads the yanse, tongjing and xuekuai objects, each mapping a level key to a
				// count string.
				JSONObject data = obj.optJSONObject("stats");
				JSONObject yanse = data.optJSONObject("yanse");
				JSONObject tongjing = data.optJSONObject("tongjing");
				JSONObject xuekuai = data.optJSONObject("xuekuai");
				// optString returns an empty string for a missing key, so only the levels the
				// server sent are added to the text.
				if (yanse.length() == 0){
					tv_yanse.setVisibility(View.GONE);
				}else{
					String henshen = yanse.optString("很深");
					String jiaoshen = yanse.optString("较深");
					String zhongdeng = yanse.optString("中等");
					String jiaoqian = yanse.optString("较浅");
					String henqian = yanse.optString("很浅");
					String	str_yanse = "颜色 : ";
					if (!henshen.equals("")){
						str_yanse += " 很深 "+henshen+" 次  ";
					}
					if (!jiaoshen.equals("")){
						str_yanse += " 较深 "+jiaoshen+" 次  ";
					}
					if (!zhongdeng.equals("")){
						str_yanse += " 中等 "+zhongdeng+" 次  ";
					}
					if (!jiaoqian.equals("")){
						str_yanse += " 较浅 "+jiaoqian+" 次  ";
					}
					if (!henqian.equals("")){
						str_yanse += " 很浅 "+henqian+" 次  ";
					}
					tv_yanse.setText(str_yanse);
					tv_yanse.setVisibility(View.VISIBLE);
				}
				if (tongjing.length() == 0){
					tv_tongjing.setVisibility(View.GONE);
				}else{
					// Keys 3, 2 and 1 are read from the highest to the lowest level. For example,
					// {"2":"4"} gives 痛感 : followed by 中度 4 次.
					String zhongdu = tongjing.optString("3");
					String zhong = tongjing.optString("2");
					String qingdu = tongjing.optString("1");
					String str_tongjing = "痛感 : ";
					if (!zhongdu.equals("")){
						str_tongjing += " 重度 "+zhongdu+" 次  ";
					}
					if (!zhong.equals("")){
						str_tongjing += " 中度 "+zhong+" 次  ";
					}
					if (!qingdu.equals("")){
						str_tongjing += " 轻度 "+qingdu+" 次  ";
					}
					tv_tongjing.setText(str_tongjing);
					tv_tongjing.setVisibility(View.VISIBLE);
				}
				if (xuekuai.length() == 0){
					tv_xuekuai.setVisibility(View.GONE);
				}else{
					// Keys 0, 1 and 2 are read in that order and each becomes one count phrase.
					String wu = xuekuai.optString("0");
					String shao = xuekuai.optString("1");
					String duo = xuekuai.optString("2");
					String str_xuekuai = "血块 : ";
					if (!wu.equals("")){
						str_xuekuai += " 无 "+wu+" 次  ";
					}
					if (!shao.equals("")){
						str_xuekuai += " 少 "+shao+" 次  ";
					}
					if (!duo.equals("")){
						str_xuekuai += " 多 "+duo+" 次  ";
					}
					tv_xuekuai.setText(str_xuekuai);
					tv_xuekuai.setVisibility(View.VISIBLE);
				}
				// tv_wu appears only when all three objects are empty, taking the place of the
				// hidden tally lines.
				if (yanse.length() == 0 &&tongjing.length() == 0&&xuekuai.length() == 0 ){
					tv_wu.setVisibility(View.VISIBLE);
				}else{
					tv_wu.setVisibility(View.GONE);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Applies one fixed style to a chart, sets its data and starts a 2500 ms X animation; used for
	 * both charts, with white passed as the background.
	 */
	private void showChart(LineChart lineChart, LineData lineData, int color) {
		lineChart.setDescription("");// 数据描述
		lineChart.setNoDataTextDescription("没有数据或数据不够");

		// 不绘制网格背景
		lineChart.setDrawGridBackground(false);
		// 背景
		lineChart.setGridBackgroundColor(Color.rgb(211, 212, 218));

		// x y 轴
		XAxis xAxis = lineChart.getXAxis();
		// Labels go at the bottom with spacing 1, and the first and last labels are kept inside
		// the chart area.
		xAxis.setSpaceBetweenLabels(1);// 底部坐标轴的间隔
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 底部显示
		YAxis rightAxis = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
		YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
		rightAxis.setEnabled(false); // 右侧不显示坐标轴
		// The left axis starts at zero and is disabled further down, so it shapes the scale but
		// draws no labels.
		leftAxis.setStartAtZero(true);// 坐标轴的刻度是以0开始

		// The string argument is ignored by that constructor, so axis and point values are both
		// shown as whole numbers.
		leftAxis.setValueFormatter(new ValueFormatter("single"));
		// 显示的lineData
		lineData.setValueFormatter(new ValueFormatter());
		lineChart.setTouchEnabled(true); // 触碰
		lineChart.setDragEnabled(true); // 拖拽
		lineChart.setScaleEnabled(true); // 缩放
		lineChart.setDoubleTapToZoomEnabled(false); // 双击
														// 缩放
		lineChart.setPinchZoom(false);
		// 背景色
		lineChart.setBackgroundColor(color);

		lineChart.setData(lineData);

		Legend mLegend = lineChart.getLegend(); // 设置比例图标示，就是那个一组y的value的
		mLegend.setForm(Legend.LegendForm.CIRCLE);// 样式
		mLegend.setFormSize(6f);
		mLegend.setTextColor(Color.rgb(100, 100, 100));// 颜色
		mLegend.setTextSize(14f);

		// Disabling the left axis after the formatter is set hides its labels but leaves the
		// formatter in place.
		lineChart.getAxisLeft().setEnabled(false); // 不显示y坐标轴
		// 设置动画
		lineChart.animateX(2500);
	}

	/**
	 * Same styling as showChart, but it also adjusts X labels, fixes the left axis to 0 through 5,
	 * and uses legend text size 13.
	 */
	private void showChart1(LineChart lineChart, LineData lineData, int color) {
		lineChart.setDescription("");// 数据描述
		lineChart.setNoDataTextDescription("暂无数据");

		// 不绘制网格背景
		lineChart.setDrawGridBackground(false);
		// 背景
		lineChart.setGridBackgroundColor(Color.rgb(211, 212, 218));

		// x y 轴
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setSpaceBetweenLabels(1);// 底部坐标轴的间隔
		xAxis.setAdjustXLabels(true);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 底部显示
		YAxis rightAxis = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
		YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
		rightAxis.setEnabled(false); // 右侧不显示坐标轴
		leftAxis.setStartAtZero(true);// 坐标轴的刻度是以0开始
		leftAxis.setAxisMinValue(0);// 最小值
		leftAxis.setAxisMaxValue(5); // 最大值

		leftAxis.setValueFormatter(new ValueFormatter("single"));
		// 显示的lineData
		lineData.setValueFormatter(new ValueFormatter());
		lineChart.setTouchEnabled(true); // 触碰
		lineChart.setDragEnabled(true); // 拖拽
		lineChart.setScaleEnabled(true); // 缩放
		lineChart.setDoubleTapToZoomEnabled(false); // 双击
													// 缩放
		lineChart.setPinchZoom(false);
		// 背景色
		lineChart.setBackgroundColor(color);

		lineChart.setData(lineData);

		Legend mLegend = lineChart.getLegend(); // 设置比例图标示，就是那个一组y的value的
		mLegend.setForm(Legend.LegendForm.CIRCLE);// 样式
		mLegend.setFormSize(6f);
		mLegend.setTextColor(Color.rgb(100, 100, 100));// 颜色
		mLegend.setTextSize(13f);

		lineChart.getAxisLeft().setEnabled(false); // 不显示y坐标轴
		// 设置动画
		lineChart.animateX(2500);
	}

	/**
	 * Builds a single-line data set. arr1 gives the X labels and arr2 the values at the same
	 * index, so both arrays must be the same length and every arr2 entry must parse as a float.
	 */
	private LineData getLineData(String[] arr1, String[] arr2) {
		ArrayList<String> pValues = new ArrayList<String>();// x轴
		for (int i = 0; i < arr1.length; i++) {
			pValues.add(arr1[i]);
		}
		ArrayList<Entry> lValues = new ArrayList<Entry>();// y轴
		// Each point is placed by its array index i, so the Nth value lines up with the Nth label.
		for (int i = 0; i < arr2.length; i++) {
			float lvalueArr = Float.parseFloat(arr2[i]) * 1;
			lValues.add(new Entry(lvalueArr, i));
		}

		// The leading spaces in the label are drawn in the legend beside the circle marker.
		LineDataSet lineDataSet = new LineDataSet(lValues, "  血量记录曲线");
		lineDataSet.setValueTextSize(13);
		// 折线宽度
		lineDataSet.setLineWidth(2.0f);
		// 圆的大小
		lineDataSet.setCircleSize(4.0f);
		// 设置曲线颜色
		lineDataSet.setColor(Color.rgb(116, 40, 148));
		lineDataSet.setCircleColor(Color.rgb(116, 40, 148));
		lineDataSet.setHighLightColor(Color.RED);
		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(lineDataSet);
		// 生成最后所需格式的数据
		return new LineData(pValues, lineDataSets);
	}

	/**
	 * Builds three lines over the shared arr1 labels, from arr2, arr3 and arr4 in that order; all
	 * four arrays must be the same length.
	 */
	private LineData getLineData(String[] arr1, String[] arr2, String[] arr3,
			String[] arr4) {
		ArrayList<String> xValues = new ArrayList<String>();// x轴
		for (int i = 0; i < arr1.length; i++) {
			xValues.add(arr1[i]);
		}
		// For each series, entry i pairs the parsed value with X index i, so a value of 28 at
		// index 3 is drawn above the fourth label.
		ArrayList<Entry> yValues = new ArrayList<Entry>();// 周期
		for (int i = 0; i < arr2.length; i++) {
			float valueArr = Float.parseFloat(arr2[i]) * 1;
			yValues.add(new Entry(valueArr, i));
		}
		ArrayList<Entry> zValues = new ArrayList<Entry>();// 血量
		for (int i = 0; i < arr3.length; i++) {
			float valueArr = Float.parseFloat(arr3[i]) * 1;
			zValues.add(new Entry(valueArr, i));
		}
		ArrayList<Entry> wValues = new ArrayList<Entry>();// 经期
		for (int i = 0; i < arr4.length; i++) {
			float valueArr = Float.parseFloat(arr4[i]) * 1;
			wValues.add(new Entry(valueArr, i));
		}

		// The trailing spaces in the first two labels widen those legend entries and spread the
		// three items across the legend row.
		LineDataSet lineDataSet = new LineDataSet(yValues, "  周期          ");
		LineDataSet lineDataSet1 = new LineDataSet(zValues, "  血量          ");
		LineDataSet lineDataSet2 = new LineDataSet(wValues, "  经期");

		// 周期数据
		// 折线宽度
		lineDataSet.setLineWidth(2.0f);
		// 圆的大小
		lineDataSet.setCircleSize(4.0f);
		// 设置曲线颜色
		lineDataSet.setColor(Color.rgb(43, 130, 190));
		lineDataSet.setCircleColor(Color.rgb(43, 130, 190));
		// 选中高亮 横竖线
		lineDataSet.setHighLightColor(Color.argb(0, 0, 0, 0));
		lineDataSet.setValueTextSize(13);
		// 血量数据

		// 折线宽度
		lineDataSet1.setLineWidth(2.0f);
		// 设置曲线颜色
		lineDataSet1.setColor(Color.rgb(107, 173, 50));
		lineDataSet1.setCircleColor(Color.rgb(107, 173, 50));

		// 选中高亮 横竖线
		lineDataSet1.setHighLightColor(Color.argb(0, 0, 0, 0));
		// Transparent value text plus no circles draws the xueliang line without point markers or
		// number labels, while the other two lines keep theirs.
		lineDataSet1.setValueTextColor(Color.argb(0, 0, 0, 0));
		
		lineDataSet1.setDrawCircles(false);
		lineDataSet1.setValueTextSize(13);
		
		// 经期数据
		// 折线宽度
		lineDataSet2.setLineWidth(2.0f);
		// 圆的大小
		lineDataSet2.setCircleSize(4.0f);
		// 设置曲线颜色
		lineDataSet2.setColor(Color.rgb(116, 40, 148));
		lineDataSet2.setCircleColor(Color.rgb(116, 40, 148));
		// 选中高亮 横竖线
		lineDataSet2.setHighLightColor(Color.argb(0, 0, 0, 0));
		lineDataSet2.setValueTextSize(13);

		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(lineDataSet);
		lineDataSets.add(lineDataSet1);
		lineDataSets.add(lineDataSet2);
		// 生成最后所需格式的数据
		return new LineData(xValues, lineDataSets);
	}

	/**
	 * Rounds chart numbers to integer strings, so 27.6 shows as 28.
	 */
	public class ValueFormatter implements
			com.github.mikephil.charting.utils.ValueFormatter {
		/**
		 * The #0 pattern always prints at least one digit, so 0.2 shows as 0.
		 */
		private DecimalFormat mFormat = new DecimalFormat("#0");

		public ValueFormatter() {
		}

		/**
		 * The parameter is never read, so this builds the same formatter as the no-argument
		 * constructor.
		 */
		public ValueFormatter(String single) {
		}

		@Override
		public String getFormattedValue(float value) {
			return mFormat.format(value);
		}
	}

}
