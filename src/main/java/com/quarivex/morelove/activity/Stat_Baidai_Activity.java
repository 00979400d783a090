/*
 * Shows two statistics views for one user's recorded vaginal-discharge symptoms, picked by two tab
 * buttons: per-symptom bar charts for the last 7 and 30 days, and a table of daily records. Each
 * view is filled by an HTTP GET that carries the user id in the path and the saved token in a
 * header. The JSON reply is written straight into views that findViewById caches as fields. The
 * activity also logs entry, exit and tab switches to a local database through DatabaseUtil1 and
 * then calls UploadUtil.postUpload. Two ObservableScrollViews forward their scroll events to this
 * class, which keeps the date column and the data grid in step.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stat_Baidai_Activity extends Activity implements
		Stat_Table_ScrollViewListener {
	private Context context;
	/**
	 * The date column and the data grid scroll separately; onScrollChanged copies each one's
	 * position to the other so table rows stay lined up with their dates.
	 */
	private Stat_Table_ObservableScrollView stat_scrollview_time = null;
	private Stat_Table_ObservableScrollView stat_scrollview_data = null;
	private ImageView iv_stat_baidai_back;
	/**
	 * Read once in onCreate and sent as the Authorization header on every request, so a token
	 * changed later in the app's lifetime is not seen until the activity is recreated.
	 */
	private String token = "";
	private SharedPreferenceManager manager;
	/**
	 * Each LoadingManager is bound to one region of the layout (rl_table and rl_data), so the
	 * loading indicator of the chart view and of the table view can be shown or hidden on its own.
	 */
	private LoadingManager loadingManager_table;
	private LoadingManager loadingManager_data;
	private TextView tv_stat_baidai_table;
	private TextView tv_stat_baidai_data;
	private Button bt_stat_baidai_table;
	private Button bt_stat_baidai_data;
	private TextView tv_stat_baidai_gotorecord, tv_zwsj, tv_nodata30,
			tv_nodata7;
	private LinearLayout ll_stat_data_parent, ll_stat_baidai_table,
			ll_stat_baidai_data, ll_havedata7, ll_havedata30;
	/**
	 * Latest count and symptom name from the recent7days and recent30days objects of the table
	 * reply; they keep their last value when a later reply leaves those objects out.
	 */
	private int max_7 = 0;
	private int max_30 = 0;
	private TextView tv_stat_baidai_max_7, tv_stat_baidai_max_30,
			tv_stat_baidai_type_7, tv_stat_baidai_type_30;
	private DatabaseUtil1 mDBUtil1;
	private DbUtils dbUtils;
	private String type7 = "";
	private String type30 = "";
	/**
	 * Order matters: in the daily table a label at index i fills child i + 1 of each row item,
	 * because child 0 holds the date, so this array must follow the column order of
	 * stat_baidai_table_item.
	 */
	private String[] srcData = { "量多", "血性白带", "白带酸味", "白带臭味", "白带鱼腥味",
			"无色透明或淡黄色粘液性白带", "米汤样白带", "泡沫性白带", "豆腐渣样白带", "水样白带", "黄/绿脓状" };
	/**
	 * Becomes true the first time the table tab is opened and is never reset, so onDestroy adds
	 * one extra exit event for each activity instance that showed the table.
	 */
	private Boolean isBiao = false;
	/**
	 * Built from srcData in onCreate so indexOf and contains can map a label from the server to
	 * its column; it must be filled before any table reply is parsed.
	 */
	private ArrayList<String> mList;
	/*
	 * 图相关
	 */
	private TextView tv_stat_baidai_chart_title;
	/**
	 * Chart header controls: the two buttons switch between the 7-day and 30-day scroll views and
	 * restyle themselves to mark the active range.
	 */
	private TextView tv_stat_baidai_chart_zhou;
	private Button bt_stat_baidai_chart_zhou;
	private TextView tv_stat_baidai_chart_yue;
	private Button bt_stat_baidai_chart_yue;
	private ScrollView sv_stat_baidai_chart_zhou;
	private ScrollView sv_stat_baidai_chart_yue;
	/*
	 * 最近7天白带的种类和次数
	 */
	private Button bt_stat_baidai_table_xuecao_liangduo_7;
	/**
	 * Each symptom has a bar whose layout weight is set to its count and a text view that shows
	 * the count followed by the unit; the _7 fields serve the 7-day chart.
	 */
	private TextView tv_stat_baidai_table_xuecao_liangduo_7;

	private Button bt_stat_baidai_table_xuecao_daixue_7;
	private TextView tv_stat_baidai_table_xuecao_daixue_7;

	private Button bt_stat_baidai_table_xuecao_suanwei_7;
	private TextView tv_stat_baidai_table_xuecao_suanwei_7;

	private Button bt_stat_baidai_table_xuecao_chouwei_7;
	private TextView tv_stat_baidai_table_xuecao_chouwei_7;

	private Button bt_stat_baidai_table_xuecao_xingwei_7;
	private TextView tv_stat_baidai_table_xuecao_xingwei_7;

	private Button bt_stat_baidai_table_xuecao_danqing_7;
	private TextView tv_stat_baidai_table_xuecao_danqing_7;

	private Button bt_stat_baidai_table_xuecao_mitang_7;
	private TextView tv_stat_baidai_table_xuecao_mitang_7;

	private Button bt_stat_baidai_table_xuecao_paomo_7;
	private TextView tv_stat_baidai_table_xuecao_paomo_7;

	private Button bt_stat_baidai_table_xuecao_douzha_7;
	private TextView tv_stat_baidai_table_xuecao_douzha_7;

	private Button bt_stat_baidai_table_xuecao_qingshui_7;
	private TextView tv_stat_baidai_table_xuecao_qingshui_7;

	private Button bt_stat_baidai_table_xuecao_huanglv_7;
	private TextView tv_stat_baidai_table_xuecao_huanglv_7;
	/*
	 * 最近30天白带的种类和次数
	 */
	private Button bt_stat_baidai_table_xuecao_liangduo_30;
	/**
	 * Same bar and count pairs as above, filled from the 30-day chart request.
	 */
	private TextView tv_stat_baidai_table_xuecao_liangduo_30;

	private Button bt_stat_baidai_table_xuecao_daixue_30;
	private TextView tv_stat_baidai_table_xuecao_daixue_30;

	private Button bt_stat_baidai_table_xuecao_suanwei_30;
	private TextView tv_stat_baidai_table_xuecao_suanwei_30;

	private Button bt_stat_baidai_table_xuecao_chouwei_30;
	private TextView tv_stat_baidai_table_xuecao_chouwei_30;

	private Button bt_stat_baidai_table_xuecao_xingwei_30;
	private TextView tv_stat_baidai_table_xuecao_xingwei_30;

	private Button bt_stat_baidai_table_xuecao_danqing_30;
	private TextView tv_stat_baidai_table_xuecao_danqing_30;

	private Button bt_stat_baidai_table_xuecao_mitang_30;
	private TextView tv_stat_baidai_table_xuecao_mitang_30;

	private Button bt_stat_baidai_table_xuecao_paomo_30;
	private TextView tv_stat_baidai_table_xuecao_paomo_30;

	private Button bt_stat_baidai_table_xuecao_douzha_30;
	private TextView tv_stat_baidai_table_xuecao_douzha_30;

	private Button bt_stat_baidai_table_xuecao_qingshui_30;
	private TextView tv_stat_baidai_table_xuecao_qingshui_30;

	private Button bt_stat_baidai_table_xuecao_huanglv_30;
	private TextView tv_stat_baidai_table_xuecao_huanglv_30;

	/**
	 * Sets up the screen and starts both chart requests so the default chart view has data.
	 * findViewById must run before setOnCliLis and ThreeTab, because both attach listeners to the
	 * fields it fills. The table request is only sent later, from the table tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stat_baidai);
		// The preference manager supplies both the token and the user id that every URL and log
		// record uses.
		manager = new SharedPreferenceManager(this);
		token = manager.Token();
		mDBUtil1 = new DatabaseUtil1(this);
		dbUtils = new DbUtils();
		loadingManager_table = new LoadingManager(this, R.id.rl_table);
		loadingManager_data = new LoadingManager(this, R.id.rl_data);
		context = this;
		// Also registers this activity as the scroll listener of both ObservableScrollViews.
		findViewById();
		setOnCliLis();
		ThreeTab();
		// Filled before onCreate returns; the only code that reads mList runs in a reply to a
		// request sent after a table-tab click, which comes later.
		mList = new ArrayList<String>();
		int lenthOfData = srcData.length;
		for (int i = 0; i < lenthOfData; i++) {
			mList.add(srcData[i]);
		}
		// Both chart methods declare JSONException, so the call has to sit in a try even though
		// parsing happens later in async callbacks.
		try {
			getStatBaidaiTable_7();
			getStatBaidaiTable_30();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records an entry event for the chart view each time the activity comes to the foreground,
	 * then starts an upload of the stored log records, before handing on to the framework.
	 */
	@Override
	protected void onResume() {
		// The record fields are the user id as a string, a fixed page path, the current time, the
		// lifecycle step, an empty value, the device id and an event tag.
		mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
				"android/tongji/baidai/Stat_Baidai_Activity",
				TimeUtils.getTime(), "onResume", "",
				DeviceUtil.getDeviceId(this), "in_stat_baidai_tu"));
		UploadUtil.postUpload(this, manager, mDBUtil1);
		super.onResume();
	}

	/**
	 * Logs the exit from the chart view and uploads it. If the table was ever opened, it also logs
	 * and uploads a second exit event for the table, so every insert is followed by its own upload
	 * call.
	 */
	@Override
	protected void onDestroy() {
		mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
				"android/tongji/baidai/Stat_Baidai_Activity",
				TimeUtils.getTime(), "onDestroy", "",
				DeviceUtil.getDeviceId(this), "out_stat_baidai_tu"));
		UploadUtil.postUpload(this, manager, mDBUtil1);
		if (isBiao) {
			mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
					"android/tongji/baidai/Stat_Baidai_Activity",
					TimeUtils.getTime(), "onDestroy", "",
					DeviceUtil.getDeviceId(this), "out_stat_baidai_biao"));
			UploadUtil.postUpload(this, manager, mDBUtil1);
		}
		super.onDestroy();
	}

	/**
	 * Caches every view used later as a field; the casts assume the layout's view types, so a type
	 * changed in activity_stat_baidai fails here with a ClassCastException.
	 */
	public void findViewById() {
		ll_stat_baidai_table = (LinearLayout) findViewById(R.id.ll_stat_baidai_table);
		ll_stat_baidai_data = (LinearLayout) findViewById(R.id.ll_stat_baidai_data);
		tv_stat_baidai_table = (TextView) findViewById(R.id.tv_stat_baidai_table);
		tv_stat_baidai_data = (TextView) findViewById(R.id.tv_stat_baidai_data);
		bt_stat_baidai_table = (Button) findViewById(R.id.bt_stat_baidai_table);
		bt_stat_baidai_data = (Button) findViewById(R.id.bt_stat_baidai_data);
		iv_stat_baidai_back = (ImageView) findViewById(R.id.iv_stat_baidai_back);
		tv_stat_baidai_gotorecord = (TextView) findViewById(R.id.tv_stat_baidai_gotorecord);
		stat_scrollview_time = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_time);
		// The same listener is set on both scroll views; onScrollChanged tells them apart by
		// reference.
		stat_scrollview_time.setScrollViewListener(this);
		stat_scrollview_data = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_data);
		stat_scrollview_data.setScrollViewListener(this);
		ll_stat_data_parent = (LinearLayout) findViewById(R.id.ll_stat_data_parent);
		tv_stat_baidai_max_7 = (TextView) findViewById(R.id.tv_stat_baidai_max_7);
		tv_stat_baidai_max_30 = (TextView) findViewById(R.id.tv_stat_baidai_max_30);
		tv_stat_baidai_type_7 = (TextView) findViewById(R.id.tv_stat_baidai_type_7);
		tv_stat_baidai_type_30 = (TextView) findViewById(R.id.tv_stat_baidai_type_30);
		tv_zwsj = (TextView) findViewById(R.id.tv_zwsj);
		ll_havedata7 = (LinearLayout) findViewById(R.id.ll_havedata7);
		ll_havedata30 = (LinearLayout) findViewById(R.id.ll_havedata30);
		tv_nodata7 = (TextView) findViewById(R.id.tv_nodata7);
		tv_nodata30 = (TextView) findViewById(R.id.tv_nodata30);
		/*
		 * 图相关
		 */
		tv_stat_baidai_chart_title = (TextView) findViewById(R.id.tv_stat_baidai_chart_title);
		bt_stat_baidai_chart_zhou = (Button) findViewById(R.id.bt_stat_baidai_chart_zhou);
		tv_stat_baidai_chart_zhou = (TextView) findViewById(R.id.tv_stat_baidai_chart_zhou);
		bt_stat_baidai_chart_yue = (Button) findViewById(R.id.bt_stat_baidai_chart_yue);
		tv_stat_baidai_chart_yue = (TextView) findViewById(R.id.tv_stat_baidai_chart_yue);
		sv_stat_baidai_chart_zhou = (ScrollView) findViewById(R.id.sv_stat_baidai_chart_zhou);
		sv_stat_baidai_chart_yue = (ScrollView) findViewById(R.id.sv_stat_baidai_chart_yue);
		/*
		 * 最近7天白带的种类和次数
		 */

		bt_stat_baidai_table_xuecao_liangduo_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_liangduo_7);
		tv_stat_baidai_table_xuecao_liangduo_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_liangduo_7);

		bt_stat_baidai_table_xuecao_daixue_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_daixue_7);
		tv_stat_baidai_table_xuecao_daixue_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_daixue_7);

		bt_stat_baidai_table_xuecao_suanwei_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_suanwei_7);
		tv_stat_baidai_table_xuecao_suanwei_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_suanwei_7);

		bt_stat_baidai_table_xuecao_chouwei_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_chouwei_7);
		tv_stat_baidai_table_xuecao_chouwei_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_chouwei_7);

		bt_stat_baidai_table_xuecao_xingwei_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_xingwei_7);
		tv_stat_baidai_table_xuecao_xingwei_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_xingwei_7);

		bt_stat_baidai_table_xuecao_danqing_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_danqing_7);
		tv_stat_baidai_table_xuecao_danqing_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_danqing_7);

		bt_stat_baidai_table_xuecao_mitang_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_mitang_7);
		tv_stat_baidai_table_xuecao_mitang_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_mitang_7);

		bt_stat_baidai_table_xuecao_paomo_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_paomo_7);
		tv_stat_baidai_table_xuecao_paomo_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_paomo_7);

		bt_stat_baidai_table_xuecao_douzha_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_douzha_7);
		tv_stat_baidai_table_xuecao_douzha_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_douzha_7);

		bt_stat_baidai_table_xuecao_qingshui_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_qingshui_7);
		tv_stat_baidai_table_xuecao_qingshui_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_qingshui_7);

		bt_stat_baidai_table_xuecao_huanglv_7 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_huanglv_7);
		tv_stat_baidai_table_xuecao_huanglv_7 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_huanglv_7);
		/*
		 * 最近30天白带的种类和次数
		 */
		bt_stat_baidai_table_xuecao_liangduo_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_liangduo_30);
		tv_stat_baidai_table_xuecao_liangduo_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_liangduo_30);

		bt_stat_baidai_table_xuecao_daixue_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_daixue_30);
		tv_stat_baidai_table_xuecao_daixue_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_daixue_30);

		bt_stat_baidai_table_xuecao_suanwei_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_suanwei_30);
		tv_stat_baidai_table_xuecao_suanwei_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_suanwei_30);

		bt_stat_baidai_table_xuecao_chouwei_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_chouwei_30);
		tv_stat_baidai_table_xuecao_chouwei_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_chouwei_30);

		bt_stat_baidai_table_xuecao_xingwei_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_xingwei_30);
		tv_stat_baidai_table_xuecao_xingwei_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_xingwei_30);

		bt_stat_baidai_table_xuecao_danqing_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_danqing_30);
		tv_stat_baidai_table_xuecao_danqing_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_danqing_30);

		bt_stat_baidai_table_xuecao_mitang_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_mitang_30);
		tv_stat_baidai_table_xuecao_mitang_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_mitang_30);

		bt_stat_baidai_table_xuecao_paomo_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_paomo_30);
		tv_stat_baidai_table_xuecao_paomo_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_paomo_30);

		bt_stat_baidai_table_xuecao_douzha_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_douzha_30);
		tv_stat_baidai_table_xuecao_douzha_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_douzha_30);

		bt_stat_baidai_table_xuecao_qingshui_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_qingshui_30);
		tv_stat_baidai_table_xuecao_qingshui_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_qingshui_30);

		bt_stat_baidai_table_xuecao_huanglv_30 = (Button) findViewById(R.id.bt_stat_baidai_table_xuecao_huanglv_30);
		tv_stat_baidai_table_xuecao_huanglv_30 = (TextView) findViewById(R.id.tv_stat_baidai_table_xuecao_huanglv_30);

	}

	/**
	 * Attaches the back, go-to-record and 7-day/30-day chart switch listeners; each chart switch
	 * refetches only the range it shows.
	 */
	public void setOnCliLis() {
		/*
		 * back
		 */
		iv_stat_baidai_back.setOnClickListener(new View.OnClickListener() {

			// Back closes this screen only; no state is saved.
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/*
		 * goto 记录
		 */
		tv_stat_baidai_gotorecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens MainActivity with the extras test = 2 and which = 2 and closes this
				// screen, so going back from there does not return here.
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 2);
				startActivity(intent);
				finish();
			}
		});
		/*
		 * 切换到最近7天
		 */
		bt_stat_baidai_chart_zhou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only one of the two chart scroll views is visible at a time; the clicked range
				// button and its label take the active colour and the other pair takes the
				// inactive one.
				sv_stat_baidai_chart_zhou.setVisibility(View.VISIBLE);
				sv_stat_baidai_chart_yue.setVisibility(View.GONE);
				tv_stat_baidai_chart_title.setText("最近7天");
				bt_stat_baidai_chart_zhou
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
				bt_stat_baidai_chart_yue
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
				bt_stat_baidai_chart_zhou.setTextColor(getResources().getColor(
						R.color.fense));
				bt_stat_baidai_chart_yue.setTextColor(getResources().getColor(
						R.color.huise));
				tv_stat_baidai_chart_zhou.setTextColor(getResources().getColor(
						R.color.fense));
				tv_stat_baidai_chart_yue.setTextColor(getResources().getColor(
						R.color.huise));
				// Refetching on each switch means the bars show the latest server counts rather
				// than the values loaded in onCreate.
				try {
					getStatBaidaiTable_7();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		/*
		 * 切换到最近30天
		 */
		bt_stat_baidai_chart_yue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Mirror of the 7-day handler with the roles of the two scroll views, buttons and
				// labels swapped.
				sv_stat_baidai_chart_yue.setVisibility(View.VISIBLE);
				sv_stat_baidai_chart_zhou.setVisibility(View.GONE);
				tv_stat_baidai_chart_title.setText("最近30天");
				bt_stat_baidai_chart_yue
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
				bt_stat_baidai_chart_zhou
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
				bt_stat_baidai_chart_yue.setTextColor(getResources().getColor(
						R.color.fense));
				bt_stat_baidai_chart_zhou.setTextColor(getResources().getColor(
						R.color.huise));
				tv_stat_baidai_chart_yue.setTextColor(getResources().getColor(
						R.color.fense));
				tv_stat_baidai_chart_zhou.setTextColor(getResources().getColor(
						R.color.huise));
				// Unlike getStatBaidaiTable_7, this request does not show a loading indicator
				// first, though its failure handler still hides the table indicator.
				try {
					getStatBaidaiTable_30();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Wires the two main tabs, the chart view and the daily table view. Each click logs an event
	 * and uploads it, clears state left over from the other tab and starts the requests for its
	 * own view, then swaps the panel visibility and the tab highlight.
	 */
	public void ThreeTab() {
		bt_stat_baidai_table.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicking the chart tab logs the same in_stat_baidai_tu tag that onResume uses.
				mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
						"android/tongji/baidai/Stat_Baidai_Activity",
						TimeUtils.getTime(), "ThreeTab", "",
						DeviceUtil.getDeviceId(Stat_Baidai_Activity.this),
						"in_stat_baidai_tu"));
				UploadUtil.postUpload(Stat_Baidai_Activity.this, manager,
						mDBUtil1);
				// Hides the "no data" messages left by an earlier reply; the replies to the
				// requests below show them again if needed.
				tv_zwsj.setVisibility(View.GONE);
				tv_nodata7.setVisibility(View.GONE);
				tv_nodata30.setVisibility(View.GONE);
				// Drops the daily rows added by getStatBaidaiData, so returning to the table tab
				// rebuilds them instead of adding duplicates.
				ll_stat_data_parent.removeAllViews();
				// Both indicators are hidden first; getStatBaidaiTable_7 then turns the table one
				// back on until its reply arrives.
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				// The requests are asynchronous, so the panel switch below runs before either
				// reply; the replies fill the already visible panel.
				try {
					getStatBaidaiTable_30();
					getStatBaidaiTable_7();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Panel visibility is set after the requests are sent, but a 500 or other failure
				// reply to the 30-day request hides ll_stat_baidai_table again.
				ll_stat_baidai_table.setVisibility(View.VISIBLE);
				ll_stat_baidai_data.setVisibility(View.GONE);
				tv_stat_baidai_table.setBackgroundColor(getResources().getColor(
						R.color.period));
				tv_stat_baidai_data.setBackgroundColor(getResources().getColor(
						R.color.mywhite));
			}
		});
		// Table tab: same clearing steps as the chart tab, then one request for the daily table.
		bt_stat_baidai_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(),
						"android/tongji/baidai/Stat_Baidai_Activity",
						TimeUtils.getTime(), "ThreeTab", "",
						DeviceUtil.getDeviceId(Stat_Baidai_Activity.this),
						"in_stat_baidai_biao"));
				UploadUtil.postUpload(Stat_Baidai_Activity.this, manager,
						mDBUtil1);
				// Remembered for onDestroy's extra exit event.
				isBiao = true;
				tv_zwsj.setVisibility(View.GONE);
				tv_nodata7.setVisibility(View.GONE);
				tv_nodata30.setVisibility(View.GONE);
				// Removes old rows before the new reply appends fresh ones, since the success
				// handler only adds and never clears.
				ll_stat_data_parent.removeAllViews();
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				// The data panel is made visible right after this call, but the reply may hide it
				// again when there are no daily records.
				try {
					getStatBaidaiData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_stat_baidai_data.setVisibility(View.VISIBLE);
				ll_stat_baidai_table.setVisibility(View.GONE);
				tv_stat_baidai_data.setBackgroundColor(getResources().getColor(
						R.color.period));
				tv_stat_baidai_table.setBackgroundColor(getResources().getColor(
						R.color.mywhite));

			}
		});
	}

	/**
	 * Loads the daily table: recent7days and recent30days fill the two summary boxes, and details
	 * builds one row per entry in ll_stat_data_parent. Failures are told apart by status code, and
	 * a 403 sends the user back to login.
	 */
	public void getStatBaidaiData() throws JSONException {
		// Hidden again in both callbacks, so every completed request removes the indicator.
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		new RequestParams();
		String url = "https://api.health-stats.example/v1.2/stats/baidai/table/";
		// The user id is added as a path segment with a trailing slash.
		url = url + manager.Id() + "/";
		// The header value starts with a space before the word Token; the server receives it
		// exactly as written.
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		// The callbacks run asynchronously after this method returns, so the caller's visibility
		// changes take effect before any reply is handled.
		client.get(url, new AsyncHttpResponseHandler() {

			// A status code of 0 means no HTTP response came back, which the code reports as a
			// network error. A 403 sends the user to LoginActivity and closes this screen. A 500
			// and every other code hide the data panel and show the no-data message with a
			// different toast.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				if (statusCode == 0) {
					Toast.makeText(Stat_Baidai_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(Stat_Baidai_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					// finish is called after startActivity so the login screen replaces this one
					// rather than stacking on top of it.
					Intent intent = new Intent(Stat_Baidai_Activity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (statusCode == 500) {
					// A 500 is treated as "nothing recorded yet", not as a server fault, so the
					// user sees the empty-state text.
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_baidai_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Baidai_Activity.this,
							"当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
				} else {
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_baidai_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Baidai_Activity.this, "获取数据异常，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}

			}

			// Parses the reply in three independent parts. A missing summary object only affects
			// its own box, and an empty or missing details array hides the whole data panel.
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decodes with the platform default charset, UTF-8 on Android, which the Chinese
				// labels in the reply need.
				String json_string = new String(responseBody);
				try {
					loadingManager_data.hideAll();
					JSONObject obj = new JSONObject(json_string);
					// optJSONObject returns null when the key is absent or not an object, which
					// picks the no-data branch below instead of throwing.
					JSONObject obj7 = obj.optJSONObject("recent7days");
					// optInt gives 0 and optString gives an empty string for missing fields, so a
					// present but incomplete object still shows 0 and a blank type.
					if (obj7 != null) {
						max_7 = obj7.optInt("times");
						type7 = obj7.optString("symptom");
						tv_stat_baidai_max_7.setText(max_7 + "");
						tv_stat_baidai_type_7.setText(type7);
						ll_havedata7.setVisibility(View.VISIBLE);
					} else {
						// The no-data label and the data box are toggled as a pair so only one of
						// them shows.
						tv_nodata7.setVisibility(View.VISIBLE);
						ll_havedata7.setVisibility(View.GONE);
					}
					JSONObject obj30 = obj.optJSONObject("recent30days");
					if (obj30 != null) {
						max_30 = obj30.optInt("times");
						type30 = obj30.optString("symptom");
						tv_stat_baidai_max_30.setText(max_30 + "");
						tv_stat_baidai_type_30.setText(type30);
						ll_havedata30.setVisibility(View.VISIBLE);
					} else {
						tv_nodata30.setVisibility(View.VISIBLE);
						ll_havedata30.setVisibility(View.GONE);
					}
					// Both null and a zero-length array count as no records; either one hides the
					// data panel and shows tv_zwsj.
					JSONArray details = obj.optJSONArray("details");
					if (details == null || details.length() == 0) {
						tv_zwsj.setVisibility(View.VISIBLE);
						ll_stat_baidai_data.setVisibility(View.GONE);
						Toast.makeText(Stat_Baidai_Activity.this, "当前用户尚未记录任何数据！",
								Toast.LENGTH_SHORT).show();
					} else {
						// Reset explicitly, because an earlier empty reply may have left the
						// no-data view showing.
						tv_zwsj.setVisibility(View.GONE);
						ll_stat_baidai_data.setVisibility(View.VISIBLE);
						// 倒序添加每天的记录行
						for (int i = details.length() - 1; i > -1; i--) {
							// Rows are added from the last details entry down to the first, so the
							// array's final entry ends up on top. Each entry is a two-element
							// array: a date string, then an array of symptom labels.
							JSONArray child = details.getJSONArray(i);
							// A fresh row is inflated for every entry; with a null parent the
							// inflated root keeps no layout params until addView gives it default
							// ones.
							LinearLayout stat_data_item = (LinearLayout) LayoutInflater
									.from(context).inflate(
											R.layout.stat_baidai_table_item,
											null);
							TextView tv_stat_baidai_date = (TextView) stat_data_item
									.getChildAt(0);
							// Child 0 of the row is the date cell; optString returns an empty
							// string if the entry has no first element.
							String data = child.optString(0);
							// All hyphens are removed, so a value such as 1-2-3 is shown as 123.
							data = data.replaceAll("-", "");
							tv_stat_baidai_date.setTextColor(getResources()
									.getColor(R.color.textcolor));
							tv_stat_baidai_date.setText(data);
							// getJSONArray throws if the second element is missing or not an
							// array; the catch below then stops the loop and keeps the rows
							// already added.
							JSONArray childArray = child.getJSONArray(1);
							for (int j = 0; j < childArray.length(); j++) {
								String title = childArray.getString(j);
								// Labels not in srcData are skipped, and a label listed twice just
								// writes the same cell again.
								if (mList.contains(title)) {
									int position = mList.indexOf(title);
									// The +1 skips the date cell: the label at index 2 of srcData
									// fills child 3. Cells with no matching label keep the
									// inflated layout's text.
									TextView content = (TextView) stat_data_item
											.getChildAt(position + 1);
									content.setText("有");
								}
							}
							// Appended in loop order, which is newest-first when details is sorted
							// oldest-first.
							ll_stat_data_parent.addView(stat_data_item);
						}
					}
				} catch (JSONException e) {
					// A parse error leaves the loading indicator hidden and any rows already added
					// in place.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the 7-day bar chart. Each symptom's count becomes the layout weight of its bar and the
	 * text of its label. Failures only hide the indicator, with no message or login redirect.
	 */
	public void getStatBaidaiTable_7() throws JSONException {
		// Turned off in both callbacks.
		loadingManager_table.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		new RequestParams();
		String url = "https://api.health-stats.example/v1.2/stats/baidai/chart7/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		// The onCreate, chart-tab and 7-day-button clicks can each start this request; replies
		// write the same views, so the last reply to arrive wins.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Unlike the 30-day request, a failure here shows nothing and leaves the chart
				// panel as it was.
				loadingManager_table.hideAll();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The indicator is hidden inside the try before parsing, so it goes away even when
				// the body is not valid JSON.
				String json_string = new String(responseBody);
				try {
					loadingManager_table.hideAll();
					JSONObject obj = new JSONObject(json_string);
					// A missing or empty data object skips every update, so the bars keep whatever
					// values they showed before.
					JSONObject data = obj.optJSONObject("data");
					if (data != null && data.length() != 0) {
						// optInt returns 0 for a missing label, so the server may leave out
						// symptoms it never saw without causing an error.
						int huanglv = data.optInt("黄/绿脓状");
						// Width is 0 and the real size comes from the weight; a count of 5 gives
						// weight 5, and a count of 0 gives no extra width beyond the zero base.
						LinearLayout.LayoutParams params_huanglv = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_huanglv.weight = huanglv;
						bt_stat_baidai_table_xuecao_huanglv_7
								.setLayoutParams(params_huanglv);
						// The count is shown with the unit appended, for example 3 becomes 3次.
						tv_stat_baidai_table_xuecao_huanglv_7.setText(huanglv
								+ "次");

						int mitang = data.optInt("米汤样白带");
						LinearLayout.LayoutParams params_mitang = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_mitang.weight = mitang;
						bt_stat_baidai_table_xuecao_mitang_7
								.setLayoutParams(params_mitang);
						tv_stat_baidai_table_xuecao_mitang_7.setText(mitang
								+ "次");

						int qingshui = data.optInt("水样白带");
						LinearLayout.LayoutParams params_qingshui = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_qingshui.weight = qingshui;
						bt_stat_baidai_table_xuecao_qingshui_7
								.setLayoutParams(params_qingshui);
						tv_stat_baidai_table_xuecao_qingshui_7.setText(qingshui
								+ "次");

						int suanwei = data.optInt("白带酸味");
						LinearLayout.LayoutParams params_suanwei = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_suanwei.weight = suanwei;
						bt_stat_baidai_table_xuecao_suanwei_7
								.setLayoutParams(params_suanwei);
						tv_stat_baidai_table_xuecao_suanwei_7.setText(suanwei
								+ "次");

						int danqing = data.optInt("无色透明或淡黄色粘液性白带");
						LinearLayout.LayoutParams params_danqing = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_danqing.weight = danqing;
						bt_stat_baidai_table_xuecao_danqing_7
								.setLayoutParams(params_danqing);
						tv_stat_baidai_table_xuecao_danqing_7.setText(danqing
								+ "次");

						int xingwei = data.optInt("白带鱼腥味");
						LinearLayout.LayoutParams params_xingwei = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_xingwei.weight = xingwei;
						bt_stat_baidai_table_xuecao_xingwei_7
								.setLayoutParams(params_xingwei);
						tv_stat_baidai_table_xuecao_xingwei_7.setText(xingwei
								+ "次");

						int douzha = data.optInt("豆腐渣样白带");
						LinearLayout.LayoutParams params_douzha = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_douzha.weight = douzha;
						bt_stat_baidai_table_xuecao_douzha_7
								.setLayoutParams(params_douzha);
						tv_stat_baidai_table_xuecao_douzha_7.setText(douzha
								+ "次");

						int paomo = data.optInt("泡沫性白带");
						LinearLayout.LayoutParams params_paomo = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_paomo.weight = paomo;
						bt_stat_baidai_table_xuecao_paomo_7
								.setLayoutParams(params_paomo);
						tv_stat_baidai_table_xuecao_paomo_7.setText(paomo
								+ "次");

						int daixue = data.optInt("血性白带");
						LinearLayout.LayoutParams params_daixue = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_daixue.weight = daixue;
						bt_stat_baidai_table_xuecao_daixue_7
								.setLayoutParams(params_daixue);
						tv_stat_baidai_table_xuecao_daixue_7.setText(daixue
								+ "次");

						int liangduo = data.optInt("量多");
						LinearLayout.LayoutParams params_liangduo = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_liangduo.weight = liangduo;
						bt_stat_baidai_table_xuecao_liangduo_7
								.setLayoutParams(params_liangduo);
						tv_stat_baidai_table_xuecao_liangduo_7.setText(liangduo
								+ "次");

						int chouwei = data.optInt("白带臭味");
						LinearLayout.LayoutParams params_chouwei = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_chouwei.weight = chouwei;
						bt_stat_baidai_table_xuecao_chouwei_7
								.setLayoutParams(params_chouwei);
						tv_stat_baidai_table_xuecao_chouwei_7.setText(chouwei
								+ "次");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the 30-day bar chart with the same count-to-weight mapping as the 7-day version.
	 * Parsing here is strict: a missing data object or label throws, and the catch stops further
	 * updates. Failures follow the same status-code handling as getStatBaidaiData, except that
	 * they hide the chart panel.
	 */
	public void getStatBaidaiTable_30() throws JSONException {
		// No loading indicator is shown first; onCreate and the chart tab send this request next
		// to getStatBaidaiTable_7, which shows the shared table indicator.
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		new RequestParams();
		String url = "https://api.health-stats.example/v1.2/stats/baidai/chart30/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		// Started by onCreate, by the chart tab and by the 30-day button.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Hides the indicator that the 7-day request may have turned on, since both use
				// loadingManager_table.
				loadingManager_table.hideAll();
				if (statusCode == 0) {
					Toast.makeText(Stat_Baidai_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					Toast.makeText(Stat_Baidai_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Stat_Baidai_Activity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (statusCode == 500) {
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_baidai_table.setVisibility(View.GONE);
					Toast.makeText(Stat_Baidai_Activity.this,
							"当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
				} else {
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_baidai_table.setVisibility(View.GONE);
					Toast.makeText(Stat_Baidai_Activity.this, "获取数据异常，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				// Unlike the 7-day handler, the indicator is hidden before the try, which has the
				// same effect on a parse error.
				loadingManager_table.hideAll();
				try {
					JSONObject obj = new JSONObject(json_string);
					// getJSONObject throws when data is absent, so the reply is dropped in the
					// catch without a message.
					JSONObject data = obj.getJSONObject("data");
					// An empty object only shows a toast and leaves the bars at their earlier
					// values.
					if (data.length() == 0) {
						Toast.makeText(Stat_Baidai_Activity.this, "当前用户尚未记录任何数据！",
								Toast.LENGTH_SHORT).show();
					} else {
						// getInt throws when a label is missing. Bars set before the failing label
						// keep their new values, and those after it keep their old ones.
						int huanglv = data.getInt("黄/绿脓状");
						LinearLayout.LayoutParams params_huanglv = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_huanglv.weight = huanglv;
						bt_stat_baidai_table_xuecao_huanglv_30
								.setLayoutParams(params_huanglv);
						tv_stat_baidai_table_xuecao_huanglv_30.setText(huanglv
								+ "次");

						int mitang = data.getInt("米汤样白带");
						LinearLayout.LayoutParams params_mitang = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_mitang.weight = mitang;
						bt_stat_baidai_table_xuecao_mitang_30
								.setLayoutParams(params_mitang);
						tv_stat_baidai_table_xuecao_mitang_30.setText(mitang
								+ "次");

						int qingshui = data.getInt("水样白带");
						LinearLayout.LayoutParams params_qingshui = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_qingshui.weight = qingshui;
						bt_stat_baidai_table_xuecao_qingshui_30
								.setLayoutParams(params_qingshui);
						tv_stat_baidai_table_xuecao_qingshui_30.setText(qingshui
								+ "次");

						int suanwei = data.getInt("白带酸味");
						LinearLayout.LayoutParams params_suanwei = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_suanwei.weight = suanwei;
						bt_stat_baidai_table_xuecao_suanwei_30
								.setLayoutParams(params_suanwei);
						tv_stat_baidai_table_xuecao_suanwei_30.setText(suanwei
								+ "次");

						int danqing = data.getInt("无色透明或淡黄色粘液性白带");
						LinearLayout.LayoutParams params_danqing = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_danqing.weight = danqing;
						bt_stat_baidai_table_xuecao_danqing_30
								.setLayoutParams(params_danqing);
						tv_stat_baidai_table_xuecao_danqing_30.setText(danqing
								+ "次");

						int xingwei = data.getInt("白带鱼腥味");
						LinearLayout.LayoutParams params_xingwei = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_xingwei.weight = xingwei;
						bt_stat_baidai_table_xuecao_xingwei_30
								.setLayoutParams(params_xingwei);
						tv_stat_baidai_table_xuecao_xingwei_30.setText(xingwei
								+ "次");

						int douzha = data.getInt("豆腐渣样白带");
						LinearLayout.LayoutParams params_douzha = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_douzha.weight = douzha;
						bt_stat_baidai_table_xuecao_douzha_30
								.setLayoutParams(params_douzha);
						tv_stat_baidai_table_xuecao_douzha_30.setText(douzha
								+ "次");

						int paomo = data.getInt("泡沫性白带");
						LinearLayout.LayoutParams params_paomo = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_paomo.weight = paomo;
						bt_stat_baidai_table_xuecao_paomo_30
								.setLayoutParams(params_paomo);
						tv_stat_baidai_table_xuecao_paomo_30.setText(paomo
								+ "次");

						int daixue = data.getInt("血性白带");
						LinearLayout.LayoutParams params_daixue = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_daixue.weight = daixue;
						bt_stat_baidai_table_xuecao_daixue_30
								.setLayoutParams(params_daixue);
						tv_stat_baidai_table_xuecao_daixue_30.setText(daixue
								+ "次");

						int liangduo = data.getInt("量多");
						LinearLayout.LayoutParams params_liangduo = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_liangduo.weight = liangduo;
						bt_stat_baidai_table_xuecao_liangduo_30
								.setLayoutParams(params_liangduo);
						tv_stat_baidai_table_xuecao_liangduo_30
								.setText(liangduo + "次");

						int chouwei = data.getInt("白带臭味");
						LinearLayout.LayoutParams params_chouwei = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params_chouwei.weight = chouwei;
						bt_stat_baidai_table_xuecao_chouwei_30
								.setLayoutParams(params_chouwei);
						tv_stat_baidai_table_xuecao_chouwei_30.setText(chouwei
								+ "次");
					}
				} catch (JSONException e) {
					// A JSON error only prints the stack trace; the panel and tv_zwsj keep their
					// earlier visibility.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Keeps the two scroll views in step by copying the scroll position of the one that moved to
	 * the other. The other view then reports its own change, which copies the same position back,
	 * so the echo settles once both already hold that position.
	 */
	@Override
	public void onScrollChanged(Stat_Table_ObservableScrollView scrollView,
			int x, int y, int oldx, int oldy) {
		// 两个滚动视图同步滚动
		if (scrollView == stat_scrollview_time) {
			// The full x and y pair is copied, so the two views must share scroll directions and
			// content height for the rows and dates to stay lined up.
			stat_scrollview_data.scrollTo(x, y);
		} else if (scrollView == stat_scrollview_data) {
			// Reverse direction of the same mirror; events from any other scroll view are ignored.
			stat_scrollview_time.scrollTo(x, y);
		}

	}

}
