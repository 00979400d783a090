/*
 * Lists the messages the user sent, page by page, in the shared messages list that the adapter
 * shows. Each time the fragment resumes, and on each pull down, page 1 is reloaded. A pull up asks
 * for the next page while fewer rows are held than the server's count. Each row's from_user is
 * overwritten with the receivers' nick names, and its portrait with the first receiver's. A long
 * press confirms and deletes on the server, then drops the row locally. A tap opens the reader
 * with "send" as the origin.
 */
package com.quarivex.morelove.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.activity.ReadMessageActivity;
import com.quarivex.morelove.adapter.FeekbackAdapter;
import com.quarivex.morelove.bean.Message;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sent messages, the twin of MessageReceiveFragment: paged, pull down reloads, pull up loads the next
 * page; a row shows whom it went to and opens the message; a long press asks whether to delete it. The
 * list is loaded again each time the screen comes back (after writing a message).
 */
public class MessageSendFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Created on the first successful load and reused after that.
     */
    private FeekbackAdapter adapter;
    /**
     * The adapter holds this same list, so clears, adds and removes here are followed by
     * notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<Message>();
    private PullToRefreshListView mListView;
    private SharedPreferenceManager manager;
    private LoadingManager mLoadingManager;
    private TextView mTextView;
    /**
     * 1-based number of the page last requested.
     */
    private int page = 1;
    /**
     * The server's total from the last response, lowered by one on each delete so the pull-up
     * check still compares against the true total.
     */
    private int count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the received-messages layout and its view ids.
        View rootView = inflater.inflate(R.layout.fragment_message_receive, null);
        manager = new SharedPreferenceManager(getActivity());
        mLoadingManager = new LoadingManager(getActivity(), rootView, R.id.rl_receive_loading);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_message_receive);
        mListView.setOnItemClickListener(this);
        mListView.getRefreshableView().setOnItemLongClickListener(this);
        mTextView = (TextView) rootView.findViewById(R.id.tv_zwsj);
        // BOTH lets the list be pulled down to reload and up to load more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<android.widget.ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                page = 1;
                getMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                // For example, with count 25 and 20 rows held, page 3 is requested. With 25 held,
                // the toast shows and onRefreshComplete stops the spinner, because no request will
                // end it.
                if (messages.size() < count) {
                    page++;
                    getMessages();
                } else {
                    Toast.makeText(getActivity(), "已经是最后一页了！", Toast.LENGTH_LONG).show();
                    mListView.onRefreshComplete();
                }
            }
        });
        // The loading view stays up until the first response. The first request comes from
        // onResume, not from here.
        mLoadingManager.showLoading();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1, which replaces the rows so a new message
        // appears.
        page = 1;
        getMessages();
    }

    private void getMessages() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.app.example/v1.2/messages/all/sent_by/" + manager.Id() + "/?page=" + page;
        client.addHeader("Authorization", " Token " + manager.Token());
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                mLoadingManager.hideAll();
                mListView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    count = object.getInt("count");
                    // Page 1 replaces the list while later pages append to it, so a reload does
                    // not duplicate rows.
                    if (page == 1) {
                        messages.clear();
                    }
                    JSONArray results = object.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        Message message = new Message(results.getJSONObject(i));
                        // from_user is reused to hold the receivers' names, which the adapter
                        // shows and onItemClick passes on as "name".
                        message.setFrom_user(names(message.getTo_user()));
                        // With no receivers, or a first entry that is not an object, the portrait
                        // stays as parsed.
                        JSONObject first = message.getTo_user() == null ? null : message.getTo_user().optJSONObject(0);
                        if (first != null) {
                            message.setPortrait_url(first.optString("portrait_url"));
                        }
                        messages.add(message);
                    }
                    // The empty text shows only when the list holds no rows after this page.
                    mTextView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    if (adapter == null) {
                        // The row label depends on the type: "message", "data", or anything else,
                        // which is shown as a shared mood.
                        adapter = new FeekbackAdapter(getActivity(), messages) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View row = super.getView(position, convertView, parent);
                                // a sent row tells what was sent, not what came in
                                String type = messages.get(position).getType();
                                ((TextView) row.findViewById(R.id.tv_feekback_receive)).setText(
                                        type.equals("message") ? "发出的信息" : type.equals("data") ? "发出了健康信息" : "分享了心情");
                                return row;
                            }
                        };
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mListView.onRefreshComplete();
                // Stepping back makes the next pull up request the same page again.
                if (page > 1) {
                    page--;
                }
                // A 403 opens login and finishes the activity; any other failure shows the
                // no-network view.
                if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    mLoadingManager.showNoNetwork();
                }
            }
        });
    }

    /** The nick names of the receivers. */
    private static String names(JSONArray toUsers) {
        StringBuilder names = new StringBuilder();
        // A null array gives an empty string. The separator 、 goes before every name but the
        // first, so receivers x and y give "x、y". Entries that are not objects are skipped.
        for (int i = 0; toUsers != null && i < toUsers.length(); i++) {
            JSONObject user = toUsers.optJSONObject(i);
            if (user != null) {
                names.append(names.length() == 0 ? "" : "、").append(user.optString("nick_name"));
            }
        }
        return names.toString();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The same header-row offset as in onItemClick applies here.
        final Message message = messages.get(position - 1);
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确认删除吗?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Message is captured when the dialog opens, so the row deleted is the
                        // one that was pressed.
                        delete(message);
                    }
                }).setNegativeButton("取消", null).create().show();
        return true;
    }

    private void delete(final Message message) {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        // Deletion is addressed by getAllId, while a tap sends getId to the reader.
        client.delete("https://api.app.example/v1.2/message/" + message.getAllId() + "/", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
                // The object is removed rather than a position, so the removal does not depend on
                // where the row sits.
                messages.remove(message);
                count--;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    // A status code of 0 means no HTTP response arrived; any other code means the
                    // server refused the delete.
                    Toast.makeText(getActivity(), statusCode == 0 ? "网络连接失败" : "删除失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the pull-to-refresh header row.
        Message message = messages.get(position - 1);
        Intent intent = new Intent(getActivity(), ReadMessageActivity.class);
        intent.putExtra("from", "send");
        // The id is sent as a string.
        intent.putExtra("id", "" + message.getId());
        intent.putExtra("name", message.getFrom_user());
        // The timestamp is converted with TimeUtils for the device's current time zone before it
        // is shown.
        intent.putExtra("time", TimeUtils.converTime(message.getTimestamp(),
                TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone())));
        intent.putExtra("type", message.getType());
        intent.putExtra("content", message.getMessage());
        intent.putExtra("pic", message.getPicture());
        intent.putExtra("audio", message.getAudio());
        startActivity(intent);
    }
}
