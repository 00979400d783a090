/*
 * Lets the user tick symptom rows for one date and save them to a web API. onCreate reads the date
 * and token, starts an async GET for that date's record, then builds one checkable row per label
 * and wires the save and back buttons. The GET callback stores the record id, pre-ticks stored
 * rows and sets isNull/isMiniaoNull. Those flags and today's date decide whether a save POSTs a
 * new record or PATCHes the existing one by id. Each successful save returns to MainActivity with
 * extras test=2 and which=3.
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

public class Record_Miniao_Activity extends Activity {

    /**
     * Container for the rows inflated in onCreate; child index i is the row for dataList entry i,
     * which getMiniao relies on when re-ticking stored rows.
     */
    private LinearLayout ll_record_miniao;

    /**
     * One map per label with keys "text", "flag" (ticked or not) and "position" (0-based index);
     * the click listeners and getMiniao change "flag" in place.
     */
    private ArrayList<HashMap<String, Object>> dataList;

    /**
     * The eighteen row labels; each label's index plus one is the code sent to and read from the
     * server.
     */
    private String[] srcData = {"尿频", "尿急", "尿痛", "尿失禁", "小便烧灼感", "小便压迫感", "血尿", "尿量少", "外阴瘙痒", "外阴灼热感", "外阴水肿", "外阴皮肤角化/皮屑", "外阴小溃疡", "下腹坠胀", "下腹刺疼", "阴道干涩", "性交疼", "性交出血"};
    private boolean[] flag;

    private TextView tv_record_miniao_save;

    /**
     * Date from the launching intent's "date" extra; it is used in the GET URL, sent as ForDate
     * and compared as a string with now_date.
     */
    private String record_date = "";
    private Date now;
    /**
     * Today as yyyy-MM-dd, so it only equals record_date when both use that same format.
     */
    private String now_date = "";
    /**
     * 1-based codes of the ticked rows, cleared and rebuilt on every save click before any request
     * reads it.
     */
    private ArrayList lst = new ArrayList();
    /**
     * Set true only when the GET fails, meaning a save must create a record with POST.
     */
    private Boolean isNull = false;
    /**
     * True when the fetched record has no codes or the GET failed with status 0; a save then
     * PATCHes the record by id.
     */
    private Boolean isMiniaoNull = false;
    /**
     * Server id of the fetched record, used in the PATCH URLs; it stays 0 unless a GET succeeds.
     */
    private int id = 0;


    private ImageView iv_record_miniao_back;
    private String token = "";
    private SharedPreferenceManager manager;
    private LoadingManager loadingManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_miniao);

        manager = new SharedPreferenceManager(Record_Miniao_Activity.this);
        token = manager.Token();
        loadingManager = new LoadingManager(Record_Miniao_Activity.this, R.id.rl_loading);

        tv_record_miniao_save = (TextView) findViewById(R.id.tv_record_miniao_save);
        ll_record_miniao = (LinearLayout) findViewById(R.id.ll_record_miniao);

        Intent intent = getIntent();
        // No default is given, so record_date is null if the extra is missing.
        record_date = intent.getStringExtra("date");


        now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        now_date = dateFormat.format(now);

        // getMiniao only queues the request; its callbacks run after onCreate returns, so dataList
        // and the rows built further down exist by the time the response is handled.
        try {
            getMiniao();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        tv_record_miniao_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects index+1 for each ticked map, e.g. ticking the first and third rows
                // gives [1, 3].
                lst.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    HashMap<String, Object> map = dataList.get(i);
                    Boolean flag = (Boolean) map.get("flag");
                    if (flag) {
                        int position = (int) map.get("position");
                        lst.add(position + 1);

                    }
                }
                // Order of checks: nothing ticked shows a toast; a failed GET leads to POST; an
                // empty or unreachable record leads to putMiniao; a filled record is edited
                // through putMiniao1 only when record_date is today, otherwise a toast refuses.
                // Until the GET returns, both flags are still false, so a save in that window
                // takes the last branch.
                if (lst.size() == 0) {

                    Toast.makeText(Record_Miniao_Activity.this, "不能为空", Toast.LENGTH_LONG).show();

                } else if (isNull) {
                    postMiniao();

                } else if (isMiniaoNull) {
                    putMiniao();

                } else {
                    if (record_date.equals(now_date)) {
                        putMiniao1();

                    } else {

                        Toast.makeText(Record_Miniao_Activity.this, "当前日期已经记录，请勿重复操作!", Toast.LENGTH_LONG).show();

                    }
                }

            }
        });


        // Built after getMiniao was started; the deferred callback is what makes that order work.
        dataList = new ArrayList<>();
        for (int i = 0; i < srcData.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("text", srcData[i]);
            map.put("flag", false);
            map.put("position", i);
            dataList.add(map);
        }
        // Rows are added in dataList order, so the tag, the dataList index and the child index of
        // ll_record_miniao are all the same number.
        for (int i = 0; i < dataList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(Record_Miniao_Activity.this);

            final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.record_item_multi_choose, null);
            // 得到布局里的第一个直接子 view(RelativeLayout)
            RelativeLayout childLayout = (RelativeLayout) layout.getChildAt(0);
            // 对 textview进行 属性设置
            TextView tv = (TextView) childLayout.getChildAt(0);
            tv.setText((String) dataList.get(i).get("text"));

            ((ImageView) childLayout.getChildAt(1)).setBackgroundResource(R.mipmap.record_baidai_unchoose);
            // 单击事件
            // Linearlayout 对象.setTag(角标);
            layout.setTag(i);

            // Flips "flag" for this row and swaps the tick image to match; nothing is sent until
            // save is pressed.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout childLayout = (RelativeLayout) layout.getChildAt(0);
                    // 更换按钮背景图片
                    ImageView image=(ImageView)childLayout.getChildAt(1);
                    // The tag set above is the row's index into dataList.
                    int position = (int) layout.getTag();
                    HashMap<String, Object> map = dataList.get(position);
                    Boolean flg = (Boolean) map.get("flag");
                    if (flg) {
                        map.put("flag", false);
                        image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
                    } else {
                        map.put("flag", true);
                        image.setBackgroundResource(R.mipmap.record_baidai_choose);

                    }

                }
            });
            // 添加到列表布局
            ll_record_miniao.addView(layout);

        }


        //返回键的监听器
        iv_record_miniao_back =(ImageView)findViewById(R.id.iv_record_miniao_back);
        // Goes back to MainActivity with the same extras as after a save and finishes this screen.
        iv_record_miniao_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Record_Miniao_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which",3);
                startActivity(intent);//跳转
                Record_Miniao_Activity.this.finish();//销毁这个Activity
            }
        });
    }

    /**
     * Fetches the record for the current user and record_date; on success it fills id, the two
     * flags and the ticked rows.
     */
    private void getMiniao() throws JSONException {
        loadingManager.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.app.example/v1.2/jilu/daily/guanjianxinhao/";


        // The path is the base path, the user id, then the date, e.g.
        // .../guanjianxinhao/42/2020-01-05/ for user 42.
        url = url + manager.Id() + "/" + record_date + "/";


        // Headers are added to the client object returned above, so they go with every request it
        // makes afterwards.
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                // Any failure counts as "no record", so a later save goes to postMiniao.
                isNull = true;
                // Status 0 means no HTTP response arrived; 403 sends the user to LoginActivity,
                // and other codes show no message.
                if (statusCode == 0) {
                    isMiniaoNull = true;
                    Toast.makeText(Record_Miniao_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Record_Miniao_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Record_Miniao_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    Record_Miniao_Activity.this.finish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                isNull = false;
                String json_string = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(json_string);
                    JSONArray arr = obj.getJSONArray("miniaoshengzhi");

                    // The id is read before the array is checked, so even an empty record can be
                    // PATCHed later.
                    id = obj.getInt("id");

                    if (arr.length() == 0) {

                        isMiniaoNull = true;

                    } else {

                        isMiniaoNull = false;
                        for (int i = 0; i < arr.length(); i++) {

                            // Stored codes are 1-based strings, so "3" ticks dataList index 2;
                            // values must lie between 1 and 18 to match a row.
                            int position = Integer.parseInt(arr.getString(i)) - 1;

                            HashMap<String, Object> map = dataList.get(position);

                            map.put("flag", true);

                            // Each row is reached by the same index as its dataList entry and its
                            // image set to the ticked state to match the flag.
                            LinearLayout childLayout = (LinearLayout) ll_record_miniao.getChildAt(position);
                            RelativeLayout childLayout1 = (RelativeLayout) childLayout.getChildAt(0);
                            ImageView imageView = (ImageView) childLayout1.getChildAt(1);

                            imageView.setBackgroundResource(R.mipmap.record_baidai_choose);


                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * Creates a new record for record_date with the owner, the current time and one miniaoshengzhi
     * value per ticked code.
     */
    private void postMiniao() {
        loadingManager.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("Owner", manager.Id());


        params.put("RecordedDatetime", TimeUtils.getTime());

        params.put("ForDate", record_date);

        for (int i = 0; i < lst.size(); i++) {

            // add appends instead of replacing, so the key is repeated once per code, e.g.
            // miniaoshengzhi=1&miniaoshengzhi=3.
            params.add("miniaoshengzhi", "" + lst.get(i));
        }
        String url = "https://api.app.example/v1.2/guanjianxinhao/";

        client.addHeader("Authorization", " Token " + token);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Record_Miniao_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Record_Miniao_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Record_Miniao_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    Record_Miniao_Activity.this.finish();
                } else {
                    Toast.makeText(Record_Miniao_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                Toast.makeText(Record_Miniao_Activity.this, "保存成功!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(Record_Miniao_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which",3);
                startActivity(intent);//跳转
                Record_Miniao_Activity.this.finish();//销毁这个Activity

            }
        });
    }

    /**
     * Same fields as postMiniao, but sent to the existing record by id; used when that record had
     * no codes or the GET got no response.
     */
    private void putMiniao() {
        loadingManager.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("Owner", manager.Id());


        params.put("RecordedDatetime", TimeUtils.getTime());

        params.put("ForDate", record_date);

        for (int i = 0; i < lst.size(); i++) {
            params.add("miniaoshengzhi", "" + lst.get(i));
        }
        String url = "https://api.app.example/v1.2/guanjianxinhao/";

        // The record id from getMiniao goes into the path, e.g. .../guanjianxinhao/57/.
        url = url + id + "/";

        client.addHeader("Authorization", " Token " + token);
        // The request is sent as POST with this header asking the server to treat it as PATCH.
        client.addHeader("X-HTTP-Method-Override", "PATCH");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Record_Miniao_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Record_Miniao_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Record_Miniao_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    Record_Miniao_Activity.this.finish();
                } else {
                    Toast.makeText(Record_Miniao_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                Toast.makeText(Record_Miniao_Activity.this, "保存成功!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(Record_Miniao_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which",3);
                startActivity(intent);//跳转
                Record_Miniao_Activity.this.finish();//销毁这个Activity
            }
        });
    }

    /**
     * Same request as putMiniao; it is reached only when the record already had codes and
     * record_date is today, and its success toast reports an edit instead of a save.
     */
    private void putMiniao1() {
        loadingManager.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("Owner", manager.Id());


        params.put("RecordedDatetime", TimeUtils.getTime());

        params.put("ForDate", record_date);

        for (int i = 0; i < lst.size(); i++) {
            params.add("miniaoshengzhi", "" + lst.get(i));
        }
        String url = "https://api.app.example/v1.2/guanjianxinhao/";

        url = url + id + "/";

        client.addHeader("Authorization", " Token " + token);
        client.addHeader("X-HTTP-Method-Override", "PATCH");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(Record_Miniao_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(Record_Miniao_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Record_Miniao_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    Record_Miniao_Activity.this.finish();
                } else {
                    Toast.makeText(Record_Miniao_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                Toast.makeText(Record_Miniao_Activity.this, "修改成功!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(Record_Miniao_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which",3);
                startActivity(intent);//跳转
                Record_Miniao_Activity.this.finish();//销毁这个Activity
            }
        });
    }
    /**
     * Back key opens MainActivity with the same extras as the back arrow, but unlike that arrow it
     * does not call finish here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(Record_Miniao_Activity.this, MainActivity.class);
            intent.putExtra("test", 2);
            intent.putExtra("which",3);
            startActivity(intent);//跳转
            // Returns false without calling super, so the default back handling is not run for
            // this key.
            return false;

        } else
            return super.onKeyDown(keyCode, event);
    }
}
