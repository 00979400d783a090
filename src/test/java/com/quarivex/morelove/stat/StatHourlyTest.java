/*
 * Checks three hourly statistics screens against records made a set number of days back: hot
 * flushes, blood pressure, and drinking with urination. Each test opens its screen on the chart
 * tab, then clicks the data button to read the 7- and 30-day figures and the hourly table. In that
 * table each row is a day, newest first; cell 0 holds the date and cell 1 + h holds hour h.
 */
package com.quarivex.morelove.stat;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.quarivex.morelove.R;
import com.quarivex.morelove.Backend;
import com.quarivex.morelove.activity.Stat_Chaore_Activity;
import com.quarivex.morelove.activity.Stat_Drink_Activity;
import com.quarivex.morelove.activity.Stat_Xueya_Activity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatHourlyTest extends StatTestBase {

    /** Hot flushes of two days: a bar a day (图), the 7/30-day figures and the hourly cells (表). */
    @Test
    public void dailyBarsFiguresAndHours() {
        // Day 1 gets two records (3 and 2 times) and day 10 one (25 times), so the chart has two
        // daily bars.
        record("chaore", 1, "hour=8&times=3&duration=6&zuigaoxinlv=85");
        record("chaore", 1, "hour=14&times=2&duration=5&zuigaoxinlv=90");
        record("chaore", 10, "hour=9&times=25&duration=2&zuigaoxinlv=100");
        Stat_Chaore_Activity a = open(Stat_Chaore_Activity.class);
        ViewGroup chart = rows(a, R.id.ll_stat_chaore_chart, 2);
        // The chart runs oldest first, so child 0 is day 10 with its 25.
        ViewGroup older = (ViewGroup) chart.getChildAt(0);
        assertEquals("25", text(older, R.id.tv_stat_chart_chaore_cishu));
        assertEquals(compact(10), text(older, R.id.tv_stat_chart_chaore_date));
        // Day 1's bar weight is 3 + 2 = 5, the sum of its records.
        assertEquals(5f, weight(chart.getChildAt(1).findViewById(R.id.bt_stat_chart_chaore_cishu)), 0);

        click(a, R.id.bt_stat_chaore_data);
        // Only day 1 lies within 7 days, so the 7-day max and average are both 5. The 30-day
        // average is (25 + 5) / 2 days = 15.0, and the 30-day max is day 10's 25.
        waitText(a, R.id.tv_stat_chaore_max_30, "25");
        assertEquals("5", text(a, R.id.tv_stat_chaore_max_7));
        assertEquals("5.0", text(a, R.id.tv_stat_chaore_avg_7));
        assertEquals("15.0", text(a, R.id.tv_stat_chaore_avg_30));
        assertEquals(compact(1), cell(a, R.id.ll_stat_data_parent, 0, 0));
        assertEquals("3/6/85", cell(a, R.id.ll_stat_data_parent, 0, 1 + 8));
        assertEquals("2/5/90", cell(a, R.id.ll_stat_data_parent, 0, 1 + 14));
        assertEquals("25/2/100", cell(a, R.id.ll_stat_data_parent, 1, 1 + 9));
    }

    /** Readings by time of day with the reference for the age (图), highs, lows and hourly cells (表). */
    @Test
    public void bloodPressureCurvesAndExtremes() {
        // Sets the birth year 48 years back; the age reference curve of the chart depends on it.
        Backend.json("PATCH", "/v1.2/users/" + userId + "/", token, "date_of_birth=" + (java.time.LocalDate.now().getYear() - 48) + "-01-01");
        record("xueya", 2, "Shousuoya=150&Shuzhangya=95&Celiangshijian=08:30:00");
        record("xueya", 1, "Shousuoya=120&Shuzhangya=80&Celiangshijian=09:00:00");
        record("xueya", 1, "Shousuoya=130&Shuzhangya=96&Celiangshijian=20:15:00");
        Stat_Xueya_Activity a = open(Stat_Xueya_Activity.class);
        LineChart morning = a.findViewById(R.id.spread_line_chart1);
        Backend.waitFor(() -> morning.getData() != null);
        LineData d = morning.getData();
        // The x label drops the first two characters of the date, and the first point is the
        // oldest day, day 2.
        assertEquals(day(2).substring(2), d.getXVals().get(0));
        assertEquals(4, d.getDataSets().size());
        // Set 0 holds diastolic values and set 1 systolic ones: 95 is day 2's reading and 120 is
        // day 1's at 09:00. Set 3 carries the age reference.
        assertEquals(95f, d.getDataSets().get(0).getYVals().get(0).getVal(), 0);
        assertEquals(120f, d.getDataSets().get(1).getYVals().get(1).getVal(), 0);
        assertEquals(128f, d.getDataSets().get(3).getYVals().get(0).getVal(), 0);

        click(a, R.id.bt_stat_xueya_data);
        waitText(a, R.id.tv_stat_gaoya_max_7, "150");
        assertEquals("/95;", text(a, R.id.tv_stat_diya_7));
        assertEquals("130/96", text(a, R.id.tv_stat_gaoya_7) + text(a, R.id.tv_stat_diya_max_7));
        assertEquals("120/80;", text(a, R.id.tv_stat_gaoya_min_7) + text(a, R.id.tv_stat_diya1_7));
        // Within 7 days one systolic reading exceeds 140 (150); within 30 days two diastolic
        // readings exceed 90 (95 and 96).
        assertEquals("1", text(a, R.id.tv_stat_xueya_dayu140_7));
        assertEquals("2", text(a, R.id.tv_stat_xueya_dayu90_30));
        // Row 0 is day 1, so its 20:15 reading sits in hour 20; row 1 is day 2, at hour 8.
        assertEquals("130/96", cell(a, R.id.ll_stat_data_parent, 0, 1 + 20));
        assertEquals("150/95", cell(a, R.id.ll_stat_data_parent, 1, 1 + 8));
    }

    /** Drinking and urination: a day's bars (图), averages and hourly volumes (表). */
    @Test
    public void drinkingBarsAveragesAndHours() {
        // Day 1 drinks 250 + 150 = 400 ml and urinates twice, 300 + 200 ml, once at night (23:00).
        record("drinking", 1, "time=08:00&volume=250");
        record("drinking", 1, "time=08:30&volume=150");
        record("urinary", 1, "time=09:00&volume=300");
        record("urinary", 1, "time=23:00&volume=200");
        Stat_Drink_Activity a = open(Stat_Drink_Activity.class);
        ViewGroup chart = rows(a, R.id.ll_stat_drink_chart, 1);
        assertEquals("2", text(chart, R.id.tv_stat_chart_chaore_cishu1));
        assertEquals("250", text(chart, R.id.tv_stat_chart_chaore_cishu2));

        click(a, R.id.bt_stat_drink_data);
        // The figures carry one decimal: 400.0 ml drunk, 2.0 urinations and 250.0 ml per urination
        // on average.
        waitText(a, R.id.liang_drink30, "400.0");
        waitText(a, R.id.cishu_painiao1, "2.0");
        assertEquals("250.0", text(a, R.id.liang_painiao1));
        assertEquals("1.0", text(a, R.id.cishu_painiao_night1));
        // The two drinks of hour 8 add up to 400ml, and hour 9 holds the urination.
        assertEquals("400ml", cell(a, R.id.ll_stat_data_parent, 0, 1 + 8));
        assertEquals("300ml", cell(a, R.id.ll_stat_data_parent, 0, 1 + 9));
    }

    /** An hour whose drinks add up to four digits, beside a urination, shows both volumes. */
    @Test
    public void drinkingHourOfFourDigitsShowsBothVolumes() {
        record("drinking", 1, "time=08:00&volume=600");
        record("drinking", 1, "time=08:30&volume=600");
        record("urinary", 1, "time=08:45&volume=300");
        Stat_Drink_Activity a = open(Stat_Drink_Activity.class);
        click(a, R.id.bt_stat_drink_data);
        // Hour 8 holds 600 + 600 = 1200 ml drunk and 300 ml passed, and the cell shows both joined
        // by a slash.
        assertEquals("1200/300", cell(a, R.id.ll_stat_data_parent, 0, 1 + 8));
    }
}
