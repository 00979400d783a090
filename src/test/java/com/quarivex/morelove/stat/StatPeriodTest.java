/*
 * Checks the list-style statistics screens: periods, weight with BMI, and notes. Records are made
 * a given number of days back through StatTestBase. The chart tab is read through the LineChart
 * data, and the table tab through listRow.
 */
package com.quarivex.morelove.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.Stat_Beizhu_Activity;
import com.quarivex.morelove.activity.Stat_Jingqi_Activity;
import com.quarivex.morelove.activity.Stat_Shengao_Activity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatPeriodTest extends StatTestBase {

    /** The cells of row `row` of a list screen, joined with "|". */
    private static String listRow(Activity a, int list, int row, int... cells) {
        ListView lv = a.findViewById(list);
        // Asking the adapter with no convertView builds a fresh row view, so rows can be read
        // without layout or scrolling.
        View v = lv.getAdapter().getView(row, null, lv);
        StringBuilder s = new StringBuilder();
        for (int id : cells) {
            s.append(s.length() == 0 ? "" : "|").append(text(v, id));
        }
        return s.toString();
    }

    private static LineDataSet set(Activity a, int chart, int i) {
        return ((LineChart) a.findViewById(chart)).getData().getDataSets().get(i);
    }

    /** Three periods: cycle and period curves, one period's amounts, the detail counts (图); min/avg/max and the forecast (表). */
    @Test
    public void cyclesAmountsAndForecast() {
        // Three periods start 61, 33 and 5 days back and stop at 57, 30 and 1. They are 5, 4 and 5
        // days long, with cycles of 61 − 33 = 28 and 33 − 5 = 28.
        record("shengliqi", 61, "start=true");
        record("shengliqi", 60, "Xueliang=4&Yanse=5&Tonggan=2&Xuekuai=1");
        record("shengliqi", 57, "stop=true");
        record("shengliqi", 33, "start=true&Xueliang=3");
        record("shengliqi", 32, "Xueliang=5");
        record("shengliqi", 30, "stop=true");
        record("shengliqi", 5, "start=true");
        record("shengliqi", 1, "stop=true");
        Stat_Jingqi_Activity a = open(Stat_Jingqi_Activity.class);
        LineChart history = a.findViewById(R.id.spread_line_chart1);
        Backend.waitFor(() -> history.getData() != null);
        // One x value per period.
        assertEquals(3, history.getData().getXVals().size());
        assertEquals(28f, set(a, R.id.spread_line_chart1, 0).getYVals().get(1).getVal(), 0);
        assertEquals(20f, set(a, R.id.spread_line_chart1, 1).getYVals().get(0).getVal(), 0);
        assertEquals(4f, set(a, R.id.spread_line_chart1, 2).getYVals().get(1).getVal(), 0);
        // Only the first period recorded a colour and a pain level, each counted once.
        waitText(a, R.id.tv_yanse, "颜色 :  很深 1 次  ");
        assertEquals("痛感 :  中度 1 次  ", text(a, R.id.tv_tongjing));
        // the latest period's amounts (none: each of the two opening answers clears the chart) come first, or they
        // would clear the earlier one's
        Backend.waitForRequests();
        // The latest period recorded no amounts, so this toast must have been shown.
        assertTrue(ShadowToast.showedToast("暂未记录当次经期出血详情"));
        // Steps back to the second period, whose amounts 3 and 5 fill the chart; point 1 is day
        // 32's 5.
        click(a, R.id.tv_last);
        LineChart amounts = a.findViewById(R.id.spread_line_chart2);
        Backend.waitFor(() -> amounts.getData() != null);
        assertEquals(5f, set(a, R.id.spread_line_chart2, 0).getYVals().get(1).getVal(), 0);
        assertTrue(shown(a, R.id.shuoming));

        click(a, R.id.bt_stat_jingqi_data);
        // The average cycle is 28 and the shortest period 4 days (days 33 to 30).
        waitText(a, R.id.tv_stat_jingqi_avg_period, "28");
        assertEquals("4", text(a, R.id.tv_stat_jingqi_min_jingqi));
        int[] cells = {R.id.tv_stat_jingqi_date, R.id.tv_stat_jingqi_jingqi, R.id.tv_stat_jingqi_period};
        // Row 0 is the forecast: 30 days after the last start, which was 5 days back, so 25 days
        // ahead.
        assertEquals(LocalDate.now().plusDays(25) + "|5|30(预测)", listRow(a, R.id.lv_jingqi, 0, cells));
        // The latest real period has no cycle yet, so its last cell is empty.
        assertEquals(day(5) + "|5|", listRow(a, R.id.lv_jingqi, 1, cells));
        assertEquals(day(33) + "|4|28", listRow(a, R.id.lv_jingqi, 2, cells));
    }

    /** Two weighings: the latest values and the weight and BMI curves (图), every day (表). */
    @Test
    public void weightAndBmi() {
        record("guanjianxinhao", 2, "shengao=160&tizhong=60.5");
        record("guanjianxinhao", 1, "shengao=160&tizhong=62.0");
        Stat_Shengao_Activity a = open(Stat_Shengao_Activity.class);
        // BMI is weight over height in metres squared: 62.0 / 1.6² = 24.22, shown as 24.2.
        waitText(a, R.id.latest_bmi, "24.2");
        assertEquals("62.0", text(a, R.id.latest_weight));
        assertEquals("160", text(a, R.id.latest_height));
        // Set 3 carries BMI rounded to one decimal, oldest first: 60.5 / 2.56 = 23.63 is plotted
        // as 23.6.
        assertEquals(23.6f, set(a, R.id.spread_line_chart, 3).getYVals().get(0).getVal(), 0.001);

        click(a, R.id.bt_stat_shengao_data);
        Backend.waitFor(() -> ((ListView) a.findViewById(R.id.lv_shengao)).getAdapter() != null);
        int[] cells = {R.id.tv_stat_shengao_date, R.id.tv_stat_shengao_tizhong, R.id.tv_stat_shengao_bmi};
        // The table runs newest first.
        assertEquals(day(1) + "|62.0|24.2", listRow(a, R.id.lv_shengao, 0, cells));
        assertEquals(day(2) + "|60.5|23.6", listRow(a, R.id.lv_shengao, 1, cells));
    }

    /** The notes, newest first. */
    @Test
    public void notesNewestFirst() {
        record("beizhu", 2, "text=头有点疼");
        record("beizhu", 1, "text=睡得很好");
        Stat_Beizhu_Activity a = open(Stat_Beizhu_Activity.class);
        Backend.waitFor(() -> ((ListView) a.findViewById(R.id.lv_beizhu)).getAdapter() != null);
        int[] cells = {R.id.tv_stat_beizhu_time, R.id.tv_stat_beizhu_content};
        // Day 1's note, recorded last, comes first.
        assertEquals(day(1) + "|睡得很好", listRow(a, R.id.lv_beizhu, 0, cells));
        assertEquals(day(2) + "|头有点疼", listRow(a, R.id.lv_beizhu, 1, cells));
    }
}
