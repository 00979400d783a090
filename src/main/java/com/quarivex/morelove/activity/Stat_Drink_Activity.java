/*
 * Shows one user's drinking and voiding statistics, fetched over HTTP, in two panels switched by
 * two tab buttons. Creating the screen or pressing the first tab requests the chart endpoint and
 * builds a bar pair for each day. The second tab starts the recent7, recent30 and table requests
 * together, which fill fixed summary views and inflated day rows. Every request handles failure
 * the same way: status 0 shows a toast, 403 opens LoginActivity and closes this screen, and other
 * codes replace the panel with a tv_zwsj_* placeholder. Lifecycle and tab events each insert a
 * record through mDBUtil1 and then call UploadUtil.postUpload, while two observable scroll views
 * keep each other's position in step.
 */
package com.quarivex.morelove.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * findViewById() registers this activity as the scroll listener of both
 * Stat_Table_ObservableScrollView views, so movement in either one reaches onScrollChanged at the
 * end of the class.
 */
public class Stat_Drink_Activity extends Activity implements Stat_Table_ScrollViewListener {
    /**
     * Seven-day summary views, bound to the layout ids ending in 1. getStatChaoreData7 writes the
     * recent7 averages into them.
     */
    private TextView cishu_drink;
    private TextView liang_drink;
    private TextView cishu_painiao;
    private TextView liang_painiao;
    private TextView zong_painiao;
    private TextView cishu_painiao_day;
    private TextView liang_painiao_day;
    private TextView cishu_painiao_night;
    private TextView liang_painiao_night;

    /**
     * The matching summary set for the recent30 response, filled by getStatChaoreData30 in the
     * same order of keys.
     */
    private TextView cishu_drink30;
    private TextView liang_drink30;
    private TextView cishu_painiao30;
    private TextView liang_painiao30;
    private TextView zong_painiao30;
    private TextView cishu_painiao_day30;
    private TextView liang_painiao_day30;
    private TextView cishu_painiao_night30;
    private TextView liang_painiao_night30;

    private Button bt_stat_drink_table;
    private Button bt_stat_drink_data;
    private TextView tv_stat_drink_table;
    private TextView tv_stat_drink_data;
    private LinearLayout ll_stat_drink_table;
    private LinearLayout ll_stat_drink_data;
    private ImageView iv_stat_drink_back;
    private TextView tv_stat_drink_gotorecord;

    /**
     * Read once in onCreate and sent in the Authorization header of every request. A token stored
     * later is not picked up while this screen lives.
     */
    private String token = "";
    private Context context;
    private Stat_Table_ObservableScrollView stat_scrollview_time = null;
    private Stat_Table_ObservableScrollView stat_scrollview_data = null;
    /**
     * Set true the first time the data tab is opened and never set back to false. onDestroy uses
     * it to decide whether to write its second, out_stat_drink_biao, record.
     */
    private Boolean isBiao = false;
    private LinearLayout ll_havedata7;
    private LinearLayout ll_havedata30;
    private TextView tv_nodata7;
    private TextView tv_nodata30;
    /**
     * Receives one inflated stat_chaore_table_item row per day from getStatDrinkData. Rows are
     * only appended there, so the tab handlers empty this container before each new fetch.
     */
    private LinearLayout ll_stat_data_parent;
    private SharedPreferenceManager manager;


    private DatabaseUtil1 mDBUtil1;
    private DbUtils dbUtils;
    /**
     * Container inside hs_stat_table_drink that holds the per-day bar items built by
     * getStatChaoreTable.
     */
    private LinearLayout ll_stat_drink_chart;
    private HorizontalScrollView hs_stat_table_drink;
    /**
     * Loading indicators tied to rl_table and rl_data. Each request shows its indicator when it
     * starts and hides it in both the success and the failure callback.
     */
    private LoadingManager loadingManager_table;
    private LoadingManager loadingManager_data;
    /**
     * Placeholders shown in place of a panel when its request fails or returns no usable rows.
     */
    private TextView tv_zwsj_table;
    private TextView tv_zwsj_data;
    private RelativeLayout rl_table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because findViewById() and every listener and request
        // after it use views from this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_drink);

        // manager must exist before token is read and before any request, since both the user id
        // in each path and the Authorization header come from it.
        manager = new SharedPreferenceManager(this);
        token = manager.Token();
        mDBUtil1 = new DatabaseUtil1(this);
        dbUtils = new DbUtils();
        loadingManager_table=new LoadingManager(this, R.id.rl_table);
        loadingManager_data=new LoadingManager(this, R.id.rl_data);

        // context is assigned before the first request starts, because the chart callback inflates
        // its items with it.
        context = this;
        // The order matters: views are bound first, then both listener methods attach to those
        // fields, and only then does the chart request start, so the first panel gets content
        // without a click.
        this.findViewById();
        this.setOnCliLis();
        this.ThreeTab();
        try {
            // The request itself is asynchronous. Parsing happens later in the callback, which
            // catches its own JSONException, so nothing from the response reaches this catch.
            getStatChaoreTable();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A no-argument overload that only binds fields; each line calls the inherited
     * findViewById(int). It also registers the scroll listener on both scroll views, so it must
     * run before those views can report movement.
     */
    public void findViewById() {
        ll_stat_drink_table = findViewById(R.id.ll_stat_drink_table);
        ll_stat_drink_data = findViewById(R.id.ll_stat_drink_data);
        tv_stat_drink_table = findViewById(R.id.tv_stat_drink_table);
        tv_stat_drink_data = findViewById(R.id.tv_stat_drink_data);
        bt_stat_drink_table = findViewById(R.id.bt_stat_drink_table);
        bt_stat_drink_data = findViewById(R.id.bt_stat_drink_data);
        iv_stat_drink_back = findViewById(R.id.iv_stat_drink_back);
        tv_stat_drink_gotorecord = findViewById(R.id.tv_stat_drink_gotorecord);
        stat_scrollview_time = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_time);
        stat_scrollview_time.setScrollViewListener(this);
        stat_scrollview_data = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_data);
        stat_scrollview_data.setScrollViewListener(this);

        ll_stat_data_parent = findViewById(R.id.ll_stat_data_parent);

        ll_havedata7 = findViewById(R.id.ll_havedata7);
        ll_havedata30 = findViewById(R.id.ll_havedata30);
        tv_nodata7 = findViewById(R.id.tv_nodata7);
        tv_nodata30 = findViewById(R.id.tv_nodata30);

        ll_stat_drink_chart = findViewById(R.id.ll_stat_drink_chart);
        hs_stat_table_drink = findViewById(R.id.hs_stat_table_drink);
        tv_zwsj_table = findViewById(R.id.tv_zwsj_table);
        tv_zwsj_data = findViewById(R.id.tv_zwsj_data);
        rl_table = findViewById(R.id.rl_table);


        cishu_drink = findViewById(R.id.cishu_drink1);
        liang_drink = findViewById(R.id.liang_drink1);
        cishu_painiao = findViewById(R.id.cishu_painiao1);
        liang_painiao = findViewById(R.id.liang_painiao1);
        zong_painiao = findViewById(R.id.zong_painiao1);
        cishu_painiao_day = findViewById(R.id.cishu_painiao_day1);
        liang_painiao_day = findViewById(R.id.liang_painiao_day1);
        cishu_painiao_night = findViewById(R.id.cishu_painiao_night1);
        liang_painiao_night = findViewById(R.id.liang_painiao_night1);

        cishu_drink30 = findViewById(R.id.cishu_drink30);
        liang_drink30 = findViewById(R.id.liang_drink30);
        cishu_painiao30 = findViewById(R.id.cishu_painiao30);
        liang_painiao30 = findViewById(R.id.liang_painiao30);
        zong_painiao30 = findViewById(R.id.zong_painiao30);
        cishu_painiao_day30 = findViewById(R.id.cishu_painiao_day30);
        liang_painiao_day30 = findViewById(R.id.liang_painiao_day30);
        cishu_painiao_night30 = findViewById(R.id.cishu_painiao_night30);
        liang_painiao_night30 = findViewById(R.id.liang_painiao_night30);
    }

    @Override
    protected void onResume() {
        // Each resume inserts a record tagged in_stat_drink_tu, holding the user id, this class's
        // path string, the current time and the device id, and then passes the same mDBUtil1 to
        // UploadUtil.postUpload. Coming back from another screen therefore adds another record.
        mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/drink/Stat_Drink_Activity", TimeUtils.getTime(),
                "onResume", "", DeviceUtil.getDeviceId(this),"in_stat_drink_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Mirrors onResume with the tag out_stat_drink_tu, and is written before super.onDestroy()
        // runs.
        mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/drink/Stat_Drink_Activity", TimeUtils.getTime(), "onDestroy", "",
                DeviceUtil.getDeviceId(this),"out_stat_drink_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        // The second record is written only if the data tab was opened at least once during this
        // visit.
        if (isBiao) {
            mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/drink/Stat_Drink_Activity", TimeUtils.getTime(), "onDestroy", "",
                    DeviceUtil.getDeviceId(this),"out_stat_drink_biao"));
            UploadUtil.postUpload(this, manager, mDBUtil1);
        }
        super.onDestroy();
    }

    public void setOnCliLis() {
        iv_stat_drink_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens MainActivity's record tab ("test" 2) on the drinking panel ("which" 4), then closes
        // this screen so back does not return here.
        tv_stat_drink_gotorecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 4);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Wires the two tab buttons. Both handlers keep the same order: record the click, hide every
     * placeholder, empty both dynamic containers, hide both loading indicators, start the tab's
     * requests, and then switch panel visibility and header colours.
     */
    public void ThreeTab() {
        bt_stat_drink_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same tag as onResume, so a click on the chart tab is recorded like an
                // entry to the screen.
                mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/drink/Stat_Drink_Activity", TimeUtils.getTime(), "ThreeTab", "",
                        DeviceUtil.getDeviceId(Stat_Drink_Activity.this),"in_stat_drink_tu"));
                UploadUtil.postUpload(Stat_Drink_Activity.this, manager, mDBUtil1);
                tv_zwsj_data.setVisibility(View.GONE);
                tv_zwsj_table.setVisibility(View.GONE);
                tv_nodata7.setVisibility(View.GONE);
                tv_nodata30.setVisibility(View.GONE);
                // Without this step, switching back to the data tab would stack a second full set
                // of day rows under the old ones, because getStatDrinkData never clears the
                // container itself.
                ll_stat_data_parent.removeAllViews();
                ll_stat_drink_chart.removeAllViews();
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();

                try {
                    getStatChaoreTable();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These lines run before any response arrives, because the requests are
                // asynchronous. A failure callback that comes later can still hide the panel shown
                // here. The selected tab header gets the period colour and the other gets mywhite.
                ll_stat_drink_table.setVisibility(View.VISIBLE);
                ll_stat_drink_data.setVisibility(View.GONE);
                tv_stat_drink_table.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_drink_data.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
        bt_stat_drink_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the requests start, so onDestroy writes its extra record even if
                // every request later fails.
                isBiao = true;
                mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/drink/Stat_Drink_Activity", TimeUtils.getTime(), "ThreeTab", "",
                        DeviceUtil.getDeviceId(Stat_Drink_Activity.this),"in_stat_drink_biao"));
                UploadUtil.postUpload(Stat_Drink_Activity.this, manager, mDBUtil1);
                tv_zwsj_data.setVisibility(View.GONE);
                tv_zwsj_table.setVisibility(View.GONE);
                tv_nodata7.setVisibility(View.GONE);
                tv_nodata30.setVisibility(View.GONE);
                ll_stat_data_parent.removeAllViews();
                ll_stat_drink_chart.removeAllViews();
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();

                try {
                    // The three GETs run independently and share loadingManager_data. Their
                    // callbacks can arrive in any order, and each one fills only its own views,
                    // except that a failure hides the whole data panel.
                    getStatChaoreData7();
                    getStatChaoreData30();
                    getStatDrinkData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_drink_data.setVisibility(View.VISIBLE);
                ll_stat_drink_table.setVisibility(View.GONE);
                tv_stat_drink_data.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_drink_table.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
    }

    /**
     * Requests the recent7 averages for manager.Id() and writes them into the views ending in 1.
     * getDouble throws on a key that is missing or not a number, and the catch then leaves that
     * view and every view after it in the try block unchanged.
     */
    public void getStatChaoreData7() throws JSONException {

        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams requestParams = new RequestParams();
        String url = "https://api.sample-host.example/v1.2/stats/water/";
        url += (manager.Id() + "/recent7/");
        Log.d("eeee", url);
        // The headers go on the client returned by MyHttpClient.getHttpClient() before the GET is
        // issued. The token is sent after the word Token, with a leading space.
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager_data.hideAll();
                // loopj reports status 0 when no HTTP response arrived. In that case only a toast
                // is shown, and the panel keeps whatever it already showed.
                if (statusCode == 0) {
                    Toast.makeText(Stat_Drink_Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Drink_Activity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Stat_Drink_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    tv_zwsj_data.setVisibility(View.VISIBLE);
                    ll_stat_drink_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Drink_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager_data.hideAll();
                String json_string = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(json_string);
                    Log.d("dddd", json_string);
                    // getDouble followed by + "" shows each value in Java double form. For
                    // example, a JSON 3 is shown as 3.0 and a JSON 2.5 as 2.5.
                    String average_drinking_times = obj.getDouble("average_drinking_times") + "";
                    Log.d("ssss", average_drinking_times);
                    cishu_drink.setText(average_drinking_times);
                    String average_urinary_times = obj.getDouble("average_urinary_times") + "";
                    cishu_painiao.setText(average_urinary_times);
                    String daytime_average_urinary_times = obj.getDouble("daytime_average_urinary_times") + "";
                    cishu_painiao_day.setText(daytime_average_urinary_times);
                    String daytime_average_urinary_volume = obj.getDouble("daytime_average_urinary_volume") + "";
                    liang_painiao_day.setText(daytime_average_urinary_volume);
                    String night_average_urinary_times = obj.getDouble("night_average_urinary_times") + "";
                    cishu_painiao_night.setText(night_average_urinary_times);
                    String night_average_urinary_volume = obj.getDouble("night_average_urinary_volume") + "";
                    liang_painiao_night.setText(night_average_urinary_volume);

                    String average_drinking_daily_volume = obj.getDouble("average_drinking_daily_volume") + "";
                    liang_drink.setText(average_drinking_daily_volume);
                    String average_urinary_volume_single = obj.getDouble("average_urinary_volume_single") + "";
                    liang_painiao.setText(average_urinary_volume_single);
                    String average_urinary_volume_daily = obj.getDouble("average_urinary_volume_daily") + "";
                    zong_painiao.setText(average_urinary_volume_daily);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same flow as getStatChaoreData7, but for the recent30 path, and reads values
     * with getString. The JSON text form is kept, so a JSON 3 shows as 3 here, while the seven-day
     * column would show 3.0.
     */
    public void getStatChaoreData30() throws JSONException {
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams requestParams = new RequestParams();
        String url = "https://api.sample-host.example/v1.2/stats/water/";
        url += (manager.Id() + "/recent30/");
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager_data.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Stat_Drink_Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Drink_Activity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Stat_Drink_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    tv_zwsj_data.setVisibility(View.VISIBLE);
                    ll_stat_drink_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Drink_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager_data.hideAll();
                String json_string = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(json_string);
                    String average_drinking_times = obj.getString("average_drinking_times");
                    cishu_drink30.setText(average_drinking_times);
                    String average_urinary_times = obj.getString("average_urinary_times");
                    cishu_painiao30.setText(average_urinary_times);
                    String daytime_average_urinary_times = obj.getString("daytime_average_urinary_times");
                    cishu_painiao_day30.setText(daytime_average_urinary_times);
                    String daytime_average_urinary_volume = obj.getString("daytime_average_urinary_volume");
                    liang_painiao_day30.setText(daytime_average_urinary_volume);
                    String night_average_urinary_times = obj.getString("night_average_urinary_times");
                    cishu_painiao_night30.setText(night_average_urinary_times);
                    String night_average_urinary_volume = obj.getString("night_average_urinary_volume");
                    liang_painiao_night30.setText(night_average_urinary_volume);

                    String average_drinking_daily_volume = obj.getString("average_drinking_daily_volume");
                    liang_drink30.setText(average_drinking_daily_volume);
                    String average_urinary_volume_single = obj.getString("average_urinary_volume_single");
                    liang_painiao30.setText(average_urinary_volume_single);
                    String average_urinary_volume_daily = obj.getString("average_urinary_volume_daily");
                    zong_painiao30.setText(average_urinary_volume_daily);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the table path for the user. Each details entry is read as an array holding a date
     * string at index 0 and, at index 1, an object keyed "0", "1" and so on, whose values are
     * two-element arrays. Each entry becomes one row appended to ll_stat_data_parent.
     */
    public void getStatDrinkData() throws JSONException {
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams requestParams = new RequestParams();
        String url = "https://api.sample-host.example/v1.2/stats/water/table/";
        url += (manager.Id() + "/");
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager_data.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Stat_Drink_Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Drink_Activity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Stat_Drink_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    tv_zwsj_data.setVisibility(View.VISIBLE);
                    ll_stat_drink_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Drink_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                } else {
                    tv_zwsj_data.setVisibility(View.VISIBLE);
                    ll_stat_drink_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Drink_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                try {
                    loadingManager_data.hideAll();

                    JSONObject obj = new JSONObject(json_string);
                    JSONArray details = obj.optJSONArray("details");
                    // An empty details array is treated like a 500: the panel is hidden and the
                    // placeholder is shown.
                    if (details.length() == 0) {
                        tv_zwsj_data.setVisibility(View.VISIBLE);
                        ll_stat_drink_data.setVisibility(View.GONE);
                        Toast.makeText(Stat_Drink_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_zwsj_data.setVisibility(View.GONE);
                        ll_stat_drink_data.setVisibility(View.VISIBLE);
                        for (int i = 0; i < details.length(); i++) {
                            JSONArray child = details.getJSONArray(i);

                            LinearLayout stat_data_item = (LinearLayout) LayoutInflater.from(context).inflate(
                                    R.layout.stat_chaore_table_item, null);
                            // Every child of the inflated row is cast to TextView. Column 0 gets
                            // the date, and column j from 1 upward reads key j-1, so column 1
                            // shows key "0" and column 2 shows key "1". A column with no matching
                            // key keeps the text from the layout.
                            for (int j = 0; j < stat_data_item.getChildCount(); j++) {
                                TextView tv_stat_chaore_date = (TextView) stat_data_item.getChildAt(j);
                                String data = "";
                                if (j == 0) {
                                    data = child.optString(0);
                                    // Hyphens are removed, so the date cell shows only the
                                    // remaining characters.
                                    data = data.replaceAll("-", "");
                                    tv_stat_chaore_date.setTextColor(getResources().getColor(R.color.textcolor));
                                    tv_stat_chaore_date.setText(data);

                                } else {

                                    JSONObject stat_data = child.optJSONObject(1);
                                    if (stat_data != null) {
                                        JSONArray arr = stat_data.optJSONArray(j - 1 + "");

                                        if (arr != null) {
                                            // optString returns the text "null" for a JSON null,
                                            // which is why the checks compare against that string.
                                            // If only the second value is present it shows with ml
                                            // in week_today. If only the first is present it shows
                                            // in red1. If both are present they show as
                                            // first/second with two spans. If both are null the
                                            // cell is left untouched.
                                            if (arr.optString(0).equals("null") && !arr.optString(1).equals("null")) {
                                                data = arr.optString(1) + "ml";
                                                tv_stat_chaore_date.setTextColor(getResources().getColor(R.color.week_today));
                                                tv_stat_chaore_date.setText(data);
                                            } else if (arr.optString(1).equals("null") && !arr.optString(0).equals("null")) {
                                                data = arr.optString(0) + "ml";
                                                tv_stat_chaore_date.setTextColor(getResources().getColor(R.color.red1));
                                                tv_stat_chaore_date.setText(data);
                                            } else if (!arr.optString(1).equals("null") && !arr.optString(0).equals("null")) {
                                                String number =arr.optString(0);
                                                String number1 =arr.optString(1);
                                                data = arr.optString(0) + "/" + arr.optString(1);
                                                // colour the first value red1 and the second week_today
                                                SpannableStringBuilder builder = new SpannableStringBuilder(data);
                                                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red1));
                                                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.week_today));
                                                // Span bounds are set by hand for two- and
                                                // three-digit values. For example "45/120" gives red
                                                // 0 to 2 and week_today 3 to 6. Any other length
                                                // pair takes its bounds from the value lengths.
                                                if (number.length()==2&&number1.length()==2) {
                                                    builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    builder.setSpan(whiteSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                                    tv_stat_chaore_date.setText(builder);

                                                }else if (number.length()==3&&number1.length()==2) {
                                                    builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    builder.setSpan(whiteSpan, 4, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                                    tv_stat_chaore_date.setText(builder);

                                                }else if (number.length()==2&&number1.length()==3) {
                                                    builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    builder.setSpan(whiteSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                                    tv_stat_chaore_date.setText(builder);

                                                }else if (number.length()==3&&number1.length()==3) {
                                                    builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    builder.setSpan(whiteSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                                    tv_stat_chaore_date.setText(builder);

                                                }else {
                                                    // For example, "7/1500" gives red from 0 to 1 and
                                                    // week_today from 2 to 6. Each of the four hand-set
                                                    // cases above gives the same bounds that this branch
                                                    // would compute.
                                                    builder.setSpan(redSpan, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    builder.setSpan(whiteSpan, number.length() + 1, data.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                                    tv_stat_chaore_date.setText(builder);
                                                }

                                            }


                                        }

                                    }

                                }


                            }
                            // The row is added even when every value cell was left untouched, so a
                            // day with no values still shows its date.
                            ll_stat_data_parent.addView(stat_data_item);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Requests the chart path for the user and builds bar items from details. Index 1 of each
     * entry holds two strings that must parse as integers. Only days whose first value is non-zero
     * produce an item.
     */
    public void getStatChaoreTable() throws JSONException {
        loadingManager_table.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams requestParams = new RequestParams();
        String url = "https://api.sample-host.example/v1.2/stats/water/chart/";
        url += (manager.Id() + "/");
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager_table.hideAll();

                if (statusCode == 0) {
                    Toast.makeText(Stat_Drink_Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Drink_Activity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Stat_Drink_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    tv_zwsj_table.setVisibility(View.VISIBLE);
                    rl_table.setVisibility(View.GONE);
                    Toast.makeText(Stat_Drink_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                } else {
                    tv_zwsj_table.setVisibility(View.VISIBLE);
                    rl_table.setVisibility(View.GONE);
                    Toast.makeText(Stat_Drink_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                loadingManager_table.hideAll();

                try {
                    JSONObject obj = new JSONObject(json_string);
                    JSONArray arr_counts = obj.optJSONArray("details");
                    if (arr_counts.length() == 0) {
                        tv_zwsj_table.setVisibility(View.VISIBLE);
                        rl_table.setVisibility(View.GONE);
                        Toast.makeText(Stat_Drink_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_zwsj_table.setVisibility(View.GONE);
                        rl_table.setVisibility(View.VISIBLE);
                        // The container is emptied again here, so a response that arrives after a
                        // tab switch does not add to bars that are already shown.
                        ll_stat_drink_chart.removeAllViews(); // 清空Linearlayout之前加入的布局
                        int size = 0;
                        for (int i = 0; i < arr_counts.length(); i++) {
                            JSONArray child = arr_counts.getJSONArray(i);

                            RelativeLayout stat_chart_item = (RelativeLayout) LayoutInflater.from(context).inflate(
                                    R.layout.stat_drink_chart_item, null);


                            // Each item is 360 dp tall, converted with the screen density and
                            // rounded by adding 0.5f. With density 2.0 this gives 720.5, which
                            // truncates to 720 px. The negative 20 px side margins make
                            // neighbouring items overlap.
                            final float scale = context.getResources().getDisplayMetrics().density;
                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (360 * scale + 0.5f));
                            params1.setMargins(-20, 0, -20, 0);
                            stat_chart_item.setLayoutParams(params1);

                            final TextView tv_stat_chart_drink_date = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_chaore_date);
                            final TextView tv_stat_chart_drink_cishu1 = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_chaore_cishu1);
                            final TextView tv_stat_chart_drink_cishu2 = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_chaore_cishu2);
                            Button bt_stat_chart_drink_cishu1 = (Button) stat_chart_item.findViewById(R.id.bt_stat_chart_chaore_cishu1);
                            Button bt_stat_chart_drink_cishu2 = (Button) stat_chart_item.findViewById(R.id.bt_stat_chart_chaore_cishu2);

                            String date = child.optString(0);
                            date = date.replaceAll("-", "");

                            JSONArray arr = child.optJSONArray(1);
                            String str1 = arr.optString(0);
                            String str2 = arr.optString(1);
                            // str1 is parsed again below for the weights, so num1 and those
                            // weights always hold the same value.
                            int num1 = Integer.parseInt(str1);
                            // the volume bar is scaled down by 15
                            int num3 = Integer.parseInt(str2) / 15;

                            // A day whose first value is 0 gets no item and is not counted in
                            // size.
                            if (num1 != 0) {

                                tv_stat_chart_drink_date.setText(date);
                                tv_stat_chart_drink_date.setTextColor(getResources().getColor(R.color.fense));


                                // Each column stacks a 55 px wide, zero-height text view above a
                                // bar, and their weights add up to 50. For example, a value of 8
                                // gives weights 42 and 8, so the bar takes 8/50 of the column
                                // height.
                                LinearLayout.LayoutParams params1_cishu1 = new LinearLayout.LayoutParams(55, 0);
                                params1_cishu1.weight = 50 - Integer.parseInt(str1);
                                params1_cishu1.gravity = Gravity.RIGHT;
                                params1_cishu1.leftMargin = -30;
                                tv_stat_chart_drink_cishu1.setLayoutParams(params1_cishu1);
                                tv_stat_chart_drink_cishu1.setText(str1);
                                tv_stat_chart_drink_cishu1.setTextColor(getResources().getColor(R.color.fense));

                                LinearLayout.LayoutParams params2_cishu1 = new LinearLayout.LayoutParams(55, 0);
                                params2_cishu1.weight = Integer.parseInt(str1);
                                params2_cishu1.gravity = Gravity.RIGHT;
                                params2_cishu1.leftMargin = -30;
                                bt_stat_chart_drink_cishu1.setLayoutParams(params2_cishu1);
                                bt_stat_chart_drink_cishu1.setBackgroundColor(getResources().getColor(R.color.lan));


                                LinearLayout.LayoutParams params1_cishu2 = new LinearLayout.LayoutParams(55, 0);
                                // The volume column uses num3 in the same way. For example, 600
                                // gives 40, so the text view gets weight 10 and the bar gets 40.
                                // Integer division turns 14 into 0, which leaves the bar with no
                                // height.
                                params1_cishu2.weight = 50 - num3;
                                params1_cishu2.gravity = Gravity.LEFT;
                                params1_cishu2.rightMargin = -30;
                                tv_stat_chart_drink_cishu2.setText(str2);
                                tv_stat_chart_drink_cishu2.setTextColor(getResources().getColor(R.color.fense));
                                tv_stat_chart_drink_cishu2.setLayoutParams(params1_cishu2);

                                LinearLayout.LayoutParams params2_cishu2 = new LinearLayout.LayoutParams(55, 0);
                                params2_cishu2.weight = num3;
                                params2_cishu2.gravity = Gravity.LEFT;
                                params2_cishu2.rightMargin = -30;
                                bt_stat_chart_drink_cishu2.setLayoutParams(params2_cishu2);
                                bt_stat_chart_drink_cishu2.setBackgroundColor(getResources().getColor(R.color.fen));

                                ll_stat_drink_chart.addView(stat_chart_item);
                                size++;

                            }
                        }
                        // size counts only the items actually added. If every day was skipped, the
                        // chart is hidden even though details was not empty.
                        if (size == 0) {
                            tv_zwsj_table.setVisibility(View.VISIBLE);
                            rl_table.setVisibility(View.GONE);
                            Toast.makeText(Stat_Drink_Activity.this, "当前用户尚未记录潮热次数和时长数据！", Toast.LENGTH_SHORT).show();

                        }
                        // The 10 ms delay gives the added items time to be laid out, so the
                        // container's width includes them when the handler runs. The message is
                        // posted even when size is 0.
                        handler.sendEmptyMessageDelayed(0, 10);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // scrolls the chart to its far end once it has been laid out
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The target x is the full content width. HorizontalScrollView limits a smooth scroll
            // to its largest possible offset, so the view ends up at the right end.
            hs_stat_table_drink.smoothScrollTo(ll_stat_drink_chart.getWidth(), 0);
        }
    };

    @Override
    public void onScrollChanged(Stat_Table_ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // When one view is scrolled, the other is moved to the same offset. That call makes the
        // other view report back, and the echoed scrollTo finds this view already at x, y.
        // View.scrollTo does nothing when the position is unchanged, so the two views do not call
        // each other without end.
        if (scrollView == stat_scrollview_time) {
            stat_scrollview_data.scrollTo(x, y);
        } else if (scrollView == stat_scrollview_data) {
            stat_scrollview_time.scrollTo(x, y);
        }
    }
}
