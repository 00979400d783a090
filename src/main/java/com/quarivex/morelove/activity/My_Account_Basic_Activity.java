/*
 * Shows and edits one user's basic cycle settings: age, cycle interval, period length, time since
 * the last period, and a switch sent to the server as menopause. getUserInfor loads the user
 * record from the REST endpoint, stores the raw text fields and calls init, which turns them into
 * display text using the current year and month. Each of the four settings rows opens a bottom
 * PopupWindow holding WheelPicker columns, whose selection listeners copy the chosen item text
 * into a string field. Its OK button converts that value, and a putUserInfor_ method posts it with
 * a PATCH override header and then reloads the record. A 403 status on any request opens
 * LoginActivity and closes this screen.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.wheelpicker.WheelPicker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back arrow, the switch image and the overlay. The picker
 * popups use anonymous listeners created in initData.
 */
public class My_Account_Basic_Activity extends Activity implements View.OnClickListener{

    //定义基础设置
    private ImageView iv_basic_juejing;
    /**
     * Two panels swapped by the switch: ll_menopause is visible when isJuejing is true, and
     * ll_unmenopause when it is false.
     */
    private LinearLayout ll_unmenopause,ll_menopause;
    /**
     * The four tappable settings rows; each one leads to its own picker popup.
     */
    private RelativeLayout rl_basic_age,rl_basic_period,rl_basic_days,rl_basic_last;
    /**
     * Display text written only by init from the most recently loaded record.
     */
    private TextView tv_basic_age,tv_basic_days,tv_basic_last,tv_basic_period;

    /**
     * Mirrors the server's menopause flag. It is set from the record in getUserInfor and flipped
     * by the switch before putUserInfo_Mens sends it.
     */
    private Boolean isJuejing=false;
    /**
     * Raw text of date_of_birth, last_period, normal_peroid_duration and normal_peroid_interval as
     * last loaded. init treats an empty value, or the literal text null, as no value.
     */
    private String birth="",last="",duration="",interval="";

    //数据加载时的等待层
    private LoadingManager loadingManager_data;

    //缓存
    private SharedPreferenceManager manager;  //缓存
    /**
     * Read once in onCreate and sent in the Authorization header of every request.
     */
    private String token="";//密钥
    /**
     * nowYear and nowMonth (1 to 12) are filled only by init and by onClick. The age and
     * last-period OK handlers therefore rely on one of those having run first; until then both are
     * 0.
     */
    private int nowYear=0,nowMonth=0,nowMonth1=0,birth_int=0,myAge;
    private String last_month="",last_year="";
    /**
     * Shared by init, which parses last_period into them, and by the last-period OK handler, which
     * overwrites them from the wheels.
     */
    private int int_month=0,int_year=0;

    private ImageView iv_back;  //返回键
    /**
     * Anchor passed to showAtLocation for all four popups.
     */
    private View view;//popwindow的参照系
    private int yearint, monthint;

    //带选择器的弹框
    //带选择器的年龄弹框
    private RelativeLayout rl_picker_age;
    private TextView tv_record_age_cancel,tv_record_age_ok;
    /**
     * Built once in initData and reused; a row click only resets the value and shows the popup.
     */
    public PopupWindow popwidow_age;
    private WheelPicker record_picker_age;
    /**
     * True while the age panel is open. onKeyDown checks this flag and the three below it in the
     * order age, period, days, last to decide what the back key closes.
     */
    private Boolean isAge=false;
    //带选择器的经期间隔弹框
    private RelativeLayout rl_picker_period;
    private TextView tv_record_peroid_cancel,tv_record_peroid_ok;
    public PopupWindow popwidow_peroid;
    private WheelPicker record_picker_peroid;
    private Boolean isPeriod=false;
    //带选择器的经期天数弹框
    private RelativeLayout rl_picker_days;
    private TextView tv_record_days_cancel,tv_record_days_ok;
    public PopupWindow popwidow_days;
    private WheelPicker record_picker_days;
    private Boolean isDay=false;
    //带选择器的末次经期弹框
    private RelativeLayout rl_picker_last;
    private TextView tv_record_last_cancel,tv_record_last_ok;
    public PopupWindow popwidow_last;
    /**
     * Together the two wheels give a count of whole years plus extra months, both measured back
     * from the current month.
     */
    private WheelPicker record_picker_last_year,record_picker_last_month;
    private Boolean islast=false;
    /**
     * Current wheel choices, kept as the picker item text. Each default matches the item its popup
     * preselects: age 50 at position 50, period 30 at position 28 of a list starting at 2, days 5
     * at position 3, and 6年 and 6月 at position 6.
     */
    private String age="50",birthday="",period="30",days="5",year="6年",month="6月";
    /**
     * Dimming overlay shown behind an open popup; clicking it dismisses all four popups.
     */
    private RelativeLayout rl_record_zhezhao;//遮罩层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_basic);

        //获取当前用户的token
        manager = new SharedPreferenceManager(this);
        // manager and token must exist before getUserInfor builds its URL and header.
        token = manager.Token();

        // The loading manager and the views bound in initData must exist before getUserInfor runs.
        // getUserInfor shows the loading layer at once, and its success handler calls init, which
        // writes to those views.
        loadingManager_data = new LoadingManager(this, R.id.rl_data);

        //初始化
        initData();

        //请求网络
        getUserInfor();
    }

    /**
     * Binds the screen's views and builds the four picker popups, all on one pattern. A wheel's
     * listener copies the selected item text into a field. A row click resets that field and the
     * wheel and shows the popup at the bottom. Cancel only closes it. OK closes it, converts the
     * field and calls the matching putUserInfor_ method.
     */
    private void initData() {

        rl_record_zhezhao  = (RelativeLayout) findViewById(R.id.rl_record_zhezhao);
        rl_record_zhezhao.setOnClickListener(this);

        view = findViewById(R.id.view);

        //返回键
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rl_basic_age = (RelativeLayout) findViewById(R.id.rl_basic_age);
        rl_basic_age.setOnClickListener(this);
        rl_basic_period = (RelativeLayout) findViewById(R.id.rl_basic_period);
        rl_basic_period.setOnClickListener(this);
        rl_basic_days = (RelativeLayout) findViewById(R.id.rl_basic_days);
        rl_basic_days.setOnClickListener(this);
        rl_basic_last = (RelativeLayout) findViewById(R.id.rl_basic_last);
        rl_basic_last.setOnClickListener(this);

        iv_basic_juejing = (ImageView) findViewById(R.id.iv_basic_juejing);
        iv_basic_juejing.setOnClickListener(this);
        ll_menopause = (LinearLayout) findViewById(R.id.ll_menopause);
        ll_unmenopause = (LinearLayout) findViewById(R.id.ll_unmenopause);

        //带选择器的年龄弹框
        tv_basic_age = (TextView) findViewById(R.id.tv_basic_age);
        rl_picker_age=(RelativeLayout) findViewById(R.id.rl_picker_age);
        //初始化popuwindow
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup popView_age = (ViewGroup)inflater.inflate(R.layout.popwindow_me_age, null);
        // Created non-focusable, so key events keep going to the activity and onKeyDown still
        // receives the back key while a popup is showing.
        popwidow_age = new PopupWindow(popView_age,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Touches outside do not close the popup; the overlay click is what dismisses it.
        popwidow_age.setOutsideTouchable(false);//外部不可触摸
        tv_record_age_cancel = (TextView) popView_age.findViewById(R.id.tv_record_age_cancel);
        tv_record_age_ok = (TextView) popView_age.findViewById(R.id.tv_record_age_ok);
//选择器的视图
        record_picker_age = (WheelPicker) popView_age
                .findViewById(R.id.record_picker_age);
        // Items are the strings 0 to 99, so a position equals the age it shows; position 50 is 50,
        // matching the default age.
        List<String> age_list = new ArrayList<String>();
        for (int m = 0; m < 100; m++) {
            age_list.add(m + "");
        }
        record_picker_age.setData(age_list);
        record_picker_age.setSelectedItemPosition(50);
        // Scrolling only updates the age field; nothing is sent until OK.
        record_picker_age.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                age = String.valueOf(data);
            }
        });

        // Resets age to 50 and the wheel to position 50 on every opening, so a value scrolled and
        // then cancelled doesn't carry over to the next opening.
        rl_basic_age.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.VISIBLE);
                popwidow_age.setTouchable(true);
                // The interceptor returns false, so every touch passes on to the popup's own views
                // and the wheel stays scrollable.
                popwidow_age.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                popwidow_age.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.calendar_risk));
                age="50";
                // Both the field and the wheel are reset, so pressing OK without scrolling sends
                // age 50.
                popwidow_age.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                record_picker_age.setSelectedItemPosition(50);
            }
        });
        tv_record_age_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores clickability of the rows and the switch and clears isAge, the same
                // cleanup onKeyDown does for the age panel.
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_age.dismiss();

                rl_picker_age.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                isAge=false;
            }
        });

        tv_record_age_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cleanup as cancel, followed by the conversion and the save.
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_age.dismiss();

                rl_picker_age.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                // Turns the chosen age into a birth date of 1 January. With nowYear Y and age 30,
                // birthday becomes Y-30 followed by -01-01. age only ever holds a wheel item or
                // the default 50, so parseInt gets a plain number.
                int i=Integer.parseInt(age);
                int j=nowYear-i;
                birthday=j+"-01-01";
                // Sends the new birth date. The reload that follows success, or a failure other
                // than 0 or 403, recomputes the shown age from it.
                putUserInfor_Age();
                isAge=false;
            }
        });

        //带选择器的经期间隔弹框
        tv_basic_period = (TextView) findViewById(R.id.tv_basic_period);
        rl_picker_period=(RelativeLayout) findViewById(R.id.rl_picker_period);
        //初始化popuwindow
        ViewGroup popView_peroid = (ViewGroup)inflater.inflate(R.layout.popwindow_me_peroid, null);
        popwidow_peroid = new PopupWindow(popView_peroid,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_peroid.setOutsideTouchable(false);//外部不可触摸
        tv_record_peroid_cancel = (TextView) popView_peroid.findViewById(R.id.tv_record_peroid_cancel);
        tv_record_peroid_ok = (TextView) popView_peroid.findViewById(R.id.tv_record_peroid_ok);
//选择器的视图
        record_picker_peroid = (WheelPicker) popView_peroid
                .findViewById(R.id.record_picker_peroid);
        List<String> period_list = new ArrayList<String>();
        // Items run from 2 to 179, so position p shows p+2; position 28 is 30, matching the
        // default period.
        for (int m = 2; m < 180; m++) {
            period_list.add(m + "");
        }
        record_picker_peroid.setData(period_list);
        record_picker_peroid.setSelectedItemPosition(28);
        record_picker_peroid.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                period = String.valueOf(data);
            }
        });

        rl_basic_period.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.VISIBLE);
                popwidow_peroid.setTouchable(true);
                popwidow_peroid.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                popwidow_peroid.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.calendar_risk));
                // Reset together with the wheel, as in the age popup, so OK without scrolling
                // sends 30.
                period="30";
                popwidow_peroid.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // Position 28 is the item 30, the value just assigned to period.
                record_picker_peroid.setSelectedItemPosition(28);
            }
        });
        tv_record_peroid_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_peroid.dismiss();

                rl_picker_period.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                isPeriod=false;
            }
        });

        tv_record_peroid_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_peroid.dismiss();

                rl_picker_period.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                // period is sent as the wheel text with no conversion.
                putUserInfor_Period();
                isPeriod=false;
            }
        });

        //带选择器的经期天数弹框
        tv_basic_days = (TextView) findViewById(R.id.tv_basic_days);
        rl_picker_days=(RelativeLayout) findViewById(R.id.rl_picker_days);
        //初始化popuwindow
        ViewGroup popView_days = (ViewGroup)inflater.inflate(R.layout.popwindow_me_days, null);
        popwidow_days = new PopupWindow(popView_days,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_days.setOutsideTouchable(false);//外部不可触摸
        tv_record_days_cancel = (TextView) popView_days.findViewById(R.id.tv_record_days_cancel);
        tv_record_days_ok = (TextView) popView_days.findViewById(R.id.tv_record_days_ok);
//选择器的视图
        record_picker_days = (WheelPicker) popView_days
                .findViewById(R.id.record_picker_days);
        List<String> days_list = new ArrayList<String>();
        // Items run from 2 to 44; position 3 shows 5, the default days value.
        for (int m = 2; m < 45; m++) {
            days_list.add(m + "");
        }
        record_picker_days.setData(days_list);
        record_picker_days.setSelectedItemPosition(3);
        record_picker_days.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                days = String.valueOf(data);
            }
        });

        rl_basic_days.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.VISIBLE);
                popwidow_days.setTouchable(true);
                popwidow_days.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                popwidow_days.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.calendar_risk));
                // Reset to 5 so it matches the wheel position set below.
                days="5";
                popwidow_days.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                record_picker_days.setSelectedItemPosition(3);
            }
        });
        tv_record_days_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_days.dismiss();

                rl_picker_days.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                isDay=false;
            }
        });

        tv_record_days_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_days.dismiss();

                rl_picker_days.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                // days is sent unchanged as normal_peroid_duration.
                putUserInfor_Days();
            }
        });

        //带选择器的末次经期弹框
        tv_basic_last = (TextView) findViewById(R.id.tv_basic_last);
        rl_picker_last=(RelativeLayout) findViewById(R.id.rl_picker_last);
        //初始化popuwindow
        ViewGroup popView_last = (ViewGroup)inflater.inflate(R.layout.popwindow_me_last, null);
        popwidow_last = new PopupWindow(popView_last,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_last.setOutsideTouchable(false);//外部不可触摸
        tv_record_last_cancel = (TextView) popView_last.findViewById(R.id.tv_record_last_cancel);
        tv_record_last_ok = (TextView) popView_last.findViewById(R.id.tv_record_last_ok);
//时间选择器的视图
        record_picker_last_year = (WheelPicker) popView_last.findViewById(R.id.record_picker_last_year);
        List<String> year_list = new ArrayList<String>();
        // The year wheel holds 0年 to 12年. These are counts of whole years back from now, not
        // calendar years, as the OK handler subtracts them from nowYear.
        for (int i = 0; i < 13; i++) {
            year_list.add(i + "年");
        }
        record_picker_last_year.setData(year_list);
        // Set to the item at position 6 so the field matches the wheel before any scroll.
        year="6年";
        record_picker_last_year.setSelectedItemPosition(6);
        record_picker_last_year.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                year = String.valueOf(data);
                Log.e("year",year);
            }
        });

        record_picker_last_month = (WheelPicker) popView_last.findViewById(R.id.record_picker_last_month);
        List<String> month_list = new ArrayList<String>();
        // The month wheel holds 0月 to 11月, an extra month offset added to the years chosen above.
        for (int i = 0; i < 12; i++) {
            month_list.add(i + "月");
        }
        record_picker_last_month.setData(month_list);
        month="6月";
        // Position 6 is 6月, the value just assigned to month.
        record_picker_last_month.setSelectedItemPosition(6);
        record_picker_last_month.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                month = String.valueOf(data);
            }
        });

        // The wheels are moved back to position 6, and year and month are reset to the same items.
        rl_basic_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.VISIBLE);
                popwidow_last.setTouchable(true);
                popwidow_last.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                popwidow_last.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.calendar_risk));
                last="5";
                year="6年";
                month="6月";
                popwidow_last.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                record_picker_last_year.setSelectedItemPosition(6);
                record_picker_last_month.setSelectedItemPosition(6);
            }
        });
        tv_record_last_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_last.dismiss();

                rl_picker_last.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                rl_basic_last.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                islast=false;
                isDay=false;
            }
        });
        // Turns the two chosen wheel items into a first-of-month date and saves it.
        tv_record_last_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_last.dismiss();

                rl_picker_last.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                rl_basic_last.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                // Drops the last character, the 年 or 月 suffix, to leave the number: 6年 becomes 6.
                // An empty value stays empty, and the step below maps it to 6.
                if (year.length()==0){
                    year="";
                }else {
                    year = year.substring(0, year.length() - 1);
                }
                if (month.length()==0){
                    month="";
                }else {
                    month = month.substring(0, month.length() - 1);
                }
                Log.d("year",year);
                Log.d("rrrrrr",month);
                // An empty value falls back to 6, the same item the wheels preselect.
                if(year.equals("")){
                    int_year=6;
                }else {
                    int_year=Integer.parseInt(year);
                }
                if (month.equals("")){
                    int_month=6;
                }else {
                    int_month=Integer.parseInt(month);
                }
                Log.d("now",""+int_year);
                Log.d("nowyear",""+nowYear);
                Log.d("nowMonth",""+nowMonth);
                Log.d("intMonth",""+int_month);
                // Counts int_year years and int_month months back from the current month to get a
                // first-of-month date. With nowMonth 9, int_year 2 and int_month 6, last becomes
                // (nowYear-2)-3-01. The month is not zero-padded.
                if (nowMonth>int_month){
                    int cha_year = nowYear - int_year;
                    int cha_month = nowMonth-int_month;
                    last=cha_year+"-"+cha_month+"-01";
                }else if (nowMonth==int_month){
                    int cha_year=nowYear - int_year;
                    int cha_month=12;
                    last=(cha_year-1)+"-"+cha_month+"-01";
                }else {
                    int cha_year=nowYear - int_year -1;
                    int cha_month=nowMonth+(12-int_month);
                    last=cha_year+"-"+cha_month+"-01";
                }
                // The reload after saving re-parses last_period in init, which turns the stored
                // date back into years-and-months text.
                putUserInfor_Last();
                islast=false;
            }
        });
    }

    /**
     * Recomputes the current year and month, then rewrites every display field from the raw server
     * strings. It runs after each successful load.
     */
    private void init() {

        // nowMonth is Calendar.MONTH plus one because Calendar months start at 0. That puts it on
        // the same 1 to 12 scale as the month parsed from last_period and the month written by the
        // OK handler.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        nowYear = c.get(Calendar.YEAR);
        nowMonth = c.get(Calendar.MONTH)+1;
        nowMonth1 = c.get(Calendar.MONTH)+1;
        Log.d("qqqq",""+nowMonth);
        Log.d("wwww",""+nowMonth1);
        // Empty or the literal text null shows nothing. Otherwise only the first four characters
        // are read as the birth year, and the age is the difference in calendar years, ignoring
        // month and day: a birth year of nowYear-30 shows 30.
        if (birth.equals("null") || "null".equals(birth) || "".equals(birth)){
            tv_basic_age.setText("");
        }else {
            String str = birth.substring(0, 4);
            birth_int=Integer.parseInt(str);
            myAge=nowYear-birth_int;
            tv_basic_age.setText(myAge+"");
        }

        if (last.equals("null") || "null".equals(last) || "".equals(last)){
            tv_basic_last.setText("");
        }else {
            // Expects last_period to begin as YYYY-MM. Characters 0 to 3 give the year and 5 to 6
            // the month, with a leading zero removed, so 05 becomes 5.
            last_year=last.substring(0,4);
            last_month=last.substring(5,7);
            if (last_month.startsWith("0")){
                last_month=last_month.substring(1,2);
            }
            int_month=Integer.parseInt(last_month);
            int_year=Integer.parseInt(last_year);
            Log.d("dddd",""+int_month);
            Log.d("eeee",""+int_year);
            // Same year: only months are shown; nowMonth 8 and month 5 show 3月.
            if (nowYear==int_year){
                  int cha_month = nowMonth-int_month;
                tv_basic_last.setText(cha_month + "月");
                Log.d("2017",cha_month+"年");
            }
            // One year back: nowMonth 8 and month 5 show 1年3月, and equal months show 1年. nowMonth
            // 3 and month 10 show 5月, because fewer than twelve months have passed.
            if (nowYear-int_year==1){
                if (nowMonth>int_month){
                    int cha_year = nowYear - int_year;
                    int cha_month = nowMonth-int_month;
                    tv_basic_last.setText(cha_year +"年"+cha_month+"月");
                }else if (nowMonth==int_month){
                    int cha_year=nowYear - int_year;
                    tv_basic_last.setText(cha_year+"年");
                }else if (nowMonth<int_month){
                    int cha_month=nowMonth+(12-int_month);
                    tv_basic_last.setText(cha_month+"月");
                }
            }
            // More than a year back follows the same rules, borrowing a year when the current
            // month is earlier: three years apart with nowMonth 3 and month 10 shows 2年5月. A
            // last_period year later than nowYear matches none of the three blocks, and the text
            // keeps its previous value.
            if (nowYear-int_year>1){
                if (nowMonth>int_month){
                    int cha_year = nowYear - int_year;
                    int cha_month = nowMonth-int_month;
                    tv_basic_last.setText(cha_year +"年"+cha_month+"月");
                }else if (nowMonth==int_month){
                    int cha_year=nowYear - int_year;
                    tv_basic_last.setText(cha_year+"年");
                }else {
                    int cha_year=nowYear - int_year-1;
                    int cha_month=nowMonth+(12-int_month);
                    tv_basic_last.setText(cha_year +"年"+cha_month+"月");
                }
            }
        }

        // interval and duration are shown as received with a 天 suffix, without being parsed.
        if (interval.equals("null") || "null".equals(interval) || "".equals(interval)){
            tv_basic_period.setText("");
        }else {
            tv_basic_period.setText(interval+"天");
        }

        if (duration.equals("null") || "null".equals(duration) || "".equals(duration)){
            tv_basic_days.setText("");
        }else {
            tv_basic_days.setText(duration+"天");
        }
        // Chooses the switch image and which of the two panels is visible from the loaded flag.
        if (isJuejing) {
            iv_basic_juejing.setImageResource(R.mipmap.record_mens_switch_open);
            ll_menopause.setVisibility(View.VISIBLE);
            ll_unmenopause.setVisibility(View.GONE);
        }else {
            iv_basic_juejing.setImageResource(R.mipmap.record_mens_switch_close);
            ll_menopause.setVisibility(View.GONE);
            ll_unmenopause.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        nowYear = c.get(Calendar.YEAR);
        nowMonth = c.get(Calendar.MONTH)+1;
        nowMonth1 = c.get(Calendar.MONTH)+1;
        switch (v.getId()) {
            //返回键
            case R.id.iv_back:
                onBackPressed();//模拟点击返回键事件
                break;

            //带选择器的年龄弹框
            case R.id.rl_basic_age:
                rl_picker_age.setVisibility(View.VISIBLE);
                rl_basic_age.setClickable(false);
                rl_basic_period.setClickable(false);
                rl_basic_days.setClickable(false);
                iv_basic_juejing.setClickable(false);
                ll_menopause.setClickable(false);
                ll_unmenopause.setClickable(false);
                isAge=true;
                break;
            //经是否绝经的开关按钮
            case R.id.iv_basic_juejing:
                // The image, the flag and the panels change before the request. isJuejing must be
                // flipped first, because putUserInfo_Mens reads that field as the value to send.
                if (isJuejing) {
                    iv_basic_juejing.setImageResource(R.mipmap.record_mens_switch_close);
                    isJuejing = false;
                    ll_menopause.setVisibility(View.GONE);
                    ll_unmenopause.setVisibility(View.VISIBLE);
                    putUserInfo_Mens();
                }else {
                    iv_basic_juejing.setImageResource(R.mipmap.record_mens_switch_open);
                    isJuejing = true;
                    ll_menopause.setVisibility(View.VISIBLE);
                    ll_unmenopause.setVisibility(View.GONE);
                    putUserInfo_Mens();
                }
                break;
            //带选择器的经期间隔的弹框
            case R.id.rl_basic_period:
                rl_picker_period.setVisibility(View.VISIBLE);
                rl_basic_age.setClickable(false);
                rl_basic_period.setClickable(false);
                rl_basic_days.setClickable(false);
                iv_basic_juejing.setClickable(false);
                ll_menopause.setClickable(false);
                ll_unmenopause.setClickable(false);
                isPeriod=true;
                break;
            case R.id.rl_basic_days:
                rl_picker_days.setVisibility(View.VISIBLE);
                rl_basic_age.setClickable(false);
                rl_basic_period.setClickable(false);
                rl_basic_days.setClickable(false);
                iv_basic_juejing.setClickable(false);
                ll_menopause.setClickable(false);
                ll_unmenopause.setClickable(false);
                isDay=true;
                break;

            case R.id.rl_basic_last:
                rl_picker_last.setVisibility(View.VISIBLE);
                rl_basic_age.setClickable(false);
                rl_basic_period.setClickable(false);
                rl_basic_days.setClickable(false);
                rl_basic_last.setClickable(false);
                iv_basic_juejing.setClickable(false);
                ll_menopause.setClickable(false);
                ll_unmenopause.setClickable(false);
                islast=true;
                List<String> year_list = new ArrayList<String>();
                for (int m = 0; m < 13; m++) {
                    year_list.add(m + "年");
                }
                record_picker_last_year.setData(year_list);
                // size()/2 is index 6 for both the 13-item and the 12-item list, so year and month
                // become 6年 and 6月, the defaults used elsewhere.
                year=year_list.get(year_list.size()/2);

                List<String> month_list = new ArrayList<String>();
                for (int k = 0; k < 12; k++) {
                    month_list.add(k + "月");
                }
                record_picker_last_month.setData(month_list);
                month=month_list.get(month_list.size()/2);
                break;

            case R.id.rl_record_zhezhao:
                // The overlay doesn't record which popup is open, so it dismisses all four.
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_age.dismiss();
                popwidow_peroid.dismiss();
                popwidow_days.dismiss();
                popwidow_last.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Sends birthday as date_of_birth to the current user's record URL. The four putUserInfor_
     * methods share this request shape and differ only in the field sent.
     */
    public void putUserInfor_Age() {
        //数据加载的等待层
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("date_of_birth", birthday);
        String url = "https://api.backend.example/v1.2/users/";

        url = url + manager.Id() + "/";
        // The Authorization value is the word Token followed by the stored token. The override
        // header asks the server to treat this POST as a PATCH of the one field sent.
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("X-HTTP-Method-Override", " PATCH");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();//消除等待层
                // Status 0 means no HTTP response arrived and is reported as a network error. 403
                // opens the login screen and finishes this activity. Any other status reloads the
                // record, so the display returns to the server's values.
                if (i == 0) {
                    Toast.makeText(My_Account_Basic_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (i == 403) {
                    Toast.makeText(My_Account_Basic_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //跳转到登录界面
                    Intent intent = new Intent(My_Account_Basic_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(My_Account_Basic_Activity.this, "保存失败！", Toast.LENGTH_LONG).show();
                    getUserInfor();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Reloading after success refreshes the raw fields and, through init, all display
                // text.
                loadingManager_data.hideAll();//消除等待层
                Toast.makeText(My_Account_Basic_Activity.this, "保存成功！", Toast.LENGTH_LONG).show();
                getUserInfor();
            }
        });
    }
    /**
     * Same request shape as putUserInfor_Age, sending days under normal_peroid_duration, the key
     * getUserInfor reads back.
     */
    public void putUserInfor_Days() {
        //数据加载的等待层
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("normal_peroid_duration", days);
        String url = "https://api.backend.example/v1.2/users/";

        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("X-HTTP-Method-Override", " PATCH");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();//消除等待层
                if (i == 0) {
                    Toast.makeText(My_Account_Basic_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (i == 403) {
                    Toast.makeText(My_Account_Basic_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //跳转到登录界面
                    Intent intent = new Intent(My_Account_Basic_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(My_Account_Basic_Activity.this, "保存失败！", Toast.LENGTH_LONG).show();
                    getUserInfor();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();//消除等待层
                Toast.makeText(My_Account_Basic_Activity.this, "保存成功！", Toast.LENGTH_LONG).show();
                getUserInfor();
            }
        });
    }
    /**
     * Same request shape, sending period under normal_peroid_interval.
     */
    public void putUserInfor_Period() {
        //数据加载的等待层
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("normal_peroid_interval", period);
        String url = "https://api.backend.example/v1.2/users/";

        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("X-HTTP-Method-Override", " PATCH");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();//消除等待层
                if (i == 0) {
                    Toast.makeText(My_Account_Basic_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (i == 403) {
                    Toast.makeText(My_Account_Basic_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //跳转到登录界面
                    Intent intent = new Intent(My_Account_Basic_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(My_Account_Basic_Activity.this, "保存失败！", Toast.LENGTH_LONG).show();
                    getUserInfor();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();//消除等待层
                Toast.makeText(My_Account_Basic_Activity.this, "保存成功！", Toast.LENGTH_LONG).show();
                getUserInfor();
            }
        });
    }
    /**
     * Same request shape, sending the first-of-month date built by the last-period OK handler.
     */
    public void putUserInfor_Last() {
        //数据加载的等待层
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("last_period", last);
        String url = "https://api.backend.example/v1.2/users/";

        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("X-HTTP-Method-Override", " PATCH");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();//消除等待层
                if (i == 0) {
                    Toast.makeText(My_Account_Basic_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (i == 403) {
                    Toast.makeText(My_Account_Basic_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //跳转到登录界面
                    Intent intent = new Intent(My_Account_Basic_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(My_Account_Basic_Activity.this, "保存失败！", Toast.LENGTH_LONG).show();
                    getUserInfor();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();//消除等待层
                Toast.makeText(My_Account_Basic_Activity.this, "保存成功！", Toast.LENGTH_LONG).show();
                getUserInfor();
            }
        });
    }

    /**
     * Sends the switch state. Unlike the four picker saves, success here is not followed by a
     * reload.
     */
    public void putUserInfo_Mens() {
        //数据加载的等待层
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        // Sent as a boolean parameter holding the already flipped value.
        params.put("menopause", isJuejing);
        String url = "https://api.backend.example/v1.2/users/";

        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("X-HTTP-Method-Override", " PATCH");

        // The switch image and panels were already changed before this call. A failure other than
        // status 0 or 403 reloads the user record to redraw them.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Status 0 also calls showNetworkError before hiding. Every failure path hides the
                // loading layer before the status is examined again for the toast and any
                // redirect.
                if (i == 0) {
                    loadingManager_data.showNetworkError(My_Account_Basic_Activity.this);
                    loadingManager_data.hideAll();
                } else {
                    loadingManager_data.hideAll();
                }
                loadingManager_data.hideAll();//消除等待层
                if (i == 0) {
                    Toast.makeText(My_Account_Basic_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (i == 403) {
                    Toast.makeText(My_Account_Basic_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //跳转到登录界面
                    Intent intent = new Intent(My_Account_Basic_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(My_Account_Basic_Activity.this, "保存失败！", Toast.LENGTH_LONG).show();
                    getUserInfor();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Success only hides the loading layer, since the switch and panels were updated
                // before sending.
                loadingManager_data.hideAll();//消除等待层
            }
        });
    }
    /**
     * Back first closes an open picker panel, checked in the order age, period, days, last, and
     * closes only one per press. With none open, the activity finishes. The back key returns false
     * without calling super.onKeyDown; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (isAge){
                rl_picker_age.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                isAge=false;
            }else if (isPeriod){
                rl_picker_period.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                isPeriod=false;
            }else if (isDay){
                rl_picker_days.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                isDay=false;
            }else if (islast){
                rl_picker_last.setVisibility(View.GONE);
                rl_basic_age.setClickable(true);
                rl_basic_period.setClickable(true);
                rl_basic_days.setClickable(true);
                rl_basic_last.setClickable(true);
                iv_basic_juejing.setClickable(true);
                ll_menopause.setClickable(true);
                ll_unmenopause.setClickable(true);
                islast=false;
            }else {
                // With no picker panel open, back leaves the screen.
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the current user's record with a GET and, on success, stores the five raw fields and
     * calls init to redraw. onCreate and the four picker saves call it, which makes it the
     * screen's refresh path.
     */
    public void getUserInfor() {
        //数据加载的等待层
        loadingManager_data.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        // The URL ends with the stored user id and a trailing slash; every save posts to the same
        // address.
        String url = "https://api.backend.example/v1.2/users/";
        url = url + manager.Id() + "/";
        client.addHeader("Authorization", " Token " + token);

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingManager_data.hideAll();//消除等待层
                // Failures other than 0 and 403 only hide the loading layer, and the screen keeps
                // its earlier text.
                if (i == 0) {
                    Toast.makeText(My_Account_Basic_Activity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else if (i == 403) {
                    Toast.makeText(My_Account_Basic_Activity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    //跳转到登录界面
                    Intent intent = new Intent(My_Account_Basic_Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingManager_data.hideAll();//消除等待层
                // Decodes the response bytes with the platform default charset.
                String json_string = new String(bytes);
                try {
                    JSONObject object = new JSONObject(json_string);
                    // optString returns an empty string for a missing key, which init treats as no
                    // value. optBoolean returns false, which shows the ll_unmenopause panel.
                    birth = object.optString("date_of_birth");
                    isJuejing = object.optBoolean("menopause");
                    last = object.optString("last_period");
                    duration = object.optString("normal_peroid_duration");
                    interval = object.optString("normal_peroid_interval");
                    Log.d("ccc",last);
                    // init runs only when the response parsed as a JSON object. A JSONException
                    // leaves the fields and the text unchanged.
                    init();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
