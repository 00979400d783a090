/*
 * Tests the home tab under Robolectric: the article list and an article page with sharing, push
 * messages delivered as broadcasts, the health alert board backed by DatabaseUtil, and today's
 * mood screen. push sends the push SDK's message action to the app's own package and idles the
 * main looper, so the receiver has run before the caller asserts. Alerts are stored and queried
 * under the user id that setUp reads into me. Most tests start from home(), a fresh MainActivity,
 * and follow the screens it starts through open and Screens.next.
 */
package com.quarivex.morelove.home;

import static com.quarivex.morelove.Screens.next;
import static com.quarivex.morelove.Screens.swipeLeft;
import static com.quarivex.morelove.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushConsts;
import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.activity.SendMessageActivity;
import com.quarivex.morelove.activity.TodayMoodActivity;
import com.quarivex.morelove.activity.WhiteBoardActivity;
import com.quarivex.morelove.activity.WhiteBoard_web_Activity;
import com.quarivex.morelove.bean.WhiteBoard;
import com.quarivex.morelove.db.DatabaseUtil;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The home tab: articles, pushes, the health board, the article page, today's mood. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private String token;
    private String me;

    @Before
    public void setUp() {
        Backend.reset();
        token = Backend.loginDemo();
        // Turned into a String because alerts are stored and queried with the user id as text.
        me = new SharedPreferenceManager(RuntimeEnvironment.getApplication()).Id() + "";
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the view id on from and starts the screen that tap asked for. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // The tap must start an activity of type. next builds that activity from the started
        // intent and returns it.
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** A whiteboard push that adds the health alert 降温了——注意保暖 at 08:30. */
    private static final String ALERT_PUSH = "{\"cls\":\"whiteboard\",\"seq\":\"1\",\"method\":\"add\","
            + "\"timestamp\":\"2026-03-05T08:30:00Z\",\"msg_data\":{\"id\":\"7\",\"archive\":\"0\",\"zindex\":1,"
            + "\"event\":\"health_alert\",\"title\":\"降温了\",\"text\":\"注意保暖\"}}";

    /** A push message as the push service delivers it to the app. */
    private static void push(String json) {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to the app's own receivers. The JSON travels in the push
        // SDK's payload extra.
        app.sendBroadcast(new Intent(PushConsts.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushConsts.EXTRA_PAYLOAD, json));
        // Broadcasts are dispatched on the main looper, so idling it runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WhiteBoard alert(String timestamp, String title) {
        // An alert owned by the current user with the health_alert event and a fixed text. The
        // board places it by its timestamp.
        WhiteBoard w = new WhiteBoard();
        w.setTimestamp(timestamp);
        w.setEvent("health_alert");
        w.setUserid(me);
        w.setTitle(title);
        w.setText("text");
        return w;
    }

    @Test
    public void homeListShowsTheArticlesAndOpensOne() {
        MainActivity main = home();
        ListView list = main.findViewById(R.id.lv_whiteboard);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Exactly three articles are listed.
        assertEquals(3, list.getAdapter().getCount());
        // newest first; a 12 o'clock UTC time shows as 20:xx in GMT+8
        View row = shadowOf(list).findItemContainingText("更年期潮热怎么办");
        assertEquals("2026-02-20 20:15:00", ((TextView) row.findViewById(R.id.tv_whiteboard_time)).getText().toString());
        // Position 0 must start WhiteBoard_web_Activity with the article's title, a "which" of
        // dongtaiwenzhang and its page URL as extras.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WhiteBoard_web_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("经期前后的饮食宜忌", open.getStringExtra("title"));
        assertEquals("dongtaiwenzhang", open.getStringExtra("which"));
        assertEquals("https://www.share-app.example/essay/period-diet.html", open.getStringExtra("url"));
    }

    @Test
    public void aWhiteboardPushStoresAnAlertThatTheCardAndTheBoardShow() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        push(ALERT_PUSH);
        // The card is checked only after a pause and resume cycle, which the test relies on to
        // show the stored alert.
        home.pause().resume();
        MainActivity main = home.get();
        // Title and text appear joined by ——, and the push's time appears as 08:30.
        assertEquals("降温了——注意保暖", text(main, R.id.tv_text));
        assertEquals("08:30", text(main, R.id.tv_time));
        WhiteBoardActivity board = open(main, R.id.ll_health, WhiteBoardActivity.class);
        RecyclerView list = board.findViewById(R.id.lv_health);
        // Waits for exactly one row, because the board fills its list after it opens.
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertNotNull(findByText(list, "降温了"));
    }

    @Test
    public void aMessageboxPushRaisesTheBadge() {
        MainActivity main = home();
        // the device's player knows the app's sound (Robolectric's plays only what it is told of)
        Uri sound = Uri.parse("android.resource://" + main.getPackageName() + "/" + R.raw.message_sound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, sound), new ShadowMediaPlayer.MediaInfo(200, 0));
        // Two messagebox pushes, one of type message and one of type emotion, must leave the badge
        // showing "2".
        push("{\"cls\":\"messagebox\",\"data\":{\"latest_message\":{\"type\":\"message\"}}}");
        push("{\"cls\":\"messagebox\",\"data\":{\"latest_message\":{\"type\":\"emotion\"}}}"); // with the sound
        assertEquals("2", text(main, R.id.tv_index_letter_number));
    }

    @Test
    public void aPushWithoutItsDataLeavesTheHomeAsItWas() {
        MainActivity main = home();
        // The badge is read before the pushes, so the test compares with whatever the start state
        // was.
        String badge = text(main, R.id.tv_index_letter_number);
        // The messagebox push has no data and the whiteboard push has no msg_data. Neither may
        // finish the activity or change the badge.
        push("{\"cls\":\"messagebox\"}");
        push("{\"cls\":\"whiteboard\",\"seq\":\"2\",\"method\":\"add\",\"timestamp\":\"2026-03-05T08:30:00Z\"}");
        assertFalse(main.isFinishing());
        assertEquals(badge, text(main, R.id.tv_index_letter_number));
    }

    /** Only the app's own push receiver hands pushes on: another app's "PUSH" broadcast stores nothing. */
    @Test
    public void aPushBroadcastFromAnotherAppStoresNothing() throws Exception {
        home();
        Context app = RuntimeEnvironment.getApplication();
        // Installs a second package, so that a context created for it can send a broadcast from
        // outside the app.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // Sends action "PUSH" with the alert in a "data" extra and no target package. The empty
        // alert table afterwards shows that nothing acted on it.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("PUSH").putExtra("data", ALERT_PUSH));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new DatabaseUtil(app).queryAll("health_alert", me).isEmpty());
    }

    @Test
    public void deletingAnAlertOnTheBoardRemovesIt() {
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
        // Two alerts are inserted straight into the database with timestamps one day apart, so the
        // board lists 早点睡 first.
        db.Insert(alert("2026-03-01T08:00:00Z", "多喝水"));
        db.Insert(alert("2026-03-02T08:00:00Z", "早点睡"));
        WhiteBoardActivity board = open(home(), R.id.ll_health, WhiteBoardActivity.class);
        RecyclerView list = board.findViewById(R.id.lv_health);
        Backend.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0); // the newest: 早点睡
        // swipeLeft reveals the row's delete action. findByText returns the parent of the "删除"
        // label, and that parent is clicked.
        swipeLeft(row);
        findByText(row, "删除").performClick();
        // Waits for the adapter to drop to one row. The database must then keep only the older
        // 多喝水.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, db.queryAll("health_alert", me).size());
        assertEquals("多喝水", db.queryAll("health_alert", me).get(0).getTitle());
    }

    @Test
    public void sharingAPageReportsSuccess() {
        MainActivity main = home();
        ListView list = main.findViewById(R.id.lv_whiteboard);
        Backend.waitFor(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        // Builds the web screen from the intent that the list tap started.
        WhiteBoard_web_Activity web = Robolectric.buildActivity(WhiteBoard_web_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("更爱", text(web, R.id.tv_dish_name));
        web.findViewById(R.id.ib_diet_web_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gv_share);
        shadowOf(grid).performItemClick(3); // 微信好友
        // showedToast checks every toast shown so far, not only the latest.
        Backend.waitFor(() -> ShadowToast.showedToast("分享成功"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keepingAMoodReachesTheStandInAndTheTileShowsIt() throws Exception {
        TodayMoodActivity mood = open(home(), R.id.ll_jrxq, TodayMoodActivity.class);
        // Ticking rl_yg and then rl_bsg must be saved as emotion 3, animation 5 and body_sense
        // [1], read from the first entry of results.
        mood.findViewById(R.id.rl_yg).performClick();
        mood.findViewById(R.id.rl_bsg).performClick();
        mood.findViewById(R.id.bt_mood_keep).performClick();
        Backend.waitFor(() -> ShadowToast.showedToast("保存成功"));
        JSONObject kept = Backend.json("GET", "/v1.2/emotion_setting/", token, null)
                .getJSONArray("results").getJSONObject(0);
        assertEquals(3, kept.getInt("emotion"));
        assertEquals(5, kept.getInt("animation"));
        assertEquals("[1]", kept.getJSONArray("body_sense").toString());

        // A new home screen must show the kept mood on the sv_index tile and "我自己" as the name.
        MainActivity main = home();
        ImageView tile = main.findViewById(R.id.sv_index);
        // Waits for the drawable, which stays null until the mood has loaded.
        Backend.waitFor(() -> tile.getDrawable() != null);
        // a frame of the kept mood's animation: which one depends on how far the looper's clock has gone
        String frame = main.getResources().getResourceEntryName(shadowOf(tile.getDrawable()).getCreatedFromResId());
        assertTrue(frame, frame.startsWith("frame_bsg_"));
        assertEquals("我自己", text(main, R.id.tv_index_name));
    }

    @Test
    public void eachShareCarriesOnlyTheSensesTickedThen() {
        TodayMoodActivity mood = open(home(), R.id.ll_jrxq, TodayMoodActivity.class);
        mood.findViewById(R.id.rl_yg).performClick();
        mood.findViewById(R.id.rl_bsg).performClick();
        SendMessageActivity send = open(mood, R.id.bt_mood_share, SendMessageActivity.class);
        // The body_sense extra holds the ticked senses as a serialized list.
        assertEquals("[1]", send.getIntent().getSerializableExtra("body_sense").toString());
        mood.findViewById(R.id.rl_ym).performClick(); // 阴郁 replaces 阳光, 不舒服 stays
        send = open(mood, R.id.bt_mood_share, SendMessageActivity.class);
        // The second share still carries only [1], so changing the mood neither adds nor drops
        // ticked senses.
        assertEquals("[1]", send.getIntent().getSerializableExtra("body_sense").toString());
    }

    @Test
    public void untickingEveryMoodLeavesNothingToKeepOrShare() {
        TodayMoodActivity mood = Robolectric.buildActivity(TodayMoodActivity.class).setup().get();
        mood.findViewById(R.id.rl_fz).performClick();
        mood.findViewById(R.id.rl_yg).performClick(); // 阳光 replaces 烦躁
        mood.findViewById(R.id.rl_yg).performClick(); // and is unticked: nothing ticked
        mood.findViewById(R.id.bt_mood_share).performClick();
        // With nothing ticked, the share tap starts no activity.
        assertNull(shadowOf(mood).getNextStartedActivity());
        mood.findViewById(R.id.bt_mood_keep).performClick(); // no crash
    }

    /** The parent of the text view showing text, under v. */
    private static View findByText(View v, String text) {
        // Depth-first search that returns the parent of the first TextView whose text equals text,
        // so callers get its container. Returns null when nothing under v matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
