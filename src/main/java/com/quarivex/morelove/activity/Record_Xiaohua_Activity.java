/*
 * Screen for picking digestive symptoms from a fixed list for one date, then saving the choice to
 * the server. onCreate builds one tappable row per srcData entry into dataList and
 * ll_record_xiaohua, then calls getXiaohua to load any record already stored for the "date" extra.
 * That response sets isNull, isXiaohuaNull and id, and ticks the stored rows. The save button
 * collects the 1-based numbers of the ticked rows into lst. It then picks postXiaohua, putXiaohua
 * or putXiaohua1 from those flags and from whether record_date is today. A successful save and
 * both back paths return to MainActivity with extras test=2 and which=3.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class Record_Xiaohua_Activity extends Activity{
    private ImageView iv_record_xiaohua_back;
    private LinearLayout ll_record_xiaohua;
    private TextView tv_record_xiaohua_save;

    private SharedPreferenceManager manager;
    private LoadingManager loadingManager;

    /**
     * The order of this array fixes the numbers stored on the server: index i is sent as i+1, and
     * stored numbers are mapped back by subtracting 1. With 13 entries the valid numbers are 1 to
     * 13, so reordering or inserting entries changes what existing records mean.
     */
    private String[] srcData = {"口干咽干","口苦","胃胀","胃痛","恶心","烧心","肠鸣排气","腹泻","便秘","食欲不振","消化不良","吞咽困难","吞咽困难加重"};
    private boolean[] flag;
    /**
     * One map per srcData entry, with keys text, flag and position. Its index equals the child
     * index of the matching row in ll_record_xiaohua because both are filled in the same order.
     */
    private ArrayList<HashMap<String ,Object>> dataList;

    /**
     * Date of the record being edited, taken from the "date" extra. It is used in the GET URL,
     * sent as ForDate, and compared with now_date, so it must use the same yyyy-MM-dd format for
     * that comparison to match.
     */
    private String record_date = "";
    private Date now ;
    /**
     * Today's date as yyyy-MM-dd in the device's default time zone, set at the end of onCreate.
     */
    private String now_date = "";

    /**
     * Raw list rebuilt on every save click; it holds the Integer numbers of the ticked rows, which
     * are sent as repeated xiaohuagongneng params.
     */
    private ArrayList lst = new ArrayList();
    /**
     * Set true by any GET failure and false by a GET success; when true, saving creates a new
     * record with POST.
     */
    private Boolean isNull = false;
    /**
     * True when the fetched record has an empty xiaohuagongneng array, and also set on a network
     * failure (status 0), together with isNull.
     */
    private Boolean isXiaohuaNull = false;
    /**
     * Server id of the fetched record, used to build the PATCH URL; stays 0 unless a GET response
     * supplies it.
     */
    private int id = 0;

    private String token ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_xiaohua);


        manager = new SharedPreferenceManager(this);
        // Token read once here and sent on every request as the Authorization header value " Token
        // " + token.
        token = manager.Token();

        loadingManager = new LoadingManager(this, R.id.rl_loading);
        record_date = getIntent().getStringExtra("date");


        tv_record_xiaohua_save = (TextView) findViewById(R.id.tv_record_xiaohua_save);
        ll_record_xiaohua = (LinearLayout) findViewById(R.id.ll_record_xiaohua);



        tv_record_xiaohua_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cleared first so numbers from an earlier click do not pile up.
                lst.clear();
                for(int i = 0;i < dataList.size();i ++){
                    HashMap<String,Object> map = dataList.get(i);
                    if((boolean)map.get("flag")){
                        // Rows are 0-based, the server numbers are 1-based: ticking the first row
                        // (position 0) sends 1, and the last row (position 12) sends 13.
                        lst.add((int)map.get("position") + 1);
                    }
                }

                // Nothing ticked means no request, only a toast.
                if(lst.size() == 0){
                    Toast.makeText(Record_Xiaohua_Activity.this, "不能为空",Toast.LENGTH_LONG).show();
                }else {
                    // Decision order: a failed GET creates with postXiaohua; a record with an
                    // empty array is patched by putXiaohua; a record with entries is patched by
                    // putXiaohua1 only when record_date is today; otherwise a refusal toast is
                    // shown. After a network failure both flags are true, and isNull is tested
                    // first, so POST wins.
                    if (isNull) {
                        postXiaohua();
                    } else {
                        if (isXiaohuaNull) {
                            putXiaohua();
                        } else if (record_date.equals(now_date)) {
                            putXiaohua1();
                        } else {
                            Toast.makeText(Record_Xiaohua_Activity.this,"当前日期已经记录，请勿重复操作!",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        iv_record_xiaohua_back = (ImageView) findViewById(R.id.iv_record_xiaohua_back);
        iv_record_xiaohua_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as onKeyDown and the save success handlers: MainActivity with
                // extras test=2 and which=3, then this activity finishes.
                Intent intent = new Intent();
                intent.setClass(Record_Xiaohua_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 3);
                startActivity(intent);
                finish();
            }
        });

        dataList = new ArrayList<HashMap<String ,Object>>();
        for(int i = 0;i < srcData.length;i ++){
            HashMap<String ,Object> map = new HashMap<String ,Object>();
            map.put("text", srcData[i]);
            map.put("flag", false);
            map.put("position",i);
            dataList.add(map);
        }

        for(int i = 0;i < dataList.size();i ++) {
            // The inflated row is expected to hold a RelativeLayout as child 0, containing the
            // title TextView at index 0 and the check ImageView at index 1. Every lookup in this
            // class relies on that shape.
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.record_item_multi_choose, null);
            final RelativeLayout childLayout = (RelativeLayout)layout.getChildAt(0);
            TextView title = (TextView)childLayout.getChildAt(0);
            title.setText((String) dataList.get(i).get("text"));
            ImageView image = (ImageView)childLayout.getChildAt(1);
            image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
            // The tag carries the dataList index, so the click listener can find its map. Each tap
            // flips flag and swaps the image between the unchoose and choose mipmaps, keeping
            // model and view in step.
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    RelativeLayout childLayout = (RelativeLayout)layout.getChildAt(0);
                    ImageView image = (ImageView)childLayout.getChildAt(1);
                    // getTag returns Object; the (int) cast unboxes the Integer stored by setTag.
                    int position = (int)layout.getTag();
                    HashMap<String ,Object> map = dataList.get(position);
                    boolean flg = (boolean)map.get("flag");
                    if(flg){
                        map.put("flag", false);
                        image.setBackgroundResource(R.mipmap.record_baidai_unchoose);
                    }else{
                        map.put("flag", true);
                        image.setBackgroundResource(R.mipmap.record_baidai_choose);
                    }
                }
            });
            // Rows are appended in dataList order, so getXiaohua's success handler can reach row n
            // with getChildAt(n).
            ll_record_xiaohua.addView(layout);

        }
        record_date = getIntent().getStringExtra("date");

        now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        now_date = dateFormat.format(now);
        // The fetch starts only after all rows exist, so the response can tick them by index.
        try {
            getXiaohua();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getXiaohua() throws JSONException {

        // The overlay is hidden by hideAll in both the failure and the success callback.
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.service.example/v1.2/jilu/daily/guanjianxinhao/";
        // Path is the base plus manager.Id(), a slash, record_date and a trailing slash. For
        // example, with Id() 7 it ends in /guanjianxinhao/7/, then the date and a final slash.
        url = url + manager.Id() + "/" + record_date +"/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                loadingManager.hideAll();

                // Any failure makes a later save use POST. Status 0 is how the async client
                // reports that no HTTP response arrived. A 403 sends the user to LoginActivity.
                // Other statuses show no toast.
                isNull = true;
                if(arg0 == 0){
                    Toast.makeText(Record_Xiaohua_Activity.this, "网络错误",Toast.LENGTH_LONG).show();
                    isXiaohuaNull = true;
                }else if(arg0 == 403){
                    Toast.makeText(Record_Xiaohua_Activity.this, "证书无效,请重新登录",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Record_Xiaohua_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                loadingManager.hideAll();
                isNull = false;
                String json_string = new String(arg2);
                try {
                    JSONObject obj = new JSONObject(json_string);
                    // The body must carry a xiaohuagongneng array and an int id. A missing key
                    // throws JSONException, which is only logged, leaving id and isXiaohuaNull as
                    // they were.
                    JSONArray arr = obj.getJSONArray("xiaohuagongneng");
                    id = obj.getInt("id");
                    if(arr.length() == 0){
                        isXiaohuaNull = true;
                    } else {
                        isXiaohuaNull = false;
                    for(int i = 0;i < arr.length();i ++){
                        // Each entry is a numeric string turned back into a row index. For
                        // example, "3" becomes position 2, so the third srcData row is ticked.
                        // Entries must lie between 1 and srcData.length.
                        int position = Integer.parseInt(arr.getString(i)) - 1;

                        HashMap<String,Object> map = dataList.get(position);
                        // Both the map flag and the row image are set, so a save without further
                        // taps resends the stored selection.
                        map.put("flag",true);

                        LinearLayout layout = (LinearLayout) ll_record_xiaohua.getChildAt(position);
                        RelativeLayout childLayout = (RelativeLayout)layout.getChildAt(0);
                        ImageView image = (ImageView)childLayout.getChildAt(1);
                        image.setBackgroundResource(R.mipmap.record_baidai_choose);
                    }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //上传症状信息
    private void postXiaohua(){
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        // Form fields: Owner, RecordedDatetime from TimeUtils.getTime(), ForDate, and one
        // xiaohuagongneng value per lst entry. add appends repeated values under the same key,
        // whereas put would keep only one.
        params.put("Owner", manager.Id());
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        for(int i = 0;i < lst.size();i ++){
            params.add("xiaohuagongneng", lst.get(i) + "");
        }
        String url = "https://api.service.example/v1.2/guanjianxinhao/";
        client.addHeader("Authorization", " Token " + token);
        // POST to the collection URL (no id) creates a new record for ForDate.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                loadingManager.hideAll();
                // Status 0 means no response reached the client, and 403 forces re-login. Any
                // other status gets the generic retry toast.
                if(arg0 == 0){
                    Toast.makeText(Record_Xiaohua_Activity.this, "网络错误",Toast.LENGTH_LONG).show();
                }else if(arg0 == 403){
                    Toast.makeText(Record_Xiaohua_Activity.this, "证书无效,请重新登录",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Record_Xiaohua_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(Record_Xiaohua_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
                // no response body when the connection itself failed
                if (arg2 != null) {
                    String str = new String(arg2);
                    Log.e("666",str);
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                loadingManager.hideAll();
               Toast.makeText(Record_Xiaohua_Activity.this, "保存成功!",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(Record_Xiaohua_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 3);
                startActivity(intent);
                finish();
            }

        });
    }

    private void putXiaohua(){
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("Owner", manager.Id());
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        for(int i = 0;i < lst.size();i ++){
            params.add("xiaohuagongneng", lst.get(i) + "");
        }
        String url = "https://api.service.example/v1.2/guanjianxinhao/";
        // The record id from getXiaohua is appended. For example, id 42 gives
        // .../guanjianxinhao/42/.
        url = url + id + "/";
        client.addHeader("Authorization", " Token " + token);
        // The request goes out as POST, and this header asks the server to handle it as PATCH, so
        // the fields update the existing record.
        client.addHeader("X-HTTP-Method-Override", "PATCH");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                loadingManager.hideAll();
                if(arg0 == 0){
                    Toast.makeText(Record_Xiaohua_Activity.this, "网络错误",Toast.LENGTH_LONG).show();
                }else if(arg0 == 403){
                    Toast.makeText(Record_Xiaohua_Activity.this, "证书无效,请重新登录",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Record_Xiaohua_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    // Logs the server's error body and status under tag "666" before the toast.
                    String str = new String(arg2);
                    Log.e("666",str);
                    Log.e("666",arg0 + "");
                    Toast.makeText(Record_Xiaohua_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                loadingManager.hideAll();
                Toast.makeText(Record_Xiaohua_Activity.this, "保存成功!",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(Record_Xiaohua_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 3);
                startActivity(intent);
                finish();
            }

        });
    }

    /**
     * Builds and sends the same PATCH request as putXiaohua; only the success toast differs
     * ("修改成功!" instead of "保存成功!"). It is chosen when the record already has entries and
     * record_date is today.
     */
    private void putXiaohua1(){
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("Owner", manager.Id());
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        for(int i = 0;i < lst.size();i ++){
            params.add("xiaohuagongneng", lst.get(i) + "");
        }
        String url = "https://api.service.example/v1.2/guanjianxinhao/";
        url = url + id + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("X-HTTP-Method-Override", "PATCH");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                loadingManager.hideAll();
                if(arg0 == 0){
                    Toast.makeText(Record_Xiaohua_Activity.this, "网络错误",Toast.LENGTH_LONG).show();
                }else if(arg0 == 403){
                    Toast.makeText(Record_Xiaohua_Activity.this, "证书无效,请重新登录",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Record_Xiaohua_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {

                    String str = new String(arg2);
                    Log.e("666",str);
                    Log.e("666",arg0 + "");
                    Toast.makeText(Record_Xiaohua_Activity.this, "上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                loadingManager.hideAll();
                Toast.makeText(Record_Xiaohua_Activity.this, "修改成功!",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(Record_Xiaohua_Activity.this, MainActivity.class);
                intent.putExtra("test", 2);
                intent.putExtra("which", 3);
                startActivity(intent);
                finish();
            }

        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // The back key does not take the default path (super is not called for it). Instead it
        // opens MainActivity with the same extras as the other exits, finishes this activity, and
        // returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra("test", 2);
            intent.putExtra("which", 3);
            startActivity(intent);
            finish();
            return false;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
