package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.AwRelated;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发消息: to related users (picked from the list), or as a reply to one user (extra id, with read/feed and
 * the quoted back text), or a shared mood from TodayMoodActivity (extras emotion, say, body_sense,
 * animation, moon), which goes to every related user.
 */
public class SendMessageActivity extends Activity implements View.OnClickListener {
    private ImageButton ibBack;
    private TextView tvTo;
    private TextView tvBack;
    private ListView lvUsers;
    private EditText etText;
    private Button btSend;
    private SharedPreferenceManager manager;
    private List<AwRelated> related = new ArrayList<AwRelated>();
    private String replyTo;
    private boolean mood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        manager = new SharedPreferenceManager(this);
        ibBack = (ImageButton) findViewById(R.id.ib_send_back);
        tvTo = (TextView) findViewById(R.id.tv_send_to);
        tvBack = (TextView) findViewById(R.id.tv_send_back);
        lvUsers = (ListView) findViewById(R.id.lv_send_users);
        etText = (EditText) findViewById(R.id.et_send_text);
        btSend = (Button) findViewById(R.id.bt_send);
        ibBack.setOnClickListener(this);
        btSend.setOnClickListener(this);
        Intent intent = getIntent();
        replyTo = intent.getStringExtra("id");
        mood = intent.getStringExtra("moon") != null;
        if (intent.getStringExtra("back") != null) {
            tvBack.setText(intent.getStringExtra("back"));
            tvBack.setVisibility(View.VISIBLE);
        }
        if (mood && intent.getStringExtra("say") != null) {
            etText.setText(intent.getStringExtra("say"));
        }
        if (replyTo != null) {
            lvUsers.setVisibility(View.GONE);
            tvTo.setText("回复");
        } else {
            getRelated();
        }
    }

    /** The related users of the user record, to pick from. */
    private void getRelated() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        client.get("https://api.app.example/v1.2/users/" + manager.Id() + "/", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray array = new JSONObject(new String(responseBody)).getJSONArray("related_users");
                    List<String> names = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        AwRelated r = new AwRelated(array.getJSONObject(i));
                        related.add(r);
                        names.add(r.getName());
                    }
                    lvUsers.setAdapter(new ArrayAdapter<String>(SendMessageActivity.this,
                            android.R.layout.simple_list_item_multiple_choice, names));
                    for (int i = 0; i < names.size(); i++) {
                        lvUsers.setItemChecked(i, mood);
                    }
                    tvTo.setText(names.isEmpty() ? "还没有关联用户" : "发给");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                failed(statusCode);
            }
        });
    }

    private void failed(int statusCode) {
        if (statusCode == 403) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_send_back:
                finish();
                break;
            case R.id.bt_send:
                send();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void send() {
        String text = etText.getText().toString();
        RequestParams params = new RequestParams();
        if (replyTo != null) {
            params.add("to_users", replyTo);
        } else {
            for (int i = 0; i < related.size(); i++) {
                if (lvUsers.isItemChecked(i)) {
                    params.add("to_users", related.get(i).getRelated() + "");
                }
            }
            if (!params.has("to_users")) {
                Toast.makeText(this, "请选择接收人", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (!mood && TextUtils.isEmpty(text)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("from_user", manager.Id());
        params.put("text", text);
        params.put("timestamp", TimeUtils.getTime());
        if (mood) {
            Intent intent = getIntent();
            params.put("type", "data");
            params.put("emotion", intent.getStringExtra("emotion"));
            params.put("animation", intent.getStringExtra("animation"));
            List<Integer> senses = (List<Integer>) intent.getSerializableExtra("body_sense");
            if (senses != null) {
                for (Integer sense : senses) {
                    params.add("body_sense", sense + "");
                }
            }
        } else {
            params.put("type", "message");
        }
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        client.post("https://api.app.example/v1.2/message/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(SendMessageActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                failed(statusCode);
            }
        });
    }
}
