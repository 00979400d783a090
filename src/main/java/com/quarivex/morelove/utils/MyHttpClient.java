package com.quarivex.morelove.utils;

import com.loopj.android.http.AsyncHttpClient;

public class MyHttpClient {
    private static AsyncHttpClient client = null;

    public static synchronized AsyncHttpClient getHttpClient(){
        if(client==null){
            client = new AsyncHttpClient(false, 80, 443);
            client.addHeader("Content-Type", "application/json");
            client.setTimeout(10 * 1000);
            client.setMaxConnections(100);
        }
        client.removeAllHeaders();
        return client;
    }
}
