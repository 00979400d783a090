package com.quarivex.morelove.fragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import com.quarivex.morelove.utils.MyHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one day's record for the record with number id on record_date. All three loaders request
 * the same endpoint and differ only in which views they fill.
 */
public class RecordFragment extends Fragment {
    private int id = 0;
    private TextView tv_record_miniao_xianshi;
    private TextView tv_record_xiaohua_xianshi;
    private TextView tv_record_shengao_xianshi;
    private TextView tv_record_shuimian_xianshi;
    private TextView tv_record_guge_xianshi;
    private String record_guge_xianshi="";
    private String record_miniao_xianshi="";
    private String record_xiaohua_xianshi="";
    private String record_shengao_xianshi="";
    private String record_shuimian_xianshi="";
    private Boolean isShengaoNull = false;
    private Boolean isGuanjianxinhaoNull = false;
    private int id_shengao = 0;
    private int id_guge = 0;
    private int id_xiaohua = 0;
         private int id_miniao = 0;
    private int id_shuimian = 0;
    private String token = "";
    private String record_date = "";

    /**
     * Requests the record and fills only the xiaohuagongneng view. The view must be assigned
     * before this runs, because both callbacks call setText on it.
     */
    public void getXiaohua() throws JSONException {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url ="https://api.service.example/v1.2/jilu/daily/guanjianxinhao/";
        // The path is base + id + "/" + record_date + "/", e.g. id 12 and record_date "d" give
        // ".../guanjianxinhao/12/d/".
        url = url +id+"/"+record_date+"/";

        // addHeader stores the header on the AsyncHttpClient instance, so it is sent with every
        // later request made through that same instance. The value keeps its leading space before
        // "Token".
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        // AsyncHttpResponseHandler delivers its callbacks on the looper of the thread that created
        // it, so these setText calls are only valid when this method runs on the main thread.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                record_xiaohua_xianshi  = "";
                tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                isGuanjianxinhaoNull = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Cleared before parsing, so a parse error leaves the view empty instead of
                // showing stale text.
                record_xiaohua_xianshi  = "";
                tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                isGuanjianxinhaoNull = false;
                // This uses the platform default charset, which is UTF-8 on Android.
                String json_string = new String(responseBody);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json_string);          //获取获取json对象
                    JSONArray arr = obj.getJSONArray("xiaohuagongneng");
                    id_xiaohua = obj.getInt("id");

                    if (arr.length() ==0 ){
                        tv_record_xiaohua_xianshi.setText("");
                    }else {
                        for (int i = 0; i < arr.length(); i++) {
                            // Each array item is a 1-based code sent as a string, so code k picks
                            // entry k-1; a non-numeric item throws NumberFormatException and a
                            // code of 0 or past the table length throws
                            // ArrayIndexOutOfBoundsException, and neither is caught by the
                            // JSONException handler below.
                            int weishu = Integer.parseInt(arr.getString(i));
                            record_xiaohua_xianshi = record_xiaohua_xianshi + srcData_xiaohua[weishu-1];
                            // Every item, the last one included, is followed by two spaces as a
                            // separator.
                            record_xiaohua_xianshi = record_xiaohua_xianshi + "  ";
                        }
                        if ("".equals(record_xiaohua_xianshi)){
                            record_xiaohua_xianshi = "";
                            tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                        }
                        tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the view keeps whatever was set before
                    // the failing line.
                    e.printStackTrace();
                }

            }
        });
    }

    //睡眠
    private String[] srcData_shuimian = {"夜汗","多梦","醒后精力不济"};


    /**
     * Clears the sleep view before the request as well as in both callbacks, so old text is never
     * shown while the request is pending.
     */
    public void getShuimian() throws JSONException {
        record_shuimian_xianshi  = "";
        tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url ="https://api.service.example/v1.2/jilu/daily/guanjianxinhao/";
        url = url +id+"/"+record_date+"/";

        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                record_shuimian_xianshi  = "";
                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                isGuanjianxinhaoNull = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                record_shuimian_xianshi  = "";
                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                isGuanjianxinhaoNull = false;
                String json_string = new String(responseBody);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json_string);          //获取获取json对象
                    JSONArray arr = obj.getJSONArray("shuimian");
                    String sleep_duration = obj.getString("sleep_duration");
                    id_shuimian = obj.getInt("id");

                    // On Android, getString returns the text "null" for a JSON null, so the "null"
                    // check catches a null sleep_duration; a missing key throws JSONException
                    // instead.
                    if (arr.length() ==0 && sleep_duration.equals(null) ||sleep_duration.equals("null")||sleep_duration.equals("")){
                        tv_record_shuimian_xianshi.setText("");
                    }else {
                        if (arr.length()==0){
                            tv_record_shuimian_xianshi.setText("");
                            // Only codes "1" to "5" are replaced by a band label; any other value,
                            // such as "6", is shown as it came.
                            if (sleep_duration.equals("5")){
                                sleep_duration = "睡眠时间长于7小时";
                            }else if(sleep_duration.equals("4")){
                                sleep_duration = "睡眠时间6-7小时";
                            }else if(sleep_duration.equals("3")){
                                sleep_duration = "睡眠时间5-6小时";
                            }else if(sleep_duration.equals("2")){
                                sleep_duration = "睡眠时间4-5小时";
                            }else if(sleep_duration.equals("1")){
                                sleep_duration = "睡眠时间不足4小时";
                            }
                            record_shuimian_xianshi = sleep_duration;
                            tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                        }else {
                            // The symptoms come first and the duration band is appended after
                            // them: arr ["1","3"] with sleep_duration "4" shows "夜汗  醒后精力不济
                            // 睡眠时间6-7小时".
                            for (int i = 0; i < arr.length(); i++) {
                                int weishu = Integer.parseInt(arr.getString(i));
                                record_shuimian_xianshi = record_shuimian_xianshi + srcData_shuimian[weishu - 1];
                                record_shuimian_xianshi = record_shuimian_xianshi + "  ";
                            }
                            if ("".equals(record_shuimian_xianshi)) {
                                record_shuimian_xianshi = "";
                                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                            }
                            // A JSON null duration adds nothing here, so only the symptom list is
                            // shown.
                            if (!sleep_duration.equals("null")){
                                if (sleep_duration.equals("5")){
                                    sleep_duration = "睡眠时间长于7小时";
                                }else if(sleep_duration.equals("4")){
                                    sleep_duration = "睡眠时间6-7小时";
                                }else if(sleep_duration.equals("3")){
                                    sleep_duration = "睡眠时间5-6小时";
                                }else if(sleep_duration.equals("2")){
                                    sleep_duration = "睡眠时间4-5小时";
                                }else if(sleep_duration.equals("1")){
                                    sleep_duration = "睡眠时间不足4小时";
                                }
                                record_shuimian_xianshi = record_shuimian_xianshi + sleep_duration;
                            }
                            tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                            record_shengao_xianshi = "";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fills all five views from one response, parsed in the order shuimian, xiaohuagongneng,
     * miniaoshengzhi, gugeguanjie, then shengao/tizhong. A JSONException in an earlier section
     * skips every later one, and those views stay as cleared at the start.
     */
    public void getGuanjianxinhao() throws JSONException {
        record_shuimian_xianshi  = "";
        record_shengao_xianshi  = "";
        record_guge_xianshi  = "";
        record_miniao_xianshi  = "";
        record_xiaohua_xianshi  = "";

        tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
        tv_record_shengao_xianshi.setText(record_shengao_xianshi);
        tv_record_guge_xianshi.setText(record_guge_xianshi);
        tv_record_miniao_xianshi.setText(record_miniao_xianshi);
        tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url ="https://api.service.example/v1.2/jilu/daily/guanjianxinhao/";
        url = url +id+"/"+record_date+"/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                record_shuimian_xianshi  = "";
                record_shengao_xianshi  = "";
                record_guge_xianshi  = "";
                record_miniao_xianshi  = "";
                record_xiaohua_xianshi  = "";

                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                tv_record_shengao_xianshi.setText(record_shengao_xianshi);
                tv_record_guge_xianshi.setText(record_guge_xianshi);
                tv_record_miniao_xianshi.setText(record_miniao_xianshi);
                tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                // Marks that no record could be loaded for this id and date.
                isGuanjianxinhaoNull = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The fields are cleared again here because the loops below append to them;
                // without the reset, a second response would be added onto the text of the first.
                record_shuimian_xianshi  = "";
                record_shengao_xianshi  = "";
                record_guge_xianshi  = "";
                record_miniao_xianshi  = "";
                record_xiaohua_xianshi  = "";
                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                tv_record_shengao_xianshi.setText(record_shengao_xianshi);
                tv_record_guge_xianshi.setText(record_guge_xianshi);
                tv_record_miniao_xianshi.setText(record_miniao_xianshi);
                tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                // Set to false on any successful response, even one that later fails to parse;
                // only onFailure sets it to true.
                isGuanjianxinhaoNull = false;
                String json_string = new String(responseBody);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json_string);  //获取获取json对象
//睡眠
                    JSONArray arr = obj.getJSONArray("shuimian");

                       // Same sleep parsing as getShuimian; the two copies must be kept in step
                       // when the codes or labels change.
                       String sleep_duration = obj.getString("sleep_duration");
                    id_shuimian = obj.getInt("id");
                         if (arr.length() ==0 && sleep_duration.equals(null) ||sleep_duration.equals("null") ||sleep_duration.equals("")){
                        tv_record_shuimian_xianshi.setText("");
                    }else {
                             if (arr.length()==0){
                                 tv_record_shuimian_xianshi.setText("");
                                 if (sleep_duration.equals("5")){
                                     sleep_duration = "睡眠时间长于7小时";
                                 }else if(sleep_duration.equals("4")){
                                     sleep_duration = "睡眠时间6-7小时";
                                 }else if(sleep_duration.equals("3")){
                                     sleep_duration = "睡眠时间5-6小时";
                                 }else if(sleep_duration.equals("2")){
                                     sleep_duration = "睡眠时间4-5小时";
                                 }else if(sleep_duration.equals("1")){
                                     sleep_duration = "睡眠时间不足4小时";
                                 }
                                 record_shuimian_xianshi = sleep_duration;
                                 tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                             }else {
                                 for (int i = 0; i < arr.length(); i++) {
                                     int weishu = Integer.parseInt(arr.getString(i));
                                     record_shuimian_xianshi = record_shuimian_xianshi + srcData_shuimian[weishu - 1];
                                     record_shuimian_xianshi = record_shuimian_xianshi + "  ";
                                 }
                                 if ("".equals(record_shuimian_xianshi)) {
                                     record_shuimian_xianshi = "";
                                     tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                                 }
                                 if (!sleep_duration.equals("null")){
                                     if (sleep_duration.equals("5")){
                                         sleep_duration = "睡眠时间长于7小时";
                                     }else if(sleep_duration.equals("4")){
                                         sleep_duration = "睡眠时间6-7小时";
                                     }else if(sleep_duration.equals("3")){
                                         sleep_duration = "睡眠时间5-6小时";
                                     }else if(sleep_duration.equals("2")){
                                         sleep_duration = "睡眠时间4-5小时";
                                     }else if(sleep_duration.equals("1")){
                                         sleep_duration = "睡眠时间不足4小时";
                                     }
                                     record_shuimian_xianshi = record_shuimian_xianshi + sleep_duration;
                                 }
                                 tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                                 record_shengao_xianshi = "";
                             }
                    }
                    //消化
                    JSONArray xiaohuaArr = obj.getJSONArray("xiaohuagongneng");
                    id_xiaohua = obj.getInt("id");
                    if (xiaohuaArr.length() ==0 ){
                        tv_record_xiaohua_xianshi.setText("");
                    }else {
                        for (int i = 0; i < xiaohuaArr.length(); i++) {
                            int weishu = Integer.parseInt(xiaohuaArr.getString(i));
                            record_xiaohua_xianshi = record_xiaohua_xianshi + srcData_xiaohua[weishu-1];
                            record_xiaohua_xianshi = record_xiaohua_xianshi + "  ";
                        }
                        if ("".equals(record_xiaohua_xianshi)){
                            record_xiaohua_xianshi = "";
                            tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                        }
                        tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                    }
                    //泌尿
                    JSONArray miniaoArr = obj.getJSONArray("miniaoshengzhi");
                    id_miniao = obj.getInt("id");
                    if (miniaoArr.length() ==0 ){
                        tv_record_miniao_xianshi.setText("");
                    }else {
                        for (int i = 0; i < miniaoArr.length(); i++) {
                            int weishu = Integer.parseInt(miniaoArr.getString(i));
                            record_miniao_xianshi = record_miniao_xianshi + srcData_miniao[weishu-1];
                            record_miniao_xianshi = record_miniao_xianshi + "  ";
                        }
                        if ("".equals(record_miniao_xianshi)){
                            record_miniao_xianshi = "";
                            tv_record_miniao_xianshi.setText(record_miniao_xianshi);
                        }
                        tv_record_miniao_xianshi.setText(record_miniao_xianshi);
                    }
                //骨骼关节
                    JSONArray gugeArr = obj.getJSONArray("gugeguanjie");
                    id_guge = obj.getInt("id");

                    // gugeArr is handled like the other sections, mapping codes through
                    // srcData_guge with a 1-based index.
                    if (gugeArr.length() ==0 ){
                        record_guge_xianshi = "";
                        tv_record_guge_xianshi.setText(record_guge_xianshi);
                    }else {
                        for (int i = 0; i < gugeArr.length(); i++) {
                            int weishu = Integer.parseInt(gugeArr.getString(i));
                            record_guge_xianshi = record_guge_xianshi + srcData_guge[weishu-1];
                            record_guge_xianshi = record_guge_xianshi + "  ";
                        }
                        if ("".equals(record_guge_xianshi)){
                            record_guge_xianshi = "";
                            tv_record_guge_xianshi.setText(record_guge_xianshi);
                        }
                        tv_record_guge_xianshi.setText(record_guge_xianshi);
                    }
                //身高，体重
                    String shengao_xianshi = obj.getString("shengao");
                    String tizhong_xianshi = obj.getString("tizhong");
                    id_shengao = obj.getInt("id");
                      if ("null" != shengao_xianshi){
                        // isShengaoNull tells later code whether a height was shown; it is only
                        // updated when parsing reaches this section.
                        isShengaoNull = false;
                        // Height and weight are joined with units and a trailing space, e.g.
                        // shengao "170" and tizhong "60" give "170cm 60kg ".
                        record_shengao_xianshi = shengao_xianshi + "cm "+tizhong_xianshi + "kg ";
                        if ("".equals(record_shengao_xianshi)){
                            tv_record_shengao_xianshi.setText(record_shengao_xianshi);
                        }
                        tv_record_shengao_xianshi.setText(record_shengao_xianshi);
                    }else{
                        isShengaoNull = true;
                        tv_record_shengao_xianshi.setText("");
                      }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
