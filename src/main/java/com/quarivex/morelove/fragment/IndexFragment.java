/*
 * Drives the home screen: it inflates the tile layout, sends each tile's click through one switch
 * to an activity, and fills three content areas from two sources. The article list and the user's
 * emotion come from HTTP GETs that carry a token header. The health reminder and shichenyangsheng
 * cards come from MainActivity.query_health, read on each resume and again three seconds after
 * view creation. The emotion code from the server is stored in SharedPreferenceManager and picks
 * one of six animation methods; a worker thread then posts message 1 to MyHandler five seconds
 * later, which replays the stored animation until onStop drops the pending message. A first-run
 * guide chain is gated by a stored index flag, and the message badge is driven by onNewMessage and
 * onNewInteraction.
 */
package com.quarivex.morelove.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.Muti.BackComponent;
import com.quarivex.morelove.Muti.Guide;
import com.quarivex.morelove.Muti.GuideBuilder;
import com.quarivex.morelove.Muti.MoonComponent;
import com.quarivex.morelove.Muti.MutiComponent;
import com.quarivex.morelove.Muti.SimpleComponent;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.AddCorrelationUserActivity;
import com.quarivex.morelove.activity.AwSettingActivity;
import com.quarivex.morelove.activity.FeedbackCollectionActivity;
import com.quarivex.morelove.activity.HealthConsultActivity;
import com.quarivex.morelove.activity.HealthSawActivity;
import com.quarivex.morelove.activity.HealthSearchActivity;
import com.quarivex.morelove.activity.HealthTestListActivity;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.activity.MessageActivity;
import com.quarivex.morelove.activity.TodayMoodActivity;
import com.quarivex.morelove.activity.WhiteBoardActivity;
import com.quarivex.morelove.activity.WhiteBoard_web_Activity;
import com.quarivex.morelove.adapter.WhiteBoardAdapter;
import com.quarivex.morelove.bean.WhiteBoard;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.view.MyAnimationDrawable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home-screen fragment. The view fields are assigned in onCreateView, so onResume, the getData_*
 * methods and the init* animation methods assume the view already exists.
 */
public class IndexFragment extends Fragment implements View.OnClickListener {
    /**
     * Preference store read for the user id, token, sound flag, animation style and stored emotion
     * code. It is created in onCreateView, so it is null before the view exists.
     */
    private SharedPreferenceManager manager;
    /**
     * Created with the no-argument constructor, so it delivers on the Looper of the thread that
     * constructs the fragment. StartThread posts to it from a worker thread, and handleMessage
     * then runs the animation on that Looper.
     */
    private Handler handler = new MyHandler();
    private LinearLayout llXx;// 消息
    private LinearLayout mSetting;// 设置
    private LinearLayout llXq;// 心情
    private LinearLayout llFk;// 反馈
    private LinearLayout llTest;// 测量
    private LinearLayout llSearch;// 搜索
    private LinearLayout llAsk;// 问
    private LinearLayout llSaw;// 看
    private LinearLayout ll_shichen;
    private LinearLayout ll_health;
    private TextView tvName;
    private ImageView view;
    private TextView tvNumber;
    private LinearLayout mAdd;
    private ListView lv_whiteboard;
    private WhiteBoardAdapter adapter;
    /**
     * Fields ending in 0 belong to the shichenyangsheng card; the unsuffixed ones belong to the
     * health reminder card.
     */
    private TextView tv_title, tv_time, tv_text, tv_title0, tv_time0, tv_text0;
    /**
     * Last latest_animation code received by getEmotion, kept as a string such as "3".
     */
    private String name = "";
    /**
     * Null until the first non-empty article response. Each later non-empty response replaces the
     * contents of this same list, and the item click listeners index into it by position.
     */
    private List<WhiteBoard > whiteBoards = null;
    /**
     * Badge number shown in tvNumber. Each onNewMessage or onNewInteraction adds one, and tapping
     * the message tile resets it to 0.
     */
    private int count = 0;
    /**
     * Selects the feedback tile image: 0 uses guanaihudong and 1 uses guanaihudong_new. Any other
     * value leaves the background unchanged.
     */
    private int count_pic = 0;
    /**
     * Link of the shichenyangsheng record, passed to the web activity when that card is tapped. It
     * stays null until a record has been found.
     */
    private String url_shichen;

    private SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd");
    private Date curDate =  new Date(System.currentTimeMillis());

    /**
     * Main-thread handler used only to post the delayed refresh below.
     */
    Handler handler1 = new Handler();
    // 延迟刷新健康提醒和时辰养生,只执行一次
    Runnable runnable = new Runnable() {
        // Re-reads both cards three seconds after onCreateView, in addition to the reads done in
        // onResume.
        @Override
        public void run() {
            getData_shichenyangsheng();
            getData_health();
            // Drops any copy of this Runnable still queued on handler1, so an earlier post from a
            // previous onCreateView does not fire as well.
            handler1.removeCallbacks(runnable);
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies the layout params declared on the
        // root element.
        View view_index = inflater.inflate(R.layout.fragment_index, null);
        manager = new SharedPreferenceManager(getActivity());
        mAdd = (LinearLayout) view_index.findViewById(R.id.ll_add);
        mSetting = (LinearLayout) view_index.findViewById(R.id.ll_setting);
        tv_title = (TextView) view_index.findViewById(R.id.tv_title);
        tv_time = (TextView) view_index.findViewById(R.id.tv_time);
        tv_text = (TextView) view_index.findViewById(R.id.tv_text);
        tv_title0 = (TextView) view_index.findViewById(R.id.tv_title0);
        tv_time0 = (TextView) view_index.findViewById(R.id.tv_time0);
        tv_text0 = (TextView) view_index.findViewById(R.id.tv_text0);
        ll_health = (LinearLayout) view_index.findViewById(R.id.ll_health);
        mAdd.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        ll_health.setOnClickListener(this);
        ll_shichen = (LinearLayout) view_index.findViewById(R.id.ll_shichen);
        ll_shichen.setOnClickListener(this);

        tvName = (TextView) view_index.findViewById(R.id.tv_index_name);
        view = (ImageView) view_index.findViewById(R.id.sv_index);
        llXx = (LinearLayout) view_index.findViewById(R.id.ll_index_xx);
        llXq = (LinearLayout) view_index.findViewById(R.id.ll_jrxq);
        llFk = (LinearLayout) view_index.findViewById(R.id.ll_fksj);
        llTest = (LinearLayout) view_index.findViewById(R.id.ll_index_ce);
        llSearch = (LinearLayout) view_index.findViewById(R.id.ll_index_cha);
        llAsk = (LinearLayout) view_index.findViewById(R.id.ll_index_wen);
        llSaw = (LinearLayout) view_index.findViewById(R.id.ll_index_kan);
        tvNumber = (TextView) view_index.findViewById(R.id.tv_index_letter_number);

        llXx.setOnClickListener(this);
        llXq.setOnClickListener(this);
        llFk.setOnClickListener(this);
        llTest.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        llAsk.setOnClickListener(this);
        llSaw.setOnClickListener(this);


        // The cast requires the image to sit inside a RelativeLayout. The starting size is 450x241
        // dp, which the init* animation methods later reduce to 350x191 dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // With density 1.5, 241 dp becomes (int)(361.5 + 0.5) = 362 px.
        params.height = dip2px(getActivity(), 241);
        params.width = dip2px(getActivity(), 450);
        view.setLayoutParams(params);

        // Restores the badge from the counters. The counters are fields of the fragment instance,
        // so they survive view recreation.
        tvNumber.setText(count + "");
        if (count_pic == 0) {
            llFk.setBackground(
                    getResources().getDrawable(R.mipmap.guanaihudong));
        } else if (count_pic == 1) {
            llFk.setBackground(
                    getResources().getDrawable(R.mipmap.guanaihudong_new));
        }

        lv_whiteboard = (ListView) view_index.findViewById(R.id.lv_whiteboard);
        lv_whiteboard.setFocusable(false);

        // Articles are fetched once per view creation. The two cards are read in onResume and once
        // more by the delayed runnable.
        getData_dynamic_essay();//获取动态文章
        handler1.postDelayed(runnable, 3000);
        return view_index;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty stored index flag means the guide has not yet been shown. showGuideView4 sets
        // the flag, so the chain appears only until the preference is cleared.
        if (TextUtils.isEmpty(manager.Index())){
            // Waits for the first global layout so the target views have their final positions
            // before a guide highlights them.
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16, so older devices use
                    // the deprecated name. Removing the listener first keeps later layouts from
                    // starting the guide again.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getActivity().getWindow().getDecorView().getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    } else {
                        getActivity().getWindow().getDecorView().getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                    showGuideView4();
                }
            });
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onResume() {
        super.onResume();
        // Both cards are re-read from MainActivity on every resume, so returning from another
        // screen shows the current records.
        getData_health();//获取健康
        getData_shichenyangsheng();//取时辰养生

        lv_whiteboard.setFocusable(false);

        // Fetches the emotion code, which also restarts the animation cycle that onStop halted.
        getEmotion();//获取情绪动画
        MainActivity activity = (MainActivity) getActivity();

        // Re-applies the badge, since onClick may have reset count and count_pic while another
        // activity was on top.
        tvNumber.setText(count + "");
        if (count_pic == 0) {
            llFk.setBackground(
                    getResources().getDrawable(R.mipmap.guanaihudong));
        } else if (count_pic == 1) {
            llFk.setBackground(
                    getResources().getDrawable(R.mipmap.guanaihudong_new));
        }
    }
    /**
     * Holds only the guide for the mood tile; the other steps keep their Guide in a local
     * variable.
     */
    Guide guide;
    /**
     * Second step of the guide chain. It highlights the mood tile with a SimpleComponent, and
     * dismissing it opens showGuideView2.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(llXq)
                .setAlpha(150)
                .setHighTargetGraphStyle(1)
                .setHighTargetPadding(10).setOverlayTarget(false).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView2();
            }
        });

        builder.addComponent(new SimpleComponent());
        guide = builder.createGuide();

        guide.setShouldCheckLocInWindow(false);

        guide.show(getActivity());
    }

    /**
     * Third step. It highlights the feedback tile with a BackComponent and moves on to
     * showGuideView3 when dismissed.
     */
    public void showGuideView2() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(llFk)
                .setAlpha(150)
                .setHighTargetPadding(10)
                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showGuideView3();
            }
        });
        builder1.addComponent(new BackComponent());
        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }

    /**
     * Last step. It highlights the add tile with a MoonComponent and fades out; its dismiss
     * callback is empty, which ends the chain.
     */
    public void showGuideView3() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(mAdd).setAlpha(150)
                .setHighTargetPadding(10)
                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        builder1.addComponent(new MoonComponent());
        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }


    /**
     * First step of the guide chain, started from onViewCreated. It highlights the animation
     * image, and dismissing it opens showGuideView.
     */
    public void showGuideView4() {
        // The flag is stored before the guide is shown, so leaving the app during the guide still
        // keeps it from appearing on the next view creation.
        manager.setIndex("index");
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(view).setAlpha(150)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showGuideView();
            }
        });
        builder1.addComponent(new MutiComponent());
        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }

    /**
     * Switches the badge to the plain feedback image and adds one to the count. It touches
     * tvNumber and llFk directly, so it needs the view to exist.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onNewMessage() {
        count_pic = 0;
        count++;
        tvNumber.setText(count + "");
        llFk.setBackground(getResources().getDrawable(
                R.mipmap.guanaihudong));
    }

    /**
     * Works like onNewMessage, but switches to the new-interaction image. When the sound
     * preference is on, it also plays the packaged message_sound resource.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onNewInteraction() {
        count_pic = 1;
        count++;
        tvNumber.setText(count + "");
        llFk.setBackground(
                getResources().getDrawable(R.mipmap.guanaihudong_new));
        if(manager.Sound()) {
            // 应用内提示音的Uri
            Uri notification = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.message_sound);
            Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
            r.play();
        }
    }


    /**
     * Fills the health reminder card from the health_alert record that MainActivity.query_health
     * returns for the current user id. With no activity nothing changes; with no record only the
     * time field is set, to the current clock.
     */
    public void getData_health() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            WhiteBoard whiteBoard = mainActivity.query_health("health_alert", manager.Id() + "");
            if (whiteBoard == null) {
                getData_init();

            } else {
                tv_title.setText("健康提醒");
                String time = whiteBoard.getTimestamp();
                // Turns a value shaped like yyyy-MM-ddTHH:mm:ssZ into yyyy-MM-dd HH:mm:ss, so
                // characters 11 to 15 are the HH:mm part. For example, a time part of 08:30:00
                // shows as 08:30. Timestamps shorter than 16 characters make substring throw.
                time = time.replaceAll("T", " ").replaceAll("Z","");
                time = time.substring(11, 16);
                tv_time.setText(time);
                // Title and body are joined with a dash separator into one line.
                tv_text.setText(whiteBoard.getTitle()+"——"+whiteBoard.getText());
            }
        }

    }
    /**
     * GETs the home-page article list. When the response is a non-empty JSON array, it rebuilds
     * the list rows and their click handling.
     */
    public void getData_dynamic_essay() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.sample.example/v1.2/web/dynamic_essay/homepage/";
        // The header value is the literal " Token " followed by the stored token. These headers go
        // onto whatever client instance MyHttpClient returns.
        client.addHeader("Authorization", " Token " + manager.Token());
        client.addHeader("Content-Type", "application/json");
        client.get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // 403 is treated as an invalid credential: a message is shown,
                        // LoginActivity opens and the host activity finishes. The null check skips
                        // all of this once the fragment is detached.
                        if (arg0 == 403) {
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "证书无效,请重新登录",
                                    Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (arg0 == 0) {
                            Toast.makeText(getActivity(), "网络错误",
                                    Toast.LENGTH_LONG).show();
                            Log.e("111", arg3.toString());
                        }
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        String json_string = new String(arg2);

                        try {
                            JSONArray obj = new JSONArray(json_string);
                            // An empty array keeps the previous list and adapter on screen.
                            if (obj.length() !=0){
                                if (whiteBoards == null) {
                                    whiteBoards = new ArrayList<>();
                                }
                                // The same list object is reused, so the item listener installed
                                // below reads the newest rows by position.
                                whiteBoards.clear();
                                for (int i = 0; i < obj.length(); i++){
                                    JSONObject object = obj.getJSONObject(i);
                                    String title = object.optString("title");
                                    String summary = object.optString("summary");
                                    String url = object.optString("url");
                                    String thumbnail = object.optString("thumbnail");
                                    String timestamp = object.optString("timestamp");
                                    // Each UTC timestamp is converted to a GMT+8 display string
                                    // before it is stored.
                                    timestamp = converTime(timestamp, TimeZone.getTimeZone("GMT+8"));
                                    WhiteBoard whiteBoard = new WhiteBoard();
                                    whiteBoard.setTitle(title);
                                    whiteBoard.setText(summary);
                                    whiteBoard.setUrl(url);
                                    whiteBoard.setThumbnail(thumbnail);
                                    whiteBoard.setTimestamp(timestamp);
                                    whiteBoards.add(whiteBoard);
                                }
                                // A new adapter is built for each response instead of notifying
                                // the old one.
                                adapter = new WhiteBoardAdapter(getActivity(), whiteBoards);
                                lv_whiteboard.setAdapter(adapter);
                                lv_whiteboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String url =  whiteBoards.get(position).getUrl();
                                        Intent intent = new Intent(getActivity(), WhiteBoard_web_Activity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("thumbnail",whiteBoards.get(position).getThumbnail());
                                        intent.putExtra("title",whiteBoards.get(position).getTitle());
                                        // The which extra separates an article launch from the
                                        // shichenyangsheng card, which passes a different value.
                                        intent.putExtra("which", "dongtaiwenzhang");
                                        startActivity(intent);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills the shichenyangsheng card from MainActivity.query_health. The card is made visible
     * first and hidden again only when the lookup finds no record. With no activity it stays
     * visible with its previous content.
     */
    public void getData_shichenyangsheng() {
        MainActivity mainActivity = (MainActivity) getActivity();
        //获取到时辰养生的白板
        ll_shichen.setVisibility(View.VISIBLE);
        if (mainActivity != null) {
            WhiteBoard whiteBoard = mainActivity.query_health("shichenyangsheng", manager.Id() + "");
            if (whiteBoard != null) {
                tv_title0.setText("时辰养生");
                String time = whiteBoard.getTimestamp();
                // Same HH:mm slicing as in getData_health, with the same 16-character minimum.
                time = time.replaceAll("T", " ").replaceAll("Z","");
                time = time.substring(11, 16);
                tv_time0.setText(time);
                // Remembered for onClick, which opens this link in WhiteBoard_web_Activity.
                url_shichen = whiteBoard.getUrl();
                tv_text0.setText(whiteBoard.getTitle());
            } else {
                ll_shichen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the current article list to the list view. Unlike the network path, it passes no which
     * extra.
     */
    private void show(){
        adapter = new WhiteBoardAdapter(getActivity(), whiteBoards);
        lv_whiteboard.setAdapter(adapter);
        lv_whiteboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String url =  whiteBoards.get(position).getUrl();
                Intent intent = new Intent(getActivity(), WhiteBoard_web_Activity.class);
                intent.putExtra("url", url);
                intent.putExtra("thumbnail",whiteBoards.get(position).getThumbnail());
                intent.putExtra("title",whiteBoards.get(position).getTitle());
                startActivity(intent);
        }
    });
}

    /**
     * Fallback when no health_alert record exists. It shows the current local time as HH:mm and
     * leaves the title and text unchanged.
     */
    public void getData_init() {
        Date now = new Date(System.currentTimeMillis()) ;
        DateFormat df = new SimpleDateFormat("HH:mm");
        String time = df.format(now);
        tv_time.setText(time);

    }
    public void getData_init_clear() {
    }
    /**
     * Converts dp to pixels with round-half-up. At density 2.0, 350 dp gives (int)(700 + 0.5) =
     * 700 px. A null context yields 0.
     */
    public static int dip2px(Context context, float dpValue) {
        int i = 0;
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            i = (int) (dpValue * scale + 0.5f);
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Plays the animation used for emotion code 4 and for any unknown code. The duoduo style picks
     * kt_zc_draw frames; other styles use index_draw.
     */
    private void initView() {

        MyAnimationDrawable run = new MyAnimationDrawable();
        // Each animation method resizes the image to 350x191 dp before playing, replacing the
        // larger size set in onCreateView.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = dip2px(getActivity(), 191);
        params.width = dip2px(getActivity(), 350);
        view.setLayoutParams(params);

        // The first Runnable is empty. Whenever MyAnimationDrawable invokes the second one, it
        // starts StartThread, which queues message 1 so that MyHandler replays the stored
        // emotion's animation five seconds later.
        if (manager.Style().equals("duoduo")) {
            run.animateRawManuallyFromXML(R.drawable.kt_zc_draw, view,
                    new Runnable() {
                        public void run() {
                        }
                    }, new Runnable() {
                        public void run() {
                            new StartThread().start();
                        }
                    });
        } else {
            run.animateRawManuallyFromXML(R.drawable.index_draw, view, new Runnable() {
                public void run() {
                }
            }, new Runnable() {
                public void run() {
                    new StartThread().start();
                }
            });
        }
    }

    /**
     * Animation for emotion code 1, using kt_fz_draw or fz_draw; otherwise it matches initView,
     * including the StartThread rescheduling.
     */
    private void initFz() {

        MyAnimationDrawable run = new MyAnimationDrawable();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = dip2px(getActivity(), 191);
        params.width = dip2px(getActivity(), 350);
        view.setLayoutParams(params);
        if (manager.Style().equals("duoduo")) {
            run.animateRawManuallyFromXML(R.drawable.kt_fz_draw, view,
                    new Runnable() {
                        public void run() {
                        }
                    }, new Runnable() {
                        public void run() {
                            new StartThread().start();
                        }
                    });
        } else {
            run.animateRawManuallyFromXML(R.drawable.fz_draw, view,
                    new Runnable() {
                        public void run() {
                        }
                    }, new Runnable() {
                        public void run() {
                            new StartThread().start();
                        }
                    });
        }
    }

    /**
     * Animation for emotion code 2, using kt_ym_draw or ym_draw, with the same resizing and
     * rescheduling as initView.
     */
    private void initYm() {

        MyAnimationDrawable run = new MyAnimationDrawable();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = dip2px(getActivity(), 191);
        params.width = dip2px(getActivity(), 350);
        view.setLayoutParams(params);

        if (manager.Style().equals("duoduo")) {
            run.animateRawManuallyFromXML(R.drawable.kt_ym_draw, view,
                    new Runnable() {
                        public void run() {
                        }
                    }, new Runnable() {
                        public void run() {
                            new StartThread().start();
                        }
                    });
        } else {
            run.animateRawManuallyFromXML(R.drawable.ym_draw, view,
                    new Runnable() {
                        public void run() {
                        }
                    }, new Runnable() {
                        public void run() {
                            new StartThread().start();
                        }
                    });
        }
    }

    /**
     * Animation for emotion code 3, using kt_yg_draw or yg_draw, with the same resizing and
     * rescheduling as initView.
     */
    private void initYg() {

        MyAnimationDrawable run = new MyAnimationDrawable();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = dip2px(getActivity(), 191);
        params.width = dip2px(getActivity(), 350);
        view.setLayoutParams(params);

        if (manager.Style().equals("duoduo")) {
            run.animateRawManuallyFromXML(R.drawable.kt_yg_draw, view,
                    new Runnable() {
                        public void run() {
                        }
                    }, new Runnable() {
                        public void run() {
                            new StartThread().start();
                        }
                    });
        } else {
            run.animateRawManuallyFromXML(R.drawable.yg_draw, view, new Runnable() {
                public void run() {
                }
            }, new Runnable() {
                public void run() {
                    new StartThread().start();
                }
            });
        }
    }

    /**
     * Animation for emotion code 5, using kt_bs_draw or bsg_draw, with the same resizing and
     * rescheduling as initView.
     */
    private void initBsg() {

        MyAnimationDrawable run = new MyAnimationDrawable();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = dip2px(getActivity(), 191);
        params.width = dip2px(getActivity(), 350);
        view.setLayoutParams(params);
        if (manager.Style().equals("duoduo")) {
            run.animateRawManuallyFromXML(R.drawable.kt_bs_draw, view,
                    new Runnable() {
                        public void run() {
                        }
                    }, new Runnable() {
                        public void run() {
                            new StartThread().start();
                        }
                    });
        } else {
            run.animateRawManuallyFromXML(R.drawable.bsg_draw, view, new Runnable() {
                public void run() {
                }
            }, new Runnable() {
                public void run() {
                    new StartThread().start();
                }
            });
        }
    }

    /**
     * Animation for emotion code 6, using kt_plg_draw or plg_draw, with the same resizing and
     * rescheduling as initView.
     */
    private void initPlg() {

        MyAnimationDrawable run = new MyAnimationDrawable();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = dip2px(getActivity(), 191);
        params.width = dip2px(getActivity(), 350);
        view.setLayoutParams(params);

        if (manager.Style().equals("duoduo")) {
            run.animateRawManuallyFromXML(R.drawable.kt_plg_draw, view,
                    new Runnable() {
                        public void run() {
                        }
                    }, new Runnable() {
                        public void run() {
                            new StartThread().start();
                        }
                    });
        } else {
            run.animateRawManuallyFromXML(R.drawable.plg_draw, view, new Runnable() {
                public void run() {
                }
            }, new Runnable() {
                public void run() {
                    new StartThread().start();
                }
            });
        }
    }

    /**
     * Fetches the emotion record for the current user id. From it, the method decides whose name
     * and which mood tile to show, stores the animation code and eva_style, and starts the
     * matching animation.
     */
    public void getEmotion() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.sample.example/v1.2/user/" + manager.Id() + "/eva_emotion/";
        client.addHeader("Authorization", " Token " + manager.Token());
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // No response arrived: the default animation plays and code 4 is stored, so
                // MyHandler replays the same animation.
                if (arg0 == 0) {
                    initView();
                    manager.setEmotion("4");
                } else if (arg0 == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    initView();
                    manager.setEmotion("4");
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String json_string = new String(arg2);
                try {
                    Log.i("loginResult", "success");
                    JSONObject obj = new JSONObject(json_string);
                    // When the returned eva has another user id, the mood tile is greyed out and
                    // made non-clickable, which blocks the listener set in onCreateView. A later
                    // response carrying the user's own id makes it clickable again.
                    if (obj.getJSONObject("eva").getInt("id") != manager.Id()) {
                        llXq.setBackgroundResource(R.mipmap.huise);
                        llXq.setClickable(false);
                        tvName.setText(obj.getJSONObject("eva").getString("nick_name"));
                    } else {
                        tvName.setText("我自己");
                        llXq.setBackgroundResource(R.mipmap.jinrixinqing);
                        llXq.setClickable(true);
                    }

                    Log.d("sss", name);
                    // Stores the code for MyHandler, which reads Emotion() on each replay. name
                    // keeps a copy for the dispatch below.
                    manager.setEmotion(obj.getInt("latest_animation") + "");

                    name = obj.getInt("latest_animation") + "";
                    manager.setEmotion(name);
                    // Saved through a separate setter; the init* methods choose their frames from
                    // Style().
                    manager.setEvaStyle(obj.getJSONObject("eva").getString("eva_style"));
                    // Codes 1 to 6 select one animation each; anything else, such as 7, falls back
                    // to initView.
                    if (name.equals("1")) {
                        initFz();
                    } else if (name.equals("2")) {
                        initYm();
                    } else if (name.equals("3")) {
                        initYg();
                    } else if (name.equals("4")) {
                        initView();
                    } else if (name.equals("5")) {
                        initBsg();
                    } else if (name.equals("6")) {
                        initPlg();
                    } else {
                        initView();
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing key falls back to code 4 and the default
                    // animation.
                    e.printStackTrace();
                    initView();
                    manager.setEmotion("4");
                }
            }
        });
    }

    /**
     * Handles message 1 from StartThread by replaying the animation for the code stored in
     * preferences. The loop therefore follows the stored code, not a local copy.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        public MyHandler() {
        }

        /**
         * Lets a caller bind the handler to a specific Looper; the field above uses the
         * no-argument constructor instead.
         */
        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Uses the same code-to-animation mapping as getEmotion, with initView for unknown
                // codes.
                case 1:
                    if (manager.Emotion().equals("1")) {
                        initFz();
                    } else if (manager.Emotion().equals("2")) {
                        initYm();
                    } else if (manager.Emotion().equals("3")) {
                        initYg();
                    } else if (manager.Emotion().equals("4")) {
                        initView();
                    } else if (manager.Emotion().equals("5")) {
                        initBsg();
                    } else if (manager.Emotion().equals("6")) {
                        initPlg();
                    } else {
                        initView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        // Removing the pending message 1 breaks the replay loop while the fragment is stopped.
        // getEmotion in onResume starts it again.
        handler.removeMessages(1);
        super.onStop();
    }

    /**
     * Worker that only reschedules message 1. It removes any pending copy first, so two animations
     * ending close together leave a single replay queued five seconds out.
     */
    private class StartThread extends Thread {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (new StartThread() != null && new StartThread().isAlive()) {
            new StartThread().interrupt();
        }
    }


    /**
     * Sends each tile to its activity by view id. The message and feedback tiles reset badge
     * counters, and the add and setting screens receive an index extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_index_xx:
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                // Both counters are cleared before the message screen opens; the badge itself is
                // redrawn in onResume.
                count = 0;
                count_pic = 0;
                startActivity(intent);
                break;
            case R.id.ll_jrxq:
                Intent intent1 = new Intent(getActivity(), TodayMoodActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_fksj:
                Intent intent2 = new Intent(getActivity(), FeedbackCollectionActivity.class);
                // Only the image selector is cleared; the count stays.
                count_pic = 0;
                startActivity(intent2);
                break;
            case R.id.ll_add:
                Intent intent3 = new Intent(getActivity(), AddCorrelationUserActivity.class);
                intent3.putExtra("index", "index");
                startActivity(intent3);
                break;
            case R.id.ll_setting:
                Intent intent4 = new Intent(getActivity(), AwSettingActivity.class);
                intent4.putExtra("index", "index");
                startActivity(intent4);
                break;
            case R.id.ll_index_ce:
                Intent intent5 = new Intent(getActivity(), HealthTestListActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_index_cha:
                Intent intent6 = new Intent(getActivity(), HealthSearchActivity.class);
                startActivity(intent6);
                break;
            case R.id.ll_index_wen:
                Intent intent7 = new Intent(getActivity(), HealthConsultActivity.class);
                startActivity(intent7);
                break;
            case R.id.ll_index_kan:
                Intent intent8 = new Intent(getActivity(), HealthSawActivity.class);
                startActivity(intent8);
                break;
            case R.id.ll_health:
                Intent intent9 = new Intent(getActivity(), WhiteBoardActivity.class);
                startActivity(intent9);
                break;
            case R.id.ll_shichen:
                Intent intent10 = new Intent(getActivity(), WhiteBoard_web_Activity.class);
                // url_shichen is null if getData_shichenyangsheng has not yet found a record.
                intent10.putExtra("url", url_shichen);
                intent10.putExtra("title", "时辰养生");
                intent10.putExtra("which", "shichenyangsheng");
                startActivity(intent10);
                break;

            default:
                break;
        }
    }

    /**
     * Parses a UTC timestamp shaped like yyyy-MM-ddTHH:mm:ssZ and formats it as yyyy-MM-dd
     * HH:mm:ss in the given zone. For example, 00:30:00 UTC becomes 08:30:00 on the same day in
     * GMT+8.
     */
    @SuppressLint("SimpleDateFormat")
    public String converTime(String srcTime, TimeZone timezone) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat dspFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long result_time = 0;

        String convertTime = "";
        // A null input uses the current time, formatted in the requested zone.
        if (srcTime == null) {
            result_time = System.currentTimeMillis();
        } else {
            try {
                // The trailing Z is only a literal in the pattern, so the parser's zone is set to
                // GMT explicitly to read the value as UTC.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                Date result_date = sdf.parse(srcTime);
                result_time = result_date.getTime();
            } catch (Exception e) {
                // An unparsable value yields the current time formatted in the device's default
                // zone, not in the requested one.
                result_time = System.currentTimeMillis();
                dspFmt.setTimeZone(TimeZone.getDefault());
                convertTime = dspFmt.format(result_time);
                return convertTime;
            }
        }
        dspFmt.setTimeZone(timezone);
        convertTime = dspFmt.format(result_time);
        return convertTime;
    }



}
