/*
 * Gives the record-tab tests shared setup and gestures. Each test starts from a reset backend and
 * a logged-in demo user. launch then builds MainActivity on the record tab and finds its
 * RecordFragment, whose view is the root that every lookup searches. The touch helpers build
 * MotionEvents on the calendar or a wheel and end with settle, which advances the main looper and
 * waits for open requests so that later assertions see the results. launch must run before any
 * view helper, because root is null until then.
 */
package com.quarivex.morelove.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.calendar.MonthDateView;
import com.quarivex.morelove.fragment.RecordFragment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The record tab after login, and what a user does on it. */
public abstract class RecordTestBase {
    /**
     * Session token for the tests' direct backend calls.
     */
    protected String token;
    /**
     * The logged-in user's id, read from shared preferences after login and used as Owner in
     * seeded records.
     */
    protected int userId;
    protected FragmentActivity activity;
    /**
     * Set anew by each launch, so views taken from an earlier launch belong to a discarded
     * activity.
     */
    protected RecordFragment fragment;
    protected View root;

    @Before
    public void openRecordTab() {
        // Reset before login so each test sees only the data it seeds itself.
        Backend.reset();
        token = Backend.loginDemo();
        userId = new com.quarivex.morelove.utils.SharedPreferenceManager(RuntimeEnvironment.getApplication()).Id();
    }

    /** The app's main screen opened on its record tab (test=2), as the record screens return to it. */
    protected void launch() {
        // The extra test=2 opens the record tab, the same value the record screens send back on
        // return.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("test", 2);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        // If no RecordFragment is attached, fragment keeps its old value (null on a first launch)
        // and the getView call below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordFragment) {
                fragment = (RecordFragment) f;
            }
        }
        root = fragment.getView();
    }

    /** Lets the views' animations run (2 s of the looper's clock) and the requests under way be answered. */
    protected void settle() {
        // 40 rounds of 50 ms advance the looper clock 2 s in all; the short real sleep gives
        // background request threads time to post their answers before the next round.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Backend.waitForRequests();
    }

    protected <T extends View> T view(int id) {
        return root.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        assertTrue(view(id).performClick());
    }

    protected void waitForText(int id, String part) {
        try {
            Backend.waitFor(() -> text(id).contains(part));
        } catch (AssertionError e) {
            // The rethrown error quotes the current text and the latest toast, which often shows a
            // failed save.
            throw new AssertionError("\"" + part + "\" not in \"" + text(id) + "\"; last toast "
                    + ShadowToast.getTextOfLatestToast());
        }
    }

    protected void waitForToast(String text) {
        Backend.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected MonthDateView calendar() {
        return view(R.id.monthDateView);
    }

    /** The day, as the fragment shows it, "yyyy-MM-dd". */
    protected String shownDate(int day) {
        MonthDateView c = calendar();
        // getmSelMonth counts from 0, as Calendar does, hence +1 for LocalDate: month 0 with day 3
        // gives January 3.
        return LocalDate.of(c.getmSelYear(), c.getmSelMonth() + 1, day).toString();
    }

    protected static void touch(View v, long down, int action, float x, float y, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger tap on a day of the shown month. */
    protected void tapDay(int day) {
        MonthDateView c = calendar();
        assertTrue("calendar laid out", c.getWidth() > 0);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(c.getmSelYear(), c.getmSelMonth(), 1);
        // Cell index counted from the top-left with Sunday first: if the 1st is a Wednesday
        // (DAY_OF_WEEK 4), day 3 gives 4 - 1 + 3 - 1 = 5, that is column 5 of row 0.
        int cell = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // A 24 dp band at the top is taken as the weekday header; the rest splits into six rows of
        // seven cells, and the tap goes to a cell's centre.
        float week = 24 * c.getResources().getDisplayMetrics().density;
        float cw = c.getWidth() / 7f, rh = (c.getHeight() - week) / 6f;
        float x = cw * (cell % 7) + cw / 2, y = week + rh * (cell / 7) + rh / 2;
        long t = SystemClock.uptimeMillis();
        touch(c, t, MotionEvent.ACTION_DOWN, x, y, t);
        // Down and up 60 ms apart at the same point make a tap with no movement.
        touch(c, t, MotionEvent.ACTION_UP, x, y, t + 60);
        settle();
    }

    /** A quick horizontal swipe over the calendar; dx < 0 is to the left. */
    protected void fling(float dx) {
        MonthDateView c = calendar();
        // Starts half of dx past the centre, so the swipe is centred: dx -300 on a 1080-pixel-wide
        // view runs from x 690 to x 390.
        float x = c.getWidth() / 2f - dx / 2, y = c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(c, t, MotionEvent.ACTION_DOWN, x, y, t);
        for (int i = 1; i <= 4; i++) {
            // Four moves 10 ms apart cover the whole distance in 40 ms.
            touch(c, t, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, t + 10 * i);
        }
        touch(c, t, MotionEvent.ACTION_UP, x + dx, y, t + 40);
        settle();
    }

    /** Drags a wheel by dy pixels (down is positive: towards the first items), holds, lets go. */
    protected void drag(View wheel, float dy) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(wheel, t, MotionEvent.ACTION_DOWN, x, y, t);
        // Ten moves 100 ms apart spread the drag over one second.
        for (int i = 1; i <= 10; i++) {
            touch(wheel, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, t + 100 * i);
        }
        // The last move repeats the end point 500 ms later, so the pointer rests there before the
        // release.
        touch(wheel, t, MotionEvent.ACTION_MOVE, x, y + dy, t + 1500);
        touch(wheel, t, MotionEvent.ACTION_UP, x, y + dy, t + 1510);
        settle();
    }

    /** A field of an object (the calendar's day lists, the tab's flags). */
    protected static Object field(Object o, String name) {
        try {
            // getDeclaredField finds only fields of the object's own class, not inherited ones.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A list field of an object (the calendar's day lists). */
    @SuppressWarnings("unchecked")
    protected static List<Integer> list(Object o, String name) {
        // The cast checks no elements; a field of another element type fails only when an item is
        // later used as an Integer.
        return (List<Integer>) field(o, name);
    }
}
