package com.quarivex.morelove.fragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.calendar.MonthDateView;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.wheelpicker.WheelPicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONException;

public class RecordFragment extends Fragment {
    
    private LinearLayout ll_mens,ll_chaore,ll_signal,ll_pangguang;
    private Button bt_mens,bt_chaore,bt_signal,bt_pangguang;
    private TextView tv_mens,tv_chaore,tv_signal,tv_pangguang;
    
    private TextView tv_record_drink_xianshi;
    private RelativeLayout rl_chaore,rl_shuzhangya,rl_xiangqing,rl_drink,rl_painiao,rl_baidai,rl_beizhu;
    
    private LinearLayout ll_signal_shengao,ll_signal_xinji,ll_signal_guge,ll_signal_miniao,ll_signal_xiaohua,ll_signal_shuimian;
    private TextView tv_record_guge_xianshi,tv_record_miniao_xianshi;
    
    public PopupWindow popwidow_chaore,popwidow_shuzhangya,popwidow_drink,popwidow_painiao,popwidow_shengao;
    private PopupWindow popwidow_xiangqing;
    public boolean popupWindowShowed;
    private TextView tv_record_chaore_cancel,tv_record_chaore_ok;
    private TextView tv_record_drink_cancel,tv_record_drink_ok;
    
    private WheelPicker record_picker_chaore_time,record_picker_chaore_cishu,record_picker_chaore_fenmeici,record_picker_chaore_cimeifen;
    private WheelPicker record_picker_shuzhangya_shuzhangya,record_picker_shuzhangya_shousuoya,record_picker_shuzhangya_hour,record_picker_shuzhangya_min;
    private WheelPicker record_picker_drink_hour,record_picker_drink_min,record_picker_drink;
    private WheelPicker record_picker_painiao_hour,record_picker_painiao_min,record_picker_painiao;
    private WheelPicker record_picker_shengao_shengao,record_picker_shengao_tizhong1,record_picker_shengao_tizhong2;
    
    private TextView tv_record_chaore_xianshi,tv_record_baidai_xianshi,tv_record_beizhu_xianshi;
    
    private SharedPreferenceManager manager;
    
    private ImageView calendarLeft, calendarRight;
    private TextView calendar_text;
    private MonthDateView monthDateView;

    private RelativeLayout rl_record_zhezhao;
    private Date curDate;
    private SimpleDateFormat formatter,formatter1,formatter2;
    private LoadingManager loadingManager,loadingManager1;
    private TextView tv_gotoday,tv_gostatistics,cishu_drink,liang_drink,cishu_painiao,liang_painiao ;
    private TextView cishu_painiao_day,liang_painiao_day,cishu_painiao_night,liang_painiao_night;
    private Button bt_gototoday,bt_pangguang_gototoday;
    private LinearLayout ll_xiamian,ll_buxianshi,ll_pangguang_buxianshi,ll_pangguang_xianshi;
    private Date nowdate, clickdate;
    
    private RelativeLayout rl_jingqikaishi,rl_jingqijieshu;
    private ImageView iv_jingqikaishi,iv_jingqijieshu;
    
    private LinearLayout ll_xiangqing;
    private Button bt_record_xiangqing_pain1,bt_record_xiangqing_pain2,bt_record_xiangqing_pain3;
    private Button bt_record_xiangqing_blood1,bt_record_xiangqing_blood2,bt_record_xiangqing_blood3,bt_record_xiangqing_blood4,bt_record_xiangqing_blood5;
    private Button bt_record_xiangqing_color1,bt_record_xiangqing_color2,bt_record_xiangqing_color3,bt_record_xiangqing_color4,bt_record_xiangqing_color5;
    private Button bt_record_xiangqing_xuekuai1,bt_record_xiangqing_xuekuai2,bt_record_xiangqing_xuekuai3;
    
    private GestureDetector mGestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
        // Inflating with a null parent drops the layout_* attributes on the layout's root element.
        View rootview = inflater.inflate(R.layout.fragment_record, null);
        
        // token and id are read once when the view is created, so later changes in preferences are
        // not seen until the view is created again.
        manager = new SharedPreferenceManager(getActivity());
        token = manager.Token();
        id = manager.Id();

        // Both loading managers are bound to the same rl_loading view inside rootview.
        loadingManager = new LoadingManager(getActivity(), rootview, R.id.rl_loading);
        loadingManager1 = new LoadingManager(getActivity(), rootview, R.id.rl_loading);

        cishu_drink = (TextView) rootview.findViewById(R.id.cishu_drink);
        liang_drink = (TextView) rootview.findViewById(R.id.liang_drink);
        cishu_painiao = (TextView) rootview.findViewById(R.id.cishu_painiao);
        liang_painiao = (TextView) rootview.findViewById(R.id.liang_painiao);
        zong_painiao = (TextView) rootview.findViewById(R.id.zong_painiao);
        cishu_painiao_day = (TextView) rootview.findViewById(R.id.cishu_painiao_day);
        liang_painiao_day = (TextView) rootview.findViewById(R.id.liang_painiao_day);
        cishu_painiao_night = (TextView) rootview.findViewById(R.id.cishu_painiao_night);
        liang_painiao_night = (TextView) rootview.findViewById(R.id.liang_painiao_night);
        tv_gostatistics = (TextView) rootview.findViewById(R.id.tv_gostatistics);
        rl_record_zhezhao = (RelativeLayout) rootview.findViewById(R.id.rl_record_zhezhao);
        view = (View) rootview.findViewById(R.id.view);
        
        tv_gotoday = (TextView) rootview.findViewById(R.id.tv_gotoday);
        bt_gototoday = (Button) rootview.findViewById(R.id.bt_gototoday);
        bt_pangguang_gototoday = (Button) rootview.findViewById(R.id.bt_pangguang_gototoday);
        ll_xiamian = (LinearLayout) rootview.findViewById(R.id.ll_xiamian);
        ll_buxianshi = (LinearLayout) rootview.findViewById(R.id.ll_buxianshi);
        ll_pangguang_buxianshi = (LinearLayout) rootview.findViewById(R.id.ll_pangguang_buxianshi);
        ll_pangguang_xianshi = (LinearLayout) rootview.findViewById(R.id.ll_pangguang_xianshi);
        view0 = (View) rootview.findViewById(R.id.view0);
        
        ll_xiangqing = (LinearLayout) rootview.findViewById(R.id.ll_xiangqing);
        
        bt_chaore = (Button) rootview.findViewById(R.id.bt_chaore);
        bt_mens = (Button) rootview.findViewById(R.id.bt_mens);
        bt_signal = (Button) rootview.findViewById(R.id.bt_signal);
        ll_chaore = (LinearLayout) rootview.findViewById(R.id.ll_chaore);
        ll_mens = (LinearLayout) rootview.findViewById(R.id.ll_mens);
        ll_signal = (LinearLayout) rootview.findViewById(R.id.ll_signal);
        tv_chaore = (TextView) rootview.findViewById(R.id.tv_chaore);
        tv_mens = (TextView) rootview.findViewById(R.id.tv_mens);
        tv_signal = (TextView) rootview.findViewById(R.id.tv_signal);
        rl_chaore = (RelativeLayout) rootview.findViewById(R.id.rl_chaore);
        rl_shuzhangya = (RelativeLayout) rootview.findViewById(R.id.rl_shuzhangya);
        rl_xiangqing = (RelativeLayout) rootview.findViewById(R.id.rl_xiangqing);
        
        rl_baidai = (RelativeLayout) rootview.findViewById(R.id.rl_baidai);
        rl_beizhu = (RelativeLayout) rootview.findViewById(R.id.rl_beizhu);
        bt_pangguang = (Button) rootview.findViewById(R.id.bt_pangguang);
        tv_pangguang = (TextView) rootview.findViewById(R.id.tv_pangguang);
        
        tv_record_drink_xianshi = (TextView) rootview.findViewById(R.id.tv_record_drink_xianshi);
        rl_drink = (RelativeLayout) rootview.findViewById(R.id.rl_drink);
        
        tv_record_painiao_xianshi = (TextView) rootview.findViewById(R.id.tv_record_painiao_xianshi);
        rl_painiao = (RelativeLayout) rootview.findViewById(R.id.rl_painiao);
        
        ll_pangguang = (LinearLayout) rootview.findViewById(R.id.ll_pangguang);
        
        
        
        ThreeTab();
        
        
        ll_signal_shengao = (LinearLayout) rootview.findViewById(R.id.ll_signal_shengao);
        ll_signal_xinji = (LinearLayout) rootview.findViewById(R.id.ll_signal_xinji);
        ll_signal_guge = (LinearLayout) rootview.findViewById(R.id.ll_signal_guge);
        ll_signal_miniao = (LinearLayout) rootview.findViewById(R.id.ll_signal_miniao);
        ll_signal_xiaohua = (LinearLayout) rootview.findViewById(R.id.ll_signal_xiaohua);
        ll_signal_shuimian = (LinearLayout) rootview.findViewById(R.id.ll_signal_shuimian);
        
        
        // With a null root, the attach flag has no effect; the layout's own root view is returned
        // and becomes the popup content.
        ViewGroup popView_chaore =(ViewGroup) inflater.inflate(R.layout.popwindow_record_chaore, null, true);
        // The popup is created non-focusable and spans the full width, with its height taken from
        // the content.
        popwidow_chaore = new PopupWindow(popView_chaore, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_chaore.setOutsideTouchable(false);
        // All six popups share the single popupWindowShowed flag, and dismissing any one of them
        // clears it.
        popwidow_chaore.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_chaore_cancel = (TextView) popView_chaore.findViewById(R.id.tv_record_chaore_cancel);
        tv_record_chaore_ok = (TextView) popView_chaore.findViewById(R.id.tv_record_chaore_ok);
        
        ViewGroup popView_shuzhangya =(ViewGroup) inflater.inflate(R.layout.popwindow_record_shuzhangya, null, true);
        popwidow_shuzhangya = new PopupWindow(popView_shuzhangya, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_shuzhangya.setOutsideTouchable(false);
        popwidow_shuzhangya.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_shuzhangya_cancel = (TextView) popView_shuzhangya.findViewById(R.id.tv_record_shuzhangya_cancel);
        tv_record_shuzhangya_ok = (TextView) popView_shuzhangya.findViewById(R.id.tv_record_shuzhangya_ok);
        
        ViewGroup popView_xiangqing =(ViewGroup) inflater.inflate(R.layout.popwindow_record_xiangqing, null, true);
        // The height is fixed at 300 dp, converted to pixels for this device, instead of wrapping
        // the content.
        popwidow_xiangqing = new PopupWindow(popView_xiangqing, ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px(getActivity(), 300.0F), false);
        popwidow_xiangqing.setOutsideTouchable(false);
        popwidow_xiangqing.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_xiangqing_cancel = (TextView) popView_xiangqing.findViewById(R.id.tv_record_xiangqing_cancel);
        tv_record_xiangqing_ok = (TextView) popView_xiangqing.findViewById(R.id.tv_record_xiangqing_ok);
        
        ViewGroup popView_drink =(ViewGroup) inflater.inflate(R.layout.popwindow_record_drink, null, true);
        popwidow_drink = new PopupWindow(popView_drink, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_drink.setOutsideTouchable(false);
        popwidow_drink.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_drink_cancel = (TextView) popView_drink.findViewById(R.id.tv_record_drink_cancel);
        tv_record_drink_ok = (TextView) popView_drink.findViewById(R.id.tv_record_drink_ok);
        
        ViewGroup popView_painiao =(ViewGroup) inflater.inflate(R.layout.popwindow_record_painiao, null, true);
        popwidow_painiao = new PopupWindow(popView_painiao, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_painiao.setOutsideTouchable(false);
        popwidow_painiao.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_painiao_cancel = (TextView) popView_painiao.findViewById(R.id.tv_record_painiao_cancel);
        tv_record_painiao_ok = (TextView) popView_painiao.findViewById(R.id.tv_record_painiao_ok);
        
        ViewGroup popView_shengao =(ViewGroup) inflater.inflate(R.layout.popwindow_record_shengao, null, true);
        // The height is fixed at 284 dp, converted to pixels for this device.
        popwidow_shengao = new PopupWindow(popView_shengao, ViewGroup.LayoutParams.MATCH_PARENT,Dp2Px(getActivity(), 284.0F), false);
        popwidow_shengao.setOutsideTouchable(false);
        popwidow_shengao.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_shengao_cancel = (TextView) popView_shengao.findViewById(R.id.tv_record_shengao_cancel);
        tv_record_shengao_ok = (TextView) popView_shengao.findViewById(R.id.tv_record_shengao_ok);
        
        //************************获取poupwindow中的picker
        
        record_picker_chaore_time = (WheelPicker) popView_chaore.findViewById(R.id.record_picker_chaore_time);
        record_picker_chaore_cishu = (WheelPicker) popView_chaore.findViewById(R.id.record_picker_chaore_cishu);
        record_picker_chaore_fenmeici = (WheelPicker) popView_chaore.findViewById(R.id.record_picker_chaore_fenmeici);
        record_picker_chaore_cimeifen = (WheelPicker) popView_chaore.findViewById(R.id.record_picker_chaore_cimeifen);
        // This runs only after the four chaore pickers above are assigned. Each Setdata_pop call
        // below follows the same order with its own pickers.
        Setdata_popChaore();
        
        record_picker_shuzhangya_shuzhangya = (WheelPicker) popView_shuzhangya.findViewById(R.id.record_picker_shuzhangya_shuzhangya);
        record_picker_shuzhangya_shousuoya = (WheelPicker) popView_shuzhangya.findViewById(R.id.record_picker_shuzhangya_shousuoya);
        record_picker_shuzhangya_hour = (WheelPicker) popView_shuzhangya.findViewById(R.id.record_picker_shuzhangya_hour);
        record_picker_shuzhangya_min = (WheelPicker) popView_shuzhangya.findViewById(R.id.record_picker_shuzhangya_min);
        Setdata_popShuzhangya();
        
        record_picker_drink_hour = (WheelPicker) popView_drink.findViewById(R.id.record_picker_drink_hour);
        record_picker_drink_min = (WheelPicker) popView_drink.findViewById(R.id.record_picker_drink_min);
        record_picker_drink = (WheelPicker) popView_drink.findViewById(R.id.record_picker_drink);
        Setdata_popDrink();
        
        record_picker_painiao_hour = (WheelPicker) popView_painiao.findViewById(R.id.record_picker_painiao_hour);
        record_picker_painiao_min = (WheelPicker) popView_painiao.findViewById(R.id.record_picker_painiao_min);
        record_picker_painiao = (WheelPicker) popView_painiao.findViewById(R.id.record_picker_painiao);
        Setdata_popPainiao();
        
        record_picker_shengao_shengao = (WheelPicker) popView_shengao.findViewById(R.id.record_picker_shengao_shengao);
        record_picker_shengao_tizhong1 = (WheelPicker) popView_shengao.findViewById(R.id.record_picker_shengao_tizhong1);
        record_picker_shengao_tizhong2 = (WheelPicker) popView_shengao.findViewById(R.id.record_picker_shengao_tizhong2);
        Setdata_popShengao();
        
        bt_record_xiangqing_pain1 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_pain1);
        bt_record_xiangqing_pain2 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_pain2);
        bt_record_xiangqing_pain3 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_pain3);
        bt_record_xiangqing_blood1 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood1);
        bt_record_xiangqing_blood2 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood2);
        bt_record_xiangqing_blood3 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood3);
        bt_record_xiangqing_blood4 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood4);
        bt_record_xiangqing_blood5 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood5);
        bt_record_xiangqing_color1 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color1);
        bt_record_xiangqing_color2 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color2);
        bt_record_xiangqing_color3 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color3);
        bt_record_xiangqing_color4 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color4);
        bt_record_xiangqing_color5 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color5);
        bt_record_xiangqing_xuekuai1 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_xuekuai1);
        bt_record_xiangqing_xuekuai2 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_xuekuai2);
        bt_record_xiangqing_xuekuai3 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_xuekuai3);
        // This runs after all sixteen xiangqing buttons have been looked up in the popup view.
        onClickLis_xiangqing();
        
        rl_jingqikaishi = (RelativeLayout) rootview.findViewById(R.id.rl_jingqikaishi);
        rl_jingqijieshu = (RelativeLayout) rootview.findViewById(R.id.rl_jingqijieshu);
        iv_jingqikaishi = (ImageView) rootview.findViewById(R.id.iv_jingqikaishi);
        iv_jingqijieshu = (ImageView) rootview.findViewById(R.id.iv_jingqijieshu);
        
        tv_record_beizhu_xianshi = (TextView) rootview.findViewById(R.id.tv_record_beizhu_xianshi);
        tv_record_chaore_xianshi = (TextView) rootview.findViewById(R.id.tv_record_chaore_xianshi);
        tv_record_shuzhangya_xianshi = (TextView) rootview.findViewById(R.id.tv_record_shuzhangya_xianshi);
        tv_record_shengao_xianshi = (TextView) rootview.findViewById(R.id.tv_record_shengao_xianshi);
        tv_record_baidai_xianshi = (TextView) rootview.findViewById(R.id.tv_record_baidai_xianshi);
        tv_record_xiangqing_xianshi = (TextView) rootview.findViewById(R.id.tv_record_xiangqing_xianshi);
        tv_record_xinji_xianshi = (TextView) rootview.findViewById(R.id.tv_record_xinji_xianshi);
        tv_record_guge_xianshi = (TextView) rootview.findViewById(R.id.tv_record_guge_xianshi);
        tv_record_miniao_xianshi = (TextView) rootview.findViewById(R.id.tv_record_miniao_xianshi);
        tv_record_xiaohua_xianshi = (TextView) rootview.findViewById(R.id.tv_record_xiaohua_xianshi);
        tv_record_shuimian_xianshi = (TextView) rootview.findViewById(R.id.tv_record_shuimian_xianshi);
        // This runs after every xianshi TextView above has been assigned.
        Tiaozhuan();
        
        // The current date is captured once here. now_date, now_year, now_month and now_month_int
        // do not follow the clock if the fragment stays open past midnight.
        curDate = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        nowtime = formatter.format(curDate);
        formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        now_date = formatter1.format(curDate);
        // In a yyyy-MM-dd string, characters 0–3 hold the year and 5–6 the month. now_month keeps
        // its leading zero ("03"), which the later comparisons with click_month rely on, while
        // now_month_int holds the plain number 3.
        now_year = now_date.substring(0, 4);
        now_month = now_date.substring(5, 7);
        now_year_int = Integer.parseInt(now_year);
        now_month_int = Integer.parseInt(now_month);
        formatter2 = new SimpleDateFormat("yyyy-MM");
        // calendarLeft and calendarRight are declared as ImageView but cast to ImageButton here.
        calendarLeft = (ImageButton) rootview.findViewById(R.id.calendarLeft);
        calendar_text = (TextView) rootview.findViewById(R.id.calendar_text);
        calendarRight = (ImageButton) rootview.findViewById(R.id.calendarRight);
        monthDateView = (MonthDateView) rootview.findViewById(R.id.monthDateView);
        
        String[] splite = now_date.split("-");
        calendar_text.setText(splite[0] + "年" + splite[1] + "月" + splite[2]+"日");
        
        record_date = now_date;
        AboutCalendar();
        
        // the calendar view reports a zero-based month
        monthDateView.setTodayToView();
        // The selection is read back right after setTodayToView, so year, month and day describe
        // today as the view reports it.
        year = monthDateView.getmSelYear();
        month = monthDateView.getmSelMonth();
        day = monthDateView.getmSelDay();
        // A day of 0 is replaced by 1, as in the swipe handlers.
        if(day == 0){
            day = 1;
        }
        // A reported 12 rolls over to month 1 of the following year; any other value is
        // incremented by one.
        if (month == 12) {
            month = 1;
            year += 1;
        } else {
            month += 1;
        }
        calendar_text.setText(year + "年" + month + "月" + day + "日");
        // Month and day are zero-padded so that record_date has the same yyyy-MM-dd shape as
        // now_date. For example, month 3 and day 7 give "03" and "07".
        String str_month = month+"";
        String str_day = day+"";
        if (month < 10) {
            str_month = "0"+month;
        }
        if (day < 10) {
            str_day = "0"+day;
        }
        String date = year + "-" + str_month + "-" +str_day;
        record_date = date;
        // record_month keeps only the yyyy-MM part of record_date.
        record_month = year + "-" + str_month;
        
        // getJingqi and getStart1 share one try block. If getJingqi throws JSONException,
        // getStart1 is skipped for this creation.
        try {
            getJingqi();
            getStart1();
            
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        
        
        // getAll runs even when the JSON calls above failed.
        getAll();
        
        setOnlistener();
        
        // The same listener handles both swipe directions, and each direction runs the same reload
        // sequence after moving the calendar.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                // A fling that travels more than 250 px vertically is never treated as a month
                // change. For example, a swipe moving 300 px down and 150 px left returns false
                // here, whatever its horizontal speed.
                if (Math.abs(e1.getY() - e2.getY()) > 250) {
                    return false;
                }
                // A left swipe needs both conditions: it must end more than 100 px to the left of
                // where it started, and its horizontal speed must exceed 150 px/s. A slow drag of
                // 200 px fails the speed test and falls through to the final return false.
                if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 150) {//向左
                    // 在这里处理滑动事件
                    ll_buxianshi.setVisibility(View.GONE);
                    ll_xiamian.setVisibility(View.VISIBLE);
                    
                    // The marker lists are handed to the view before it moves, so the view gets
                    // whatever the last load left in them. getJingqi is called only after
                    // record_date has been rebuilt further down.
                    monthDateView.setDaysHasThingList1(list_period, mycolor);
                    monthDateView.setDaysHasThingList2(list_safety);
                    monthDateView.setDaysHasThingList3(list_risk);
                    monthDateView.setDaysHasThingList4(list_forecast);
                    monthDateView.setCircleStart(list_starts);
                    monthDateView.setCircleStop(list_stops);
                    monthDateView.setCircleDetails(list_details);
                    
                    monthDateView.onRightClick();
                    month = monthDateView.getmSelMonth();
                    year = monthDateView.getmSelYear();
                    day = monthDateView.getmSelDay();
                    // A day of 0 is replaced by 1, so the padded string below stays a well-formed
                    // yyyy-MM-dd that df.parse can read.
                    if(day == 0){
                        day = 1;
                    }
                    // This converts the view's month to the month number used in record_date and
                    // record_month. For example, 2 becomes 3 and is written "03".
                    month += 1;
                    
                    // Moving to a month number above the current one swaps ll_xiamian for
                    // ll_buxianshi. The block that follows may swap them again.
                    if (now_month_int < month) {
                        ll_xiamian.setVisibility(View.GONE);
                        ll_buxianshi.setVisibility(View.VISIBLE);
                    }
                    
                    calendar_text.setText(year + "年" + month + "月" + day + "日");
                    String str_month = month+"";
                    String str_day = day+"";
                    if (month < 10) {
                        str_month = "0"+month;
                    }
                    if (day < 10) {
                        str_day = "0"+day;
                    }
                    String date = year + "-" + str_month + "-" +str_day;
                    record_date = date;
                    record_month = year + "-" + str_month;
                    
                    try {
                        getJingqi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // clearAll follows every change of record_date in the swipe handlers.
                    clearAll();
                    
                    // Both strings are yyyy-MM-dd, so this text comparison is exact. The "今天"
                    // label shows only while the selected date differs from the day the view was
                    // created.
                    if (now_date.equals(record_date)) {
                        tv_gotoday.setText("");
                    }else {
                        tv_gotoday.setText("今天");
                    }
                    
                    // nowdate carries the current time of day. clickdate is parsed at midnight of
                    // record_date, so a record_date equal to today is never after nowdate; only
                    // later days are.
                    nowdate = new Date(System.currentTimeMillis());
                    clickdate = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String click_year = "";
                    String click_month = "";
                    // If parsing fails, click_year and click_month stay empty, so the same-month
                    // test below cannot match.
                    try {
                        clickdate = df.parse(record_date);
                        String click = record_date;
                        click_year = click.substring(0, 4);
                        click_month = click.substring(5, 7);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    
                    // A future date inside the current year and month snaps the calendar back to
                    // today and reloads. A future date in any other month hides ll_xiamian, and
                    // any past or present date shows it.
                    if (clickdate.after(nowdate)) {
                        if (now_year.equals(click_year)  && now_month.equals(click_month)) {
                            // This repeats the creation-time today logic, so record_date,
                            // record_month and the header text all point at today again before
                            // getJingqi runs.
                            monthDateView.setTodayToView();
                            year = monthDateView.getmSelYear();
                            month = monthDateView.getmSelMonth();
                            day = monthDateView.getmSelDay();
                            if(day == 0){
                                day = 1;
                            }
                            if (month == 12) {
                                month = 1;
                                year += 1;
                            } else {
                                month += 1;
                            }
                            calendar_text.setText(year + "年" + month + "月" + day + "日");
                            String str_month0 = month+"";
                            String str_day0 = day+"";
                            if (month < 10) {
                                str_month0 = "0"+month;
                            }
                            if (day < 10) {
                                str_day0 = "0"+day;
                            }
                            String date0 = year + "-" + str_month0 + "-" +str_day0;
                            record_date = date0;
                            record_month = year + "-" + str_month0;
                            
                            try {
                                getJingqi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                            clearAll();
                        }else {
                            ll_xiamian.setVisibility(View.GONE);
                            ll_buxianshi.setVisibility(View.VISIBLE);
                        }
                    }else {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    
                    return true;
                }else if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 150) {//向右
                    // 在这里处理滑动事件
                    ll_buxianshi.setVisibility(View.GONE);
                    ll_xiamian.setVisibility(View.VISIBLE);
                    
                    monthDateView.setDaysHasThingList1(list_period, mycolor);
                    monthDateView.setDaysHasThingList2(list_safety);
                    monthDateView.setDaysHasThingList3(list_risk);
                    monthDateView.setDaysHasThingList4(list_forecast);
                    monthDateView.setCircleStart(list_starts);
                    monthDateView.setCircleStop(list_stops);
                    monthDateView.setCircleDetails(list_details);
                    
                    monthDateView.onLeftClick();
                    month = monthDateView.getmSelMonth();
                    year = monthDateView.getmSelYear();
                    day = monthDateView.getmSelDay();
                    if(day == 0){
                        day = 1;
                    }
                    month += 1;
                    
                    // Coming back to the current month number restores ll_xiamian. The date check
                    // further down still has the last word on which panel is visible.
                    if (month == now_month_int) {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    
                    calendar_text.setText(year + "年" + month + "月" + day + "日");
                    String str_month = month+"";
                    String str_day = day+"";
                    if (month < 10) {
                        str_month = "0"+month;
                    }
                    if (day < 10) {
                        str_day = "0"+day;
                    }
                    String date = year + "-" + str_month + "-" +str_day;
                    record_date = date;
                    record_month = year + "-" + str_month;
                    
                    try {
                        getJingqi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    clearAll();
                    
                    if (now_date.equals(record_date)) {
                        tv_gotoday.setText("");
                    }else {
                        tv_gotoday.setText("今天");
                    }
                    
                    nowdate = new Date(System.currentTimeMillis());
                    clickdate = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String click_year = "";
                    String click_month = "";
                    try {
                        clickdate = df.parse(record_date);
                        String click = record_date;
                        click_year = click.substring(0, 4);
                        click_month = click.substring(5, 7);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    
                    if (clickdate.after(nowdate)) {
                        if (now_year.equals(click_year)  && now_month.equals(click_month)) {
                            monthDateView.setTodayToView();
                            year = monthDateView.getmSelYear();
                            month = monthDateView.getmSelMonth();
                            day = monthDateView.getmSelDay();
                            if(day == 0){
                                day = 1;
                            }
                            if (month == 12) {
                                month = 1;
                                year += 1;
                            } else {
                                month += 1;
                            }
                            calendar_text.setText(year + "年" + month + "月" + day + "日");
                            String str_month0 = month+"";
                            String str_day0 = day+"";
                            if (month < 10) {
                                str_month0 = "0"+month;
                            }
                            if (day < 10) {
                                str_day0 = "0"+day;
                            }
                            String date0 = year + "-" + str_month0 + "-" +str_day0;
                            record_date = date0;
                            record_month = year + "-" + str_month0;
                            
                            try {
                                getJingqi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                            clearAll();
                        }else {
                            ll_xiamian.setVisibility(View.GONE);
                            ll_buxianshi.setVisibility(View.VISIBLE);
                        }
                    }else {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    
                    return true;
                }
                // A fling that passes the vertical check but meets neither horizontal rule is left
                // unhandled.
                return false;
            }
           
        });
        
        // Every touch on the calendar goes to the gesture detector first, and the detector's
        // result is discarded.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // This asks the parent chain not to intercept the rest of the gesture on every
                // event, so a scrolling parent cannot take a horizontal swipe away from the
                // calendar.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false still lets MonthDateView handle the touch itself, so taps on
                // days keep working alongside swipe detection.
                return false;
            }
        });
        
        return rootview;
    }
    
}
