/*
 * Shows the current user's beizhu entries, fetched from the server as a JSON array and listed in a
 * ListView. onCreate reads the token and user id from SharedPreferenceManager, binds the views and
 * click handlers, then starts the asynchronous GET. The success callback turns each array
 * element's ForDate and text fields into Stat_beizhu objects and attaches a fresh MyAdapter. An
 * empty array or a 500 response shows the empty-state text, and a 403 sends the user to
 * LoginActivity. onResume and onDestroy each write an event row to DatabaseUtil1 and then start an
 * upload through UploadUtil.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Stat_beizhu;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stat_Beizhu_Activity extends Activity {
    private ImageView iv_stat_beizhu_back;
    private ListView lv_beizhu;

    /**
     * Stays null until a successful, non-empty response arrives; MyAdapter is only created after
     * this list is filled, so getCount never reads it while it is null.
     */
    private List<Stat_beizhu> list = null;
    private TextView tv_stat_beizhu_gotorecord;
    private Context context;
    private MyAdapter adapter;

    private SharedPreferenceManager  manager;
    /**
     * Read once in onCreate, so a token stored later is not seen by this screen.
     */
    private String token = "";
    /**
     * Empty-state label, made visible for an empty array or a 500 response.
     */
    private TextView tv_zwsj;
    private RelativeLayout rl_data;
    private DatabaseUtil1 mDBUtil1;
    private DbUtils dbUtils;
    private LoadingManager loadingManager_data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_beizhu);
        manager = new SharedPreferenceManager(this);
        token = manager.Token();
        mDBUtil1 = new DatabaseUtil1(this);
        dbUtils = new DbUtils();
        // The loading overlay is tied to the same rl_data container that the callbacks hide or
        // show.
        loadingManager_data = new LoadingManager(this, R.id.rl_data);
        context = this;
        findViewById();
        setOnCliLis();
        try {
            getStatBeizhuData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Records entry into the screen as a row of user id, page path, current time, event name,
        // an empty field, device id and an event tag.
        mDBUtil1.Insert(DbUtils.DbData(
                manager.Id() + "",
                "android/tongji/beizhu/Stat_Beizhu_Activity",
                TimeUtils.getTime(),
                "onResume",
                "",
                DeviceUtil.getDeviceId(this),
                "in_stat_beizhu"
        ));
        // The insert comes first, so this event is already stored when the upload starts.
        UploadUtil.postUpload(this, manager, mDBUtil1);//上传数据
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Mirrors onResume with the onDestroy event name and the out_stat_beizhu tag.
        mDBUtil1.Insert(DbUtils.DbData(
                manager.Id() + "",
                "android/tongji/beizhu/Stat_Beizhu_Activity",
                TimeUtils.getTime(),
                "onDestroy",
                "",
                DeviceUtil.getDeviceId(this),
                "out_stat_beizhu"
        ));
        UploadUtil.postUpload(this, manager, mDBUtil1);
        super.onDestroy();
    }


    public void findViewById() {
        iv_stat_beizhu_back = (ImageView) findViewById(R.id.iv_stat_beizhu_back);
        tv_stat_beizhu_gotorecord = (TextView) findViewById(R.id.tv_stat_beizhu_gotorecord);
        lv_beizhu = (ListView) findViewById(R.id.lv_beizhu);
        tv_zwsj = (TextView) findViewById(R.id.tv_zwsj);
        rl_data=(RelativeLayout)findViewById(R.id.rl_data);
    }

    public void setOnCliLis() {
        iv_stat_beizhu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        // Opens MainActivity with the extra test set to 2 and closes this screen.
        tv_stat_beizhu_gotorecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("test", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Caches the two TextViews of a row, so findViewById runs only when a row is inflated and not
     * on every bind.
     */
    class ViewHolder {//内部类
        TextView tv_stat_beizhu_date;
        TextView tv_stat_beizhu_content;

    }

    /**
     * Reads the outer list directly, so replacing the list requires a new adapter, which onSuccess
     * creates.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            View view = null;
            // A recycled row already carries its holder in its tag; a new row is inflated and
            // tagged here so that later reuse finds the holder.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();

            } else {

                view = View.inflate(context, R.layout.stat_beizhu_item, null);
                holder = new ViewHolder();
                // The date text goes into the view with id tv_stat_beizhu_time.
                holder.tv_stat_beizhu_date = (TextView) view.findViewById(R.id.tv_stat_beizhu_time);
                holder.tv_stat_beizhu_content = (TextView) view.findViewById(R.id.tv_stat_beizhu_content);
                view.setTag(holder);
            }
            // 绑定数据

            Stat_beizhu beizhuInfo = list.get(position);
            String date=beizhuInfo.getDate();
            holder.tv_stat_beizhu_date.setText(date);
            String content=beizhuInfo.getContent();
            holder.tv_stat_beizhu_content.setText(content);
            return view;

        }
    }

    /**
     * Builds the URL from the user id with a trailing slash, for example id 42 gives
     * .../beizhu/user/42/, and shows the loading overlay until a callback hides it.
     */
    public void getStatBeizhuData() throws JSONException {
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url_tab = "https://api.app-backend.example/v1.2/jilu/daily/beizhu/user/";
       url_tab += manager.Id() +"/";
        // Headers added with addHeader apply to every later request sent by this client object,
        // not just this GET.
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");

        client.get(url_tab, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                                          java.lang.Throwable throwable) {
                        // The overlay is hidden first, so it is cleared on every failure branch.
                        loadingManager_data.hideAll();
                        // In this HTTP library a status of 0 means no HTTP response was received,
                        // which is reported as a network error.
                        if (statusCode == 0) {
                            Toast.makeText(Stat_Beizhu_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                        } else if (statusCode == 403) {
                            // 403 is treated as an invalid login: a toast is shown, then
                            // LoginActivity opens and this screen closes.
                            Toast.makeText(Stat_Beizhu_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Stat_Beizhu_Activity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (statusCode == 500) {
                            // A 500 response is shown as having no data rather than as an error.
                            tv_zwsj.setVisibility(View.VISIBLE);
                            rl_data.setVisibility(View.GONE);
                        } else {
                            // Any other status hides the list area and shows a toast asking to
                            // retry later.
                            rl_data.setVisibility(View.GONE);
                            Toast.makeText(Stat_Beizhu_Activity.this, "获取数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String json_string;
                        // The body is decoded with the platform default charset.
                        json_string = new String(bytes);
                        loadingManager_data.hideAll();
                        try {
                            // The body must be a top-level JSON array; otherwise the JSONException
                            // is caught below, the loading overlay is already hidden and the views
                            // stay as they were.
                            JSONArray openingHours = new JSONArray(json_string);

                            if (openingHours.length() == 0) {
                                tv_zwsj.setVisibility(View.VISIBLE);
                                rl_data.setVisibility(View.GONE);
                            } else {
                                tv_zwsj.setVisibility(View.GONE);
                                rl_data.setVisibility(View.VISIBLE);
                                // A new list and a new adapter are built on each successful load.
                                list = new ArrayList<Stat_beizhu>();
                                for (int j = 0; j < openingHours.length(); j++) {
                                    JSONObject post = openingHours.getJSONObject(j);
                                    // optString yields an empty string when a key is missing, so
                                    // such entries still appear with blank text.
                                    String date = post.optString("ForDate");
                                    String content = post.optString("text");

                                    Stat_beizhu info = new Stat_beizhu();
                                    info.setDate(date);
                                    info.setContent(content);

                                    list.add(info);
                                }
                                adapter=new MyAdapter();
                                lv_beizhu.setAdapter(adapter);

                            }
                        } catch(JSONException e){
                            e.printStackTrace();
                        }

                    }

                }

        );
    }
    }
