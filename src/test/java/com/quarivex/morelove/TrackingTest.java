/*
 * Fills DatabaseUtil1 with usage rows, opens WhiteBoard_web_Activity so it logs one more row and
 * starts an upload, and reads the backend's event_tracking count to see what arrived. A connected
 * Wi-Fi network is made active in setUp, as the upload requires. Both tests end with the local
 * table empty; only the smaller batch shows up on the backend.
 */
package com.quarivex.morelove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarivex.morelove.activity.WhiteBoard_web_Activity;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.quarivex.morelove.utils.DbUtils;
import com.quarivex.morelove.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Usage rows: kept by the screens that log, sent by UploadUtil past 200 rows on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private String token;
    private DatabaseUtil1 rows;

    @Before
    public void setUp() {
        // Reset runs before login, since reset restores the data files and would drop anything
        // done earlier.
        Backend.reset();
        token = Backend.loginDemo();
        rows = new DatabaseUtil1(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments give detailed state, network type Wi-Fi, subtype 0, available true and
        // state connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Rows from earlier visits, then one more visit of a screen that logs (its own row, then the upload). */
    private void visitAfter(int earlier) {
        // Rows are stored under "2", the key queryAll reads back below, each with a distinct last
        // value.
        for (int i = 0; i < earlier; i++) {
            rows.Insert(DbUtils.DbData("2", "android/earlier", TimeUtils.getTime(), "onResume", "", "d", "in_" + i));
        }
        // Setting up the activity adds its own row and then triggers the upload, so the table
        // holds earlier + 1 rows when sending starts.
        Robolectric.buildActivity(WhiteBoard_web_Activity.class, new Intent(app, WhiteBoard_web_Activity.class)
                .putExtra("url", "https://api.sample.example/").putExtra("title", "时辰养生")
                .putExtra("which", "shichenyangsheng")).setup();
    }

    /**
     * The backend's count of tracking rows it has accepted.
     */
    private int sent() {
        try {
            return Backend.json("GET", "/v1.2/event_tracking/", token, null).getInt("count");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theVisitPastTwoHundredRowsSendsThemAll() {
        // 200 earlier rows plus the visit's own make 201, past the 200-row threshold, so all 201
        // must reach the backend and then leave the local table.
        visitAfter(200);
        Backend.waitFor(() -> sent() == 201);
        Backend.waitFor(() -> rows.queryAll("2").isEmpty());
    }

    @Test
    public void aBatchTheStandInRefusesIsDeletedUnsent() {
        // 500 earlier rows plus one make a 501-row batch the backend refuses; the rows are still
        // deleted locally and the count stays 0.
        visitAfter(500);
        Backend.waitFor(() -> rows.queryAll("2").isEmpty());
        assertEquals(0, sent());
    }
}
