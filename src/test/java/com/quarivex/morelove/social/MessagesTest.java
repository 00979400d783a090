/*
 * Tests the message box between two related users, AN and MEI. Each test logs in as the acting
 * user before building a screen, because the screens read the current session. tab finds a box
 * tab's fragment by its class and waits for its list, whose first child is a header, so message k
 * sits in row k. Messages are sent either through SendMessageActivity, with files returned through
 * a simulated picker result, or seeded straight into the backend. They are then checked on screen
 * and through the backend's counts.
 */
package com.quarivex.morelove.social;

import static com.quarivex.morelove.social.Social.AN;
import static com.quarivex.morelove.social.Social.MEI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.Screens;
import com.quarivex.morelove.activity.MessageActivity;
import com.quarivex.morelove.activity.ReadMessageActivity;
import com.quarivex.morelove.activity.SendMessageActivity;
import com.quarivex.morelove.fragment.MessageReceiveFragment;
import com.quarivex.morelove.fragment.MessageSendFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing, the message box's two tabs and reading a message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Before
    public void setUp() {
        Backend.reset();
        // Every test needs the pair related; each test logs in for itself.
        Social.relate(AN, MEI);
    }

    /** The list of the message box's tab (its fragment's class), with n messages shown. */
    private static ListView tab(MessageActivity box, Class<? extends Fragment> type, int n) {
        // Searches the platform FragmentManager, which holds the android.app.Fragment tabs; the
        // first fragment of the given class is used.
        for (Fragment f : box.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_message_receive)).getRefreshableView();
                // n + 1 rows counts the pull-to-refresh header above the n messages.
                Social.rows(list, n + 1);
                return list;
            }
        }
        // If no fragment has that class, the test fails with the class as its message.
        throw new AssertionError(type);
    }

    /** Picks a file on the picker the button opened. */
    private static void pick(Activity a, int button, String name, String content) throws Exception {
        a.findViewById(button).performClick();
        // The click must have started an activity for a result; its intent is answered as the
        // picker's reply.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The name goes into the file name, so the picture and the sound are two separate files in
        // the cache dir.
        File file = new File(a.getCacheDir(), "picked-" + name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // RESULT_OK with a file URI acts as the user choosing that file.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aMessageWithPictureAndSoundReachesTheOtherAndReadsBack() throws Exception {
        Social.login(AN);
        MessageActivity box = Robolectric.buildActivity(MessageActivity.class).setup().get();
        box.findViewById(R.id.rl_message_bottom).performClick();
        SendMessageActivity send = Screens.next(box, SendMessageActivity.class);
        ListView to = (ListView) send.findViewById(R.id.lv_send_users);
        // Waits for one contact row and picks it; after setUp, MEI is AN's only related user.
        Social.rows(to, 1);
        to.performItemClick(to.getChildAt(0), 0, 0);
        ((EditText) send.findViewById(R.id.et_send_text)).setText("晚上好f001");
        pick(send, R.id.bt_send_picture, "p.png", "PNG-BYTES");
        pick(send, R.id.bt_send_audio, "v.amr", "AMR-BYTES");
        send.findViewById(R.id.bt_send).performClick();
        Backend.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        Social.login(MEI);
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Position 1 is the first message, because position 0 is the header; the click opens
        // ReadMessageActivity.
        tab(inbox, MessageReceiveFragment.class, 1).performItemClick(null, 1, 0);
        ReadMessageActivity read = Screens.next(inbox, ReadMessageActivity.class);
        assertEquals("小安", ((TextView) read.findViewById(R.id.tv_read_name)).getText().toString());
        CharSequence text = ((TextView) read.findViewById(R.id.tv_read_content)).getText();
        assertEquals("晚上好f001", text.toString());
        // The text still equals what was typed as a string, yet it carries exactly one ImageSpan.
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
        assertEquals(View.VISIBLE, read.findViewById(R.id.ib_re_play).getVisibility());
        assertEquals(View.VISIBLE, read.findViewById(R.id.dv_message_pic).getVisibility());
        String pic = read.getIntent().getStringExtra("pic");
        // The pic extra is a full URL; cutting it from /v1.2/ leaves the path that Backend.call
        // takes, which answers the status and then the body: 200 and the uploaded bytes.
        assertEquals("200 PNG-BYTES", Backend.call("GET", pic.substring(pic.indexOf("/v1.2/")), null, null));
        read.findViewById(R.id.bt_read_reply).performClick();
        assertEquals("" + AN, shadowOf(read).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void bothTabsListTheMessageAndDeletingItEmptiesTheInbox() throws Exception {
        String token = Social.login(MEI);
        // Seeds one sent message with URL-encoded text through the backend, without the send
        // screen.
        Backend.json("POST", "/v1.2/message/", token, "from_user=" + MEI + "&to_users=" + AN + "&type=message&text=%E5%9C%A8%E5%90%97");
        MessageActivity sent = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // bt_message_send switches to the sent tab before tab searches it.
        sent.findViewById(R.id.bt_message_send).performClick();
        ListView list = tab(sent, MessageSendFragment.class, 1);
        assertEquals("小安", ((TextView) list.getChildAt(1).findViewById(R.id.tv_fackback_name)).getText().toString());
        assertEquals("发出的信息", ((TextView) list.getChildAt(1).findViewById(R.id.tv_feekback_receive)).getText().toString());

        Social.login(AN);
        MessageActivity box = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView inbox = tab(box, MessageReceiveFragment.class, 1);
        assertEquals("小美", ((TextView) inbox.getChildAt(1).findViewById(R.id.tv_fackback_name)).getText().toString());
        // Calls the long-click listener directly to bring up the delete question.
        inbox.getOnItemLongClickListener().onItemLongClick(inbox, inbox.getChildAt(1), 1, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete, only the header is left in the adapter.
        assertEquals(1, inbox.getAdapter().getCount());
        // The receiver's count drops to 0 while the sender's sent count stays 1, so deleting from
        // the inbox removes only the received copy.
        assertEquals(0, Backend.json("GET", "/v1.2/messages/all/received_by/" + AN + "/", Social.login(AN), null).getInt("count"));
        assertTrue(Backend.json("GET", "/v1.2/messages/all/sent_by/" + MEI + "/", token, null).getInt("count") == 1);
    }

    @Test
    public void theInboxPagesByTenAndComingBackAddsNoDuplicates() {
        String token = Social.login(MEI);
        // Twelve messages with pages of ten: the first load shows 10, and one pull up adds the
        // last 2.
        for (int i = 0; i < 12; i++) {
            Backend.json("POST", "/v1.2/message/", token, "from_user=" + MEI + "&to_users=" + AN + "&text=m" + i);
        }
        Social.login(AN);
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
        ListView inbox = tab(c.get(), MessageReceiveFragment.class, 10);
        Screens.pullUp((PullToRefreshListView) inbox.getParent());
        // 13 is the header plus all twelve messages.
        Backend.waitFor(() -> inbox.getAdapter().getCount() == 13);
        // Runs the activity through pause, stop, restart and resume without recreating it; a
        // second pull must then report the last page and leave the count at 13, so coming back
        // adds no duplicates.
        c.pause().stop().restart().start().resume();
        Screens.pullUp((PullToRefreshListView) inbox.getParent());
        Backend.waitFor(() -> "已经是最后一页了！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, inbox.getAdapter().getCount());
    }
}
