package com.quarivex.morelove.stat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import java.time.LocalDate;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Records stored through the stand-in's record API (the requests the record screens send), then a statistics screen. */
public abstract class StatTestBase {
    protected String token;
    protected int userId;

    @Before
    public void setUp() {
        Backend.reset();
        token = Backend.loginDemo();
        userId = new SharedPreferenceManager(RuntimeEnvironment.getApplication()).Id();
    }

    /** The day n days ago, yyyy-MM-dd. */
    protected static String day(int ago) {
        return LocalDate.now().minusDays(ago).toString();
    }

    /** POST /v1.2/{kind}/ for the day n days ago, as the record screens send it. */
    protected void record(String kind, int ago, String form) {
        Backend.json("POST", "/v1.2/" + kind + "/", token,
                "Owner=" + userId + "&RecordedDatetime=" + day(0) + "+08:00:00&ForDate=" + day(ago) + "&" + form);
    }

    protected <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void waitText(Activity a, int id, String expected) {
        Backend.waitFor(() -> expected.equals(text(a, id)));
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A bar's weight (its count). */
    protected static float weight(Activity a, int id) {
        return weight(a.findViewById(id));
    }

    protected static float weight(View v) {
        return ((LinearLayout.LayoutParams) v.getLayoutParams()).weight;
    }

    /** Waits until a container holds n rows (or bars). */
    protected static ViewGroup rows(Activity a, int id, int n) {
        ViewGroup g = a.findViewById(id);
        Backend.waitFor(() -> g.getChildCount() == n);
        return g;
    }

    /** The text of cell `cell` of the table row (a day) `row`, once the table has that row. */
    protected static String cell(Activity a, int parent, int row, int cell) {
        ViewGroup table = a.findViewById(parent);
        Backend.waitFor(() -> table.getChildCount() > row);
        ViewGroup day = (ViewGroup) table.getChildAt(row);
        return ((TextView) day.getChildAt(cell)).getText().toString();
    }

    /** The date as the tables show it. */
    protected static String compact(int ago) {
        return day(ago).replace("-", "");
    }

    /** The screen started next: its class name and its extras test/which (-1 when absent). */
    protected static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " test=" + i.getIntExtra("test", -1)
                + " which=" + i.getIntExtra("which", -1);
    }

    protected static void assertStarted(Activity a, String expected) {
        assertEquals(expected, started(a));
    }
}
