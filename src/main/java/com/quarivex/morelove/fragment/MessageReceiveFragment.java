/*
 * Lists the messages the stored user has received, counted in pages of ten, in a pull-to-refresh
 * list. onCreateView fetches page 1 through GetMessage and then installs refresh listeners:
 * pulling down calls removePage, which clears the list and reloads from page 1, and pulling up
 * calls addPage, which asks for the next page. GetMessage shares the page, totPage, isNoMore and
 * messages fields with those two methods and builds a new adapter on each reply. A tap opens the
 * message in ReadMessageActivity. A long press asks for confirmation, deletes the message on the
 * server, then removes it from the list.
 */
package com.quarivex.morelove.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class MessageReceiveFragment extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    private ListView lv;

    /**
     * Built again from messages on each successful fetch; null until the first reply arrives.
     */
    private FeekbackAdapter adapter;
    /**
     * All loaded pages in order; list view positions index it after subtracting one.
     */
    private List<Message>messages;
    private PullToRefreshListView mListView;
    private Message message;

    private SharedPreferenceManager manager;
    private LoadingManager mLoadingManager;
    private TextView mTextView;

    /**
     * Set when a pull-up asks for a page past the last one. While it is true, parsed rows are not
     * added, and a failed request keeps page unchanged.
     */
    private boolean isNoMore=false;
    /**
     * The page GetMessage requests; it starts at 1, grows in addPage and is reset to 1 by
     * removePage.
     */
    private int page=1;
    /**
     * Total pages from the last reply's count. It stays 0 until a reply holds more than ten
     * messages, and in that state addPage treats page 1 as the last page.
     */
    private int totPage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_message_receive, null);
        manager=new SharedPreferenceManager(getActivity());
        mLoadingManager=new LoadingManager(getActivity(),rootView,R.id.rl_receive_loading);
        mListView=(PullToRefreshListView) rootView.findViewById(R.id.lv_message_receive);
        mListView.setOnItemClickListener(this);
        lv=mListView.getRefreshableView();
        lv.setOnItemLongClickListener(this);
        mTextView=(TextView) rootView.findViewById(R.id.tv_zwsj);
        messages=new ArrayList<>();

        // The fetch is asynchronous, so initListeners sets mode BOTH before any reply arrives; a
        // reply with ten or fewer messages can then still switch the list to DISABLED.
        try {
            GetMessage();
            initListeners();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }


    /**
     * Moves to the next page while one remains, for example from page 2 of 3 to page 3. At the
     * last page it sets isNoMore and requests that page again; the reply's rows are then skipped,
     * so the request only ends the refresh animation and shows the same list again.
     */
    private void addPage() {
        try {
            if (page < totPage) {
                page++;
                GetMessage();
            } else {
                isNoMore=true;
                GetMessage();
                Toast.makeText(getActivity(), "已经是最后一页了！", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Resets paging, empties messages and notifies the adapter before requesting page 1, so the
     * old rows disappear right away instead of when the reply arrives. The toast appears as the
     * request starts, not when it finishes.
     */
    private void removePage(){
        try {
            isNoMore=false;
            page=1;
            messages.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            GetMessage();
            Toast.makeText(getActivity(), "最新数据已经刷新", Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void GetMessage() throws JSONException {
        AsyncHttpClient client= MyHttpClient.getHttpClient();
        // The page number goes into the query string, so page 2 ends the URL in ?page=2.
        String url="https://api.app.example/v1.2/messages/all/received_by/"+manager.Id()+"/"+"?page="+page;
        client.addHeader("Authorization"," Token "+manager.Token());
        client.addHeader("Content-Type","application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Stops the refresh indicator first, so the list can be used again after any
                // failure.
                mListView.onRefreshComplete();
                // A failed request for a later page moves page back, so the next pull-up asks for
                // it again; page 1 and the past-the-end state keep their values.
                if (page > 1 && !isNoMore) {
                    page--;
                }
                if(statusCode==0){
                    // Status 0 means no response at all, which shows the no-network view.
                    mLoadingManager.showNoNetwork();
                }else if (statusCode==403){
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(),"证书无效,请重新登录",Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    // For any other code, an empty body hides the loading views and shows the
                    // empty-state text; a body with content leaves the screen as it was.
                    String s=responseBody==null?"":new String(responseBody);
                    if(TextUtils.isEmpty(s)){
                        mLoadingManager.hideAll();
                        mTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                mLoadingManager.hideAll();
                String json_string=new String(responseBody);
                Log.d("sssss","1");
                    try {
                        JSONObject obj=new JSONObject(json_string);
                        // count is held as a double so that count/10 keeps its fraction. For
                        // example, 25 gives 2.5, and then totPage rounds up to 3.
                        double count = obj.getInt("count");
                        double number=count/10;
                        // A ratio above 1 means more than one page, and totPage is count/10
                        // rounded up with integer arithmetic: 11 gives (11+9)/10 = 2. With ten or
                        // fewer messages, one page holds them all, so both pull directions are
                        // turned off.
                        if (number>1){
                            totPage=((int)count+9)/10;
                        }else if (number==1){
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }else {
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        // Each result becomes a Message; while isNoMore is true the rows are
                        // parsed but dropped, so a request past the end adds nothing.
                        JSONArray array=obj.getJSONArray("results");
                        for (int i=0;i<array.length();i++){
                            JSONObject object=array.getJSONObject(i);
                            message=new Message(object);
                            if(!isNoMore){
                                messages.add(message);
                            }
                        }
                    // A new adapter is set on each reply over the same messages list, so the view
                    // is rebuilt from all the data loaded so far.
                    adapter=new FeekbackAdapter(getActivity(),messages);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
    }
    private void initListeners() {

        // BOTH turns on pull-down refresh and pull-up paging; GetMessage may later turn both off.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Blocks scrolling while a refresh is changing page and messages.
        mListView.setScrollingWhileRefreshingEnabled(false);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The label is the current date and time in abbreviated form, recording when this
                // refresh started.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                removePage();

            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView){
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                addPage();
            }
        });

    }
    @Override
    public void onPause() {
        // The loaded pages stay, so a pull-up afterwards goes on from the last page loaded.
        super.onPause();
    }

    /**
     * Sends a DELETE for the given server id. On success, it removes the row at position, which is
     * a 0-based index into messages and not a list view position, and refreshes the adapter.
     * position must still point to the same message when the reply arrives.
     */
    private void DeleMessage(int id,final int position) {

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        // The path uses the id passed in, which dialog takes from getAllId.
        String url = "https://api.app.example/v1.2/message/" + id + "/";
        Log.d("uro-", url);
        client.delete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_LONG).show();
                messages.remove(messages.get(position));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are reported only by toast and leave the list untouched, except 403,
                // which sends the user to login as the fetch does.
                if (statusCode == 0) {
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts one extra row ahead of the messages, so position-1 is the index in
        // messages: tapping the first message gives position 1 and index 0. The timestamp is
        // converted to the device's current time zone before it is passed on.
        Intent intent=new Intent(getActivity(), ReadMessageActivity.class);
        intent.putExtra("from","receive");
        Log.d("fff",""+position);
        Log.d("ccc",""+messages.size());
        intent.putExtra("id",""+messages.get(position-1).getId());
        intent.putExtra("name",messages.get(position-1).getFrom_user());
        intent.putExtra("time", TimeUtils.converTime(messages.get(position-1).getTimestamp(), TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone())));
        intent.putExtra("type",messages.get(position-1).getType());
        intent.putExtra("content",messages.get(position-1).getMessage());
        intent.putExtra("pic",messages.get(position-1).getPicture());
        // No audio key is added for messages without audio.
        if(messages.get(position-1).getAudio()!=null){
            intent.putExtra("audio",messages.get(position-1).getAudio());
        }
        startActivity(intent);
    }
    /**
     * Shows a confirmation dialog; only the positive button deletes. position has already been
     * converted to an index into messages.
     */
    private void dialog(final int position){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setMessage("确认删除吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id sent is getAllId, not the getId that onItemClick passes to the reader.
                DeleMessage(messages.get(position).getAllId(),position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the same one-row offset as onItemClick; returning true consumes the long
        // press, so it is not also handled as a tap.
        dialog(position - 1);
        return true;
    }
}
