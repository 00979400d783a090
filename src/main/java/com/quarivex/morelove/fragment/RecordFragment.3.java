package com.quarivex.morelove.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quarivex.morelove.calendar.MonthDateView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;

/**
 * Fragment that shows a month calendar with cycle markers and keeps the selected date in sync with
 * the header text and the two bottom panels.
 */
public class RecordFragment extends Fragment {
    private TextView calendar_text;
    private ImageView calendarLeft;
    private ImageView calendarRight;
    private MonthDateView monthDateView;
    private TextView tv_gotoday;
    private Button bt_gototoday;
    private Button bt_pangguang_gototoday;
    private LinearLayout ll_buxianshi;
    private LinearLayout ll_xiamian;
    /**
     * Selects which of getOne to getFour runs after a date change; values outside 1 to 4 run none
     * of them.
     */
    public int whichone = 1;
    /**
     * These lists are handed to monthDateView on every arrow click, so any change to them shows up
     * the next time the user pages.
     */
    private List<Integer> list_period = new ArrayList<Integer>();
    private int mycolor = 1;
    private List<Integer> list_risk = new ArrayList<Integer>();
    private List<Integer> list_safety = new ArrayList<Integer>();
    private List<Integer> list_forecast = new ArrayList<Integer>();
    private List<Integer> list_starts = new ArrayList<Integer>();
    private List<Integer> list_stops = new ArrayList<Integer>();
    private List<Integer> list_details = new ArrayList<Integer>();
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Always written as yyyy-MM-dd with zero padding, so it can be parsed, cut by substring and
     * compared to now_date with equals.
     */
    private String record_date = "";
    private String record_month = "";
    private String now_date = "";
    /**
     * Compared with the first four characters of record_date, so it must hold a four-digit year.
     */
    private String now_year="";
    /**
     * Compared with characters 5 to 7 of record_date, so it must be two digits, for example "03".
     */
    private String now_month="";
    /**
     * Compared with the month after the increment, which is in the 1 to 12 range.
     */
    private int now_month_int=0;
    private Date nowdate;
    private Date clickdate;

    /**
     * Wires the arrow buttons and the three go-to-today controls; every handler rebuilds
     * record_date and record_month, reloads data and updates the panels.
     */
    private void setOnlistener() {
        calendarLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_buxianshi.setVisibility(View.GONE);
                ll_xiamian.setVisibility(View.VISIBLE);
                // The marker lists are handed over before onLeftClick, so the view has them when
                // it moves to the next month.
                monthDateView.setDaysHasThingList1(list_period,mycolor);
                monthDateView.setDaysHasThingList2(list_safety);
                monthDateView.setDaysHasThingList3(list_risk);
                monthDateView.setDaysHasThingList4(list_forecast);
                monthDateView.setCircleStart(list_starts);
                monthDateView.setCircleStop(list_stops);
                monthDateView.setCircleDetails(list_details);
                monthDateView.onLeftClick();
                // The view's month is raised by one before display and formatting.
                month = monthDateView.getmSelMonth();
                year = monthDateView.getmSelYear();
                day = monthDateView.getmSelDay();
                // When the view reports no selected day, day 1 is used so record_date is still a
                // full date.
                if(day==0){day=1;}
                month++;
                // The visibility set here is overwritten below unless the selected date is later
                // than now and in the current year and month.
                if(month ==now_month_int){
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }

                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                // Example: year 2016, month 3, day 7 gives "2016-03-07" and record_month
                // "2016-03".
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                // record_date and record_month must be set before this call; a JSONException is
                // only printed, and the rest of the handler still runs.
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                clearAll();
                // The go-to-today label is blank when today is already selected and reads "今天"
                // otherwise.
                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                String click_year="";
                String click_month="";
                // The parsed date is midnight at the start of that day, so picking today gives a
                // date before nowdate and counts as not in the future.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                    String click =record_date;
                    // Fixed offsets rely on the zero-padded yyyy-MM-dd layout of record_date. If
                    // parsing fails, click_year and click_month stay empty and the same-month
                    // check below is false.
                    click_year=click.substring(0, 4);
                    click_month=click.substring(5, 7);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A date later than now shows ll_buxianshi, with one exception below; today or any
                // earlier date shows ll_xiamian.
                if (clickdate.after(nowdate)) {
                    // A future day inside the current month is not shown. The view jumps back to
                    // today and the date, labels and data are rebuilt from it, while the panel
                    // visibility is left as set above.
                    if(now_year.equals(click_year)&&now_month.equals(click_month)){
                        monthDateView.setTodayToView();
                        year = monthDateView.getmSelYear();
                        month = monthDateView.getmSelMonth();
                        day = monthDateView.getmSelDay();
                        if(day==0){day=1;}
                        // Here a reported 12 wraps to January of the next year; other values are
                        // raised by one as in the arrow path.
                        if(month==12){
                            month=1;
                            year++;
                        }else{
                            month++;
                        }
                        calendar_text.setText(year + "年" + month + "月" + day + "日");
                        String str_month0 = month+"";
                        String str_day0 = day+"";
                        if(month<10){str_month0="0"+month;}
                        if(day<10){str_day0="0"+day;}
                        String date0 = year+ "-" + str_month0 + "-" + str_day0;
                        record_date = date0;
                        record_month=year+"-"+str_month0;
                        try {
                            getJingqi();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clearAll();
                    }else{
                        ll_xiamian.setVisibility(View.GONE);
                        ll_buxianshi.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
                // Runs after the visibility is settled, using whichever of the four views is
                // active.
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}
            }
        });
        calendarRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the left arrow, except onRightClick pages forward and the early
                // panel switch tests for a month past the current one.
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
                if(day==0){day=1;}
                month++;
                // Only the month numbers are compared, not the years; the date check further down
                // decides visibility in most cases.
                if(now_month_int<month){
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                }

                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                clearAll();
                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                String click_year="";
                String click_month="";
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                    String click =record_date;
                    click_year=click.substring(0, 4);
                    click_month=click.substring(5, 7);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (clickdate.after(nowdate)) {
                    if(now_year.equals(click_year)&&now_month.equals(click_month)){
                        monthDateView.setTodayToView();
                        year = monthDateView.getmSelYear();
                        month = monthDateView.getmSelMonth();
                        day = monthDateView.getmSelDay();
                        if(day==0){day=1;}
                        if(month==12){
                            month=1;
                            year++;
                        }else{
                            month++;
                        }
                        calendar_text.setText(year + "年" + month + "月" + day + "日");
                        String str_month0 = month+"";
                        String str_day0 = day+"";
                        if(month<10){str_month0="0"+month;}
                        if(day<10){str_day0="0"+day;}
                        String date0 = year+ "-" + str_month0 + "-" + str_day0;
                        record_date = date0;
                        record_month=year+"-"+str_month0;
                        try {
                            getJingqi();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clearAll();
                    }else{
                        ll_xiamian.setVisibility(View.GONE);
                        ll_buxianshi.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}
            }
        });

        // Jumps the view to today and rebuilds the selection. Unlike the arrows, the active getOne
        // to getFour runs before the label and panel update, and clearAll is not called.
        tv_gotoday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                monthDateView.setTodayToView();
                year = monthDateView.getmSelYear();
                month = monthDateView.getmSelMonth();
                day = monthDateView.getmSelDay();
                if(day==0){day=1;}
                if(month==12){
                    month=1;
                    year++;
                }else{
                    month++;
                }
                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}

                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                // Any selected date later than now shows ll_buxianshi; there is no same-month
                // exception in this handler.
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (clickdate.after(nowdate)) {
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
            }
        });


        // Same as the go-to-today label, but ll_xiamian is made visible first; the date check at
        // the end can still hide it.
        bt_gototoday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_xiamian.setVisibility(View.VISIBLE);
                ll_buxianshi.setVisibility(View.GONE);
                monthDateView.setTodayToView();
                year = monthDateView.getmSelYear();
                month = monthDateView.getmSelMonth();
                day = monthDateView.getmSelDay();
                if(day==0){day=1;}
                if(month==12){
                    month=1;
                    year++;
                }else{
                    month++;
                }
                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}

                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (clickdate.after(nowdate)) {
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
            }
        });
        // Identical in effect to bt_gototoday, for the second go-to-today button.
        bt_pangguang_gototoday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_xiamian.setVisibility(View.VISIBLE);
                ll_buxianshi.setVisibility(View.GONE);
                monthDateView.setTodayToView();
                year = monthDateView.getmSelYear();
                month = monthDateView.getmSelMonth();
                day = monthDateView.getmSelDay();
                if(day==0){day=1;}
                if(month==12){
                    month=1;
                    year++;
                }else{
                    month++;
                }
                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}

                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (clickdate.after(nowdate)) {
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
            }
        });
    }


}
