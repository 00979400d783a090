/*
 * Shows the signed-in user's weight and BMI history in two tabs: a line chart over a shaded
 * reference band, and a newest-first list. onCreate reads the saved token and a stored point
 * count, binds the views and at once requests the chart data. The two tab buttons each hide one
 * panel, show the other and request that panel's data again. Both requests are authenticated GETs
 * whose callbacks fill shared fields (the series arrays or the list) and switch between the
 * content panel and an empty-state view. onResume, onDestroy and each tab click insert an event
 * record through the local database helper and then call UploadUtil.postUpload.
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
import com.quarivex.morelove.bean.Stat_shengao;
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

public class Stat_Shengao_Activity extends Activity{
    /**
     * Set to this activity in onCreate after the views are bound; it is read later by the
     * adapter's row inflation and by the record-link intent, and both of those run only after
     * onCreate returns.
     */
    private Context context;
    private LineChart mLineChart;

    private TextView tv_stat_shengao_data;
    private TextView tv_stat_shengao_table;
    private LinearLayout ll_stat_shengao_data;
    private LinearLayout ll_stat_shengao_table;
    private TextView tv_stat_shengao_gotorecord;
    private TextView latest_weight;
    private TextView latest_height;
    private TextView latest_bmi;

    private TextView tv_zwsj;

    private Button bt_stat_shengao_data;
    private Button bt_stat_shengao_table;
    private ImageView iv_stat_shengao_back;

    private ListView lv_shengao;
    private LinearLayout ll_last;

    /**
     * Starts as an empty string until onCreate replaces it with the stored value; both requests
     * send it in their Authorization header.
     */
    private String token = "";

    /**
     * Parallel per-point arrays, rebuilt on every chart response and all sized to the length of
     * that response's details array, so index i in each one refers to the same point; they are
     * only read inside the callback that fills them.
     */
    private String[] xArray;
    private String[] valueArray_weight;
    private String[] valueArray_bmi;
    private String[] valueArray_bs_high;
    private String[] valueArray_bs_low;
    private String[] valueArray_ws_high;
    private String[] valueArray_ws_low;

    private SharedPreferenceManager manager;
    /**
     * Rows for the list tab. A new list replaces it on each successful list response and it stays
     * null until then; the adapter is created only right after it is filled.
     */
    private List<Stat_shengao> list=null;
    private MyAdapter adapter;

    private DatabaseUtil1 mDBUtil1;
    private DbUtils dbUtils;

    /**
     * Point count loaded from the STAT_SHENGAO preferences in onCreate, 0 when it was never
     * stored; findViewById compares it with 10 to pick the chart's visible X range.
     */
    private int length = 1;

    /**
     * Becomes true once the list tab button is clicked and is never reset, so onDestroy adds the
     * list tab's exit record only for instances where that tab was opened.
     */
    private Boolean isBiao = false;

    /**
     * Each one wraps the loading overlay in its panel's container (rl_table or rl_data). Each
     * request shows its own overlay, and both of that request's callbacks hide it again.
     */
    private LoadingManager loadingManager_table,loadingManager_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_shengao);
        manager = new SharedPreferenceManager(this);
        token = manager.Token();
        mDBUtil1 = new DatabaseUtil1(this);
        dbUtils = new DbUtils();

        // The count is read before findViewById runs, because that method uses it to size the
        // chart viewport.
        SharedPreferences sharedPreferences = getSharedPreferences("STAT_SHENGAO", Context.MODE_PRIVATE);

        length = sharedPreferences.getInt("length",0);

        // Created before findViewById, which starts the first chart request and calls
        // loadingManager_table.showLoading(); if they were created later, that call would run on a
        // null field.
        loadingManager_table = new LoadingManager(this,R.id.rl_table);
        loadingManager_data = new LoadingManager(this,R.id.rl_data);

        context = this;

        findViewById();
        setOnCliLis();
        ThreeTab();
    }

    @Override
    protected void onResume() {
        // Each resume inserts one event record (user id, page path, time, event name, device id,
        // tag), then passes the same database helper to UploadUtil.postUpload.
        mDBUtil1.Insert(dbUtils.DbData(manager.Id()+"","android/tongji/tizhong/Stat_Shengao_Activity",TimeUtils.getTime(),"onResume","",DeviceUtil.getDeviceId(this),"in_stat_tizhong_tu"));
        UploadUtil.postUpload(this,manager,mDBUtil1);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The chart tab's exit record is written on every destroy, whichever tab is showing at
        // that moment.
        mDBUtil1.Insert(dbUtils.DbData(manager.Id()+"","android/tongji/tizhong/Stat_Shengao_Activity",TimeUtils.getTime(),"onDestroy","",DeviceUtil.getDeviceId(this),"out_stat_tizhong_tu"));
        UploadUtil.postUpload(this,manager,mDBUtil1);

        // A second exit record, tagged for the list tab, is written only if the list tab was
        // opened at least once during this instance.
        if(isBiao){
            mDBUtil1.Insert(dbUtils.DbData(manager.Id()+"","android/tongji/tizhong/Stat_Shengao_Activity",TimeUtils.getTime(),"onDestroy","",DeviceUtil.getDeviceId(this),"out_stat_tizhong_biao"));
            UploadUtil.postUpload(this,manager,mDBUtil1);
        }

        super.onDestroy();
    }

    /**
     * Overload of the framework's findViewById(int) that takes no parameters. It binds every view
     * field, sets the chart viewport and then starts the first chart request, so the chart tab has
     * data without any click.
     */
    public void findViewById() {
        // 统计
        ll_stat_shengao_table = (LinearLayout) findViewById(R.id.ll_stat_shengao_table);
        ll_stat_shengao_data = (LinearLayout) findViewById(R.id.ll_stat_shengao_data);
        tv_stat_shengao_table = (TextView) findViewById(R.id.tv_stat_shengao_table);
        tv_stat_shengao_data = (TextView) findViewById(R.id.tv_stat_shengao_data);
        latest_weight = (TextView) findViewById(R.id.latest_weight);
        latest_height = (TextView) findViewById(R.id.latest_height);
        latest_bmi = (TextView) findViewById(R.id.latest_bmi);
        bt_stat_shengao_table = (Button) findViewById(R.id.bt_stat_shengao_table);
        bt_stat_shengao_data = (Button) findViewById(R.id.bt_stat_shengao_data);
        iv_stat_shengao_back = (ImageView) findViewById(R.id.iv_stat_shengao_back);
        tv_stat_shengao_gotorecord = (TextView) findViewById(R.id.tv_stat_shengao_gotorecord);
        lv_shengao = (ListView) findViewById(R.id.lv_shengao);
        lv_shengao.setVerticalScrollBarEnabled(false);
        tv_zwsj = (TextView) findViewById(R.id.tv_zwsj);

        ll_last = (LinearLayout) findViewById(R.id.ll_last);

        mLineChart = (LineChart) findViewById(R.id.spread_line_chart);
        // With the default length of 0, or any stored count under 10, the visible X range is 1;
        // from 10 points upward it is 0.4.
        if(length<10){
            mLineChart.setVisibleXRange(1);
        }else {
            mLineChart.setVisibleXRange(.4f);
        }
        // The request is asynchronous, so this call returns at once. Its callback writes into the
        // views bound above, which is why the request is started last.
        try {
            getStatShengaoTable();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnCliLis() {
        iv_stat_shengao_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_stat_shengao_gotorecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with the extras test=2 and which=3 and closes this screen, so
                // pressing Back there does not come back here.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("test",2);
                intent.putExtra("which",3);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Wires the two tab buttons. Each click logs an entry record, hides the empty-state view and
     * both loading overlays, starts a new request for its tab, and swaps which panel is shown and
     * which header is highlighted.
     */
    public void ThreeTab(){
        bt_stat_shengao_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDBUtil1.Insert(dbUtils.DbData(manager.Id()+"","android/tongji/tizhong/Stat_Shengao_Activity",TimeUtils.getTime(),"ThreeTab","",DeviceUtil.getDeviceId(Stat_Shengao_Activity.this),"in_stat_tizhong_tu"));
                UploadUtil.postUpload(Stat_Shengao_Activity.this,manager,mDBUtil1);

                // Both tabs share the empty-state view, so it is hidden before the new request.
                // Only the list request's callbacks ever show it again.
                tv_zwsj.setVisibility(View.GONE);

                loadingManager_table.hideAll();
                loadingManager_data.hideAll();

                // Nothing is cached: every click requests the chart again, even if it is already
                // loaded.
                try {
                    getStatShengaoTable();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_shengao_table.setVisibility(View.VISIBLE);
                ll_stat_shengao_data.setVisibility(View.GONE);
                // The selected tab's header gets R.color.period and the other header gets
                // R.color.mywhite.
                tv_stat_shengao_table.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_shengao_data.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });

        bt_stat_shengao_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the record is written so that onDestroy later knows to log the list
                // tab's exit.
                isBiao = true;
                mDBUtil1.Insert(dbUtils.DbData(manager.Id()+"","android/tongji/tizhong/Stat_Shengao_Activity",TimeUtils.getTime(),"ThreeTab","",DeviceUtil.getDeviceId(Stat_Shengao_Activity.this),"in_stat_tizhong_biao"));
                UploadUtil.postUpload(Stat_Shengao_Activity.this,manager,mDBUtil1);

                tv_zwsj.setVisibility(View.GONE);

                loadingManager_table.hideAll();
                loadingManager_data.hideAll();

                try {
                    getStatShengaoData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_shengao_data.setVisibility(View.VISIBLE);
                ll_stat_shengao_table.setVisibility(View.GONE);
                tv_stat_shengao_data.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_shengao_table.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
    }
    /**
     * Fetches the list tab's rows for the current user id and builds a new list adapter from them.
     */
    public void getStatShengaoData() throws JSONException{
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.healthapp.example/v1.2/stats/weight/table/";
        url+= manager.Id()+"/";
        // addHeader sets the header on the client object itself, so any later request made through
        // the same client also carries these values. The value is the stored token with " Token "
        // in front, leading space included.
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        // The handler is created on the main thread, so its callbacks also run there and can
        // change views and show toasts directly.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager_data.hideAll();
                // Status 0 means no HTTP response arrived. The loading overlay is hidden, and the
                // panel is left as it was.
                if (statusCode == 0) {
                    Toast.makeText(Stat_Shengao_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                }else if(statusCode == 403){
                    Toast.makeText(Stat_Shengao_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Shengao_Activity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else if(statusCode == 500){
                    tv_zwsj.setVisibility(View.VISIBLE);
                    ll_stat_shengao_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Shengao_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                }else{
                    tv_zwsj.setVisibility(View.VISIBLE);
                    ll_stat_shengao_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Shengao_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform's default charset.
                String json_string = new String(responseBody);
                loadingManager_data.hideAll();
                try {
                    JSONObject jsonObject = new JSONObject(json_string);
                    // optJSONArray returns null when "data" is missing or is not an array, and
                    // that case is handled as an empty history. An empty array goes to the else
                    // branch and shows the panel with zero rows.
                    JSONArray details = jsonObject.optJSONArray("data");
                    if(details == null){
                        tv_zwsj.setVisibility(View.VISIBLE);
                        ll_stat_shengao_data.setVisibility(View.GONE);
                        Toast.makeText(Stat_Shengao_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                    }else{
                        tv_zwsj.setVisibility(View.GONE);
                        ll_stat_shengao_data.setVisibility(View.VISIBLE);

                        list = new ArrayList<Stat_shengao>();
                        // Walks the rows from last to first, so the list shows them in reverse
                        // server order. Each row is an array of date, weight and BMI. Rows whose
                        // weight is JSON null are skipped, because optString returns the text
                        // "null" for them. For example, rows [A, 60, 21], [B, null, null] and [C,
                        // 62, 22] give a list of C then A.
                        for (int i=details.length()-1;i > -1; i--) {
                            JSONArray child = details.getJSONArray(i);
                            String date = child.optString(0);
                            String tizhong = child.optString(1);
                            String bmi = child.optString(2);
                            if(!"null".equals(tizhong)){
                                Stat_shengao shengao = new Stat_shengao();
                                shengao.setDate(date);
                                shengao.setTizhong(tizhong);
                                shengao.setBmi(bmi);
                                list.add(shengao);
                            }
                        }
                        // A new adapter is built on every response rather than notifying the old
                        // one, because the list field now points to a different list.
                        adapter = new MyAdapter();
                        lv_shengao.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the chart tab's summary values and per-point series, then draws weight and BMI over
     * a shaded band from 18 to 25.
     */
    public void getStatShengaoTable() throws JSONException{
        loadingManager_table.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.healthapp.example/v1.2/stats/weight/chart/";
        url+= manager.Id()+"/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike the list request, only statuses 0 and 403 get a response here. Any other
                // failure just hides the loading overlay and leaves the chart and the empty-state
                // view as they were.
                loadingManager_table.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Stat_Shengao_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                }else if(statusCode == 403){
                    Toast.makeText(Stat_Shengao_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Shengao_Activity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                loadingManager_table.hideAll();
                try {
                    JSONObject jsonObject = new JSONObject(json_string);
                    // optString returns an empty string for a missing key, so a missing summary
                    // value blanks its text instead of throwing.
                    latest_weight.setText(jsonObject.optString("latest_weight"));
                    latest_height.setText(jsonObject.optString("latest_height"));
                    latest_bmi.setText(jsonObject.optString("latest_bmi"));
                    JSONArray details = jsonObject.optJSONArray("details");
                    // The ll_last block is hidden when there is nothing to plot or there is only
                    // one point, since a line needs at least two points. An empty array passes
                    // both tests and reaches the chart branch with zero points.
                    if(details == null){
                        ll_last.setVisibility(View.GONE);
                        Toast.makeText(Stat_Shengao_Activity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
                    }else if(details.length() == 1){
                        ll_last.setVisibility(View.GONE);
                        Toast.makeText(Stat_Shengao_Activity.this, "至少记录两条以上数据方可显示折线图！", Toast.LENGTH_SHORT).show();
                    }else{
                        ll_last.setVisibility(View.VISIBLE);
                        xArray = new String[details.length()];
                        valueArray_weight = new String[details.length()];
                        valueArray_bmi = new String[details.length()];
                        valueArray_ws_high = new String[details.length()];
                        valueArray_ws_low = new String[details.length()];
                        valueArray_bs_high = new String[details.length()];
                        valueArray_bs_low = new String[details.length()];
                        for (int i=0;i < details.length(); i++) {
                            JSONArray child = details.getJSONArray(i);
                            // substring(2,10) keeps characters 2 through 9 as the axis label, so
                            // every date string must have at least 10 characters. For example, a
                            // 10-character yyyy-MM-dd string becomes yy-MM-dd.
                            String date = child.optString(0).substring(2,10);
                            String tizhong = child.optString(1);
                            String bmi = child.optString(2);
                            xArray[i]=date;
                            valueArray_weight[i] = tizhong;
                            valueArray_bmi[i] = bmi;
                            // The band limits are the same at every point: 25 and 18 in the bs
                            // arrays, 100 and 10 in the ws arrays. Repeating the value at every
                            // index makes each one a flat line across the whole X range.
                            valueArray_bs_high[i] = Integer.toString(25);
                            valueArray_bs_low[i] = Integer.toString(18);
                            valueArray_ws_high[i] = Integer.toString(100);
                            valueArray_ws_low[i] = Integer.toString(10);
                        }
                        // Every weight and BMI string must parse as a float. Float.parseFloat
                        // throws NumberFormatException on anything else, including "null", and
                        // the chart is then not drawn.
                        LineData mLineData = getLineData(xArray, valueArray_weight,valueArray_bmi, valueArray_bs_high, valueArray_bs_low);
                        // The white background matches the opaque white fill that hides the area
                        // below the band's lower line.
                        showChart(mLineChart,mLineData,Color.rgb(255,255,255));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps a row's three TextViews in the row view's tag, so getView does not call findViewById
     * again after the first inflation.
     */
    class ViewHolder{
        TextView tv_stat_shengao_date;
        TextView tv_stat_shengao_tizhong;
        TextView tv_stat_shengao_bmi;
    }
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // list is not null here, because the adapter is attached only right after list is
            // assigned.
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
            ViewHolder holder;
            if (convertView != null) {
                // view有了的话，复用convertView
                holder = (ViewHolder) convertView.getTag();

            } else {
                // view没有的话，则加载布局
                convertView = View.inflate(context, R.layout.stat_shengao_table_item, null);
                holder = new ViewHolder();
                holder.tv_stat_shengao_date = (TextView) convertView.findViewById(R.id.tv_stat_shengao_date);
                holder.tv_stat_shengao_tizhong = (TextView) convertView.findViewById(R.id.tv_stat_shengao_tizhong);
                holder.tv_stat_shengao_bmi = (TextView) convertView.findViewById(R.id.tv_stat_shengao_bmi);
                convertView.setTag(holder);
            }
            // The holder may belong to a recycled row that showed another position, so all three
            // texts are written every time.
            Stat_shengao shengaoInfo = list.get(position);

            String date = shengaoInfo.getDate();
            holder.tv_stat_shengao_date.setText(date);
            String tizhong = shengaoInfo.getTizhong();
            holder.tv_stat_shengao_tizhong.setText(tizhong);
            String bmi = shengaoInfo.getBmi();
            holder.tv_stat_shengao_bmi.setText(bmi);

            return convertView;
        }
    }

    /**
     * Applies the shared chart styling and attaches lineData. setData comes after every axis and
     * formatter setting, and animateX at the end draws the lines in from left to right over 2500
     * ms.
     */
    private void showChart(LineChart lineChart, LineData lineData, int color) {
        lineChart.getXAxis().setGridColor(getResources().getColor(R.color.transparent));
        lineChart.setDescription("");

        lineChart.setNoDataTextDescription("暂无数据");

        lineChart.setDrawGridBackground(false); // 是否显示表格颜色
        lineChart.setGridBackgroundColor(Color.rgb(211,212,218)); // 表格的颜色

        XAxis xAxis = lineChart.getXAxis(); // x 轴设置
        xAxis.setSpaceBetweenLabels(1); // 相邻数据之间的间隔
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis rightAxis = lineChart.getAxis(YAxis.AxisDependency.RIGHT);// y 轴设置
        YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);// y 轴设置
        rightAxis.setEnabled(true);
        rightAxis.setGridColor(Color.argb(0,0,0,0));
        // With startAtZero set to false, each axis range fits its data, so weights around 60 to 62
        // are not pressed flat against a zero baseline.
        rightAxis.setStartAtZero(false);
        rightAxis.setValueFormatter(new ValueFormatter("single"));
        rightAxis.setShowOnlyMinMax(true);
        leftAxis.setStartAtZero(false);
        leftAxis.setValueFormatter(new ValueFormatter("single"));
        leftAxis.setGridColor(Color.argb(0,0,0,0));

        lineData.setValueFormatter(new ValueFormatter());  // 取一位小数
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setDragEnabled(true);// 是否可以拖拽
        lineChart.setScaleEnabled(true);// 是否可以缩放    false 不能缩放
        // These two calls override the earlier rightAxis.setEnabled(true), so neither Y axis draws
        // labels. The data sets are still scaled against the axis each one depends on.
        lineChart.getAxisRight().setEnabled(false);// 是否显示右边Y轴上的数字
        lineChart.getAxisLeft().setEnabled(false);// 是否显示左边Y轴上的数字
        lineChart.setDoubleTapToZoomEnabled(false); // 双击放大
        lineChart.setPinchZoom(false);   //   捏动   缩放轴
        lineChart.setBackgroundColor(color); // 背景颜色
        lineChart.setData(lineData); // 数据

        Legend mLegend = lineChart.getLegend(); // 设置标示

        // 设置样式
        mLegend.setForm(Legend.LegendForm.CIRCLE);// 圆点
        mLegend.setFormSize(6f);  // 大小
        mLegend.setTextColor(Color.rgb(100,100,100)); // 颜色
        mLegend.setTextSize(14); // 大小

        lineChart.animateX(2500);
    }

    /**
     * Builds a two-line chart in which weight and BMI share the left axis. Each value is parsed
     * with Float.parseFloat, and each entry's X index is its array position, so every array must
     * be as long as xValue for the points to line up with their labels.
     */
    private LineData getLineData(String[] xValue, String[] valueArray_weight ,String[]valueArray_bmi) {

        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < xValue.length; i++) {
            xValues.add(xValue[i]); // x轴的刻度
        }
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < valueArray_weight.length; i++) {
            float y = Float.parseFloat(valueArray_weight[i]) * 1f;
            yValues.add(new Entry(y, i));
        }
        ArrayList<Entry> zValues = new ArrayList<Entry>();
        for (int i = 0; i < valueArray_bmi.length; i++) {
            float y = Float.parseFloat(valueArray_bmi[i]) * 1f;
            zValues.add(new Entry(y, i));
        }

        // The trailing spaces in the legend label widen the gap before the next legend entry.
        LineDataSet lineDataSet = new LineDataSet(yValues, "  体重           ");
        LineDataSet lineDataSet_bmi = new LineDataSet(zValues, "  BMI");
        lineDataSet.setLineWidth(2f);// 线宽
        lineDataSet.setCircleSize(4f);// 显示的圆形大小
        lineDataSet.setColor(Color.rgb(247, 136, 151));// 线的颜色
        lineDataSet.setCircleColor(Color.rgb(247, 136, 151));
        lineDataSet.setHighLightColor(Color.RED);

        lineDataSet_bmi.setLineWidth(2f);// 线宽
        lineDataSet_bmi.setCircleSize(4f);// 显示的圆形大小
        lineDataSet_bmi.setColor(Color.rgb(43,130,190));// 线的颜色
        lineDataSet_bmi.setCircleColor(Color.rgb(43,130,190));
        lineDataSet_bmi.setHighLightColor(Color.BLUE);


        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet_bmi);

        return new LineData(xValues, lineDataSets);
    }
    /**
     * Builds the four-set chart that the chart tab uses. Weight uses the left axis, while BMI and
     * the bs_low to bs_high band both use the right axis, so the band's lines sit at the same
     * heights as the BMI values.
     */
    private LineData getLineData(String[] xValue, String[] valueArray_weight ,String[]valueArray_bmi, String[]bs_high, String[]bs_low) {

        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < xValue.length; i++) {
            xValues.add(xValue[i]); // x轴的刻度
        }
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < valueArray_weight.length; i++) {
            float y = Float.parseFloat(valueArray_weight[i]) * 1f;
            yValues.add(new Entry(y, i));
        }
        ArrayList<Entry> zValues = new ArrayList<Entry>();
        for (int i = 0; i < valueArray_bmi.length; i++) {
            float y = Float.parseFloat(valueArray_bmi[i]) * 1f;
            zValues.add(new Entry(y, i));
        }

        ArrayList<Entry> bsHighValues = new ArrayList<Entry>();
        for (int i = 0; i < bs_high.length; i++) {
            float y = Float.parseFloat(bs_high[i]) * 1f;
            bsHighValues.add(new Entry(y, i));
        }

        ArrayList<Entry> bsLowValues = new ArrayList<Entry>();
        for (int i = 0; i < bs_low.length; i++) {
            float y = Float.parseFloat(bs_low[i]) * 1f;
            bsLowValues.add(new Entry(y, i));
        }

        LineDataSet lineDataSet = new LineDataSet(yValues, "  体重    ");
        LineDataSet lineDataSet_bmi = new LineDataSet(zValues, "  BMI");

        // The band is made of two filled lines. The upper line fills down to the bottom of the
        // chart in translucent pink. The lower line fills down in opaque white and covers the pink
        // below it, so only the strip between 18 and 25 stays tinted.
        LineDataSet lineDataSet_BMI_HS = new LineDataSet(bsHighValues,"  BMI标准范围");
        LineDataSet lineDataSet_BMI_BS = new LineDataSet(bsLowValues,"");

        LineDataSet lineDataSet_BMI_HSs = new LineDataSet(bsHighValues,"");
        LineDataSet lineDataSet_BMI_BSs = new LineDataSet(bsLowValues,"");

        lineDataSet.setLineWidth(2f);// 线宽
        lineDataSet.setCircleSize(4f);// 显示的圆形大小
        lineDataSet.setColor(Color.rgb(43,130,190));// 线的颜色
        lineDataSet.setCircleColor(Color.rgb(43,130,190));
        // A transparent highlight color means tapping a point draws no visible highlight, even
        // though touch stays enabled.
        lineDataSet.setHighLightColor(Color.argb(0,0,0,0));
        lineDataSet.setValueTextSize(13);

        lineDataSet_bmi.setLineWidth(2f);// 线宽
        lineDataSet_bmi.setCircleSize(4f);// 显示的圆形大小
        lineDataSet_bmi.setColor(Color.rgb(107, 173, 50));// 线的颜色
        lineDataSet_bmi.setCircleColor(Color.rgb(107, 173, 50));
        lineDataSet_bmi.setHighLightColor(Color.argb(0,0,0,0));
        // On the right axis BMI gets its own range, instead of being squeezed into the weight
        // range on the left, so both lines can use the full chart height.
        lineDataSet_bmi.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet_bmi.setValueTextSize(13);

        lineDataSet_BMI_HS.setLineWidth(1f); // 线宽
        lineDataSet_BMI_HS.setColor(Color.argb(150,247, 136, 151));    // 线的颜色
        lineDataSet_BMI_HS.setHighLightColor(Color.rgb(247, 136, 151));
        lineDataSet_BMI_HS.setDrawCircles(false);
        lineDataSet_BMI_HS.setValueTextColor(Color.argb(0,0,0,0));    // 隐藏数值
        lineDataSet_BMI_HS.setDrawFilled(true);
        lineDataSet_BMI_HS.setFillColor(Color.rgb(247, 136, 151));
        lineDataSet_BMI_HS.setFillAlpha(25);
        // This second setHighLightColor call replaces the pink set above, so the band's highlight
        // is transparent.
        lineDataSet_BMI_HS.setHighLightColor(Color.argb(0,0,0,0));
        lineDataSet_BMI_HS.setAxisDependency(YAxis.AxisDependency.RIGHT);    // 依赖右侧Y轴

        lineDataSet_BMI_BS.setLineWidth(1f);
        lineDataSet_BMI_BS.setCircleSize(0f);
        // The line color is fully transparent, so only this set's white fill shows and its edge
        // does not.
        lineDataSet_BMI_BS.setColor(Color.argb(0,0,0,0));
        lineDataSet_BMI_BS.setHighLightColor(Color.rgb(247, 136, 151));
        lineDataSet_BMI_BS.setDrawCircles(false);
        lineDataSet_BMI_BS.setValueTextColor(Color.argb(0,0,0,0));
        lineDataSet_BMI_BS.setDrawFilled(true);
        lineDataSet_BMI_BS.setFillColor(Color.rgb(255,255,255));
        lineDataSet_BMI_BS.setFillAlpha(255);
        lineDataSet_BMI_BS.setHighLightColor(Color.argb(0,0,0,0));
        lineDataSet_BMI_BS.setAxisDependency(YAxis.AxisDependency.RIGHT);

        lineDataSet_BMI_HSs.setLineWidth(1f); // 线宽
        lineDataSet_BMI_HSs.setColor(Color.rgb(247, 136, 151));    // 线的颜色
        lineDataSet_BMI_HSs.setHighLightColor(Color.rgb(247, 136, 151));
        lineDataSet_BMI_HSs.setDrawCircles(false);
        lineDataSet_BMI_HSs.setValueTextColor(Color.argb(0,0,0,0));    // 隐藏数值
        lineDataSet_BMI_BSs.setLineWidth(1f);
        lineDataSet_BMI_BSs.setColor(Color.rgb(247, 136, 151));
        lineDataSet_BMI_BSs.setHighLightColor(Color.rgb(247, 136, 151));
        lineDataSet_BMI_BSs.setDrawCircles(false);
        lineDataSet_BMI_BSs.setValueTextColor(Color.argb(0,0,0,0));

        // The sets are drawn in list order: the pink band first, then the white cover over it,
        // then weight and BMI on top, so no fill covers a data line.
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet_BMI_HS);
        lineDataSets.add(lineDataSet_BMI_BS);

        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet_bmi);

        return new LineData(xValues, lineDataSets);
    }
    /**
     * Variant with a second band. The range from ws_low to ws_high is shaded the same way as the
     * bs band, and bs_high and bs_low become white lines drawn across the shaded area. No axis
     * dependency is set here, so every set scales against the left axis.
     */
    private LineData getLineData(String[] xValue, String[] valueArray_weight ,String[]valueArray_bmi, String[]ws_high, String[]ws_low, String[]bs_high, String[]bs_low) {

        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < xValue.length; i++) {
            String result = xValue[i];
            xValues.add(result); // x轴的刻度
        }
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < valueArray_weight.length; i++) {
            float y = Float.parseFloat(valueArray_weight[i]) * 1f;
            yValues.add(new Entry(y, i));
        }
        ArrayList<Entry> zValues = new ArrayList<Entry>();
        for (int i = 0; i < valueArray_bmi.length; i++) {
            float y = Float.parseFloat(valueArray_bmi[i]) * 1f;
            zValues.add(new Entry(y, i));
        }

        ArrayList<Entry> wsHighValues = new ArrayList<Entry>();
        for (int i = 0; i < ws_high.length; i++) {
            float y = Float.parseFloat(ws_high[i]) * 1f;
            wsHighValues.add(new Entry(y, i));
        }

        ArrayList<Entry> wsLowValues = new ArrayList<Entry>();
        for (int i = 0; i < ws_low.length; i++) {
            float y = Float.parseFloat(ws_low[i]) * 1f;
            wsLowValues.add(new Entry(y, i));
        }

        ArrayList<Entry> bsHighValues = new ArrayList<Entry>();
        for (int i = 0; i < bs_high.length; i++) {
            float y = Float.parseFloat(bs_high[i]) * 1f;
            bsHighValues.add(new Entry(y, i));
        }

        ArrayList<Entry> bsLowValues = new ArrayList<Entry>();
        for (int i = 0; i < bs_low.length; i++) {
            float y = Float.parseFloat(bs_low[i]) * 1f;
            bsLowValues.add(new Entry(y, i));
        }

        LineDataSet lineDataSet = new LineDataSet(yValues, "  体重   ");
        LineDataSet lineDataSet_bmi = new LineDataSet(zValues, "  BMI   ");

        LineDataSet lineDataSet_WS_HS = new LineDataSet(wsHighValues,"  BMI标准范围");
        LineDataSet lineDataSet_WS_BS = new LineDataSet(wsLowValues,"");

        LineDataSet lineDataSet_BS_HS = new LineDataSet(bsHighValues,"");
        LineDataSet lineDataSet_BS_LS = new LineDataSet(bsLowValues,"");

        lineDataSet.setLineWidth(2f);// 线宽
        lineDataSet.setCircleSize(4f);// 显示的圆形大小
        lineDataSet.setColor(Color.rgb(43,130,190));// 线的颜色
        lineDataSet.setCircleColor(Color.rgb(43,130,190));
        lineDataSet.setHighLightColor(Color.argb(0,0,0,0));

        lineDataSet_bmi.setLineWidth(2f);// 线宽
        lineDataSet_bmi.setCircleSize(4f);// 显示的圆形大小
        lineDataSet_bmi.setColor(Color.rgb(107, 173, 50));// 线的颜色
        lineDataSet_bmi.setCircleColor(Color.rgb(107, 173, 50));
        lineDataSet_bmi.setHighLightColor(Color.argb(0,0,0,0));

        lineDataSet_WS_HS.setLineWidth(1f); // 线宽
        lineDataSet_WS_HS.setColor(Color.rgb(247, 136, 151));    // 线的颜色
        lineDataSet_WS_HS.setHighLightColor(Color.rgb(247, 136, 151));
        lineDataSet_WS_HS.setDrawCircles(false);
        lineDataSet_WS_HS.setValueTextColor(Color.argb(0,0,0,0));    // 隐藏数值
        lineDataSet_WS_HS.setDrawFilled(true);
        lineDataSet_WS_HS.setFillColor(Color.rgb(247, 136, 151));
        // The fill alpha is 85 out of 255, denser than the 25 used for the band in the
        // five-argument overload.
        lineDataSet_WS_HS.setFillAlpha(85);

        lineDataSet_WS_BS.setLineWidth(1f);
        lineDataSet_WS_BS.setCircleSize(0f);
        lineDataSet_WS_BS.setColor(Color.argb(0,0,0,0));
        lineDataSet_WS_BS.setHighLightColor(Color.rgb(247, 136, 151));
        lineDataSet_WS_BS.setDrawCircles(false);
        lineDataSet_WS_BS.setValueTextColor(Color.argb(0,0,0,0));
        lineDataSet_WS_BS.setDrawFilled(true);
        lineDataSet_WS_BS.setFillColor(Color.rgb(255,255,255));
        lineDataSet_WS_BS.setFillAlpha(255);

        // These white lines, 2 units wide, are drawn after both ws fills, so they cut visible gaps
        // through the tinted band at the bs values.
        lineDataSet_BS_HS.setLineWidth(2f); // 线宽
        lineDataSet_BS_HS.setColor(Color.rgb(255,255,255));    // 线的颜色
        lineDataSet_BS_HS.setDrawCircles(false);
        lineDataSet_BS_HS.setValueTextColor(Color.argb(0,0,0,0));    // 隐藏数值
        lineDataSet_BS_LS.setLineWidth(2f);
        lineDataSet_BS_LS.setColor(Color.rgb(255,255,255));
        lineDataSet_BS_LS.setDrawCircles(false);
        lineDataSet_BS_LS.setValueTextColor(Color.argb(0,0,0,0));

        // The sets are drawn in list order: the ws band and its white cover first, then the white
        // bs lines, then weight and BMI on top.
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet_WS_HS);
        lineDataSets.add(lineDataSet_WS_BS);

        lineDataSets.add(lineDataSet_BS_HS);
        lineDataSets.add(lineDataSet_BS_LS);

        lineDataSets.add(lineDataSet);
        lineDataSets.add(lineDataSet_bmi);

        return new LineData(xValues, lineDataSets);
    }

    /**
     * Chart value formatter that renders every float with the pattern #0.0, always giving at least
     * one integer digit and exactly one decimal. For example, 61.27 gives 61.3, 0.04 gives 0.0 and
     * 7 gives 7.0.
     */
    public class ValueFormatter implements com.github.mikephil.charting.utils.ValueFormatter
    {
        private DecimalFormat mFormat;

        public ValueFormatter()
        {
            mFormat = new DecimalFormat("#0.0"); // 格式化输出，保留一位小数
        }

        /**
         * The argument is ignored. This constructor gives exactly the same format as the
         * no-argument one, so axis labels created with "single" look the same as point labels.
         */
        public ValueFormatter(String single)
        {
            this();
        }

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }
    }
}
