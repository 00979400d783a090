/*
 * Shows a user's chaore statistics in two tabs: a bar chart built from one server response, and a
 * table of 7-day and 30-day summaries with per-day detail rows built from another. onCreate binds
 * the views, wires the click handlers and loads the chart. Each tab button clears both content
 * containers and both loading overlays, then refetches its own data, so a tab is rebuilt on every
 * switch. Requests run asynchronously with the stored token, and the response callbacks inflate
 * item layouts into containers on the thread that created the handler, here the UI thread.
 * Lifecycle and tab events go to a local database and are uploaded, and two observable scroll
 * views mirror each other's offset.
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
import android.view.LayoutInflater;
import android.view.View;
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
 * 统计 - 我的潮热
 *
 */
public class Stat_Chaore_Activity extends Activity implements Stat_Table_ScrollViewListener {

    /**
     * Supplies the auth token and the user id; the id is appended to each request URL and written
     * into every logged event.
     */
    private SharedPreferenceManager manager; // 声明Manager对象
    private String token = ""; // token变量声明

    private TextView tv_stat_chaore_table, tv_stat_chaore_data; // 表格、数据两种显示情况下的文字
    private Button bt_stat_chaore_table, bt_stat_chaore_data; // 表格、数据两种显示情况下的文字下放的按钮
    private ImageView iv_stat_chaore_back;
    private TextView tv_stat_chaore_gotorecord; // 记录到数据跳转
    private TextView tv_stat_chaore_max_7, tv_stat_chaore_avg_7; // 最近7天最多次数和平均次数
    private TextView tv_stat_chaore_max_30, tv_stat_chaore_avg_30; // 最近30天最多次数和平均次数
    private LinearLayout ll_stat_chaore_table, ll_stat_chaore_data; // 表、数据共同显示或隐藏
    /**
     * Both scroll views register this activity as their listener in findViewById, and
     * onScrollChanged keeps them at the same offset.
     */
    private Stat_Table_ObservableScrollView stat_scrollview_time = null; // 表格时间轴
    private Stat_Table_ObservableScrollView stat_scrollview_data = null; // 图表数据显示
    private LinearLayout ll_stat_chaore_chart; // 注意：这是表格里所有数据
    private HorizontalScrollView hs_stat_table_chaore;
    private LinearLayout ll_stat_data_parent; // 数据显示的父层
    /**
     * Shown when a summary window has data; tv_nodata7 and tv_nodata30 take their place when both
     * the max and the average are zero.
     */
    private LinearLayout ll_havedata7, ll_havedata30; // 有数据、无数据
    private TextView tv_nodata7, tv_nodata30; // 无数据
    /**
     * Placeholders shown instead of the chart (tv_zwsj_table) or the table (tv_zwsj_data) when a
     * request fails or returns nothing to draw.
     */
    private TextView tv_zwsj_table, tv_zwsj_data;
    /**
     * Hidden together with its chart whenever the chart response gives no drawable bars.
     */
    private RelativeLayout rl_table; // 表格表层

    /**
     * Hold the last values read from recent7days and recent30days; each successful data response
     * overwrites them, and they only fill the summary texts.
     */
    private int max_7 = 0;
    private int max_30 = 0;
    private double average_7 = 0;
    private double average_30 = 0;

    /** 换图数据加载效果 */
    private LoadingManager loadingManager_table;
    /**
     * Each manager is bound to one container id; it is shown when its request starts and hidden in
     * both the success and the failure callbacks.
     */
    private LoadingManager loadingManager_data;

    private Context context;

    private DatabaseUtil1 mDBUtil1;
    private DbUtils dbUtils;
    /**
     * Set to true the first time the data tab is opened and never reset, so onDestroy then also
     * logs the leave event for that tab.
     */
    private Boolean isBiao = false;

    /**
     * The message content is ignored; any message scrolls the chart's horizontal view to the
     * right.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The chart's full width is passed as the target, and smoothScrollTo clamps it to the
            // largest reachable offset, so the view ends at its right edge.
            hs_stat_table_chaore.smoothScrollTo(ll_stat_chaore_chart.getWidth(), 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_chaore);
        manager = new SharedPreferenceManager(this);
        // The token is read once here and reused by every request this activity sends.
        token = manager.Token();
        mDBUtil1 = new DatabaseUtil1(this);
        dbUtils = new DbUtils();

        loadingManager_table = new LoadingManager(this, R.id.rl_table);
        loadingManager_data = new LoadingManager(this, R.id.rl_data);
        context = this;
        // Views must be bound before the listeners are set and before the first request, because
        // the listeners and callbacks use these fields.
        findViewById();
        setOnCliLis();
        ThreeTab();

        try {
            // The chart tab is the default, so only the chart is loaded at start; the data tab
            // loads on its first tap. The request is asynchronous, so parse errors are caught
            // inside its callback, not here.
            getStatChaoreTable();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 控件ID绑定
     */
    public void findViewById() {
        // This no-argument method overloads Activity.findViewById(int); every call inside it
        // resolves to the framework version that takes an id.
        ll_stat_chaore_table = (LinearLayout) findViewById(R.id.ll_stat_chaore_table);
        ll_stat_chaore_data = (LinearLayout) findViewById(R.id.ll_stat_chaore_data);
        tv_stat_chaore_table = (TextView) findViewById(R.id.tv_stat_chaore_table);
        tv_stat_chaore_data = (TextView) findViewById(R.id.tv_stat_chaore_data);
        bt_stat_chaore_table = (Button) findViewById(R.id.bt_stat_chaore_table);
        bt_stat_chaore_data = (Button) findViewById(R.id.bt_stat_chaore_data);
        iv_stat_chaore_back = (ImageView) findViewById(R.id.iv_stat_chaore_back);
        tv_stat_chaore_gotorecord = (TextView) findViewById(R.id.tv_stat_chaore_gotorecord);
        stat_scrollview_time = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_time);
        // Registering on both views lets a scroll that starts in either one be mirrored to the
        // other.
        stat_scrollview_time.setScrollViewListener(this);
        stat_scrollview_data = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_data);
        stat_scrollview_data.setScrollViewListener(this);
        ll_stat_data_parent = (LinearLayout) findViewById(R.id.ll_stat_data_parent);
        tv_stat_chaore_max_7 = (TextView) findViewById(R.id.tv_stat_chaore_max_7);
        tv_stat_chaore_avg_7 = (TextView) findViewById(R.id.tv_stat_chaore_avg_7);
        tv_stat_chaore_max_30 = (TextView) findViewById(R.id.tv_stat_chaore_max_30);
        tv_stat_chaore_avg_30 = (TextView) findViewById(R.id.tv_stat_chaore_avg_30);
        ll_havedata7 = (LinearLayout) findViewById(R.id.ll_havedata7);
        ll_havedata30 = (LinearLayout) findViewById(R.id.ll_havedata30);
        tv_nodata7 = (TextView) findViewById(R.id.tv_nodata7);
        tv_nodata30 = (TextView) findViewById(R.id.tv_nodata30);
        ll_stat_chaore_chart = (LinearLayout) findViewById(R.id.ll_stat_chaore_chart);
        hs_stat_table_chaore = (HorizontalScrollView) findViewById(R.id.hs_stat_table_chaore);
        tv_zwsj_table = (TextView) findViewById(R.id.tv_zwsj_table);
        tv_zwsj_data = (TextView) findViewById(R.id.tv_zwsj_data);
        rl_table = (RelativeLayout) findViewById(R.id.rl_table);
    }

    @Override
    protected void onResume() {
        // Each resume logs an enter event with the user id, screen path, time, device id and event
        // key, and the upload call is made after the insert.
        mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/chaore/Stat_Chaore_Activity", TimeUtils.getTime(), "onResume", "", DeviceUtil.getDeviceId(this), "in_stat_chaore_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/chaore/Stat_Chaore_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_chaore_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        // The extra leave event is recorded only if the data tab was opened during this activity's
        // life.
        if (isBiao) {
            mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/chaore/Stat_Chaore_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_chaore_biao"));
            UploadUtil.postUpload(this, manager, mDBUtil1);
        }
        super.onDestroy();
    }

    /**
     * 点击事件
     */
    public void setOnCliLis() {

        /** 返回 */
        iv_stat_chaore_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /** 记录潮热 */
        tv_stat_chaore_gotorecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with the extra "test" set to 2 and closes this screen;
                // MainActivity decides what 2 selects.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("test", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 点击后变化方法
     */
    public void ThreeTab() {
        // Both tab handlers follow the same order: log the event, hide every placeholder, clear
        // both containers, hide both loaders, start the fetch, then switch which section is
        // visible and which tab is highlighted.
        bt_stat_chaore_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/chaore/Stat_Chaore_Activity", TimeUtils.getTime(), "ThreeTab", "", DeviceUtil.getDeviceId(Stat_Chaore_Activity.this), "in_stat_chaore_tu"));
                UploadUtil.postUpload(Stat_Chaore_Activity.this, manager, mDBUtil1);

                // Stale "no data" states from the previous tab are hidden before the request, and
                // the callback shows them again if the new response is empty.
                tv_zwsj_data.setVisibility(View.GONE);
                tv_zwsj_table.setVisibility(View.GONE);
                tv_nodata7.setVisibility(View.GONE);
                tv_nodata30.setVisibility(View.GONE);

                // Clearing both containers keeps bars and rows from piling up when a tab is tapped
                // more than once.
                ll_stat_data_parent.removeAllViews(); // 清空之前布局
                ll_stat_chaore_chart.removeAllViews(); // 清空Linearlayout之前加入的布局
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();
                try {
                    // The fetch is asynchronous, so the visibility set just below applies first,
                    // and the callback can then override it, for example by hiding the section
                    // when there is no data.
                    getStatChaoreTable();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_chaore_table.setVisibility(View.VISIBLE);
                ll_stat_chaore_data.setVisibility(View.GONE);
                tv_stat_chaore_table.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_chaore_data.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });

        bt_stat_chaore_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that the data tab was visited, so onDestroy adds its leave event.
                isBiao = true;
                mDBUtil1.Insert(dbUtils.DbData("" + manager.Id(), "android/tongji/chaore/Stat_Chaore_Activity", TimeUtils.getTime(), "ThreeTab", "", DeviceUtil.getDeviceId(Stat_Chaore_Activity.this), "in_stat_chaore_biao"));
                UploadUtil.postUpload(Stat_Chaore_Activity.this, manager, mDBUtil1);

                tv_zwsj_data.setVisibility(View.GONE);
                tv_zwsj_table.setVisibility(View.GONE);
                tv_nodata7.setVisibility(View.GONE);
                tv_nodata30.setVisibility(View.GONE);

                ll_stat_data_parent.removeAllViews(); // 清空之前布局
                ll_stat_chaore_chart.removeAllViews(); // 清空Linearlayout之前加入的布局
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();
                try {
                    getStatChaoreData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_chaore_data.setVisibility(View.VISIBLE);
                ll_stat_chaore_table.setVisibility(View.GONE);
                tv_stat_chaore_data.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_chaore_table.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
    }

    /**
     * 获取数据页的统计和明细
     *
     * @throws JSONException
     */
    public void getStatChaoreData() throws JSONException {
        // Fetches the table page: two summary windows plus a detail array, rendered as rows into
        // ll_stat_data_parent.
        loadingManager_data.showLoading();
        // 得到httpclient对象
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        // 设置请求参数，params中可以添加头，cookie的信息
        RequestParams params = new RequestParams();
        String url = "https://api.stats.example/v1.2/stats/chaore/table/";
        // The user id plus a trailing slash completes the path.
        url += manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        // 参数：1:url 2:请求代理,必须实现响应回调的接口int stateCode  字节header响应头  字节responseBody 响应体
        client.get(url, new AsyncHttpResponseHandler() {
            // Every failure path hides the loader first, so the overlay never stays up after an
            // error.
            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                loadingManager_data.hideAll();
                // A status of 0 means no HTTP response arrived; only a toast is shown, and the
                // current layout is left as it is.
                if (statusCode == 0) {
                    Toast.makeText(Stat_Chaore_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    // A 403 means the token was rejected, so the user is sent to login and this
                    // screen is closed.
                    Toast.makeText(Stat_Chaore_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Chaore_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    // A 500 is shown like a user with no records, and other statuses differ from
                    // it only in the toast text.
                    tv_zwsj_data.setVisibility(View.VISIBLE);
                    ll_stat_chaore_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Chaore_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                } else {
                    tv_zwsj_data.setVisibility(View.VISIBLE);
                    ll_stat_chaore_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Chaore_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 获取服务器相应信息，并转成字符串
                String json_string = new String(responseBody);
                try {
                    // The loader is hidden first inside the try, so it is already gone even if
                    // parsing fails later.
                    loadingManager_data.hideAll();
                    // 将json_string放在json数据中
                    JSONObject obj = new JSONObject(json_string);
                    // 获取recent7days里面的数据
                    JSONObject obj7 = obj.getJSONObject("recent7days");
                    // getInt and getDouble throw when a key is missing; that aborts the rest of
                    // the rendering, and the catch below only prints the trace.
                    max_7 = obj7.getInt("max");
                    average_7 = obj7.getDouble("average");
                    // Both zero means no records in the window. For example, max 3 and average 1.5
                    // show as "3" and "1.5" instead.
                    if (max_7 == 0 && average_7 == 0) {
                        ll_havedata7.setVisibility(View.GONE);
                        tv_nodata7.setVisibility(View.VISIBLE);
                    } else {
                        ll_havedata7.setVisibility(View.VISIBLE);
                        tv_stat_chaore_max_7.setText(Integer.toString(max_7));
                        // Double.toString always shows a decimal part, so an average of 2 appears
                        // as "2.0".
                        tv_stat_chaore_avg_7.setText(Double.toString(average_7));
                    }
                    // 获取recent30days里面的数据
                    JSONObject obj30 = obj.getJSONObject("recent30days");
                    max_30 = obj30.getInt("max");
                    average_30 = obj30.getDouble("average");
                    if (max_30 == 0 && average_30 == 0) {
                        ll_havedata30.setVisibility(View.GONE);
                        tv_nodata30.setVisibility(View.VISIBLE);
                    } else {
                        ll_havedata30.setVisibility(View.VISIBLE);
                        tv_stat_chaore_max_30.setText(Integer.toString(max_30));
                        tv_stat_chaore_avg_30.setText(Double.toString(average_30));
                    }
                    // 获取details数据
                    JSONArray details = obj.optJSONArray("details");
                    // An empty details array hides the whole data section and shows its
                    // placeholder, even when the summaries above had values.
                    if (details.length() == 0) {
                        tv_zwsj_data.setVisibility(View.VISIBLE);
                        ll_stat_chaore_data.setVisibility(View.GONE);
                        Toast.makeText(Stat_Chaore_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_zwsj_data.setVisibility(View.GONE);
                        ll_stat_chaore_data.setVisibility(View.VISIBLE);
                        // 进行循环赋值
                        for (int index = details.length() - 1; index > -1; index--) {
                            // The loop runs from the last element to the first, so rows appear in
                            // reverse array order; a three-element array adds items 2, 1 and 0.
                            JSONArray child = details.getJSONArray(index);
                            // 动态初始化：每个项填充
                            LinearLayout stat_data_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.stat_chaore_table_item, null);
                            // Every child of the inflated row layout is cast to TextView; column 0
                            // shows the date, and each later column j shows entry j-1 of the row's
                            // object.
                            for (int j = 0; j < stat_data_item.getChildCount(); j++) {
                                TextView tv_stat_chaore_date = (TextView) stat_data_item.getChildAt(j);
                                String data = "";
                                if (j == 0) {
                                    // Hyphens are stripped, so a value shaped like yyyy-mm-dd
                                    // shows as yyyymmdd.
                                    data = child.optString(0);
                                    data = data.replaceAll("-","");
                                    tv_stat_chaore_date.setTextColor(getResources().getColor(R.color.textcolor));
                                } else {
                                    // Column 1 reads key "0", column 2 reads key "1", and so on. A
                                    // missing object or key leaves the cell empty, so every column
                                    // is still filled.
                                    JSONObject stat_data = child.optJSONObject(1);
                                    if (stat_data != null) {
                                        JSONArray arr = stat_data.optJSONArray("" + (j - 1));
                                        if (arr != null) {
                                            // optString returns an empty string for a missing
                                            // index, so [a,b] shows as "a/b/" and [a,b,c] as
                                            // "a/b/c".
                                            data = arr.optString(0) + "/" + arr.optString(1) + "/" + arr.optString(2);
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
     * 获取表格（柱状图）里显示的数据
     *
     * @throws JSONException
     */
    public void getStatChaoreTable() throws JSONException {
        // Fetches the chart data and builds one fixed-size column per day, with a bar whose height
        // follows that day's count, then scrolls the chart to its right end.
        loadingManager_table.showLoading();
        // 得到httpclient对象
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        // 设置请求参数，params中可以添加头，cookie的信息
        RequestParams params = new RequestParams();
        String url = "https://api.stats.example/v1.2/stats/chaore/chart/";
        url += manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        // 参数：1:url 2:请求代理,必须实现响应回调的接口int stateCode  字节header响应头  字节responseBody 响应体
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                loadingManager_table.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Stat_Chaore_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Chaore_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Chaore_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    tv_zwsj_table.setVisibility(View.VISIBLE);
                    rl_table.setVisibility(View.GONE);
                    Toast.makeText(Stat_Chaore_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                } else {
                    tv_zwsj_table.setVisibility(View.VISIBLE);
                    rl_table.setVisibility(View.GONE);
                    Toast.makeText(Stat_Chaore_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 获取服务器相应信息，并转成字符串
                String json_string = new String(responseBody);
                // The loader is hidden before parsing, so a parse error cannot leave it showing.
                loadingManager_table.hideAll();
                try {
                    // 将json_string放在json数据中
                    JSONObject obj = new JSONObject(json_string);
                    // 获取max_chaore_counts数据
                    JSONArray arr_counts = obj.optJSONArray("max_chaore_counts");
                    // An empty max_chaore_counts array hides the chart area and shows its
                    // placeholder.
                    if (arr_counts.length() == 0) {
                        tv_zwsj_table.setVisibility(View.VISIBLE);
                        rl_table.setVisibility(View.GONE);
                        Toast.makeText(Stat_Chaore_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_zwsj_table.setVisibility(View.GONE);
                        rl_table.setVisibility(View.VISIBLE);
                        // The container is cleared again so a rebuild starts empty whichever path
                        // triggered the request.
                        ll_stat_chaore_chart.removeAllViews(); // 清空Linearlayout之前加入的布局
                        // 判断是否有数据
                        int size = 0;
                        // size counts only the bars actually added; entries with a count of 0 or
                        // outside 1 to 60 are skipped and not counted.
                        for (int i = 0; i < arr_counts.length(); i++) {
                            JSONArray child = arr_counts.getJSONArray(i);
                            // 动态设置宽高和行高(结合自定义view,设置weight属性)
                            RelativeLayout stat_chart_item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.stat_chaore_chart_item, null);
                            // Converts dp to pixels: the column is 55 by 385 dp, so at a density
                            // of 2.0 it becomes 110 by 770 px, and the +0.5 rounds to the nearest
                            // pixel.
                            float scale = context.getResources().getDisplayMetrics().density;
                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (55.0f * scale + 0.5f), (int) (385.0f * scale + 0.5f));
                            stat_chart_item.setLayoutParams(params1);
                            // 赋值
                            TextView tv_stat_chart_chaore_date = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_chaore_date);
                            TextView tv_stat_chart_chaore_cishu = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_chaore_cishu);
                            Button bt_stat_chart_chaore_cishu = (Button) stat_chart_item.findViewById(R.id.bt_stat_chart_chaore_cishu);
                            // Each entry is a two-element array holding the date and the count.
                            String date = child.optString(0);
                            date = date.replaceAll("-","");
                            String cishu = child.optString(1);
                            int cishuint = Integer.parseInt(cishu);
                            // 通过两个控件的权重来控制大小：权重 65减去cishu  权重cishu
                            if (cishuint != 0) {
                                if (cishuint < 20 && cishuint > 0) {
                                    tv_stat_chart_chaore_date.setText(date);
                                    tv_stat_chart_chaore_date.setTextColor(getResources().getColor(R.color.fense));
                                    tv_stat_chart_chaore_cishu.setText(cishu);
                                    tv_stat_chart_chaore_cishu.setTextColor(getResources().getColor(R.color.fense));
                                    // Height 0 with weights lets the two views split the column:
                                    // the text gets 65 minus the count and the bar gets the count.
                                    // A count of 25 gives weights 40 and 25, so the bar fills
                                    // 25/65 of that space.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                    params.weight = 65 - Integer.parseInt(cishu);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                    params2.weight = Integer.parseInt(cishu);
                                    tv_stat_chart_chaore_cishu.setLayoutParams(params);
                                    bt_stat_chart_chaore_cishu.setLayoutParams(params2);
                                    bt_stat_chart_chaore_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu20));
                                    // 将动态加载的layout添加进linearlayout里面
                                    ll_stat_chaore_chart.addView(stat_chart_item);
                                    size++;
                                } else if (cishuint < 40 && cishuint > 19) {
                                    tv_stat_chart_chaore_date.setText(date);
                                    tv_stat_chart_chaore_date.setTextColor(getResources().getColor(R.color.fense));
                                    tv_stat_chart_chaore_cishu.setText(cishu);
                                    tv_stat_chart_chaore_cishu.setTextColor(getResources().getColor(R.color.fense));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                    params.weight = 65 - Integer.parseInt(cishu);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                    params2.weight = Integer.parseInt(cishu);
                                    tv_stat_chart_chaore_cishu.setLayoutParams(params);
                                    bt_stat_chart_chaore_cishu.setLayoutParams(params2);
                                    bt_stat_chart_chaore_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu40));
                                    // 将动态加载的layout添加进linearlayout里面
                                    ll_stat_chaore_chart.addView(stat_chart_item);
                                    size++;
                                } else if (cishuint < 61 && cishuint > 39) {
                                    tv_stat_chart_chaore_date.setText(date);
                                    tv_stat_chart_chaore_date.setTextColor(getResources().getColor(R.color.fense));
                                    tv_stat_chart_chaore_cishu.setText(cishu);
                                    tv_stat_chart_chaore_cishu.setTextColor(getResources().getColor(R.color.fense));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                    params.weight = 65 - Integer.parseInt(cishu);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                    params2.weight = Integer.parseInt(cishu);
                                    tv_stat_chart_chaore_cishu.setLayoutParams(params);
                                    bt_stat_chart_chaore_cishu.setLayoutParams(params2);
                                    bt_stat_chart_chaore_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu));
                                    // 将动态加载的layout添加进linearlayout里面
                                    ll_stat_chaore_chart.addView(stat_chart_item);
                                    size++;
                                }
                            }
                        }
                        // Every entry was out of range or zero, so the chart shows the same
                        // placeholder as an empty array, but with a different toast.
                        if (size == 0) {
                            tv_zwsj_table.setVisibility(View.VISIBLE);
                            rl_table.setVisibility(View.GONE);
                            Toast.makeText(Stat_Chaore_Activity.this, "当前用户尚未记录潮热次数和时长数据！", Toast.LENGTH_LONG).show();
                        }
                        // The scroll runs even when no bar was added. The 10 ms delay lets the new
                        // columns be laid out, so getWidth reflects them when the handler reads
                        // it.
                        handler.sendEmptyMessageDelayed(0, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 两个scrollview之间的滚动关系
     */
    @Override
    public void onScrollChanged(Stat_Table_ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Each scroll is copied to the other view. View.scrollTo only reports a change when the
        // offset actually moves, so the mirrored call back to the source stops there.
        if (scrollView == stat_scrollview_time) {
            stat_scrollview_data.scrollTo(x, y);
        } else if (scrollView == stat_scrollview_data) {
            stat_scrollview_time.scrollTo(x, y);
        }
    }
}
