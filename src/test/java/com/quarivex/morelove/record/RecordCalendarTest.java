/*
 * Drives the record tab's month calendar with the helpers of RecordTestBase: month arrows, day
 * taps, swipes and the tab buttons. It then checks what the calendar marks by reading its private
 * day lists through reflection. Saves and month loads are answered asynchronously, so each check
 * waits on a toast, the backend or a list's contents. Order matters: a day must be tapped before a
 * row acts on it, and the month must be chosen before the day.
 */
package com.quarivex.morelove.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordCalendarTest extends RecordTestBase {

    /** A start and an end last month colour those days, and the month after this shows a forecast. */
    @Test
    public void periodStartAndEndMarkTheCalendarAndForecastFollows() {
        launch();
        // One month back, so the chosen days lie in the past; settle lets that month's data arrive
        // before the tab switch.
        click(R.id.calendarLeft);
        settle();
        click(R.id.bt_mens);
        tapDay(3);
        // The header shows the selected date, so its ending confirms that the tap, placed by the
        // base class's cell arithmetic, hit day 3.
        assertTrue(text(R.id.calendar_text).endsWith("月3日"));
        click(R.id.rl_jingqikaishi);
        waitForToast("保存成功!");
        tapDay(7);
        click(R.id.rl_jingqijieshu);
        // The end save is seen only in the calendar once the month reloads, so the test waits on
        // the stops list; the period list then holds every day from 3 to 7 inclusive.
        Backend.waitFor(() -> list(calendar(), "stops").equals(Arrays.asList(7)));
        assertEquals(Arrays.asList(3, 4, 5, 6, 7), list(calendar(), "period"));
        assertEquals(Arrays.asList(3), list(calendar(), "starts"));

        // Two steps forward land on the month after this one, where only predicted days exist:
        // forecast and safety fill while period stays empty.
        click(R.id.calendarRight);
        click(R.id.calendarRight);
        Backend.waitFor(() -> !list(calendar(), "forecast").isEmpty());
        assertTrue(list(calendar(), "period").isEmpty());
        assertFalse(list(calendar(), "safety").isEmpty());
    }

    /** A second start in the same period asks first; 是 moves the start. */
    @Test
    public void aConflictingStartAsksAndForceMovesIt() {
        // Seeds a start on day 3 of last month straight through the backend, so the start on day 5
        // falls inside an open period.
        LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(3);
        Backend.json("POST", "/v1.2/shengliqi/", token,
                "Owner=" + userId + "&ForDate=" + first + "&start=true");
        launch();
        click(R.id.calendarLeft);
        click(R.id.bt_mens);
        tapDay(5);
        click(R.id.rl_jingqikaishi);
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text must contain the existing start in the ISO form that LocalDate.toString
        // gives.
        assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()).contains(first.toString()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One start remains, on day 5, and the backend's day 3 record reads start false, so the
        // start was moved rather than added.
        Backend.waitFor(() -> list(calendar(), "starts").equals(Arrays.asList(5)));
        assertTrue(Backend.call("GET", "/v1.2/jilu/daily/jingqi/" + userId + "/" + first + "/", token, null)
                .contains("\"start\":false"));
    }

    /** A swipe to the left shows the next month, and a future day hides the record panels. */
    @Test
    public void aFlingChangesTheMonthAndTheFutureHidesThePanels() {
        launch();
        LocalDate next = LocalDate.now().plusMonths(1);
        // A 300-pixel swipe to the left; the header must then begin with the next month's year 年
        // and month 月.
        fling(-300);
        Backend.waitFor(() -> text(R.id.calendar_text).startsWith(next.getYear() + "年" + next.getMonthValue() + "月"));
        // The selected day of next month is in the future, so ll_xiamian is gone and ll_buxianshi
        // shows; bt_gototoday brings back today and the panels.
        assertEquals(View.GONE, view(R.id.ll_xiamian).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_buxianshi).getVisibility());
        click(R.id.bt_gototoday);
        assertEquals(View.VISIBLE, view(R.id.ll_xiamian).getVisibility());
        assertTrue(text(R.id.calendar_text).endsWith(LocalDate.now().getDayOfMonth() + "日"));
    }
}
