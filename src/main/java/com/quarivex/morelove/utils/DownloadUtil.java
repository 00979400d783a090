/*
 * Downloads an APK from a given address into a fixed file on external storage, then opens the
 * system installer for it. The constructor builds a Handler and immediately starts a worker
 * thread. That thread prepares the file, checks the network and runs the HTTP GET, then reports
 * the outcome as a Message code. The Handler turns that code into a toast or an install, and does
 * nothing at all when the context is null.
 */
package com.quarivex.morelove.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public class DownloadUtil {

    private Context mContext = null;
    private String mAddress;
    /**
     * filePath sits inside rootPath, and only rootPath is created with mkdirs, so the two must
     * stay in step.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gengai";
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "gengai" + File.separator + "update.apk";

    /**
     * Built with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper; the constructor must run on a thread that has one.
     */
    private Handler mHandler;

    public DownloadUtil(Context context, String address) {
        mContext = context;
        mAddress = address;
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mContext != null) {
                    // Codes sent by the worker: 0 is success, -1 is a non-200 reply with its body
                    // in obj, -2 is any exception, and -3 is no connected network.
                    switch (msg.what) {
                        case -3:
                            Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
                            break;
                        case -2:
                            Toast.makeText(mContext, "安装包下载异常", Toast.LENGTH_SHORT).show();
                            break;
                        case -1:
                            Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            install(mContext, filePath);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // The download starts as soon as the object is built; there is no separate start call and
        // no way to cancel it.
        startDownload();
    }

    private void startDownload() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File rootFile = new File(rootPath);
                    if (!rootFile.exists()){
                        rootFile.mkdirs();
                    }

                    File file = new File(filePath);
                    if(!rootFile.exists()){
                        file.createNewFile();
                    }else{
                        // Any earlier update.apk is deleted and recreated empty before the new
                        // download.
                        file.delete();
                        file.createNewFile();
                    }

                    // A null context skips the connectivity check, because isNetworkAvailable
                    // needs the context, and the download is attempted anyway.
                    if(mContext==null ||isNetworkAvailable()){
                        BasicHttpParams httpParams = new BasicHttpParams();
                        HttpClient httpClient = new DefaultHttpClient(httpParams);
                        HttpGet method = new HttpGet(mAddress);
                        HttpResponse result = httpClient.execute(method);

                        // Only status 200 counts as success; for any other status the whole body
                        // is read as text and sent for display.
                        if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                            File f = new File(filePath);
                            InputStream is = result.getEntity().getContent();
                            OutputStream os = null;
                            try {
                                os = new FileOutputStream(f);
                                // 将文件流读取到文件中
                                CopyStream(is, os);
                                os.flush();
                                os.close();
                            } finally {
                                if (os != null) {
                                    try {
                                        os.close();
                                    } catch (Exception e) {
                                    }
                                }
                                is.close();
                            }

                            // Sent only after the file is fully written and closed, so the install
                            // starts on the complete file.
                            Message msg = mHandler.obtainMessage();
                            msg.obj = "";
                            msg.what = 0;
                            mHandler.sendMessage(msg);

                        } else {
                            String resData = EntityUtils.toString(result.getEntity());

                            Message msg = mHandler.obtainMessage();
                            msg.obj = resData;
                            msg.what = -1;
                            mHandler.sendMessage(msg);
                        }
                    }else{
                        if(mHandler!=null){
                            Message msg = mHandler.obtainMessage();
                            msg.obj = "";
                            msg.what = -3;
                            mHandler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    if(mHandler!=null){
                        Message msg = mHandler.obtainMessage();
                        msg.obj = "";
                        msg.what = -2;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and closes neither stream; any I/O error is
     * rethrown unchecked so the caller's catch sees it.
     */
    public void CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];

            while (true) {
                int count = is.read(bytes, 0, 1024);
                if (count == -1)
                    return;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            Log.e("", "CopyStream catch Exception...");
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns true as soon as any network reported by the system is CONNECTED, printing each
     * network's state and type along the way; mContext must be non-null.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                for (int i = 0; i < infos.length; i++) {
                    System.out.println(i + "===状态===" + infos[i].getState());
                    System.out.println(i + "===类型===" + infos[i].getTypeName());
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void install(Context context, String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
