/*
 * Lists the self-tests from the server and opens one when tapped. onCreate builds the empty list
 * and its adapter, shows the loading view and asks for page 1. Each successful page is appended to
 * the shared data list, and getTests calls itself for the next page until the list holds count
 * items or a page comes back empty. A 403 sends the user back to login, and any other failure
 * shows the no-network view. onItemClick reads the tapped test from the same list the adapter
 * shows, so positions match.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.HealthTestListAdapter;
import com.quarivex.morelove.bean.TestList;
import com.quarivex.morelove.bean.TestListRoot;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 测一测: the self-tests. Every page of the list is loaded in turn; tapping a test starts it at its
 * first question (HelthTestActivity).
 */
public class HealthTestListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SharedPreferenceManager manager;
    private LoadingManager mLoadingManager;
    private ListView lv;
    private ArrayList<TestList> data;
    private HealthTestListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_test_list);
        manager = new SharedPreferenceManager(this);
        mLoadingManager = new LoadingManager(this, R.id.rl_test_list_loading);
        // The adapter holds this same list object, so addAll followed by notifyDataSetChanged is
        // enough to show each new page.
        data = new ArrayList<TestList>();
        lv = (ListView) findViewById(R.id.lv_health_test_list);
        adapter = new HealthTestListAdapter(this, data);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        ImageButton ibReturn = (ImageButton) findViewById(R.id.ib_health_test_list_back);
        ibReturn.setOnClickListener(this);
        mLoadingManager.showLoading();
        getTests(1);
    }

    /** One page of tests; the next one follows while the list holds fewer than count. */
    private void getTests(final int page) {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        client.get("https://api.healthapp.example/v1.2/web/test/?page=" + page, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                mLoadingManager.hideAll();
                TestListRoot root = new Gson().fromJson(new String(responseBody), TestListRoot.class);
                data.addAll(root.getResults());
                adapter.notifyDataSetChanged();
                // Paging example: count 25 with ten results per page loads page 1 (10 < 25), then
                // page 2 (20 < 25), then page 3 (25), and stops. An empty page stops the chain
                // even below count, so a list that shrank on the server cannot request pages
                // forever.
                if (root.getCount() == 0) {
                    mLoadingManager.showNoData();
                } else if (!root.getResults().isEmpty() && data.size() < root.getCount()) {
                    getTests(page + 1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 403) {
                    Toast.makeText(HealthTestListActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(HealthTestListActivity.this, LoginActivity.class));
                    finish();
                } else {
                    mLoadingManager.showNoNetwork();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TestList test = data.get(position);
        Intent intent = new Intent(this, HelthTestActivity.class);
        Bundle bundle = new Bundle();
        // The test screen starts at question index 0 with no progress; id, url and title identify
        // the chosen test there.
        bundle.putInt("position", 0);
        bundle.putInt("progress", 0);
        bundle.putInt("id", test.getId());
        intent.putExtras(bundle);
        intent.putExtra("url", test.getUrl());
        intent.putExtra("title", test.getTitle());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_health_test_list_back) {
            finish();
        }
    }
}
