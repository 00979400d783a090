/*
 * Shows one recipe's details. The recipe id comes from the launching intent; the activity
 * downloads the recipe, fills text views and level icons, and draws a four-axis radar chart of
 * nutrients. The user can also save the recipe to a collection. initData binds the views and
 * starts GetDish, and the radar settings are applied while that request is still pending. The four
 * nutrient fields link the response handler to the chart. Share results reported through the
 * PlatformActionListener callbacks go to a handler as numbered messages, which it turns into
 * toasts.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.view.ShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import rorbin.q.radarview.RadarData;
import rorbin.q.radarview.RadarView;

public class DietDishActivity extends Activity implements View.OnClickListener, PlatformActionListener {
    private ShareDialog shareDialog;
    private TextView tvTitle, tvZYSX, tvYSBD, tvZL;
    private ImageButton rlCollection;
    private TextView tvRe, tvGai, tvDgc;
    private SimpleDraweeView sv;
    private ImageView ivRe, ivGai, ivDgc;
    private TextView tvTL, tvFL, tvZZFF;
    private ImageButton ibBeturn;
    private RadarView mRadarView;
    private SharedPreferenceManager manager;
    private LoadingManager mLoadingManager;
    /**
     * Recipe id from the launching intent's "id" extra; it goes into the detail URL and is sent as
     * the recipe field when saving to the collection.
     */
    private String id;
    /**
     * Nutrient amounts plotted on the radar. Each starts at 0 and keeps its last value when the
     * server sends null or an unparsable string. Each is capped at 30 to match the chart's
     * maximum.
     */
    private float protein = 0, fat = 0, cellulose = 0, carbohydrate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish);
        initData();
    }

    private void initData() {
        manager = new SharedPreferenceManager(this);
        // The showLoading, hideAll and showNoNetwork calls made on this manager switch the overlay
        // with id rl_dish_loading as requests start and finish.
        mLoadingManager = new LoadingManager(this, R.id.rl_dish_loading);
        Intent intent = getIntent();
        // ShareSDK is initialised here and stopped in onDestroy, so the two calls bracket the
        // activity's lifetime.
        ShareSDK.initSDK(this);
        id = intent.getStringExtra("id");
        mRadarView = (RadarView) findViewById(R.id.radarview);
        ibBeturn = (ImageButton) findViewById(R.id.ib_dish_back);
        tvTitle = (TextView) findViewById(R.id.tv_dish_name);
        tvZYSX = (TextView) findViewById(R.id.tv_dish_attention);
        tvYSBD = (TextView) findViewById(R.id.tv_dish_regimen);
        tvZL = (TextView) findViewById(R.id.tv_dish_zl);
        rlCollection = (ImageButton) findViewById(R.id.rl_dish_collection);
        rlCollection.setOnClickListener(this);
        tvRe = (TextView) findViewById(R.id.tv_re);
        tvGai = (TextView) findViewById(R.id.tv_gai);
        tvDgc = (TextView) findViewById(R.id.tv_dgc);
        ivRe = (ImageView) findViewById(R.id.iv_re);
        ivGai = (ImageView) findViewById(R.id.iv_gai);
        ivDgc = (ImageView) findViewById(R.id.iv_dgc);
        tvFL = (TextView) findViewById(R.id.tv_dish_fl);
        tvTL = (TextView) findViewById(R.id.tv_dish_tl);
        tvZZFF = (TextView) findViewById(R.id.tv_dish_make);
        ibBeturn = (ImageButton) findViewById(R.id.ib_dish_back);
        sv = (SimpleDraweeView) findViewById(R.id.iv_dish_top);
        ibBeturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // GetDish only queues an asynchronous request, so the radar settings below are applied
        // before the response handler adds any data.
        GetDish();
        mRadarView.setLayer(4);//层数
        mRadarView.setRotationEnable(false);//是否允许旋转
        mRadarView.setWebMode(2);//网模式
        mRadarView.setRadarLineEnable(true);//网格线
        // A maximum of 30 matches the cap applied to each nutrient in GetDish, so every plotted
        // value stays within the chart's range.
        mRadarView.setMaxValue(30);//最大雷达数值
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: 200 dp at
     * density 2.0 gives (int)400.5 = 400, and at density 1.5 gives (int)300.5 = 300.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the parsed float, or fallback when the text is not a number. "12.5" gives 12.5 and
     * "abc" gives fallback. Callers pass the field's current value as fallback, so a bad string
     * leaves the field unchanged.
     */
    private static float parseNutrient(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // 获取详情信息
    public void GetDish() {
        // The loading overlay stays until the response handler calls hideAll or showNoNetwork; on
        // a 403 the activity finishes instead.
        mLoadingManager.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.dietapp.example/v1.2/shipu/" + id + "/";
        Log.d("url=", url);
        // The token read from SharedPreferenceManager is sent in the Authorization header,
        // prefixed by a space and the word Token.
        client.addHeader("Authorization", " Token " + manager.Token());
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                mLoadingManager.hideAll();
                // Any missing key makes getString throw JSONException, which skips the rest of
                // this block, so later views stay unfilled and the chart gets no data.
                String json_string = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(json_string);
                    tvTitle.setText(object.getString("name"));
                    tvZYSX.setText(object.getString("zhuyishixiang"));
                    tvZL.setText(object.getString("zhuliao"));
                    tvFL.setText(object.getString("fuliao"));
                    tvTL.setText(object.getString("tiaoliao"));
                    tvYSBD.setText(object.getString("yangshengbidu"));
                    tvZZFF.setText(object.getString("zhifa"));
                    tvGai.setText(object.getString("ing_calcium") + "的钙");
                    tvRe.setText(object.getString("ing_calorie") + "的热量");
                    tvDgc.setText(object.getString("ing_cholesterol") + "的胆固醇");
                    // Each level string picks one of three icons, for low, medium or high; any
                    // other value leaves the icon as it was.
                    if (object.getString("ing_calcium").equals("较低")) {
                        ivGai.setImageResource(R.mipmap.digai);
                    } else if (object.getString("ing_calcium").equals("中等")) {
                        ivGai.setImageResource(R.mipmap.zhonggai);
                    } else if (object.getString("ing_calcium").equals("较高")) {
                        ivGai.setImageResource(R.mipmap.gaogai);
                    }
                    if (object.getString("ing_calorie").equals("较低")) {
                        ivRe.setImageResource(R.mipmap.dire);
                    } else if (object.getString("ing_calorie").equals("中等")) {
                        ivRe.setImageResource(R.mipmap.zhongre);
                    } else if (object.getString("ing_calorie").equals("较高")) {
                        ivRe.setImageResource(R.mipmap.gaore);
                    }
                    if (object.getString("ing_cholesterol").equals("较低")) {
                        ivDgc.setImageResource(R.mipmap.didangucun);
                    } else if (object.getString("ing_cholesterol").equals("中等")) {
                        ivDgc.setImageResource(R.mipmap.zhongdangucun);
                    } else if (object.getString("ing_cholesterol").equals("较高")) {
                        ivDgc.setImageResource(R.mipmap.gaodangucun);
                    }
                    // org.json's getString returns the text "null" for a JSON null, so this check
                    // keeps the field at its previous value (0 on first load) when the server has
                    // no amount.
                    if (!object.getString("ing_protein").equals("null")) {
                        protein = parseNutrient(object.getString("ing_protein"), protein);
                    }
                    if (!object.getString("ing_fat").equals("null")) {
                        fat = parseNutrient(object.getString("ing_fat"), fat);
                    }
                    if (!object.getString("ing_cellulose").equals("null")) {
                        cellulose = parseNutrient(object.getString("ing_cellulose"), cellulose);
                    }
                    if (!object.getString("ing_carbohydrate").equals("null")) {
                        carbohydrate = parseNutrient(object.getString("ing_carbohydrate"), carbohydrate);
                    }
                    // Caps each value at the radar maximum of 30: a protein of 45.2 becomes 30,
                    // while 12.5 is kept.
                    if (carbohydrate > 30) {
                        carbohydrate = 30;
                    }
                    if (protein > 30) {
                        protein = 30;
                    }
                    if (cellulose > 30) {
                        cellulose = 30;
                    }
                    if (fat > 30) {
                        fat = 30;
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sv.getLayoutParams();
                    List<String> datas = new ArrayList<String>();
                    List<Float> values = new ArrayList<>();
                    // The order protein, cellulose, carbohydrate, fat must match the order of the
                    // vertex labels added below, since labels and values pair by index.
                    Collections.addAll(values, protein, cellulose, carbohydrate, fat);
                    RadarData data = new RadarData(values);
                    mRadarView.addData(data);
                    //文字
                    datas.add("蛋");
                    datas.add("纤");
                    datas.add("糖");
                    datas.add("脂");
                    mRadarView.setVertexText(datas);
                    // The header image height is set to 200 dp converted to pixels before the
                    // image URI is loaded.
                    params.height = dip2px(DietDishActivity.this, 200);
                    sv.setLayoutParams(params);
                    sv.setImageURI(Uri.parse(object.getString("thumnail")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 403 means the stored token was rejected, so the user is sent to LoginActivity
                // and this screen closes. Any other failure shows the no-network state and leaves
                // the detail views empty.
                if (statusCode == 403) {
                    Toast.makeText(DietDishActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(DietDishActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    mLoadingManager.showNoNetwork();
                }
            }
        });
    }


    // POST 我的收藏
    private void PostCollection() {
        // Saves the current recipe by posting the recipe id and the stored user id as form fields,
        // with the same token header as GetDish.
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        RequestParams params = new RequestParams();
        params.put("recipe", id);
        params.put("Owner", manager.Id());
        String url = "https://api.dietapp.example/v1.2/shoucang/recipe/";
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json_string = new String(responseBody);
                try {
                    new JSONObject(json_string);
                    // The body only has to parse as JSON for the save to count; the button icon
                    // then switches to the saved state.
                    rlCollection.setImageResource(R.mipmap.yishoucang);
                    Toast.makeText(DietDishActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // AsyncHttpClient reports a request that got no HTTP response with status 0, so it
                // is shown as a network error.
                if (statusCode == 0) {
                    Toast.makeText(DietDishActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (statusCode == 403) {
                    Toast.makeText(DietDishActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(DietDishActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String s = new String(responseBody);
                    Log.d("2", statusCode + "");
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s);
                        // The server rejects a second save of the same recipe and owner with a
                        // uniqueness message in non_field_errors. Matching that exact text marks
                        // the button as saved and tells the user the recipe was already collected.
                        // Any other error body changes nothing.
                        if (object.getJSONArray("non_field_errors").get(0).equals("The fields recipe, Owner must make a unique set.")) {
                            rlCollection.setImageResource(R.mipmap.yishoucang);
                            Toast.makeText(DietDishActivity.this, "已经收藏了", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The collection button is registered with this activity as its listener, so it is handled
        // here. The back button also has its own listener, set in initData.
        switch (v.getId()) {
            case R.id.ib_dish_back:
                finish();
                break;


            case R.id.rl_dish_collection:
                PostCollection();
                break;
        }
    }

    /**
     * The handler is built with the activity on the main thread, so share-result toasts appear
     * there whatever thread the ShareSDK callbacks use. A what of 1 means success, 2 means cancel,
     * and 3 means failure with the error text in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 成功
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG)
                            .show();
                }
                break;
                case 2: {
                    // 取消
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG)
                            .show();
                }
                break;
                case 3: {
                    // 失败
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_LONG)
                            .show();
                    Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            }
        }
    };


    // ShareSdk
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> his) {
        // Success is reported only for the five listed platforms; a completion from any other
        // platform shows no toast.
        if (platform.getName().equals(QQ.NAME)) {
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

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The error text travels in msg.obj so the handler can show it in a second toast after the
        // failure message.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = throwable.toString();
        handler.sendMessage(msg);

    }

    @Override
    public void onCancel(Platform platform, int i) {
        handler.sendEmptyMessage(2);
    }
}
