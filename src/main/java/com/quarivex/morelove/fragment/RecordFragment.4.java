package com.quarivex.morelove.fragment;

import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.calendar.MonthDateView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;

/**
 * Record screen with a swipeable month calendar and four tabs chosen by whichone (1 to 4). Each
 * change of the selected day rebuilds record_date ("yyyy-MM-dd") and record_month ("yyyy-MM") and
 * then refills the active tab.
 */
public class RecordFragment extends Fragment {
    private LinearLayout ll_buxianshi,ll_pangguang_buxianshi;
    private MonthDateView monthDateView;
    private TextView calendar_text;
    private RelativeLayout rl_beizhu;
    private LinearLayout  ll_xiamian , ll_chaore;
    private TextView tv_chaore;
    private TextView tv_record_chaore_xianshi, tv_record_shuzhangya_xianshi, tv_record_beizhu_xianshi, tv_record_baidai_xianshi, tv_record_xiangqing_xianshi, tv_record_xinji_xianshi,
            tv_record_guge_xianshi, tv_record_xiaohua_xianshi, tv_record_miniao_xianshi, tv_record_shuimian_xianshi, tv_record_shengao_xianshi;
    private String record_beizhu_xianshi = "",record_chaore_xianshi = "", record_shuzhangya_xianshi = "",record_xiangqing_xianshi = "",
            record_baidai_xianshi = "",record_xinji_xianshi = "", record_guge_xianshi  = "", record_miniao_xianshi  = "", record_xiaohua_xianshi = "",
            record_shengao_xianshi = "", record_shuimian_xianshi = "";

    private LinearLayout ll_mens;
    private TextView tv_mens;

    /**
     * Active tab, 1 to 4. Any other value leaves every tab branch below unrun.
     */
    public int whichone = 1;

    private LinearLayout ll_signal, ll_pangguang, ll_pangguang_xianshi;
    private TextView tv_signal;

    private TextView tv_pangguang;
    private View view0;
    private TextView tv_gotoday;
    /**
     * Day lists passed to monthDateView before each month change, so the new month is drawn with
     * these markers.
     */
    private List<Integer> list_period = new ArrayList<>();
    private int mycolor = 1;
    private List<Integer> list_risk = new ArrayList<>();
    private List<Integer> list_safety = new ArrayList<>();
    private List<Integer> list_forecast = new ArrayList<>();
    private List<Integer> list_starts = new ArrayList<>();
    private List<Integer> list_stops = new ArrayList<>();
    private List<Integer> list_details = new ArrayList<>();
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private String record_date = "";
    private String record_month = "";
    private String now_date ="";
    private String now_year = "", now_month = "";
    private Date nowdate, clickdate;
    private GestureDetector mGestureDetector;

    /**
     * Compared with the one-based month built from getmSelMonth() + 1.
     */
    private int now_month_int = 0;

    @Override
    public void onResume() {
        // The listener reads mGestureDetector when a touch arrives, not now, so it uses the
        // detector built just below.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from intercepting the move, so a horizontal swipe reaches the
                // detector. Returning false still lets monthDateView handle the same events
                // itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A drift of more than 250 px vertically is not a swipe, so vertical scrolling is
                // left alone.
                if (Math.abs(e1.getY() - e2.getY()) > 250) {
                    return false;
                }
                // 向左滑动
                if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 150) {
                    ll_buxianshi.setVisibility(View.GONE);
                    ll_xiamian.setVisibility(View.VISIBLE);
                    monthDateView.setDaysHasThingList1(list_period,mycolor);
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
                    // A selected day of 0 falls back to the first of the month.
                    if(day == 0){
                        day = 1;
                    }
                    // getmSelMonth() is zero-based here: a value of 2 becomes month 3, shown as
                    // "03".
                    month = month + 1;
                    // Past now_month_int the lower record panel is hidden. The date check below
                    // may set both panels again.
                    if(now_month_int < month){
                        ll_xiamian.setVisibility(View.GONE);
                        ll_buxianshi.setVisibility(View.VISIBLE);

                    }
                    calendar_text.setText(year + "年" + month + "月" + day + "日");
                    String str_month = "" + month;
                    String str_day = "" + day;
                    if(month<10){
                        str_month = "0" + month;
                    }
                    if(day<10){
                        str_day = "0" + day;
                    }
                    // For month 3 and day 7 this gives "year-03-07". Padding keeps the fixed
                    // layout that the substring(0,4) and substring(5,7) calls below depend on.
                    String date = year + "-" + str_month + "-" + str_day;
                    record_date = date;
                    record_month = year + "-" + str_month;
                    try {
                        getJingqi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after getJingqi. It blanks the eleven record views so no text from the
                    // previous day stays. The tab loader at the end fills them again.
                    clearAll();
                    // The "今天" label appears only when the view is away from today. On today it is
                    // empty.
                    if(now_date.equals(record_date)){
                        tv_gotoday.setText("");
                    }
                    else {
                        tv_gotoday.setText("今天");
                    }
                    nowdate = new Date(System.currentTimeMillis());
                    clickdate = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String click_year = "";
                    String click_month = "";
                    try {
                        // df.parse yields midnight of record_date, so today itself is never after
                        // nowdate. Only later days take the branch below. If parsing fails,
                        // click_year and click_month stay empty.
                        clickdate = df.parse(record_date);
                        click_year = record_date.substring(0,4);
                        click_month = record_date.substring(5,7);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(clickdate.after(nowdate)){
                        // A later day in the current month snaps the selection back to today and
                        // reloads. A later day in any other month only hides the record panel.
                        if(now_year.equals(click_year) && now_month.equals(click_month)) {
                            monthDateView.setTodayToView();
                            year = monthDateView.getmSelYear();
                            month = monthDateView.getmSelMonth();
                            day = monthDateView.getmSelDay();
                            if(day == 0){
                                day = 1;
                            }
                            // setTodayToView leaves a zero-based month. Here 12 rolls over to
                            // January of the next year, and any other value gets the usual +1.
                            if(month == 12){
                                month = 1;
                                year = year + 1;
                            }
                            else {
                                month = month + 1;
                            }
                            calendar_text.setText(year + "年" + month + "月" + day + "日");
                            String str_month0 = "" + month;
                            String str_day0 = "" + day;
                            if(month<10){
                                str_month0 = "0" + month;
                            }
                            if(day<10){
                                str_day0 = "0" + day;
                            }
                            String date0 = year + "-" + str_month0 + "-" + str_day0;
                            record_date = date0;
                            record_month = year + "-" + str_month0;
                            try {
                                getJingqi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            clearAll();
                        }
                        else{
                            ll_xiamian.setVisibility(View.GONE);
                            ll_buxianshi.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    // Runs last so the active tab loads data for the final record_date, including
                    // one reset to today above.
                    if(whichone == 1){
                        getOne();
                    }
                    if(whichone == 2){
                        getTwo();
                    }
                    if(whichone == 3){
                        getThree();
                    }
                    if(whichone == 4){
                        getFour();
                    }
                    return true;
                }
                // 向右滑动
                else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 150) {
                    ll_buxianshi.setVisibility(View.GONE);
                    ll_xiamian.setVisibility(View.VISIBLE);
                    monthDateView.setDaysHasThingList1(list_period,mycolor);
                    monthDateView.setDaysHasThingList2(list_safety);
                    monthDateView.setDaysHasThingList3(list_risk);
                    monthDateView.setDaysHasThingList4(list_forecast);
                    monthDateView.setCircleStart(list_starts);
                    monthDateView.setCircleStop(list_stops);
                    monthDateView.setCircleDetails(list_details);
                    // The marker lists are pushed before the month changes, as in the left swipe.
                    monthDateView.onLeftClick();
                    month = monthDateView.getmSelMonth();
                    year = monthDateView.getmSelYear();
                    day = monthDateView.getmSelDay();
                    if(day == 0){
                        day = 1;
                    }
                    month = month + 1;
                    if(month == now_month_int){
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);

                    }
                    calendar_text.setText(year + "年" + month + "月" + day + "日");
                    String str_month = "" + month;
                    String str_day = "" + day;
                    if(month<10){
                        str_month = "0" + month;
                    }
                    if(day<10){
                        str_day = "0" + day;
                    }
                    String date = year + "-" + str_month + "-" + str_day;
                    record_date = date;
                    record_month = year + "-" + str_month;
                    try {
                        getJingqi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clearAll();
                    if(now_date.equals(record_date)){
                        tv_gotoday.setText("");
                    }
                    else {
                        tv_gotoday.setText("今天");
                    }
                    nowdate = new Date(System.currentTimeMillis());
                    clickdate = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String click_year = "";
                    String click_month = "";
                    try {
                        clickdate = df.parse(record_date);
                        click_year = record_date.substring(0,4);
                        click_month = record_date.substring(5,7);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(clickdate.after(nowdate)){
                        if(now_year.equals(click_year) && now_month.equals(click_month)) {
                            monthDateView.setTodayToView();
                            year = monthDateView.getmSelYear();
                            month = monthDateView.getmSelMonth();
                            day = monthDateView.getmSelDay();
                            if(day == 0){
                                day = 1;
                            }
                            if(month == 12){
                                month = 1;
                                year = year + 1;
                            }
                            else {
                                month = month + 1;
                            }
                            calendar_text.setText(year + "年" + month + "月" + day + "日");
                            String str_month0 = "" + month;
                            String str_day0 = "" + day;
                            if(month<10){
                                str_month0 = "0" + month;
                            }
                            if(day<10){
                                str_day0 = "0" + day;
                            }
                            String date0 = year + "-" + str_month0 + "-" + str_day0;
                            record_date = date0;
                            record_month = year + "-" + str_month0;
                            try {
                                getJingqi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            clearAll();
                        }
                        else {
                            ll_xiamian.setVisibility(View.GONE);
                            ll_buxianshi.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    if(whichone == 1){
                        getOne();
                    }
                    if(whichone == 2){
                        getTwo();
                    }
                    if(whichone == 3){
                        getThree();
                    }
                    if(whichone == 4){
                        getFour();

                    }
                    return true;
                }
                return false;
            }
        });
        // Replaces the listener set at the top of onResume with one of the same behavior.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Each tab shows its own panel, colors its tab with R.color.period and resets the others
        // to R.color.mywhite, then loads that tab's data.
        if(whichone == 1){
            ll_chaore.setVisibility(View.VISIBLE);
            ll_mens.setVisibility(View.GONE);
            ll_signal.setVisibility(View.GONE);
            ll_pangguang.setVisibility(View.GONE);
            tv_chaore.setBackgroundColor(getResources().getColor(R.color.period));
            tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
            getOne();
        }
        if(whichone == 2){
            ll_mens.setVisibility(View.VISIBLE);
            ll_chaore.setVisibility(View.GONE);
            ll_signal.setVisibility(View.GONE);
            ll_pangguang.setVisibility(View.GONE);
            tv_mens.setBackgroundColor(getResources().getColor(R.color.period));
            tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
            getTwo();
        }

        if(whichone == 3){
            ll_signal.setVisibility(View.VISIBLE);
            ll_mens.setVisibility(View.GONE);
            ll_chaore.setVisibility(View.GONE);
            ll_pangguang.setVisibility(View.GONE);
            tv_signal.setBackgroundColor(getResources().getColor(R.color.period));
            tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
            getThree();
        }
        if(whichone == 4){
            ll_signal.setVisibility(View.GONE);
            ll_mens.setVisibility(View.GONE);
            ll_chaore.setVisibility(View.GONE);
            tv_pangguang.setBackgroundColor(getResources().getColor(R.color.period));
            tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
            // The bladder tab is editable only for today. Other days get the read-only panel
            // filled by getDrinkPainiao, with the note area and divider hidden.
            if(record_date.equals(now_date)){
                ll_pangguang.setVisibility(View.VISIBLE);
                ll_pangguang_buxianshi.setVisibility(View.GONE);
                rl_beizhu.setVisibility(View.VISIBLE);
                view0.setVisibility(View.VISIBLE);
                getFour();
            }
            else {
                try {
                    getDrinkPainiao();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_pangguang.setVisibility(View.GONE);
                ll_pangguang_xianshi.setVisibility(View.VISIBLE);
                rl_beizhu.setVisibility(View.GONE);
                view0.setVisibility(View.GONE);
            }
        }
        // The super call comes after the tab setup.
        super.onResume();
    }
    /**
     * Reloads every record section for the day selected in monthDateView. Unlike clearAll, it also
     * empties the cached record_* strings. record_month is not updated here.
     */
    public void getAll(){
        year = monthDateView.getmSelYear();
        month = monthDateView.getmSelMonth();

        // Month 12 wraps to 1 with no change to the year. Every other value gets +1.
        if(month == 12){
            month = 1;
        }
        else {
            month++;
        }
        day = monthDateView.getmSelDay();
        // A selected day of 0 falls back to the first of the month.
        if(day == 0){
            day = 1;
        }
        calendar_text.setText(year + "年" + month + "月" + day + "日");
        String str_month = "" + month;
        String str_day = "" + day;
        if(month<10){
            str_month = "0" + month;
        }
        if(day<10){
            str_day = "0" + day;
        }
        String date = year + "-" + str_month + "-" + str_day;
        record_date = date;
        // All loaders share one try, so a JSONException from one skips every loader after it,
        // leaving those sections blank.
        try {
            tv_record_chaore_xianshi.setText("");
            record_chaore_xianshi = "";
            tv_record_shuzhangya_xianshi.setText("");
            record_shuzhangya_xianshi = "";
            tv_record_beizhu_xianshi.setText("");
            record_beizhu_xianshi = "";
            tv_record_baidai_xianshi.setText("");
            record_baidai_xianshi = "";
            tv_record_xiangqing_xianshi.setText("");
            record_xiangqing_xianshi = "";
            tv_record_xinji_xianshi.setText("");
            record_xinji_xianshi = "";
            tv_record_guge_xianshi.setText("");
            record_guge_xianshi = "";
            tv_record_xiaohua_xianshi.setText("");
            record_xiaohua_xianshi = "";
            tv_record_miniao_xianshi.setText("");
            record_miniao_xianshi = "";
            tv_record_shuimian_xianshi.setText("");
            record_shuimian_xianshi = "";
            tv_record_shengao_xianshi.setText("");
            record_shengao_xianshi = "";
            getBeizhu();
            getChaore();
            getShuzhangya();
            getBaidai();
            getXinji();
            getDrinkPainiao1();
            getGuanjianxinhao();
            getXiangqing();
            getStart1();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Blanks only the eleven text views. The cached record_* strings keep their values.
     */
    public void clearAll(){
        tv_record_chaore_xianshi.setText("");
        tv_record_shuzhangya_xianshi.setText("");
        tv_record_beizhu_xianshi.setText("");
        tv_record_baidai_xianshi.setText("");
        tv_record_xiangqing_xianshi.setText("");
        tv_record_xinji_xianshi.setText("");
        tv_record_guge_xianshi.setText("");
        tv_record_xiaohua_xianshi.setText("");
        tv_record_miniao_xianshi.setText("");
        tv_record_shuimian_xianshi.setText("");
        tv_record_shengao_xianshi.setText("");
    }
}
