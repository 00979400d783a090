/*
 * Records which of 15 palpitation symptoms the user had on the date passed as the extra date.
 * onCreate starts getXinji to look up that day's record, then builds one tappable row per symptom.
 * The lookup's reply marks the stored symptoms and sets id and isNull. Saving collects the checked
 * rows as codes into lst, then saveXJ either creates a record (when isNull is set) or updates the
 * record with that id, but only when the date is today. The back image, a successful save and the
 * hardware back key all return to MainActivity with the same extras.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心悸: the day's palpitation symptoms as a checklist of 15 (the codes 1..15 are the positions in
 * srcData, as the record tab and the statistics screen read them). A day without a record gets a
 * new one; a recorded day can be changed only when it is today.
 */
public class Record_Xinji_Activity extends Activity {

    private ImageView iv_record_xinji_back;
    private TextView tv_record_xinji_save;
    private LinearLayout ll_record_xinji;
    private ArrayList<HashMap<String, Object>> dataList;
    private boolean[] flag;
    /**
     * The record's day as yyyy-MM-dd, taken from the extra date; it is compared with now_date as
     * text to decide whether an existing record may be changed.
     */
    private String record_date = "";
    private String srcData[] = {
            "心悸心慌", "潮热潮红", "盗汗", "心跳加速或心律不齐",
            "胸闷气短", "头疼头晕",
            "心区压榨性疼痛", "心区窒息性疼痛", "左肩/臂放射痛",
            "左手指疼痛", "下颌/牙齿酸胀痛",
            "体力活动心区即时疼", "情绪激动心区即时疼",
            "肢体麻木", "皮肤蚁走感"
    };
    private Date now;
    private String now_date = "";
    /**
     * Symptom codes gathered on save, each a row position plus one, then read by saveXJ.
     */
    private ArrayList lst = new ArrayList();
    /**
     * Set to true once the lookup fails, which is taken to mean the day has no record. It starts
     * false, so a save made before the lookup answers takes the update branch.
     */
    private Boolean isNull = false;
    /**
     * Server id of the day's record, taken from the lookup; it is used only in the update URL.
     */
    private int id = 0;
    private SharedPreferenceManager manager;
    private String token = "";
    private LoadingManager loadingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_xinji);

        manager = new SharedPreferenceManager(Record_Xinji_Activity.this);
        token = manager.Token();
        loadingManager = new LoadingManager(this, R.id.rl_loading);

        final Intent intent = getIntent();
        record_date = intent.getStringExtra("date");

        /** 获得时间 */
        now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        now_date = dateFormat.format(now);

        /** 查询是否有心悸记录 */
        try {
            // Sent before the rows exist. The reply is handled later on the main thread, after
            // onCreate has built dataList and the rows that the reply marks.
            getXinji();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /** 返回键 */
        iv_record_xinji_back = (ImageView) findViewById(R.id.iv_record_xinji_back);
        iv_record_xinji_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Record_Xinji_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 3);
                startActivity(intent);
                Record_Xinji_Activity.this.finish();
            }
        });

        /** 保存键 */
        tv_record_xinji_save = (TextView) findViewById(R.id.tv_record_xinji_save);

        /** 症状选择框 */
        ll_record_xinji = (LinearLayout) findViewById(R.id.ll_record_xinji);

        tv_record_xinji_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lst.clear();
                // Codes are position plus one, so checking the first and third rows gives lst [1,
                // 3].
                for (int i = 0; i < dataList.size(); i++) {
                    HashMap<String, Object> map = dataList.get(i);
                    if ((boolean) map.get("flag")) {
                        lst.add((int) map.get("position") + 1);
                    }
                }
                // At least one symptom must be checked; otherwise nothing is sent.
                if (lst.size() == 0) {
                    Toast.makeText(Record_Xinji_Activity.this, "不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (isNull) {
                        /** 该日期未记录，插入新记录 */
                        saveXJ(false);
                    } else {
                        /** 该日期已记录，可更新 */

                        /** 判断是否为今天 */
                        if (record_date.equals(now_date)) {
                            // Reached only when the day already has a record and that day is
                            // today; a past recorded day gets the toast below instead.
                            saveXJ(true);
                        } else {
                            Toast.makeText(Record_Xinji_Activity.this, "当前日期已经记录，请勿重复操作!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        /** 症状列表 */
        dataList = new ArrayList<>();

        // One map per symptom, holding its text, checked flag and position, in srcData order.
        for (int i = 0; i < srcData.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("text", srcData[i]);
            map.put("flag", false);
            map.put("position", i);
            dataList.add(map);
        }

        // Rows are added to ll_record_xinji in the same order as dataList, so a row's child index
        // equals its position. getXinji relies on this to find the image for a stored code.
        for (int i = 0; i < dataList.size(); i++) {
            final int index = i;
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.record_item_multi_choose, null);
            // The row layout must hold a RelativeLayout whose first child is the title and whose
            // second child is the check image; these casts depend on that structure.
            RelativeLayout child_layout = (RelativeLayout) layout.getChildAt(0);
            TextView title = (TextView) child_layout.getChildAt(0);
            title.setText((String) dataList.get(i).get("text"));
            ImageView image = (ImageView) child_layout.getChildAt(1);
            image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
            layout.setTag(index);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout child_layout = (RelativeLayout) layout.getChildAt(0);
                    ImageView image = (ImageView) child_layout.getChildAt(1);
                    // The tag holds the row's position, so a click toggles the matching map's flag
                    // and swaps the image to match.
                    int position = (int) layout.getTag();
                    HashMap<String, Object> map = dataList.get(position);
                    boolean flg = (boolean) map.get("flag");
                    if (flg) {
                        map.put("flag", false);
                        image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
                    } else {
                        map.put("flag", true);
                        image.setBackgroundResource(R.mipmap.record_baidai_choose);

                    }
                }
            });
            ll_record_xinji.addView(layout);
        }
    }

    /** 保存今日的心悸记录: a new record, or (update) the day's record already there. */
    private void saveXJ(final boolean update) {
        loadingManager.showLoading();

        final AsyncHttpClient client = MyHttpClient.getHttpClient();

        RequestParams params = new RequestParams();
        // Owner is the stored user id, ForDate the record's day and RecordedDatetime the moment of
        // saving.
        params.put("Owner", manager.Id());
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);

        // Each code is added as its own symptom value, so codes 1 and 3 send the symptom field
        // twice.
        for (int i = 0; i < lst.size(); i++) {
            params.add("symptom", lst.get(i) + "");
        }

        String url = "https://api.service.example/v1.2/xinji/";

        client.addHeader("Authorization", " Token " + token);
        // An update goes to the record's own URL, so id 42 gives .../xinji/42/. It is still sent
        // as a POST, carrying X-HTTP-Method-Override: PATCH so the server can treat it as a
        // partial update.
        if (update) {
            url = url + id + "/";
            client.addHeader("X-HTTP-Method-Override", "PATCH");
        }

        client.post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        loadingManager.hideAll();
                        // A 403 sends the user to login. Status 0 and other failures keep the
                        // screen and its choices, so the save can be retried.
                        if (statusCode == 0) {
                            Toast.makeText(Record_Xinji_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                        } else if (statusCode == 403) {
                            Toast.makeText(Record_Xinji_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Record_Xinji_Activity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(Record_Xinji_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // After either kind of save, the same extras as the back button return the
                        // user to MainActivity.
                        loadingManager.hideAll();
                        Toast.makeText(Record_Xinji_Activity.this, update ? "修改成功!" : "保存成功!",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(Record_Xinji_Activity.this, MainActivity.class);
                        intent.putExtra("test", 2);
                        intent.putExtra("which", 3);
                        startActivity(intent);
                        Record_Xinji_Activity.this.finish();
                    }
                });
    }

    private void getXinji() throws JSONException {
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        String url = "https://api.service.example/v1.2/jilu/daily/xinji/";

        // Looks up this user's record for record_date by path.
        url = url + manager.Id() + "/" + record_date + "/";

        client.addHeader("Authorization", " Token " + token);
        client.get(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        loadingManager.hideAll();
                        // Any failure, a network error included, marks the day as unrecorded, so
                        // the next save creates a new record.
                        isNull = true;
                        if (statusCode == 0) {
                            Toast.makeText(Record_Xinji_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                        } else if (statusCode == 403) {
                            Toast.makeText(Record_Xinji_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Record_Xinji_Activity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        loadingManager.hideAll();
                        isNull = false;
                        String json_string = new String(responseBody);
                        try {
                            JSONObject obj = new JSONObject(json_string);
                            JSONArray arr = obj.getJSONArray("symptom");
                            // The symptom array is read first, so a reply without it throws before
                            // id is set. The exception is only logged, leaving isNull false and id
                            // unchanged.
                            id = obj.getInt("id");
                            if (arr.length() != 0) {
                                for (int j = 0; j < arr.length(); j++) {
                                    // Codes arrive as strings and must be 1..15. For example, code
                                    // "3" marks dataList position 2 and the third row's image.
                                    int position = Integer.parseInt(arr.getString(j)) - 1;
                                    HashMap<String, Object> map = dataList.get(position);
                                    map.put("flag", true);
                                    RelativeLayout child_layout = (RelativeLayout) ((LinearLayout) ll_record_xinji.getChildAt(position)).getChildAt(0);
                                    ImageView image = (ImageView) child_layout.getChildAt(1);
                                    image.setBackgroundResource(R.mipmap.record_baidai_choose);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the back image: it returns to MainActivity with
        // test 2 and which 3, then finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(Record_Xinji_Activity.this, MainActivity.class);
            intent.putExtra("test", 2);
            intent.putExtra("which", 3);
            startActivity(intent);
            Record_Xinji_Activity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
