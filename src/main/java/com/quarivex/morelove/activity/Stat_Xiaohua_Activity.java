/*
 * Shows a user's recorded symptoms on two tabs, fed by authenticated HTTP GETs that use the user
 * id and token from SharedPreferenceManager. The chart tab has one weighted bar and count label
 * per symptom, for a 7-day window and a 30-day window. The table tab has the most frequent symptom
 * of each window and a row per recorded day. onCreate binds the views, wires the listeners and
 * starts both chart requests, and every view update happens later in the asynchronous response
 * handlers. Screen entry, exit and tab switches are written as event rows through DatabaseUtil1,
 * each followed by UploadUtil.postUpload. The table's two observable scroll views mirror each
 * other's position through onScrollChanged.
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
 * Implements the scroll listener so the activity receives scroll callbacks from both
 * Stat_Table_ObservableScrollView instances and can keep them aligned.
 */
public class Stat_Xiaohua_Activity extends Activity implements Stat_Table_ScrollViewListener {
    /**
     * Tab containers, their header strips and the invisible tab buttons. The tab click handlers
     * show one container and hide the other, and they recolour the header strips to mark the
     * active tab.
     */
    private LinearLayout ll_stat_xiaohua_table, ll_stat_xiaohua_data;
    private TextView tv_stat_xiaohua_table, tv_stat_xiaohua_data;
    private Button bt_stat_xiaohua_table, bt_stat_xiaohua_data;
    private ImageView iv_stat_xiaohua_back;
    private TextView tv_stat_xiaohua_gotorecord;

    /**
     * Supplies the user id used in every URL and event row, and the token read into the field
     * below.
     */
    private SharedPreferenceManager manager;
    /**
     * Read once in onCreate. A token saved to preferences later is not seen until the activity is
     * recreated.
     */
    private String token = "";
    /**
     * The two scroll views of the table tab. Both register this activity as their listener so that
     * scrolling one moves the other.
     */
    private Stat_Table_ObservableScrollView stat_scrollview_time = null;
    private Stat_Table_ObservableScrollView stat_scrollview_data = null;
    private Context context;
    private LinearLayout ll_stat_data_parent;
    private TextView tv_stat_xiaohua_max_7, tv_stat_xiaohua_max_30;
    private TextView tv_stat_xiaohua_type_7, tv_stat_xiaohua_type_30;
    private TextView tv_zwsj;

    /**
     * Most recent "times" and "symptom" values from the table response. They are overwritten on
     * each successful table fetch and start as 0 and empty.
     */
    private int max_7 = 0, max_30 = 0;
    private String type7 = "", type30 = "";
    /**
     * Per-window pairs: the "have data" layout is shown when the matching JSON object exists, and
     * the no-data text is shown when it does not.
     */
    private LinearLayout ll_havedata7, ll_havedata30;
    private TextView tv_nodata7, tv_nodata30;

    /**
     * Chart tab toggles. One scroll view holds the 7-day bars and the other holds the 30-day bars,
     * and the buttons switch which one is visible.
     */
    private TextView tv_stat_xiaohua_chart_title;
    private Button bt_stat_xiaohua_chart_zhou, bt_stat_xiaohua_chart_yue;
    private TextView tv_stat_xiaohua_chart_zhou, tv_stat_xiaohua_chart_yue;
    private ScrollView sv_stat_xiaohua_chart_zhou, sv_stat_xiaohua_chart_yue;

    /**
     * 7-day bars, one per symptom name in srcData. Each bar's width is set from its count through
     * a layout weight in the chart handler.
     */
    private Button bt_stat_xiaohua_table_xuecao_kougan_7;
    private Button bt_stat_xiaohua_table_xuecao_kouku_7;
    private Button bt_stat_xiaohua_table_xuecao_weizhang_7;
    private Button bt_stat_xiaohua_table_xuecao_weitong_7;
    private Button bt_stat_xiaohua_table_xuecao_exin_7;
    private Button bt_stat_xiaohua_table_xuecao_shaoxin_7;
    private Button bt_stat_xiaohua_table_xuecao_changming_7;
    private Button bt_stat_xiaohua_table_xuecao_fuxie_7;
    private Button bt_stat_xiaohua_table_xuecao_bianmi_7;
    private Button bt_stat_xiaohua_table_xuecao_shiyubuzhen_7;
    private Button bt_stat_xiaohua_table_xuecao_xiaohuabuliang_7;
    private Button bt_stat_xiaohua_table_xuecao_tunyankunnan_7;
    private Button bt_stat_xiaohua_table_xuecao_jiazhong_7;

    /**
     * 7-day count labels, shown next to the bars of the same symptom as the count followed by a
     * unit character.
     */
    private TextView tv_stat_xiaohua_table_xuecao_kougan_7;
    private TextView tv_stat_xiaohua_table_xuecao_kouku_7;
    private TextView tv_stat_xiaohua_table_xuecao_weizhang_7;
    private TextView tv_stat_xiaohua_table_xuecao_weitong_7;
    private TextView tv_stat_xiaohua_table_xuecao_exin_7;
    private TextView tv_stat_xiaohua_table_xuecao_shaoxin_7;
    private TextView tv_stat_xiaohua_table_xuecao_changming_7;
    private TextView tv_stat_xiaohua_table_xuecao_fuxie_7;
    private TextView tv_stat_xiaohua_table_xuecao_bianmi_7;
    private TextView tv_stat_xiaohua_table_xuecao_shiyubuzhen_7;
    private TextView tv_stat_xiaohua_table_xuecao_xiaohuabuliang_7;
    private TextView tv_stat_xiaohua_table_xuecao_tunyankunnan_7;
    private TextView tv_stat_xiaohua_table_xuecao_jiazhong_7;

    /**
     * 30-day bars, filled the same way as the 7-day bars but by the 30-day request.
     */
    private Button bt_stat_xiaohua_table_xuecao_kougan_30;
    private Button bt_stat_xiaohua_table_xuecao_kouku_30;
    private Button bt_stat_xiaohua_table_xuecao_weizhang_30;
    private Button bt_stat_xiaohua_table_xuecao_weitong_30;
    private Button bt_stat_xiaohua_table_xuecao_exin_30;
    private Button bt_stat_xiaohua_table_xuecao_shaoxin_30;
    private Button bt_stat_xiaohua_table_xuecao_changming_30;
    private Button bt_stat_xiaohua_table_xuecao_fuxie_30;
    private Button bt_stat_xiaohua_table_xuecao_bianmi_30;
    private Button bt_stat_xiaohua_table_xuecao_shiyubuzhen_30;
    private Button bt_stat_xiaohua_table_xuecao_xiaohuabuliang_30;
    private Button bt_stat_xiaohua_table_xuecao_tunyankunnan_30;
    private Button bt_stat_xiaohua_table_xuecao_jiazhong_30;

    /**
     * 30-day count labels, paired with the 30-day bars above.
     */
    private TextView tv_stat_xiaohua_table_xuecao_kougan_30;
    private TextView tv_stat_xiaohua_table_xuecao_kouku_30;
    private TextView tv_stat_xiaohua_table_xuecao_weizhang_30;
    private TextView tv_stat_xiaohua_table_xuecao_weitong_30;
    private TextView tv_stat_xiaohua_table_xuecao_exin_30;
    private TextView tv_stat_xiaohua_table_xuecao_shaoxin_30;
    private TextView tv_stat_xiaohua_table_xuecao_changming_30;
    private TextView tv_stat_xiaohua_table_xuecao_fuxie_30;
    private TextView tv_stat_xiaohua_table_xuecao_bianmi_30;
    private TextView tv_stat_xiaohua_table_xuecao_shiyubuzhen_30;
    private TextView tv_stat_xiaohua_table_xuecao_xiaohuabuliang_30;
    private TextView tv_stat_xiaohua_table_xuecao_tunyankunnan_30;
    private TextView tv_stat_xiaohua_table_xuecao_jiazhong_30;

    /**
     * List copy of srcData, so the table handler can use contains and indexOf to find a symptom's
     * position.
     */
    private ArrayList<String> mList;
    /**
     * Thirteen names that serve as JSON keys in the chart responses and as the strings matched in
     * the table's details arrays. Reordering them moves where each symptom lands in a table row.
     */
    private String[] srcData = {"口干咽干", "口苦", "胃胀", "胃痛", "恶心", "烧心", "肠鸣排气", "腹泻", "便秘", "食欲不振", "消化不良", "吞咽困难", "吞咽困难加重"};
    private DatabaseUtil1 mDBUtil1;
    private DbUtils dbUtils;
    /**
     * One loading overlay per tab, bound to the R.id.rl_table and R.id.rl_data containers. The tab
     * buttons hide both before starting new requests.
     */
    private LoadingManager loadingManager_table, loadingManager_data;
    /**
     * Becomes true the first time the table tab is opened and is never reset, so onDestroy records
     * the extra table-exit event only for instances that visited that tab.
     */
    private Boolean isBiao = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before findViewById, or every view lookup below returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_xiaohua);
        // The manager has to exist before the token is read and before any URL or event row is
        // built from manager.Id().
        manager = new SharedPreferenceManager(this);
        token = manager.Token();
        mDBUtil1 = new DatabaseUtil1(this);
        dbUtils = new DbUtils();
        // The overlays are created from container ids in the layout just set, so they come after
        // setContentView.
        loadingManager_table = new LoadingManager(this, R.id.rl_table);
        loadingManager_data = new LoadingManager(this, R.id.rl_data);

        // Kept for the inner listeners and handlers, which need a Context for intents and for
        // LayoutInflater.
        context = this;
        // Binding comes before wiring because the listener setup dereferences the bound fields,
        // and a null field would throw there.
        findViewById();
        setOnCliLis();
        ThreeTab();

        // Filled before any request starts. The table response handler depends on this list when
        // it places symptoms into columns.
        mList = new ArrayList<String>();
        for (int i = 0; i < srcData.length; i++) {
            mList.add(srcData[i]);
        }

        // Both chart requests start together, and only the 7-day one shows the table overlay. The
        // catch covers the declared exception only; parse errors inside the callbacks are caught
        // in the callbacks, since those run later.
        try {
            getStatXiaohuaTable_7();
            getStatXiaohuaTable_30();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {

        // Records an entry event on every resume, including a return from another screen. The row
        // holds the user id as a string, a path label, the time, the method name, an empty field,
        // the device id and an event tag.
        mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xiaohua/Stat_Xiaohua_Activity", TimeUtils.getTime(), "onResume", "", DeviceUtil.getDeviceId(this), "in_stat_xiaohua_tu"));
        // Called right after each insert, with the same database helper that received the row.
        UploadUtil.postUpload(this, manager, mDBUtil1);

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Records the chart-side exit tag whichever tab is showing at destruction.
        mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xiaohua/Stat_Xiaohua_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_xiaohua_tu"));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        // A second exit row is written with the table tag when the table tab was opened at any
        // point during this instance.
        if (isBiao) {

            mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xiaohua/Stat_Xiaohua_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(this), "out_stat_xiaohua_biao"));
            UploadUtil.postUpload(this, manager, mDBUtil1);
        }
        super.onDestroy();
    }

    /**
     * Has the same name as Activity.findViewById(int) but takes no arguments, so each call inside
     * resolves to the framework's int version. It must run after setContentView.
     */
    public void findViewById() {
        ll_stat_xiaohua_table = (LinearLayout) findViewById(R.id.ll_stat_xiaohua_table);
        ll_stat_xiaohua_data = (LinearLayout) findViewById(R.id.ll_stat_xiaohua_data);
        tv_stat_xiaohua_table = (TextView) findViewById(R.id.tv_stat_xiaohua_table);
        tv_stat_xiaohua_data = (TextView) findViewById(R.id.tv_stat_xiaohua_data);
        bt_stat_xiaohua_table = (Button) findViewById(R.id.bt_stat_xiaohua_table);
        bt_stat_xiaohua_data = (Button) findViewById(R.id.bt_stat_xiaohua_data);
        iv_stat_xiaohua_back = (ImageView) findViewById(R.id.iv_stat_xiaohua_back);
        tv_stat_xiaohua_gotorecord = (TextView) findViewById(R.id.tv_stat_xiaohua_gotorecord);
        stat_scrollview_time = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_time);
        // Registering on both scroll views means a scroll of either one reaches onScrollChanged,
        // which copies the position to the other.
        stat_scrollview_time.setScrollViewListener(this);
        stat_scrollview_data = (Stat_Table_ObservableScrollView) findViewById(R.id.stat_scrollview_data);
        stat_scrollview_data.setScrollViewListener(this);
        ll_stat_data_parent = (LinearLayout) findViewById(R.id.ll_stat_data_parent);

        // Views filled by the table response: the two "most frequent" figures, the placeholder
        // text and the per-window data or no-data views.
        tv_stat_xiaohua_max_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_max_7);
        tv_stat_xiaohua_max_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_max_30);
        tv_stat_xiaohua_type_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_type_7);
        tv_stat_xiaohua_type_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_type_30);
        tv_zwsj = (TextView) findViewById(R.id.tv_zwsj);
        ll_havedata7 = (LinearLayout) findViewById(R.id.ll_havedata7);
        ll_havedata30 = (LinearLayout) findViewById(R.id.ll_havedata30);
        tv_nodata7 = (TextView) findViewById(R.id.tv_nodata7);
        tv_nodata30 = (TextView) findViewById(R.id.tv_nodata30);

        // Chart toggle views. The paired TextViews are recoloured together with their buttons to
        // mark the active window.
        tv_stat_xiaohua_chart_title = (TextView) findViewById(R.id.tv_stat_xiaohua_chart_title);
        bt_stat_xiaohua_chart_zhou = (Button) findViewById(R.id.bt_stat_xiaohua_chart_zhou);
        tv_stat_xiaohua_chart_zhou = (TextView) findViewById(R.id.tv_stat_xiaohua_chart_zhou);
        bt_stat_xiaohua_chart_yue = (Button) findViewById(R.id.bt_stat_xiaohua_chart_yue);
        tv_stat_xiaohua_chart_yue = (TextView) findViewById(R.id.tv_stat_xiaohua_chart_yue);
        sv_stat_xiaohua_chart_zhou = (ScrollView) findViewById(R.id.sv_stat_xiaohua_chart_zhou);
        sv_stat_xiaohua_chart_yue = (ScrollView) findViewById(R.id.sv_stat_xiaohua_chart_yue);


        // Bar and label pairs are bound symptom by symptom. A missing id gives a null field, and
        // the chart handler would then throw when it updates that bar.
        bt_stat_xiaohua_table_xuecao_kougan_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_kougan_7);
        tv_stat_xiaohua_table_xuecao_kougan_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_kougan_7);
        bt_stat_xiaohua_table_xuecao_kouku_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_kouku_7);
        tv_stat_xiaohua_table_xuecao_kouku_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_kouku_7);
        bt_stat_xiaohua_table_xuecao_weizhang_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_weizhang_7);
        tv_stat_xiaohua_table_xuecao_weizhang_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_weizhang_7);
        bt_stat_xiaohua_table_xuecao_weitong_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_weitong_7);
        tv_stat_xiaohua_table_xuecao_weitong_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_weitong_7);
        bt_stat_xiaohua_table_xuecao_exin_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_exin_7);
        tv_stat_xiaohua_table_xuecao_exin_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_exin_7);
        bt_stat_xiaohua_table_xuecao_shaoxin_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_shaoxin_7);
        tv_stat_xiaohua_table_xuecao_shaoxin_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_shaoxin_7);
        bt_stat_xiaohua_table_xuecao_changming_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_changming_7);
        tv_stat_xiaohua_table_xuecao_changming_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_changming_7);
        bt_stat_xiaohua_table_xuecao_fuxie_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_fuxie_7);
        tv_stat_xiaohua_table_xuecao_fuxie_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_fuxie_7);
        bt_stat_xiaohua_table_xuecao_bianmi_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_bianmi_7);
        tv_stat_xiaohua_table_xuecao_bianmi_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_bianmi_7);
        bt_stat_xiaohua_table_xuecao_shiyubuzhen_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_shiyubuzhen_7);
        tv_stat_xiaohua_table_xuecao_shiyubuzhen_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_shiyubuzhen_7);
        bt_stat_xiaohua_table_xuecao_xiaohuabuliang_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_xiaohuabuliang_7);
        tv_stat_xiaohua_table_xuecao_xiaohuabuliang_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_xiaohuabuliang_7);
        bt_stat_xiaohua_table_xuecao_tunyankunnan_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_tunyankunnan_7);
        tv_stat_xiaohua_table_xuecao_tunyankunnan_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_tunyankunnan_7);
        bt_stat_xiaohua_table_xuecao_jiazhong_7 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_jiazhong_7);
        tv_stat_xiaohua_table_xuecao_jiazhong_7 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_jiazhong_7);

        // The same set of symptom pairs for the 30-day chart.
        bt_stat_xiaohua_table_xuecao_kougan_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_kougan_30);
        tv_stat_xiaohua_table_xuecao_kougan_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_kougan_30);
        bt_stat_xiaohua_table_xuecao_kouku_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_kouku_30);
        tv_stat_xiaohua_table_xuecao_kouku_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_kouku_30);
        bt_stat_xiaohua_table_xuecao_weizhang_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_weizhang_30);
        tv_stat_xiaohua_table_xuecao_weizhang_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_weizhang_30);
        bt_stat_xiaohua_table_xuecao_weitong_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_weitong_30);
        tv_stat_xiaohua_table_xuecao_weitong_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_weitong_30);
        bt_stat_xiaohua_table_xuecao_exin_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_exin_30);
        tv_stat_xiaohua_table_xuecao_exin_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_exin_30);
        bt_stat_xiaohua_table_xuecao_shaoxin_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_shaoxin_30);
        tv_stat_xiaohua_table_xuecao_shaoxin_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_shaoxin_30);
        bt_stat_xiaohua_table_xuecao_changming_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_changming_30);
        tv_stat_xiaohua_table_xuecao_changming_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_changming_30);
        bt_stat_xiaohua_table_xuecao_fuxie_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_fuxie_30);
        tv_stat_xiaohua_table_xuecao_fuxie_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_fuxie_30);
        bt_stat_xiaohua_table_xuecao_bianmi_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_bianmi_30);
        tv_stat_xiaohua_table_xuecao_bianmi_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_bianmi_30);
        bt_stat_xiaohua_table_xuecao_shiyubuzhen_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_shiyubuzhen_30);
        tv_stat_xiaohua_table_xuecao_shiyubuzhen_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_shiyubuzhen_30);
        bt_stat_xiaohua_table_xuecao_xiaohuabuliang_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_xiaohuabuliang_30);
        tv_stat_xiaohua_table_xuecao_xiaohuabuliang_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_xiaohuabuliang_30);
        bt_stat_xiaohua_table_xuecao_tunyankunnan_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_tunyankunnan_30);
        tv_stat_xiaohua_table_xuecao_tunyankunnan_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_tunyankunnan_30);
        bt_stat_xiaohua_table_xuecao_jiazhong_30 = (Button) findViewById(R.id.bt_stat_xiaohua_table_xuecao_jiazhong_30);
        tv_stat_xiaohua_table_xuecao_jiazhong_30 = (TextView) findViewById(R.id.tv_stat_xiaohua_table_xuecao_jiazhong_30);
    }

    /**
     * Wires the back icon, the link to the recording screen and the two chart window toggles.
     */
    public void setOnCliLis() {
        iv_stat_xiaohua_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen. onDestroy then records the exit events.
                Stat_Xiaohua_Activity.this.finish();
            }
        });

        tv_stat_xiaohua_gotorecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with two integer extras, "test" = 2 and "which" = 3, that
                // MainActivity reads. This screen finishes so it is not left under the new one.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 3);
                startActivity(intent);
                finish();
            }
        });

        // Every tap re-requests the 7-day data, even when that window is already showing, and
        // restyles the buttons so the tapped one uses the highlighted drawable and colour.
        bt_stat_xiaohua_chart_zhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sv_stat_xiaohua_chart_zhou.setVisibility(View.VISIBLE);
                sv_stat_xiaohua_chart_yue.setVisibility(View.GONE);
                tv_stat_xiaohua_chart_title.setText("最近7天");
                bt_stat_xiaohua_chart_zhou.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
                bt_stat_xiaohua_chart_yue.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
                bt_stat_xiaohua_chart_zhou.setTextColor(getResources().getColor(R.color.fense));
                bt_stat_xiaohua_chart_yue.setTextColor(getResources().getColor(R.color.huise));
                tv_stat_xiaohua_chart_zhou.setTextColor(getResources().getColor(R.color.fense));
                tv_stat_xiaohua_chart_yue.setTextColor(getResources().getColor(R.color.huise));

                // Runs after the visibility change, so the 7-day bars show their old values until
                // the response arrives and resizes them.
                try {
                    getStatXiaohuaTable_7();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Mirror of the 7-day toggle. The 30-day request it calls does not show the loading
        // overlay.
        bt_stat_xiaohua_chart_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sv_stat_xiaohua_chart_yue.setVisibility(View.VISIBLE);
                sv_stat_xiaohua_chart_zhou.setVisibility(View.GONE);
                tv_stat_xiaohua_chart_title.setText("最近30天");
                bt_stat_xiaohua_chart_yue.setBackgroundResource(R.drawable.stat_baidai_table_bt_style);
                bt_stat_xiaohua_chart_zhou.setBackgroundResource(R.drawable.stat_baidai_table_bt_un_style);
                bt_stat_xiaohua_chart_yue.setTextColor(getResources().getColor(R.color.fense));
                bt_stat_xiaohua_chart_zhou.setTextColor(getResources().getColor(R.color.huise));
                tv_stat_xiaohua_chart_yue.setTextColor(getResources().getColor(R.color.fense));
                tv_stat_xiaohua_chart_zhou.setTextColor(getResources().getColor(R.color.huise));
                // The 30-day handler shows a toast when its "data" object is empty, so repeated
                // taps can repeat that toast.
                try {
                    getStatXiaohuaTable_30();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wires the two tab buttons. Both clear the table tab's placeholder and rows and hide both
     * overlays before loading the tab they select.
     */
    public void ThreeTab() {
        bt_stat_xiaohua_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the chart tab records the same entry tag that onResume writes.
                mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xiaohua/Stat_Xiaohua_Activity", TimeUtils.getTime(), "ThreeTab", "", DeviceUtil.getDeviceId(Stat_Xiaohua_Activity.this), "in_stat_xiaohua_tu"));
                UploadUtil.postUpload(Stat_Xiaohua_Activity.this, manager, mDBUtil1);

                // Hides placeholders left by an earlier response so they do not show over the
                // freshly selected tab.
                tv_zwsj.setVisibility(View.GONE);
                tv_nodata7.setVisibility(View.GONE);
                tv_nodata30.setVisibility(View.GONE);
                // Removes the day rows inflated by an earlier table fetch. Without this, reopening
                // the table tab would add the rows again below the old ones.
                ll_stat_data_parent.removeAllViews();
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();
                // Both windows are re-requested because the chart tab is shown again with whatever
                // values the bars last held.
                try {
                    getStatXiaohuaTable_7();
                    getStatXiaohuaTable_30();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Visibility is set synchronously, before any response. A later failure handler in
                // the 30-day request can still hide the table container.
                ll_stat_xiaohua_table.setVisibility(View.VISIBLE);
                ll_stat_xiaohua_data.setVisibility(View.GONE);
                tv_stat_xiaohua_table.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_xiaohua_data.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
        bt_stat_xiaohua_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the table tab as visited so that onDestroy writes the table exit row.
                isBiao = true;
                mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/tongji/xiaohua/Stat_Xiaohua_Activity", TimeUtils.getTime(), "ThreeTab", "", DeviceUtil.getDeviceId(Stat_Xiaohua_Activity.this), "in_stat_xiaohua_biao"));
                UploadUtil.postUpload(Stat_Xiaohua_Activity.this, manager, mDBUtil1);

                // Same reset as the chart tab, so the rows rebuilt by getStatXiaohuaData start
                // from an empty parent.
                tv_zwsj.setVisibility(View.GONE);
                tv_nodata7.setVisibility(View.GONE);
                tv_nodata30.setVisibility(View.GONE);
                ll_stat_data_parent.removeAllViews();
                loadingManager_table.hideAll();
                loadingManager_data.hideAll();
                // The request is asynchronous. The container shown just below may be hidden again
                // by the response, when details is empty or the request fails.
                try {
                    getStatXiaohuaData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_stat_xiaohua_data.setVisibility(View.VISIBLE);
                ll_stat_xiaohua_table.setVisibility(View.GONE);
                tv_stat_xiaohua_data.setBackgroundColor(getResources().getColor(R.color.period));
                tv_stat_xiaohua_table.setBackgroundColor(getResources().getColor(R.color.mywhite));
            }
        });
    }


    /**
     * Loads the table tab: the most frequent symptom and its count for each window, plus one
     * inflated row per recorded day. The rows are appended to ll_stat_data_parent, which callers
     * empty beforehand.
     */
    public void getStatXiaohuaData() throws JSONException {
        // Shown here and hidden at the start of both callbacks, so the overlay goes away on
        // success and on failure.
        loadingManager_data.showLoading();
        // Client from MyHttpClient. The Authorization and Content-Type headers are added to it on
        // each call.
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        // The user id and a trailing slash are appended to the endpoint path, so the request is
        // per user.
        String url = "https://api.statsapp.example/v1.2/stats/xiaohuagongneng/table/";
        url += manager.Id() + "/";

        // Sends the token read in onCreate. A 403 answer sends the user to LoginActivity.
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        // async-http delivers these callbacks on the thread that created the handler, here the UI
        // thread, which lets them change views directly.
        client.get(url, new AsyncHttpResponseHandler() {

            // Branches on the HTTP status. With async-http, a status of 0 means no HTTP response
            // was received at all.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                   byte[] responseBody, Throwable error) {
                loadingManager_data.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Stat_Xiaohua_Activity.this, "网络错误", Toast.LENGTH_LONG).show();

                } else if (statusCode == 403) {
                    // A 403 opens LoginActivity and finishes this screen, which also triggers the
                    // exit events in onDestroy.
                    Toast.makeText(Stat_Xiaohua_Activity.this,
                            "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Xiaohua_Activity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (statusCode == 500) {
                    // A 500 is treated like "no data": the placeholder is shown and the table
                    // container is hidden.
                    tv_zwsj.setVisibility(View.VISIBLE);
                    ll_stat_xiaohua_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xiaohua_Activity.this,"当前用户尚未记录任何数据！",Toast.LENGTH_SHORT).show();
                }else{
                    // Any other status gets the same placeholder and hidden table, but with a
                    // different toast text.
                    tv_zwsj.setVisibility(View.VISIBLE);
                    ll_stat_xiaohua_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xiaohua_Activity.this,"获取数据异常，请稍后重试！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Decoded with the platform default charset. The symptom names must survive
                // decoding intact for the later contains and indexOf matching to succeed.
                String json_string = new String(responseBody);
                // The overlay is hidden before parsing, so it disappears even when the JSON below
                // fails to parse.
                loadingManager_data.hideAll();
                try {
                    // A body that is not a JSON object throws here. The catch at the end then
                    // leaves the views as the tab button set them.
                    JSONObject obj = new JSONObject(json_string);
                    // optJSONObject yields null when the key is missing or not an object, and that
                    // selects the no-data branch below.
                    JSONObject obj7 = obj.optJSONObject("recent7days");
                    if (obj7 != null) {
                        // optInt falls back to 0 and optString to an empty string for missing
                        // keys. For example, {"times":3,"symptom":"X"} shows "3" and "X".
                        max_7 = obj7.optInt("times");
                        type7 = obj7.optString("symptom");
                        tv_stat_xiaohua_max_7.setText(Integer.toString(max_7));
                        tv_stat_xiaohua_type_7.setText(type7);
                        ll_havedata7.setVisibility(View.VISIBLE);
                    } else {
                        // Only the no-data text is shown here. The previous max_7 and type7 values
                        // stay in the fields.
                        tv_nodata7.setVisibility(View.VISIBLE);
                        ll_havedata7.setVisibility(View.GONE);
                    }
                    // Handled independently of the 7-day object, so one window can show figures
                    // while the other shows its no-data text.
                    JSONObject obj30 = obj.optJSONObject("recent30days");
                    if (obj30 != null) {
                        max_30 = obj30.optInt("times");
                        type30 = obj30.optString("symptom");
                        tv_stat_xiaohua_max_30.setText(Integer.toString(max_30));
                        tv_stat_xiaohua_type_30.setText(type30);
                        ll_havedata30.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata30.setVisibility(View.VISIBLE);
                        ll_havedata30.setVisibility(View.GONE);
                    }

                    // optJSONArray likewise yields null for a missing or non-array key, which the
                    // check below treats like an empty array.
                    JSONArray details = obj.optJSONArray("details");
                    // A missing or empty details array shows the "nothing recorded" placeholder and
                    // hides the table, even when the 7- and 30-day figures above were filled.
                    if (details == null || details.length() == 0) {

                        tv_zwsj.setVisibility(View.VISIBLE);
                        ll_stat_xiaohua_data.setVisibility(View.GONE);
                        Toast.makeText(Stat_Xiaohua_Activity.this,"当前用户尚未记录任何数据！",Toast.LENGTH_SHORT).show();

                    } else {
                        // Clears a placeholder that an earlier empty response may have left
                        // visible.
                        tv_zwsj.setVisibility(View.GONE);
                        ll_stat_xiaohua_data.setVisibility(View.VISIBLE);

                        // Walks the array from the last entry to the first, so the last element
                        // becomes the top row. With three entries, i runs 2, 1, 0.
                        for (int i = details.length() - 1; i > -1; i--) {
                            // Each entry must be an array whose element 0 is the date text and
                            // element 1 is an array of names. A non-array entry throws, and rows
                            // already added stay on screen.
                            JSONArray child = details.getJSONArray(i);
                            // Inflated without a parent. The row is attached by addView after its
                            // cells are filled.
                            LinearLayout stat_data_item = (LinearLayout) LayoutInflater
                                    .from(context).inflate(
                                            R.layout.stat_xiaohua_table_item, null);
                            // The date cell is the row's first child, and the symptom cells follow
                            // it.
                            TextView tv_stat_xiaohua_date = (TextView) stat_data_item
                                    .getChildAt(0);
                            // optString gives an empty string when element 0 is missing, which
                            // produces a row with a blank date.
                            String data = child.optString(0);
                            // Removes every hyphen, so "01-02" becomes "0102".
                            data = data.replaceAll("-", "");
                            tv_stat_xiaohua_date.setTextColor(getResources().getColor(R.color.textcolor));
                            tv_stat_xiaohua_date.setText(data);
                            // getJSONArray throws if element 1 is missing or not an array, which
                            // stops the whole loop.
                            JSONArray childArray = child.getJSONArray(1);
                            for (int j = 0; j < childArray.length(); j++) {
                                // Names not found in mList are skipped silently. A name listed
                                // twice just sets the same cell again.
                                String title = childArray.getString(j);
                                if (mList.contains(title)) {
                                    // column 0 holds the date, symptom columns follow in srcData order
                                    int position = mList.indexOf(title);
                                    TextView content = (TextView) stat_data_item
                                            .getChildAt(position + 1);
                                    // Matched cells get a fixed marker text. Unmatched cells keep
                                    // what the row layout defines.
                                    content.setText("有");
                                }
                            }
                            // Rows are appended in loop order, which reverses the server's order
                            // as described above.
                            ll_stat_data_parent.addView(stat_data_item);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error here leaves the rows built so far and the visibility already
                    // set.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This fetches the 7-day counts from chart7/<user id>/ and resizes the "_7" bars. The response
     * is expected to hold a "data" object keyed by the srcData names. The table loading overlay
     * shown here is hidden when the answer arrives.
     */
    public void getStatXiaohuaTable_7() throws JSONException {
        // The same table overlay is also hidden by the 30-day request's failure handler, whichever
        // of the two callbacks runs first.
        loadingManager_table.showLoading();
        // Uses the same client and header setup as the table request, against the chart7 path.
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        String url = "https://api.statsapp.example/v1.2/stats/xiaohuagongneng/chart7/";
        url += manager.Id() + "/";

        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                   byte[] responseBody, Throwable error) {
                // Failure only hides the overlay. No message is shown and the bars keep their
                // previous values.
                loadingManager_table.hideAll();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json_string = new String(responseBody);
                // Hidden before parsing, so a malformed body does not leave the overlay up.
                loadingManager_table.hideAll();
                try {
                    JSONObject obj = new JSONObject(json_string);
                    // getJSONObject throws if "data" is missing or not an object, and the catch
                    // then leaves every bar unchanged.
                    JSONObject data = obj.getJSONObject("data");
                    // An empty object does nothing: the bars and labels keep whatever an earlier
                    // response set.
                    if (data.length() == 0) {

                    } else {
                        // getInt throws if a key is missing or not numeric. Bars updated before
                        // that key keep their new values, and the remaining ones keep their old
                        // values.
                        int fuxie = data.getInt("腹泻");
                        // Width 0 with a weight makes the bar's width come only from its weight
                        // share of the parent's spare space. A count of 0 gives the bar no width.
                        LinearLayout.LayoutParams params_fuxie = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        // Each bar gets its own params object, since a shared one would tie the
                        // bars' sizes together.
                        params_fuxie.weight = fuxie;
                        bt_stat_xiaohua_table_xuecao_fuxie_7.setLayoutParams(params_fuxie);
                        // The label shows the raw count followed by a unit character, for example
                        // 4 gives "4" plus that character.
                        tv_stat_xiaohua_table_xuecao_fuxie_7.setText(fuxie + "次");

                        int changming = data.getInt("肠鸣排气");
                        LinearLayout.LayoutParams params_changming = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_changming.weight = changming;
                        bt_stat_xiaohua_table_xuecao_changming_7.setLayoutParams(params_changming);
                        tv_stat_xiaohua_table_xuecao_changming_7.setText(changming + "次");

                        int exin = data.getInt("恶心");
                        LinearLayout.LayoutParams params_exin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_exin.weight = exin;
                        bt_stat_xiaohua_table_xuecao_exin_7.setLayoutParams(params_exin);
                        tv_stat_xiaohua_table_xuecao_exin_7.setText(exin + "次");

                        int bianmi = data.getInt("便秘");
                        LinearLayout.LayoutParams params_bianmi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_bianmi.weight = bianmi;
                        bt_stat_xiaohua_table_xuecao_bianmi_7.setLayoutParams(params_bianmi);
                        tv_stat_xiaohua_table_xuecao_bianmi_7.setText(bianmi + "次");

                        int weizhang = data.getInt("胃胀");
                        LinearLayout.LayoutParams params_weizhang = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_weizhang.weight = weizhang;
                        bt_stat_xiaohua_table_xuecao_weizhang_7.setLayoutParams(params_weizhang);
                        tv_stat_xiaohua_table_xuecao_weizhang_7.setText(weizhang + "次");

                        int kouku = data.getInt("口苦");
                        LinearLayout.LayoutParams params_kouku = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_kouku.weight = kouku;
                        bt_stat_xiaohua_table_xuecao_kouku_7.setLayoutParams(params_kouku);
                        tv_stat_xiaohua_table_xuecao_kouku_7.setText(kouku + "次");

                        int weitong = data.getInt("胃痛");
                        LinearLayout.LayoutParams params_weitong = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_weitong.weight = weitong;
                        bt_stat_xiaohua_table_xuecao_weitong_7.setLayoutParams(params_weitong);
                        tv_stat_xiaohua_table_xuecao_weitong_7.setText(weitong + "次");

                        int kougan = data.getInt("口干咽干");
                        LinearLayout.LayoutParams params_kougan = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_kougan.weight = kougan;
                        bt_stat_xiaohua_table_xuecao_kougan_7.setLayoutParams(params_kougan);
                        tv_stat_xiaohua_table_xuecao_kougan_7.setText(kougan + "次");

                        int shaoxin = data.getInt("烧心");
                        LinearLayout.LayoutParams params_shaoxin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_shaoxin.weight = shaoxin;
                        bt_stat_xiaohua_table_xuecao_shaoxin_7.setLayoutParams(params_shaoxin);
                        tv_stat_xiaohua_table_xuecao_shaoxin_7.setText(shaoxin + "次");

                        int tunyankunnan = data.getInt("吞咽困难");
                        LinearLayout.LayoutParams params_tunyankunnan = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_tunyankunnan.weight = tunyankunnan;
                        bt_stat_xiaohua_table_xuecao_tunyankunnan_7.setLayoutParams(params_tunyankunnan);
                        tv_stat_xiaohua_table_xuecao_tunyankunnan_7.setText(tunyankunnan + "次");

                        int jiazhong = data.getInt("吞咽困难加重");
                        LinearLayout.LayoutParams params_jiazhong = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_jiazhong.weight = jiazhong;
                        bt_stat_xiaohua_table_xuecao_jiazhong_7.setLayoutParams(params_jiazhong);
                        tv_stat_xiaohua_table_xuecao_jiazhong_7.setText(jiazhong + "次");

                        int shiyubuzhen = data.getInt("食欲不振");
                        LinearLayout.LayoutParams params_shiyubuzhen = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_shiyubuzhen.weight = shiyubuzhen;
                        bt_stat_xiaohua_table_xuecao_shiyubuzhen_7.setLayoutParams(params_shiyubuzhen);
                        tv_stat_xiaohua_table_xuecao_shiyubuzhen_7.setText(shiyubuzhen + "次");

                        int xiaohuabuliang = data.getInt("消化不良");
                        LinearLayout.LayoutParams params_xiaohuabuliang = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_xiaohuabuliang.weight = xiaohuabuliang;
                        bt_stat_xiaohua_table_xuecao_xiaohuabuliang_7.setLayoutParams(params_xiaohuabuliang);
                        tv_stat_xiaohua_table_xuecao_xiaohuabuliang_7.setText(xiaohuabuliang + "次");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as the 7-day fetch but for the chart30 path and the 30-day bars. It neither shows the
     * loading overlay nor hides it on success.
     */
    public void getStatXiaohuaTable_30() throws JSONException {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        // The user id and a trailing slash are appended as in the other requests.
        String url = "https://api.statsapp.example/v1.2/stats/xiaohuagongneng/chart30/";
        url += manager.Id() + "/";

        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {

            // The 7-day request's failure handler only hides the overlay, so only this request's
            // failure reports errors for the chart tab.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                   byte[] responseBody, Throwable error) {
                // Hides the table overlay shown by the 7-day request, and then branches on the
                // status like the table request does.
                loadingManager_table.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Stat_Xiaohua_Activity.this, "网络错误", Toast.LENGTH_LONG).show();

                } else if (statusCode == 403) {
                    Toast.makeText(Stat_Xiaohua_Activity.this,
                            "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Stat_Xiaohua_Activity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    // A 403 finishes this screen after starting LoginActivity, as in the table
                    // request.
                    finish();
                } else if (statusCode == 500) {
                    // Changes tv_zwsj and ll_stat_xiaohua_data, which are the table tab's views,
                    // even though this request feeds the chart tab.
                    tv_zwsj.setVisibility(View.VISIBLE);
                    ll_stat_xiaohua_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xiaohua_Activity.this,"当前用户尚未记录任何数据！",Toast.LENGTH_SHORT).show();

                }else{
                    tv_zwsj.setVisibility(View.VISIBLE);
                    ll_stat_xiaohua_data.setVisibility(View.GONE);
                    Toast.makeText(Stat_Xiaohua_Activity.this,"获取数据异常，请稍后重试！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // No overlay call here, because this request never showed one.
                String json_string = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(json_string);
                    // A missing "data" key throws, and the catch leaves the 30-day bars unchanged.
                    JSONObject data = obj.getJSONObject("data");
                    // Unlike the 7-day handler, an empty object shows a toast, and the bars keep
                    // their earlier values.
                    if (data.length() == 0) {

                        Toast.makeText(Stat_Xiaohua_Activity.this,"当前用户尚未记录任何数据！",Toast.LENGTH_SHORT).show();

                    } else {

                        // Reads the same thirteen keys as the 7-day handler but writes the _30
                        // bars and labels. A missing key stops the remaining updates.
                        int fuxie = data.getInt("腹泻");
                        LinearLayout.LayoutParams params_fuxie = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_fuxie.weight = fuxie;
                        bt_stat_xiaohua_table_xuecao_fuxie_30.setLayoutParams(params_fuxie);
                        tv_stat_xiaohua_table_xuecao_fuxie_30.setText(fuxie + "次");

                        int changming = data.getInt("肠鸣排气");
                        LinearLayout.LayoutParams params_changming = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_changming.weight = changming;
                        bt_stat_xiaohua_table_xuecao_changming_30.setLayoutParams(params_changming);
                        tv_stat_xiaohua_table_xuecao_changming_30.setText(changming + "次");

                        int exin = data.getInt("恶心");
                        LinearLayout.LayoutParams params_exin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_exin.weight = exin;
                        bt_stat_xiaohua_table_xuecao_exin_30.setLayoutParams(params_exin);
                        tv_stat_xiaohua_table_xuecao_exin_30.setText(exin + "次");

                        int bianmi = data.getInt("便秘");
                        LinearLayout.LayoutParams params_bianmi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_bianmi.weight = bianmi;
                        bt_stat_xiaohua_table_xuecao_bianmi_30.setLayoutParams(params_bianmi);
                        tv_stat_xiaohua_table_xuecao_bianmi_30.setText(bianmi + "次");

                        int weizhang = data.getInt("胃胀");
                        LinearLayout.LayoutParams params_weizhang = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_weizhang.weight = weizhang;
                        bt_stat_xiaohua_table_xuecao_weizhang_30.setLayoutParams(params_weizhang);
                        tv_stat_xiaohua_table_xuecao_weizhang_30.setText(weizhang + "次");

                        int kouku = data.getInt("口苦");
                        LinearLayout.LayoutParams params_kouku = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_kouku.weight = kouku;
                        bt_stat_xiaohua_table_xuecao_kouku_30.setLayoutParams(params_kouku);
                        tv_stat_xiaohua_table_xuecao_kouku_30.setText(kouku + "次");

                        int weitong = data.getInt("胃痛");
                        LinearLayout.LayoutParams params_weitong = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_weitong.weight = weitong;
                        bt_stat_xiaohua_table_xuecao_weitong_30.setLayoutParams(params_weitong);
                        tv_stat_xiaohua_table_xuecao_weitong_30.setText(weitong + "次");

                        int kougan = data.getInt("口干咽干");
                        LinearLayout.LayoutParams params_kougan = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_kougan.weight = kougan;
                        bt_stat_xiaohua_table_xuecao_kougan_30.setLayoutParams(params_kougan);
                        tv_stat_xiaohua_table_xuecao_kougan_30.setText(kougan + "次");

                        int shaoxin = data.getInt("烧心");
                        LinearLayout.LayoutParams params_shaoxin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_shaoxin.weight = shaoxin;
                        bt_stat_xiaohua_table_xuecao_shaoxin_30.setLayoutParams(params_shaoxin);
                        tv_stat_xiaohua_table_xuecao_shaoxin_30.setText(shaoxin + "次");

                        int tunyankunnan = data.getInt("吞咽困难");
                        LinearLayout.LayoutParams params_tunyankunnan = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_tunyankunnan.weight = tunyankunnan;
                        bt_stat_xiaohua_table_xuecao_tunyankunnan_30.setLayoutParams(params_tunyankunnan);
                        tv_stat_xiaohua_table_xuecao_tunyankunnan_30.setText(tunyankunnan + "次");

                        int jiazhong = data.getInt("吞咽困难加重");
                        LinearLayout.LayoutParams params_jiazhong = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_jiazhong.weight = jiazhong;
                        bt_stat_xiaohua_table_xuecao_jiazhong_30.setLayoutParams(params_jiazhong);
                        tv_stat_xiaohua_table_xuecao_jiazhong_30.setText(jiazhong + "次");

                        int shiyubuzhen = data.getInt("食欲不振");
                        LinearLayout.LayoutParams params_shiyubuzhen = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_shiyubuzhen.weight = shiyubuzhen;
                        bt_stat_xiaohua_table_xuecao_shiyubuzhen_30.setLayoutParams(params_shiyubuzhen);
                        tv_stat_xiaohua_table_xuecao_shiyubuzhen_30.setText(shiyubuzhen + "次");

                        // The last pair in this sequence. Symptoms earlier in the list are already
                        // updated when a later key fails.
                        int xiaohuabuliang = data.getInt("消化不良");
                        LinearLayout.LayoutParams params_xiaohuabuliang = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        params_xiaohuabuliang.weight = xiaohuabuliang;
                        bt_stat_xiaohua_table_xuecao_xiaohuabuliang_30.setLayoutParams(params_xiaohuabuliang);
                        tv_stat_xiaohua_table_xuecao_xiaohuabuliang_30.setText(xiaohuabuliang + "次");
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, so the user sees the 30-day bars as they were
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors scrolling between the two table scroll views. When the time view moves to y = 120,
     * the data view is scrolled to (x, 120), and the reverse also holds.
     */
    @Override
    public void onScrollChanged(Stat_Table_ObservableScrollView scrollView,
                                int x, int y, int oldx, int oldy) {
        if (scrollView == stat_scrollview_time) {
            // This scrollTo fires the data view's own callback, which calls scrollTo back on the
            // time view with the same position. View.scrollTo does nothing when the position is
            // unchanged, so the echo stops there.
            stat_scrollview_data.scrollTo(x, y);
        } else if (scrollView == stat_scrollview_data) {
            // Same mirroring in the other direction. The identity checks ignore any other view
            // that reports to this listener.
            stat_scrollview_time.scrollTo(x, y);
        }
    }
}
