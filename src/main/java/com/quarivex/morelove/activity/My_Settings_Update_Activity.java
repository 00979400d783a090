/*
 * Update screen. onCreate shows the installed version name and install date, then fetches the
 * latest release and shows either its notes and version with an update button or an up-to-date
 * label. The update button passes download_url, which that fetch fills, to DownloadUtil.
 * downLoadFile streams an APK on a background thread into a fixed file and tracks percent progress
 * in shared fields. It opens the installer only when the archive's package name and signatures
 * match the installed app. The handler reads that progress for message 100 to move the progress
 * bar and to enable the button again near completion.
 */
package com.quarivex.morelove.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.DownloadUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */

@SuppressLint("SdCardPath")
public class My_Settings_Update_Activity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private LinearLayout ll_update;
    private Button bt_update;
    private TextView tv_update, tv_lastst, tv_now_version, tv_now_installtime, tv_timestamp;
    /**
     * version_user receives the installed versionCode in onCreate.
     */
    private double version_user = 1, version_app = 1;
    /**
     * download_url is filled from the reply's url field in getUpdateInfo; the update button passes
     * whatever it holds at click time.
     */
    private String installTime = "", download_url = "";
    private String token = "";
    private SharedPreferenceManager manager;
    private ProgressBar progressBar = null;

    /**
     * Progress shared by the download thread and the handler: size is the content length, hasRead
     * the bytes written so far, len the last read count, and index the percent.
     */
    private int size = 1, hasRead = 0, len = 0, index = 0;
    /**
     * 4 KiB buffer reused for every chunk read.
     */
    private byte[] buffer = new byte[1024 * 4];

    private LoadingManager loadingManager_data;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_settings_update);
        manager = new SharedPreferenceManager(this);
        token = manager.Token();

        loadingManager_data = new LoadingManager(this, R.id.rl_data);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_lastst = (TextView) findViewById(R.id.tv_lastst);
        tv_now_version = (TextView) findViewById(R.id.tv_now_version);
        tv_now_installtime = (TextView) findViewById(R.id.tv_now_installtime);
        tv_timestamp = (TextView) findViewById(R.id.tv_timestamp);
        bt_update = (Button) findViewById(R.id.bt_update);
        bt_update.setOnClickListener(this);

        // The install date and version are read before the network call, so they show even when
        // that call fails.
        getInstallTime();
        version_user = getVersionCode(this);
        String versionName = getVersionName(this);
        tv_now_version.setText("当前版本号: Gi Version " + versionName);

        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        getUpdateInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_update:
                // Disabled so a second tap cannot start another download; in this class only the
                // handler's message 100 at 99 percent or more enables it again.
                bt_update.setEnabled(false);
                new DownloadUtil(this, download_url);
                Toast.makeText(this, "后台下载中，请稍候...", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * 获取手机应用安装的日期
     */
    public void getInstallTime() {
        PackageManager packageManager = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every launcher activity on the device and takes the first whose package name is
        // this app's.
        List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);
        ResolveInfo targetInfo = new ResolveInfo();
        for (int j = 0; j < appList.size(); j++) {
            ResolveInfo resolveInfo = appList.get(j);
            String sourceDir = resolveInfo.activityInfo.applicationInfo.sourceDir;
            // Takes this app's launcher entry (its APK path need not name the package).
            if (sourceDir != null && getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                targetInfo = resolveInfo;
                break;
            }
        }
        // For system apps no install date is shown.
        if ((targetInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            // The APK file's last-modified time serves as the install date, formatted as
            // year-month-day.
            File file = new File(targetInfo.activityInfo.applicationInfo.sourceDir);
            Date installDate = new Date(file.lastModified());
            installTime = new java.text.SimpleDateFormat("yyyy-MM-dd").format(installDate);
            tv_now_installtime.setText("安装日期: " + installTime);
        }
    }

    /**
     * 获取服务器最新版本与当前应用版本对比，判断是否有新版本
     */
    public void getUpdateInfo() {
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.backend.example/v1.2/app/latest/";
        client.addHeader("Authorization", " Token " + token);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();
                String json_string = new String(bytes);
                try {
                    JSONObject jo = new JSONObject(json_string);
                    String release = jo.optString("release");
                    download_url = jo.optString("url");
                    int revision = jo.optInt("revision");
                    String release_notes = jo.optString("release_notes");
                    // The server timestamp has every T and Z replaced by a space for display.
                    String timestamp = jo.optString("timestamp").replaceAll("T", " ").replaceAll("Z", " ");
                    float now_revision = getVersionCode(My_Settings_Update_Activity.this);
                    int now = (int) now_revision;
                    // Only a strictly higher server revision shows the update panel; for example,
                    // 12 against 11 shows it, and 11 against 11 shows the up-to-date label
                    // instead.
                    if (revision > now) {
                        ll_update.setVisibility(View.VISIBLE);
                        tv_lastst.setVisibility(View.GONE);
                        tv_update.setText(release_notes);
                        tv_timestamp.setText("最新版本号: Gi Version " + release + "  " + timestamp);

                    } else {
                        ll_update.setVisibility(View.GONE);
                        tv_lastst.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();
                // Failure statuses other than 0 and 403 only hide the loading overlay.
                if (i == 0) {
                    Toast.makeText(My_Settings_Update_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (i == 403) {
                    Toast.makeText(My_Settings_Update_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(My_Settings_Update_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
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
        return getPackageInfo(context).versionCode;
    }

    /**
     * 获取当前应用的版本名称
     *
     * @param context 上下文
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        // Reads versionName from the same PackageInfo lookup that getVersionCode uses.
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取当前应用的包信息
     *
     * @param context 上下文
     * @return 当前应用的包信息
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Looks up this app's own package; any exception is logged and null is returned.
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
     * Returns true as soon as the thread starts; the outcome of the download is never reported to
     * the caller.
     */
    protected boolean downLoadFile(final String httpUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The folder and file path are fixed; mkdir creates only the last folder level.
                File tmpFile = new File("/sdcard/gengai");
                if (!tmpFile.exists()) {
                    tmpFile.mkdir();
                }
                final File file = new File("/sdcard/gengai/gengai.apk");
                try {
                    URL url = new URL(httpUrl);
                    try {
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        // size takes the Content-Length value, which is -1 when the server sends
                        // none.
                        size = conn.getContentLength();
                        InputStream is = conn.getInputStream();
                        OutputStream fos = new FileOutputStream(file);
                        while ((len =is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            hasRead += len;
                            // The percent uses integer division after multiplying by 100; for
                            // example, 2048 of 8192 bytes gives 25.
                            index = hasRead * 100 / size;
                        }
                        conn.disconnect();
                        fos.close();
                        is.close();
                        // The file is checked only after both streams are closed; it is opened
                        // when the signatures match and deleted otherwise.
                        if (hasSameSignature(file)) {
                            openFile(file);
                        } else {
                            file.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return true;
    }

    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // Rejects archives the package manager cannot parse, archives without signatures, and
        // archives for a different package name.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so both the
            // signatures and their order must match.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openFile(File file) {
        Log.e("OpenFile", file.getName());
        Intent intent = new Intent();
        // NEW_TASK lets the installer start as its own task; the data is a file URI with the APK
        // MIME type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 100 is handled: it copies index into the bar, and from 99 percent on it
            // hides the bar and enables the update button again.
            switch (msg.what) {
                case 100:
                    progressBar.setProgress(index);
                    if (index >= 99) {
                        progressBar.setVisibility(View.GONE);
                        bt_update.setEnabled(true);
                    }
                    break;
            }
        }
    };

}
