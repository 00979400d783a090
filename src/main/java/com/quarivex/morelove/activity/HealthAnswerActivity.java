/*
 * Shows one health post with its replies, records a view of it, and lets the user send a reply to
 * it. Each resume calls getData, which loads the post into the header views and on success calls
 * getComment to load the replies into the list; postViewCount runs alongside and its result is
 * ignored. Tapping a reply opens the answer panel and prepares a title naming that reply's author;
 * the send button then calls postQuestion, which on success reloads everything through getData.
 * The isOut flag tracks whether the answer panel is open, and onBackPressed reads it. Every
 * request sends the stored token in an Authorization header, and a 403 response sends the user to
 * the login screen.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.HealthAnswerAdapter;
import com.quarivex.morelove.bean.Question;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.view.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself for button and image clicks through onClick and for reply taps through
 * onItemClick, so one switch handles every button.
 */
public class HealthAnswerActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private LoadingManager loadingManager_data;
    private SharedPreferenceManager manager;
    // Token
    private String token = "";
    /**
     * Post id taken from the launching intent's "id" extra; the request URLs are built from it,
     * and postQuestion sends it as reply_to.
     */
    private String id;
    private SimpleDraweeView dv_comment, image1_url, image2_url;
    private TextView tv_comment_name, tv_comment_title, tv_comment_content, tv_comment_reply,
            tv_comment_date, tv_comment_answer, tv_comment_zwhd;
    private CheckBox cb_nm;
    /**
     * image_url1 and image_url2 hold the raw strings from the post, which may be "" or the text
     * "null"; they are passed as-is to the image viewer, and title is passed to the ask screen.
     */
    private String timestamp, title, image_url1, image_url2;
    private LinearLayout ll_pic, ll_answer;
    private Button btAsk, bt_answer;

    private ListViewForScrollView lv_comment;
    /**
     * Null until the first successful getData; a new list is created on every load before
     * getComment fills it.
     */
    private List<Question> questions = null;
    private HealthAnswerAdapter adapter;
    private ScrollView ll_scroll;
    /**
     * Stays empty until a reply is tapped, so a reply sent before any tap goes out with an empty
     * title.
     */
    private String replycontent = "";
    private String name = "";
    /**
     * Mirrors whether ll_answer is visible: set in onItemClick and cleared after sending or on
     * back.
     */
    private Boolean isOut = false;
    /**
     * Copied from the checkbox at send time and sent as the anonymous parameter.
     */
    private Boolean isChecked = false;
    private EditText et_comment;
    private Button bt_comment_send;
    private Uri uri1;
    private Uri uri2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_answer);
        id = getIntent().getStringExtra("id");

        manager = new SharedPreferenceManager(this);
        token = manager.Token();
        // Loading indicator over the rl_data container; each request calls showLoading first and
        // hideAll in both callbacks.
        loadingManager_data = new LoadingManager(this, R.id.rl_data);
        dv_comment = (SimpleDraweeView) findViewById(R.id.dv_comment);
        image1_url = (SimpleDraweeView) findViewById(R.id.image1_url);
        image2_url = (SimpleDraweeView) findViewById(R.id.image2_url);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        tv_comment_name = (TextView) findViewById(R.id.tv_comment_name);
        tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);
        tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);
        tv_comment_reply = (TextView) findViewById(R.id.tv_comment_reply);
        tv_comment_date = (TextView) findViewById(R.id.tv_comment_date);
        tv_comment_answer = (TextView) findViewById(R.id.tv_comment_answer);
        tv_comment_zwhd = (TextView) findViewById(R.id.tv_comment_zwhd);
        et_comment = (EditText) findViewById(R.id.et_comment);
        cb_nm = (CheckBox) findViewById(R.id.cb_nm);
        cb_nm.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btAsk = (Button) findViewById(R.id.bt_comment_ask);
        btAsk.setOnClickListener(this);
        image1_url.setOnClickListener(this);
        image2_url.setOnClickListener(this);
        bt_answer = (Button) findViewById(R.id.bt_answer);
        bt_answer.setOnClickListener(this);
        lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
        lv_comment.setOnItemClickListener(this);
        ll_scroll = (ScrollView) findViewById(R.id.ll_scroll);
        ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
        // The answer panel starts hidden; only onItemClick shows it.
        ll_answer.setVisibility(View.GONE);
        et_comment = (EditText) findViewById(R.id.et_comment);
        bt_comment_send = (Button) findViewById(R.id.bt_comment_send);
        bt_comment_send.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so coming back from the image viewer or the
        // ask screen both refreshes the post and posts another view.
        getData();
        postViewCount();
    }

    /**
     * Loads the post itself; the replies are loaded afterwards by getComment, which is called only
     * from this method's success path.
     */
    private void getData() {
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.service.example/v1.2/post/";
        url = url + id + "/";
        // The header value is " Token " followed by the stored token, and the same form is used in
        // all four requests.
        client.addHeader("Authorization", " Token " + token);
        client.get(url,params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();
                // Status 0 is handled as a network error, meaning no HTTP status came back.
                if (statusCode == 0) {
                    Toast.makeText(HealthAnswerActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(HealthAnswerActivity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HealthAnswerActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();
                // Resetting the list here, before getComment appends to it, stops repeated loads
                // from duplicating replies.
                questions = new ArrayList<>();
                String json_string = new String(bytes);
                try {
                    JSONObject obj = new JSONObject(json_string);
                    String portrait_url = "";
                    // optString gives "" for a missing key; view_count is later parsed as an
                    // integer.
                    String view_count = obj.optString("view_count");
                    String timestamp = obj.optString("timestamp");
                    timestamp = TimeUtils.converTime(timestamp,
                            TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone()));
                    title = obj.optString("title");
                    String text = obj.optString("text");
                    image_url1 = obj.optString("image1_url");
                    image_url2 = obj.optString("image2_url");
                    JSONArray replies = obj.optJSONArray("replies");
                    int repliy_count = replies.length();
                    JSONObject owner_detail = obj.optJSONObject("owner_detail");

                    String nick_name = "";
                    Boolean anonymous = obj.optBoolean("anonymous");
                    // For an anonymous post the fixed placeholder name is shown and portrait_url
                    // stays "", so the portrait view gets a URI parsed from an empty string.
                    if (anonymous) {
                        nick_name = "匿名用户";
                    } else {
                        nick_name = owner_detail.optString("nick_name");
                        portrait_url = owner_detail.optString("portrait_url");
                    }

                    Uri uri = Uri.parse(portrait_url);
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    // Clearing Fresco's caches before setting the URIs makes the portrait and
                    // pictures load again instead of coming from cache.
                    imagePipeline.clearCaches();
                    dv_comment.setImageURI(uri);
                    tv_comment_name.setText(nick_name);
                    tv_comment_title.setText(title);
                    tv_comment_content.setText(text);
                    // The shown count is the server value plus one, e.g. "12" is displayed as 13.
                    int viewcount = Integer.parseInt(view_count);
                    viewcount = viewcount + 1;
                    tv_comment_reply.setText(viewcount + "");
                    tv_comment_date.setText(timestamp);
                    tv_comment_answer.setText(repliy_count + "");
                    // && binds before ||. The picture row is hidden when the first URL is empty
                    // and the second is empty or the text "null" (optString's result for a JSON
                    // null), or when the first URL is "null".
                    if (image_url1.equals("") && (image_url2.equals("") || image_url2.equals("null"))
                            || image_url1.equals("null")) {
                        ll_pic.setVisibility(View.GONE);
                    } else if (image_url2.equals("") || image_url2.equals("null")) {
                        ll_pic.setVisibility(View.VISIBLE);
                        uri1 = Uri.parse(image_url1);
                        image1_url.setImageURI(uri1);
                        image2_url.setVisibility(View.GONE);
                    } else {
                        ll_pic.setVisibility(View.VISIBLE);
                        uri1 = Uri.parse(image_url1);
                        uri2 = Uri.parse(image_url2);
                        image1_url.setImageURI(uri1);
                        image2_url.setImageURI(uri2);
                    }
                    // The replies are fetched only after the post has been shown and questions has
                    // been recreated, so getComment always appends to a fresh list.
                    getComment();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // 增加浏览次数
    private void postViewCount() {
        // Neither handler does anything, so neither the screen nor the displayed count depends on
        // this request succeeding.
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        // The request sends an empty view_count form field to the post's viewcount endpoint.
        params.put("view_count", "");
        String url = "https://api.service.example/v1.2/web/post/";
        url = url + id + "/viewcount/";
        client.addHeader("Authorization", " Token " + token);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    //获取评论
    private void getComment() {
        // Fetches the same post URL as getData and reads only its replies array.
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.service.example/v1.2/post/";
        url = url + id + "/";
        client.addHeader("Authorization", " Token " + token);
        client.get(url,params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(HealthAnswerActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(HealthAnswerActivity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HealthAnswerActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(HealthAnswerActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    lv_comment.setVisibility(View.GONE);
                    tv_comment_zwhd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();
                String json_string = new String(bytes);
                try {
                    JSONObject obj = new JSONObject(json_string);
                    JSONArray replies = obj.optJSONArray("replies");
                    // With no replies, the list is hidden and tv_comment_zwhd is shown in its
                    // place.
                    if (replies.length() == 0) {
                        lv_comment.setVisibility(View.GONE);
                        tv_comment_zwhd.setVisibility(View.VISIBLE);
                    } else {
                        for (int j = 0; j < replies.length(); j++) {
                            Question question = new Question();
                            String portrait_url = "";
                            JSONObject reply = replies.getJSONObject(j);
                            // This local id is the reply's id and hides the field; the field still
                            // holds the post id.
                            String id = reply.optString("id");
                            String timestamp = reply.optString("timestamp");
                            timestamp = TimeUtils.converTime(timestamp,
                                    TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone()));
                            String nick_name = "";
                            String title = reply.optString("title");
                            String text = reply.optString("text");
                            String image1_url = reply.optString("image1_url");
                            String image2_url = reply.optString("image2_url");

                            Boolean anonymous = reply.optBoolean("anonymous");
                            if (anonymous) {
                                nick_name = "匿名用户";
                                question.setPortrait_url("");
                            } else {
                                JSONObject owner_detail = reply.optJSONObject("owner_detail");
                                nick_name = owner_detail.optString("nick_name");
                                portrait_url = owner_detail.optString("portrait_url");
                            }
                            question.setId(id);
                            question.setTimestamp(timestamp);
                            question.setTitle(title);
                            question.setMandate_text(text);
                            question.setNick_name(nick_name);
                            question.setPortrait_url(portrait_url);
                            question.setImage1_url(image1_url);
                            question.setImage2_url(image2_url);
                            // Appends to the list created in getData; onItemClick later reads from
                            // this same list by position.
                            questions.add(question);
                        }
                        lv_comment.setVisibility(View.VISIBLE);
                        tv_comment_zwhd.setVisibility(View.GONE);
                        // A new adapter is built on every load rather than updating an existing
                        // one.
                        adapter = new HealthAnswerAdapter(HealthAnswerActivity.this, questions);
                        lv_comment.setAdapter(adapter);
                        lv_comment.setFocusable(false);
                        // After the replies fill in, the outer ScrollView returns to the top so
                        // the post header is in view.
                        ll_scroll.smoothScrollTo(0, 0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提问按钮
            case R.id.bt_comment_ask:
                Intent intent = new Intent(this, HealthAskActivity.class);
                startActivity(intent);
                // Unlike the reply button, the ask button finishes this screen, so back from the
                // ask screen does not return here.
                finish();
                break;
            // 返回按钮
            case R.id.iv_back:
                finish();
                break;
            // 查看第一张图片
            case R.id.image1_url:
                Intent intent_1 = new Intent();
                intent_1.setClass(this, HealthImageActivity.class);
                intent_1.putExtra("image_url1", image_url1);
                // Each picture uses its own extra key, image_url1 or image_url2, together with a
                // "which" value of 1 or 2.
                intent_1.putExtra("which", 1);
                startActivity(intent_1);
                break;
            // 查看第二张图片
            case R.id.image2_url:
                Intent intent_2 = new Intent();
                intent_2.setClass(this, HealthImageActivity.class);
                intent_2.putExtra("image_url2", image_url2);
                intent_2.putExtra("which", 2);
                startActivity(intent_2);
                break;
            // 回复
            case R.id.bt_answer:
                Intent intent1 = new Intent(this, HealthAskActivity.class);
                // "which" 3, together with the post id and title, opens the ask screen for a reply
                // to this post.
                intent1.putExtra("which", 3);
                intent1.putExtra("id", id);
                intent1.putExtra("title", title);
                startActivity(intent1);
                break;
            // 发送回复
            case R.id.bt_comment_send:
                // The checkbox is read at send time, so toggling it after sending has no effect on
                // that reply.
                isChecked = cb_nm.isChecked();
                // Only an exactly empty string is rejected; text made only of spaces is sent.
                if (et_comment.getText().toString().equals("")) {
                    Toast.makeText(this, "回复不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden as soon as the request starts, without waiting for
                    // its result.
                    postQuestion();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opening the panel sets isOut, so the next back press closes the panel instead of the
        // screen.
        ll_answer.setVisibility(View.VISIBLE);
        isOut = true;
        Question ques = questions.get(position);
        name = ques.getNick_name();
        // For a reply by "abc", the title becomes the fixed prefix followed by "abc".
        replycontent = "回复: @ " + name;
    }

    // 发送回复
    private void postQuestion() {
        // Posts a reply to the current post using the title prepared in onItemClick and the text
        // in et_comment.
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        // The timestamp is the client's time from TimeUtils.getTime.
        params.put("timestamp", TimeUtils.getTime());
        params.put("title", replycontent);
        params.put("text", et_comment.getText().toString());
        params.put("anonymous", isChecked);
        params.put("image1_url", "");
        params.put("image2_url", "");
        // Owner is the user id held by SharedPreferenceManager.
        params.put("Owner", manager.Id());
        // reply_to is always the post id field, not the tapped reply's id; the tapped reply
        // affects only the title.
        params.put("reply_to", id);
        String url = "https://api.service.example/v1.2/post/";
        client.addHeader("Authorization", " Token " + token);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();
                Toast.makeText(HealthAnswerActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                ll_answer.setVisibility(View.GONE);
                // Both callbacks close the panel, restore the resize input mode and clear isOut,
                // so the screen leaves reply mode whatever the result.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                isOut = false;
                // Reloading through getData refreshes the post and, through getComment, the reply
                // list that should now include this reply.
                getData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();
                ll_answer.setVisibility(View.GONE);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                isOut = false;
                // As in getData, only status 0 and 403 show a message; other failures close the
                // panel silently.
                if (statusCode == 0) {
                    Toast.makeText(HealthAnswerActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(HealthAnswerActivity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HealthAnswerActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open answer panel; only a back press while it is closed
        // finishes the screen.
        if (isOut) {
            isOut = false;
            ll_answer.setVisibility(View.GONE);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            finish();
        }
    }
}
