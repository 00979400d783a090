/*
 * Runs the invite hub and the points screen as AN after a backend reset. One test follows the hub
 * to its add-user and invite screens, then checks that the WeChat share button shows a success
 * toast and appends a row with others wechatshare to the local database. The other test checks
 * that the points screen lists tasks, switches the same list to records, and opens its help page.
 */
package com.quarivex.morelove.social;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.Screens;
import com.quarivex.morelove.activity.AddCorrelationUserActivity;
import com.quarivex.morelove.activity.IntegrationActivity;
import com.quarivex.morelove.activity.IntegrationExplainActivity;
import com.quarivex.morelove.activity.InviteActivity;
import com.quarivex.morelove.activity.InviteListActivity;
import com.quarivex.morelove.bean.Which;
import com.quarivex.morelove.db.DatabaseUtil1;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends and the points screens, both from their hubs. */
@RunWith(RobolectricTestRunner.class)
public class InviteAndPointsTest {
    @Before
    public void setUp() {
        Backend.reset();
        // Logging in after the reset gives every test AN's session.
        Social.login(Social.AN);
    }

    @Test
    public void invitingThroughWechatReportsSuccessAndKeepsAUsageRow() {
        InviteListActivity hub = Robolectric.buildActivity(InviteListActivity.class).setup().get();
        hub.findViewById(R.id.rl_add_user).performClick();
        // Only checks that the add-user screen starts; the invite button is then pressed on the
        // same hub.
        Screens.next(hub, AddCorrelationUserActivity.class);
        hub.findViewById(R.id.rl_invite).performClick();
        InviteActivity invite = Screens.next(hub, InviteActivity.class);
        invite.findViewById(R.id.ib_invite_wechat).performClick();
        // Idles the main looper so the share result's toast is posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        List<Which> rows = new DatabaseUtil1(invite).queryAll("" + Social.AN);
        // Only the newest row for AN is checked, so rows added earlier do not matter.
        assertEquals("wechatshare", rows.get(rows.size() - 1).getOthers());
    }

    @Test
    public void pointsShowTasksThenRecordsAndTheHelpPage() {
        IntegrationActivity points = Robolectric.buildActivity(IntegrationActivity.class).setup().get();
        ListView tasks = (ListView) points.findViewById(R.id.lv_integration_task);
        // Waits for eight task rows before reading the first one's name.
        Social.rows(tasks, 8);
        assertEquals("每日签到", ((TextView) tasks.getChildAt(0).findViewById(R.id.tv_task_name)).getText().toString());
        points.findViewById(R.id.bt_integration_record).performClick();
        ShadowLooper.idleMainLooper();
        // Records reuse lv_integration_task, so the button refills the same ListView; six record
        // rows are waited for.
        ListView records = (ListView) points.findViewById(R.id.lv_integration_task);
        Social.rows(records, 6);
        assertEquals("2016.09.06", ((TextView) records.getChildAt(0).findViewById(R.id.tv_record_date)).getText().toString());
        points.findViewById(R.id.ib_integration_shuom).performClick();
        // The help button must start IntegrationExplainActivity.
        Screens.next(points, IntegrationExplainActivity.class);
    }
}
