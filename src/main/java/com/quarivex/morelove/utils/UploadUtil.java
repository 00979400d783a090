/*
 * Sends the current user's locally stored Which records to the server, then clears them once the
 * server has accepted all of them. A first request announces the user and the record count. Only
 * when it succeeds is each record posted on its own, and a shared counter triggers the local
 * delete after the last success. Nothing is sent unless more than 200 records are stored and the
 * device is on Wi-Fi.
 */
package com.quarivex.morelove.utils;

import android.content.Context;

import com.quarivex.morelove.bean.Which;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;

public class UploadUtil {

    public static void postUpload(final Context context, final SharedPreferenceManager manager, final DatabaseUtil1 mDBUtil1) {
        // Records are looked up by the user id as a string, the same key later used to delete
        // them.
        final List<Which> whiches = mDBUtil1.queryAll(manager.Id()+"");
        if(whiches.size()<=200){
            return;
        }
        if(!NetWorkUtil.isWifi(context)){
            return;
        }
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("user", manager.Id());
        params.put("count", whiches.size());
        String url = Constant.BASE_URL+"/etr/";
        // getHttpClient returns a client with its headers cleared, so this Authorization header is
        // the only one added.
        client.addHeader("Authorization", " Token " + manager.Token());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Shared by every per-record callback. With 201 records, for example, the delete
                // runs only when the 201st success arrives, so a single failure leaves all records
                // stored.
                final AtomicInteger sent = new AtomicInteger();
                for (int i=0;i<whiches.size();i++){
                    final Which which1 = whiches.get(i);
                    // Each record gets its own client, so its Authorization header stays with its
                    // own request.
                    AsyncHttpClient client = MyHttpClient.getHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("user", manager.Id());
                    params.put("timestamp", which1.getTimestamp());
                    params.put("activity",which1.getActivity());
                    params.put("method",which1.getMethod());
                    params.put("msg",which1.getMsg());
                    params.put("device_id",which1.getDeviceid());
                    params.put("others", which1.getOthers());
                    String url = Constant.BASE_URL + "/event_tracking/";
                    client.addHeader("Authorization",
                            " Token " + manager.Token());
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            if (sent.incrementAndGet() == whiches.size()) {
                                mDBUtil1.Delete(manager.Id()+"");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // A 400 reply whose body is exactly the delete_all action makes the app drop the
                // stored records without uploading them.
                if(statusCode==400){
                    String json = new String(responseBody);
                    if(json.equals("{\"actions\":[\"delete_all\"]}")){
                        mDBUtil1.Delete(manager.Id()+"");
                    }
                }
            }
        });
    }
}
