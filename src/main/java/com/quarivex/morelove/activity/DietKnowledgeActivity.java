/*
 * Shows diet knowledge articles in two linked lists: categories on the left and the selected
 * category's articles on the right. initView binds the views and calls GetData. GetData downloads
 * the categories, builds FirstClassItem entries with their articles, and only then calls initPopup
 * to attach the adapters and click handlers. firstList is filled by the response handler and read
 * by both list listeners, while secondList is the right-hand list and is refilled when the
 * category changes. Going back, by the on-screen button or the back key, opens MainActivity with
 * extra "test" set to 3.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.FirstClassAdapter;
import com.quarivex.morelove.adapter.SecondClassAdapter;
import com.quarivex.morelove.bean.FirstClassItem;
import com.quarivex.morelove.bean.SecondClassItem;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietKnowledgeActivity extends Activity {
    private ImageView ibReturn;
    private ListView leftLV;
    private ListView rightLV;
    private List<FirstClassItem> firstList;
    private List<SecondClassItem> secondList;
    /**
     * Each holds the most recently built article of its category loop and is replaced on every
     * iteration.
     */
    private SecondClassItem item1, item2, item3;
    private LoadingManager mLoadingManager;
    private SharedPreferenceManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_foot);
        try {
            initView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() throws JSONException {
        firstList = new ArrayList<>();
        ibReturn = (ImageView) findViewById(R.id.iv_food_back);
        ibReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DietKnowledgeActivity.this, MainActivity.class);
                intent.putExtra("test", 3);
                startActivity(intent);
                finish();
            }
        });
        leftLV = (ListView) findViewById(R.id.knowledge_listview_left);
        rightLV = (ListView) findViewById(R.id.knowledge_listview_right);
        manager = new SharedPreferenceManager(this);
        mLoadingManager = new LoadingManager(this, R.id.rl_knowledge_loading);
        GetData();


    }

    /**
     * The back key is consumed: it starts MainActivity with the same extra as the on-screen
     * button, finishes this activity and returns false. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("test", 3);
            startActivity(intent);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Only the first three categories of the response are read, in order, and given the fixed ids
     * 2, 3 and 5. An array with fewer than three entries throws JSONException, which is caught, so
     * initPopup never runs and the lists stay empty after the loading overlay is hidden.
     */
    public void GetData() throws JSONException {
        mLoadingManager.showLoading();
        // The per-category lists are local variables filled inside the anonymous callback, which
        // is why they are never reassigned.
        ArrayList<SecondClassItem> secondList3 = new ArrayList<>();
        ArrayList<SecondClassItem> secondList2 = new ArrayList<>();
        ArrayList<SecondClassItem> secondList4 = new ArrayList<>();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.dietapp.example/v1.2/dyn_essay_cat/";
        client.addHeader("Authorization", " Token " + manager.Token());
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                mLoadingManager.hideAll();
                String json_string = new String(responseBody);
                try {
                    JSONArray array = new JSONArray(json_string);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray jsa = object.getJSONArray("essays");
                    // An empty essays array yields a category with an empty list, which the
                    // left-list click handler answers with a no-data toast.
                    for (int j = 0; j < jsa.length(); j++) {
                        JSONObject jsb1 = jsa.getJSONObject(j);
                        item1 = new SecondClassItem(jsb1);
                        secondList2.add(item1);
                    }
                    firstList.add(new FirstClassItem(2, object.getString("title"), secondList2));
                    JSONObject object1 = array.getJSONObject(1);
                    JSONArray jsa2 = object1.getJSONArray("essays");
                    for (int j = 0; j < jsa2.length(); j++) {
                        JSONObject jsb2 = jsa2.getJSONObject(j);
                        item2 = new SecondClassItem(jsb2);
                        secondList3.add(item2);
                    }
                    firstList.add(new FirstClassItem(3, object1.getString("title"), secondList3));
                    JSONObject object2 = array.getJSONObject(2);
                    JSONArray jsa3 = object2.getJSONArray("essays");
                    for (int j = 0; j < jsa3.length(); j++) {
                        JSONObject jsb3 = jsa3.getJSONObject(j);
                        item3 = new SecondClassItem(jsb3);
                        secondList4.add(item3);
                    }
                    firstList.add(new FirstClassItem(5, object2.getString("title"), secondList4));
                    // initPopup runs only after all three categories are built, because it reads
                    // firstList.get(0) to fill the right list.
                    initPopup();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 403 sends the user to LoginActivity and closes this screen; any other failure
                // shows the no-network state.
                if (statusCode == 403) {
                    Toast.makeText(DietKnowledgeActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(DietKnowledgeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    mLoadingManager.showNoNetwork();
                }
            }
        });
    }

    /**
     * Attaches the category adapter to the left list and fills the right list with a copy of the
     * first category's articles. secondList is the list given to the right adapter, so later
     * category switches refill it rather than replace it.
     */
    private void initPopup() {

        final FirstClassAdapter firstAdapter = new FirstClassAdapter(this, firstList);
        leftLV.setAdapter(firstAdapter);
        secondList = new ArrayList<>();
        secondList.addAll(firstList.get(0).getSecondList());
        final SecondClassAdapter secondAdapter = new SecondClassAdapter(this, secondList);
        rightLV.setAdapter(secondAdapter);
        leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A category with no articles shows a no-data toast and leaves the current
                // selection and right list unchanged.
                List<SecondClassItem> list2 = firstList.get(position).getSecondList();
                if (list2 == null || list2.size() == 0) {
                    firstList.get(position).getId();
                    firstList.get(position).getName();
                    Toast.makeText(DietKnowledgeActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                    return;
                }

                FirstClassAdapter adapter = (FirstClassAdapter) parent.getAdapter();

                // Clicking the already selected category does nothing; otherwise the selection
                // mark is redrawn and the right list is refilled.
                if (adapter.getSelectedPosition() != position) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();

                    updateSecondListView(list2, secondAdapter);
                }
            }
        });

        rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The article is looked up in the selected category's own list, not in secondList.
                // Both hold the same items in the same order, since secondList is always filled by
                // copying that list.
                int firstPosition = firstAdapter.getSelectedPosition();
                Intent intent = new Intent(DietKnowledgeActivity.this, DietWebActivity.class);
                intent.putExtra("url", firstList.get(firstPosition).getSecondList().get(position).getUrl());
                intent.putExtra("title", firstList.get(firstPosition).getSecondList().get(position).getTitle());
                intent.putExtra("thumbnail", firstList.get(firstPosition).getSecondList().get(position).getThumbnail());
                // The numeric id is turned into a string by appending an empty string, and "kn" is
                // passed as an extra extra value.
                intent.putExtra("id", firstList.get(firstPosition).getSecondList().get(position).getId() + "");
                intent.putExtra("kn", "kn");
                startActivity(intent);
            }
        });
    }

    /**
     * Clears and refills the same list instance already given to the adapter, then notifies it, so
     * the adapter never needs replacing.
     */
    private void updateSecondListView(List<SecondClassItem> list2, SecondClassAdapter adapter) {
        secondList.clear();
        secondList.addAll(list2);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
