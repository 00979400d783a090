/*
 * Records the symptoms for one date, passed in the launching intent's "date" extra. It builds a
 * tappable row for each srcData entry, asks the server whether that date already has a record, and
 * saves the chosen rows. getBaidai is started from onCreate. Its success handler ticks the rows
 * already stored and keeps the record id, while its failure sets isNull, which later decides
 * between creating with postBD and updating with putBD. The selection lives in the "flag" entries
 * of dataList, and the save handler copies it into lst as 1-based codes before either request
 * reads lst.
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

public class Record_baidai_Activity extends Activity {

    private ImageView iv_record_baidai_back;
    private TextView tv_record_baidai_save;
    private LinearLayout ll_record_baidai;
    /**
     * One map per srcData entry with keys "text", "flag" (selected or not) and "position" (its
     * index); row i in ll_record_baidai shows entry i, and getBaidai relies on that one-to-one
     * order.
     */
    private ArrayList<HashMap<String, Object>> dataList;
    private boolean[] flag;
    /**
     * Date being recorded; it goes into the lookup path and the ForDate field, and is compared
     * with now_date as text, so it must use the same yyyy-MM-dd form for the today check to match.
     */
    private String record_date = "";
    /**
     * Row labels; a label's index plus one is the symptom code sent to and read from the server,
     * so reordering or inserting entries changes the meaning of stored codes.
     */
    private String srcData[] = {
            "量多", "血性白带", "白带酸味",
            "白带臭味", "白带鱼腥味", "无色透明或淡黄色粘液性白带",
            "米汤样白带", "泡沫性白带", "豆腐渣样白带", "水样白带",
            "黄/绿脓状"
    };
    private Date now;
    private String now_date = "";
    /**
     * Symptom codes filled by the save handler just before postBD or putBD runs; both methods read
     * it instead of dataList.
     */
    private ArrayList lst = new ArrayList();
    /**
     * Set true when the lookup for record_date fails with any status, a missing record included,
     * and false when it succeeds; the save handler uses it to choose between creating and
     * updating.
     */
    private Boolean isNull = false;
    /**
     * Server id of the existing record, taken from the lookup response and appended to the URL by
     * putBD.
     */
    private int id = 0;
    private SharedPreferenceManager manager;
    private String token = "";
    private LoadingManager loadingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_baidai);

        manager = new SharedPreferenceManager(Record_baidai_Activity.this);
        // Read once here and sent as the Authorization header by all three requests.
        token = manager.Token();
        loadingManager = new LoadingManager(this, R.id.rl_loading);

        final Intent intent = getIntent();
        record_date = intent.getStringExtra("date");

        /** 获得时间 */
        now = new Date();
        // Uses the same pattern expected of record_date, so the plain string comparison in the
        // save handler can detect today.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        now_date = dateFormat.format(now);

        /** 查询是否有白带记录 */
        try {
            // Started before dataList and the rows exist; its success handler indexes both, so it
            // depends on the response being handled after onCreate has returned.
            getBaidai();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /** 返回键 */
        iv_record_baidai_back = (ImageView) findViewById(R.id.iv_record_baidai_back);
        // Returns to MainActivity with the same extras as the hardware back key and a successful
        // save, then closes this screen.
        iv_record_baidai_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Record_baidai_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 2);
                startActivity(intent);
                Record_baidai_Activity.this.finish();
            }
        });

        /** 保存键 */
        tv_record_baidai_save = (TextView) findViewById(R.id.tv_record_baidai_save);

        /** 症状选择框 */
        ll_record_baidai = (LinearLayout) findViewById(R.id.ll_record_baidai);

        tv_record_baidai_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the codes from scratch on each tap so repeated saves do not duplicate
                // them; with rows 0 and 3 selected, lst becomes [1, 4].
                lst.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    HashMap<String, Object> map = dataList.get(i);
                    if ((boolean) map.get("flag")) {
                        lst.add((int) map.get("position") + 1);
                    }
                }
                // An empty selection is refused before any request, so postBD and putBD are only
                // reached with at least one code.
                if (lst.size() == 0) {
                    Toast.makeText(Record_baidai_Activity.this, "不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // A date with no record gets a new one; an existing record may only be changed
                    // when record_date equals today's now_date, otherwise the user is told the
                    // date is already recorded.
                    if (isNull) {
                        /** 该日期未记录，插入新记录 */
                        postBD();
                    } else {
                        /** 该日期已记录，可更新 */

                        /** 判断是否为今天 */
                        if (record_date.equals(now_date)) {
                            putBD();
                        } else {
                            Toast.makeText(Record_baidai_Activity.this, "当前日期已经记录，请勿重复操作!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        /** 症状列表 */
        dataList = new ArrayList<>();

        for (int i = 0; i < srcData.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            // Every entry starts unselected; getBaidai later sets flags for stored codes.
            map.put("text", srcData[i]);
            map.put("flag", false);
            map.put("position", i);
            dataList.add(map);
        }

        for (int i = 0; i < dataList.size(); i++) {
            final int index = i;
            // Each row's first child is a RelativeLayout holding the title at index 0 and the
            // check image at index 1; the tap handler and getBaidai both reach the image by these
            // indexes.
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.record_item_multi_choose, null);
            RelativeLayout child_layout = (RelativeLayout) layout.getChildAt(0);
            TextView title = (TextView) child_layout.getChildAt(0);
            title.setText((String) dataList.get(i).get("text"));
            ImageView image = (ImageView) child_layout.getChildAt(1);
            image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
            // The tag carries the row's index so the tap handler can find its map in dataList.
            layout.setTag(index);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout child_layout = (RelativeLayout) layout.getChildAt(0);
                    ImageView image = (ImageView) child_layout.getChildAt(1);
                    int position = (int) layout.getTag();
                    HashMap<String, Object> map = dataList.get(position);
                    // Tapping flips the stored flag and swaps the image to match, keeping the
                    // picture and dataList in step.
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
            // Rows are added in dataList order, making child i of ll_record_baidai the view for
            // entry i.
            ll_record_baidai.addView(layout);
        }
    }

    /**
     * Creates a record for record_date from the codes in lst and returns to MainActivity on
     * success; a 403 sends the user to LoginActivity, and other failures leave the screen open
     * with a message.
     */
    private void postBD() {
        loadingManager.showLoading();

        final AsyncHttpClient client = MyHttpClient.getHttpClient();

        RequestParams params = new RequestParams();
        params.put("Owner", manager.Id());
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);

        for (int i = 0; i < lst.size(); i++) {
            // add, unlike put, keeps every value, so each code becomes its own symptom field; [1,
            // 4] sends symptom=1 and symptom=4.
            params.add("symptom", lst.get(i) + "");
        }

        String url = "https://api.service.example/v1.2/baidai/";

        client.addHeader("Authorization", " Token " + token);

        client.post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        loadingManager.hideAll();
                        // Status 0 means no HTTP response arrived, so it is reported as a network
                        // error rather than a server rejection.
                        if (statusCode == 0) {
                            Toast.makeText(Record_baidai_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                        } else if (statusCode == 403) {
                            Toast.makeText(Record_baidai_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Record_baidai_Activity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(Record_baidai_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        loadingManager.hideAll();
                        Toast.makeText(Record_baidai_Activity.this, "保存成功!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(Record_baidai_Activity.this, MainActivity.class);
                        intent.putExtra("test", 2);
                        intent.putExtra("which", 2);
                        startActivity(intent);
                        Record_baidai_Activity.this.finish();
                    }
                });
    }

    /**
     * Sends the same fields as postBD to the existing record's URL, built from id, as a POST that
     * the override header marks as PATCH.
     */
    private void putBD() {
        /** 今日已记录，更新 */

        loadingManager.showLoading();

        final AsyncHttpClient client = MyHttpClient.getHttpClient();

        RequestParams params = new RequestParams();
        params.put("Owner", manager.Id());
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);

        for (int i = 0; i < lst.size(); i++) {
            params.add("symptom", lst.get(i) + "");
        }

        String url = "https://api.service.example/v1.2/baidai/";

        // id comes from getBaidai's response; an id of 57 gives a path ending in baidai/57/.
        url = url + id + "/";

        client.addHeader("Authorization", " Token " + token);
        // Asks the server to handle this POST as a PATCH of the record.
        client.addHeader("X-HTTP-Method-Override", "PATCH");

        client.post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        loadingManager.hideAll();
                        if (statusCode == 0) {
                            Toast.makeText(Record_baidai_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                        } else if (statusCode == 403) {
                            Toast.makeText(Record_baidai_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Record_baidai_Activity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(Record_baidai_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        loadingManager.hideAll();
                        Toast.makeText(Record_baidai_Activity.this, "修改成功!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(Record_baidai_Activity.this, MainActivity.class);
                        intent.putExtra("test", 2);
                        intent.putExtra("which", 2);
                        startActivity(intent);
                        Record_baidai_Activity.this.finish();
                    }
                });
    }

    /**
     * Looks up the current user's record for record_date; a found record ticks its symptoms and
     * stores its id, and any failure marks the date as unrecorded.
     */
    private void getBaidai() throws JSONException {
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        String url = "https://api.service.example/v1.2/jilu/daily/baidai/";

        // The path ends with the user id and the date, as in .../baidai/<user id>/<record_date>/.
        url = url + manager.Id() + "/" + record_date + "/";

        client.addHeader("Authorization", " Token " + token);
        client.get(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        loadingManager.hideAll();
                        // Any failure makes the next save create rather than update; only statuses
                        // 0 and 403 show a message, so a missing record passes silently.
                        isNull = true;
                        if (statusCode == 0) {
                            Toast.makeText(Record_baidai_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                        } else if (statusCode == 403) {
                            Toast.makeText(Record_baidai_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Record_baidai_Activity.this, LoginActivity.class);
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
                            // The symptom array is read before id, so a response without it
                            // throws, is only logged, and leaves id at its previous value.
                            JSONArray arr = obj.getJSONArray("symptom");
                            id = obj.getInt("id");
                            if (arr.length() != 0) {
                                for (int j = 0; j < arr.length(); j++) {
                                    // Codes arrive as strings and are 1-based; code "3" selects
                                    // dataList entry 2 and child 2 of ll_record_baidai, setting
                                    // flag and image together just as a tap would.
                                    int position = Integer.parseInt(arr.getString(j)) - 1;
                                    HashMap<String, Object> map = dataList.get(position);
                                    map.put("flag", true);
                                    RelativeLayout child_layout = (RelativeLayout) ((LinearLayout) ll_record_baidai.getChildAt(position)).getChildAt(0);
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
        // The hardware back key behaves like the back arrow, reopening MainActivity and finishing;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(Record_baidai_Activity.this, MainActivity.class);
            intent.putExtra("test", 2);
            intent.putExtra("which", 2);
            startActivity(intent);
            Record_baidai_Activity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
