/*
 * Shows one user's statistics screen with two tabs: a chart tab with three line charts drawn from
 * the "morning", "afternoon" and "evening" arrays of one chart endpoint, and a table tab filled
 * from a separate table endpoint with 7-day and 30-day summaries plus one row per detail entry.
 * onCreate reads three saved lengths, binds the views (which also starts the three chart requests)
 * and wires the tab buttons. Each tab click clears the table rows and fetches that tab's data
 * again. The success callbacks write straight into this activity's fields and views, and
 * getLineData and showChart turn the parsed string arrays into chart data. Screen entry, exit and
 * tab switches are stored as rows through DatabaseUtil1 and then sent by UploadUtil.postUpload.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Stat_Table_ScrollViewListener so both observable scroll views report their scroll
 * positions here, and onScrollChanged keeps them aligned.
 */
public class Stat_Xueya_Activity extends Activity implements Stat_Table_ScrollViewListener {
    private LinearLayout ll_stat_xueya_table, ll_stat_xueya_data, ll_highlow, ll_highlow30,ll_stat_data_parent;
    private TextView tv_stat_xueya_table, tv_stat_xueya_data, tv_stat_xueya_gotorecord, tv_stat_gaoya_max_7, tv_stat_diya_7, tv_stat_gaoya_7, tv_stat_diya_max_7, tv_stat_gaoya_min_7,
            tv_stat_diya1_7, tv_stat_gaoya1_7, tv_stat_diya_min_7, tv_stat_xueya_dayu140_7, tv_stat_xueya_dayu90_7, tv_stat_gaoya_max_30, tv_stat_diya_30, tv_stat_gaoya_30,
            tv_stat_diya_max_30, tv_stat_gaoya_min_30, tv_stat_diya1_30, tv_stat_gaoya1_30, tv_stat_diya_min_30, tv_stat_xueya_dayu140_30, tv_stat_xueya_dayu90_30,tv_zwsj;
    private LineChart mLineChart1, mLineChart2, mLineChart3;
    private Button bt_stat_xueya_table, bt_stat_xueya_data;
    private ImageView iv_stat_xueya_back;
    private SharedPreferenceManager manager;
    /**
     * Starts empty and is replaced once in onCreate; every request in this activity builds its
     * Authorization header from this value, so a token that changes later is not picked up until
     * the activity is created again.
     */
    private String token = "";
    /**
     * The two scroll views of the table tab. They are registered in findViewById() and compared by
     * reference in onScrollChanged, so they must be assigned before any scrolling can happen.
     */
    private Stat_Table_ObservableScrollView stat_scrollview_time = null;
    private Stat_Table_ObservableScrollView stat_scrollview_data = null;

    /**
     * Counts read with optInt from the table response; a missing key leaves 0, which is then shown
     * as the text "0".
     */
    private int dayu140_7 = 0, dayu90_7 = 0, dayu140_30 = 0, dayu90_30 = 0;
    /**
     * Display texts for the 7-day pairs. The first element of each pair is kept bare, and the
     * second gets a "/" prefix, plus a trailing ";" for the pairs read from the "shousuoya"
     * arrays.
     */
    private String gaoyamax7 = "", diya7 = "", gaoya7 = "", diyamax7 = "", gaoyamin7 = "", diya17 = "", gaoya17 = "", diyamin7 = "";
    /**
     * The 30-day counterparts of the fields above, built the same way from "recent30days".
     */
    private String gaoyamax30 = "", diya30 = "", gaoya30 = "", diyamax30 = "", gaoyamin30 = "", diya130 = "", gaoya130 = "", diyamin30 = "";

    /**
     * Per-chart arrays that are index-aligned: for chart n, xArrayn, valueArray_highn,
     * valueArray_lown and the two standard arrays are all sized to the length of the matching JSON
     * array, and slot i of each comes from the same entry.
     */
    String[] xArray1, xArray2, xArray3;
    String[] valueArray_high1, valueArray_low1, valueArray_high2, valueArray_low2, valueArray_high3, valueArray_low3;
    String[] valueArray_standard1_high, valueArray_standard2_high, valueArray_standard3_high,
            valueArray_standard1_low, valueArray_standard2_low, valueArray_standard3_low;
    private Context context;

    /**
     * Loading overlays bound to the R.id.rl_table and R.id.rl_data containers; the table one is
     * shown only by getStatXueyaTable1 and the data one only by getStatXueyaData.
     */
    private LoadingManager loadingManager_table;
    private LoadingManager loadingManager_data;


    /**
     * Local store for event rows; every Insert in this class is followed by UploadUtil.postUpload,
     * which is handed this same instance.
     */
    private DatabaseUtil1 mDBUtil1;
    private DbUtils dbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_xueya);
        // The loading managers are created before findViewById() runs, because findViewById()
        // calls getStatXueyaTable1, which calls showLoading on loadingManager_table.
        loadingManager_table = new LoadingManager(this, R.id.rl_table);
        loadingManager_data = new LoadingManager(this, R.id.rl_data);
        manager = new SharedPreferenceManager(Stat_Xueya_Activity.this);
        // The token is read once here, and the request methods use the field rather than reading
        // the preference again.
        token = manager.Token();
        mDBUtil1 = new DatabaseUtil1(this);
        dbUtils = new DbUtils();
        // Each length comes from its own preference file with a default of 1. These reads must
        // come before findViewById(), which picks each chart's visible X range from them; the
        // field initializers at the bottom of the class are overwritten here.
        length1 = getSharedPreferences("STAT_XUEYA1", MODE_PRIVATE).getInt("length", 1);
        length2 = getSharedPreferences("STAT_XUEYA2", MODE_PRIVATE).getInt("length", 1);
        length3 = getSharedPreferences("STAT_XUEYA3", MODE_PRIVATE).getInt("length", 1);
        context = this;
        // The order matters: views must be bound in findViewById() before setOnCliLis() and
        // ThreeTab() attach listeners to them, or those calls would act on null fields.
        findViewById();
        setOnCliLis();
        ThreeTab();
    }

    @Override
    protected void onResume() {
        // Stores an "in" event row tagged with the user id, the current time and the device id,
        // then tries to upload the stored rows. super.onResume() is called only after both steps.
        mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xueya/Stat_Xueya_Activity", TimeUtils.getTime(), "onResume", "", DeviceUtil.getDeviceId(this), "in_stat_xueya_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Every exit stores an "out" row for the chart tab. The extra row below is added only if
        // the data tab was opened at least once during this activity's life.
        mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xueya/Stat_Xueya_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_xueya_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        if (isBiao) {
            mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xueya/Stat_Xueya_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_xueya_biao"));
            UploadUtil.postUpload(this, manager, mDBUtil1);
        }
        super.onDestroy();
    }

    /**
     * Binds all views, sets up the scroll listeners and the chart ranges, and then starts the
     * three chart requests. Because of this last step, calling it again would issue new network
     * requests.
     */
    public void findViewById() {
        ll_stat_xueya_table = (LinearLayout) findViewById(R.id.ll_stat_xueya_table);
        ll_stat_xueya_data = (LinearLayout) findViewById(R.id.ll_stat_xueya_data);
        tv_stat_xueya_table = (TextView) findViewById(R.id.tv_stat_xueya_table);
        tv_stat_xueya_data = (TextView) findViewById(R.id.tv_stat_xueya_data);
        bt_stat_xueya_table = (Button) findViewById(R.id.bt_stat_xueya_table);
        bt_stat_xueya_data = (Button) findViewById(R.id.bt_stat_xueya_data);
        iv_stat_xueya_back = (ImageView) findViewById(R.id.iv_stat_xueya_back);
        tv_stat_xueya_gotorecord = (TextView) findViewById(R.id.tv_stat_xueya_gotorecord);
        stat_scrollview_time = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_time);
        // This activity listens to both scroll views; onScrollChanged mirrors each one onto the
        // other.
        stat_scrollview_time.setScrollViewListener(Stat_Xueya_Activity.this);
        stat_scrollview_data = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_data);
        stat_scrollview_data.setScrollViewListener(Stat_Xueya_Activity.this);
        ll_stat_data_parent = (LinearLayout) findViewById(R.id.ll_stat_data_parent);

        tv_stat_gaoya_max_7 = (TextView) findViewById(R.id.tv_stat_gaoya_max_7);
        tv_stat_diya_7 = (TextView) findViewById(R.id.tv_stat_diya_7);
        tv_stat_gaoya_7 = (TextView) findViewById(R.id.tv_stat_gaoya_7);
        tv_stat_diya_max_7 = (TextView) findViewById(R.id.tv_stat_diya_max_7);
        tv_stat_gaoya_min_7 = (TextView) findViewById(R.id.tv_stat_gaoya_min_7);
        tv_stat_diya1_7 = (TextView) findViewById(R.id.tv_stat_diya1_7);
        tv_stat_gaoya1_7 = (TextView) findViewById(R.id.tv_stat_gaoya1_7);
        tv_stat_diya_min_7 = (TextView) findViewById(R.id.tv_stat_diya_min_7);
        tv_stat_xueya_dayu140_7 = (TextView) findViewById(R.id.tv_stat_xueya_dayu140_7);
        tv_stat_xueya_dayu90_7 = (TextView) findViewById(R.id.tv_stat_xueya_dayu90_7);
        tv_stat_gaoya_max_30 = (TextView) findViewById(R.id.tv_stat_gaoya_max_30);
        tv_stat_diya_30 = (TextView) findViewById(R.id.tv_stat_diya_30);
        tv_stat_gaoya_30 = (TextView) findViewById(R.id.tv_stat_gaoya_30);
        tv_stat_diya_max_30 = (TextView) findViewById(R.id.tv_stat_diya_max_30);
        tv_stat_gaoya_min_30 = (TextView) findViewById(R.id.tv_stat_gaoya_min_30);
        tv_stat_diya1_30 = (TextView) findViewById(R.id.tv_stat_diya1_30);
        tv_stat_gaoya1_30 = (TextView) findViewById(R.id.tv_stat_gaoya1_30);
        tv_stat_diya_min_30 = (TextView) findViewById(R.id.tv_stat_diya_min_30);
        tv_stat_xueya_dayu140_30 = (TextView) findViewById(R.id.tv_stat_xueya_dayu140_30);
        tv_stat_xueya_dayu90_30 = (TextView) findViewById(R.id.tv_stat_xueya_dayu90_30);
        ll_highlow30 = (LinearLayout)findViewById(R.id.ll_highlow30);
        ll_highlow = (LinearLayout)findViewById(R.id.ll_highlow);
        tv_zwsj = (TextView)findViewById(R.id.tv_zwsj);

        mLineChart1 = (LineChart) findViewById(R.id.spread_line_chart1);
        mLineChart2 = (LineChart) findViewById(R.id.spread_line_chart2);
        mLineChart3 = (LineChart) findViewById(R.id.spread_line_chart3);
        // A saved length under 10 passes 1 to setVisibleXRange, and 10 or more passes 0.9f. For
        // example, a stored length of 12 gives 0.9f and the default of 1 gives 1.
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
        if (length3 < 10) {
            mLineChart3.setVisibleXRange(1);
        } else {
            mLineChart3.setVisibleXRange(0.9f);
        }
        // All three requests go to the same chart URL, and each callback reads a different key.
        // The catch is there only because the methods declare JSONException; parse errors happen
        // later inside the callbacks, which catch them.
        try {
            getStatXueyaTable1();
            getStatXueyaTable2();
            getStatXueyaTable3();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setOnCliLis() {
        iv_stat_xueya_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen, which leads to onDestroy and its "out" event rows.
                finish();
            }
        });
        tv_stat_xueya_gotorecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with the int extra "test" set to 2; what that value selects
                // is up to MainActivity.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("test", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the two tab buttons. Each click stores an event row, clears the table rows and both
     * loading overlays, starts its tab's requests, and then swaps which container is visible and
     * which tab label is highlighted.
     */
    public void ThreeTab() {
        bt_stat_xueya_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xueya/Stat_Xueya_Activity", TimeUtils.getTime(), "ThreeTab", "", DeviceUtil.getDeviceId(Stat_Xueya_Activity.this), "in_stat_xueya_tu"));
                UploadUtil.postUpload(Stat_Xueya_Activity.this, manager, mDBUtil1);
                // tv_zwsj is hidden before each refetch, so a no-data notice left by an earlier
                // response does not stay visible while the new request is pending.
                tv_zwsj.setVisibility(View.GONE);
                // Removing the old rows here keeps a later data-tab load from stacking a second
                // copy of every row under the first one.
                ll_stat_data_parent.removeAllViews();
                // Both overlays are hidden before the new request runs; getStatXueyaTable1 then
                // shows the table one again.
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();
                try {
                    getStatXueyaTable1();
                    getStatXueyaTable2();
                    getStatXueyaTable3();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_xueya_table.setVisibility(View.VISIBLE);
                ll_stat_xueya_data.setVisibility(View.GONE);
                tv_stat_xueya_table.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_xueya_data.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });

        bt_stat_xueya_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays true for the rest of this activity's life; onDestroy reads it to decide
                // whether to store the extra data-tab exit row.
                isBiao = true;
                mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xueya/Stat_Xueya_Activity", TimeUtils.getTime(), "ThreeTab", "", DeviceUtil.getDeviceId(Stat_Xueya_Activity.this), "in_stat_xueya_biao"));
                UploadUtil.postUpload(Stat_Xueya_Activity.this, manager, mDBUtil1);
                tv_zwsj.setVisibility(View.GONE);
                ll_stat_data_parent.removeAllViews();
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();
                try {
                    getStatXueyaData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_xueya_data.setVisibility(View.VISIBLE);
                ll_stat_xueya_table.setVisibility(View.GONE);
                tv_stat_xueya_data.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_xueya_table.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
    }

    /**
     * Fetches the table statistics for the current user id and fills the 7-day and 30-day summary
     * views and the per-entry rows. It shows the data overlay first, and both callbacks hide it
     * again.
     */
    public void getStatXueyaData() throws JSONException {
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        // The user id is appended as a path segment, so the final URL ends with "/<id>/".
        String url = "https://api.health.example/v1.2/stats/xueya/table/";
        url = url + manager.Id() + "/";
        // The header value is the literal " Token " followed by the token, leading space included.
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager_data.hideAll();
                // The async client reports status 0 when no HTTP response arrived; only a toast is
                // shown, and the current views are left as they are.
                if (statusCode == 0) {
                    Toast.makeText(Stat_Xueya_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Xueya_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    // A 403 replaces this screen with LoginActivity; calling finish() after
                    // startActivity keeps the user from returning here with the same token.
                    Intent intent = new Intent(Stat_Xueya_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    tv_zwsj.setVisibility(View.VISIBLE);
                    ll_stat_xueya_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xueya_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                } else {
                    tv_zwsj.setVisibility(View.VISIBLE);
                    ll_stat_xueya_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xueya_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before parsing.
                String json_string = new String(responseBody);
                try {
                    loadingManager_data.hideAll();
                    JSONObject obj = new JSONObject(json_string);

                    //七天高压低压数据
                    JSONObject obj7 = obj.optJSONObject("recent7days");
                    // Both counts come from "recent7days"; the code reads that object, and its
                    // "max" and "min" children, without null checks, so the response is expected
                    // to contain them.
                    dayu140_7 = obj7.optInt("shousuo_gt140");
                    dayu90_7 = obj7.optInt("shuzhang_gt90");

                    JSONObject obj_max = obj7.optJSONObject("max");
                    JSONArray arr_max_shuzhangya = obj_max.optJSONArray("shuzhangya");
                    JSONArray arr_max_shousuoya = obj_max.optJSONArray("shousuoya");
                    JSONObject obj_min = obj7.optJSONObject("min");
                    JSONArray arr_min_shuzhangya = obj_min.optJSONArray("shuzhangya");
                    JSONArray arr_min_shousuoya = obj_min.optJSONArray("shousuoya");
                    // Each max and min entry is a two-element array. For example, a "shousuoya"
                    // max of [150, 95] sets tv_stat_gaoya_max_7 to "150" and tv_stat_diya_7 to
                    // "/95;", and a "shuzhangya" max of [100, 70] gives "100" and "/70".
                    gaoyamax7 = arr_max_shousuoya.optString(0);
                    diya7 = "/" + arr_max_shousuoya.optString(1) + ";";
                    gaoya7 = arr_max_shuzhangya.optString(0);
                    diyamax7 = "/" + arr_max_shuzhangya.optString(1);
                    gaoyamin7 = arr_min_shousuoya.optString(0);
                    diya17 = "/" + arr_min_shousuoya.optString(1) + ";";
                    gaoya17 = arr_min_shuzhangya.optString(0);
                    diyamin7 = "/" + arr_min_shuzhangya.optString(1);
                    // optString turns a JSON null into the text "null". So when the first max
                    // value is null, the whole 7-day high/low block (ll_highlow) is hidden instead
                    // of showing "null" texts. Only this one value is checked.
                    if (!gaoyamax7.equals("null")) {
                        tv_stat_gaoya_max_7.setText(gaoyamax7);
                        tv_stat_diya_7.setText(diya7);
                        tv_stat_gaoya_7.setText(gaoya7);
                        tv_stat_diya_max_7.setText(diyamax7);
                        tv_stat_gaoya_min_7.setText(gaoyamin7);
                        tv_stat_diya1_7.setText(diya17);
                        tv_stat_gaoya1_7.setText(gaoya17);
                        tv_stat_diya_min_7.setText(diyamin7);
                    }else{
                        ll_highlow.setVisibility(View.GONE);
                    }
                    // The counts are written whether or not the high/low block was hidden.
                    tv_stat_xueya_dayu140_7.setText(Integer.toString(dayu140_7));
                    tv_stat_xueya_dayu90_7.setText(Integer.toString(dayu90_7));

                    //三十天高压低压数据
                    JSONObject obj30 = obj.optJSONObject("recent30days");
                    dayu140_30 = obj30.optInt("shousuo_gt140");
                    dayu90_30 = obj30.optInt("shuzhang_gt90");

                    JSONObject obj_max_30 = obj30.optJSONObject("max");
                    JSONArray arr_max_shuzhangya_30 = obj_max_30.optJSONArray("shuzhangya");
                    JSONArray arr_max_shousuoya_30 = obj_max_30.optJSONArray("shousuoya");
                    JSONObject obj_min_30 = obj30.optJSONObject("min");
                    JSONArray arr_min_shuzhangya_30 = obj_min_30.optJSONArray("shuzhangya");
                    JSONArray arr_min_shousuoya_30 = obj_min_30.optJSONArray("shousuoya");
                    gaoyamax30 = arr_max_shousuoya_30.optString(0);
                    diya30 = "/" + arr_max_shousuoya_30.optString(1) + ";";
                    gaoya30 = arr_max_shuzhangya_30.optString(0);
                    diyamax30 = "/" + arr_max_shuzhangya_30.optString(1);
                    gaoyamin30 = arr_min_shousuoya_30.optString(0);
                    diya130 = "/" + arr_min_shousuoya_30.optString(1) + ";";
                    gaoya130 = arr_min_shuzhangya_30.optString(0);
                    diyamin30 = "/" + arr_min_shuzhangya_30.optString(1);
                    if (!gaoyamax30.equals("null")) {
                        tv_stat_gaoya_max_30.setText(gaoyamax30);
                        tv_stat_diya_30.setText(diya30);
                        tv_stat_gaoya_30.setText(gaoya30);
                        tv_stat_diya_max_30.setText(diyamax30);
                        tv_stat_gaoya_min_30.setText(gaoyamin30);
                        tv_stat_diya1_30.setText(diya130);
                        tv_stat_gaoya1_30.setText(gaoya130);
                        tv_stat_diya_min_30.setText(diyamin30);
                    }else{
                        ll_highlow30.setVisibility(View.GONE);
                    }

                    tv_stat_xueya_dayu140_30.setText(Integer.toString(dayu140_30));
                    tv_stat_xueya_dayu90_30.setText(Integer.toString(dayu90_30));

                    //表格数据
                    JSONArray details = obj.optJSONArray("details");
                    // An empty "details" array shows tv_zwsj and hides the data container, just
                    // like a 500 response. Either way the summary views above have already been
                    // filled.
                    if (details.length() == 0) {
                        tv_zwsj.setVisibility(View.VISIBLE);
                        ll_stat_xueya_data.setVisibility(View.GONE);
                        Toast.makeText(Stat_Xueya_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_zwsj.setVisibility(View.GONE);
                        ll_stat_xueya_data.setVisibility(View.VISIBLE);
                        // Walks "details" from its last element to its first, so the rows appear
                        // in the reverse of the array order.
                        for (int i = details.length() - 1; i > -1; i--) {
                            JSONArray child = details.optJSONArray(i);
                            // One row layout is inflated per entry. Its number of child views sets
                            // the number of columns, and every child must be a TextView because of
                            // the cast below.
                            LinearLayout stat_data_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.stat_chaore_table_item, null);
                            for (int m = 0; m < stat_data_item.getChildCount(); m++) {
                                TextView tv_stat_chaore_date = (TextView) stat_data_item.getChildAt(m);
                                String data = "";
                                // Column 0 holds the entry's first element with every "-" removed;
                                // for example "12-34" becomes "1234".
                                if (m == 0) {
                                    data = child.optString(0);
                                    data = data.replaceAll("-","");
                                    tv_stat_chaore_date.setTextColor(getResources().getColor(R.color.textcolor));
                                } else {
                                    // The second element of the entry is an object keyed by column
                                    // index minus one: column 1 reads key "0", column 2 reads key
                                    // "1", and so on. Each value is a pair shown as "a/b", for
                                    // example [130, 85] becomes "130/85".
                                    JSONObject stat_data = child.optJSONObject(1);
                                    if (stat_data != null) {
                                        // When the object or the key is missing, data stays "" and
                                        // the cell is left blank instead of raising an error.
                                        JSONArray arr = stat_data.optJSONArray("" + (m - 1));
                                        if (arr != null) {
                                            data = arr.optString(0) + "/" + arr.optString(1);
                                        }
                                    }
                                }
                                tv_stat_chaore_date.setText(data);
                            }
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
     * Fetches the chart endpoint and draws the first chart from its "morning" array. It is the
     * only chart request that shows a loading overlay and reports failures to the user; the other
     * two requests ask for the same URL.
     */
    public void getStatXueyaTable1() throws JSONException {
        loadingManager_table.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        // The chart URL is built the same way as the table URL: the base path followed by "<id>/".
        String url = "https://api.health.example/v1.2/stats/xueya/chart/";//曲线图
        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager_table.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Stat_Xueya_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Xueya_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Xueya_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    // Unlike getStatXueyaData, a failure here only shows a toast; no container is
                    // hidden and tv_zwsj is left untouched.
                    Toast.makeText(Stat_Xueya_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Stat_Xueya_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                String benchmark_low = "", benchmark_high = "";
                JSONArray data = null, arr_benchmark = null;
                try {
                    loadingManager_table.hideAll();
                    JSONObject obj = new JSONObject(json_string);
                    // A missing or empty "morning" array draws nothing and shows no message.
                    data = obj.optJSONArray("morning");
                    if (data != null && data.length() != 0) {
                        // With only one entry, a toast is shown and no chart is built, so the
                        // chart keeps whatever it showed before.
                        if (data.length() == 1) {
                            Toast.makeText(Stat_Xueya_Activity.this, "至少记录两条以上数据方可显示折线图！", Toast.LENGTH_SHORT).show();
                        } else {
                            arr_benchmark = obj.optJSONArray("benchmark");
                            // With no "benchmark" array, the user is offered a jump to
                            // My_Account_Basic_Activity. benchmark_low stays "", so the code still
                            // goes on and draws the two-line chart behind the dialog.
                            if (arr_benchmark == null || arr_benchmark.equals("null") || arr_benchmark.equals(null)) {
                                new AlertDialog.Builder(Stat_Xueya_Activity.this).setTitle("温馨提示").setMessage("您尚未记录年龄，故无法显示血压的标准值，现在去记录吧？")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setClass(Stat_Xueya_Activity.this, My_Account_Basic_Activity.class);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                // Element 0 of "benchmark" becomes benchmark_low and element 1
                                // becomes benchmark_high. A JSON null element becomes the text
                                // "null", which getLineData later skips.
                                benchmark_low = arr_benchmark.optString(0);
                                benchmark_high = arr_benchmark.optString(1);
                            }

                            // All five arrays are sized to the number of entries, so getLineData
                            // can use the same index for every series.
                            xArray1 = new String[data.length()];
                            valueArray_high1 = new String[data.length()];
                            valueArray_low1 = new String[data.length()];
                            valueArray_standard1_high = new String[data.length()];
                            valueArray_standard1_low = new String[data.length()];

                            // An empty benchmark_low selects the two-line chart, a present benchmark
                            // the four-line chart; both shorten each date label.
                            if (benchmark_low.equals("")) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONArray child = data.getJSONArray(i);
                                    // Each entry is [date text, first value, second value]. The
                                    // label is characters 2 through 9 of the date text, so the
                                    // text must be at least 10 characters long; substring throws
                                    // otherwise, and the JSONException catch does not cover that.
                                    String date = child.optString(0).substring(2, 10);
                                    String high = child.optString(1);
                                    String low = child.optString(2);
                                    xArray1[i] = date;
                                    valueArray_high1[i] = high;
                                    valueArray_low1[i] = low;
                                }
                                if (!valueArray_high1.equals("") && !valueArray_high1.equals(null) && !valueArray_high1.equals("null")) {
                                    LineData mLineData = getLineData(xArray1, valueArray_high1, valueArray_low1);
                                    showChart(mLineChart1, mLineData, Color.rgb(255, 255, 255));
                                }
                            } else {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONArray child = data.getJSONArray(i);
                                    String date = child.optString(0).substring(2, 10);
                                    String high = child.optString(1);
                                    String low = child.optString(2);
                                    xArray1[i] = date;
                                    valueArray_high1[i] = high;
                                    valueArray_low1[i] = low;
                                    // benchmark_low fills valueArray_standard1_high and
                                    // benchmark_high fills valueArray_standard1_low, so each
                                    // reference line is flat: every point carries the same value.
                                    valueArray_standard1_high[i] = benchmark_low;
                                    valueArray_standard1_low[i] = benchmark_high;
                                }
                                if (!valueArray_high1.equals("") && !valueArray_high1.equals(null) && !valueArray_high1.equals("null")) {
                                    // The five-array overload adds two reference series to the two
                                    // value series.
                                    LineData mLineData = getLineData(xArray1, valueArray_high1, valueArray_low1, valueArray_standard1_high, valueArray_standard1_low);
                                    showChart(mLineChart1, mLineData, Color.rgb(255, 255, 255));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same request as getStatXueyaTable1, but it draws chart 2 from the "afternoon" array. It uses
     * no loading overlay and has an empty failure handler, so a failed request leaves chart 2
     * unchanged without telling the user.
     */
    public void getStatXueyaTable2() throws JSONException {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.health.example/v1.2/stats/xueya/chart/";//曲线图
        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                String benchmark_low = "", benchmark_high = "";
                JSONArray data = null, arr_benchmark = null;
                try {
                    JSONObject obj = new JSONObject(json_string);
                    data = obj.optJSONArray("afternoon");
                    if (data != null && data.length() != 0) {
                        if (data.length() == 1) {
                            Toast.makeText(Stat_Xueya_Activity.this, "至少记录两条以上数据方可显示折线图！", Toast.LENGTH_SHORT).show();
                        } else {
                            arr_benchmark = obj.optJSONArray("benchmark");
                            // A missing benchmark only leaves benchmark_low empty, which selects
                            // the two-line chart; no dialog is shown here, so only the morning
                            // response can prompt the user.
                            if (arr_benchmark != null) {
                                benchmark_low = arr_benchmark.optString(0);
                                benchmark_high = arr_benchmark.optString(1);
                            }
                            xArray2 = new String[data.length()];
                            valueArray_high2 = new String[data.length()];
                            valueArray_low2 = new String[data.length()];
                            valueArray_standard2_high = new String[data.length()];
                            valueArray_standard2_low = new String[data.length()];
                            // The same branch choice as in getStatXueyaTable1: an empty
                            // benchmark_low draws two series, and a present one draws four.
                            if (benchmark_low.equals("")) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONArray child = data.getJSONArray(i);
                                    String date = child.optString(0).substring(2, 10);
                                    String high = child.optString(1);
                                    String low = child.optString(2);
                                    xArray2[i] = date;
                                    valueArray_high2[i] = high;
                                    valueArray_low2[i] = low;
                                }
                                if (!valueArray_high2.equals("") && !valueArray_high2.equals(null) && !valueArray_high2.equals("null")) {
                                    LineData mLineData = getLineData(xArray2, valueArray_high2, valueArray_low2);
                                    showChart(mLineChart2, mLineData, Color.rgb(255, 255, 255));
                                }
                            } else {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONArray child = data.getJSONArray(i);
                                    String date = child.optString(0).substring(2, 10);
                                    String high = child.optString(1);
                                    String low = child.optString(2);
                                    xArray2[i] = date;
                                    valueArray_high2[i] = high;
                                    valueArray_low2[i] = low;
                                    valueArray_standard2_high[i] = benchmark_low;
                                    valueArray_standard2_low[i] = benchmark_high;
                                }
                                if (!valueArray_high2.equals("") && !valueArray_high2.equals(null) && !valueArray_high2.equals("null")) {
                                    LineData mLineData = getLineData(xArray2, valueArray_high2, valueArray_low2, valueArray_standard2_high, valueArray_standard2_low);
                                    showChart(mLineChart2, mLineData, Color.rgb(255, 255, 255));
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same request again, drawing chart 3 from the "evening" array, with no loading overlay and an
     * empty failure handler.
     */
    public void getStatXueyaTable3() throws JSONException {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.health.example/v1.2/stats/xueya/chart/";//曲线图
        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                String benchmark_low = "", benchmark_high = "";
                JSONArray data = null, arr_benchmark = null;
                try {
                    JSONObject obj = new JSONObject(json_string);
                    data = obj.optJSONArray("evening");
                    if (data != null && data.length() != 0) {
                        if (data.length() == 1) {
                            Toast.makeText(Stat_Xueya_Activity.this, "至少记录两条以上数据方可显示折线图！", Toast.LENGTH_SHORT).show();
                        } else {
                            arr_benchmark = obj.optJSONArray("benchmark");
                            if (arr_benchmark != null) {
                                benchmark_low = arr_benchmark.optString(0);
                                benchmark_high = arr_benchmark.optString(1);
                            }
                            xArray3 = new String[data.length()];
                            valueArray_high3 = new String[data.length()];
                            valueArray_low3 = new String[data.length()];
                            valueArray_standard3_high = new String[data.length()];
                            valueArray_standard3_low = new String[data.length()];
                            // In this two-line branch the standard arrays are also filled, with
                            // the empty benchmark strings, but the three-array getLineData never
                            // reads them.
                            if (benchmark_low.equals("")) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONArray child = data.getJSONArray(i);
                                    String date = child.optString(0).substring(2, 10);
                                    String high = child.optString(1);
                                    String low = child.optString(2);
                                    xArray3[i] = date;
                                    valueArray_high3[i] = high;
                                    valueArray_low3[i] = low;
                                    valueArray_standard3_high[i] = benchmark_low;
                                    valueArray_standard3_low[i] = benchmark_high;
                                }
                                if (!valueArray_high3.equals("") && !valueArray_high3.equals(null) && !valueArray_high3.equals("null")) {
                                    LineData mLineData = getLineData(xArray3, valueArray_high3, valueArray_low3);
                                    showChart(mLineChart3, mLineData, Color.rgb(255, 255, 255));
                                }
                            } else {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONArray child = data.getJSONArray(i);
                                    String date = child.optString(0).substring(2, 10);
                                    String high = child.optString(1);
                                    String low = child.optString(2);
                                    xArray3[i] = date;
                                    valueArray_high3[i] = high;
                                    valueArray_low3[i] = low;
                                    valueArray_standard3_high[i] = benchmark_low;
                                    valueArray_standard3_low[i] = benchmark_high;
                                }
                                if (!valueArray_high3.equals("") && !valueArray_high3.equals(null) && !valueArray_high3.equals("null")) {
                                    LineData mLineData = getLineData(xArray3, valueArray_high3, valueArray_low3, valueArray_standard3_high, valueArray_standard3_low);
                                    showChart(mLineChart3, mLineData, Color.rgb(255, 255, 255));
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Applies the shared look to a chart and then hands it the data. Touch and drag are enabled,
     * while double-tap and pinch zoom are turned off. Both Y axes end up disabled, so values
     * appear only as labels on the points, and the X axis labels sit at the bottom.
     */
    private void showChart(LineChart lineChart, LineData lineData, int color) {
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("暂无数据");
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(Color.rgb(0xd3, 0xd4, 0xda));
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Label spacing of 1 and avoidFirstLastClipping keep the first and last date labels inside
        // the chart width.
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setAvoidFirstLastClipping(true);
        YAxis rightAxis = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
        YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        rightAxis.setEnabled(false);
        // The left axis is given a start that may be non-zero and a formatter, but it is disabled
        // further down, so these settings only matter if that later call is removed.
        leftAxis.setStartAtZero(false);
        leftAxis.setValueFormatter(new ValueFormatter("single"));
        // Point labels are rounded to whole numbers by the "#0" pattern; for example 128.6 is
        // shown as "129".
        lineData.setValueFormatter(new ValueFormatter());
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(color);
        lineChart.setData(lineData);
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.rgb(100, 100, 100));
        mLegend.setTextSize(14f);
        mLegend.setXEntrySpace(1);
        lineChart.getAxisLeft().setEnabled(false);
        // Redraws the chart with a 2500 ms animation along the X axis every time it is called, so
        // each refetch animates again.
        lineChart.animateX(2500);
    }

    /**
     * Builds four series over the shared x labels from arr1: arr2 and arr3 hold the measured
     * values, and arr4 and arr5 the two flat reference lines. Every series must be no longer than
     * arr1, because each entry's x position is its array index.
     */
    private LineData getLineData(String[] arr1, String[] arr2, String[] arr3, String[] arr4, String[] arr5) {
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < arr1.length; i++) {
            xValues.add(arr1[i]);
        }
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < arr2.length; i++) {
            // Blank and "null" slots are skipped but the index i is kept, so a missing value
            // leaves a gap at its own position instead of shifting later points. For example
            // ["120","null","130"] gives entries (120, 0) and (130, 2). Any other text must parse
            // as a float; a NumberFormatException is not caught here.
            if (!arr2[i].equals(null) && !arr2[i].equals("") && !arr2[i].equals("null")) {
                float valueArr = (float) (Float.parseFloat(arr2[i]) * 1.0);
                yValues.add(new Entry(valueArr, i));
            }
        }
        ArrayList<Entry> zValues = new ArrayList<Entry>();
        for (int i = 0; i < arr3.length; i++) {
            if (!arr3[i].equals(null) && !arr3[i].equals("") && !arr3[i].equals("null")) {
                float valueArr = (float) (Float.parseFloat(arr3[i]) * 1.0);
                zValues.add(new Entry(valueArr, i));
            }
        }
        ArrayList<Entry> wValues = new ArrayList<Entry>();
        for (int i = 0; i < arr4.length; i++) {
            if (!arr4[i].equals(null) && !arr4[i].equals("") && !arr4[i].equals("null")) {
                float valueArr = (float) (Float.parseFloat(arr4[i]) * 1.0);
                wValues.add(new Entry(valueArr, i));
            }
        }
        ArrayList<Entry> mValues = new ArrayList<Entry>();
        for (int i = 0; i < arr5.length; i++) {
            if (!arr5[i].equals(null) && !arr5[i].equals("") && !arr5[i].equals("null")) {
                float valueArr = (float) (Float.parseFloat(arr5[i]) * 1.0);
                mValues.add(new Entry(valueArr, i));
            }
        }
        // Series are built in argument order: arr2 goes to the first legend label and arr3 to the
        // second. The third label is padded with trailing spaces, and the fourth is spaces only,
        // so its legend entry shows no text.
        LineDataSet lineDataSet = new LineDataSet(yValues, "舒张压(低压)  ");
        LineDataSet lineDataSet1 = new LineDataSet(zValues, "收缩压(高压)  ");
        LineDataSet lineDataSet2 = new LineDataSet(wValues, "统计临界值                                                                             ");
        LineDataSet lineDataSet3 = new LineDataSet(mValues, "            ");
        lineDataSet.setLineWidth(2);
        lineDataSet.setCircleSize(4);
        lineDataSet.setColor(Color.rgb(0x2b, 0x82, 0xbe));
        lineDataSet.setCircleColor(Color.rgb(0x2b, 0x82, 0xbe));
        // A fully transparent highlight color means a tapped point shows no visible highlight
        // line.
        lineDataSet.setHighLightColor(Color.argb(0, 0, 0, 0));
        lineDataSet.setValueTextSize(13);
        lineDataSet1.setLineWidth(2);
        lineDataSet1.setCircleSize(4);
        lineDataSet1.setColor(Color.rgb(0x6b, 0xad, 0x32));
        lineDataSet1.setCircleColor(Color.rgb(0x6b, 0xad, 0x32));
        lineDataSet1.setHighLightColor(Color.argb(0, 0, 0, 0));
        lineDataSet1.setValueTextSize(13);
        lineDataSet2.setLineWidth(2);
        lineDataSet2.setColor(Color.rgb(0xf7, 0x88, 0x97));
        lineDataSet2.setHighLightColor(Color.argb(0, 0, 0, 0));
        // The reference lines draw no circles and have transparent value text, so only the line
        // itself is visible and no numbers are printed along it.
        lineDataSet2.setDrawCircles(false);
        lineDataSet2.setValueTextColor(Color.argb(0, 0, 0, 0));
        lineDataSet3.setLineWidth(2);
        lineDataSet3.setColor(Color.rgb(0xf7, 0x88, 0x97));
        lineDataSet3.setHighLightColor(Color.argb(0, 0, 0, 0));
        lineDataSet3.setDrawCircles(false);
        lineDataSet3.setValueTextColor(Color.argb(0, 0, 0, 0));
        lineDataSet3.setCircleSize(0);


        // The order of this list sets both the drawing order and the legend order.
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet1);
        lineDataSets.add(lineDataSet2);
        lineDataSets.add(lineDataSet3);

        return new LineData(xValues, lineDataSets);
    }

    /**
     * The two-series variant used when there is no benchmark. It applies the same index-keeping
     * skip of blank and "null" values and the same colors as the first two series of the
     * five-array overload, with its own legend labels.
     */
    private LineData getLineData(String[] arr1, String[] arr2, String[] arr3) {
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < arr1.length; i++) {
            xValues.add(arr1[i]);

        }
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < arr2.length; i++) {
            // As in the five-array version, each kept value keeps its original index i as its x
            // position, so the points stay lined up with their date labels in arr1.
            if (!arr2[i].equals(null) && !arr2[i].equals("") && !arr2[i].equals("null")) {
                float valueArr = (float) (Float.parseFloat(arr2[i]) * 1.0);
                yValues.add(new Entry(valueArr, i));
            }
        }
        ArrayList<Entry> zValues = new ArrayList<Entry>();
        for (int i = 0; i < arr3.length; i++) {
            if (!arr3[i].equals(null) && !arr3[i].equals("") && !arr3[i].equals("null")) {
                float valueArr = (float) (Float.parseFloat(arr3[i]) * 1.0);
                zValues.add(new Entry(valueArr, i));
            }
        }
        LineDataSet lineDataSet = new LineDataSet(yValues, "  舒张压（低压）   ");
        LineDataSet lineDataSet1 = new LineDataSet(zValues, "  收缩压（高压）   ");
        lineDataSet.setLineWidth(2);
        lineDataSet.setCircleSize(4);
        lineDataSet.setColor(Color.rgb(0x2b, 0x82, 0xbe));
        lineDataSet.setCircleColor(Color.rgb(0x2b, 0x82, 0xbe));
        lineDataSet.setHighLightColor(Color.argb(0, 0, 0, 0));
        lineDataSet1.setLineWidth(2);
        lineDataSet1.setCircleSize(4);
        lineDataSet1.setColor(Color.rgb(0x6b, 0xad, 0x32));
        lineDataSet1.setCircleColor(Color.rgb(0x6b, 0xad, 0x32));
        lineDataSet1.setHighLightColor(Color.argb(0, 0, 0, 0));

        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet1);

        return new LineData(xValues, lineDataSets);
    }

    /**
     * Mirrors each scroll of one table scroll view onto the other. The callback this triggers on
     * the second view does not loop, because View.scrollTo only reports a change when the position
     * actually moves, and here it is already equal.
     */
    @Override
    public void onScrollChanged(Stat_Table_ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == stat_scrollview_time) {
            stat_scrollview_data.scrollTo(x, y);
        } else if (scrollView == stat_scrollview_data) {
            stat_scrollview_time.scrollTo(x, y);
        }
    }

    /**
     * Chart value formatter that prints floats with no decimal places. Both constructors give the
     * same behavior: the String argument of the second one is ignored.
     */
    public class ValueFormatter implements com.github.mikephil.charting.utils.ValueFormatter {
        /**
         * "#0" always prints at least one digit, so 0.4 becomes "0" and not an empty string.
         */
        private DecimalFormat mFormat = new DecimalFormat("#0");

        public ValueFormatter() {
        }

        public ValueFormatter(String single) {
        }

        @Override
        public String getFormattedValue(float v) {
            return mFormat.format(v);
        }


    }

    /**
     * Default visible-range lengths, replaced in onCreate by the values stored under key "length"
     * in the STAT_XUEYA1, STAT_XUEYA2 and STAT_XUEYA3 preference files.
     */
    private int length1 = 1;
    private int length2 = 1;
    private int length3 = 1;
    /**
     * Set only by the data tab button and read only in onDestroy; it is a boxed Boolean, so the if
     * test unboxes it.
     */
    private Boolean isBiao = false;

}
