/*
 * Lets the user choose a type, a meal time and one or more conditioning options from popup lists,
 * then posts those choices with the id extra from the launching intent and lists the dishes that
 * come back. Each popup is filled by a GET whose success callback rebuilds the shared datas list
 * from one key of the reply, builds a fresh adapter over it and rewires the list. Item taps update
 * a label and the chosen ids, insert a tracking row through mDBUtil and call
 * UploadUtil.postUpload. The type and meal-time menus share pop and its inflated view, and picking
 * in either schedules MyHandler to close pop two seconds later. The conditioning menu uses
 * popupWindow, whose submit button copies the picked ids into Nurse, which PostData later sends.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Solar;
import com.quarivex.morelove.bean.Type;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//制作饮食的界面
public class DietMakeActivity extends Activity implements View.OnClickListener {

	/**
	 * btSure is a RelativeLayout that acts as the make button; PostData disables it until one of
	 * its callbacks re-enables it.
	 */
	private RelativeLayout rlSolar, rlType, rlEating, rlNurse, btSure;
	private ImageButton ibBack;
	private ListView lvDish, lv;
	private TextView tvSolarName, tvTypeName, tvEatingName, tvMenuTitle, tvNurse;

	/**
	 * Type and Eating hold the id of the last picked row as a decimal string and stay empty until
	 * a pick, in which case PostData sends the empty value.
	 */
	private String Solar = "", Type = "", nurse = "";
	/**
	 * Nurse holds only ids confirmed by the submit button; PostData sends each entry as its own
	 * tiaoli value.
	 */
	private List<String> Nurse = new ArrayList<String>();
	private String Eating = "";
	public static int pos;
	private InnerAdapter adapter;
	/**
	 * dish collects the PostData results; onClick clears it right after starting a post, and the
	 * success callback appends to it.
	 */
	private ArrayList<Type> dish = new ArrayList<Type>();
	private ArrayList<String> type = new ArrayList<String>();

	private SharedPreferenceManager manager;

	private LoadingManager mLoadingManager;

	/**
	 * pop serves both the type and meal-time menus over view, and popupWindow serves the
	 * conditioning menu over nurseView.
	 */
	private PopupWindow pop, popupWindow;
	private LayoutInflater flater;
	private View view, nurseView;

	/**
	 * datas is replaced by whichever of the three GETs succeeded last, and every item click
	 * handler reads titles and ids from it by position.
	 */
	private List<Solar> datas = null;
	private TypeAdapter typeAdapter;
	private MyAdapter myadapter;
	private NurseAdapter nurseAdapter;

	private DatabaseUtil1 mDBUtil;
	private TimeUtils utils = new TimeUtils();
	private DbUtils dbUtils = new DbUtils();

	/**
	 * NursePosition lists the row positions currently checked in the conditioning menu;
	 * NurseAdapter uses it to restore checks after a refetch.
	 */
	private List<Integer> NursePosition = new ArrayList<Integer>();

	/**
	 * 100 is the marker for no pick yet; TypeAdapter and MyAdapter test for it to decide whether a
	 * saved position drives the checkboxes.
	 */
	private int TypePostion = 100, EatingPosition = 100;

	private Button btSubmit, btCancel;

	/**
	 * nurses holds the ids and names the titles of checked conditioning rows, added and removed
	 * together by the click handler so both follow the same order.
	 */
	ArrayList<String> nurses = new ArrayList<String>();
	List<String> names = new ArrayList<String>();

	/**
	 * Built with the no-argument constructor on the main thread, so it delivers messages on the
	 * main looper, which lets MyHandler touch pop.
	 */
	private Handler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_make);

		manager = new SharedPreferenceManager(this);
		mDBUtil = new DatabaseUtil1(this);

		flater = LayoutInflater.from(this);
		// Each menu view is inflated once and reused by every opening of its popup, so later calls
		// replace the adapters and listeners set on it.
		view = flater.inflate(R.layout.menu_solar, null);
		nurseView = flater.inflate(R.layout.menu_nurse, null);

		// 定义menu
		pop = new PopupWindow(view, dip2px(this, 300), dip2px(this, 350));
		// A focusable popup with a background drawable and outside touch enabled can be closed by
		// an outside tap or the back key, and each close runs poponDismissListener.
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		// The same white drawable is reused as the background of both popups.
		Drawable d = getBaseContext().getResources().getDrawable(
				android.R.color.white);
		pop.setBackgroundDrawable(d);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new poponDismissListener());
		pop.update();

		// 定义调理的menu
		popupWindow = new PopupWindow(nurseView, dip2px(this, 300),
				dip2px(this, 350));
		// Set up like pop, over nurseView, at the same 300 by 350 dp size.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setBackgroundDrawable(d);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.update();
		initView();

	}

	/**
	 * Dims the whole activity window; onClick passes 0.5 before showing a popup and the dismiss
	 * listener passes 1.0 to undo it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);

	}

	// 初始化界面
	private void initView() {
		// Only the solar extra is read here; the id extra is read in PostData when the request is
		// built.
		Intent intent = getIntent();
		Solar = intent.getStringExtra("solar");
		rlSolar = (RelativeLayout) findViewById(R.id.rl_diet_solar);
		rlType = (RelativeLayout) findViewById(R.id.rl_diet_type);
		rlNurse = (RelativeLayout) findViewById(R.id.rl_diet_nurse);
		rlEating = (RelativeLayout) findViewById(R.id.rl_diet_eating);
		ibBack = (ImageButton) findViewById(R.id.ib_make_back);
		lvDish = (ListView) findViewById(R.id.lv_dish);

		tvSolarName = (TextView) findViewById(R.id.tv_solar_name);
		tvTypeName = (TextView) findViewById(R.id.tv_type_name);
		tvEatingName = (TextView) findViewById(R.id.tv_eating_name);
		tvNurse = (TextView) findViewById(R.id.tv_nurse_name);

		btSure = (RelativeLayout) findViewById(R.id.bt_make_diet);

		btSure.setOnClickListener(this);
		rlSolar.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		rlEating.setOnClickListener(this);
		rlNurse.setOnClickListener(this);
		rlType.setOnClickListener(this);

		tvSolarName.setText(intent.getStringExtra("solar"));

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.0 and casts to 5 rather than 4.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 选取类型
	public void GetType() throws JSONException {
		// The loader is attached to the shared menu view, so its loading and no-network states
		// appear inside pop; it is replaced on each fetch.
		mLoadingManager = new LoadingManager(this, view, R.id.ll_menu_loading);
		mLoadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.dietapp.example/v1.2/web/yinshidingzhi/";
		// Each call adds the Authorization header built from the stored token; all three GETs go
		// to the same address and read different keys of the reply.
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mLoadingManager.showNoNetwork();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// datas is replaced before parsing, so an empty options array yields an empty
				// list; if parsing throws midway, datas keeps the rows read so far but the menu is
				// not rebuilt.
				datas = new ArrayList<Solar>();

				String json_string = new String(responseBody);
				// The loader is hidden before parsing, so a malformed reply leaves the menu
				// without its loading or error state.
				mLoadingManager.hideAll();
				try {
					Log.i("loginResult", "success");
					JSONObject jsonObj = new JSONObject(json_string);
					// getJSONObject and getJSONArray throw when the key is absent, which skips
					// adapter creation and initTypeMenu through the catch below.
					JSONObject result = jsonObj.getJSONObject("leixing");
					JSONArray array = result.getJSONArray("options");
					for (int i = 0; i < array.length(); i++) {// 对每个JSON数据进行赋值
						JSONObject jsonObject = array.getJSONObject(i);
						Solar solar = new Solar(jsonObject);
						datas.add(solar);
					}
					// The new adapter's first array gets one zero per parsed option.
					typeAdapter = new TypeAdapter(DietMakeActivity.this, datas);
					initTypeMenu();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 设置类型menu内容
	private void initTypeMenu() {
		// Reconfigures the shared menu view for types, replacing the adapter and click listener
		// that the meal-time menu may have left there.
		tvMenuTitle = (TextView) view.findViewById(R.id.tv_tip);
		tvMenuTitle.setText("类型");
		lv = (ListView) view.findViewById(R.id.lv_solar_menu);
		lv.setAdapter(typeAdapter);
		lv.setItemsCanFocus(false);
		// Although multiple choice is enabled, TypeAdapter checks only the row at TypePostion once
		// one is set, so one type shows as picked.
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TypeAdapter.ViewHolder holder = (TypeAdapter.ViewHolder) view
						.getTag();
				// first toggles the tapped row, but because TypePostion is set to this position
				// before the redraw, getView ignores first and shows this row checked.
				if (typeAdapter.first[position] == 0) {
					typeAdapter.first[position] = 1;
					holder.box.setChecked(true);
				} else {
					holder.box.setChecked(false);
					typeAdapter.first[position] = 0;
				}
				TypePostion = position;
				tvTypeName.setText(datas.get(position).getTitle());
				// Type becomes the id of the tapped row, for example "4" for an option whose id is
				// 4; the label shows its title.
				Type = "" + datas.get(position).getId();
				// 点击类型的埋点操作
				if (position == 0) {
					// Positions 0 to 3 each insert one tracking row with a fixed label; a higher
					// position inserts nothing.
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initTypeMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"zhou"));
				} else if (position == 1) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initTypeMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"zhushi"));
				} else if (position == 2) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initTypeMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"sucai"));
				} else if (position == 3) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initTypeMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"huncai"));
				}
				// The upload runs after every tap, whether or not a row was inserted above.
				UploadUtil.postUpload(DietMakeActivity.this, manager, mDBUtil);
				typeAdapter.notifyDataSetChanged();

				// The thread only schedules message 1 on handler two seconds ahead; MyHandler then
				// dismisses pop on the main thread.
				new StartThread().start();
			}
		});
	}

	// 选取餐时
	public void GetEating() throws JSONException {
		// Same loader setup as GetType, on the shared menu view, since the meal-time list also
		// shows in pop.
		mLoadingManager = new LoadingManager(this, view, R.id.ll_menu_loading);
		mLoadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.dietapp.example/v1.2/web/yinshidingzhi/";
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mLoadingManager.showNoNetwork();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Replacing datas here means the type menu's click handler, if still set on a
				// list, would read meal-time rows afterwards.
				datas = null;
				datas = new ArrayList<Solar>();
				String json_string = new String(responseBody);
				mLoadingManager.hideAll();
				try {
					Log.i("loginResult", "success");
					JSONObject jsonObj = new JSONObject(json_string);
					// Reads the canshi key of the same reply; a missing key throws and skips
					// initEatingMenu.
					JSONObject result = jsonObj.getJSONObject("canshi");
					JSONArray array = result.getJSONArray("options");
					for (int i = 0; i < array.length(); i++) {// 对每个JSON数据进行赋值
						JSONObject jsonObject = array.getJSONObject(i);
						Solar solar = new Solar(jsonObject);
						datas.add(solar);
					}
					myadapter = null;
					myadapter = new MyAdapter(DietMakeActivity.this, datas);

					initEatingMenu();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 设置餐时menu内容
	private void initEatingMenu() {
		// Reconfigures the shared menu view for meal times, replacing the type adapter and its
		// click listener.
		tvMenuTitle = (TextView) view.findViewById(R.id.tv_tip);
		tvMenuTitle.setText("餐时");
		lv = (ListView) view.findViewById(R.id.lv_solar_menu);
		lv.setAdapter(myadapter);
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) view
						.getTag();
				// The direct toggle is overridden once notifyDataSetChanged redraws, because
				// MyAdapter then checks only the row at EatingPosition.
				if (holder.box.isChecked()) {
					holder.box.setChecked(false);
				} else {
					holder.box.setChecked(true);
				}
				EatingPosition = position;
				myadapter.notifyDataSetChanged();
				// Schedules the same two-second dismissal of pop as the type menu does.
				new StartThread1().start();
				// 点击时餐的埋点操作
				tvEatingName.setText(datas.get(position).getTitle());
				// Positions 0 to 2 each insert one tracking row with a fixed label; other
				// positions insert nothing.
				if (position == 0) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initTypeMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"zaocan"));
				} else if (position == 1) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initTypeMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"wucan"));
				} else if (position == 2) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initTypeMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"wancan"));
				}
				UploadUtil.postUpload(DietMakeActivity.this, manager, mDBUtil);

				// Eating is set after the tracking and upload calls, from the same datas row whose
				// title was shown.
				Eating = "" + datas.get(position).getId();
			}
		});
	}

	// 选取调理方式
	public void GetNurse() throws JSONException {
		// The loader sits in nurseView, so loading and no-network states show inside popupWindow.
		mLoadingManager = new LoadingManager(this, nurseView,
				R.id.rl_nurse_loading);
		mLoadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.dietapp.example/v1.2/web/yinshidingzhi/";
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mLoadingManager.showNoNetwork();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Here the loader is hidden before datas is replaced, the reverse of the other two
				// fetches; either way a parse error is only logged.
				mLoadingManager.hideAll();
				datas = null;
				datas = new ArrayList<Solar>();
				String json_string = new String(responseBody);
				try {
					Log.i("loginResult", "success");
					JSONObject jsonObj = new JSONObject(json_string);
					JSONObject result = jsonObj.getJSONObject("tiaoli");
					JSONArray array = result.getJSONArray("options");
					for (int i = 0; i < array.length(); i++) {// 对每个JSON数据进行赋值
						JSONObject jsonObject = array.getJSONObject(i);
						Solar solar = new Solar(jsonObject);
						datas.add(solar);
					}
					// The fresh adapter's first array is all zeros, so earlier picks reappear only
					// through NursePosition in getView.
					nurseAdapter = new NurseAdapter(DietMakeActivity.this,
							datas);
					initNurseMenu();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 设置调理menu内容
	private void initNurseMenu() {

		// The submit and cancel buttons are looked up again on each successful fetch; they are the
		// same views each time since nurseView is inflated once.
		btSubmit = (Button) nurseView.findViewById(R.id.bt_nurse_submit);
		btCancel = (Button) nurseView.findViewById(R.id.bt_nures_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		lv = (ListView) nurseView.findViewById(R.id.lv_nures_menu);
		lv.setAdapter(nurseAdapter);
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike the other menus, this one keeps several picks: tapping a checked row
				// removes it from NursePosition, nurses and names, and tapping an unchecked row
				// adds it to all three.
				NurseAdapter.ViewHolder sholder = (NurseAdapter.ViewHolder) view
						.getTag();
				if (sholder.box.isChecked()) {
					// The cast selects remove(Object), deleting the value rather than the index:
					// with [5, 2] and position 2 it leaves [5], where remove(int) would hit index
					// 2 of a two-element list.
					NursePosition.remove((Integer) position);
					sholder.box.setChecked(false);
					// remove deletes the first equal string; entries are added only when the box
					// was unchecked, so each id appears at most once while box and lists agree.
					nurses.remove("" + datas.get(position).getId());
					names.remove(datas.get(position).getTitle());
				} else {
					NursePosition.add(position);
					sholder.box.setChecked(true);
					nurses.add("" + datas.get(position).getId());
					names.add(datas.get(position).getTitle());
				}
				// Positions 0 to 27 each insert one tracking row with a fixed label under
				// initNurseMenu; a position past 27 inserts nothing.
				if (position == 0) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"tangniaobing"));
				} else if (position == 1) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"touyun"));
				} else if (position == 2) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"xinji"));
				} else if (position == 3) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"tiaojing"));
				} else if (position == 4) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"buyang"));
				} else if (position == 5) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"zhixue"));
				} else if (position == 6) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"huoxue"));
				} else if (position == 7) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"jieyu"));
				} else if (position == 8) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"shimian"));
				} else if (position == 9) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"sizhiweileng"));
				} else if (position == 10) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"guguanjiett"));
				} else if (position == 11) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"kangpilao"));
				} else if (position == 12) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"kangsuailao"));
				} else if (position == 13) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"zhuxiaohua"));
				} else if (position == 14) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"zhike"));
				} else if (position == 15) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"zqmianyili"));
				} else if (position == 16) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"meirongyangyan"));
				} else if (position == 17) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"tongbian"));
				} else if (position == 18) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"mingmu"));
				} else if (position == 19) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"souti"));
				} else if (position == 20) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"liniao"));
				} else if (position == 21) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"xiaoshuizong"));
				} else if (position == 22) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"xuetang"));
				} else if (position == 23) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"xueya"));
				} else if (position == 24) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"xuezhi"));
				} else if (position == 25) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"xueguan"));
				} else if (position == 26) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"zonghezeng"));
				} else if (position == 27) {
					mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
							"android/wo/yinshidingzhi/DietMakeActivity",
							utils.getTime(), "initNurseMenu", "",
							DeviceUtil.getDeviceId(DietMakeActivity.this),
							"dikangli"));
				}

				// first mirrors the box after the toggle so a redraw keeps this row's state;
				// getView also checks every row listed in NursePosition.
				if (sholder.box.isChecked()) {
					nurseAdapter.first[position] = 1;
				} else {
					nurseAdapter.first[position] = 0;
				}
				// The submit listener is set afresh on each item tap, so the button has no
				// listener from this code until a row has been tapped.
				btSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// NursePosition holds the current picks, so submit with nothing checked
						// only shows a toast and leaves the popup open.
						if (NursePosition.size() == 0) {
							Toast.makeText(DietMakeActivity.this, "调理不能为空", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The list string is "[a, b]" for titles a and b; removing the
							// brackets shows "a, b" on the label.
							tvNurse.setText(names.toString()
									.replace("[", "").replace("]", ""));
							Nurse.clear();
							// Copying into Nurse here means taps that are not submitted do not
							// change what PostData sends.
							Nurse.addAll(nurses);
							// nurse becomes the list text, for example "[3, 7]" for ids 3 and 7.
							nurse = Nurse.toString();
							UploadUtil.postUpload(DietMakeActivity.this,
									manager, mDBUtil);

							popupWindow.dismiss();
						}
					}
				});
			}
		});
	}

	// 网络请求
	public void PostData() throws JSONException {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// Disabling the button until a callback runs keeps a second tap from starting another post
		// while one is pending.
		btSure.setClickable(false);
		client.addHeader("Authorization", " Token " + manager.Token());
		RequestParams params = new RequestParams();

		List<String> data2 = new ArrayList<String>();
		data2.add(Type);
		List<String> data3 = new ArrayList<String>();
		data3.add(Eating);
		List<String> data4 = new ArrayList<String>();
		data4.addAll(Nurse);

		// jieqi comes from the launching intent's id extra, while leixing and canshi are the
		// picked ids or empty strings if none was picked.
		params.put("jieqi", getIntent().getStringExtra("id"));
		params.put("leixing", Type);
		params.put("canshi", Eating);
		// add appends rather than replaces, so Nurse [3, 7] sends tiaoli twice, once with 3 and
		// once with 7.
		for (int i = 0; i < Nurse.size(); i++) {
			params.add("tiaoli", Nurse.get(i));
		}
		String url = "https://api.dietapp.example/v1.2/web/yinshidingzhi/";
		Log.d("eee", params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The toast appends the status code reported by the client to the message text.
				Toast.makeText(DietMakeActivity.this,
						"网络连接失败" + statusCode, Toast.LENGTH_LONG).show();
				btSure.setClickable(true);
				// 无响应时 responseBody 为 null
				String s = responseBody == null ? "" : new String(responseBody);
				Log.d("www", s);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json_string = new String(responseBody);
				btSure.setClickable(true);
				try {
					Log.i("loginResult", "success");
					// The reply must be a top-level JSON array; any other shape throws and is only
					// logged, leaving the list empty.
					JSONArray array = new JSONArray(json_string);
					// Because onClick already cleared dish and refreshed the adapter, an empty
					// reply leaves a blank list alongside the toast.
					if (array.length() == 0) {
						Toast.makeText(DietMakeActivity.this,
								"没有找到您需要的食谱，请改变定制条件重新搜索", Toast.LENGTH_SHORT)
								.show();
					} else {

						// Rows are appended to dish, which onClick emptied after starting this
						// request, and a new adapter is set each time.
						for (int i = 0; i < array.length(); i++) {// 对每个JSON数据进行赋值
							JSONObject obj = array.getJSONObject(i);
							Type type = new Type(obj);
							dish.add(type);
						}
						adapter = new InnerAdapter(DietMakeActivity.this, dish);
						lvDish.setAdapter(adapter);
					}
					// The tap handler reads dish by position and passes that dish's id to
					// DietDishActivity as a string extra.
					lvDish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(DietMakeActivity.this,
									DietDishActivity.class);
							intent.putExtra("id", "" + dish.get(position).getId());
							startActivity(intent);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 继承baseadapter，显示ListView数据(类型）
	public class TypeAdapter extends BaseAdapter {
		private List<Solar> data;
		private LayoutInflater inflater;
		public int[] first;

		public TypeAdapter(Context context, List<Solar> data) {
			if (data != null) {
				this.data = data;
			} else {
				data = new ArrayList<Solar>();
			}
			this.inflater = LayoutInflater.from(context);
			// first is sized to the list passed in, so positions line up with datas as it was when
			// the adapter was built.
			first = new int[data.size()];
			for (int i = 0; i < data.size(); i++) {
				first[i] = 0;
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the holder tag, so the checkbox is set on every call to
			// avoid showing a recycled row's old state.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_pop_menu, null);
				holder.tvSolar = (TextView) convertView
						.findViewById(R.id.tv_item_pop_name);
				holder.box = (CheckBox) convertView.findViewById(R.id.cb_solar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// After the first type pick only the row at TypePostion shows checked; before it, the
			// per-row first flags decide.
			if (TypePostion != 100) {
				if (position == TypePostion) {
					Log.d("qqqqqqrrrrrr", TypePostion + "");
					holder.box.setChecked(true);
				} else {
					holder.box.setChecked(false);
				}
			} else {
				if (first[position] == 0) {
					holder.box.setChecked(false);
				} else {
					holder.box.setChecked(true);
				}
			}

			Solar solar = data.get(position);
			holder.tvSolar.setText(solar.getTitle());
			return convertView;
		}

		public class ViewHolder {
			TextView tvSolar;
			CheckBox box;
		}
	}

	// 继承baseadapter，显示ListView数据(调理）
	public class NurseAdapter extends BaseAdapter {
		private List<Solar> data;
		private LayoutInflater inflater;
		public int[] first;

		public NurseAdapter(Context context, List<Solar> data) {
			if (data != null) {
				this.data = data;
			} else {
				data = new ArrayList<Solar>();
			}
			this.inflater = LayoutInflater.from(context);
			first = new int[data.size()];
			for (int i = 0; i < data.size(); i++) {
				first[i] = 0;
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_pop_menu, null);
				holder.tvSolar = (TextView) convertView
						.findViewById(R.id.tv_item_pop_name);
				holder.box = (CheckBox) convertView.findViewById(R.id.cb_solar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (first[position] == 0) {
				holder.box.setChecked(false);
			} else {
				holder.box.setChecked(true);
			}

			Solar solar = data.get(position);
			holder.tvSolar.setText(solar.getTitle());

			// This runs after the first check, so a position kept from an earlier opening shows
			// checked even though the new adapter's flags are all zero.
			if (NursePosition.size() != 0) {
				for (int i = 0; i < NursePosition.size(); i++) {
					if (position == NursePosition.get(i)) {
						holder.box.setChecked(true);
					}
				}
			}

			return convertView;
		}

		public class ViewHolder {
			TextView tvSolar;
			CheckBox box;
		}
	}

	/**
	 * Backs the meal-time menu; the only selection state it reads is EatingPosition.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Solar> data;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<Solar> data) {
			if (data != null) {
				this.data = data;
			} else {
				new ArrayList<Solar>();
			}
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_pop_menu, null);
				holder.tvSolar = (TextView) convertView
						.findViewById(R.id.tv_item_pop_name);
				holder.box = (CheckBox) convertView.findViewById(R.id.cb_solar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// While EatingPosition is 100 the box is left alone, so a recycled row keeps whatever
			// check state its CheckBox last had.
			if (EatingPosition != 100) {
				if (position == EatingPosition) {
					holder.box.setChecked(true);
				} else {
					holder.box.setChecked(false);
				}
			}
			Solar solar = data.get(position);
			holder.tvSolar.setText(solar.getTitle());
			return convertView;
		}

		public class ViewHolder {
			TextView tvSolar;
			CheckBox box;

		}
	}

	// 菜品
	private class InnerAdapter extends BaseAdapter {
		private List<com.quarivex.morelove.bean.Type> data;
		private LayoutInflater inflater;

		public InnerAdapter(Context context,
				List<com.quarivex.morelove.bean.Type> data) {
			if (data != null) {
				this.data = data;
			} else {
				new ArrayList<com.quarivex.morelove.bean.Type>();
			}
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_make, null);
				holder.tvDish = (TextView) convertView
						.findViewById(R.id.tv_make);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			com.quarivex.morelove.bean.Type type = data.get(position);
			holder.tvDish.setText(type.getName());
			return convertView;
		}

		public class ViewHolder {
			TextView tvDish;

		}
	}

	/**
	 * 设置弹出菜单关闭时的事件监听器
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Every close of either popup, by outside tap, cancel, submit or MyHandler, restores
			// full window opacity.
			backgroundAlpha(1.0f);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity with test set to 3 and finishes; returning false without calling
		// super skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(DietMakeActivity.this, MainActivity.class);
			intent.putExtra("test", 3);
			DietMakeActivity.this.startActivity(intent);
			finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			super.handleMessage(msg);
			// Only message 1 is handled; case 1 falls through into default, which only breaks.
			switch (msg.what) {
			case 1:
				// Dismissing pop also triggers poponDismissListener; if pop is no longer showing
				// the call does nothing visible.
				pop.dismiss();
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button does the same as the back key: open MainActivity with test set to 3,
		// then finish.
		case R.id.ib_make_back:
			Intent intent = new Intent(DietMakeActivity.this, MainActivity.class);
			intent.putExtra("test", 3);
			DietMakeActivity.this.startActivity(intent);

			finish();
			break;
		case R.id.rl_diet_type:
			try {
				// GetType only starts the request, so pop opens at once with the loading state and
				// fills when the reply arrives.
				GetType();

				// The isShowing check keeps showAtLocation from being called on a popup that is
				// already open.
				if (!pop.isShowing()) {
					backgroundAlpha(0.5f);
					pop.showAtLocation(view, Gravity.CENTER, 0, 0);

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.rl_diet_nurse:
			try {
				// The conditioning popup opens right away with its loading state while GetNurse's
				// request runs.
				GetNurse();

				if (!popupWindow.isShowing()) {
					backgroundAlpha(0.5f);
					popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
					// Nurse is replaced from nurses on submit and kept when the menu is
					// cancelled. nurses, names and NursePosition keep earlier selections across
					// openings.
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.rl_diet_eating:
			try {
				// Uses the same pop as the type menu; the reply's callback swaps in the meal-time
				// adapter and listener.
				GetEating();
				if (!pop.isShowing()) {
					backgroundAlpha(0.5f);
					pop.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			break;
		case R.id.bt_make_diet:
			try {
				PostData();
				// PostData's request is asynchronous, so dish is cleared here before its success
				// callback appends the new results.
				dish.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	private class StartThread extends Thread {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			// The Handler was created on the main thread, so the dismissal it schedules two
			// seconds ahead runs on the UI thread, not this one.
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	private class StartThread1 extends Thread {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			// Behaves like StartThread and is started by the meal-time menu's click handler.
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

}
