/*
 * Drives the question list screen and the screens it leads to: asking, listing by newest, by the
 * user's own questions and by hot, answering, and paging with a pull-up gesture. Posts are seeded
 * with Community.post and Backend.json before the screens are built, and which user is logged in
 * when a screen loads decides the author names it shows and what its own-questions list holds.
 * Each test starts from a reset backend.
 */
package com.quarivex.morelove.community;

import static com.quarivex.morelove.community.Community.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthAskActivity;
import com.quarivex.morelove.activity.HealthConsultActivity;
import com.quarivex.morelove.activity.HealthQuestionActivity;
import com.quarivex.morelove.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HealthConsultTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** 小美 asks; it shows in newest and in her "mine"; 小安's answer then shows under the question. */
    @Test
    public void askedQuestionShowsInNewestAndMineAndAnAnswerUnderIt() throws Exception {
        // Seeded as the demo user with anonymous=true, so the newest list shows 匿名用户 for it rather
        // than that user's name.
        Community.post(Backend.loginDemo(), "title=匿名的问题&text=不想说名字&anonymous=true");
        // Switching the login to the loginMei user before asking makes that user the author of the
        // new question and the owner of the own-questions list.
        Backend.loginMei();
        HealthAskActivity ask = Robolectric.buildActivity(HealthAskActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.et_ask_title)).setText("经期腹痛");
        ((EditText) ask.findViewById(R.id.et_ask_content)).setText("每次都很痛怎么办？");
        ask.findViewById(R.id.bt_ask_send).performClick();
        Backend.waitFor(ask::isFinishing);
        // The intent the finished ask screen started leads to the new question and is kept to open
        // it later as another user.
        Intent question = shadowOf(ask).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_index_wen).performClick();   // the home tab's 问
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthConsultActivity.class.getName(), open.getComponent().getClassName());
        Activity consult = Robolectric.buildActivity(HealthConsultActivity.class, open).setup().get();
        // bt_consult_new picks the newest order; both seeded questions must show, the anonymous
        // one as 匿名用户.
        consult.findViewById(R.id.bt_consult_new).performClick();
        Backend.waitFor(() -> texts(consult).contains("经期腹痛") && texts(consult).contains("匿名用户"));
        assertTrue(texts(consult).contains("小美"));
        // 小安 must not appear: that user's only question is anonymous.
        assertFalse(texts(consult).contains("小安"));
        consult.findViewById(R.id.bt_consult_my).performClick();
        Backend.waitFor(() -> texts(consult).contains("经期腹痛"));
        // The own-questions list holds only the current user's questions, so the anonymous one by
        // the demo user is absent.
        assertFalse(texts(consult).contains("匿名的问题"));

        // Logging back in as the demo user makes the answer below come from that account, whose
        // name the question screen must then show.
        Backend.loginDemo();
        ActivityController<HealthQuestionActivity> shown =
                Robolectric.buildActivity(HealthQuestionActivity.class, question).setup();
        Backend.waitFor(() -> texts(shown.get()).contains("经期腹痛"));
        shown.get().findViewById(R.id.bt_answer).performClick();
        Intent answerIntent = shadowOf(shown.get()).getNextStartedActivity();
        HealthAskActivity answer = Robolectric.buildActivity(HealthAskActivity.class, answerIntent).setup().get();
        ((EditText) answer.findViewById(R.id.et_ask_content)).setText("热敷会好些");
        answer.findViewById(R.id.bt_ask_send).performClick();
        Backend.waitFor(answer::isFinishing);
        // The question screen is paused and resumed as when coming back from the answer screen;
        // the new answer and its author must show after that.
        shown.pause().resume();
        Backend.waitFor(() -> texts(shown.get()).contains("热敷会好些") && texts(shown.get()).contains("小安"));
    }

    /** Pull up shows the second page (12 questions); back from a question the list starts anew, whole. */
    @Test
    public void pullUpLoadsTheNextPageAndAVisitKeepsTheList() throws Exception {
        String token = Backend.loginDemo();
        for (int i = 1; i <= 12; i++) {
            // Twelve questions: ten on the first page and two on the second.
            Community.post(token, "title=问题" + i + "&text=内容");
        }
        ActivityController<HealthConsultActivity> consult = Robolectric.buildActivity(HealthConsultActivity.class).setup();
        consult.get().findViewById(R.id.bt_consult_new).performClick();
        // The list view is looked up only once it exists.
        Backend.waitFor(() -> consult.get().findViewById(R.id.lv_ques_my) != null);
        PullToRefreshListView ptr = consult.get().findViewById(R.id.lv_ques_my);
        ListView list = ptr.getRefreshableView();
        Backend.waitFor(() -> list.getCount() == 11);   // the pull-down header and ten rows
        // Position 10 is the last of header plus ten rows, so the list sits at its end before the
        // pull; canScrollList(1) false confirms there is no room left downward.
        list.setSelection(10);
        Backend.waitFor(() -> !list.canScrollList(1));
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        // The gesture starts 10 px above the bottom edge and moves up 100 and then 300 px within
        // 150 ms, dragging upward past the end of the list.
        float y = ptr.getHeight() - 10f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 300, 0));
        // 13 = header + 10 + the 2 rows of page 2.
        Backend.waitFor(() -> list.getCount() == 13);

        // After pause and resume the list holds header plus ten again: it starts over from page 1
        // instead of keeping 12 rows.
        consult.pause().resume();
        Backend.waitFor(() -> list.getCount() == 11);
    }

    /** Hot puts the question most viewed and answered first, though newer ones came after it. */
    @Test
    public void hotListsTheMostViewedFirst() throws Exception {
        String token = Backend.loginDemo();
        // The older question's id is kept so that only it gets a view-count post.
        String old = Community.post(token, "title=旧问题&text=内容");
        Community.post(token, "title=新问题&text=内容");
        // Only the old question receives a view-count post, so it is the one with views although
        // the other was posted after it.
        Backend.json("POST", "/v1.2/web/post/" + old + "/viewcount/", token, "view_count=");
        Activity consult = Robolectric.buildActivity(HealthConsultActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) consult.findViewById(R.id.lv_ques_my)).getRefreshableView();
        // No order button is clicked, so the list as opened is the one checked; 3 = header + the
        // two questions.
        Backend.waitFor(() -> list.getCount() == 3);
        // Child 0 is the header, so child 1 is the first question.
        assertEquals("旧问题", ((TextView) list.getChildAt(1).findViewById(R.id.tv_ques_title)).getText().toString());
    }
}
