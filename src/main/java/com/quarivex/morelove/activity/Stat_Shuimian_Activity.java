/*
 * Shows sleep statistics fetched from a remote API in two tabs. The chart tab draws weighted bars
 * for the last 7 and 30 days, and the data tab lists plain counts for both periods. onCreate binds
 * the views, wires the listeners and starts both chart requests; the data request runs only when
 * its tab is clicked. Each request is an asynchronous GET keyed by the stored user id and token,
 * and its callback writes straight into the views when it returns. Lifecycle hooks and tab clicks
 * also insert usage events through DatabaseUtil1 and hand them to UploadUtil.postUpload.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.quarivex.morelove.utils.DbUtils;
import com.quarivex.morelove.utils.DeviceUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.utils.UploadUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Stat_Shuimian_Activity extends Activity {
	private LinearLayout ll_stat_shuimian_table, ll_stat_shuimian_data;
	private TextView tv_stat_shuimian_table, tv_stat_shuimian_data,
			tv_stat_shuimian_dayu7_7, tv_stat_shuimian_dayu6xiaoyu7_7,
			tv_stat_shuimian_dayu5xiaoyu6_7, tv_stat_shuimian_dayu4xiaoyu5_7,
			tv_stat_shuimian_xiaoyu4_7, tv_stat_shuimian_feelbad_7,
			tv_stat_shuimian_yehan_7, tv_stat_shuimian_duomeng_7,
			tv_stat_shuimian_dayu7_30, tv_stat_shuimian_dayu6xiaoyu7_30,
			tv_stat_shuimian_dayu5xiaoyu6_30, tv_stat_shuimian_dayu4xiaoyu5_30,
			tv_stat_shuimian_xiaoyu4_30, tv_stat_shuimian_feelbad_30,
			tv_stat_shuimian_yehan_30, tv_stat_shuimian_duomeng_30;
	/**
	 * Tab buttons. The TextViews tv_stat_shuimian_table and tv_stat_shuimian_data act as their
	 * labels, and the selected one is coloured R.color.period while the other is set to
	 * R.color.mywhite.
	 */
	private Button bt_stat_shuimian_table, bt_stat_shuimian_data;
	private ImageView iv_stat_shuimian_back;
	/**
	 * Read once in onCreate and sent on every request as " Token <value>". A token changed
	 * elsewhere later is not seen until the activity is created again.
	 */
	private String token = "";
	private SharedPreferenceManager manager;
 
	/**
	 * Spinners bound in onCreate to the views with ids rl_table and rl_data. Both chart requests
	 * share the rl_table one, so whichever callback reaches hideAll first clears it.
	 */
	private LoadingManager loadingManager_table, loadingManager_data;
	private Button bt_stat_shuimian_chart_zhou, bt_stat_shuimian_chart_yue;
	/**
	 * The week/month buttons keep exactly one of these ScrollViews visible, although onCreate
	 * fetches the data for both.
	 */
	private ScrollView sv_stat_shuimian_chart_zhou, sv_stat_shuimian_chart_yue;
	private DatabaseUtil1 mDBUtil1;
	private DbUtils dbUtils;
	private TextView tv_stat_shuimian_chart_title;
	private TextView tv_stat_shuimian_chart_zhou;
	private TextView tv_stat_shuimian_chart_yue;
	/**
	 * Raw strings from the data-tab response, written only in getStatShuimianData's success
	 * callback and shown at once. optString leaves them empty when a key is absent, and the
	 * symptom ones keep their old value when the response has no symptoms.
	 */
	private String dayu7_7 = "";
	private String dayu6xiaoyu7_7 = "";
	private String dayu5xiaoyu6_7 = "";
	private String dayu4xiaoyu5_7 = "";
	private String xiaoyu4_7 = "";
	private String feelbad_7 = "";
	private String yehan_7 = "";
	private String duomeng_7 = "";
	private String dayu7_30 = "";
	private String dayu6xiaoyu7_30 = "";
	private String dayu5xiaoyu6_30 = "";
	private String dayu4xiaoyu5_30 = "";
	private String xiaoyu4_30 = "";
	private String feelbad_30 = "";
	private String yehan_30 = "";
	private String duomeng_30 = "";
	private Context context;
	private TextView tv_stat_shuimian_gotorecord;
	/**
	 * Set on the first visit to the data tab and never cleared. If the tab was opened at any
	 * point, onDestroy logs one extra exit event for it.
	 */
	private Boolean isBiao = false;
	/**
	 * Placeholder made visible when a chart-30 or data request fails with a status other than 0 or
	 * 403. Either tab click hides it again.
	 */
	private TextView tv_zwsj;
	/**
	 * Bars sized by layout weight: each success callback gives them new LayoutParams with width 0
	 * and weight equal to a count from the response. Bars ending in _7 are filled by the 7-day
	 * chart request and those ending in _30 by the 30-day one.
	 */
	private Button bt_stat_shuimian_table_xuecao_dayu7_7,
			bt_stat_shuimian_table_xuecao_dayu6xiaoyu7_7,
			bt_stat_shuimian_table_xuecao_dayu5xiaoyu6_7,
			bt_stat_shuimian_table_xuecao_dayu4xiaoyu5_7,
			bt_stat_shuimian_table_xuecao_xiaoyu4_7,
			bt_stat_shuimian_table_xuecao_xinghou_7,
			bt_stat_shuimian_table_xuecao_yehan_7,
			bt_stat_shuimian_table_xuecao_duomeng_7,
			bt_stat_shuimian_table_xuecao_dayu7_30,
			bt_stat_shuimian_table_xuecao_dayu6xiaoyu7_30,
			bt_stat_shuimian_table_xuecao_dayu5xiaoyu6_30,
			bt_stat_shuimian_table_xuecao_dayu4xiaoyu5_30,
			bt_stat_shuimian_table_xuecao_xiaoyu4_30,
			bt_stat_shuimian_table_xuecao_xinghou_30,
			bt_stat_shuimian_table_xuecao_yehan_30,
			bt_stat_shuimian_table_xuecao_duomeng_30;
	/**
	 * Count labels, one per bar above, each set to the same count followed by "次".
	 */
	private TextView tv_stat_shuimian_table_xuecao_dayu7_7,
			tv_stat_shuimian_table_xuecao_dayu6xiaoyu7_7,
			tv_stat_shuimian_table_xuecao_dayu5xiaoyu6_7,
			tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_7,
			tv_stat_shuimian_table_xuecao_xiaoyu4_7,
			tv_stat_shuimian_table_xuecao_xinghou_7,
			tv_stat_shuimian_table_xuecao_yehan_7,
			tv_stat_shuimian_table_xuecao_duomeng_7,
			tv_stat_shuimian_table_xuecao_dayu7_30,
			tv_stat_shuimian_table_xuecao_dayu6xiaoyu7_30,
			tv_stat_shuimian_table_xuecao_dayu5xiaoyu6_30,
			tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_30,
			tv_stat_shuimian_table_xuecao_xiaoyu4_30,
			tv_stat_shuimian_table_xuecao_xinghou_30,
			tv_stat_shuimian_table_xuecao_yehan_30,
			tv_stat_shuimian_table_xuecao_duomeng_30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stat_shuimian);
		manager = new SharedPreferenceManager(this);
		token = manager.Token();
		mDBUtil1 = new DatabaseUtil1(this);
		dbUtils = new DbUtils();
		loadingManager_table = new LoadingManager(this, R.id.rl_table);
		loadingManager_data = new LoadingManager(this, R.id.rl_data);
		context = this;
		// This must run before setOnCliLis and ThreeTab, because those call setOnClickListener on
		// the view fields and would throw NullPointerException on fields not yet assigned.
		findViewById();
		setOnCliLis();
		ThreeTab();
		// Both chart fetches start without waiting for each other, and their results may arrive in
		// either order because each callback touches only its own bars. The catch covers only the
		// synchronous setup; JSON parsing happens later inside the callbacks, which catch their
		// own errors.
		try {
			getStatShuimianTable_7();
			getStatShuimianTable_30();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Logs an entry event for the chart view each time the activity comes to the foreground,
		// not only on first launch, then asks UploadUtil to send pending rows. The row holds the
		// user id, a fixed page path, the current time, the hook name, an empty field and the
		// device id.
		mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "",
				"android/tongji/shuimian/Stat_Shuimian_Activity", TimeUtils.getTime(), "onResume",
				"", DeviceUtil.getDeviceId(this), "in_stat_shuimian_tu"));
		UploadUtil.postUpload(this, manager, mDBUtil1);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The chart-view exit event is logged on every destroy, and the data-tab exit event only
		// when isBiao is set. Each insert is followed by its own upload call, and both happen
		// before super.onDestroy.
		mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "",
				"android/tongji/shuimian/Stat_Shuimian_Activity", TimeUtils.getTime(),
				"onDestroy", "", DeviceUtil.getDeviceId(this),
				"out_stat_shuimian_tu"));
		UploadUtil.postUpload(this, manager, mDBUtil1);
		if (isBiao) {
			mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "",
					"android/tongji/shuimian/Stat_Shuimian_Activity", TimeUtils.getTime(),
					"onDestroy", "", DeviceUtil.getDeviceId(this),
					"out_stat_shuimian_biao"));
			UploadUtil.postUpload(this, manager, mDBUtil1);
		}
		super.onDestroy();
	}

	/**
	 * A no-argument overload that calls the inherited findViewById(int) for each id used here and
	 * caches the views in fields. The casts assume each id has the listed widget type in
	 * activity_stat_shuimian; a mismatch throws ClassCastException during onCreate.
	 */
	public void findViewById() {
		ll_stat_shuimian_table = (LinearLayout) findViewById(R.id.ll_stat_shuimian_table);
		ll_stat_shuimian_data = (LinearLayout) findViewById(R.id.ll_stat_shuimian_data);
		tv_stat_shuimian_table = (TextView) findViewById(R.id.tv_stat_shuimian_table);
		tv_stat_shuimian_data = (TextView) findViewById(R.id.tv_stat_shuimian_data);
		bt_stat_shuimian_table = (Button) findViewById(R.id.bt_stat_shuimian_table);
		bt_stat_shuimian_data = (Button) findViewById(R.id.bt_stat_shuimian_data);
		iv_stat_shuimian_back = (ImageView) findViewById(R.id.iv_stat_shuimian_back);
		tv_stat_shuimian_gotorecord = (TextView) findViewById(R.id.tv_stat_shuimian_gotorecord);
		tv_stat_shuimian_dayu7_7 = (TextView) findViewById(R.id.tv_stat_shuimian_dayu7_7);
		tv_stat_shuimian_dayu6xiaoyu7_7 = (TextView) findViewById(R.id.tv_stat_shuimian_dayu6xiaoyu7_7);
		tv_stat_shuimian_dayu5xiaoyu6_7 = (TextView) findViewById(R.id.tv_stat_shuimian_dayu5xiaoyu6_7);
		tv_stat_shuimian_dayu4xiaoyu5_7 = (TextView) findViewById(R.id.tv_stat_shuimian_dayu4xiaoyu5_7);
		tv_stat_shuimian_xiaoyu4_7 = (TextView) findViewById(R.id.tv_stat_shuimian_xiaoyu4_7);
		tv_stat_shuimian_feelbad_7 = (TextView) findViewById(R.id.tv_stat_shuimian_feelbad_7);
		tv_stat_shuimian_dayu7_30 = (TextView) findViewById(R.id.tv_stat_shuimian_dayu7_30);
		tv_stat_shuimian_dayu6xiaoyu7_30 = (TextView) findViewById(R.id.tv_stat_shuimian_dayu6xiaoyu7_30);
		tv_stat_shuimian_dayu5xiaoyu6_30 = (TextView) findViewById(R.id.tv_stat_shuimian_dayu5xiaoyu6_30);
		tv_stat_shuimian_dayu4xiaoyu5_30 = (TextView) findViewById(R.id.tv_stat_shuimian_dayu4xiaoyu5_30);
		tv_stat_shuimian_xiaoyu4_30 = (TextView) findViewById(R.id.tv_stat_shuimian_xiaoyu4_30);
		tv_stat_shuimian_feelbad_30 = (TextView) findViewById(R.id.tv_stat_shuimian_feelbad_30);
		tv_stat_shuimian_yehan_7 = (TextView) findViewById(R.id.tv_stat_shuimian_yehan_7);
		tv_stat_shuimian_duomeng_7 = (TextView) findViewById(R.id.tv_stat_shuimian_duomeng_7);
		tv_stat_shuimian_yehan_30 = (TextView) findViewById(R.id.tv_stat_shuimian_yehan_30);
		tv_stat_shuimian_duomeng_30 = (TextView) findViewById(R.id.tv_stat_shuimian_duomeng_30);
		tv_zwsj=(TextView)findViewById(R.id.tv_zwsj);
		
		tv_stat_shuimian_chart_title = (TextView) findViewById(R.id.tv_stat_shuimian_chart_title);
		bt_stat_shuimian_chart_zhou = (Button) findViewById(R.id.bt_stat_shuimian_chart_zhou);
		tv_stat_shuimian_chart_zhou = (TextView) findViewById(R.id.tv_stat_shuimian_chart_zhou);
		bt_stat_shuimian_chart_yue = (Button) findViewById(R.id.bt_stat_shuimian_chart_yue);
		tv_stat_shuimian_chart_yue = (TextView) findViewById(R.id.tv_stat_shuimian_chart_yue);
		sv_stat_shuimian_chart_zhou = (ScrollView) findViewById(R.id.sv_stat_shuimian_chart_zhou);
		sv_stat_shuimian_chart_yue = (ScrollView) findViewById(R.id.sv_stat_shuimian_chart_yue);

		bt_stat_shuimian_table_xuecao_dayu7_7 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_dayu7_7);
		tv_stat_shuimian_table_xuecao_dayu7_7 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_dayu7_7);
		bt_stat_shuimian_table_xuecao_dayu6xiaoyu7_7 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_dayu6xiaoyu7_7);
		tv_stat_shuimian_table_xuecao_dayu6xiaoyu7_7 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_dayu6xiaoyu7_7);
		bt_stat_shuimian_table_xuecao_dayu5xiaoyu6_7 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_dayu5xiaoyu6_7);
		tv_stat_shuimian_table_xuecao_dayu5xiaoyu6_7 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_dayu5xiaoyu6_7);
		bt_stat_shuimian_table_xuecao_dayu4xiaoyu5_7 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_dayu4xiaoyu5_7);
		tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_7 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_7);
		bt_stat_shuimian_table_xuecao_xiaoyu4_7 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_xiaoyu4_7);
		tv_stat_shuimian_table_xuecao_xiaoyu4_7 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_xiaoyu4_7);
		bt_stat_shuimian_table_xuecao_xinghou_7 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_xinghou_7);
		tv_stat_shuimian_table_xuecao_xinghou_7 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_xinghou_7);
		bt_stat_shuimian_table_xuecao_yehan_7 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_yehan_7);
		tv_stat_shuimian_table_xuecao_yehan_7 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_yehan_7);
		bt_stat_shuimian_table_xuecao_duomeng_7 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_duomeng_7);
		tv_stat_shuimian_table_xuecao_duomeng_7 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_duomeng_7);

		bt_stat_shuimian_table_xuecao_dayu7_30 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_dayu7_30);
		tv_stat_shuimian_table_xuecao_dayu7_30 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_dayu7_30);
		bt_stat_shuimian_table_xuecao_dayu6xiaoyu7_30 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_dayu6xiaoyu7_30);
		tv_stat_shuimian_table_xuecao_dayu6xiaoyu7_30 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_dayu6xiaoyu7_30);
		bt_stat_shuimian_table_xuecao_dayu5xiaoyu6_30 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_dayu5xiaoyu6_30);
		tv_stat_shuimian_table_xuecao_dayu5xiaoyu6_30 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_dayu5xiaoyu6_30);
		bt_stat_shuimian_table_xuecao_dayu4xiaoyu5_30 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_dayu4xiaoyu5_30);
		tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_30 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_30);
		bt_stat_shuimian_table_xuecao_xiaoyu4_30 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_xiaoyu4_30);
		tv_stat_shuimian_table_xuecao_xiaoyu4_30 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_xiaoyu4_30);
		bt_stat_shuimian_table_xuecao_xinghou_30 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_xinghou_30);
		tv_stat_shuimian_table_xuecao_xinghou_30 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_xinghou_30);
		bt_stat_shuimian_table_xuecao_yehan_30 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_yehan_30);
		tv_stat_shuimian_table_xuecao_yehan_30 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_yehan_30);
		bt_stat_shuimian_table_xuecao_duomeng_30 = (Button) findViewById(R.id.bt_stat_shuimian_table_xuecao_duomeng_30);
		tv_stat_shuimian_table_xuecao_duomeng_30 = (TextView) findViewById(R.id.tv_stat_shuimian_table_xuecao_duomeng_30);
	}

	/**
	 * Wires the back arrow, the link to MainActivity and the week/month toggles. Each toggle swaps
	 * the visible ScrollView, retitles the chart, swaps the selected and unselected drawable and
	 * text colours on both buttons and labels, then refetches that period.
	 */
	public void setOnCliLis() {
		iv_stat_shuimian_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_stat_shuimian_gotorecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 3);
				startActivity(intent);
				// Calling finish after startActivity removes this screen from the back stack, so
				// pressing back in MainActivity does not return here.
				finish();
			}
		});
		bt_stat_shuimian_chart_zhou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sv_stat_shuimian_chart_zhou.setVisibility(View.VISIBLE);
				sv_stat_shuimian_chart_yue.setVisibility(View.GONE);
				tv_stat_shuimian_chart_title.setText("最近7天");
				bt_stat_shuimian_chart_zhou
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
				bt_stat_shuimian_chart_yue
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
				bt_stat_shuimian_chart_zhou.setTextColor(getResources()
						.getColor(R.color.fense));
				bt_stat_shuimian_chart_yue.setTextColor(getResources()
						.getColor(R.color.huise));
				tv_stat_shuimian_chart_zhou.setTextColor(getResources()
						.getColor(R.color.fense));
				tv_stat_shuimian_chart_yue.setTextColor(getResources()
						.getColor(R.color.huise));
				try {
					getStatShuimianTable_7();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		bt_stat_shuimian_chart_yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sv_stat_shuimian_chart_yue.setVisibility(View.VISIBLE);
				sv_stat_shuimian_chart_zhou.setVisibility(View.GONE);
				tv_stat_shuimian_chart_title.setText("最近30天");
				bt_stat_shuimian_chart_yue
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
				bt_stat_shuimian_chart_zhou
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
				bt_stat_shuimian_chart_yue.setTextColor(getResources()
						.getColor(R.color.fense));
				bt_stat_shuimian_chart_zhou.setTextColor(getResources()
						.getColor(R.color.huise));
				tv_stat_shuimian_chart_yue.setTextColor(getResources()
						.getColor(R.color.fense));
				tv_stat_shuimian_chart_zhou.setTextColor(getResources()
						.getColor(R.color.huise));
				// getStatShuimianTable_30 never calls showLoading, so the month toggle refreshes
				// its bars without showing a spinner.
				try {
					getStatShuimianTable_30();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Wires the two top tabs. Each click logs an entry event and uploads pending rows, hides the
	 * placeholder and both spinners, and starts that tab's fetch. It then swaps which container is
	 * visible and which label is highlighted.
	 */
	public void ThreeTab() {
		bt_stat_shuimian_table.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "",
						"android/tongji/shuimian/Stat_Shuimian_Activity", TimeUtils.getTime(),
						"ThreeTab", "", DeviceUtil.getDeviceId(Stat_Shuimian_Activity.this),"in_stat_shuimian_tu"));
				UploadUtil.postUpload(Stat_Shuimian_Activity.this, manager,
						mDBUtil1);
				tv_zwsj.setVisibility(View.GONE);
				// Clearing both spinners first removes any left from the other tab. The 7-day or
				// data fetch started next shows its own spinner again.
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				try {
					getStatShuimianTable_7();
					getStatShuimianTable_30();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Making the chart container visible after the requests start undoes a GONE set by
				// an earlier failure. If the new request fails the same way, its callback hides
				// the container again when it returns.
				ll_stat_shuimian_table.setVisibility(View.VISIBLE);
				ll_stat_shuimian_data.setVisibility(View.GONE);
				tv_stat_shuimian_table.setBackgroundColor(getResources()
						.getColor(R.color.period));
				tv_stat_shuimian_data.setBackgroundColor(getResources()
						.getColor(R.color.mywhite));
			}
		});
		bt_stat_shuimian_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "",
						"android/tongji/shuimian/Stat_Shuimian_Activity", TimeUtils.getTime(),
						"ThreeTab", "", DeviceUtil.getDeviceId(Stat_Shuimian_Activity.this),"in_stat_shuimian_biao"));
				// Marks the data tab as visited so onDestroy adds its exit event.
				isBiao = true;
				UploadUtil.postUpload(Stat_Shuimian_Activity.this, manager,
						mDBUtil1);
				tv_zwsj.setVisibility(View.GONE);
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				try {
					getStatShuimianData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_stat_shuimian_data.setVisibility(View.VISIBLE);
				ll_stat_shuimian_table.setVisibility(View.GONE);
				tv_stat_shuimian_data.setBackgroundColor(getResources()
						.getColor(R.color.period));
				tv_stat_shuimian_table.setBackgroundColor(getResources()
						.getColor(R.color.mywhite));
			}
		});
	}

	/**
	 * 获取七天和30天标2的数据的接口
	 * 
	 * @throws JSONException
	 */
	public void getStatShuimianData() throws JSONException {
		// This spinner stays until one of the two callbacks below calls hideAll.
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		// The user id is appended with a trailing slash; for example, id 42 gives the base path
		// followed by "42/".
		String url = "https://api.sample-host.example/v1.2/stats/shuimian/table/";
		url = url + manager.Id() + "/";
		// The header value is " Token", a space and the token, so it begins with a space. Both
		// headers are added to the client returned by MyHttpClient.getHttpClient before the GET is
		// issued.
		client.addHeader("Authorization", " Token" + " " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			// A status of 0 only shows a network-error toast. A 403 opens LoginActivity and closes
			// this screen. A 500 is reported as no data recorded yet, and any other status as a
			// retry-later message; in both of those cases the data container is hidden and the
			// placeholder shown.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				if (statusCode == 0) {
					Toast.makeText(Stat_Shuimian_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if (statusCode == 403) {
					Toast.makeText(Stat_Shuimian_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(
							Stat_Shuimian_Activity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}else if (statusCode == 500) {
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_shuimian_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Shuimian_Activity.this, "当前用户尚未记录任何数据！",
							Toast.LENGTH_SHORT).show();
				}else{
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_shuimian_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Shuimian_Activity.this,
							"获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String json_string = new String(responseBody);
				loadingManager_data.hideAll();
				try {
					// The response holds "recent7days" and "recent30days", each with a "durations"
					// object of five counts and a "symptoms" object of three. The 30-day block is
					// read with getJSONObject, so if it is missing, JSONException is thrown after
					// the 7-day duration rows are already filled, and the 30-day rows keep their
					// old text.
					JSONObject obj = new JSONObject(json_string);
					JSONObject obj7 = obj.optJSONObject("recent7days");
					JSONObject durations7 = obj7.optJSONObject("durations");
					// optString returns "" for an absent key, so a missing bucket blanks its row
					// instead of failing.
					dayu7_7 = durations7.optString("睡眠时间7小时以上");
					dayu6xiaoyu7_7 = durations7.optString("睡眠时间6-7小时");
					dayu5xiaoyu6_7 = durations7.optString("睡眠时间5-6小时");
					dayu4xiaoyu5_7 = durations7.optString("睡眠时间4-5小时");
					xiaoyu4_7 = durations7.optString("睡眠时间不足4小时");
					tv_stat_shuimian_dayu7_7.setText(dayu7_7);
					tv_stat_shuimian_dayu6xiaoyu7_7.setText(dayu6xiaoyu7_7);
					tv_stat_shuimian_dayu5xiaoyu6_7.setText(dayu5xiaoyu6_7);
					tv_stat_shuimian_dayu4xiaoyu5_7.setText(dayu4xiaoyu5_7);
					tv_stat_shuimian_xiaoyu4_7.setText(xiaoyu4_7);
					JSONObject obj30 = obj.getJSONObject("recent30days");
					JSONObject durations30 = obj30.getJSONObject("durations");
					dayu7_30 = durations30.optString("睡眠时间7小时以上");
					dayu6xiaoyu7_30 = durations30.optString("睡眠时间6-7小时");
					dayu5xiaoyu6_30 = durations30.optString("睡眠时间5-6小时");
					dayu4xiaoyu5_30 = durations30.optString("睡眠时间4-5小时");
					xiaoyu4_30 = durations30.optString("睡眠时间不足4小时");
					tv_stat_shuimian_dayu7_30.setText(dayu7_30);
					tv_stat_shuimian_dayu6xiaoyu7_30.setText(dayu6xiaoyu7_30);
					tv_stat_shuimian_dayu5xiaoyu6_30.setText(dayu5xiaoyu6_30);
					tv_stat_shuimian_dayu4xiaoyu5_30.setText(dayu4xiaoyu5_30);
					tv_stat_shuimian_xiaoyu4_30.setText(xiaoyu4_30);
					// Both symptom objects are looked up before either is displayed. If "symptoms"
					// is absent from the 30-day block, getJSONObject throws and neither symptom
					// section is updated.
					JSONObject symptoms7 = obj7.optJSONObject("symptoms");
					JSONObject symptoms30 = obj30.getJSONObject("symptoms");
					// An empty symptoms object shows "0" in all three rows, while the feelbad,
					// yehan and duomeng fields keep their previous values.
					if(symptoms7.length()==0){
						tv_stat_shuimian_feelbad_7.setText("0");
						tv_stat_shuimian_yehan_7.setText("0");
						tv_stat_shuimian_duomeng_7.setText("0");
					}else{
						feelbad_7 = symptoms7.optString("醒后精力不济");
						yehan_7 = symptoms7.optString("夜汗");
						duomeng_7 = symptoms7.optString("多梦");
						tv_stat_shuimian_feelbad_7.setText(feelbad_7);
						tv_stat_shuimian_yehan_7.setText(yehan_7);
						tv_stat_shuimian_duomeng_7.setText(duomeng_7);
					}
					if(symptoms30.length()==0){
						tv_stat_shuimian_feelbad_30.setText("0");
						tv_stat_shuimian_yehan_30.setText("0");
						tv_stat_shuimian_duomeng_30.setText("0");
					}else{
						feelbad_30 = symptoms30.optString("醒后精力不济");
						yehan_30 = symptoms30.optString("夜汗");
						duomeng_30 = symptoms30.optString("多梦");
						tv_stat_shuimian_feelbad_30.setText(feelbad_30);
						tv_stat_shuimian_yehan_30.setText(yehan_30);
						tv_stat_shuimian_duomeng_30.setText(duomeng_30);
					}
				} catch (JSONException e) {
					// Parsing stops at the first exception: rows already set keep their new text,
					// later rows keep the old text, and no message is shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取七天标1的数据的接口
	 * 
	 * @throws JSONException
	 */
	public void getStatShuimianTable_7() throws JSONException {
		// The spinner shown here is hidden on this request's success or failure, or by the 30-day
		// request's failure.
		loadingManager_table.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.sample-host.example/v1.2/stats/shuimian/chart7/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token" + " " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Unlike the 30-day request, a 7-day failure only hides the shared spinner, with
				// no toast, no login redirect and no placeholder.
				loadingManager_table.hideAll();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				loadingManager_table.hideAll();

				try {
					JSONObject obj = new JSONObject(json_string);
					// Parsing here is lenient: optInt returns 0 for an absent or non-numeric key,
					// which gives that bar weight 0 and the label "0次".
					JSONObject data = obj.optJSONObject("durations");
					int sidaowu = data.optInt("睡眠时间4-5小时");
					// With width 0, LinearLayout sizes the bar only from its weight's share of the
					// parent's free space. For example, a count of 3 beside siblings whose weights
					// total 7 takes 3/10 of that space.
					LinearLayout.LayoutParams params_sidaowu = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_sidaowu.weight = sidaowu;
					bt_stat_shuimian_table_xuecao_dayu4xiaoyu5_7
							.setLayoutParams(params_sidaowu);
					tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_7
							.setText(sidaowu + "次");
					int wudaoliu = data.optInt("睡眠时间5-6小时");
					LinearLayout.LayoutParams params_wudaoliu = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_wudaoliu.weight = wudaoliu;
					bt_stat_shuimian_table_xuecao_dayu5xiaoyu6_7
							.setLayoutParams(params_wudaoliu);
					tv_stat_shuimian_table_xuecao_dayu5xiaoyu6_7
							.setText(wudaoliu + "次");
					int dayuqi = data.optInt("睡眠时间7小时以上");
					LinearLayout.LayoutParams params_dayuqi = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_dayuqi.weight = dayuqi;
					bt_stat_shuimian_table_xuecao_dayu7_7
							.setLayoutParams(params_dayuqi);
					tv_stat_shuimian_table_xuecao_dayu7_7
							.setText(dayuqi + "次");
					int liudaoqi = data.optInt("睡眠时间6-7小时");
					LinearLayout.LayoutParams params_liudaoqi = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_liudaoqi.weight = liudaoqi;
					bt_stat_shuimian_table_xuecao_dayu6xiaoyu7_7
							.setLayoutParams(params_liudaoqi);
					tv_stat_shuimian_table_xuecao_dayu6xiaoyu7_7
							.setText(liudaoqi + "次");
					int buzusi = data.optInt("睡眠时间不足4小时");
					LinearLayout.LayoutParams params_buzusi = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_buzusi.weight = buzusi;
					bt_stat_shuimian_table_xuecao_xiaoyu4_7
							.setLayoutParams(params_buzusi);
					tv_stat_shuimian_table_xuecao_xiaoyu4_7
							.setText(buzusi + "次");
					JSONObject data1 = obj.optJSONObject("symptoms");
					// An empty "symptoms" object leaves the three symptom bars and labels
					// untouched, keeping what the layout or a previous response set.
					if (data1.length() != 0) {
						int xinghou = data1.optInt("醒后精力不济");
						LinearLayout.LayoutParams params_xinghou = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_xinghou.weight = xinghou;
						bt_stat_shuimian_table_xuecao_xinghou_7
								.setLayoutParams(params_xinghou);
						tv_stat_shuimian_table_xuecao_xinghou_7
								.setText(xinghou + "次");
						int yehan = data1.optInt("夜汗");
						LinearLayout.LayoutParams params_yehan = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_yehan.weight = yehan;
						bt_stat_shuimian_table_xuecao_yehan_7
								.setLayoutParams(params_yehan);
						tv_stat_shuimian_table_xuecao_yehan_7.setText(yehan
								+ "次");
						int duomeng = data1.optInt("多梦");
						LinearLayout.LayoutParams params_duomeng = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_duomeng.weight = duomeng;
						bt_stat_shuimian_table_xuecao_duomeng_7
								.setLayoutParams(params_duomeng);
						tv_stat_shuimian_table_xuecao_duomeng_7
								.setText(duomeng + "次");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取30天标1的数据的接口
	 * 
	 * @throws JSONException
	 */
	public void getStatShuimianTable_30() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.sample-host.example/v1.2/stats/shuimian/chart30/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token" + " " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			// Same status handling as the data request, but on 500 and other codes it is the chart
			// container that gets hidden.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadingManager_table.hideAll();
				if (statusCode == 0) {
					Toast.makeText(Stat_Shuimian_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if (statusCode == 403) {
					Toast.makeText(Stat_Shuimian_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(
							Stat_Shuimian_Activity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}else if (statusCode == 500) {
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_shuimian_table.setVisibility(View.GONE);
					Toast.makeText(Stat_Shuimian_Activity.this, "当前用户尚未记录任何数据！",
							Toast.LENGTH_SHORT).show();
				}else{
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_shuimian_table.setVisibility(View.GONE);
					Toast.makeText(Stat_Shuimian_Activity.this,
							"获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// This success path never calls hideAll, so the shared chart spinner is cleared
				// only by the 7-day callbacks or by this request's failure.
				String json_string = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(json_string);
					// Parsing here is strict: getJSONObject and getInt throw on a missing or
					// non-integer key. The code then jumps to the catch, and every later bar (in
					// the order 4-5, 5-6, over 7, 6-7, under 4 hours) keeps its old width and
					// label.
					JSONObject data = obj.getJSONObject("durations");
					int sidaowu = data.getInt("睡眠时间4-5小时");
					LinearLayout.LayoutParams params_sidaowu = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_sidaowu.weight = sidaowu;
					bt_stat_shuimian_table_xuecao_dayu4xiaoyu5_30
							.setLayoutParams(params_sidaowu);
					tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_30
							.setText(sidaowu + "次");
					int wudaoliu = data.getInt("睡眠时间5-6小时");
					LinearLayout.LayoutParams params_wudaoliu = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_wudaoliu.weight = wudaoliu;
					bt_stat_shuimian_table_xuecao_dayu5xiaoyu6_30
							.setLayoutParams(params_wudaoliu);
					tv_stat_shuimian_table_xuecao_dayu5xiaoyu6_30
							.setText(wudaoliu + "次");
					int dayuqi = data.getInt("睡眠时间7小时以上");
					LinearLayout.LayoutParams params_dayuqi = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_dayuqi.weight = dayuqi;
					bt_stat_shuimian_table_xuecao_dayu7_30
							.setLayoutParams(params_dayuqi);
					tv_stat_shuimian_table_xuecao_dayu7_30.setText(dayuqi + "次");
					int liudaoqi = data.getInt("睡眠时间6-7小时");
					LinearLayout.LayoutParams params_liudaoqi = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_liudaoqi.weight = liudaoqi;
					bt_stat_shuimian_table_xuecao_dayu6xiaoyu7_30
							.setLayoutParams(params_liudaoqi);
					tv_stat_shuimian_table_xuecao_dayu6xiaoyu7_30
							.setText(liudaoqi + "次");
					int buzusi = data.getInt("睡眠时间不足4小时");
					LinearLayout.LayoutParams params_buzusi = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params_buzusi.weight = buzusi;
					bt_stat_shuimian_table_xuecao_xiaoyu4_30
							.setLayoutParams(params_buzusi);
					tv_stat_shuimian_table_xuecao_xiaoyu4_30
							.setText(buzusi + "次");
					JSONObject data1 = obj.getJSONObject("symptoms");
					// An empty 30-day symptoms object shows a no-data-recorded toast and leaves
					// the three 30-day symptom bars unchanged. The 7-day request stays silent in
					// the same case.
					if (data1.length() == 0) {
						Toast.makeText(Stat_Shuimian_Activity.this,
								"当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
					} else {
						int xinghou = data1.getInt("醒后精力不济");
						LinearLayout.LayoutParams params_xinghou = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_xinghou.weight = xinghou;
						bt_stat_shuimian_table_xuecao_xinghou_30
								.setLayoutParams(params_xinghou);
						tv_stat_shuimian_table_xuecao_xinghou_30
								.setText(xinghou + "次");
						int yehan = data1.getInt("夜汗");
						LinearLayout.LayoutParams params_yehan = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_yehan.weight = yehan;
						bt_stat_shuimian_table_xuecao_yehan_30
								.setLayoutParams(params_yehan);
						tv_stat_shuimian_table_xuecao_yehan_30.setText(yehan
								+ "次");
						int duomeng = data1.getInt("多梦");
						LinearLayout.LayoutParams params_duomeng = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_duomeng.weight = duomeng;
						bt_stat_shuimian_table_xuecao_duomeng_30
								.setLayoutParams(params_duomeng);
						tv_stat_shuimian_table_xuecao_duomeng_30
								.setText(duomeng + "次");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
