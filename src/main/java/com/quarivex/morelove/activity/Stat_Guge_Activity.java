/*
 * Shows one user's symptom statistics in two views: a chart of per-symptom counts for the last 7
 * or 30 days, and a table with one row per recorded day. onCreate binds the views, wires the click
 * handlers and starts both chart requests. Each request is an authorised GET built from the stored
 * user id, and its callback writes straight into the bound views. Opening the table view fetches a
 * summary plus per-day details and inflates one row per day into ll_stat_data_parent. Page visits,
 * tab switches and exits are each written as a record to a local database and then handed to
 * UploadUtil. Two observable scroll views are kept in step through onScrollChanged.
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

/**
 * The activity registers itself as the scroll listener of both table scroll views, so every scroll
 * of either one arrives in onScrollChanged.
 */
public class Stat_Guge_Activity extends Activity implements Stat_Table_ScrollViewListener{

	/**
	 * The chart panel (ll_stat_guge_table) and the table panel (ll_stat_guge_data); each tab click
	 * makes one VISIBLE and the other GONE.
	 */
	private LinearLayout ll_stat_guge_table, ll_stat_guge_data;
	/**
	 * tv_zwsj is the table-wide empty label, shown when the details array is missing or empty or
	 * the table request fails; tv_nodata7 and tv_nodata30 replace the 7-day and 30-day summary
	 * blocks when those are absent.
	 */
	private TextView tv_stat_guge_table, tv_stat_guge_data, tv_stat_guge_gotorecord, tv_stat_guge_max_7, tv_stat_guge_max_30, tv_stat_guge_type_7, tv_stat_guge_type_30, tv_zwsj, tv_nodata7, tv_nodata30;
	private Button bt_stat_guge_table, bt_stat_guge_data;
	private ImageView iv_stat_guge_back;
	private Context context;
	private SharedPreferenceManager manager;
	/**
	 * Read once in onCreate and sent in the Authorization header of all three requests, so a token
	 * changed later is not seen until the activity is recreated.
	 */
	private String token = "";
	/**
	 * The two scroll views that onScrollChanged mirrors onto each other; both are assigned and
	 * registered in findViewById.
	 */
	private Stat_Table_ObservableScrollView stat_scrollview_time = null;
	private Stat_Table_ObservableScrollView stat_scrollview_data = null;
	/**
	 * ll_stat_data_parent receives one inflated row per day from getStatGugeData and is emptied by
	 * both tab buttons before anything is reloaded.
	 */
	private LinearLayout ll_stat_data_parent, ll_havedata7, ll_havedata30;
	/**
	 * Set from the "times" field of each summary; optInt yields 0 when the field is missing or not
	 * numeric.
	 */
	private int max_7 = 0, max_30 = 0;
	/**
	 * Set from the "symptom" field of each summary; optString yields an empty string when the
	 * field is missing.
	 */
	private String type7 = "", type30 = "";
	/**
	 * The order is a contract with the row layout: the entry at index i fills child i+1 of a
	 * stat_guge_table_item row, because child 0 is the date cell. The same strings are also the
	 * exact JSON keys read by both chart requests, so an entry must be changed in all three places
	 * together.
	 */
	private String[] srcData = {"腰酸背痛", "肩颈痛", "指甲变软", "牙齿松动", "皮肤变薄/血管易见", "晨起关节僵硬", "休息时关节疼",
								"咳嗽时胸/背疼加剧", "弯腰时胸/背疼加剧", "久立/久坐后腰背疼加剧", "脊柱疼", "抽筋", "脚踝或足跟部酸疼", "膝关节疼",
								"双腿灵活性减退", "胸廓变形", "驼背", "身高变矮", "骨折"};
	/**
	 * A list copy of srcData, filled in onCreate, so a symptom name can be matched with contains
	 * and indexOf when table rows are built.
	 */
	private ArrayList<String> mList;
	/**
	 * The table manager is bound to R.id.rl_table and used by the 7-day chart request; the data
	 * manager is bound to R.id.rl_data and used by the table request.
	 */
	private LoadingManager loadingManager_table, loadingManager_data;
	/**
	 * The period switch: a title, two buttons, their captions and one scroll view per period; only
	 * the scroll view of the chosen period stays visible.
	 */
	private TextView tv_stat_guge_chart_title, tv_stat_guge_chart_zhou, tv_stat_guge_chart_yue;
	private Button bt_stat_guge_chart_zhou, bt_stat_guge_chart_yue;
	private ScrollView sv_stat_guge_chart_zhou, sv_stat_guge_chart_yue;

	/**
	 * One bar per symptom and period, 19 for 7 days and 19 for 30 days. Each bar's width is set at
	 * run time from a layout weight equal to that symptom's count.
	 */
	private Button bt_stat_guge_table_xuecao_yaosuan_7, bt_stat_guge_table_xuecao_jingjian_7, bt_stat_guge_table_xuecao_zhijia_7,
			bt_stat_guge_table_xuecao_yachi_7, bt_stat_guge_table_xuecao_pifu_7, bt_stat_guge_table_xuecao_chenqi_7, bt_stat_guge_table_xuecao_xiuxi_7,
			bt_stat_guge_table_xuecao_kesou_7, bt_stat_guge_table_xuecao_wanyao_7, bt_stat_guge_table_xuecao_jiuli_7, bt_stat_guge_table_xuecao_jizhu_7,
			bt_stat_guge_table_xuecao_choujin_7, bt_stat_guge_table_xuecao_zuhuai_7, bt_stat_guge_table_xuecao_xiguanjie_7, bt_stat_guge_table_xuecao_shuangtui_7,
			bt_stat_guge_table_xuecao_xiongkuo_7, bt_stat_guge_table_xuecao_tuobei_7, bt_stat_guge_table_xuecao_bianai_7, bt_stat_guge_table_xuecao_guzhe_7,
			bt_stat_guge_table_xuecao_yaosuan_30, bt_stat_guge_table_xuecao_jingjian_30, bt_stat_guge_table_xuecao_zhijia_30,
			bt_stat_guge_table_xuecao_yachi_30, bt_stat_guge_table_xuecao_pifu_30, bt_stat_guge_table_xuecao_chenqi_30, bt_stat_guge_table_xuecao_xiuxi_30,
			bt_stat_guge_table_xuecao_kesou_30, bt_stat_guge_table_xuecao_wanyao_30, bt_stat_guge_table_xuecao_jiuli_30, bt_stat_guge_table_xuecao_jizhu_30,
			bt_stat_guge_table_xuecao_choujin_30, bt_stat_guge_table_xuecao_zuhuai_30, bt_stat_guge_table_xuecao_xiguanjie_30, bt_stat_guge_table_xuecao_shuangtui_30,
			bt_stat_guge_table_xuecao_xiongkuo_30, bt_stat_guge_table_xuecao_tuobei_30, bt_stat_guge_table_xuecao_bianai_30, bt_stat_guge_table_xuecao_guzhe_30;

	/**
	 * One count label per bar, written as the count followed by "次"; each label pairs with the
	 * button of the same name.
	 */
	private TextView tv_stat_guge_table_xuecao_yaosuan_7, tv_stat_guge_table_xuecao_jingjian_7, tv_stat_guge_table_xuecao_zhijia_7,
			tv_stat_guge_table_xuecao_yachi_7, tv_stat_guge_table_xuecao_pifu_7, tv_stat_guge_table_xuecao_chenqi_7, tv_stat_guge_table_xuecao_xiuxi_7,
			tv_stat_guge_table_xuecao_kesou_7, tv_stat_guge_table_xuecao_wanyao_7, tv_stat_guge_table_xuecao_jiuli_7, tv_stat_guge_table_xuecao_jizhu_7,
			tv_stat_guge_table_xuecao_choujin_7, tv_stat_guge_table_xuecao_zuhuai_7, tv_stat_guge_table_xuecao_xiguanjie_7, tv_stat_guge_table_xuecao_shuangtui_7,
			tv_stat_guge_table_xuecao_xiongkuo_7, tv_stat_guge_table_xuecao_tuobei_7, tv_stat_guge_table_xuecao_bianai_7, tv_stat_guge_table_xuecao_guzhe_7,
			tv_stat_guge_table_xuecao_yaosuan_30, tv_stat_guge_table_xuecao_jingjian_30, tv_stat_guge_table_xuecao_zhijia_30,
			tv_stat_guge_table_xuecao_yachi_30, tv_stat_guge_table_xuecao_pifu_30, tv_stat_guge_table_xuecao_chenqi_30, tv_stat_guge_table_xuecao_xiuxi_30,
			tv_stat_guge_table_xuecao_kesou_30, tv_stat_guge_table_xuecao_wanyao_30, tv_stat_guge_table_xuecao_jiuli_30, tv_stat_guge_table_xuecao_jizhu_30,
			tv_stat_guge_table_xuecao_choujin_30, tv_stat_guge_table_xuecao_zuhuai_30, tv_stat_guge_table_xuecao_xiguanjie_30, tv_stat_guge_table_xuecao_shuangtui_30,
			tv_stat_guge_table_xuecao_xiongkuo_30, tv_stat_guge_table_xuecao_tuobei_30, tv_stat_guge_table_xuecao_bianai_30, tv_stat_guge_table_xuecao_guzhe_30;

	//录入数据
	private DatabaseUtil1 mDBUtil1;
	/**
	 * Builds the record that mDBUtil1.Insert stores. Every call in this class passes the user id,
	 * this page's path, the time, the event name, an empty field, the device id and an event tag.
	 */
	private DbUtils dbUtils;
	/**
	 * Becomes true the first time the table tab is opened and is never set back. It decides
	 * whether onDestroy writes the extra out_stat_guge_biao record after the normal leave record.
	 */
	private Boolean isBiao = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before findViewById() below, because every lookup there
		// resolves against it.
		setContentView(R.layout.activity_stat_guge);

		manager = new SharedPreferenceManager(this);
		// The token is read before any request starts; the requests read this field rather than
		// the manager.
		token = manager.Token();

		//录入数据
		mDBUtil1 = new DatabaseUtil1(this);
		// mDBUtil1 and dbUtils are needed by onResume, which runs right after onCreate, so both
		// are created here first.
		dbUtils = new DbUtils();

		// Each LoadingManager gets the id of the container it covers, which means the content view
		// must already be set.
		loadingManager_table = new LoadingManager(this, R.id.rl_table);
		loadingManager_data = new LoadingManager(this, R.id.rl_data);
		// Stored so the response callbacks, which run inside anonymous handler classes, can pass
		// this activity to LayoutInflater.
		context = this;
		// The order is required: views are bound first because setOnCliLis and ThreeTab attach
		// listeners to the fields that findViewById() fills.
		findViewById();
		setOnCliLis();
		ThreeTab();
		// The lookup list is ready before any table request can run, because getStatGugeData is
		// only reached through a later tab click.
		mList = new ArrayList<>();
		for(int i=0; i<srcData.length ; i++){
			mList.add(srcData[i]);
		}
		// Both chart requests are started together and complete independently. The catch is there
		// only because both methods declare JSONException.
		try {
			getStatGugeTable_7();
			getStatGugeTable_30();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		//录入数据
		mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/guge/Stat_Guge_Activity", TimeUtils.getTime(), "onResume", "",DeviceUtil.getDeviceId(this),"in_stat_guge_tu"));
		UploadUtil.postUpload(this, manager, mDBUtil1);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//录入数据
		mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/guge/Stat_Guge_Activity", TimeUtils.getTime(), "onDestroy", "",DeviceUtil.getDeviceId(this),"out_stat_guge_tu"));
		UploadUtil.postUpload(this, manager, mDBUtil1);
		// A second leave record, tagged out_stat_guge_biao, is written only if the table tab was
		// opened at least once during this activity's life.
		if(isBiao){
			//录入数据
			mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/guge/Stat_Guge_Activity", TimeUtils.getTime(), "onDestroy","",DeviceUtil.getDeviceId(this), "out_stat_guge_biao"));
			UploadUtil.postUpload(this, manager, mDBUtil1);
		}
		super.onDestroy();
	}

	// 查找控件
	public void findViewById() {
		// This no-argument method overloads Activity.findViewById(int); each call inside it passes
		// an id, so it reaches the framework lookup and not this method again.
		ll_stat_guge_table = (LinearLayout) findViewById(R.id.ll_stat_guge_table);
		ll_stat_guge_data = (LinearLayout) findViewById(R.id.ll_stat_guge_data);
		tv_stat_guge_table = (TextView) findViewById(R.id.tv_stat_guge_table);
		tv_stat_guge_data = (TextView) findViewById(R.id.tv_stat_guge_data);
		bt_stat_guge_table = (Button) findViewById(R.id.bt_stat_guge_table);
		bt_stat_guge_data = (Button) findViewById(R.id.bt_stat_guge_data);
		iv_stat_guge_back = (ImageView) findViewById(R.id.iv_stat_guge_back);
		tv_stat_guge_gotorecord = (TextView) findViewById(R.id.tv_stat_guge_gotorecord);
		stat_scrollview_time = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_time);
		// Registering both scroll views with the same listener is what lets onScrollChanged tell
		// them apart by reference.
		stat_scrollview_time.setScrollViewListener(this);
		stat_scrollview_data = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_data);
		stat_scrollview_data.setScrollViewListener(this);
		ll_stat_data_parent = (LinearLayout) findViewById(R.id.ll_stat_data_parent);
		tv_stat_guge_max_7 = (TextView) findViewById(R.id.tv_stat_guge_max_7);
		tv_stat_guge_max_30 = (TextView) findViewById(R.id.tv_stat_guge_max_30);
		tv_stat_guge_type_7 = (TextView) findViewById(R.id.tv_stat_guge_type_7);
		tv_stat_guge_type_30 = (TextView) findViewById(R.id.tv_stat_guge_type_30);
		tv_zwsj = (TextView) findViewById(R.id.tv_zwsj);
		ll_havedata7 = (LinearLayout) findViewById(R.id.ll_havedata7);
		ll_havedata30 = (LinearLayout) findViewById(R.id.ll_havedata30);
		tv_nodata7 = (TextView) findViewById(R.id.tv_nodata7);
		tv_nodata30 = (TextView) findViewById(R.id.tv_nodata30);
		tv_stat_guge_chart_title = (TextView) findViewById(R.id.tv_stat_guge_chart_title);
		bt_stat_guge_chart_zhou = (Button) findViewById(R.id.bt_stat_guge_chart_zhou);
		tv_stat_guge_chart_zhou = (TextView) findViewById(R.id.tv_stat_guge_chart_zhou);
		bt_stat_guge_chart_yue = (Button) findViewById(R.id.bt_stat_guge_chart_yue);
		tv_stat_guge_chart_yue = (TextView) findViewById(R.id.tv_stat_guge_chart_yue);
		sv_stat_guge_chart_zhou = (ScrollView) findViewById(R.id.sv_stat_guge_chart_zhou);
		sv_stat_guge_chart_yue = (ScrollView) findViewById(R.id.sv_stat_guge_chart_yue);

		// The 7-day bars and labels are bound in pairs, in the same order as srcData;
		// getStatGugeTable_7 updates them.
		bt_stat_guge_table_xuecao_yaosuan_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_yaosuan_7);
		tv_stat_guge_table_xuecao_yaosuan_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_yaosuan_7);
		bt_stat_guge_table_xuecao_jingjian_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_jingjian_7);
		tv_stat_guge_table_xuecao_jingjian_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_jingjian_7);
		bt_stat_guge_table_xuecao_zhijia_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_zhijia_7);
		tv_stat_guge_table_xuecao_zhijia_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_zhijia_7);
		bt_stat_guge_table_xuecao_yachi_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_yachi_7);
		tv_stat_guge_table_xuecao_yachi_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_yachi_7);
		bt_stat_guge_table_xuecao_pifu_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_pifu_7);
		tv_stat_guge_table_xuecao_pifu_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_pifu_7);
		bt_stat_guge_table_xuecao_chenqi_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_chenqi_7);
		tv_stat_guge_table_xuecao_chenqi_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_chenqi_7);
		bt_stat_guge_table_xuecao_xiuxi_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_xiuxi_7);
		tv_stat_guge_table_xuecao_xiuxi_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_xiuxi_7);
		bt_stat_guge_table_xuecao_kesou_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_kesou_7);
		tv_stat_guge_table_xuecao_kesou_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_kesou_7);
		bt_stat_guge_table_xuecao_wanyao_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_wanyao_7);
		tv_stat_guge_table_xuecao_wanyao_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_wanyao_7);
		bt_stat_guge_table_xuecao_jiuli_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_jiuli_7);
		tv_stat_guge_table_xuecao_jiuli_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_jiuli_7);
		bt_stat_guge_table_xuecao_jizhu_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_jizhu_7);
		tv_stat_guge_table_xuecao_jizhu_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_jizhu_7);
		bt_stat_guge_table_xuecao_choujin_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_choujin_7);
		tv_stat_guge_table_xuecao_choujin_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_choujin_7);
		bt_stat_guge_table_xuecao_zuhuai_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_zuhuai_7);
		tv_stat_guge_table_xuecao_zuhuai_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_zuhuai_7);
		bt_stat_guge_table_xuecao_xiguanjie_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_xiguanjie_7);
		tv_stat_guge_table_xuecao_xiguanjie_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_xiguanjie_7);
		bt_stat_guge_table_xuecao_shuangtui_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_shuangtui_7);
		tv_stat_guge_table_xuecao_shuangtui_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_shuangtui_7);
		bt_stat_guge_table_xuecao_xiongkuo_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_xiongkuo_7);
		tv_stat_guge_table_xuecao_xiongkuo_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_xiongkuo_7);
		bt_stat_guge_table_xuecao_tuobei_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_tuobei_7);
		tv_stat_guge_table_xuecao_tuobei_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_tuobei_7);
		bt_stat_guge_table_xuecao_bianai_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_bianai_7);
		tv_stat_guge_table_xuecao_bianai_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_bianai_7);
		bt_stat_guge_table_xuecao_guzhe_7 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_guzhe_7);
		tv_stat_guge_table_xuecao_guzhe_7 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_guzhe_7);

		// The 30-day bars and labels, bound the same way; getStatGugeTable_30 updates them.
		bt_stat_guge_table_xuecao_yaosuan_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_yaosuan_30);
		tv_stat_guge_table_xuecao_yaosuan_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_yaosuan_30);
		bt_stat_guge_table_xuecao_jingjian_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_jingjian_30);
		tv_stat_guge_table_xuecao_jingjian_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_jingjian_30);
		bt_stat_guge_table_xuecao_zhijia_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_zhijia_30);
		tv_stat_guge_table_xuecao_zhijia_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_zhijia_30);
		bt_stat_guge_table_xuecao_yachi_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_yachi_30);
		tv_stat_guge_table_xuecao_yachi_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_yachi_30);
		bt_stat_guge_table_xuecao_pifu_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_pifu_30);
		tv_stat_guge_table_xuecao_pifu_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_pifu_30);
		bt_stat_guge_table_xuecao_chenqi_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_chenqi_30);
		tv_stat_guge_table_xuecao_chenqi_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_chenqi_30);
		bt_stat_guge_table_xuecao_xiuxi_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_xiuxi_30);
		tv_stat_guge_table_xuecao_xiuxi_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_xiuxi_30);
		bt_stat_guge_table_xuecao_kesou_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_kesou_30);
		tv_stat_guge_table_xuecao_kesou_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_kesou_30);
		bt_stat_guge_table_xuecao_wanyao_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_wanyao_30);
		tv_stat_guge_table_xuecao_wanyao_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_wanyao_30);
		bt_stat_guge_table_xuecao_jiuli_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_jiuli_30);
		tv_stat_guge_table_xuecao_jiuli_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_jiuli_30);
		bt_stat_guge_table_xuecao_jizhu_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_jizhu_30);
		tv_stat_guge_table_xuecao_jizhu_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_jizhu_30);
		bt_stat_guge_table_xuecao_choujin_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_choujin_30);
		tv_stat_guge_table_xuecao_choujin_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_choujin_30);
		bt_stat_guge_table_xuecao_zuhuai_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_zuhuai_30);
		tv_stat_guge_table_xuecao_zuhuai_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_zuhuai_30);
		bt_stat_guge_table_xuecao_xiguanjie_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_xiguanjie_30);
		tv_stat_guge_table_xuecao_xiguanjie_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_xiguanjie_30);
		bt_stat_guge_table_xuecao_shuangtui_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_shuangtui_30);
		tv_stat_guge_table_xuecao_shuangtui_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_shuangtui_30);
		bt_stat_guge_table_xuecao_xiongkuo_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_xiongkuo_30);
		tv_stat_guge_table_xuecao_xiongkuo_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_xiongkuo_30);
		bt_stat_guge_table_xuecao_tuobei_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_tuobei_30);
		tv_stat_guge_table_xuecao_tuobei_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_tuobei_30);
		bt_stat_guge_table_xuecao_bianai_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_bianai_30);
		tv_stat_guge_table_xuecao_bianai_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_bianai_30);
		bt_stat_guge_table_xuecao_guzhe_30 = (Button) findViewById(R.id.bt_stat_guge_table_xuecao_guzhe_30);
		tv_stat_guge_table_xuecao_guzhe_30 = (TextView) findViewById(R.id.tv_stat_guge_table_xuecao_guzhe_30);
	}

	// 点击事件
	public void setOnCliLis() {
		// 返回
		iv_stat_guge_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() closes only this screen and returns to whatever is below it on the back
				// stack.
				finish();
			}
		});

		// 点我去记录
		tv_stat_guge_gotorecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity with the extras "test" = 2 and "which" = 3, which
				// MainActivity reads. Calling finish() afterwards removes this screen, so back
				// does not return here.
				Intent intent = new Intent();
				intent.setClass(Stat_Guge_Activity.this, MainActivity.class);
				intent.putExtra("test", 2);
				intent.putExtra("which", 3);
				startActivity(intent);
				finish();
			}
		});

		// 最近7/30天
		bt_stat_guge_chart_zhou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 7-day switch shows its own scroll view and hides the 30-day one. It then
				// swaps the selected and unselected drawables and colours between the two buttons
				// and captions.
				sv_stat_guge_chart_zhou.setVisibility(View.VISIBLE);
				sv_stat_guge_chart_yue.setVisibility(View.GONE);
				tv_stat_guge_chart_title.setText("最近7天");
				bt_stat_guge_chart_zhou.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
				bt_stat_guge_chart_yue.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
				bt_stat_guge_chart_zhou.setTextColor(getResources().getColor(R.color.fense));
				bt_stat_guge_chart_yue.setTextColor(getResources().getColor(R.color.huise));
				tv_stat_guge_chart_zhou.setTextColor(getResources().getColor(R.color.fense));
				tv_stat_guge_chart_yue.setTextColor(getResources().getColor(R.color.huise));
				// Each press requests fresh 7-day data, so the bars show the server's current
				// counts and not the counts from onCreate.
				try {
					getStatGugeTable_7();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		bt_stat_guge_chart_yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This mirrors the 7-day switch with the roles reversed and then requests fresh
				// 30-day data.
				sv_stat_guge_chart_yue.setVisibility(View.VISIBLE);
				sv_stat_guge_chart_zhou.setVisibility(View.GONE);
				tv_stat_guge_chart_title.setText("最近30天");
				bt_stat_guge_chart_yue.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
				bt_stat_guge_chart_zhou.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
				bt_stat_guge_chart_yue.setTextColor(getResources().getColor(R.color.fense));
				bt_stat_guge_chart_zhou.setTextColor(getResources().getColor(R.color.huise));
				tv_stat_guge_chart_yue.setTextColor(getResources().getColor(R.color.fense));
				tv_stat_guge_chart_zhou.setTextColor(getResources().getColor(R.color.huise));
				try {
					getStatGugeTable_30();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 图/表切换
	public void ThreeTab() {
		bt_stat_guge_table.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//录入数据
				mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/guge/Stat_Guge_Activity", TimeUtils.getTime(), "ThreeTab","" ,DeviceUtil.getDeviceId(Stat_Guge_Activity.this),"in_stat_guge_tu"));
				UploadUtil.postUpload(Stat_Guge_Activity.this, manager, mDBUtil1);
				// All empty-state labels are hidden and the row container is emptied before
				// reloading. Without this, rows and labels from an earlier table load would remain
				// under the chart.
				tv_zwsj.setVisibility(View.GONE);
				tv_nodata7.setVisibility(View.GONE);
				tv_nodata30.setVisibility(View.GONE);
				ll_stat_data_parent.removeAllViews();
				//隐藏加载动画
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				try {
					getStatGugeTable_7();
					getStatGugeTable_30();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The panels and tab colours are switched right away, while both chart requests
				// are still pending.
				ll_stat_guge_table.setVisibility(View.VISIBLE);
				ll_stat_guge_data.setVisibility(View.GONE);
				tv_stat_guge_table.setBackgroundColor(getResources().getColor(R.color.period));
				tv_stat_guge_data.setBackgroundColor(getResources().getColor(R.color.mywhite));
			}
		});

		bt_stat_guge_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before logging so that onDestroy writes the extra table leave
				// record even if the request below fails.
				isBiao = true;
				//录入数据
				mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/guge/Stat_Guge_Activity",TimeUtils.getTime(), "ThreeTab","", DeviceUtil.getDeviceId(Stat_Guge_Activity.this),"in_stat_guge_biao"));
				UploadUtil.postUpload(Stat_Guge_Activity.this, manager, mDBUtil1);
				tv_zwsj.setVisibility(View.GONE);
				tv_nodata7.setVisibility(View.GONE);
				tv_nodata30.setVisibility(View.GONE);
				// Emptying the container here is what prevents each tab press from adding another
				// full set of day rows below the old ones.
				ll_stat_data_parent.removeAllViews();
				//隐藏加载动画
				loadingManager_table.hideAll();
				loadingManager_data.hideAll();
				try {
					// Only the request is started here; the rows appear later in its callback.
					getStatGugeData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The data panel is shown at once. The callback hides it again and shows tv_zwsj
				// when the details are empty or when the request fails with anything other than 0
				// or 403.
				ll_stat_guge_data.setVisibility(View.VISIBLE);
				ll_stat_guge_table.setVisibility(View.GONE);
				tv_stat_guge_data.setBackgroundColor(getResources().getColor(R.color.period));
				tv_stat_guge_table.setBackgroundColor(getResources().getColor(R.color.mywhite));
			}
		});
	}

	/**
	 * Loads the summary and the per-day details for the current user. The response object is
	 * expected to hold "recent7days" and "recent30days" objects with "times" and "symptom" fields,
	 * plus a "details" array.
	 */
	public void getStatGugeData() throws JSONException{
		// The spinner is shown until one of the two callbacks hides it.
		loadingManager_data.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.stats-service.example/v1.2/stats/gugeguanjie/table/";
		// The user id from SharedPreferenceManager is appended as the last path segment, with a
		// trailing slash.
		url = url + manager.Id() + "/";
		// The headers are set on the client returned by MyHttpClient.getHttpClient(), the same
		// call the two chart requests use.
		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		// AsyncHttpResponseHandler delivers these callbacks on the thread that created the
		// handler, here the UI thread, which is what allows the direct view updates below.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The bytes are decoded with the platform default charset, which is UTF-8 on
				// Android.
				String json_string = new String(responseBody);
				try {
					// The spinner is hidden before parsing, so a JSONException thrown later does
					// not leave it on screen.
					loadingManager_data.hideAll();
					JSONObject obj = new JSONObject(json_string);
					//近七天
					JSONObject obj7 = obj.optJSONObject("recent7days");
					//判断有没有值
					if(obj7 != null){
						//有值
						max_7 = obj7.optInt("times");
						type7 = obj7.optString("symptom");
						tv_stat_guge_max_7.setText(Integer.toString(max_7));
						tv_stat_guge_type_7.setText(type7);
						ll_havedata7.setVisibility(View.VISIBLE);
					}else{
						// With no 7-day summary, the summary block is hidden and the no-data label
						// is shown.
						tv_nodata7.setVisibility(View.VISIBLE);
						ll_havedata7.setVisibility(View.GONE);
					}
					//近30天
					JSONObject obj30 = obj.optJSONObject("recent30days");
					// The 30-day summary is handled independently, so one period can show data
					// while the other shows its no-data label.
					if(obj30 != null){
						max_30 = obj30.optInt("times");
						type30 = obj30.optString("symptom");
						tv_stat_guge_max_30.setText(Integer.toString(max_30));
						tv_stat_guge_type_30.setText(type30);
						ll_havedata30.setVisibility(View.VISIBLE);
					}else{
						tv_nodata30.setVisibility(View.VISIBLE);
						ll_havedata30.setVisibility(View.GONE);
					}

					// Each element of "details" is expected to be a two-element array: a date
					// string followed by an array of symptom names recorded that day.
					JSONArray details = obj.optJSONArray("details");
					// A missing "details" key and an empty array are treated the same way: the
					// empty label is shown and the data panel is hidden.
					if (details == null || details.length() == 0) {
						tv_zwsj.setVisibility(View.VISIBLE);
						ll_stat_guge_data.setVisibility(View.GONE);
						Toast.makeText(Stat_Guge_Activity.this, "当前用户尚未记录任何数据！",
								Toast.LENGTH_SHORT).show();
					}else{
						tv_zwsj.setVisibility(View.GONE);
						ll_stat_guge_data.setVisibility(View.VISIBLE);
						// The loop runs from the last element to the first, so the array's last
						// entry becomes the top row. With three entries, rows are added for
						// indices 2, 1 and 0 in that order.
						for (int i = details.length()-1; i>-1; i--) {
							JSONArray child = details.getJSONArray(i);
							// Each row is inflated without a parent and attached by addView at the
							// end of the loop body. Its direct children are read by index, so the
							// child order in the item layout must match srcData.
							LinearLayout stat_data_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.stat_guge_table_item, null);
							//时间框
							TextView tv_stat_guge_date = (TextView) stat_data_item.getChildAt(0);
							// optString(0) gives the date. Every hyphen is removed, so "ab-cd-ef"
							// is shown as "abcdef".
							String data = child.optString(0);
							data = data.replaceAll("-", "");
							tv_stat_guge_date.setTextColor(getResources().getColor(R.color.textcolor));
							tv_stat_guge_date.setText(data);
							// getJSONArray(1) throws if the second element is missing or not an
							// array. The catch below then stops the loop, and rows already added
							// stay on screen.
							JSONArray childArray = child.getJSONArray(1);
							for(int j=0; j<childArray.length(); j++){
								String title = childArray.getString(j);
								// Names not found in mList are skipped. A matching name marks its
								// column with "有"; for example "抽筋" is at index 11 of srcData, so
								// it fills child 12. Columns with no match keep their text from
								// the layout.
								if(mList.contains(title)){
								    int position =  mList.indexOf(title);
									TextView content = (TextView) stat_data_item.getChildAt(position+1);
									content.setText("有");
								}
							}
							// Rows are added in loop order, so the row added first sits at the top
							// of the container.
							ll_stat_data_parent.addView(stat_data_item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The spinner is hidden on every failure path before the status code is examined.
				loadingManager_data.hideAll();
				// A status code of 0 means no HTTP response arrived at all, so it is reported as a
				// network error.
				if (statusCode == 0) {
					Toast.makeText(Stat_Guge_Activity.this, "网络错误",
							Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					//证书无效，跳转登录
					Toast.makeText(Stat_Guge_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					// A 403 opens LoginActivity and closes this screen, so the user lands on the
					// login screen rather than back here.
					Intent intent = new Intent(Stat_Guge_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}else if(statusCode == 500){
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_guge_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Guge_Activity.this, "当前用户尚未记录任何数据！",
							Toast.LENGTH_SHORT).show();
				}else{
					// Any other status shows the same empty label together with a generic retry
					// message.
					tv_zwsj.setVisibility(View.VISIBLE);
					ll_stat_guge_data.setVisibility(View.GONE);
					Toast.makeText(Stat_Guge_Activity.this, "获取数据异常，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests the 7-day count for each symptom and sizes each of the 19 7-day bars in proportion
	 * to its count.
	 */
	public void getStatGugeTable_7() throws JSONException{
		// Only this chart request uses a spinner; it is hidden at the start of onSuccess and in
		// onFailure.
		loadingManager_table.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.stats-service.example/v1.2/stats/gugeguanjie/chart7/";
		url = url + manager.Id() + "/";

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					loadingManager_table.hideAll();
					JSONObject obj = new JSONObject(json_string);
					// The "data" object is expected to map each srcData string to an integer
					// count.
					JSONObject data = obj.optJSONObject("data");
					// When "data" is missing or empty, nothing is changed, so the bars keep
					// whatever the layout or an earlier load gave them.
					if(data != null && data.length() != 0){
						// getInt throws when a key is missing or its value cannot be read as a
						// number. The catch then leaves this bar and all later bars unchanged,
						// while bars already set keep their new values.
						int yaosuan = data.getInt("腰酸背痛");
						// A width of 0 combined with weight = count makes LinearLayout share out
						// the spare width by weight. A bar with weight 3 beside siblings whose
						// weights total 1 gets three quarters of the spare space, and a count of 0
						// gives a zero-width bar.
						LinearLayout.LayoutParams params_yaosuan = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_yaosuan.weight = yaosuan;
						bt_stat_guge_table_xuecao_yaosuan_7.setLayoutParams(params_yaosuan);
						// The label shows the raw count followed by "次", so a count of 3 reads
						// "3次".
						tv_stat_guge_table_xuecao_yaosuan_7.setText(yaosuan + "次");

						// This and the following 17 blocks repeat the same key lookup, weight and
						// label steps for each symptom in srcData order.
						int jingjian = data.getInt("肩颈痛");
						LinearLayout.LayoutParams params_jingjian = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_jingjian.weight = jingjian;
						bt_stat_guge_table_xuecao_jingjian_7.setLayoutParams(params_jingjian);
						tv_stat_guge_table_xuecao_jingjian_7.setText(jingjian + "次");

						int zhijia = data.getInt("指甲变软");
						LinearLayout.LayoutParams params_zhijia = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_zhijia.weight = zhijia;
						bt_stat_guge_table_xuecao_zhijia_7.setLayoutParams(params_zhijia);
						tv_stat_guge_table_xuecao_zhijia_7.setText(zhijia + "次");

						int yachi = data.getInt("牙齿松动");
						LinearLayout.LayoutParams params_yachi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_yachi.weight = yachi;
						bt_stat_guge_table_xuecao_yachi_7.setLayoutParams(params_yachi);
						tv_stat_guge_table_xuecao_yachi_7.setText(yachi + "次");

						int pifu = data.getInt("皮肤变薄/血管易见");
						LinearLayout.LayoutParams params_pifu = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_pifu.weight = pifu;
						bt_stat_guge_table_xuecao_pifu_7.setLayoutParams(params_pifu);
						tv_stat_guge_table_xuecao_pifu_7.setText(pifu + "次");

						int chenqi = data.getInt("晨起关节僵硬");
						LinearLayout.LayoutParams params_chenqi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_chenqi.weight = chenqi;
						bt_stat_guge_table_xuecao_chenqi_7.setLayoutParams(params_chenqi);
						tv_stat_guge_table_xuecao_chenqi_7.setText(chenqi + "次");

						int xiuxi = data.getInt("休息时关节疼");
						LinearLayout.LayoutParams params_xiuxi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_xiuxi.weight = xiuxi;
						bt_stat_guge_table_xuecao_xiuxi_7.setLayoutParams(params_xiuxi);
						tv_stat_guge_table_xuecao_xiuxi_7.setText(xiuxi + "次");

						int kesou = data.getInt("咳嗽时胸/背疼加剧");
						LinearLayout.LayoutParams params_kesou = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_kesou.weight = kesou;
						bt_stat_guge_table_xuecao_kesou_7.setLayoutParams(params_kesou);
						tv_stat_guge_table_xuecao_kesou_7.setText(kesou + "次");

						int wanyao = data.getInt("弯腰时胸/背疼加剧");
						LinearLayout.LayoutParams params_wanyao = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_wanyao.weight = wanyao;
						bt_stat_guge_table_xuecao_wanyao_7.setLayoutParams(params_wanyao);
						tv_stat_guge_table_xuecao_wanyao_7.setText(wanyao + "次");

						int jiuli = data.getInt("久立/久坐后腰背疼加剧");
						LinearLayout.LayoutParams params_jiuli = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_jiuli.weight = jiuli;
						bt_stat_guge_table_xuecao_jiuli_7.setLayoutParams(params_jiuli);
						tv_stat_guge_table_xuecao_jiuli_7.setText(jiuli + "次");

						int jizhu = data.getInt("脊柱疼");
						LinearLayout.LayoutParams params_jizhu = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_jizhu.weight = jizhu;
						bt_stat_guge_table_xuecao_jizhu_7.setLayoutParams(params_jizhu);
						tv_stat_guge_table_xuecao_jizhu_7.setText(jizhu + "次");

						int choujin = data.getInt("抽筋");
						LinearLayout.LayoutParams params_choujin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_choujin.weight = choujin;
						bt_stat_guge_table_xuecao_choujin_7.setLayoutParams(params_choujin);
						tv_stat_guge_table_xuecao_choujin_7.setText(choujin + "次");

						int zuhuai = data.getInt("脚踝或足跟部酸疼");
						LinearLayout.LayoutParams params_zuhuai = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_zuhuai.weight = zuhuai;
						bt_stat_guge_table_xuecao_zuhuai_7.setLayoutParams(params_zuhuai);
						tv_stat_guge_table_xuecao_zuhuai_7.setText(zuhuai + "次");

						int xiguanjie = data.getInt("膝关节疼");
						LinearLayout.LayoutParams params_xiguanjie = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_xiguanjie.weight = xiguanjie;
						bt_stat_guge_table_xuecao_xiguanjie_7.setLayoutParams(params_xiguanjie);
						tv_stat_guge_table_xuecao_xiguanjie_7.setText(xiguanjie + "次");

						int shuangtui = data.getInt("双腿灵活性减退");
						LinearLayout.LayoutParams params_shuangtui = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_shuangtui.weight = shuangtui;
						bt_stat_guge_table_xuecao_shuangtui_7.setLayoutParams(params_shuangtui);
						tv_stat_guge_table_xuecao_shuangtui_7.setText(shuangtui + "次");

						int xiongkuo = data.getInt("胸廓变形");
						LinearLayout.LayoutParams params_xiongkuo = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_xiongkuo.weight = xiongkuo;
						bt_stat_guge_table_xuecao_xiongkuo_7.setLayoutParams(params_xiongkuo);
						tv_stat_guge_table_xuecao_xiongkuo_7.setText(xiongkuo + "次");

						int tuobei = data.getInt("驼背");
						LinearLayout.LayoutParams params_tuobei = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_tuobei.weight = tuobei;
						bt_stat_guge_table_xuecao_tuobei_7.setLayoutParams(params_tuobei);
						tv_stat_guge_table_xuecao_tuobei_7.setText(tuobei + "次");

						int bianai = data.getInt("身高变矮");
						LinearLayout.LayoutParams params_bianai = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_bianai.weight = bianai;
						bt_stat_guge_table_xuecao_bianai_7.setLayoutParams(params_bianai);
						tv_stat_guge_table_xuecao_bianai_7.setText(bianai + "次");

						// "骨折", the last srcData entry, is set last, so it is the first bar
						// affected if an earlier key is missing.
						int guzhe = data.getInt("骨折");
						LinearLayout.LayoutParams params_guzhe = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_guzhe.weight = guzhe;
						bt_stat_guge_table_xuecao_guzhe_7.setLayoutParams(params_guzhe);
						tv_stat_guge_table_xuecao_guzhe_7.setText(guzhe + "次");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed 7-day request only hides the spinner: no message is shown and the bars
				// keep their previous sizes.
				loadingManager_table.hideAll();
			}
		});
	}

	/**
	 * The 30-day counterpart of getStatGugeTable_7, filling the 19 30-day bars. It uses no
	 * spinner, and its failure handling matches getStatGugeData apart from the panel changes.
	 */
	public void getStatGugeTable_30() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		String url = "https://api.stats-service.example/v1.2/stats/gugeguanjie/chart30/";
		url = url + manager.Id() + "/";

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(json_string);
					// getJSONObject throws when "data" is missing, so that case goes to the catch
					// with no message, while an empty object reaches the toast below.
					JSONObject data = obj.getJSONObject("data");
					// An empty "data" object produces the "no data recorded yet" toast and leaves
					// the bars unchanged.
					if (data.length() == 0) {
						Toast.makeText(Stat_Guge_Activity.this, "当前用户尚未记录任何数据！",
								Toast.LENGTH_SHORT).show();
					} else {
						// The same key, weight and label pattern as the 7-day method, applied to
						// the _30 bars; a missing key stops the sequence at that point.
						int yaosuan = data.getInt("腰酸背痛");
						LinearLayout.LayoutParams params_yaosuan = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_yaosuan.weight = yaosuan;
						bt_stat_guge_table_xuecao_yaosuan_30.setLayoutParams(params_yaosuan);
						tv_stat_guge_table_xuecao_yaosuan_30.setText(yaosuan + "次");

						int jingjian = data.getInt("肩颈痛");
						LinearLayout.LayoutParams params_jingjian = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_jingjian.weight = jingjian;
						bt_stat_guge_table_xuecao_jingjian_30.setLayoutParams(params_jingjian);
						tv_stat_guge_table_xuecao_jingjian_30.setText(jingjian + "次");

						int zhijia = data.getInt("指甲变软");
						LinearLayout.LayoutParams params_zhijia = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_zhijia.weight = zhijia;
						bt_stat_guge_table_xuecao_zhijia_30.setLayoutParams(params_zhijia);
						tv_stat_guge_table_xuecao_zhijia_30.setText(zhijia + "次");

						int yachi = data.getInt("牙齿松动");
						LinearLayout.LayoutParams params_yachi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_yachi.weight = yachi;
						bt_stat_guge_table_xuecao_yachi_30.setLayoutParams(params_yachi);
						tv_stat_guge_table_xuecao_yachi_30.setText(yachi + "次");

						int pifu = data.getInt("皮肤变薄/血管易见");
						LinearLayout.LayoutParams params_pifu = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_pifu.weight = pifu;
						bt_stat_guge_table_xuecao_pifu_30.setLayoutParams(params_pifu);
						tv_stat_guge_table_xuecao_pifu_30.setText(pifu + "次");

						int chenqi = data.getInt("晨起关节僵硬");
						LinearLayout.LayoutParams params_chenqi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_chenqi.weight = chenqi;
						bt_stat_guge_table_xuecao_chenqi_30.setLayoutParams(params_chenqi);
						tv_stat_guge_table_xuecao_chenqi_30.setText(chenqi + "次");

						int xiuxi = data.getInt("休息时关节疼");
						LinearLayout.LayoutParams params_xiuxi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_xiuxi.weight = xiuxi;
						bt_stat_guge_table_xuecao_xiuxi_30.setLayoutParams(params_xiuxi);
						tv_stat_guge_table_xuecao_xiuxi_30.setText(xiuxi + "次");

						int kesou = data.getInt("咳嗽时胸/背疼加剧");
						LinearLayout.LayoutParams params_kesou = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_kesou.weight = kesou;
						bt_stat_guge_table_xuecao_kesou_30.setLayoutParams(params_kesou);
						tv_stat_guge_table_xuecao_kesou_30.setText(kesou + "次");

						int wanyao = data.getInt("弯腰时胸/背疼加剧");
						LinearLayout.LayoutParams params_wanyao = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_wanyao.weight = wanyao;
						bt_stat_guge_table_xuecao_wanyao_30.setLayoutParams(params_wanyao);
						tv_stat_guge_table_xuecao_wanyao_30.setText(wanyao + "次");

						int jiuli = data.getInt("久立/久坐后腰背疼加剧");
						LinearLayout.LayoutParams params_jiuli = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_jiuli.weight = jiuli;
						bt_stat_guge_table_xuecao_jiuli_30.setLayoutParams(params_jiuli);
						tv_stat_guge_table_xuecao_jiuli_30.setText(jiuli + "次");

						int jizhu = data.getInt("脊柱疼");
						LinearLayout.LayoutParams params_jizhu = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_jizhu.weight = jizhu;
						bt_stat_guge_table_xuecao_jizhu_30.setLayoutParams(params_jizhu);
						tv_stat_guge_table_xuecao_jizhu_30.setText(jizhu + "次");

						int choujin = data.getInt("抽筋");
						LinearLayout.LayoutParams params_choujin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_choujin.weight = choujin;
						bt_stat_guge_table_xuecao_choujin_30.setLayoutParams(params_choujin);
						tv_stat_guge_table_xuecao_choujin_30.setText(choujin + "次");

						int zuhuai = data.getInt("脚踝或足跟部酸疼");
						LinearLayout.LayoutParams params_zuhuai = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_zuhuai.weight = zuhuai;
						bt_stat_guge_table_xuecao_zuhuai_30.setLayoutParams(params_zuhuai);
						tv_stat_guge_table_xuecao_zuhuai_30.setText(zuhuai + "次");

						int xiguanjie = data.getInt("膝关节疼");
						LinearLayout.LayoutParams params_xiguanjie = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_xiguanjie.weight = xiguanjie;
						bt_stat_guge_table_xuecao_xiguanjie_30.setLayoutParams(params_xiguanjie);
						tv_stat_guge_table_xuecao_xiguanjie_30.setText(xiguanjie + "次");

						int shuangtui = data.getInt("双腿灵活性减退");
						LinearLayout.LayoutParams params_shuangtui = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_shuangtui.weight = shuangtui;
						bt_stat_guge_table_xuecao_shuangtui_30.setLayoutParams(params_shuangtui);
						tv_stat_guge_table_xuecao_shuangtui_30.setText(shuangtui + "次");

						int xiongkuo = data.getInt("胸廓变形");
						LinearLayout.LayoutParams params_xiongkuo = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_xiongkuo.weight = xiongkuo;
						bt_stat_guge_table_xuecao_xiongkuo_30.setLayoutParams(params_xiongkuo);
						tv_stat_guge_table_xuecao_xiongkuo_30.setText(xiongkuo + "次");

						int tuobei = data.getInt("驼背");
						LinearLayout.LayoutParams params_tuobei = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_tuobei.weight = tuobei;
						bt_stat_guge_table_xuecao_tuobei_30.setLayoutParams(params_tuobei);
						tv_stat_guge_table_xuecao_tuobei_30.setText(tuobei + "次");

						int bianai = data.getInt("身高变矮");
						LinearLayout.LayoutParams params_bianai = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_bianai.weight = bianai;
						bt_stat_guge_table_xuecao_bianai_30.setLayoutParams(params_bianai);
						tv_stat_guge_table_xuecao_bianai_30.setText(bianai + "次");

						// The last 30-day bar; if every key is present, all 19 bars now reflect
						// the 30-day response.
						int guzhe = data.getInt("骨折");
						LinearLayout.LayoutParams params_guzhe = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						params_guzhe.weight = guzhe;
						bt_stat_guge_table_xuecao_guzhe_30.setLayoutParams(params_guzhe);
						tv_stat_guge_table_xuecao_guzhe_30.setText(guzhe + "次");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The status-code branches match getStatGugeData, but only toasts are shown here,
				// apart from the redirect to login on 403.
				if (statusCode == 0) {
					Toast.makeText(Stat_Guge_Activity.this, "网络错误",
							Toast.LENGTH_LONG).show();
				} else if (statusCode == 403) {
					//证书无效，跳转登录
					Toast.makeText(Stat_Guge_Activity.this, "证书无效,请重新登录",
							Toast.LENGTH_LONG).show();
					// A 403 from the chart request also closes this screen, even if the table
					// request is still pending.
					Intent intent = new Intent(Stat_Guge_Activity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}else if(statusCode == 500){
					// As in the table request, a 500 is reported as "no data recorded yet".
					Toast.makeText(Stat_Guge_Activity.this, "当前用户尚未记录任何数据！",
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(Stat_Guge_Activity.this, "获取数据异常，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//表格滑动监听
	@Override
	public void onScrollChanged(Stat_Table_ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Scrolling one view moves the other to the same x and y. The mirrored scrollTo calls back
		// into this method, but View.scrollTo fires onScrollChanged only when the position
		// actually changes, so the echo ends after one round.
		if(scrollView == stat_scrollview_time){
			stat_scrollview_data.scrollTo(x,y);
		}else if(scrollView == stat_scrollview_data){
			stat_scrollview_time.scrollTo(x,y);
		}
	}
}
