/*
 * Shows the user's collected posts in a swipe-menu list, loaded from the server page by page.
 * onCreateView builds the list and asks for page 1. The scroll listener asks for the next page
 * when the list can scroll down no further. A successful delete clears the list and reloads from
 * page 1. A tap opens the question by its post id. The callbacks share page, totPage, loading and
 * lists. A 403 on either request shows a toast, opens login and finishes the host activity.
 */
package com.quarivex.morelove.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthQuestionActivity;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.adapter.CollectionQuestionAdapter;
import com.quarivex.morelove.bean.Results;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.OnItemClickListener;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.view.ListViewDecoration;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's kept questions (community posts) page by page; a row opens the question, a
 * swipe and 删除 removes it.
 */
public class CollectionQuestionFragment extends Fragment {

    /**
     * 1-based number of the page last requested.
     */
    private int page = 1;
    /**
     * Stays 0 until the first response arrives, so before then the scroll listener never asks for
     * more.
     */
    private int totPage;
    /**
     * Set by GetQuestion and cleared in both of its callbacks, so at most one page request runs at
     * a time.
     */
    private boolean loading = false;
    private LoadingManager mLoadingManager;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private CollectionQuestionAdapter adapter;
    private SharedPreferenceManager manager;
    /**
     * The adapter is given this same list instance, so each change here is followed by
     * notifyDataSetChanged.
     */
    private List<Results> lists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_collection, null);
        lists = new ArrayList<>();
        manager = new SharedPreferenceManager(getActivity());
        mLoadingManager = new LoadingManager(getActivity(), view, R.id.rl_question_loading);
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.question_recycler_view);
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeMenuRecyclerView.setHasFixedSize(true);
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());
        mSwipeMenuRecyclerView.addOnScrollListener(mOnScrollListener);
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        adapter = new CollectionQuestionAdapter(lists);
        adapter.setOnItemClickListener(onItemClickListener);
        mSwipeMenuRecyclerView.setAdapter(adapter);
        // Loads the first page as soon as the view exists.
        GetQuestion();
        return view;
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button is as wide as the item_height dimension and as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()).setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // This is the only menu item, so it is menuPosition 0 in the click listener.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu closes before the request, whatever its outcome.
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {
                // adapterPosition indexes lists directly because this list has no header row.
                Delete(adapterPosition);
            }
        }
    };

    private void Delete(int position) {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        // The value is " Token " followed by the token stored in preferences.
        client.addHeader("Authorization", " Token " + manager.Token());
        // The path uses the collection row's own id (getId), not the post id that a tap sends on.
        String url = "https://api.service.example/v1.2/shoucang/post/" + lists.get(position).getId() + "/";
        client.delete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // the list is loaded again from its first page
                page = 1;
                // GetQuestion only appends rows, so the old rows must be cleared first or page 1
                // would be added after them. An empty list also makes GetQuestion show the loading
                // view.
                lists.clear();
                adapter.notifyDataSetChanged();
                GetQuestion();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (getActivity() == null) return;
                // A 403 is taken to mean the stored token is no longer accepted.
                if (i == 403) {
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // at the bottom: the next page, one request at a time
            if (!recyclerView.canScrollVertically(1) && !loading && page < totPage) {
                // The page number goes up before the request; if the request fails, the failure
                // handler steps it back.
                page += 1;
                GetQuestion();
            }
        }
    };

    public void GetQuestion() {
        loading = true;
        // The loading view covers the screen only for the first load; later pages arrive under the
        // rows already shown.
        if (lists.isEmpty()) {
            mLoadingManager.showLoading();
        }
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.service.example/v1.2/web/user/" + manager.Id() + "/shoucang/posts/?page=" + page;
        client.addHeader("Authorization", " Token " + manager.Token());
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loading = false;
                // Stepping back lets the next scroll to the bottom retry the same page.
                if (page > 1) page -= 1;
                // The response can arrive after the fragment has left its activity, and nothing
                // below may run then.
                if (getActivity() == null) return;
                if (i == 403) {
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    mLoadingManager.showNoNetwork();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loading = false;
                mLoadingManager.hideAll();
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    int count = obj.getInt("count");
                    // This rounds up to pages of ten rows. For example, count 25 gives 34 / 10 = 3
                    // pages, count 20 gives 2 and count 0 gives 0.
                    totPage = (count + 9) / 10;
                    JSONArray array = obj.getJSONArray("results");
                    Gson gson = new Gson();
                    for (int j = 0; j < array.length(); j++) {
                        // Each result object is turned back into text and mapped onto Results by
                        // Gson, then appended after the earlier pages.
                        lists.add(gson.fromJson(array.getJSONObject(j).toString(), Results.class));
                    }
                    if (count == 0) {
                        // The no-data view appears after hideAll only when the server has no
                        // collected posts at all.
                        mLoadingManager.showNoData();
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed body adds no rows, and loading has already been cleared, so a
                    // later scroll can try again.
                    e.printStackTrace();
                }
            }
        });
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(getActivity(), HealthQuestionActivity.class);
            // The reader receives the post id as a string extra.
            intent.putExtra("id", lists.get(position).getPost() + "");
            startActivity(intent);
        }
    };
}
