/*
 * Tests replying inside an answer's thread. setUp posts a question, an answer to it and a reply to
 * the answer as the loginMei user, then logs in the demo user, opens the thread on the answer's id
 * and taps the first comment so the inline reply bar shows. The answer id and the demo token are
 * kept in fields so each test can read the answer's replies back from the backend.
 */
package com.quarivex.morelove.community;

import static com.quarivex.morelove.community.Community.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthAnswerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthAnswerTest {
    /**
     * Id of the seeded answer, whose thread is opened and whose replies are read back.
     */
    private String answer;
    private String token;
    private HealthAnswerActivity thread;

    /** 小美's question, her answer and a reply to it; 小安 opens the answer's thread and taps the reply. */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        String mei = Backend.loginMei();
        String question = Community.post(mei, "title=失眠&text=总是睡不着");
        // reply_to links a post to its parent: the answer points to the question, and the seeded
        // reply points to the answer.
        answer = Community.post(mei, "title=回答: 失眠&text=睡前泡脚&reply_to=" + question);
        Community.post(mei, "title=回复: @ 小美&text=有用吗&reply_to=" + answer);
        token = Backend.loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthAnswerActivity.class)
                .putExtra("id", answer);
        thread = Robolectric.buildActivity(HealthAnswerActivity.class, intent).setup().get();
        // The list is used only after the seeded reply's text is on screen, so row 0 exists for
        // the click below.
        Backend.waitFor(() -> texts(thread).contains("有用吗"));
        ListView list = thread.findViewById(R.id.lv_comment);
        // Tapping row 0 must open the inline reply bar ll_answer for that comment.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, thread.findViewById(R.id.ll_answer).getVisibility());
    }

    @Test
    public void anonymousInlineReplyReachesTheThread() throws Exception {
        ((EditText) thread.findViewById(R.id.et_comment)).setText("我试过，有用");
        // With cb_nm ticked the reply must show as 匿名用户 and be stored with anonymous true.
        thread.findViewById(R.id.cb_nm).performClick();
        thread.findViewById(R.id.bt_comment_send).performClick();
        Backend.waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> texts(thread).contains("我试过，有用"));   // in the list: the bar is closed
        assertTrue(texts(thread).contains("匿名用户"));
        JSONArray replies = Backend.json("GET", "/v1.2/post/" + answer + "/", token, null).getJSONArray("replies");
        // Index 1: the seeded reply is at 0 and the new one follows it.
        JSONObject reply = replies.getJSONObject(1);
        // The reply gets the same title as the seeded reply, since both answer the same comment.
        assertEquals("回复: @ 小美", reply.getString("title"));
        assertTrue(reply.getBoolean("anonymous"));
    }

    @Test
    public void emptyReplyIsRefused() throws Exception {
        thread.findViewById(R.id.bt_comment_send).performClick();
        // The empty text is refused on the client with a toast.
        assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
        // Still only the seeded reply: an empty text posts nothing.
        assertEquals(1, Backend.json("GET", "/v1.2/post/" + answer + "/", token, null)
                .getJSONArray("replies").length());
    }
}
