/*
 * Robolectric tests of the symptom statistics screens. Before each test, StatTestBase.setUp resets
 * the test backend and logs in a demo user. Each test posts records dated some days before today,
 * then opens a statistics activity. Records go in before open, so the screen's first requests
 * already find them. Each test then polls (waitText, rows, cell) until the answers have filled the
 * labels, bars and rows, and most then click the data button to check the per-day table.
 */
package com.quarivex.morelove.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.Stat_Baidai_Activity;
import com.quarivex.morelove.activity.Stat_Guge_Activity;
import com.quarivex.morelove.activity.Stat_Miniao_Activity;
import com.quarivex.morelove.activity.Stat_Shuimian_Activity;
import com.quarivex.morelove.activity.Stat_Xiaohua_Activity;
import com.quarivex.morelove.activity.Stat_Xinji_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatSymptomTest extends StatTestBase {

    /** Leucorrhoea of two days: the 7- and 30-day bars (图), the most frequent and the marked days (表). */
    @Test
    public void leucorrhoeaBarsAndDays() {
        // Day 1 carries symptoms 1 and 3, and day 10 only symptom 1. Day 10 is outside the 7-day
        // window but inside the 30-day one, so liangduo reads 1次 over 7 days and 2次 over 30.
        record("baidai", 1, "symptom=1&symptom=3");
        record("baidai", 10, "symptom=1");
        Stat_Baidai_Activity a = open(Stat_Baidai_Activity.class);
        waitText(a, R.id.tv_stat_baidai_table_xuecao_liangduo_7, "1次");
        assertEquals("1次", text(a, R.id.tv_stat_baidai_table_xuecao_suanwei_7));
        // Each bar's layout weight is its count, so suanwei's one occurrence gives weight 1.
        assertEquals(1f, weight(a, R.id.bt_stat_baidai_table_xuecao_suanwei_7), 0);
        waitText(a, R.id.tv_stat_baidai_table_xuecao_liangduo_30, "2次");
        click(a, R.id.bt_stat_baidai_chart_yue);
        assertEquals("最近30天", text(a, R.id.tv_stat_baidai_chart_title));
        assertTrue(shown(a, R.id.sv_stat_baidai_chart_yue));

        click(a, R.id.bt_stat_baidai_data);
        waitText(a, R.id.tv_stat_baidai_max_30, "2");
        assertEquals("量多", text(a, R.id.tv_stat_baidai_type_30));
        // The table has one row per recorded day, newest first: row 0 is day 1 and row 1 is day
        // 10.
        rows(a, R.id.ll_stat_data_parent, 2);
        // Cell n of a row is symptom n, and cell 0 is the date. Day 1 had symptoms 1 and 3, so the
        // expected result is 有, empty, 有.
        assertEquals("有||有", cell(a, R.id.ll_stat_data_parent, 0, 1) + "|" + cell(a, R.id.ll_stat_data_parent, 0, 2)
                + "|" + cell(a, R.id.ll_stat_data_parent, 0, 3));
        assertEquals(compact(10), cell(a, R.id.ll_stat_data_parent, 1, 0));
    }

    /** One symptom each of bones, urinary and digestion; the urinary one under its chart and table names. */
    @Test
    public void bonesUrinaryDigestion() {
        // One record carries a field for each of three screens, and each screen reads only its own
        // field.
        record("guanjianxinhao", 1, "gugeguanjie=2&miniaoshengzhi=14&xiaohuagongneng=13");
        Stat_Miniao_Activity m = open(Stat_Miniao_Activity.class);
        waitText(m, R.id.tv_stat_miniao_table_xuecao_zhuizhang_7, "1次");
        click(m, R.id.bt_stat_miniao_data);
        waitText(m, R.id.tv_stat_miniao_type_7, "下腹坠胀");
        // Cell 14 matches miniaoshengzhi=14 from the record.
        assertEquals("有", cell(m, R.id.ll_stat_data_parent, 0, 14));

        Stat_Guge_Activity g = open(Stat_Guge_Activity.class);
        waitText(g, R.id.tv_stat_guge_table_xuecao_jingjian_30, "1次");
        click(g, R.id.bt_stat_guge_data);
        waitText(g, R.id.tv_stat_guge_type_30, "肩颈痛");

        Stat_Xiaohua_Activity x = open(Stat_Xiaohua_Activity.class);
        waitText(x, R.id.tv_stat_xiaohua_table_xuecao_jiazhong_7, "1次");
        click(x, R.id.bt_stat_xiaohua_data);
        rows(x, R.id.ll_stat_data_parent, 1);
        // Cell 13 matches xiaohuagongneng=13.
        assertEquals("有", cell(x, R.id.ll_stat_data_parent, 0, 13));
    }

    /** Digestion with nothing recorded: the week button's answer (no data) takes the chart's loading view away. */
    @Test
    public void digestionWeekWithoutRecordsEndsLoading() {
        Stat_Xiaohua_Activity x = open(Stat_Xiaohua_Activity.class);
        // Lets the opening requests finish before the click, so the later wait covers only the
        // week button's request.
        Backend.waitForRequests();
        click(x, R.id.bt_stat_xiaohua_chart_zhou);
        Backend.waitForRequests();
        // The loading view is looked up inside rl_table, so it is that table's iv_rotate that is
        // checked.
        ViewGroup table = x.findViewById(R.id.rl_table);
        assertFalse(table.findViewById(R.id.iv_rotate).isShown());
    }

    /** Palpitation symptoms: the daily counts of 7 and 30 days (图), the most frequent and each day (表). */
    @Test
    public void palpitationCountsAndDays() {
        // Day 1 has two symptoms, day 3 has one, and day 20 has one. The week chart therefore has
        // two bars and the month chart three.
        record("xinji", 1, "symptom=1&symptom=2");
        record("xinji", 3, "symptom=1");
        record("xinji", 20, "symptom=5");
        Stat_Xinji_Activity a = open(Stat_Xinji_Activity.class);
        ViewGroup week = rows(a, R.id.ll_stat_xinji_chart, 2);
        // The chart runs oldest first, so child 1 is day 1, whose record has two symptoms.
        assertEquals("2", text(week.getChildAt(1), R.id.tv_stat_chart_xinji_cishu));
        ViewGroup month = rows(a, R.id.ll_stat_xinji_chart_30_2, 3);
        // The month chart is also oldest first, so child 0 is day 20.
        assertEquals(day(20), text(month.getChildAt(0), R.id.tv_stat_chart_xinji_date));

        click(a, R.id.bt_stat_xinji_data);
        // Symptom 1 was recorded on two days, which makes 2 the 30-day maximum.
        waitText(a, R.id.tv_stat_xinji_max_30, "2");
        assertEquals("心悸心慌", text(a, R.id.tv_stat_xinji_type_7));
        rows(a, R.id.ll_stat_data_parent, 3);
        // Unlike the leucorrhoea table, these cells hold 1 rather than 有. Row 0 (day 1) has
        // symptoms 1 and 2 but not 5.
        assertEquals("1|1|", cell(a, R.id.ll_stat_data_parent, 0, 1) + "|" + cell(a, R.id.ll_stat_data_parent, 0, 2)
                + "|" + cell(a, R.id.ll_stat_data_parent, 0, 5));
        // Row 2 is the oldest day, day 20, whose record holds symptom 5.
        assertEquals("1", cell(a, R.id.ll_stat_data_parent, 2, 5));
    }

    /** Two nights: sleep lengths and problems of 7 and 30 days (图 and 表). */
    @Test
    public void sleepLengthsAndProblems() {
        // The day-1 record feeds both the 7- and 30-day figures, and the day-20 record only the
        // 30-day ones.
        record("guanjianxinhao", 1, "sleep_duration=5&shuimian=1");
        record("guanjianxinhao", 20, "sleep_duration=2&shuimian=3");
        Stat_Shuimian_Activity a = open(Stat_Shuimian_Activity.class);
        waitText(a, R.id.tv_stat_shuimian_table_xuecao_yehan_7, "1次");
        assertEquals("1次", text(a, R.id.tv_stat_shuimian_table_xuecao_dayu7_7));
        waitText(a, R.id.tv_stat_shuimian_table_xuecao_xinghou_30, "1次");
        assertEquals("1次", text(a, R.id.tv_stat_shuimian_table_xuecao_dayu4xiaoyu5_30));

        click(a, R.id.bt_stat_shuimian_data);
        waitText(a, R.id.tv_stat_shuimian_feelbad_30, "1");
        // The day-20 problem falls outside the 7-day window, so feelbad is 0 here but 1 over 30
        // days.
        assertEquals("0", text(a, R.id.tv_stat_shuimian_feelbad_7));
        assertEquals("1", text(a, R.id.tv_stat_shuimian_dayu7_7));
        assertEquals("0", text(a, R.id.tv_stat_shuimian_dayu4xiaoyu5_7));
    }
}
