/*
 * Fetches one user's counts for the eighteen labels in srcData from a web service and shows them
 * two ways: as bars for the last 7 and last 30 days, and as a history table with one row per day.
 * onCreate binds the views, wires the listeners and starts both chart requests. The two top tabs
 * switch between the bar panel and the table panel, and each tab fetches its data again; the week
 * and month buttons inside the bar panel swap which bar set is visible. Each response arrives in a
 * loopj handler that writes straight into the bound view fields. Lifecycle events and tab taps
 * also pass tagged entries to mDBUtil1.Insert, each followed by UploadUtil.postUpload.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

/**
 * Registers itself with both observable scroll views in findViewById, so their scroll events reach
 * onScrollChanged and keep the two views in step.
 */
public class Stat_Miniao_Activity extends Activity implements
		Stat_Table_ScrollViewListener {

	/**
	 * Bar views, one per srcData label in each period (suffix _7 or _30), plus the week, month and
	 * tab buttons; a bar's width comes only from the layout weight set in the chart handlers.
	 */
	private Button bt_stat_miniao_table_xuecao_niaopin_7, bt_stat_miniao_table_xuecao_niaoji_7,
			bt_stat_miniao_table_xuecao_niaotong_7, bt_stat_miniao_table_xuecao_niaoshijin_7,
			bt_stat_miniao_table_xuecao_xiaobianzhuore_7, bt_stat_miniao_table_xuecao_yapo_7,
			bt_stat_miniao_table_xuecao_xueniao_7, bt_stat_miniao_table_xuecao_liangshao_7,
			bt_stat_miniao_table_xuecao_saoyang_7, bt_stat_miniao_table_xuecao_waiyinzhuore_7,
			bt_stat_miniao_table_xuecao_shuizhong_7, bt_stat_miniao_table_xuecao_jiaohua_7,
			bt_stat_miniao_table_xuecao_kuiyang_7, bt_stat_miniao_table_xuecao_zhangtong_7,
			bt_stat_miniao_table_xuecao_citeng_7, bt_stat_miniao_table_xuecao_ganse_7,
			bt_stat_miniao_table_xuecao_xingjiaotong_7,bt_stat_miniao_table_xuecao_xingjiaochuxue_7,
			bt_stat_miniao_table_xuecao_niaopin_30, bt_stat_miniao_table_xuecao_niaoji_30,
			bt_stat_miniao_table_xuecao_niaotong_30, bt_stat_miniao_table_xuecao_niaoshijin_30,
			bt_stat_miniao_table_xuecao_xiaobianzhuore_30, bt_stat_miniao_table_xuecao_yapo_30,
			bt_stat_miniao_table_xuecao_xueniao_30, bt_stat_miniao_table_xuecao_liangshao_30,
			bt_stat_miniao_table_xuecao_saoyang_30, bt_stat_miniao_table_xuecao_waiyinzhuore_30,
			bt_stat_miniao_table_xuecao_shuizhong_30, bt_stat_miniao_table_xuecao_jiaohua_30,
			bt_stat_miniao_table_xuecao_kuiyang_30, bt_stat_miniao_table_xuecao_zhangtong_30,
			bt_stat_miniao_table_xuecao_citeng_30, bt_stat_miniao_table_xuecao_ganse_30,
			bt_stat_miniao_table_xuecao_xingjiaotong_30, bt_stat_miniao_table_xuecao_xingjiaochuxue_30,
		bt_stat_miniao_chart_zhou, bt_stat_miniao_chart_yue, bt_stat_miniao_table, bt_stat_miniao_data;
	/**
	 * Count captions beside each bar, filled with the count followed by 次, plus the chart title
	 * and the tab labels whose colours mark the active choice.
	 */
	private TextView tv_stat_miniao_table_xuecao_niaopin_7, tv_stat_miniao_table_xuecao_niaoji_7,
			tv_stat_miniao_table_xuecao_niaotong_7, tv_stat_miniao_table_xuecao_niaoshijin_7,
			tv_stat_miniao_table_xuecao_xiaobianzhuore_7, tv_stat_miniao_table_xuecao_yapo_7,
			tv_stat_miniao_table_xuecao_xueniao_7, tv_stat_miniao_table_xuecao_liangshao_7,
			tv_stat_miniao_table_xuecao_saoyang_7, tv_stat_miniao_table_xuecao_waiyinzhuore_7,
			tv_stat_miniao_table_xuecao_shuizhong_7, tv_stat_miniao_table_xuecao_jiaohua_7,
			tv_stat_miniao_table_xuecao_kuiyang_7, tv_stat_miniao_table_xuecao_zhangtong_7,
			tv_stat_miniao_table_xuecao_citeng_7, tv_stat_miniao_table_xuecao_ganse_7,
			tv_stat_miniao_table_xuecao_xingjiaotong_7, tv_stat_miniao_table_xuecao_xingjiaochuxue_7,
			tv_stat_miniao_table_xuecao_niaopin_30, tv_stat_miniao_table_xuecao_niaoji_30,
			tv_stat_miniao_table_xuecao_niaotong_30, tv_stat_miniao_table_xuecao_niaoshijin_30,
			tv_stat_miniao_table_xuecao_xiaobianzhuore_30, tv_stat_miniao_table_xuecao_yapo_30,
			tv_stat_miniao_table_xuecao_xueniao_30, tv_stat_miniao_table_xuecao_liangshao_30,
			tv_stat_miniao_table_xuecao_saoyang_30, tv_stat_miniao_table_xuecao_waiyinzhuore_30,
			tv_stat_miniao_table_xuecao_shuizhong_30, tv_stat_miniao_table_xuecao_jiaohua_30,
			tv_stat_miniao_table_xuecao_kuiyang_30, tv_stat_miniao_table_xuecao_zhangtong_30,
			tv_stat_miniao_table_xuecao_citeng_30, tv_stat_miniao_table_xuecao_ganse_30,
			tv_stat_miniao_table_xuecao_xingjiaotong_30, tv_stat_miniao_table_xuecao_xingjiaochuxue_30,
		tv_stat_miniao_chart_title, tv_stat_miniao_chart_zhou, tv_stat_miniao_chart_yue, tv_stat_miniao_table, tv_stat_miniao_data;
	/**
	 * Only one of these two is visible at a time; the week and month click handlers flip them.
	 */
	private ScrollView sv_stat_miniao_chart_zhou, sv_stat_miniao_chart_yue;

	private DatabaseUtil1 mDBUtil1;
	private DbUtils dbUtils;
	private Context context;
	private SharedPreferenceManager manager;
	/**
	 * Read once in onCreate, so every request this instance sends carries that value even if the
	 * stored token changes later.
	 */
	private String token = "";

	/**
	 * Two scroll views whose positions onScrollChanged keeps matched, so the time column and the
	 * data grid of the history table scroll together.
	 */
	private Stat_Table_ObservableScrollView stat_scrollview_time = null;
	private Stat_Table_ObservableScrollView stat_scrollview_data = null;
	private ImageView iv_stat_miniao_back;
	private TextView tv_stat_miniao_gotorecord;
	private LinearLayout ll_stat_miniao_table, ll_stat_miniao_data, ll_stat_data_parent, ll_havedata7, ll_havedata30;
	private TextView tv_stat_miniao_max_7, tv_stat_miniao_max_30, tv_stat_miniao_type_7, tv_stat_miniao_type_30,
			tv_zwsj, tv_nodata7, tv_nodata30;
	/**
	 * Hold the last times and symptom values parsed from recent7days and recent30days; they are
	 * kept only for display and are overwritten by each history response.
	 */
	private int max_7 = 0, max_30 = 0;
	private String type7 = "", type30 = "";
	private LoadingManager loadingManager_table, loadingManager_data;
	/**
	 * Column order for the history table: the index of a label here, plus one, is the child index
	 * of its cell in each inflated row.
	 */
	private String[] srcData = new String[] { "尿频", "尿急", "尿痛", "尿失禁",
			"小便烧灼感", "小便压迫感", "血尿", "尿量少",
			"外阴瘙痒", "外阴灼热感", "外阴水肿", "外阴皮肤角化/皮屑",
			"外阴小溃疡", "下腹坠胀",
			"下腹刺疼", "阴道干涩", "性交疼", "性交出血" };
	/**
	 * List copy of srcData, so getStatMiniaoData can use contains and indexOf to map a title to
	 * its column.
	 */
	private ArrayList<String> mList;
	/**
	 * Set to true only when the history tab is tapped and never set back, so onDestroy writes its
	 * extra biao entry once that tab has been opened at least once.
	 */
	private Boolean isBiao=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, and the LoadingManagers take
		// container ids from it.
		setContentView(R.layout.activity_stat_miniao);
		// The token and the user id used in every request URL both come from this preference
		// manager.
		manager = new SharedPreferenceManager(Stat_Miniao_Activity.this);
		token = manager.Token();
		mDBUtil1 = new DatabaseUtil1(this);
		dbUtils = new DbUtils();
		loadingManager_table = new LoadingManager(Stat_Miniao_Activity.this,
				R.id.rl_table);
		loadingManager_data = new LoadingManager(Stat_Miniao_Activity.this,
				R.id.rl_data);
		context = Stat_Miniao_Activity.this;
		// Must run before setOnCliLis and ThreeTab, which attach listeners to the fields bound
		// here; otherwise they would hit null views.
		findViewById();
		setOnCliLis();
		ThreeTab();
		// Filled before any history request can start, because getStatMiniaoData looks titles up
		// in this list.
		mList=new ArrayList<String>();
		for (int i=0;i<srcData.length;i++){
			mList.add(srcData[i]);
		}
		// Both bar sets are requested at start, so switching between week and month already has
		// data; the calls are asynchronous and return at once.
		try {
			getStatMiniaoTable_7();
			getStatMiniaoTable_30();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Writes an entry tagged in_stat_miniao_tu on every resume, including the first one after
		// onCreate, then asks UploadUtil to post what mDBUtil1 holds.
		mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "",
				"android/tongji/miniao/Stat_Miniao_Activity", TimeUtils.getTime(),
				"onResume", "", DeviceUtil.getDeviceId(Stat_Miniao_Activity.this),
				"in_stat_miniao_tu"));
		UploadUtil.postUpload(Stat_Miniao_Activity.this, manager, mDBUtil1);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Writes the exit entry for the bar view on each destroy, whichever tab is showing at that
		// moment.
		mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "",
				"android/tongji/miniao/Stat_Miniao_Activity", TimeUtils.getTime(),
				"onDestroy", "", DeviceUtil.getDeviceId(Stat_Miniao_Activity.this),
				"out_stat_miniao_tu"));
		UploadUtil.postUpload(Stat_Miniao_Activity.this, manager, mDBUtil1);
		// A second exit entry with the biao tag is added only if the history tab was opened during
		// this instance's life.
		if(isBiao){
			mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "",
					"android/tongji/miniao/Stat_Miniao_Activity", TimeUtils.getTime(),
					"onDestroy", "", DeviceUtil.getDeviceId(Stat_Miniao_Activity.this),
					"out_stat_miniao_biao"));
			UploadUtil.postUpload(Stat_Miniao_Activity.this, manager, mDBUtil1);
		}
		super.onDestroy();
	}

	/**
	 * A no-argument overload of findViewById; the calls inside it pass an id and so go to
	 * Activity.findViewById(int). Each cast fails with ClassCastException if the layout gives a
	 * different view type under that id.
	 */
	public void findViewById() {
		ll_stat_miniao_table = (LinearLayout) findViewById(R.id.ll_stat_miniao_table);
		ll_stat_miniao_data = (LinearLayout) findViewById(R.id.ll_stat_miniao_data);
		tv_stat_miniao_table = (TextView) findViewById(R.id.tv_stat_miniao_table);
		tv_stat_miniao_data = (TextView) findViewById(R.id.tv_stat_miniao_data);
		bt_stat_miniao_table = (Button) findViewById(R.id.bt_stat_miniao_table);
		bt_stat_miniao_data = (Button) findViewById(R.id.bt_stat_miniao_data);
		iv_stat_miniao_back = (ImageView) findViewById(R.id.iv_stat_miniao_back);
		tv_stat_miniao_gotorecord = (TextView) findViewById(R.id.tv_stat_miniao_gotorecord);
		stat_scrollview_time = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_time);
		// Registering this activity on both scroll views is what lets onScrollChanged mirror one
		// scroll view into the other.
		stat_scrollview_time.setScrollViewListener(this);
		stat_scrollview_data = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_data);
		stat_scrollview_data.setScrollViewListener(this);
		ll_stat_data_parent = (LinearLayout) findViewById(R.id.ll_stat_data_parent);
		tv_stat_miniao_max_7 = (TextView) findViewById(R.id.tv_stat_miniao_max_7);
		tv_stat_miniao_max_30 = (TextView) findViewById(R.id.tv_stat_miniao_max_30);
		tv_stat_miniao_type_7 = (TextView) findViewById(R.id.tv_stat_miniao_type_7);
		tv_stat_miniao_type_30 = (TextView) findViewById(R.id.tv_stat_miniao_type_30);
		tv_zwsj = (TextView) findViewById(R.id.tv_zwsj);
		ll_havedata7= (LinearLayout) findViewById(R.id.ll_havedata7);
		ll_havedata30= (LinearLayout) findViewById(R.id.ll_havedata30);
		tv_nodata7= (TextView) findViewById(R.id.tv_nodata7);
		tv_nodata30= (TextView) findViewById(R.id.tv_nodata30);
		tv_stat_miniao_chart_title = (TextView) findViewById(R.id.tv_stat_miniao_chart_title);
		bt_stat_miniao_chart_zhou = (Button) findViewById(R.id.bt_stat_miniao_chart_zhou);
		tv_stat_miniao_chart_zhou = (TextView) findViewById(R.id.tv_stat_miniao_chart_zhou);
		bt_stat_miniao_chart_yue = (Button) findViewById(R.id.bt_stat_miniao_chart_yue);
		tv_stat_miniao_chart_yue = (TextView) findViewById(R.id.tv_stat_miniao_chart_yue);
		sv_stat_miniao_chart_zhou = (ScrollView) findViewById(R.id.sv_stat_miniao_chart_zhou);
		sv_stat_miniao_chart_yue = (ScrollView) findViewById(R.id.sv_stat_miniao_chart_yue);

		// Binds the 7-day bar and caption pairs in srcData order; the chart handlers then size
		// these bars by weight and caption them.
		bt_stat_miniao_table_xuecao_niaopin_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_niaopin_7);
		tv_stat_miniao_table_xuecao_niaopin_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_niaopin_7);
		bt_stat_miniao_table_xuecao_niaoji_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_niaoji_7);
		tv_stat_miniao_table_xuecao_niaoji_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_niaoji_7);
		bt_stat_miniao_table_xuecao_niaotong_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_niaotong_7);
		tv_stat_miniao_table_xuecao_niaotong_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_niaotong_7);
		bt_stat_miniao_table_xuecao_niaoshijin_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_niaoshijin_7);
		tv_stat_miniao_table_xuecao_niaoshijin_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_niaoshijin_7);
		bt_stat_miniao_table_xuecao_xiaobianzhuore_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_xiaobianzhuore_7);
		tv_stat_miniao_table_xuecao_xiaobianzhuore_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_xiaobianzhuore_7);
		bt_stat_miniao_table_xuecao_yapo_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_yapo_7);
		tv_stat_miniao_table_xuecao_yapo_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_yapo_7);
		bt_stat_miniao_table_xuecao_xueniao_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_xueniao_7);
		tv_stat_miniao_table_xuecao_xueniao_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_xueniao_7);
		bt_stat_miniao_table_xuecao_liangshao_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_liangshao_7);
		tv_stat_miniao_table_xuecao_liangshao_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_liangshao_7);
		bt_stat_miniao_table_xuecao_saoyang_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_saoyang_7);
		tv_stat_miniao_table_xuecao_saoyang_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_saoyang_7);
		bt_stat_miniao_table_xuecao_waiyinzhuore_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_waiyinzhuore_7);
		tv_stat_miniao_table_xuecao_waiyinzhuore_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_waiyinzhuore_7);
		bt_stat_miniao_table_xuecao_shuizhong_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_shuizhong_7);
		tv_stat_miniao_table_xuecao_shuizhong_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_shuizhong_7);
		bt_stat_miniao_table_xuecao_jiaohua_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_jiaohua_7);
		tv_stat_miniao_table_xuecao_jiaohua_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_jiaohua_7);
		bt_stat_miniao_table_xuecao_kuiyang_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_kuiyang_7);
		tv_stat_miniao_table_xuecao_kuiyang_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_kuiyang_7);
		// The zhangtong fields are bound to the ids named zhuizhang, and the xingjiaotong fields
		// further down to the ids named xingjiaoteng; a layout change must keep those id names.
		bt_stat_miniao_table_xuecao_zhangtong_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_zhuizhang_7);
		tv_stat_miniao_table_xuecao_zhangtong_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_zhuizhang_7);
		bt_stat_miniao_table_xuecao_citeng_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_citeng_7);
		tv_stat_miniao_table_xuecao_citeng_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_citeng_7);
		bt_stat_miniao_table_xuecao_ganse_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_ganse_7);
		tv_stat_miniao_table_xuecao_ganse_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_ganse_7);
		bt_stat_miniao_table_xuecao_xingjiaotong_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_xingjiaoteng_7);
		tv_stat_miniao_table_xuecao_xingjiaotong_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_xingjiaoteng_7);
		bt_stat_miniao_table_xuecao_xingjiaochuxue_7 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_xingjiaochuxue_7);
		tv_stat_miniao_table_xuecao_xingjiaochuxue_7 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_xingjiaochuxue_7);

		// Binds the 30-day pairs in the same order as the 7-day block above, against the _30 ids.
		bt_stat_miniao_table_xuecao_niaopin_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_niaopin_30);
		tv_stat_miniao_table_xuecao_niaopin_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_niaopin_30);
		bt_stat_miniao_table_xuecao_niaoji_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_niaoji_30);
		tv_stat_miniao_table_xuecao_niaoji_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_niaoji_30);
		bt_stat_miniao_table_xuecao_niaotong_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_niaotong_30);
		tv_stat_miniao_table_xuecao_niaotong_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_niaotong_30);
		bt_stat_miniao_table_xuecao_niaoshijin_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_niaoshijin_30);
		tv_stat_miniao_table_xuecao_niaoshijin_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_niaoshijin_30);
		bt_stat_miniao_table_xuecao_xiaobianzhuore_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_xiaobianzhuore_30);
		tv_stat_miniao_table_xuecao_xiaobianzhuore_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_xiaobianzhuore_30);
		bt_stat_miniao_table_xuecao_yapo_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_yapo_30);
		tv_stat_miniao_table_xuecao_yapo_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_yapo_30);
		bt_stat_miniao_table_xuecao_xueniao_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_xueniao_30);
		tv_stat_miniao_table_xuecao_xueniao_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_xueniao_30);
		bt_stat_miniao_table_xuecao_liangshao_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_liangshao_30);
		tv_stat_miniao_table_xuecao_liangshao_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_liangshao_30);
		bt_stat_miniao_table_xuecao_saoyang_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_saoyang_30);
		tv_stat_miniao_table_xuecao_saoyang_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_saoyang_30);
		bt_stat_miniao_table_xuecao_waiyinzhuore_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_waiyinzhuore_30);
		tv_stat_miniao_table_xuecao_waiyinzhuore_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_waiyinzhuore_30);
		bt_stat_miniao_table_xuecao_shuizhong_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_shuizhong_30);
		tv_stat_miniao_table_xuecao_shuizhong_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_shuizhong_30);
		bt_stat_miniao_table_xuecao_jiaohua_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_jiaohua_30);
		tv_stat_miniao_table_xuecao_jiaohua_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_jiaohua_30);
		bt_stat_miniao_table_xuecao_kuiyang_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_kuiyang_30);
		tv_stat_miniao_table_xuecao_kuiyang_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_kuiyang_30);
		bt_stat_miniao_table_xuecao_zhangtong_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_zhuizhang_30);
		tv_stat_miniao_table_xuecao_zhangtong_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_zhuizhang_30);
		bt_stat_miniao_table_xuecao_citeng_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_citeng_30);
		tv_stat_miniao_table_xuecao_citeng_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_citeng_30);
		bt_stat_miniao_table_xuecao_ganse_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_ganse_30);
		tv_stat_miniao_table_xuecao_ganse_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_ganse_30);
		bt_stat_miniao_table_xuecao_xingjiaotong_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_xingjiaoteng_30);
		tv_stat_miniao_table_xuecao_xingjiaotong_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_xingjiaoteng_30);
		bt_stat_miniao_table_xuecao_xingjiaochuxue_30 = (Button) findViewById(R.id.bt_stat_miniao_table_xuecao_xingjiaochuxue_30);
		tv_stat_miniao_table_xuecao_xingjiaochuxue_30 = (TextView) findViewById(R.id.tv_stat_miniao_table_xuecao_xingjiaochuxue_30);
	}

	public void setOnCliLis() {
		// Closes only this screen; the activity below it in the back stack shows again.
		iv_stat_miniao_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Stat_Miniao_Activity.this.finish();
			}
		});

		tv_stat_miniao_gotorecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens MainActivity with the extras test=2 and which=3, then finishes this screen
				// so Back does not lead back to it.
				intent.setClass(context, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 3);
				startActivity(intent);
				Stat_Miniao_Activity.this.finish();
			}
		});

		// Shows the 7-day scroll view, marks the week button and label as active with the selected
		// style and colour and the month ones as inactive, then fetches the 7-day data again so
		// the bars are fresh.
		bt_stat_miniao_chart_zhou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sv_stat_miniao_chart_zhou.setVisibility(View.VISIBLE);
				sv_stat_miniao_chart_yue.setVisibility(View.GONE);
				tv_stat_miniao_chart_title.setText("最近7天");
				bt_stat_miniao_chart_zhou
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
				bt_stat_miniao_chart_yue
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
				bt_stat_miniao_chart_zhou.setTextColor(getResources().getColor(
						R.color.fense));
				bt_stat_miniao_chart_yue.setTextColor(getResources().getColor(
						R.color.huise));
				tv_stat_miniao_chart_zhou.setTextColor(getResources().getColor(
						R.color.fense));
				tv_stat_miniao_chart_yue.setTextColor(getResources().getColor(
						R.color.huise));
				// JSONException is declared but never comes out of the request call, because
				// parsing happens later in the response handler and is caught there.
				try {
					getStatMiniaoTable_7();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Mirror of the week handler: shows the 30-day bars, swaps the active styling, and fetches
		// the 30-day data again.
		bt_stat_miniao_chart_yue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sv_stat_miniao_chart_yue.setVisibility(View.VISIBLE);
				sv_stat_miniao_chart_zhou.setVisibility(View.GONE);
				tv_stat_miniao_chart_title.setText("最近30天");
				bt_stat_miniao_chart_yue
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
				bt_stat_miniao_chart_zhou
						.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
				bt_stat_miniao_chart_yue.setTextColor(getResources().getColor(
						R.color.fense));
				bt_stat_miniao_chart_zhou.setTextColor(getResources().getColor(
						R.color.huise));
				tv_stat_miniao_chart_yue.setTextColor(getResources().getColor(
						R.color.fense));
				tv_stat_miniao_chart_zhou.setTextColor(getResources().getColor(
						R.color.huise));
				try {
					getStatMiniaoTable_30();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 两个指标选择和历史记录
	public void ThreeTab() {
		// Bar tab: writes an in_stat_miniao_tu entry, clears the state left by the history tab,
		// fetches both bar sets, and shows the bar panel.
		bt_stat_miniao_table.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "",
						"android/tongji/miniao/Stat_Miniao_Activity", TimeUtils.getTime(),
						"ThreeTab", "", DeviceUtil.getDeviceId(Stat_Miniao_Activity.this),
						"in_stat_miniao_tu"));
				UploadUtil.postUpload(Stat_Miniao_Activity.this, manager,
						mDBUtil1);
				// Hides the no-data messages that an earlier history or 30-day response may have
				// shown, so stale notices don't appear over the bars.
				tv_zwsj.setVisibility(View.GONE);
				tv_nodata7.setVisibility(View.GONE);
				tv_nodata30.setVisibility(View.GONE);
				// Drops the history rows so that reopening the history tab rebuilds them from
				// scratch instead of adding a second copy.
				ll_stat_data_parent.removeAllViews();
				// Hides both loading indicators first; getStatMiniaoTable_7 then shows the table
				// indicator again until its response arrives.
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				try {
					getStatMiniaoTable_7();
					getStatMiniaoTable_30();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The panel is switched right after the requests start, so the bars appear with
				// their earlier sizes until the new responses land.
				ll_stat_miniao_table.setVisibility(View.VISIBLE);
				ll_stat_miniao_data.setVisibility(View.GONE);
				tv_stat_miniao_table.setBackgroundColor(getResources().getColor(
						R.color.period));
				tv_stat_miniao_data.setBackgroundColor(getResources().getColor(
						R.color.mywhite));
			}
		});

		// History tab: marks isBiao, writes an in_stat_miniao_biao entry, clears the old rows and
		// notices, requests the history, and shows the table panel.
		bt_stat_miniao_data.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBiao=true;
				mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "",
						"android/tongji/miniao/Stat_Miniao_Activity", TimeUtils.getTime(),
						"ThreeTab", "", DeviceUtil.getDeviceId(Stat_Miniao_Activity.this),
						"in_stat_miniao_biao"));
				UploadUtil.postUpload(Stat_Miniao_Activity.this, manager,
						mDBUtil1);
				tv_zwsj.setVisibility(View.GONE);
				tv_nodata7.setVisibility(View.GONE);
				tv_nodata30.setVisibility(View.GONE);
				// Clearing here matters because getStatMiniaoData only appends rows; without it
				// each tap would stack another full copy of the history.
				ll_stat_data_parent.removeAllViews();
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				try {
					getStatMiniaoData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_stat_miniao_data.setVisibility(View.VISIBLE);
				ll_stat_miniao_table.setVisibility(View.GONE);
				tv_stat_miniao_data.setBackgroundColor(getResources().getColor(
						R.color.period));
				tv_stat_miniao_table.setBackgroundColor(getResources().getColor(
						R.color.mywhite));
			}
		});
	}

	// 历史记录
	public void getStatMiniaoData() throws JSONException {
		// Shows the data-area loading indicator; both the success and the failure handler hide it
		// again.
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.app.example/v1.2/stats/miniaoshengzhi/table/";
		// The user id from preferences becomes the last path segment, followed by a trailing
		// slash.
		url = url + manager.Id() + "/";
		// Headers are added to the client object getHttpClient returns, on each call, before the
		// GET is sent.
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		// The handler runs after the request completes, so everything in it writes to the views
		// later than the code after this call.
		client.get(url, new AsyncHttpResponseHandler() {
			// 当请求访问失败时调用
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadingManager_data.hideAll();
				// Status 0 means no HTTP response was received, so only a toast is shown and the
				// panels stay as they are.
				if(statusCode==0){
					Toast.makeText(Stat_Miniao_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if(statusCode==403){
					Toast.makeText(Stat_Miniao_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					// On 403 the login screen is opened and this activity finishes, which also
					// runs onDestroy and its exit entries.
					Intent intent = new Intent(Stat_Miniao_Activity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else if(statusCode==500){
					// On 500, and on any other status below, the no-data text replaces the history
					// panel; only the toast text differs.
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_miniao_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Miniao_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
				}else{
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_miniao_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Miniao_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			// 当请求访问成功时调用
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// Decodes the body with the platform default charset before parsing it as JSON.
				String json_string = new String(responseBody);
				try {
					loadingManager_data.hideAll();
					JSONObject obj = new JSONObject(json_string);
					// optJSONObject returns null when the key is absent or not an object, and that
					// case takes the no-data branch instead of throwing.
					JSONObject obj7 = obj.optJSONObject("recent7days");
					if(obj7!=null){
						   // optInt falls back to 0 and optString to an empty string when the
						   // field is missing, so a partial object still shows values.
						   max_7 =obj7.optInt("times");
						   type7 = obj7.optString("symptom");
							ll_havedata7.setVisibility(View.VISIBLE);
							tv_stat_miniao_max_7.setText(Integer.toString(max_7));
							tv_stat_miniao_type_7.setText(type7);
					}else{
						tv_nodata7.setVisibility(View.VISIBLE);
						ll_havedata7.setVisibility(View.GONE);
					}
					JSONObject obj30 = obj.optJSONObject("recent30days");
					if(obj30!=null){
						   max_30 =obj30.optInt("times");
						   type30=obj30.optString("symptom");
							ll_havedata30.setVisibility(View.VISIBLE);
							tv_stat_miniao_max_30.setText(Integer.toString(max_30));
							tv_stat_miniao_type_30.setText(type30);
					}else{
						tv_nodata30.setVisibility(View.VISIBLE);
						ll_havedata30.setVisibility(View.GONE);
					}
					// details is expected to be an array of day entries, each a two-element array:
					// a date string and then an array of titles recorded that day.
					JSONArray details=obj.optJSONArray("details");
					if(details!=null && details.length()!=0){
						tv_zwsj.setVisibility(View.GONE);
						// Walks from the last entry to the first, so the last day in the array
						// becomes the top row; with three entries, indices 2, 1 and 0 are added in
						// that order.
						for (int i = details.length()-1; i > -1; i--) {
							JSONArray child = details.getJSONArray(i);
							// Each row is inflated fresh from stat_miniao_table_item; child 0
							// holds the date and children 1 to 18 hold one cell per srcData label.
							LinearLayout stat_data_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.stat_miniao_table_item, null);
							TextView tv_stat_miniao_date= (TextView) stat_data_item.getChildAt(0);
							String data=child.optString(0);
							// Removes every hyphen from the date string, so its parts are shown
							// run together in one short column.
							data=data.replaceAll("-","");
							tv_stat_miniao_date.setTextColor(getResources().getColor(R.color.textcolor));
							tv_stat_miniao_date.setText(data);
							// getJSONArray throws if the second element is missing or is not an
							// array; the catch below then stops the whole loop, and rows already
							// added stay.
							JSONArray childArray=child.getJSONArray(1);
							for (int j=0;j<childArray.length();j++){
								String title=childArray.getString(j);
								// Titles not in mList are skipped, so their day row shows no mark
								// for them; a repeated title just sets the same cell again.
								if(mList.contains(title)){
									int position=mList.indexOf(title);
									// Offset by one because child 0 is the date cell; for example,
									// the third label in srcData has index 2 and lands in child 3.
									TextView content= (TextView) stat_data_item.getChildAt(position+1);
									content.setText("有");
								}
							}
							// Rows are added at the end of the container, so adding in reverse
							// index order gives the reversed display order.
							ll_stat_data_parent.addView(stat_data_item);
						}
					}else{
						// An empty or missing details array is treated like a 500 response: notice
						// shown, history panel hidden, toast.
						tv_zwsj.setVisibility(View.VISIBLE);
						ll_stat_miniao_data.setVisibility(View.GONE);
						Toast.makeText(Stat_Miniao_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests the 7-day counts and sizes each 7-day bar by weight. Failure only hides the loading
	 * indicator, so the bars keep whatever sizes they had.
	 */
	public void getStatMiniaoTable_7() throws JSONException {
		loadingManager_table.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.app.example/v1.2/stats/miniaoshengzhi/chart7/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			// 当请求访问失败时调用
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadingManager_table.hideAll();
			}

			// 当请求访问成功时调用
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				// The indicator is hidden before parsing, so it goes away even if the JSON turns
				// out to be malformed.
				loadingManager_table.hideAll();
				try {
					JSONObject obj = new JSONObject(json_string);
					// getJSONObject throws when data is missing, which skips all bar updates
					// through the catch below.
					JSONObject data=obj.getJSONObject("data");
					LinearLayout.LayoutParams params1;
					// An empty data object leaves every 7-day bar and caption unchanged and shows
					// nothing to the user.
					if(data.length()!=0){
					int niaopin=data.getInt("尿频");
					// Width 0 with a weight lets the parent LinearLayout hand out its free width
					// in proportion to the weights. For example, if two bars with counts 3 and 1
					// are the only weighted children, they get 3/4 and 1/4 of that width; a count
					// of 0 gives a zero-width bar.
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					// The integer count is used directly as the float weight, so the bar length is
					// relative and has no fixed scale.
					params1.weight = niaopin;
					bt_stat_miniao_table_xuecao_niaopin_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_niaopin_7.setText(niaopin + "次");

					int niaoji=data.getInt("尿急");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = niaoji;
					bt_stat_miniao_table_xuecao_niaoji_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_niaoji_7.setText(niaoji + "次");

					int niaotong=data.getInt("尿痛");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = niaotong;
					bt_stat_miniao_table_xuecao_niaotong_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_niaotong_7.setText(niaotong + "次");

					int niaoshijin=data.getInt("尿失禁");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = niaoshijin;
					bt_stat_miniao_table_xuecao_niaoshijin_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_niaoshijin_7.setText(niaoshijin + "次");

					int xiaobianzhuore=data.getInt("小便烧灼感");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = xiaobianzhuore;
					bt_stat_miniao_table_xuecao_xiaobianzhuore_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_xiaobianzhuore_7.setText(xiaobianzhuore + "次");

					int yapo=data.getInt("小便压迫感");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = yapo;
					bt_stat_miniao_table_xuecao_yapo_7.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_yapo_7.setText(yapo + "次");

					int xueniao=data.getInt("血尿");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = xueniao;
					bt_stat_miniao_table_xuecao_xueniao_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_xueniao_7.setText(xueniao + "次");

					int liangshao=data.getInt("尿量少");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = liangshao;
					bt_stat_miniao_table_xuecao_liangshao_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_liangshao_7.setText(liangshao + "次");

					int saoyang=data.getInt("外阴瘙痒");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = saoyang;
					bt_stat_miniao_table_xuecao_saoyang_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_saoyang_7.setText(saoyang + "次");

					int waiyinzhuore=data.getInt("外阴灼热感");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = waiyinzhuore;
					bt_stat_miniao_table_xuecao_waiyinzhuore_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_waiyinzhuore_7.setText(waiyinzhuore + "次");

					int shuizhong=data.getInt("外阴水肿");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = shuizhong;
					bt_stat_miniao_table_xuecao_shuizhong_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_shuizhong_7.setText(shuizhong + "次");

					int jiaohua=data.getInt("外阴皮肤角化/皮屑");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = jiaohua;
					bt_stat_miniao_table_xuecao_jiaohua_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_jiaohua_7.setText(jiaohua + "次");

					int kuiyang=data.getInt("外阴小溃疡");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = kuiyang;
					bt_stat_miniao_table_xuecao_kuiyang_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_kuiyang_7.setText(kuiyang + "次");

					// Each key is read with getInt, which throws when the key is absent; bars
					// before the missing key are already updated and the ones after it keep their
					// old values.
					int zhangtong=data.getInt("下腹胀痛");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = zhangtong;
					bt_stat_miniao_table_xuecao_zhangtong_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_zhangtong_7.setText(zhangtong + "次");

					int citong=data.getInt("下腹刺痛");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = citong;
					bt_stat_miniao_table_xuecao_citeng_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_citeng_7.setText(citong + "次");

					int ganse=data.getInt("阴道干涩");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = ganse;
					bt_stat_miniao_table_xuecao_ganse_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_ganse_7.setText(ganse + "次");

					int xingjiaoteng=data.getInt("性交疼");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = xingjiaoteng;
					bt_stat_miniao_table_xuecao_xingjiaotong_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_xingjiaotong_7.setText(xingjiaoteng + "次");

					int xingjiaochuxue=data.getInt("性交出血");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = xingjiaochuxue;
					bt_stat_miniao_table_xuecao_xingjiaochuxue_7
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_xingjiaochuxue_7.setText(xingjiaochuxue + "次");
				}
				} catch (JSONException e) {
					// Parse errors are only printed, so the user sees the previous bars with no
					// message.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same parsing and bar sizing as getStatMiniaoTable_7, but for the _30 views. It shows no
	 * loading indicator, handles failures by status code like the history request, and shows a
	 * toast when data is empty.
	 */
	public void getStatMiniaoTable_30() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.app.example/v1.2/stats/miniaoshengzhi/chart30/";
		url = url + manager.Id() + "/";
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			// 当请求访问失败时调用
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// Status 0 means no response was received: only a toast is shown.
				if(statusCode==0){
					Toast.makeText(Stat_Miniao_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if(statusCode==403){
					Toast.makeText(Stat_Miniao_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					// A 403 sends the user to the login screen and closes this screen.
					Intent intent = new Intent(Stat_Miniao_Activity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else if(statusCode==500){
					// Both this branch and the one below hide the history panel and show the
					// no-data text, even though this request feeds the bar panel.
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_miniao_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Miniao_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
				}else{
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_miniao_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Miniao_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			// 当请求访问成功时调用
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(json_string);
					// A missing data key throws here and skips both the bar updates and the
					// empty-data toast.
					JSONObject data=obj.getJSONObject("data");
					LinearLayout.LayoutParams params1;
					// A non-empty data object must hold all eighteen keys read below; an empty one
					// takes the toast branch instead.
					if(data.length()!=0){
					int niaopin=data.getInt("尿频");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = niaopin;
					bt_stat_miniao_table_xuecao_niaopin_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_niaopin_30.setText(niaopin + "次");

					int niaoji=data.getInt("尿急");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = niaoji;
					bt_stat_miniao_table_xuecao_niaoji_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_niaoji_30.setText(niaoji + "次");

					int niaotong=data.getInt("尿痛");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = niaotong;
					bt_stat_miniao_table_xuecao_niaotong_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_niaotong_30.setText(niaotong + "次");

					int niaoshijin=data.getInt("尿失禁");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = niaoshijin;
					bt_stat_miniao_table_xuecao_niaoshijin_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_niaoshijin_30.setText(niaoshijin + "次");

					int xiaobianzhuore=data.getInt("小便烧灼感");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = xiaobianzhuore;
					bt_stat_miniao_table_xuecao_xiaobianzhuore_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_xiaobianzhuore_30.setText(xiaobianzhuore + "次");

					int yapo=data.getInt("小便压迫感");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = yapo;
					bt_stat_miniao_table_xuecao_yapo_30.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_yapo_30.setText(yapo + "次");

					int xueniao=data.getInt("血尿");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = xueniao;
					bt_stat_miniao_table_xuecao_xueniao_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_xueniao_30.setText(xueniao + "次");

					int liangshao=data.getInt("尿量少");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = liangshao;
					bt_stat_miniao_table_xuecao_liangshao_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_liangshao_30.setText(liangshao + "次");

					int saoyang=data.getInt("外阴瘙痒");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = saoyang;
					bt_stat_miniao_table_xuecao_saoyang_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_saoyang_30.setText(saoyang + "次");

					int waiyinzhuore=data.getInt("外阴灼热感");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = waiyinzhuore;
					bt_stat_miniao_table_xuecao_waiyinzhuore_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_waiyinzhuore_30.setText(waiyinzhuore + "次");

					int shuizhong=data.getInt("外阴水肿");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = shuizhong;
					bt_stat_miniao_table_xuecao_shuizhong_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_shuizhong_30.setText(shuizhong + "次");

					int jiaohua=data.getInt("外阴皮肤角化/皮屑");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = jiaohua;
					bt_stat_miniao_table_xuecao_jiaohua_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_jiaohua_30.setText(jiaohua + "次");

					int kuiyang=data.getInt("外阴小溃疡");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = kuiyang;
					bt_stat_miniao_table_xuecao_kuiyang_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_kuiyang_30.setText(kuiyang + "次");

					int zhangtong=data.getInt("下腹胀痛");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = zhangtong;
					bt_stat_miniao_table_xuecao_zhangtong_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_zhangtong_30.setText(zhangtong + "次");

					int citong=data.getInt("下腹刺痛");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = citong;
					bt_stat_miniao_table_xuecao_citeng_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_citeng_30.setText(citong + "次");
					int ganse=data.getInt("阴道干涩");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = ganse;
					bt_stat_miniao_table_xuecao_ganse_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_ganse_30.setText(ganse + "次");

					int xingjiaoteng=data.getInt("性交疼");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = xingjiaoteng;
					bt_stat_miniao_table_xuecao_xingjiaotong_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_xingjiaotong_30.setText(xingjiaoteng + "次");

					int xingjiaochuxue=data.getInt("性交出血");
					params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.weight = xingjiaochuxue;
					bt_stat_miniao_table_xuecao_xingjiaochuxue_30
							.setLayoutParams(params1);
					tv_stat_miniao_table_xuecao_xingjiaochuxue_30.setText(xingjiaochuxue + "次");
				}else{
					// An empty object leaves the 30-day bars as they were and only tells the user
					// that nothing has been recorded.
					Toast.makeText(Stat_Miniao_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Keeps the two history scroll views at the same offset: whichever one moved, the other is
	 * scrolled to the same x and y.
	 */
	@Override
	public void onScrollChanged(Stat_Table_ObservableScrollView scrollView,
			int x, int y, int oldx, int oldy) {
		// Compares by reference to find the source. The mirrored scrollTo fires the other view's
		// callback, which scrolls this view back to the position it already holds; View.scrollTo
		// does nothing when the position is unchanged, so the echo stops there.
		if (scrollView == stat_scrollview_time) {
			stat_scrollview_data.scrollTo(x, y);
		} else if (scrollView == stat_scrollview_data) {
			stat_scrollview_time.scrollTo(x, y);
		}

	}

}
