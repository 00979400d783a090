package com.quarivex.morelove.utils;

import com.loopj.android.http.AsyncHttpClient;

public class MyHttpClient {
    private static AsyncHttpClient client = null;

    public static synchronized AsyncHttpClient getHttpClient(){
        // A client of its own for each request: a shared client adds its headers only when a request
        // goes out, so the next call's removeAllHeaders() could strip the token from the one before.
        client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Content-Type", "application/json");
        client.setTimeout(10 * 1000);
        client.setMaxConnections(100);
        client.removeAllHeaders();
        return client;
    }
}
