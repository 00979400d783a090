/*
 * Composes a message and posts it to the server. onCreate reads the extras: an id makes the
 * message a reply to that one user and hides the user list. Otherwise getRelated loads the user's
 * related users into a multiple-choice list, all of them checked in mood mode. onActivityResult
 * and copy place picked files in the cache. send then builds one multipart request with the
 * recipients, text, type, optional mood fields and the files. Failures of both requests go through
 * failed, where a 403 returns the user to login.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发消息: to related users (picked from the list), or as a reply to one user (extra id, with read/feed and
 * the quoted back text), or a shared mood from TodayMoodActivity (extras emotion, say, body_sense,
 * animation, moon), which goes to every related user as type "emotion". A picture and a sound (files the
 * user picks) go with the text as the file parts picture and audio.
 */
public class SendMessageActivity extends Activity implements View.OnClickListener {
    private ImageButton ibBack;
    private TextView tvTo;
    private TextView tvBack;
    private ListView lvUsers;
    private EditText etText;
    private Button btSend;
    private SharedPreferenceManager manager;
    /**
     * Filled in list order by getRelated, so related.get(i) is the user shown in list row i; send
     * depends on this.
     */
    private List<AwRelated> related = new ArrayList<AwRelated>();
    private String replyTo;
    /**
     * Mood mode is set only by the presence of the extra moon; its value is never read.
     */
    private boolean mood;
    private TextView tvFiles;
    /** The picked picture and sound, copied into the cache; null when none. */
    private File picture;
    private File audio;
    private static final int PICK_PICTURE = 1;
    private static final int PICK_AUDIO = 2;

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
        tvFiles = (TextView) findViewById(R.id.tv_send_files);
        ibBack.setOnClickListener(this);
        btSend.setOnClickListener(this);
        findViewById(R.id.bt_send_picture).setOnClickListener(this);
        findViewById(R.id.bt_send_audio).setOnClickListener(this);
        Intent intent = getIntent();
        // Recipient id for a reply; when present, no user list is loaded.
        replyTo = intent.getStringExtra("id");
        mood = intent.getStringExtra("moon") != null;
        if (intent.getStringExtra("back") != null) {
            tvBack.setText(intent.getStringExtra("back"));
            tvBack.setVisibility(View.VISIBLE);
        }
        // A shared mood prefills the text with its say extra, which the user can still edit.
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
                    // A reply without related_users, or with an unreadable item, is only logged;
                    // the list then stays unset and the title unchanged.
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
                        // For a mood, every related user starts checked, so it goes to all of them
                        // unless some are unchecked; for plain messages no row starts checked.
                        lvUsers.setItemChecked(i, mood);
                    }
                    tvTo.setText(names.isEmpty() ? "还没有关联用户" : "发给");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                failed(statusCode, "网络错误");
            }
        });
    }

    /**
     * Shared failure handling: a 403 returns to login and ends this screen, status 0 is shown as a
     * network error, and anything else shows the caller's text.
     */
    private void failed(int statusCode, String otherwise) {
        if (statusCode == 403) {
            Toast.makeText(this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (statusCode == 0) {
            Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, otherwise, Toast.LENGTH_LONG).show();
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
            case R.id.bt_send_picture:
                pick("image/*", PICK_PICTURE);
                break;
            case R.id.bt_send_audio:
                pick("audio/*", PICK_AUDIO);
                break;
            default:
                break;
        }
    }

    private void pick(String type, int request) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
        // copy needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Any request code other than PICK_PICTURE is treated as the sound.
        File file = copy(data.getData(), requestCode == PICK_PICTURE ? "picture" : "audio");
        if (file == null) {
            Toast.makeText(this, "文件读取失败", Toast.LENGTH_LONG).show();
            return;
        }
        if (requestCode == PICK_PICTURE) {
            picture = file;
        } else {
            audio = file;
        }
        // Shows which attachments are set; a later pick of the same kind replaces the earlier
        // file.
        tvFiles.setText((picture != null ? "图片 " : "") + (audio != null ? "语音" : ""));
    }

    /** The picked content as a file of the cache, keeping the name's extension. */
    private File copy(Uri uri, String name) {
        String path = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        // The extension comes from the last path segment. For example, IMG_1.jpg gives .jpg and
        // the file picture.jpg. A segment with no dot, or whose last dot is its first character,
        // gets no extension.
        String ext = path.lastIndexOf('.') > 0 ? path.substring(path.lastIndexOf('.')) : "";
        // Names are fixed per kind, so a new pick overwrites the earlier copy when the extension
        // matches.
        File out = new File(getCacheDir(), name + ext);
        // file URIs are read directly from their path; other schemes go through the content
        // resolver.
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            // Any read or write error gives null, which the caller reports with a toast.
            return null;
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
            // Picking from the list needs at least one checked row; a reply always has its one
            // recipient.
            if (!params.has("to_users")) {
                Toast.makeText(this, "请选择接收人", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // A mood may be sent with no text and no file; a plain message needs text or an
        // attachment.
        if (!mood && TextUtils.isEmpty(text) && picture == null && audio == null) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        params.put("from_user", manager.Id());
        params.put("text", text);
        params.put("timestamp", TimeUtils.getTime());
        if (mood) {
            Intent intent = getIntent();
            params.put("type", "emotion");
            params.put("emotion", intent.getStringExtra("emotion"));
            params.put("animation", intent.getStringExtra("animation"));
            // body_sense is read as a serializable list of integers, and each is sent as its own
            // body_sense value; if the extra is absent, none are sent.
            List<Integer> senses = (List<Integer>) intent.getSerializableExtra("body_sense");
            if (senses != null) {
                for (Integer sense : senses) {
                    params.add("body_sense", sense + "");
                }
            }
        } else {
            params.put("type", "message");
        }
        try {
            if (picture != null) {
                // Files go as multipart parts named picture and audio. A missing file is only
                // logged, and the message is still sent without that part or any part after it.
                params.put("picture", picture);
            }
            if (audio != null) {
                params.put("audio", audio);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        client.post("https://api.app.example/v1.2/message/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(SendMessageActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                // Success closes the screen, so the text and attachments are not kept.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                failed(statusCode, "发送失败");
            }
        });
    }
}
