package com.quarivex.morelove.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.activity.Stat_Activity;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordDailyTest extends RecordTestBase {

    private View pop(PopupWindow w, int id) {
        return w.getContentView().findViewById(id);
    }

    /** Sets a wheel to its first item, as a long pull down does. */
    private void wheelToStart(PopupWindow w, int id) {
        drag(pop(w, id), 3000);
    }

    /** Opens the screen the tab started, does the work, and answers the screen it went back to. */
    private Intent onScreen(Class<? extends Activity> type, java.util.function.Consumer<Activity> work) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started).setup().get();
        Backend.waitFor(() -> lookedUp(screen));
        settle();
        work.accept(screen);
        Backend.waitFor(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The screen has the answer to its look-up of the day's record, which decides whether saving adds or changes one. */
    private static boolean lookedUp(Activity screen) {
        View loading = screen.findViewById(R.id.iv_rotate);
        return loading != null ? !loading.isShown()
                : ((android.widget.TextView) screen.findViewById(R.id.tv_record_beizhu)).length() > 0;
    }

    private static void tick(Activity screen, int listId, int row) {
        assertTrue(((ViewGroup) screen.findViewById(listId)).getChildAt(row).performClick());
    }

    /** A hot flush and a blood pressure, each from its wheel popup, show on the day, also after a reload. */
    @Test
    public void hotFlushAndBloodPressure() {
        launch();
        click(R.id.rl_chaore);
        wheelToStart(fragment.popwidow_chaore, R.id.record_picker_chaore_time);
        pop(fragment.popwidow_chaore, R.id.tv_record_chaore_ok).performClick();
        waitForText(R.id.tv_record_chaore_xianshi, "0:00-0:59 3次 6分钟/次 85次/分钟");

        click(R.id.rl_shuzhangya);
        wheelToStart(fragment.popwidow_shuzhangya, R.id.record_picker_shuzhangya_hour);
        wheelToStart(fragment.popwidow_shuzhangya, R.id.record_picker_shuzhangya_min);
        pop(fragment.popwidow_shuzhangya, R.id.tv_record_shuzhangya_ok).performClick();
        waitForText(R.id.tv_record_shuzhangya_xianshi, "00:00 130mmHg/90mmHg");

        launch();
        waitForText(R.id.tv_record_chaore_xianshi, "0:00-0:59");
        waitForText(R.id.tv_record_shuzhangya_xianshi, "130mmHg/90mmHg");
    }

    /** Today's note is written on its screen and shows on the tab. */
    @Test
    public void note() {
        launch();
        click(R.id.rl_beizhu);
        Intent back = onScreen(com.quarivex.morelove.activity.Record_beizhu_Activity.class, s -> {
            ((EditText) s.findViewById(R.id.et_record_beizhu)).setText("头有点晕");
            s.findViewById(R.id.tv_record_beizhu_save1).performClick();
        });
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("test", 0));
        launch();
        waitForText(R.id.tv_record_beizhu_xianshi, "头有点晕");
    }

    /** Period details of a period day, chosen in the popup, show on the tab and mark the calendar. */
    @Test
    public void periodDetails() {
        Backend.json("POST", "/v1.2/shengliqi/", token, "Owner=" + userId + "&ForDate=" + LocalDate.now() + "&start=true");
        launch();
        click(R.id.bt_mens);
        settle();
        // the details are kept only on a period day: the month's answer says which those are
        Backend.waitFor(() -> list(fragment, "list_period").contains(LocalDate.now().getDayOfMonth()));
        click(R.id.rl_xiangqing);
        settle();
        for (int id : new int[] {R.id.bt_record_xiangqing_pain2, R.id.bt_record_xiangqing_blood3,
                R.id.bt_record_xiangqing_color4, R.id.bt_record_xiangqing_xuekuai1, R.id.tv_record_xiangqing_ok}) {
            assertTrue(details().findViewById(id).performClick());
        }
        waitForText(R.id.tv_record_xiangqing_xianshi, "痛感：中度  血量：中等  颜色：较深  血块：无");
        Backend.waitFor(() -> list(calendar(), "details").equals(Arrays.asList(LocalDate.now().getDayOfMonth())));
    }

    private View details() {
        try {
            java.lang.reflect.Field f = fragment.getClass().getDeclaredField("popwidow_xiangqing");
            f.setAccessible(true);
            return ((PopupWindow) f.get(fragment)).getContentView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Leucorrhoea symptoms ticked on their screen show on the period tab. */
    @Test
    public void leucorrhoea() {
        launch();
        click(R.id.bt_mens);
        click(R.id.rl_baidai);
        Intent back = onScreen(com.quarivex.morelove.activity.Record_baidai_Activity.class, s -> {
            tick(s, R.id.ll_record_baidai, 0);
            tick(s, R.id.ll_record_baidai, 2);
            s.findViewById(R.id.tv_record_baidai_save).performClick();
        });
        assertEquals(2, back.getIntExtra("which", 0));
        launch();
        click(R.id.bt_mens);
        waitForText(R.id.tv_record_baidai_xianshi, "量多  白带酸味");
    }

    /** Height and weight from the wheels; 80 kg at 170 cm brings the BMI warning, and so do 100 kg at 99 cm. */
    @Test
    public void heightAndWeight() {
        launch();
        click(R.id.bt_signal);
        // OK adds a record or changes one after the day's look-up: none yet
        Backend.waitFor(() -> Boolean.TRUE.equals(field(fragment, "isGuanjianxinhaoNull")));
        click(R.id.ll_signal_shengao);
        View weight = pop(fragment.popwidow_shengao, R.id.record_picker_shengao_tizhong1);
        drag(weight, -20 * 36 * weight.getResources().getDisplayMetrics().density);
        pop(fragment.popwidow_shengao, R.id.tv_record_shengao_ok).performClick();
        waitForText(R.id.tv_record_shengao_xianshi, "170cm 80.0kg");
        assertTrue(ShadowToast.showedToast("您的体重偏胖，请注意饮食！"));
        assertEquals(80, new com.quarivex.morelove.utils.SharedPreferenceManager(activity).Tizhong());

        // three digits of weight are kept whole, and the lowest height, 99 cm, is 0.99 m
        click(R.id.ll_signal_shengao);
        drag(weight, -20 * 36 * weight.getResources().getDisplayMetrics().density);
        wheelToStart(fragment.popwidow_shengao, R.id.record_picker_shengao_shengao);
        ShadowToast.reset();
        pop(fragment.popwidow_shengao, R.id.tv_record_shengao_ok).performClick();
        waitForText(R.id.tv_record_shengao_xianshi, "99cm 100.0kg");
        assertTrue(ShadowToast.showedToast("您的体重偏胖，请注意饮食！"));
        assertEquals(100, new com.quarivex.morelove.utils.SharedPreferenceManager(activity).Tizhong());
    }

    /** Each symptom checklist (palpitations, bones, urinary, digestion) saves and shows on the tab. */
    @Test
    public void symptomChecklists() {
        Object[][] screens = {
            {R.id.ll_signal_xinji, com.quarivex.morelove.activity.Record_Xinji_Activity.class, R.id.ll_record_xinji, R.id.tv_record_xinji_save, R.id.tv_record_xinji_xianshi, "盗汗"},
            {R.id.ll_signal_guge, com.quarivex.morelove.activity.Record_Guge_Activity.class, R.id.ll_record_guge, R.id.tv_record_guge_save, R.id.tv_record_guge_xianshi, "指甲变软"},
            {R.id.ll_signal_miniao, com.quarivex.morelove.activity.Record_Miniao_Activity.class, R.id.ll_record_miniao, R.id.tv_record_miniao_save, R.id.tv_record_miniao_xianshi, "尿痛"},
            {R.id.ll_signal_xiaohua, com.quarivex.morelove.activity.Record_Xiaohua_Activity.class, R.id.ll_record_xiaohua, R.id.tv_record_xiaohua_save, R.id.tv_record_xiaohua_xianshi, "胃胀"},
        };
        for (Object[] s : screens) {
            launch();
            click(R.id.bt_signal);
            click((Integer) s[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) s[1];
            Intent back = onScreen(type, screen -> {
                tick(screen, (Integer) s[2], 2);
                screen.findViewById((Integer) s[3]).performClick();
            });
            assertEquals(3, back.getIntExtra("which", 0));
        }
        launch();
        click(R.id.bt_signal);
        for (Object[] s : screens) {
            waitForText((Integer) s[4], (String) s[5]);
        }
    }

    /** Sleep length from the wheel and a sleep symptom. */
    @Test
    public void sleep() {
        launch();
        click(R.id.bt_signal);
        click(R.id.ll_signal_shuimian);
        onScreen(com.quarivex.morelove.activity.Record_Shuimian_Activity.class, s -> {
            drag(s.findViewById(R.id.record_picker_shuimian), 3000);
            tick(s, R.id.ll_record_shuimian, 1);
            s.findViewById(R.id.tv_record_shuimian_save).performClick();
        });
        launch();
        click(R.id.bt_signal);
        waitForText(R.id.tv_record_shuimian_xianshi, "多梦");
        assertTrue(text(R.id.tv_record_shuimian_xianshi).contains("7小时"));
    }

    /** Drinking and urination today; another day shows that day's figures, read only. */
    @Test
    public void drinkingAndUrination() {
        LocalDate before = LocalDate.now().minusMonths(1);
        Backend.json("POST", "/v1.2/drinking/", token, "Owner=" + userId + "&ForDate=" + before + "&time=8:0:00&volume=300");
        launch();
        click(R.id.bt_pangguang);
        for (Object[] p : new Object[][] {
            {R.id.rl_drink, fragment.popwidow_drink, R.id.record_picker_drink_hour, R.id.record_picker_drink_min, R.id.tv_record_drink_ok, R.id.tv_record_drink_xianshi, "时间:00:00， 饮水:250ml"},
            {R.id.rl_painiao, fragment.popwidow_painiao, R.id.record_picker_painiao_hour, R.id.record_picker_painiao_min, R.id.tv_record_painiao_ok, R.id.tv_record_painiao_xianshi, "时间:00:00， 排尿:250ml"}}) {
            click((Integer) p[0]);
            PopupWindow w = (PopupWindow) p[1];
            wheelToStart(w, (Integer) p[2]);
            wheelToStart(w, (Integer) p[3]);
            pop(w, (Integer) p[4]).performClick();
            waitForText((Integer) p[5], (String) p[6]);
        }
        click(R.id.calendarLeft);
        waitForText(R.id.liang_drink, "300");
        assertEquals(View.VISIBLE, view(R.id.ll_pangguang_xianshi).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_pangguang).getVisibility());
        assertEquals("1", text(R.id.cishu_drink));
    }

    /** 统计 opens the statistics. */
    @Test
    public void statistics() {
        launch();
        click(R.id.tv_gostatistics);
        assertEquals(Stat_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
