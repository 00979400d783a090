package com.quarivex.morelove.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历控件: one month as a grid of seven columns (Sunday first) under a row of weekday names. The
 * record tab hands it day-of-month lists (period, safe, risk and forecast days, and the start, stop
 * and details markers); the view keeps those very lists and reads them on every draw, so a list the
 * caller clears or refills shows after the next redraw. The month is 0-based (0 = January), as the
 * callers add one.
 */
public class MonthDateView extends View {

    /** Told after a tap on a day of the shown month has made it the selected day. */
    public interface DateClick {
        void onClickOnDate();
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /** Period fill by colour level 1..4 (few period days .. many). */
    private static final int[] PERIOD_COLORS = {0xFFF48FB1, 0xFFEC407A, 0xFFD81B60, 0xFF880E4F};
    private static final int COLOR_SAFETY = 0xFFC8E6C9;
    private static final int COLOR_RISK = 0xFFE1BEE7;
    private static final int COLOR_FORECAST = 0xFFFCE4EC;
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_TODAY = 0xFFE8547A;
    private static final int COLOR_SELECTED = 0xFF5C6BC0;
    private static final int COLOR_START = 0xFFC62828;
    private static final int COLOR_STOP = 0xFF757575;
    private static final int COLOR_DETAILS = 0xFF1E88E5;

    private int mSelYear, mSelMonth, mSelDay;
    private int mCurrYear, mCurrMonth, mCurrDay;

    private List<Integer> period = new ArrayList<Integer>();
    private int periodColor = 1;
    private List<Integer> safety = new ArrayList<Integer>();
    private List<Integer> risk = new ArrayList<Integer>();
    private List<Integer> forecast = new ArrayList<Integer>();
    private List<Integer> starts = new ArrayList<Integer>();
    private List<Integer> stops = new ArrayList<Integer>();
    private List<Integer> details = new ArrayList<Integer>();

    private DateClick dateClick;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float weekHeight, rowHeight, density;
    private final int touchSlop;
    private float downX, downY;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        weekHeight = 24 * density;
        rowHeight = 40 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        setTodayToView();
    }

    // ---- the lists, kept by reference ----

    public void setPeriodDays(List<Integer> days, int colorLevel) {
        period = days;
        periodColor = colorLevel;
    }

    public void setSafetyDays(List<Integer> days) {
        safety = days;
    }

    public void setRiskDays(List<Integer> days) {
        risk = days;
    }

    public void setForecastDays(List<Integer> days) {
        forecast = days;
    }

    public void setCircleStart(List<Integer> days) {
        starts = days;
    }

    public void setCircleStop(List<Integer> days) {
        stops = days;
    }

    public void setCircleDetails(List<Integer> days) {
        details = days;
    }

    public void setDateClick(DateClick click) {
        dateClick = click;
    }

    public void minvalidate() {
        invalidate();
    }

    // ---- the shown month and the selection ----

    public int getmSelYear() {
        return mSelYear;
    }

    /** 0-based: 0 is January. */
    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /** Shows today's month with today selected. */
    public void setTodayToView() {
        Calendar c = Calendar.getInstance();
        mCurrYear = c.get(Calendar.YEAR);
        mCurrMonth = c.get(Calendar.MONTH);
        mCurrDay = c.get(Calendar.DAY_OF_MONTH);
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
        invalidate();
    }

    /** The previous month; the selected day is kept, within the new month's length. */
    public void onLeftClick() {
        if (mSelMonth == 0) {
            mSelMonth = 11;
            mSelYear--;
        } else {
            mSelMonth--;
        }
        mSelDay = Math.min(mSelDay, daysInMonth(mSelYear, mSelMonth));
        invalidate();
    }

    /** The next month; the selected day is kept, within the new month's length. */
    public void onRightClick() {
        if (mSelMonth == 11) {
            mSelMonth = 0;
            mSelYear++;
        } else {
            mSelMonth++;
        }
        mSelDay = Math.min(mSelDay, daysInMonth(mSelYear, mSelMonth));
        invalidate();
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Column (0 = Sunday) of the 1st of the shown month. */
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mSelYear, mSelMonth, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    // ---- measuring and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (7 * rowHeight);
        }
        int height = (int) (weekHeight + 6 * rowHeight);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float columnWidth() {
        return getWidth() / 7f;
    }

    private float rowHeightNow() {
        return Math.max(1f, (getHeight() - weekHeight) / 6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = columnWidth();
        float rh = rowHeightNow();
        textPaint.setFakeBoldText(false);
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cw * i + cw / 2, weekHeight * 0.7f, textPaint);
        }
        int first = firstColumn();
        int days = daysInMonth(mSelYear, mSelMonth);
        float radius = Math.min(cw, rh) * 0.42f;
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = cw * (cell % 7) + cw / 2;
            float cy = weekHeight + rh * (cell / 7) + rh / 2;
            int fill = fillColor(day);
            if (fill != 0) {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(fill);
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            if (day == mSelDay) {
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(2 * density);
                fillPaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            boolean today = mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay;
            textPaint.setFakeBoldText(today);
            textPaint.setColor(today ? COLOR_TODAY : (fill == 0 || isIn(forecast, day) ? COLOR_TEXT : Color.WHITE));
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(today ? "今" : String.valueOf(day), cx, baseline, textPaint);
            fillPaint.setStyle(Paint.Style.FILL);
            float mark = 3 * density;
            if (isIn(starts, day)) {
                // a small flag at the top left: the period began here
                fillPaint.setColor(COLOR_START);
                Path p = new Path();
                p.moveTo(cx - radius, cy - radius);
                p.lineTo(cx - radius + 3 * mark, cy - radius);
                p.lineTo(cx - radius, cy - radius + 3 * mark);
                p.close();
                canvas.drawPath(p, fillPaint);
            }
            if (isIn(stops, day)) {
                // a small square at the top right: the period ended here
                fillPaint.setColor(COLOR_STOP);
                canvas.drawRect(cx + radius - 2 * mark, cy - radius, cx + radius, cy - radius + 2 * mark, fillPaint);
            }
            if (isIn(details, day)) {
                // a dot under the number: details were recorded
                fillPaint.setColor(COLOR_DETAILS);
                canvas.drawCircle(cx, cy + radius - mark, mark, fillPaint);
            }
        }
    }

    /** Period before forecast before risk before safety; 0 for none. */
    private int fillColor(int day) {
        if (isIn(period, day)) {
            return PERIOD_COLORS[Math.max(1, Math.min(4, periodColor)) - 1];
        }
        if (isIn(forecast, day)) {
            return COLOR_FORECAST;
        }
        if (isIn(risk, day)) {
            return COLOR_RISK;
        }
        if (isIn(safety, day)) {
            return COLOR_SAFETY;
        }
        return 0;
    }

    private static boolean isIn(List<Integer> days, int day) {
        return days != null && days.contains(day);
    }

    // ---- touch: a tap selects a day; the down event is taken so that flings reach the listener ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    int day = dayAt(event.getX(), event.getY());
                    if (day > 0) {
                        mSelDay = day;
                        invalidate();
                        performClick();
                        if (dateClick != null) {
                            dateClick.onClickOnDate();
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The day of the shown month under a point, or 0 outside the month's days. */
    private int dayAt(float x, float y) {
        if (y < weekHeight || x < 0 || x >= getWidth()) {
            return 0;
        }
        int column = (int) (x / columnWidth());
        int row = (int) ((y - weekHeight) / rowHeightNow());
        int day = row * 7 + column - firstColumn() + 1;
        return day >= 1 && day <= daysInMonth(mSelYear, mSelMonth) ? day : 0;
    }
}
