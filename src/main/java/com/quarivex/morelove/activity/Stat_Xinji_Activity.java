/*
 * Shows a user's symptom statistics in two tabs, both filled from a remote stats API using the
 * saved token. The chart tab sends two GETs to the same chart endpoint. One draws the 7-day bars.
 * The other draws the 30-day bars on one of three height scales, chosen by a maximum read from
 * shared preferences in onCreate. The data tab fetches a table endpoint and builds a row of counts
 * per day, one column per symptom in srcData order, beside 7- and 30-day summaries. Two scroll
 * views are kept in step through onScrollChanged, and each lifecycle and tab event is logged
 * locally and then uploaded.
 */
package com.quarivex.morelove.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener so the time scroll view and the data scroll view can drive each
 * other through onScrollChanged.
 */
public class Stat_Xinji_Activity extends Activity implements Stat_Table_ScrollViewListener {
    private Context context;
    private LinearLayout ll_stat_xinji_table;
    private LinearLayout ll_stat_xinji_data;
    private TextView tv_stat_xinji_table;
    private TextView tv_stat_xinji_data;
    private Button bt_stat_xinji_table;
    private Button bt_stat_xinji_data;
    private ImageView iv_stat_xinji_back;
    private TextView tv_stat_xinji_gotorecord;
    /**
     * Paired scroll views. Each registers this activity as its listener in findViewById, so a
     * scroll of one is copied onto the other.
     */
    private Stat_Table_ObservableScrollView stat_scrollview_time = null;
    private Stat_Table_ObservableScrollView stat_scrollview_data = null;
    private LinearLayout ll_stat_data_parent;
    private TextView tv_stat_xinji_max_7;
    private TextView tv_stat_xinji_max_30;
    private TextView tv_stat_xinji_type_7;
    private TextView tv_stat_xinji_type_30;
    /**
     * Auth token read from SharedPreferenceManager in onCreate and sent in the Authorization
     * header of every request. It is empty until onCreate runs.
     */
    private String token = "";
    /**
     * Latest 7-day and 30-day times and symptom from the table endpoint. They are written only in
     * getStatXinjiData and put straight into their TextViews.
     */
    private int max_7 = 0;
    private int max_30 = 0;
    private String type7 = "";
    private String type30 = "";
    /**
     * Empty-state labels for the chart tab and the data tab. Failure handlers or empty responses
     * show them, and every tab button press hides them again.
     */
    private TextView tv_zwsj_table;
    private TextView tv_zwsj_data;
    /**
     * Loading indicators bound to the rl_table and rl_data containers. Each is shown when a fetch
     * starts and hidden on a response or on a tab switch.
     */
    private LoadingManager loadingManager_table;
    private LoadingManager loadingManager_data;
    /**
     * Fixed column order of the data grid. The symptom at index k is written into child k + 1 of a
     * row, because child 0 holds the date. Reordering this array moves values between columns, so
     * it has to match the cells of stat_xinji_table_item.
     */
    private String[] srcData = new String[]{"心悸心慌", "潮热潮红", "盗汗",
            "心跳加速或心律不齐", "胸闷气短", "头疼头晕", "心区压榨性疼痛", "心区窒息性疼痛", "左肩/臂放射痛",
            "左手指疼痛", "下颌/牙齿酸胀痛", "体力活动心区即时疼", "情绪激动心区即时疼", "肢体麻木", "皮肤蚁走感"};
    private SharedPreferenceManager manager;
    /**
     * List copy of srcData built in onCreate, used for contains and indexOf on each key of a
     * response.
     */
    private ArrayList<String> mList;
    private LinearLayout ll_havedata7;
    private LinearLayout ll_havedata30;
    private TextView tv_nodata7;
    private LinearLayout ll_havedata30_1;
    private LinearLayout ll_havedata30_2;
    private TextView tv_nodata30;
    private LinearLayout ll_stat_xinji_chart;
    private LinearLayout ll_stat_xinji_chart_30;
    private LinearLayout ll_stat_xinji_chart_30_1;
    private LinearLayout ll_stat_xinji_chart_30_2;
    private LinearLayout ll_havedata70;
    private LinearLayout ll_havedata300;
    private TextView tv_nodata70;
    private TextView tv_nodata300;
    /**
     * Value under key max in the STAT_XINJI30 preferences, read once in onCreate with 0 as the
     * default. It picks which of the three 30-day chart scales is used and is not read again on
     * tab switches.
     */
    private int max = 0;
    private DbUtils dbUtils;
    private DatabaseUtil1 mDBUtil1;
    /**
     * Set once the data tab is opened, so that onDestroy logs an extra exit event for that tab.
     */
    private Boolean isBiao=false;


    /**
     * Order matters here. The token and preferences are read before any request, views are bound
     * before listeners and fetches use them, and mList is built before the data tab can be opened.
     * Only the chart tab is loaded on start; the data tab loads when its button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_xinji);
        // SharedPreferenceManager supplies both the token used here and the user id that goes into
        // request URLs and log rows.
        manager = new SharedPreferenceManager(this);
        token = manager.Token();
        // Local log store. Each tracked event is inserted here and then pushed by
        // UploadUtil.postUpload.
        mDBUtil1 = new DatabaseUtil1(this);
        dbUtils = new DbUtils();
        // Preferences opened privately under STAT_XINJI30. This class only reads from them.
        SharedPreferences Xinji = getSharedPreferences("STAT_XINJI30", Context.MODE_PRIVATE);
        // max stays 0 when nothing is stored, which selects the smallest 30-day scale (the final
        // else branch in getStatXinjiTable30).
        max = Xinji.getInt("max", 0);
        loadingManager_table = new LoadingManager(this, R.id.rl_table);
        loadingManager_data = new LoadingManager(this, R.id.rl_data);
        // The response handlers use context to inflate rows and to read display density.
        context = this;
        findViewById();
        setOnCliLis();
        ThreeTab();
        mList = new ArrayList<>();
        // Copies srcData into mList in the same order, so indexOf on mList equals the array
        // position.
        for (int i = 0; i < srcData.length; i++) {
            mList.add(srcData[i]);
        }
        // Both calls only start asynchronous GETs. The views they fill are updated later, in their
        // response callbacks.
        try {
            getStatXinjiTable();
            getStatXinjiTable30();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Records an entry event tagged in_stat_xinji_tu in the local database and asks UploadUtil
        // to send queued rows, all before the framework's onResume runs.
        mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "", "android/tongji/xinji/Stat_Xinji_Activity", TimeUtils.getTime(), "onResume", "", DeviceUtil.getDeviceId(this), "in_stat_xinji_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Logs the chart-view exit event on every destroy. The data-tab exit event below is added
        // only if that tab was opened.
        mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "", "android/tongji/xinji/Stat_Xinji_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_xinji_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        if (isBiao){
            mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "", "android/tongji/xinji/Stat_Xinji_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_xinji_biao"));
            UploadUtil.postUpload(this, manager, mDBUtil1);
        }
        super.onDestroy();
    }

    /**
     * Binds every view field from activity_stat_xinji. It must run after setContentView and before
     * setOnCliLis, ThreeTab or any fetch, because all of them dereference these fields.
     */
    public void findViewById() {
        ll_stat_xinji_table = (LinearLayout) findViewById(R.id.ll_stat_xinji_table);
        ll_stat_xinji_data = (LinearLayout) findViewById(R.id.ll_stat_xinji_data);
        tv_stat_xinji_table = (TextView) findViewById(R.id.tv_stat_xinji_table);
        tv_stat_xinji_data = (TextView) findViewById(R.id.tv_stat_xinji_data);
        bt_stat_xinji_table = (Button) findViewById(R.id.bt_stat_xinji_table);
        bt_stat_xinji_data = (Button) findViewById(R.id.bt_stat_xinji_data);
        iv_stat_xinji_back = (ImageView) findViewById(R.id.iv_stat_xinji_back);
        tv_stat_xinji_gotorecord = (TextView) findViewById(R.id.tv_stat_xinji_gotorecord);
        stat_scrollview_time = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_time);
        // Registering this activity on both scroll views is what lets onScrollChanged copy one
        // view's position onto the other.
        stat_scrollview_time.setScrollViewListener(this);
        stat_scrollview_data = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_data);
        stat_scrollview_data.setScrollViewListener(this);
        ll_stat_data_parent = (LinearLayout) findViewById(R.id.ll_stat_data_parent);
        tv_stat_xinji_max_7 = (TextView) findViewById(R.id.tv_stat_xinji_max_7);
        tv_stat_xinji_max_30 = (TextView) findViewById(R.id.tv_stat_xinji_max_30);
        tv_stat_xinji_type_7 = (TextView) findViewById(R.id.tv_stat_xinji_type_7);
        tv_stat_xinji_type_30 = (TextView) findViewById(R.id.tv_stat_xinji_type_30);
        tv_zwsj_table = (TextView) findViewById(R.id.tv_zwsj_table);
        tv_zwsj_data = (TextView) findViewById(R.id.tv_zwsj_data);
        ll_havedata7 = (LinearLayout) findViewById(R.id.ll_havedata7);
        ll_havedata30 = (LinearLayout) findViewById(R.id.ll_havedata30);
        ll_havedata30_1 = (LinearLayout) findViewById(R.id.ll_havedata30_1);
        ll_havedata30_2 = (LinearLayout) findViewById(R.id.ll_havedata30_2);
        tv_nodata7 = (TextView) findViewById(R.id.tv_nodata7);
        tv_nodata30 = (TextView) findViewById(R.id.tv_nodata30);
        ll_havedata70 = (LinearLayout) findViewById(R.id.ll_havedata70);
        ll_havedata300 = (LinearLayout) findViewById(R.id.ll_havedata300);
        tv_nodata70 = (TextView) findViewById(R.id.tv_nodata70);
        tv_nodata300 = (TextView) findViewById(R.id.tv_nodata300);
        ll_stat_xinji_chart = (LinearLayout) findViewById(R.id.ll_stat_xinji_chart);
        ll_stat_xinji_chart_30 = (LinearLayout) findViewById(R.id.ll_stat_xinji_chart_30);
        ll_stat_xinji_chart_30_1 = (LinearLayout) findViewById(R.id.ll_stat_xinji_chart_30_1);
        ll_stat_xinji_chart_30_2 = (LinearLayout) findViewById(R.id.ll_stat_xinji_chart_30_2);
    }

    /**
     * Wires the back icon to close the screen. Wires the record link to open MainActivity with
     * extras test = 2 and which = 3, then close this one.
     */
    public void setOnCliLis() {
        iv_stat_xinji_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_stat_xinji_gotorecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 3);
                startActivity(intent);
                // finish is called after startActivity so this statistics screen is not left on
                // the back stack under MainActivity.
                finish();
            }
        });
    }

    /**
     * Wires the two tab buttons. Each one logs a tab-entry event, resets every empty label, clears
     * all rows and bars added at runtime, hides both loaders and refetches its tab's data. It then
     * swaps which panel is visible and which tab label is highlighted.
     */
    public void ThreeTab() {
        bt_stat_xinji_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "", "android/tongji/xinji/Stat_Xinji_Activity", TimeUtils.getTime(), "ThreeTab", "", DeviceUtil.getDeviceId(Stat_Xinji_Activity.this), "in_stat_xinji_tu"));
                UploadUtil.postUpload(Stat_Xinji_Activity.this, manager, mDBUtil1);
                // All empty-state labels are reset first, so a label left visible by an earlier
                // empty or failed response does not stay over fresh data.
                tv_zwsj_table.setVisibility(View.GONE);
                tv_zwsj_data.setVisibility(View.GONE);
                tv_nodata7.setVisibility(View.GONE);
                tv_nodata30.setVisibility(View.GONE);
                tv_nodata70.setVisibility(View.GONE);
                tv_nodata300.setVisibility(View.GONE);
                // Old rows and bars are removed to prevent duplicates, because every fetch appends
                // new child views to these containers.
                ll_stat_data_parent.removeAllViews();
                ll_stat_xinji_chart.removeAllViews();
                ll_stat_xinji_chart_30.removeAllViews();
                ll_stat_xinji_chart_30_1.removeAllViews();
                ll_stat_xinji_chart_30_2.removeAllViews();
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();
                // Refetches both chart requests each time the chart tab is chosen. The results
                // arrive asynchronously, after the panel switch below has already run.
                try {
                    getStatXinjiTable();
                    getStatXinjiTable30();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The panel switch happens at once. If a response later hides ll_stat_xinji_table
                // (empty 30-day data or a failure), that later state wins.
                ll_stat_xinji_table.setVisibility(View.VISIBLE);
                ll_stat_xinji_data.setVisibility(View.GONE);
                tv_stat_xinji_table.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_xinji_data.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
        bt_stat_xinji_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so onDestroy adds the data-tab exit log.
                isBiao=true;
                mDBUtil1.Insert(DbUtils.DbData(manager.Id() + "", "android/tongji/xinji/Stat_Xinji_Activity", TimeUtils.getTime(), "ThreeTab", "", DeviceUtil.getDeviceId(Stat_Xinji_Activity.this), "in_stat_xinji_biao"));
                UploadUtil.postUpload(Stat_Xinji_Activity.this, manager, mDBUtil1);
                tv_zwsj_table.setVisibility(View.GONE);
                tv_zwsj_data.setVisibility(View.GONE);
                tv_nodata7.setVisibility(View.GONE);
                tv_nodata30.setVisibility(View.GONE);
                tv_nodata70.setVisibility(View.GONE);
                tv_nodata300.setVisibility(View.GONE);
                ll_stat_data_parent.removeAllViews();
                ll_stat_xinji_chart.removeAllViews();
                ll_stat_xinji_chart_30.removeAllViews();
                ll_stat_xinji_chart_30_1.removeAllViews();
                ll_stat_xinji_chart_30_2.removeAllViews();
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();
                // Only the table endpoint is fetched for this tab.
                try {
                    getStatXinjiData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_xinji_data.setVisibility(View.VISIBLE);
                ll_stat_xinji_table.setVisibility(View.GONE);
                tv_stat_xinji_data.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_xinji_table.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
    }

    /**
     * GETs the table endpoint for the current user id and fills the data tab. The summary cards
     * come from recent7days and recent30days, then one row is inflated per entry in details. A
     * failure maps the HTTP status to a toast, and 403 sends the user to LoginActivity.
     */
    public void getStatXinjiData() throws JSONException {
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams rp = new RequestParams();
        String url = "https://api.service.example/v1.2/stats/xinji/table/";
        // Appends the user id and a trailing slash, so an id of 42 ends the path in table/42/.
        url = url + manager.Id() + "/";
        // Headers are added to the client from MyHttpClient before each GET. The Authorization
        // value is the stored token after the Token prefix.
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        // AsyncHttpResponseHandler delivers its callbacks on the thread that created it, here the
        // UI thread, so the handlers below can touch views directly.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager_data.hideAll();
                // statusCode 0 is what the client reports when no HTTP response arrived, so only a
                // network-error toast is shown and the panels are left as they are.
                if (statusCode == 0) {
                    Toast.makeText(Stat_Xinji_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Xinji_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Xinji_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    // A 500 is shown the same way as an empty record: the data panel is hidden and
                    // tv_zwsj_data takes its place.
                    tv_zwsj_data.setVisibility(View.VISIBLE);
                    ll_stat_xinji_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xinji_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                } else {
                    tv_zwsj_data.setVisibility(View.VISIBLE);
                    ll_stat_xinji_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xinji_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body bytes become a String in the platform default charset before JSON
                // parsing.
                String json_string = new String(responseBody);
                try {
                    // The loader is hidden before parsing, so it goes away even when the JSON is
                    // malformed and the catch below is taken.
                    loadingManager_data.hideAll();
                    JSONObject obj = new JSONObject(json_string);
                    // optJSONObject returns null when the key is missing or is not an object,
                    // which selects the no-data branch for that card.
                    JSONObject obj7 = obj.optJSONObject("recent7days");
                    if (obj7 != null) {
                        // optInt yields 0 if times is absent or not numeric, so the card then
                        // shows 0.
                        max_7 = obj7.optInt("times");
                        type7 = obj7.optString("symptom");
                        tv_stat_xinji_max_7.setText(Integer.toString(max_7)
                        );
                        tv_stat_xinji_type_7.setText(type7);
                        ll_havedata70.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata70.setVisibility(View.VISIBLE);
                        ll_havedata70.setVisibility(View.GONE);
                    }
                    // The 30-day card follows the same rule independently, so one card can show
                    // data while the other shows tv_nodata300.
                    JSONObject obj30 = obj.optJSONObject("recent30days");
                    if (obj30 != null) {
                        max_30 = obj30.optInt("times");
                        type30 = obj30.optString("symptom");
                        tv_stat_xinji_max_30.setText(Integer.toString(max_30)
                        );
                        tv_stat_xinji_type_30.setText(type30);
                        ll_havedata300.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata300.setVisibility(View.VISIBLE);
                        ll_havedata300.setVisibility(View.GONE);
                    }
                    // details holds day entries, each a two-element array of a date and an object
                    // mapping symptom names to counts.
                    JSONArray details = obj.optJSONArray("details");
                    // An empty details list hides the whole data panel and shows tv_zwsj_data,
                    // even when the summary cards above were filled.
                    if (details.length() == 0) {
                        tv_zwsj_data.setVisibility(View.VISIBLE);
                        ll_stat_xinji_data.setVisibility(View.GONE);
                        Toast.makeText(Stat_Xinji_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_zwsj_data.setVisibility(View.GONE);
                        ll_stat_xinji_data.setVisibility(View.VISIBLE);
                        // Walks details from last to first, so rows are appended in the reverse of
                        // the server's order. With three entries, the rows appear as index 2, 1,
                        // 0.
                        for (int i = details.length() - 1; i > -1; i--) {
                            JSONArray child = details.getJSONArray(i);
                            // Each row is a fresh stat_xinji_table_item. Child 0 is the date cell,
                            // and the code writes symptom values into children 1 up to
                            // srcData.length, which is 15.
                            LinearLayout stat_data_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.stat_xinji_table_item, null);
                            TextView tv_stat_xinji_date = (TextView) stat_data_item.getChildAt(0);
                            String data = child.optString(0);
                            // Dashes are stripped, so a date in YYYY-MM-DD form is shown as
                            // YYYYMMDD.
                            data = data.replaceAll("-", "");
                            tv_stat_xinji_date.setTextColor(getResources().getColor(R.color.textcolor));
                            tv_stat_xinji_date.setText(data);

                            // Each symptom fills the column after the date that matches its position in srcData
                            JSONObject childObject = child.getJSONObject(1);
                            // keys() walks whatever symptoms this day reports. Their order does
                            // not matter, because each value goes to the column fixed by srcData.
                            Iterator<?> iterator = childObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                // Keys not found in srcData are skipped. Cells for symptoms
                                // missing from this day's object are never written and keep the
                                // layout's text.
                                if (mList.contains(key)) {
                                    String number = childObject.optString(key);
                                    // A key equal to srcData[2] gets position 2 and fills child 3
                                    // of the row.
                                    int position = mList.indexOf(key);
                                    TextView content = (TextView) stat_data_item.getChildAt(position + 1);
                                    content.setText(number);
                                }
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
     * GETs the chart endpoint and draws the 7-day bars from recent7days into ll_stat_xinji_chart.
     * Error reporting for this shared chart URL, including hiding loadingManager_table, is in
     * getStatXinjiTable30's failure handler.
     */
    public void getStatXinjiTable() throws JSONException {
        loadingManager_table.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams rp = new RequestParams();
        String url = "https://api.service.example/v1.2/stats/xinji/chart/";
        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            // The JELLY_BEAN target covers the setBackground calls below, which need API 16.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                // Hides the shared table loader on a response. The 30-day request does not hide it
                // on success, so after a good response this is the call that clears it.
                loadingManager_table.hideAll();
                try {

                    JSONObject obj = new JSONObject(json_string);
                    JSONArray arr_counts = obj.optJSONArray("recent7days");
                    // A missing recent7days hides only the 7-day block and shows tv_nodata7. The
                    // 30-day block is decided independently.
                    if (arr_counts == null) {
                        tv_nodata7.setVisibility(View.VISIBLE);
                        ll_havedata7.setVisibility(View.GONE);
                    } else {
                        ll_havedata7.setVisibility(View.VISIBLE);
                        // Cleared again here, in case the container still holds bars from an
                        // earlier response to this request.
                        ll_stat_xinji_chart.removeAllViews();

                        // Entries are drawn in server order, each read as a date at index 0 and a
                        // count at index 1.
                        for (int i = 0; i < arr_counts.length(); i++) {
                            JSONArray child = arr_counts.getJSONArray(i);
                            RelativeLayout stat_chart_item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.stat_xinji_chart_item7, null);
                            // Converts dp to px. With density 2.0, 60 dp gives (int)(120.5) = 120
                            // px wide and 175 dp gives 350 px tall. Adding 0.5 rounds to the
                            // nearest pixel instead of truncating.
                            final float scale = context.getResources().getDisplayMetrics().density;
                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), (int) (175 * scale + 0.5f));
                            stat_chart_item.setLayoutParams(params1);
                            TextView tv_stat_chart_xinji_date = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_xinji_date);
                            TextView tv_stat_chart_xinji_cishu = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_xinji_cishu);
                            Button bt_stat_chart_xinji_cishu = (Button) stat_chart_item.findViewById(R.id.bt_stat_chart_xinji_cishu);
                            String date = child.optString(0);
                            date = date.replaceAll("-", "");
                            String cishu = child.optString(1);

                            // The count must be a decimal integer string. Otherwise parseInt
                            // throws NumberFormatException, which is not a JSONException and so is
                            // not caught by the handler below.
                            int cishuint = Integer.parseInt(cishu);
                            // Only counts from 1 to 10 produce a bar. A count of 0, a negative
                            // count or a count above 10 adds no item, so that day is missing from
                            // the chart.
                            if (cishuint != 0) {
                                // Counts of 1 to 2 use chaorezhu20, 3 to 5 use chaorezhu40 and 6
                                // to 10 use chaorezhu. Every branch sets the same text, colours
                                // and weights.
                                if (cishuint < 3 && cishuint > 0) {

                                    tv_stat_chart_xinji_date.setText(date);
                                    tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                    tv_stat_chart_xinji_cishu.setText(cishu);
                                    tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                    // The label and the bar split the item's weighted space as (10
                                    // - n) : n, so a count of 4 gives weights 6 and 4 and the bar
                                    // takes four tenths. The 50 is a width in pixels, and the zero
                                    // height leaves the sizing to the weights.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                    params.weight = 10 - Integer.parseInt(cishu);
                                    tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                    params2.weight = Integer.parseInt(cishu);
                                    bt_stat_chart_xinji_cishu.setLayoutParams(params2);

                                    bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu20));
                                    ll_stat_xinji_chart.addView(stat_chart_item);

                                } else if (cishuint < 6 && cishuint > 2) {
                                    // Counts 3 to 5: for example, n = 5 gives weights 5 and 5, a
                                    // bar taking half the weighted space.
                                    tv_stat_chart_xinji_date.setText(date);
                                    tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                    tv_stat_chart_xinji_cishu.setText(cishu);
                                    tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                    params.weight = 10 - Integer.parseInt(cishu);
                                    tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                    params2.weight = Integer.parseInt(cishu);
                                    bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                    bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu40));
                                    ll_stat_xinji_chart.addView(stat_chart_item);
                                } else if (cishuint < 11 && cishuint > 5) {
                                    // Counts 6 to 10: n = 10 gives the label weight 0 and the bar
                                    // all of the weighted space.
                                    tv_stat_chart_xinji_date.setText(date);
                                    tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                    tv_stat_chart_xinji_cishu.setText(cishu);
                                    tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                    params.weight = 10 - Integer.parseInt(cishu);
                                    tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                    params2.weight = Integer.parseInt(cishu);
                                    bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                    bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu));
                                    ll_stat_xinji_chart.addView(stat_chart_item);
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
     * Calls the same chart URL as getStatXinjiTable but reads recent30days, and its failure
     * handler is the one that reports errors for the chart tab. On success it picks one of three
     * chart containers by the stored max and fills it with bars sized on that container's scale.
     */
    public void getStatXinjiTable30() throws JSONException {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams rp = new RequestParams();
        String url = "https://api.service.example/v1.2/stats/xinji/chart/";
        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Hides the table loader on failure, because the 7-day request's failure handler
                // leaves it alone.
                loadingManager_table.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Stat_Xinji_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Xinji_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Xinji_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    // A 500 hides the whole chart panel behind tv_zwsj_table, the same as an empty
                    // response.
                    tv_zwsj_table.setVisibility(View.VISIBLE);
                    ll_stat_xinji_table.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xinji_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                } else {
                    tv_zwsj_table.setVisibility(View.VISIBLE);
                    ll_stat_xinji_table.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xinji_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Unlike the 7-day handler, this one does not hide the loader; getStatXinjiTable's
                // success handler does that.
                String json_string = new String(responseBody);


                try {

                    JSONObject obj = new JSONObject(json_string);
                    JSONArray arr_counts = obj.optJSONArray("recent30days");
                    if (arr_counts == null) {
                        // A missing recent30days hides the entire chart panel, 7-day bars
                        // included, and shows tv_zwsj_table with a no-records toast.
                        tv_zwsj_table.setVisibility(View.VISIBLE);
                        ll_stat_xinji_table.setVisibility(View.GONE);
                        Toast.makeText(Stat_Xinji_Activity.this, "当前用户尚未记录任何数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        // All three 30-day containers are cleared, because only one is made
                        // visible and filled below. Otherwise a changed max could leave old bars
                        // in another container.
                        ll_stat_xinji_chart_30.removeAllViews();
                        ll_stat_xinji_chart_30_1.removeAllViews();
                        ll_stat_xinji_chart_30_2.removeAllViews();
                        // The stored maximum picks the chart height used for the 30-day bars
                        if (max > 19) {
                            // max above 19: the tallest scale, with 450 dp items in
                            // ll_stat_xinji_chart_30 and weights (32 - n) : n.
                            ll_havedata30.setVisibility(View.VISIBLE);
                            ll_havedata30_1.setVisibility(View.GONE);
                            ll_havedata30_2.setVisibility(View.GONE);
                            for (int i = 0; i < arr_counts.length(); i++) {
                                JSONArray child = arr_counts.getJSONArray(i);
                                RelativeLayout stat_chart_item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.stat_xinji_chart_item30, null);
                                final float scale = context.getResources().getDisplayMetrics().density;
                                // 450 dp at density 3.0 is (int)(1350.5) = 1350 px, and 60 dp is
                                // 180 px.
                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), (int) (450 * scale + 0.5f));
                                stat_chart_item.setLayoutParams(params1);
                                TextView tv_stat_chart_xinji_date = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_xinji_date);
                                TextView tv_stat_chart_xinji_cishu = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_xinji_cishu);

                                Button bt_stat_chart_xinji_cishu = (Button) stat_chart_item.findViewById(R.id.bt_stat_chart_xinji_cishu);
                                // The 30-day date is shown as received, without the dash removal
                                // done for 7-day dates.
                                String date = child.optString(0);
                                String cishu = child.optString(1);

                                // Same precondition as the 7-day chart: the count must parse as an
                                // integer, or NumberFormatException escapes the JSONException
                                // catch.
                                int cishuint = Integer.parseInt(cishu);
                                if (cishuint != 0) {
                                    // The buckets here are 1 to 9 (chaorezhu20), 10 to 19
                                    // (chaorezhu40) and 20 to 30 (chaorezhu). A count of 0 or
                                    // above 30 produces no item.
                                    if (cishuint < 10 && cishuint > 0) {

                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        // Label weight 32 - n beside bar weight n: n = 5 gives 27
                                        // and 5, so the bar takes 5/32 of the weighted height.
                                        params.weight = 32 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu20));
                                        ll_stat_xinji_chart_30.addView(stat_chart_item);

                                    } else if (cishuint < 20 && cishuint > 9) {
                                        // n = 15 gives weights 17 and 15, a bar just under half
                                        // the weighted height.
                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        params.weight = 32 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu40));
                                        ll_stat_xinji_chart_30.addView(stat_chart_item);
                                    } else if (cishuint < 31 && cishuint > 19) {
                                        // n = 30 gives weights 2 and 30, leaving the count label a
                                        // small share above the bar.
                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        params.weight = 32 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu));
                                        ll_stat_xinji_chart_30.addView(stat_chart_item);
                                    }
                                }
                            }
                        } else if (max > 9) {
                            // max 10 to 19: the middle scale, with 325 dp items in
                            // ll_stat_xinji_chart_30_1 and weights (22 - n) : n. With max = 15, a
                            // count of 12 gets weights 10 and 12 and the chaorezhu40 drawable.
                            ll_havedata30.setVisibility(View.GONE);
                            ll_havedata30_1.setVisibility(View.VISIBLE);
                            ll_havedata30_2.setVisibility(View.GONE);
                            for (int i = 0; i < arr_counts.length(); i++) {
                                JSONArray child = arr_counts.getJSONArray(i);
                                RelativeLayout stat_chart_item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.stat_xinji_chart_item30_1, null);
                                final float scale = context.getResources().getDisplayMetrics().density;
                                // 325 dp at density 2.0 is (int)(650.5) = 650 px.
                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), (int) (325 * scale + 0.5f));
                                stat_chart_item.setLayoutParams(params1);
                                TextView tv_stat_chart_xinji_date = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_xinji_date);
                                TextView tv_stat_chart_xinji_cishu = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_xinji_cishu);

                                Button bt_stat_chart_xinji_cishu = (Button) stat_chart_item.findViewById(R.id.bt_stat_chart_xinji_cishu);
                                String date = child.optString(0);
                                String cishu = child.optString(1);

                                int cishuint = Integer.parseInt(cishu);
                                if (cishuint != 0) {
                                    if (cishuint < 10 && cishuint > 0) {

                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        // n = 4 gives weights 18 and 4, a bar taking 4/22 of the
                                        // weighted height.
                                        params.weight = 22 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu20));
                                        ll_stat_xinji_chart_30_1.addView(stat_chart_item);

                                    } else if (cishuint < 20 && cishuint > 9) {
                                        // Counts 10 to 19 on this scale: n = 19 gives weights 3
                                        // and 19.
                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        params.weight = 22 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu40));
                                        ll_stat_xinji_chart_30_1.addView(stat_chart_item);
                                    } else if (cishuint < 31 && cishuint > 19) {
                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        params.weight = 22 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu));
                                        ll_stat_xinji_chart_30_1.addView(stat_chart_item);
                                    }
                                }
                            }
                        } else {
                            // max of 9 or less, which includes the default 0 when nothing is
                            // stored: the shortest scale, with 200 dp items in
                            // ll_stat_xinji_chart_30_2 and weights (12 - n) : n.
                            ll_havedata30.setVisibility(View.GONE);
                            ll_havedata30_1.setVisibility(View.GONE);
                            ll_havedata30_2.setVisibility(View.VISIBLE);
                            for (int i = 0; i < arr_counts.length(); i++) {
                                JSONArray child = arr_counts.getJSONArray(i);
                                RelativeLayout stat_chart_item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.stat_xinji_chart_item30_2, null);
                                final float scale = context.getResources().getDisplayMetrics().density;
                                // 200 dp at density 1.5 is (int)(300.5) = 300 px, and 60 dp is 90
                                // px.
                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), (int) (200 * scale + 0.5f));
                                stat_chart_item.setLayoutParams(params1);
                                TextView tv_stat_chart_xinji_date = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_xinji_date);
                                TextView tv_stat_chart_xinji_cishu = (TextView) stat_chart_item.findViewById(R.id.tv_stat_chart_xinji_cishu);

                                Button bt_stat_chart_xinji_cishu = (Button) stat_chart_item.findViewById(R.id.bt_stat_chart_xinji_cishu);
                                String date = child.optString(0);
                                String cishu = child.optString(1);

                                int cishuint = Integer.parseInt(cishu);
                                if (cishuint != 0) {
                                    if (cishuint < 10 && cishuint > 0) {

                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        // n = 3 gives weights 9 and 3, so the bar takes a quarter
                                        // of the weighted height.
                                        params.weight = 12 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu20));
                                        ll_stat_xinji_chart_30_2.addView(stat_chart_item);

                                    } else if (cishuint < 20 && cishuint > 9) {
                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        params.weight = 12 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu40));
                                        ll_stat_xinji_chart_30_2.addView(stat_chart_item);
                                    } else if (cishuint < 31 && cishuint > 19) {
                                        tv_stat_chart_xinji_date.setText(date);
                                        tv_stat_chart_xinji_date.setTextColor(getResources().getColor(R.color.fense));
                                        tv_stat_chart_xinji_cishu.setText(cishu);
                                        tv_stat_chart_xinji_cishu.setTextColor(getResources().getColor(R.color.fense));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0);
                                        params.weight = 12 - Integer.parseInt(cishu);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50, 0);
                                        params2.weight = Integer.parseInt(cishu);
                                        tv_stat_chart_xinji_cishu.setLayoutParams(params);
                                        bt_stat_chart_xinji_cishu.setLayoutParams(params2);
                                        bt_stat_chart_xinji_cishu.setBackground(getResources().getDrawable(R.drawable.chaorezhu));
                                        ll_stat_xinji_chart_30_2.addView(stat_chart_item);
                                    }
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
     * Copies a scroll of either view onto the other by absolute position, so the date column and
     * the data grid stay aligned.
     */
    @Override
    public void onScrollChanged(Stat_Table_ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Compares by reference against the two fields set in findViewById. Events from any other
        // view are ignored.
        if (scrollView == stat_scrollview_time) {
            stat_scrollview_data.scrollTo(x, y);
        } else if (scrollView == stat_scrollview_data) {
            stat_scrollview_time.scrollTo(x, y);
        }
    }
}
