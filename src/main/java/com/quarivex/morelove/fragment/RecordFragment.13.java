package com.quarivex.morelove.fragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends Fragment {
    private ImageView iv_jingqikaishi, iv_jingqijieshu;//经期开关
    //记录详情
    private int tonggan = 0;//疼痛 0表示没选，1.2.3分别表示轻，中，重度
    private int xueliang = 0;//血量 0表示没选，1.2.3.4.5分别表示很少，较少，中，较多，很多
    /**
     * Unset is -1 here, not 0, because 0 is a real answer meaning no clots.
     */
    private int xuekuai = -1;//血块 -1表示没选，0为无，1为少，2为多
    private int yanse = 0;//颜色 0表示没选，1.2.3.4.5分别表示很浅，较浅，中，较深，很深
    private String tonggan_value = "", xueliang_value = "", xuekuai_value = "", yanse_value = "";
    /**
     * Raw strings from the server response. The _value fields above are what gets sent on save.
     */
    private String tonggan_get = "", xueliang_get = "", xuekuai_get = "", yanse_get = "";
    private Boolean isNull_shengliqi = false, isNull_xiangqing = false;//生理期是否有记录
    private String start = "false", stop = "false";
    private Boolean isStart = false, isStop = false;
    //记录详情的显示文字
    private TextView tv_record_xiangqing_xianshi;
    private String record_xiangqing_xianshi = "";
    private PopupWindow popwidow_xiangqing;
    private RelativeLayout rl_record_zhezhao;
    private int id_shengliqi = 0;
    private LoadingManager loadingManager;
    private String token = "";
    private int id = 0;
    private String record_date = "";

    public void getXiangqing() throws JSONException {
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.records.example/v1.2/jilu/daily/jingqi/" + id + "/" + record_date + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                record_xiangqing_xianshi = "";
                tv_record_xiangqing_xianshi.setText(record_xiangqing_xianshi);
                isNull_shengliqi = true;
                tonggan = 0;
                xueliang = 0;
                xuekuai = -1;
                yanse = 0;
                start = "false";
                stop = "false";
                refresh_tonggan();
                refresh_xueliang();
                refresh_yanse();
                refresh_xuekuai();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                isNull_shengliqi = false;
                //记录详情清空
                xuekuai = -1;
                xueliang = 0;
                tonggan = 0;
                yanse = 0;
                record_xiangqing_xianshi = "";
                tv_record_xiangqing_xianshi.setText(record_xiangqing_xianshi);

                String json_string = new String(responseBody);
                try {
                    JSONObject temp = new JSONObject(json_string);
                    // optInt gives 0 when id is absent. This value becomes the path of the PUT in
                    // putXiangqing, so it must come from a successful load of this date.
                    id_shengliqi = temp.optInt("id");
                    // start and stop stay strings and are sent back unchanged on save. A missing
                    // key yields an empty string, not "false".
                    start = temp.optString("start");
                    stop = temp.optString("stop");

                    // getString throws if the key is missing, which skips the rest of the parsing.
                    // id, start and stop have already been overwritten by then, and the fields
                    // keep the cleared values.
                    tonggan_get = temp.getString("Tonggan");
                    // Whether the details count as empty depends only on the pain level. A record
                    // with an amount or colour but no pain level is still marked empty.
                    if (tonggan_get.equals("1") || tonggan_get.equals("2") || tonggan_get.equals("3")) {
                        isNull_xiangqing = false;
                    } else {
                        isNull_xiangqing = true;
                        tv_record_xiangqing_xianshi.setText("");
                    }
                    xueliang_get = temp.getString("Xueliang");
                    yanse_get = temp.getString("Yanse");
                    xuekuai_get = temp.getString("Xuekuai");
                    // The text is built in the order pain, amount, colour, clots, separated by two
                    // spaces. For example, Tonggan "2", Xueliang "3" and Xuekuai "0" give "痛感：中度
                    // 血量：中等  血块：无". Without a pain level the text starts with the separator.
                    if (tonggan_get.equals("1")) {
                        tonggan = 1;
                        record_xiangqing_xianshi += "痛感：轻度";
                    } else if (tonggan_get.equals("2")) {
                        tonggan = 2;
                        record_xiangqing_xianshi += "痛感：中度";
                    } else if (tonggan_get.equals("3")) {
                        tonggan = 3;
                        record_xiangqing_xianshi += "痛感：重度";
                    } else {
                        tonggan = 0;
                    }
                    if (xueliang_get.equals("1")) {
                        xueliang = 1;
                        record_xiangqing_xianshi += "  " + "血量：很少";
                    } else if (xueliang_get.equals("2")) {
                        xueliang = 2;
                        record_xiangqing_xianshi += "  " + "血量：较少";
                    } else if (xueliang_get.equals("3")) {
                        xueliang = 3;
                        record_xiangqing_xianshi += "  " + "血量：中等";
                    } else if (xueliang_get.equals("4")) {
                        xueliang = 4;
                        record_xiangqing_xianshi += "  " + "血量：较多";
                    } else if (xueliang_get.equals("5")) {
                        xueliang = 5;
                        record_xiangqing_xianshi += "  " + "血量：很多";
                    } else {
                        xueliang = 0;
                    }
                    if ("1".equals(yanse_get)) {
                        yanse = 1;
                        record_xiangqing_xianshi += "  " + "颜色：很浅";
                    } else if ("2".equals(yanse_get)) {
                        yanse = 2;
                        record_xiangqing_xianshi += "  " + "颜色：较浅";
                    } else if ("3".equals(yanse_get)) {
                        yanse = 3;
                        record_xiangqing_xianshi += "  " + "颜色：中等";
                    } else if ("4".equals(yanse_get)) {
                        yanse = 4;
                        record_xiangqing_xianshi += "  " + "颜色：较深";
                    } else if ("5".equals(yanse_get)) {
                        yanse = 5;
                        record_xiangqing_xianshi += "  " + "颜色：很深";
                    } else {
                        yanse = 0;
                    }
                    if (xuekuai_get.equals("0")) {
                        xuekuai = 0;
                        record_xiangqing_xianshi += "  " + "血块：无";
                    } else if (xuekuai_get.equals("1")) {
                        xuekuai = 1;
                        record_xiangqing_xianshi += "  " + "血块：少";
                    } else if (xuekuai_get.equals("2")) {
                        xuekuai = 2;
                        record_xiangqing_xianshi += "  " + "血块：多";
                    } else {
                        xuekuai = -1;
                    }
                    if ("".equals(record_xiangqing_xianshi)) {
                        tv_record_xiangqing_xianshi.setText("");
                    }
                    tv_record_xiangqing_xianshi.setText(record_xiangqing_xianshi);
                    // The views are refreshed only while the fragment is attached to an activity.
                    // The failure path above refreshes without this check.
                    if (getActivity() != null) {
                        refresh_tonggan();
                        refresh_xueliang();
                        refresh_yanse();
                        refresh_xuekuai();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //保存勾号和详情中的记录，无记录是post，有记录就是put
    private void postXiangqing() throws JSONException {
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("Owner", id);
        // RecordedDatetime is the moment of saving, and ForDate is the day being recorded.
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("start", start);
        params.put("stop", stop);
        params.put("Tonggan", tonggan_value);
        params.put("Xueliang", xueliang_value);
        params.put("Yanse", yanse_value);
        params.put("Xuekuai", xuekuai_value);
        String url = "https://api.records.example/v1.2/shengliqi/";
        client.addHeader("Authorization", " Token " + token);
        // POST to the collection creates the day's record. The PUT below targets the record id
        // loaded earlier.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                // A failed save marks the details as empty, whatever the server actually holds.
                isNull_xiangqing = true;
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
                // The async client reports status 0 when no HTTP response arrived at all.
                if (statusCode == 0) {
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                isNull_xiangqing = false;
                Toast.makeText(getActivity(), "保存成功!", Toast.LENGTH_SHORT).show();
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
                try {
                    // After a save the day is re-fetched, so the selections and text reflect what
                    // the server stored.
                    getXiangqing();
                    getPoint();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void putXiangqing() throws JSONException {
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("Owner", id);
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("start", start);
        params.put("stop", stop);
        params.put("Tonggan", tonggan_value);
        params.put("Xueliang", xueliang_value);
        params.put("Yanse", yanse_value);
        params.put("Xuekuai", xuekuai_value);
        // Sent only with the update, never with the create.
        params.put("force", true);
        String url = "https://api.records.example/v1.2/shengliqi/" + id_shengliqi + "/";
        client.addHeader("Authorization", " Token " + token);
        client.put(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                isNull_xiangqing = true;
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    Toast.makeText(getActivity(), "修改失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                isNull_xiangqing = false;
                Toast.makeText(getActivity(), "修改成功!", Toast.LENGTH_SHORT).show();
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
                try {
                    getXiangqing();
                    getPoint();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取经期开始/结束开关的状态并显示
    public void getStart1() throws JSONException {
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.records.example/v1.2/jilu/daily/jingqi/" + id + "/" + record_date + "/";
        client.addHeader("Authorization", " Token " + token);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                isNull_shengliqi = true;
                // Only 404 resets the switches. Other failures keep the previous icons and flags,
                // though the day is still marked as having no record.
                if (statusCode == 404) {
                    isStart = false;
                    isStop = false;
                    iv_jingqikaishi.setImageResource(R.mipmap.record_mens_switch_close);
                    iv_jingqijieshu.setImageResource(R.mipmap.record_mens_switch_close);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                isNull_shengliqi = false;
                String json_string = new String(responseBody);
                try {
                    JSONObject temp = new JSONObject(json_string);
                    // Strict getters here: a missing or non-boolean field throws and leaves the
                    // switch icons as they were.
                    id_shengliqi = temp.getInt("id");
                    isStart = temp.getBoolean("start");
                    isStop = temp.getBoolean("stop");
                    if (isStart) {
                        iv_jingqikaishi.setImageResource(R.mipmap.record_mens_switch_open);
                        iv_jingqijieshu.setImageResource(R.mipmap.record_mens_switch_close);
                    } else {
                        iv_jingqikaishi.setImageResource(R.mipmap.record_mens_switch_close);
                    }
                    // Stop is checked after start, so if both are true the stop switch shows open
                    // and the start switch shows closed.
                    if (isStop) {
                        iv_jingqikaishi.setImageResource(R.mipmap.record_mens_switch_close);
                        iv_jingqijieshu.setImageResource(R.mipmap.record_mens_switch_open);
                    } else {
                        iv_jingqijieshu.setImageResource(R.mipmap.record_mens_switch_close);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //切换经期开始：当天无记录则post，有记录则put
    public void getStart2() throws JSONException {
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.records.example/v1.2/jilu/daily/jingqi/" + id + "/" + record_date + "/";
        client.addHeader("Authorization", " Token " + token);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                // Only 404 means no record for this date: start is switched on and a new record is
                // created. Any other failure leaves the flags as they were and sends nothing.
                if (statusCode == 404) {
                    try {
                        isStart = true;
                        postStart();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                try {
                    // A successful GET means a record already exists for this date, so the start
                    // flag is flipped from its last loaded value and the existing record is
                    // updated instead of a new one being created.
                    isStart = !isStart;
                    putStart();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
