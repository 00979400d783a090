/*
 * Drives the question screen under Robolectric by checking it against what Backend.json returns.
 * Each test resets Backend, logs in the demo user, posts one community question and opens
 * HealthQuestionActivity with that post's id. One test checks that each opening raises the post's
 * view count. The other checks that a second bookmark tap reports the post as already kept and
 * stores it only once.
 */
package com.quarivex.morelove.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthQuestionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthQuestionTest {
    private String token;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        token = Backend.loginDemo();
        // The returned id goes into the "id" extra. viewCount queries post 1, so its counts are
        // this post's only when the post made after the reset gets id 1.
        String id = Community.post(token, "title=更年期潮热&text=怎么缓解");
        intent = new Intent(RuntimeEnvironment.getApplication(), HealthQuestionActivity.class).putExtra("id", id);
    }

    private HealthQuestionActivity open() {
        HealthQuestionActivity q = Robolectric.buildActivity(HealthQuestionActivity.class, intent).setup().get();
        // Waits until the comment title has text, so a caller works on a screen whose post has
        // loaded.
        Backend.waitFor(() -> ((TextView) q.findViewById(R.id.tv_comment_title)).getText().length() > 0);
        return q;
    }

    private int viewCount() {
        return Backend.json("GET", "/v1.2/post/1/", token, null).optInt("view_count");
    }

    @Test
    public void eachVisitRaisesTheViewCount() {
        open();
        // Waits on the server's count rather than asserting at once, because the visit is recorded
        // by a request that ends after setup returns.
        Backend.waitFor(() -> viewCount() == 1);
        HealthQuestionActivity second = open();
        Backend.waitFor(() -> viewCount() == 2);
        int shown = Integer.parseInt(((TextView) second.findViewById(R.id.tv_comment_reply)).getText().toString());
        // The server count is 2 by now, and either 2 or 3 is accepted. The check holds whether or
        // not the screen adds its own visit to the count it fetched.
        assertTrue("shown " + shown, shown == 2 || shown == 3);
    }

    @Test
    public void bookmarkingTwiceSaysItIsKept() {
        HealthQuestionActivity q = open();
        q.findViewById(R.id.ib_comment_collection).performClick();
        // The first tap must show "收藏成功". The second must show "已经收藏了", and the count of 1 read
        // for user id 2 shows that the repeated tap stored no second bookmark.
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        q.findViewById(R.id.ib_comment_collection).performClick();
        Backend.waitFor(() -> "已经收藏了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Backend.json("GET", "/v1.2/web/user/2/shoucang/posts/", token, null).optInt("count"));
    }
}
