/*
 * Tests the statistics hub and the behaviour all statistics screens share. That covers the counts
 * the hub stores in shared preferences, the intents each 去记录 link starts, the no-data views when
 * nothing is recorded, and the logout on a rejected token. The tables pair each activity class
 * with view ids and expected values. Each loop opens the screens one after another within one
 * test, so a late toast from one screen can still arrive while the next is checked.
 */
package com.quarivex.morelove.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.Screens;
import com.quarivex.morelove.activity.*;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatHubTest extends StatTestBase {

    /**
     * Reads an int from a named preference file; -1 means the key was never written.
     */
    private static int pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, -1);
    }

    /** The hub keeps the counts the screens zoom by, opens a screen, and leaves for the record tab. */
    @Test
    public void hubKeepsCountsAndOpensScreens() {
        record("guanjianxinhao", 2, "shengao=160&tizhong=60");
        record("guanjianxinhao", 1, "shengao=160&tizhong=61");
        record("xinji", 1, "symptom=1&symptom=2&symptom=3");
        Stat_Activity a = open(Stat_Activity.class);
        // Two weighings give a length of 2, and three symptoms in one xinji record give a 30-day
        // max of 3.
        Backend.waitFor(() -> pref("STAT_SHENGAO", "length") == 2 && pref("STAT_XINJI30", "max") == 3);
        // Nothing on blood pressure was recorded, so the hub writes no length for it.
        assertEquals(-1, pref("STAT_XUEYA1", "length"));
        click(a, R.id.ll_stat_guge);
        // Opening a screen from the hub sets neither test nor which, hence -1 for both.
        assertStarted(a, "Stat_Guge_Activity test=-1 which=-1");
        click(a, R.id.iv_stat_main_back);
        // Going back starts MainActivity with test=2, the record tab, and finishes the hub.
        assertStarted(a, "MainActivity test=2 which=-1");
        assertTrue(a.isFinishing());
    }

    /** 去记录 opens the record tab on the panel of the screen (Xueya stays open). */
    @Test
    public void goToRecordingNamesThePanel() {
        // Each row holds the screen class, its 去记录 view and the which value expected on the
        // started MainActivity, with -1 where no panel is named.
        Object[][] screens = {{Stat_Chaore_Activity.class, R.id.tv_stat_chaore_gotorecord, -1},
                {Stat_Xueya_Activity.class, R.id.tv_stat_xueya_gotorecord, -1},
                {Stat_Jingqi_Activity.class, R.id.tv_stat_jingqi_gotorecord, 2},
                {Stat_Baidai_Activity.class, R.id.tv_stat_baidai_gotorecord, 2},
                {Stat_Drink_Activity.class, R.id.tv_stat_drink_gotorecord, 4},
                {Stat_Shengao_Activity.class, R.id.tv_stat_shengao_gotorecord, 3},
                {Stat_Xinji_Activity.class, R.id.tv_stat_xinji_gotorecord, 3},
                {Stat_Guge_Activity.class, R.id.tv_stat_guge_gotorecord, 3},
                {Stat_Miniao_Activity.class, R.id.tv_stat_miniao_gotorecord, 3},
                {Stat_Xiaohua_Activity.class, R.id.tv_stat_xiaohua_gotorecord, 3},
                {Stat_Shuimian_Activity.class, R.id.tv_stat_shuimian_gotorecord, 3},
                {Stat_Beizhu_Activity.class, R.id.tv_stat_beizhu_gotorecord, -1}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) s[0]);
            click(a, (Integer) s[1]);
            assertStarted(a, "MainActivity test=2 which=" + s[2]);
            // Every screen but Xueya finishes when it leaves for the record tab.
            assertEquals(s[0] != Stat_Xueya_Activity.class, a.isFinishing());
        }
    }

    /** Drinking's 去记录 opens the record tab on the drinking and urination panel. */
    @Test
    public void drinkingGoesToTheDrinkingPanel() {
        Activity a = open(Stat_Drink_Activity.class);
        click(a, R.id.tv_stat_drink_gotorecord);
        MainActivity main = Screens.next(a, MainActivity.class);
        // The drinking panel is shown and the hot-flush panel hidden, so which chose the panel and
        // not only the tab.
        assertTrue(main.findViewById(R.id.ll_pangguang).isShown());
        assertFalse(main.findViewById(R.id.ll_chaore).isShown());
    }

    /** Nothing recorded: each screen shows its no-data view on both tabs (or says so where it has none). */
    @Test
    public void noRecordsShowNoData() {
        // Each row holds the screen, its chart-tab no-data view (0 where the screen only toasts),
        // its data button and the table-tab no-data view. Beizhu has no data tab, so its 0 skips
        // the click.
        Object[][] screens = {{Stat_Chaore_Activity.class, R.id.tv_zwsj_table, R.id.bt_stat_chaore_data, R.id.tv_zwsj_data},
                {Stat_Drink_Activity.class, R.id.tv_zwsj_table, R.id.bt_stat_drink_data, R.id.tv_zwsj_data},
                {Stat_Xinji_Activity.class, R.id.tv_zwsj_table, R.id.bt_stat_xinji_data, R.id.tv_zwsj_data},
                {Stat_Baidai_Activity.class, R.id.tv_zwsj, R.id.bt_stat_baidai_data, R.id.tv_zwsj},
                {Stat_Guge_Activity.class, 0, R.id.bt_stat_guge_data, R.id.tv_zwsj},
                {Stat_Miniao_Activity.class, R.id.tv_zwsj, R.id.bt_stat_miniao_data, R.id.tv_zwsj},
                {Stat_Xiaohua_Activity.class, R.id.tv_zwsj, R.id.bt_stat_xiaohua_data, R.id.tv_zwsj},
                {Stat_Shuimian_Activity.class, R.id.tv_zwsj, R.id.bt_stat_shuimian_data, R.id.tv_zwsj},
                {Stat_Jingqi_Activity.class, R.id.tv_wu, R.id.bt_stat_jingqi_data, R.id.tv_zwsj},
                {Stat_Xueya_Activity.class, 0, R.id.bt_stat_xueya_data, R.id.tv_zwsj},
                {Stat_Shengao_Activity.class, 0, R.id.bt_stat_shengao_data, R.id.tv_zwsj},
                {Stat_Beizhu_Activity.class, R.id.tv_zwsj, 0, 0}};
        for (Object[] s : screens) {
            // Reset per screen, so a toast already shown before this screen opens cannot satisfy
            // this wait; a late one still may, as handled below.
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) s[0]);
            int chart = (Integer) s[1];
            // With no view to check, either no-data toast is accepted; String.valueOf turns a
            // missing toast into the text null, which never matches.
            Backend.waitFor(() -> chart != 0 ? shown(a, chart)
                    : String.valueOf(ShadowToast.getTextOfLatestToast()).matches("(暂无数据|当前用户尚未记录任何数据)！"));
            if (s[0] == Stat_Shengao_Activity.class) {
                // the toast may be a late one of the screen before; this screen's own answer hides the curves
                Backend.waitFor(() -> !shown(a, R.id.ll_last));
            }
            if ((Integer) s[2] != 0) {
                click(a, (Integer) s[2]);
                Backend.waitFor(() -> shown(a, (Integer) s[3]));
            }
        }
    }

    /** J15: a token the server no longer knows: the screen asks for a new login. */
    @Test
    public void expiredTokenLogsOut() {
        // Stores a login whose token the server does not know, so the screen's first request is
        // refused.
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setLogin(userId, "x", "expired");
        Stat_Chaore_Activity a = open(Stat_Chaore_Activity.class);
        Backend.waitFor(a::isFinishing);
        assertEquals("证书无效,请重新登录", ShadowToast.getTextOfLatestToast());
        // The screen finishes, toasts the invalid-certificate message and starts the login screen.
        assertStarted(a, "LoginActivity test=-1 which=-1");
    }
}
