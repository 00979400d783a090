/*
 * Checks across two users that a mood shared from TodayMoodActivity reaches the receiver's care
 * inbox, FeedbackCollectionActivity. AN picks two mood rows and shares them through
 * SendMessageActivity; then MEI opens the inbox. A plain message is sent first and must not appear
 * as a row. Order matters: users are related before login, and MEI logs in before the inbox screen
 * is built.
 */
package com.quarivex.morelove.social;

import static com.quarivex.morelove.social.Social.AN;
import static com.quarivex.morelove.social.Social.MEI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.Screens;
import com.quarivex.morelove.activity.FeedbackCollectionActivity;
import com.quarivex.morelove.activity.SendMessageActivity;
import com.quarivex.morelove.activity.TodayMoodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A mood shared from today's mood reaches the related user's care inbox; plain messages do not. */
@RunWith(RobolectricTestRunner.class)
public class CareInboxTest {
    @Test
    public void aSharedMoodReachesTheCareInboxAndPlaysThere() {
        Backend.reset();
        Social.relate(AN, MEI);
        String token = Social.login(AN);
        // The plain message to MEI comes first, so the inbox count below shows that it is left
        // out.
        Backend.json("POST", "/v1.2/message/", token, "from_user=" + AN + "&to_users=" + MEI + "&type=message&text=hi");
        TodayMoodActivity mood = Robolectric.buildActivity(TodayMoodActivity.class).setup().get();
        mood.findViewById(R.id.rl_yg).performClick();
        mood.findViewById(R.id.rl_bsg).performClick();
        mood.findViewById(R.id.bt_mood_share).performClick();
        SendMessageActivity send = Screens.next(mood, SendMessageActivity.class);
        // Send is pressed only after the recipient label reads 发给, the sign that the screen has
        // loaded.
        Backend.waitFor(() -> "发给".equals(((TextView) send.findViewById(R.id.tv_send_to)).getText().toString()));
        send.findViewById(R.id.bt_send).performClick();
        Backend.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        Social.login(MEI);
        FeedbackCollectionActivity care = Robolectric.buildActivity(FeedbackCollectionActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) care.findViewById(R.id.lv_feekback)).getRefreshableView();
        // Waits for two child rows; an adapter count of 2 then means the list header plus the one
        // shared mood.
        Social.rows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("分享了心情", ((TextView) list.getChildAt(1).findViewById(R.id.tv_feekback_receive)).getText().toString());
        // Row 1 is the mood, because row 0 is the header; the click opens a dialog with the mood's
        // text.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String said = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        assertTrue(said, said.endsWith("虽然身体不舒服，但我的心情还是开朗的。怎么样，我的调整能力变强了吧......"));
        // Nothing was shared as a picture, so the dialog's picture area stays gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.sv_feed).getVisibility()); // no picture
        assertNotNull(((ImageView) care.findViewById(R.id.iv_feedback)).getDrawable());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The positive button starts a reply addressed to AN, carrying the extra feed.
        Intent reply = shadowOf(care).getNextStartedActivity();
        assertEquals("" + AN, reply.getStringExtra("id"));
        assertEquals("feed", reply.getStringExtra("feed"));
    }
}
