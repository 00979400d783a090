/*
 * Settings screen. onCreate binds every row, button and the sound switch to one click handler,
 * restores the sound flag from SharedPreferenceManager, and asks the server for the latest
 * revision to label the update row. onClick routes each view id to a sub-screen or to the login
 * screen, or it flips the sound flag and stores it. The upload row calls postUpload, which reads
 * the user's stored Which rows through DatabaseUtil1 and posts each one as its own request. The
 * fields count and count1 are shared by postUpload, its asynchronous callbacks and the click
 * handler, and together they tell when every row has been confirmed. The back key and the back
 * icon both return to MainActivity with extra test=4.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Which;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.NetWorkUtil;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class My_Settings_Activity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private RelativeLayout rl_setting_cooperation, rl_setting_update, rl_setting_shuoming, rl_setting_feedback, rl_setting_upload;
    private ImageView iv_sound;
    private Button bt_logout;
    private TextView tv_switch_account;
    private SharedPreferenceManager manager;
    /**
     * In-memory copy of the stored sound flag; each toggle updates this value, the switch icon and
     * the stored preference together.
     */
    private Boolean isSound;
    /**
     * count is the number of upload posts confirmed so far; count1 is the number of rows sent in
     * the current upload, or -1 after a query that returned null, so the two match only when all
     * queued posts succeeded or the row list was empty.
     */
    private int count = 0, count1 = 0;
    /**
     * Store of the user's tracked event rows; postUpload reads them, and after a full upload
     * deletes them, by user id.
     */
    private DatabaseUtil1 mDBUtil1;
    private PushManager pushManager;
    /**
     * Label on the update row; only getUpdateInfo's success callback changes it, so a failed or
     * unparsable reply leaves the layout text.
     */
    private TextView tv_gengxin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_settings);
        // Created before any click can reach postUpload, which queries it.
        mDBUtil1=new DatabaseUtil1(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_setting_cooperation = (RelativeLayout) findViewById(R.id.rl_setting_cooperation);
        rl_setting_update = (RelativeLayout) findViewById(R.id.rl_setting_update);
        rl_setting_shuoming = (RelativeLayout) findViewById(R.id.rl_setting_shuoming);
        rl_setting_feedback = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
        rl_setting_upload = (RelativeLayout) findViewById(R.id.rl_setting_upload);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        bt_logout = (Button) findViewById(R.id.bt_logout);
        tv_switch_account = (TextView) findViewById(R.id.tv_switch_account);
        tv_gengxin = (TextView) findViewById(R.id.tv_gengxin);
        iv_back.setOnClickListener(this);
        rl_setting_cooperation.setOnClickListener(this);
        rl_setting_update.setOnClickListener(this);
        rl_setting_shuoming.setOnClickListener(this);
        rl_setting_feedback.setOnClickListener(this);
        rl_setting_upload.setOnClickListener(this);
        iv_sound.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
        tv_switch_account.setOnClickListener(this);
        // The preference manager must exist before isSound is read and before getUpdateInfo builds
        // its Authorization header from the stored token.
        manager = new SharedPreferenceManager(this);
        isSound = manager.Sound();
        if (isSound) {
            iv_sound.setImageResource(R.mipmap.record_mens_switch_open);
        } else {
            iv_sound.setImageResource(R.mipmap.record_mens_switch_close);
        }
        pushManager = PushManager.getInstance();
        pushManager.initialize(this);
        // Called last, so the preference manager and tv_gengxin are already set when the request
        // and its callback use them.
        getUpdateInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the super call: it starts MainActivity with test=4 and finishes this
        // screen, the same as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("test", 4);
            startActivity(intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed fall through with no effect.
        switch (v.getId()) {
            // Finishing after the start keeps this screen off the back stack once MainActivity is
            // shown.
            case R.id.iv_back:// 返回
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("test", 4);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_setting_feedback:// 联系我们
                Intent intent1 = new Intent(this, My_Settings_Feedback_Activity.class);
                startActivity(intent1);
                break;
            case R.id.rl_setting_shuoming:// 说明
                Intent intent2 = new Intent(this, My_Settings_Shuoming_Activity.class);
                startActivity(intent2);
                break;
            case R.id.rl_setting_cooperation:// 合作
                Intent intent3 = new Intent(this, My_Settings_Cooperate_Activity.class);
                startActivity(intent3);
                break;
            case R.id.rl_setting_update:// 检查更新
                Intent intent4 = new Intent(this, My_Settings_Update_Activity.class);
                startActivity(intent4);
                break;
            case R.id.iv_sound:// 声音开关
                // For example, with the switch open a tap sets isSound to false, shows the closed
                // icon and calls setSound(false).
                isSound = !isSound;
                if (isSound) {
                    iv_sound.setImageResource(R.mipmap.record_mens_switch_open);
                } else {
                    iv_sound.setImageResource(R.mipmap.record_mens_switch_close);
                }
                manager.setSound(isSound);
                break;
            case R.id.rl_setting_upload:// 上传
                // Off Wi-Fi the upload waits for the user to confirm in a dialog; on Wi-Fi it
                // starts at once.
                Boolean isWifi = NetWorkUtil.isWifi(this);
                if (!isWifi) {
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("当前为非WIFI状态，上传数据将耗费您的流量资源，是否继续？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    postUpload();
                                    // count and count1 are compared right after the posts are
                                    // queued, so they only match here when there was no row to
                                    // send. Sent rows report success from their callbacks.
                                    if (count == count1) {
                                        Toast.makeText(My_Settings_Activity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).show();
                } else if (isWifi) {
                    postUpload();
                    // Same check as the dialog branch. It runs before any response comes back, so
                    // it only matches when there was no row to send.
                    if (count == count1) {
                        Toast.makeText(My_Settings_Activity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Logout and switch account run the same steps in this handler: open LoginActivity and
            // finish this screen.
            case R.id.bt_logout:// 退出登录
                Intent intent5 = new Intent(this, LoginActivity.class);
                startActivity(intent5);
                finish();
                break;
            case R.id.tv_switch_account://切换账号
                Intent intent6 = new Intent(this, LoginActivity.class);
                startActivity(intent6);
                finish();
                break;
        }
    }

    /**
     * 获取服务器最新版本与已安装版本对比，判断是否有新版本
     */
    public void getUpdateInfo() {
        // The Authorization header is built from the stored token, and the reply's revision field
        // is compared with the installed versionCode.
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.backend.example/v1.2/app/latest/";
        client.addHeader("Authorization", " Token " + manager.Token());
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json_string = new String(bytes);
                try {
                    JSONObject jo = new JSONObject(json_string);
                    // A missing or non-numeric revision reads as 0.
                    int revision = jo.optInt("revision");
                    // getVersionCode widens versionCode to float and it is cast back to int here;
                    // for example, server revision 12 against installed 11 shows the new-version
                    // label, and 11 against 11 shows the up-to-date label.
                    float now_revision = getVersionCode(My_Settings_Activity.this);
                    int now = (int) now_revision;
                    if (revision > now) {
                        tv_gengxin.setText("发现新版本");
                    } else {
                        tv_gengxin.setText("当前为最新版本");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 获取版本号
     *
     * @param context 上下文
     * @return 当前应用的版本号
     */
    public static float getVersionCode(Context context) {
        // Reads versionCode from this app's own PackageInfo and returns it widened to float.
        return getPackageInfo(context).versionCode;
    }

    /**
     * 获取当前应用的包信息
     *
     * @param context 上下文
     * @return 当前应用的包信息
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Looks up this app's own package; on any exception it logs the error and returns null.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Issues one POST per stored row without waiting between them; completion is judged in the
     * callbacks by counting successes against the row count.
     */
    public void postUpload() {
        // Rows are keyed by the user id as a string, and the delete after a full upload uses the
        // same string.
        List<Which> whiches = mDBUtil1.queryAll(manager.Id() + "");
        if (whiches != null) {
            count = 0;
            // For example, with 3 rows count1 is 3 and count starts at 0; the third successful
            // callback brings count to 3, which deletes the rows and shows success.
            count1 = whiches.size();
            for (int i = 0; i < whiches.size(); i++) {
                // count is reset on each call and grows as the server confirms rows.
                // count1 is reassigned on each call.
                final Which which0 = whiches.get(i);
                AsyncHttpClient client = MyHttpClient.getHttpClient();
                RequestParams params = new RequestParams();
                // Each post carries the current user id plus the timestamp, activity, method,
                // message, device id and extra fields of its row.
                params.put("user", manager.Id());
                params.put("timestamp", which0.getTimestamp());
                params.put("activity", which0.getActivity());
                params.put("method", which0.getMethod());
                params.put("msg", which0.getMsg());
                params.put("device_id", which0.getDeviceid());
                params.put("others", which0.getOthers());
                String url = "https://api.backend.example/v1.2/event_tracking/";
                client.addHeader("Authorization", " Token " + manager.Token());
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(My_Settings_Activity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The user's rows are deleted once the server has confirmed every one of
                        // them, so rows whose post failed stay for the next upload.
                        count++;
                        if (count == count1) {
                            mDBUtil1.Delete(manager.Id()+"");
                            Toast.makeText(My_Settings_Activity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            // A null query result shows the no-data toast; count1 = -1 stops the caller's count ==
            // count1 check from also showing success, because count only starts at 0 and grows.
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            count1 = -1;
        }
    }
}
