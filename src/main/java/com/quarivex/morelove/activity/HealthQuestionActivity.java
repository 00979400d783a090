/*
 * Shows one health question post from the server with its author, title, text, up to two pictures,
 * view and reply counts, and the list of replies below it. Each onResume calls getData, which
 * fills the header views and, once that parse succeeds, resets the questions list and calls
 * getComment, which appends one Question per reply and binds the list to a new adapter;
 * postViewCount is sent at the same time and its result is ignored. The post id from the launching
 * intent and the token from SharedPreferenceManager are read once in onCreate and used in every
 * request URL and Authorization header. Clicks lead to going back, bookmarking, asking, full-size
 * pictures, answering or one reply's own screen. ShareSDK callbacks post codes 1 to 3 to a Handler
 * that shows the matching toast.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.HealthCommentAdapter;
import com.quarivex.morelove.bean.Question;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.view.ListViewForScrollView;
import com.quarivex.morelove.view.ShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the buttons and pictures, the item listener for the reply list,
 * and the ShareSDK result listener.
 */
public class HealthQuestionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener {

    private ListViewForScrollView lv_comment;
    /**
     * Empty until onCreate loads the stored token.
     */
    private String token = "";
    /**
     * Stays null until getData succeeds, then holds the replies in list order, so onItemClick can
     * map a list position straight to a reply.
     */
    private List<Question> questions = null;
    private SimpleDraweeView dv_comment;
    private SimpleDraweeView image1_url;
    private SimpleDraweeView image2_url;
    private LinearLayout ll_pic;
    private TextView tv_comment_name;
    private TextView tv_comment_title;
    private TextView tv_comment_content;
    private TextView tv_comment_reply;
    private TextView tv_comment_date;
    private TextView tv_comment_answer;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
    private ImageView ib_back;
    private ImageButton ibCollect;
    private Button btAsk;
    private HealthCommentAdapter adapter;
    private LoadingManager loadingManager_data;
    /**
     * Post id from the intent extra "id", used in the fetch, view-count and answer requests.
     */
    private String id;
    private SharedPreferenceManager manager;
    /**
     * Raw JSON strings, which may be "" or "null"; passed unchanged to the image screen on click.
     */
    private String image_url1;
    private String image_url2;
    private ScrollView ll_scroll;
    private Button bt_answer;
    /**
     * Post title, null until the first getData response has been parsed; forwarded to the answer
     * screen.
     */
    private String title;
    /**
     * Overwritten for each parsed reply, so after a load it holds the id of the last reply in the
     * array.
     */
    private String reply_id;
    private Uri uri1;
    private Uri uri2;
    private TextView tv_comment_zwhd;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Sets up ShareSDK with this activity before any share callback can arrive.
        ShareSDK.initSDK(this);
        id = getIntent().getStringExtra("id");
        manager = new SharedPreferenceManager(this);
        token = manager.Token();
        // Tied to the rl_data container; both fetch callbacks call hideAll on every outcome,
        // success or failure.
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
        tv_comment_zwhd=(TextView)findViewById(R.id.tv_comment_zwhd);

        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        ibCollect = (ImageButton) findViewById(R.id.ib_comment_collection);
        btAsk = (Button) findViewById(R.id.bt_comment_ask);
        ibCollect.setOnClickListener(this);
        btAsk.setOnClickListener(this);
        image1_url.setOnClickListener(this);
        image2_url.setOnClickListener(this);
        lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
        ll_scroll = (ScrollView) findViewById(R.id.ll_scroll);
        bt_answer = (Button) findViewById(R.id.bt_answer);
        bt_answer.setOnClickListener(this);
        lv_comment.setOnItemClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the post each time the screen returns to
        // the front, so replies posted from the answer screen appear when the user comes back;
        // every resume also reports one more view.
        getData();
        postViewCount();
    }

    /**
     * Builds the post URL as the post path, then id, then a trailing slash, so id 42 ends in
     * post/42/, and sends a GET with no query parameters.
     */
    private void getData() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.example/v1.2/post/";
        url += id;
        url += "/";
        // The header value is the word Token, then the stored token, with a leading space.
        client.addHeader("Authorization", " Token " + token);

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();
                // Status 0 means no HTTP response arrived. On 403 the user is sent to login and
                // this screen is finished. Any other code only hides the loading view.
                if (statusCode == 0) {
                    Toast.makeText(HealthQuestionActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(HealthQuestionActivity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HealthQuestionActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();
                // A fresh list is made here, before getComment appends to it, so each resume
                // starts empty instead of adding the same replies again.
                questions = new ArrayList<>();
                String json_string = new String(bytes);

                try {
                    JSONObject obj = new JSONObject(json_string);
                    String view_count = obj.optString("view_count");
                    String timestamp = obj.optString("timestamp");
                    // TimeUtils.converTime turns the server timestamp into text in the device's
                    // current time zone.
                    timestamp = TimeUtils.converTime(timestamp, TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone()));
                    title = obj.optString("title");
                    String text = obj.optString("text");
                    Boolean anonymous = obj.optBoolean("anonymous");
                    image_url1 = obj.optString("image1_url");
                    image_url2 = obj.optString("image2_url");
                    JSONArray replies = obj.optJSONArray("replies");
                    // The replies array length is shown as the answer count, so the response is
                    // expected to carry that array.
                    int repliy_count = replies.length();
                    if (anonymous) {
                        tv_comment_name.setText("匿名用户");
                    } else {
                        JSONObject owner_detail = obj.optJSONObject("owner_detail");
                        String nick_name = owner_detail.optString("nick_name");
                        String portrait_url = owner_detail.optString("portrait_url");
                        Uri uri = Uri.parse(portrait_url);
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        // Fresco's clearCaches empties the memory and disk caches for every image,
                        // so a portrait changed at the same URL is downloaded again.
                        imagePipeline.clearCaches();
                        dv_comment.setImageURI(uri);
                        tv_comment_name.setText(nick_name);
                    }
                    tv_comment_title.setText(title);
                    tv_comment_content.setText(text);
                    // Shows the server value plus one, so a view_count of "17" displays 18,
                    // whether or not the concurrent postViewCount has been applied yet.
                    int viewcount = Integer.parseInt(view_count);
                    viewcount++;
                    tv_comment_reply.setText(viewcount + "");
                    tv_comment_date.setText(timestamp);
                    tv_comment_answer.setText(repliy_count + "");
                    // org.json's optString returns "null" for a JSON null. The picture row is
                    // hidden when image1 is "null", or image1 is empty and image2 is empty or "null".
                    // Otherwise it shows both images when image2 is set, or only image1 with image2 hidden.
                    if ((image_url1.equals("") && (image_url2.equals("") || image_url2.equals("null"))) || image_url1.equals("null")) {
                        ll_pic.setVisibility(View.GONE);
                    } else if (!image_url2.equals("") && !image_url2.equals("null")) {
                        ll_pic.setVisibility(View.VISIBLE);
                        uri1 = Uri.parse(image_url1);
                        uri2 = Uri.parse(image_url2);
                        image1_url.setImageURI(uri1);
                        image2_url.setImageURI(uri2);
                    } else {
                        // Reached when image1 is a real URL and image2 is "" or "null"; for
                        // example image1 "a.jpg" with image2 "null" shows only the first picture.
                        ll_pic.setVisibility(View.VISIBLE);
                        uri1 = Uri.parse(image_url1);
                        image1_url.setImageURI(uri1);
                        image2_url.setVisibility(View.GONE);
                    }
                    // Replies are requested only after the header parse finishes, so they append
                    // to the list created above; a JSONException earlier in this block skips the
                    // reply request entirely.
                    getComment();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the same post resource again, reads only its replies array, and turns each entry
     * into a Question for the list adapter.
     */
    private void getComment() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url = "https://api.example/v1.2/post/";
        url += id;
        url += "/";
        client.addHeader("Authorization", " Token " + token);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();
                if (statusCode == 0) {
                    Toast.makeText(HealthQuestionActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(HealthQuestionActivity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HealthQuestionActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Unlike getData, any code other than 0 or 403 shows a failure toast and swaps
                    // the list for the tv_comment_zwhd placeholder.
                    Toast.makeText(HealthQuestionActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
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
                    // With zero replies the list is hidden and the placeholder is shown instead.
                    if (replies.length() == 0) {
                        lv_comment.setVisibility(View.GONE);
                        tv_comment_zwhd.setVisibility(View.VISIBLE);
                    } else {
                        for (int j = 0; j < replies.length(); j++) {
                            Question question = new Question();
                            JSONObject reply = replies.getJSONObject(j);
                            reply_id = reply.optString("id");
                            String timestamp = reply.optString("timestamp");
                            timestamp = TimeUtils.converTime(timestamp, TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone()));
                            String title = reply.optString("title");
                            String text = reply.optString("text");
                            String view_count = reply.optString("view_count");
                            int reply_count = reply.optInt("reply_count");
                            Boolean anonymous = reply.optBoolean("anonymous");
                            JSONObject owner_detail = reply.optJSONObject("owner_detail");
                            // Anonymous replies get a fixed name and an empty portrait URL;
                            // owner_detail is read only for named authors.
                            if (anonymous) {
                                question.setNick_name("匿名用户");
                                question.setPortrait_url("");
                            } else {
                                question.setNick_name(owner_detail.optString("nick_name"));
                                question.setPortrait_url(owner_detail.optString("portrait_url"));
                            }
                            question.setId(reply_id);
                            question.setView_count(view_count);
                            question.setRepliy_count(reply_count);
                            question.setTimestamp(timestamp);
                            question.setTitle(title);
                            question.setMandate_text(text);
                            questions.add(question);
                        }
                        lv_comment.setVisibility(View.VISIBLE);
                        tv_comment_zwhd.setVisibility(View.GONE);
                        // A new adapter is built on every load over the shared questions list,
                        // which is the same list onItemClick indexes, so positions line up.
                        adapter = new HealthCommentAdapter(HealthQuestionActivity.this, questions);
                        lv_comment.setAdapter(adapter);
                        // Taking focus away from the list and scrolling the ScrollView back to 0,0
                        // keeps the page at the top of the post after the list is filled.
                        lv_comment.setFocusable(false);
                        ll_scroll.smoothScrollTo(0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * POSTs a single empty view_count form field to the web view-count path for this id. Both
     * callbacks are empty, so nothing on screen depends on the result.
     */
    private void postViewCount() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("view_count", "");
        String url = "https://api.example/v1.2/web/post/";
        url += id;
        url += "/viewcount/";
        client.addHeader("Authorization", " Token " + token);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_comment_collection:
                PostCollection();
                break;
            case R.id.bt_comment_ask:
                Intent intent = new Intent(HealthQuestionActivity.this, HealthAskActivity.class);
                startActivity(intent);
                // Opens the ask screen with no extras and closes this screen, while bt_answer
                // passes which, id and title and keeps this screen open so onResume reloads on
                // return.
                finish();
                break;
            case R.id.image1_url:
                Intent image1Intent = new Intent();
                image1Intent.setClass(this, HealthImageActivity.class);
                // The extra key depends on the picture, "image_url1" with which 1 here and
                // "image_url2" with which 2 below, so the image screen must read the key that
                // matches which.
                image1Intent.putExtra("image_url1", image_url1);
                image1Intent.putExtra("which", 1);
                startActivity(image1Intent);
                break;
            case R.id.image2_url:
                Intent image2Intent = new Intent();
                image2Intent.setClass(this, HealthImageActivity.class);
                image2Intent.putExtra("image_url2", image_url2);
                image2Intent.putExtra("which", 2);
                startActivity(image2Intent);
                break;
            case R.id.bt_answer:
                Intent answerIntent = new Intent(HealthQuestionActivity.this, HealthAskActivity.class);
                answerIntent.putExtra("which", 2);
                answerIntent.putExtra("id", id);
                // title is null if tapped before getData's response has been parsed.
                answerIntent.putExtra("title", title);
                startActivity(answerIntent);
                break;
        }
    }

    // 收藏
    private void PostCollection() {
        // Bookmarks the post by POSTing form fields post (the intent's id) and Owner (the stored
        // user id), reading the token from manager again. On success the icon changes to the
        // bookmarked state.
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        RequestParams params = new RequestParams();
        params.put("post", getIntent().getStringExtra("id"));
        params.put("Owner", manager.Id());
        String url = "https://api.example/v1.2/shoucang/post/";
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                ibCollect.setImageResource(R.mipmap.yishoucang);
                Toast.makeText(HealthQuestionActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                if (statusCode == 0) {
                    Toast.makeText(HealthQuestionActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    Toast.makeText(HealthQuestionActivity.this, "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HealthQuestionActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // For other failures the body is read as JSON. If the first non_field_errors
                    // entry is the uniqueness message for the post and Owner pair, the post counts
                    // as already bookmarked and gets the same icon. Any other message gives no
                    // feedback.
                    String s = new String(bytes);
                    try {
                        JSONObject gson = new JSONObject(s);
                        JSONArray array = gson.getJSONArray("non_field_errors");
                        if (array.get(0).equals("The fields post, Owner must make a unique set.")) {
                            ibCollect.setImageResource(R.mipmap.yishoucang);
                            Toast.makeText(HealthQuestionActivity.this, "已经收藏了", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 分享取消时执行
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // Code 2 shows the cancel toast through the handler.
        handler.sendEmptyMessage(2);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages sent to it run
     * there. Share callbacks can therefore post codes from any thread and still show toasts
     * safely: 1 success, 2 cancel, 3 failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //成功
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //取消
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    //失败
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    // For code 3 a second toast shows the error text that onError placed in
                    // msg.obj.
                    Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 分享成功时执行
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        //成功
        if (platform.getName().equals(QQ.NAME)) {
            // Success is reported only for the five platforms checked here; a result from any
            // other platform name shows no toast.
            handler.sendEmptyMessage(1);
        }
        if (platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(1);
        }
        if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(1);

        }
        if (platform.getName().equals(QZone.NAME)) {
            handler.sendEmptyMessage(1);
        }
        if (platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 分享异常时执行
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        //失败
        throwable.printStackTrace();
        // The throwable's text travels in msg.obj so that case 3 can display it.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = throwable.toString();
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(HealthQuestionActivity.this, HealthAnswerActivity.class);
        // The id parameter hides the field of the same name; the extra carries the tapped reply's
        // own id, looked up by list position in questions.
        intent.putExtra("id", questions.get(position).getId());
        startActivity(intent);
    }
}
