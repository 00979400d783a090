/*
 * Shows the signed-in user's saved essays as a paged list with a swipe-to-delete menu.
 * onCreateView sets up the list and calls GetDiet for page 1. A scroll to the bottom calls addPage
 * to fetch the next page, and each response is parsed with Gson, added to lists and shown through
 * the adapter. Delete calls Delate, which on success clears lists and reloads from page 1. The
 * fields page, totPage, isLoading and requestSeq are shared by these asynchronous paths, and only
 * the newest GetDiet response is applied.
 */
package com.quarivex.morelove.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthKeyActivity;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.adapter.CollectionEassyAdapter;
import com.quarivex.morelove.bean.CollEassyResults;
import com.quarivex.morelove.bean.CollEassyRoot;
import com.quarivex.morelove.bean.KeyWord;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionEssayFragment extends Fragment {

    /**
     * The 1-based page last requested. It is advanced by addPage, reset to 1 after a delete and
     * moved back by one when a request fails.
     */
    private int page = 1;
    /**
     * Total pages at ten rows each, from the response count. While it is still 0, no further page
     * is requested.
     */
    private int totPage;
    /**
     * When set, later responses add none of their rows to lists.
     */
    private boolean isNoMore = false;
    /**
     * Set by GetDiet and cleared by its newest response. While it is true, the scroll listener
     * makes no new page request.
     */
    private boolean isLoading = false;
    /**
     * Numbers each GetDiet call. Handlers compare against it and ignore any response that is not
     * from the latest call.
     */
    private int requestSeq = 0;
    private LoadingManager mLoadingManager;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private CollectionEassyAdapter adapter;
    /**
     * The most recent parsed response; only its results and count are read.
     */
    private CollEassyRoot root;
    private SharedPreferenceManager manager;
    /**
     * Rows loaded so far, in page order. Menu and item clicks use adapter positions as indexes
     * into it.
     */
    private List<CollEassyResults> lists;
    private List<KeyWord> keyWords;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are ignored.
        View view = inflater.inflate(R.layout.fragment_eassy_collection, null);
        lists = new ArrayList<>();
        manager = new SharedPreferenceManager(getActivity());
        mLoadingManager = new LoadingManager(getActivity(),view,R.id.rl_eassy_loading);
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.eassy_recycler_view);
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeMenuRecyclerView.setHasFixedSize(true);
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());
        mSwipeMenuRecyclerView.addOnScrollListener(mOnScrollListener);
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        try {
            // The first load runs last, because GetDiet needs manager for the user id and token
            // and mLoadingManager for the loading view.
            GetDiet();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * 菜单创建器。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button's width comes from the item_height dimension, and its height fills
            // the row.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);

            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()).setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。


        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * Item的菜单被点击的时候调用。
         *
         * @param closeable       closeable. 用来关闭菜单。
         * @param adapterPosition adapterPosition. 这个菜单所在的item在Adapter中的position。
         * @param menuPosition    menuPosition. 这个菜单的position。比如你为某个Item创建了2个MenuItem，那么这个position可能是是 0、1，
         *                        如果是做了整个Item的菜单，这个相当于就是Item的位置。
         * @param direction       如果是左侧菜单，值是：SwipeMenuRecyclerView#LEFT_DIRECTION，如果是右侧菜单，值是：SwipeMenuRecyclerView#RIGHT_DIRECTION.
         */
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。

            // Only one menu item exists, so position 0 is the delete button.
            if (menuPosition == 0) {
                Delate(adapterPosition);
            }
        }
    };


    /**
     * Removes the saved essay at position on the server, using the row's own getId in the path.
     * The item click instead reads the id from getEssayDetails.
     */
    private void Delate(final int position) {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        // The Authorization header value is built from the stored token before the request.
        client.addHeader("Authorization", " Token " +
                manager.Token());
        final String url = "https://api.service.example/v1.2/shoucang/essay/" + lists.get(position).getId() + "/";
        Log.d("uro-", url);
        client.delete(url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A detached fragment has no Activity for toasts or intents, so the handler stops
                // here.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                try {
                    // The list is loaded again from its first page; the adapter is notified at once,
                    // before that page arrives.
                    page = 1;
                    lists.clear();
                    GetDiet();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (getActivity() == null) return;
                // A 403 means the stored login is no longer accepted, so the user is sent to
                // LoginActivity and the host activity is closed.
                if (i == 403) {
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the next page while page is below totPage. Otherwise it sets isNoMore, so later rows
     * are dropped, and requests the current page again.
     */
    private void addPage() {
        try {
            if (page < totPage) {
                // For example, with page 1 and totPage 4, page is 2 before the request goes out.
                // If the request fails, it is set back to 1.
                page += 1;
                GetDiet();
            } else {
                isNoMore = true;
                GetDiet();
                Toast.makeText(getActivity(), "已经是最后一页了！", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false at the bottom. addPage advances page before the
            // response arrives; isLoading keeps the next page from being requested until then.
            if (!recyclerView.canScrollVertically(1)) {
                //加载更多。

                if (page < totPage && !isLoading) {
                    Toast.makeText(getActivity(), "加载更多", Toast.LENGTH_SHORT).show();
                    addPage();
                    // Only rows already in lists are covered here. The fetched page is notified by
                    // the success handler when it arrives.
                    adapter.notifyDataSetChanged();
                }
            }

        }

    };

    public void GetDiet() throws JSONException {
        // The loading view, isLoading and the sequence number are set before the request, so a
        // later call makes any earlier handler ignore its result.
        mLoadingManager.showLoading();
        isLoading = true;
        final int seq = ++requestSeq;
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        // The current page goes into the query, so page must be updated before this call.
        final String url = "https://api.service.example/v1.2/web/user/" + manager.Id() + "/shoucang/essays/" + "?page=" + page;
        client.addHeader("Authorization", " Token " +
                manager.Token());
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Responses from superseded calls return here without changing anything.
                if (seq != requestSeq) return;
                isLoading = false;
                // Undoes addPage's advance so the same page is requested on the next scroll to the
                // bottom. The check keeps page from going below 1.
                if (page > 1) page -= 1;
                if (getActivity() == null) return;
                if (i == 403) {
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    mLoadingManager.showNoNetwork();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (seq != requestSeq) return;
                // Cleared before the attach check so that isLoading does not stay true after the
                // fragment detaches.
                isLoading = false;
                if (getActivity() == null) return;
                // Uses the platform default charset to decode the body.
                String json_string = new String(bytes);
                mLoadingManager.hideAll();
                try {
                    // Parse once so malformed JSON is rejected before Gson.
                    new JSONObject(json_string);
                    Gson gson = new Gson();
                    // Gson fills CollEassyRoot from the body, and its results list and count drive
                    // the code below.
                    root = gson.fromJson(json_string, CollEassyRoot.class);
                    // Rows are appended before count is read, and not at all once isNoMore is set;
                    // the adapter is still notified over lists.
                    for (int j = 0; j < root.getResults().size(); j++) {
                        if (!isNoMore) {
                            lists.add(root.getResults().get(j));
                        }
                    }
                    int count = root.getCount();
                    // A count of 0 only shows a toast. The adapter is still built and notified
                    // below.
                    if (count == 0) {
                        Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    // Rounds up to pages of ten. Count 31 gives 3 + 1 = 4 pages, count 30 gives 3,
                    // and count 9 skips this block, leaving totPage unchanged.
                    if (count / 10 >= 1) {
                        if (count % 10 > 0) {
                            totPage = count / 10 + 1;
                        } else {
                            totPage = count / 10;
                        }
                    }
                    // An adapter is built only when the current view has none yet; later
                    // responses only notify it.
                    if (adapter == null || mSwipeMenuRecyclerView.getAdapter() != adapter) {
                        adapter = new CollectionEassyAdapter(lists);
                        mSwipeMenuRecyclerView.setAdapter(adapter);
                        // A new adapter carries no click listener, so one is attached each time an
                        // adapter is built.
                        adapter.setOnItemClickListener(onItemClickListener);
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            // Opens the essay view with the url, title and id from the row's essay details.
            Intent intent = new Intent(getActivity(), HealthKeyActivity.class);
            intent.putExtra("url", lists.get(position).getEssayDetails().getUrl());
            intent.putExtra("title", lists.get(position).getEssayDetails().getTitle());
            intent.putExtra("id", lists.get(position).getEssayDetails().getId() + "");
            // The cast requires the keyword list's runtime type to be Serializable; otherwise it
            // throws ClassCastException.
            intent.putExtra("keywords", (Serializable) lists.get(position).getEssayDetails().getKeyWords());
            startActivity(intent);
        }
    };

    @Override
    public void onPause() {
        // The loaded pages stay, so a scroll afterwards goes on from the last page loaded.
        super.onPause();
    }
}
