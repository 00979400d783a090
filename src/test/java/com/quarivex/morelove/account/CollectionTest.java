/*
 * Exercises the favourites screen reached from the home screen's collection row: its question,
 * essay and recipe tabs, paging of the essay list, opening a row and swipe-to-delete. Favourites
 * are created with Backend.json before any screen is built, and counts fetched the same way
 * afterwards confirm what a delete changed on the server. The helpers each click or scroll and
 * then wait on the backend, so every assertion reads a list that has finished loading.
 */
package com.quarivex.morelove.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.Screens;
import com.quarivex.morelove.activity.CollectionActivity;
import com.quarivex.morelove.activity.HealthKeyActivity;
import com.quarivex.morelove.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Favourites: what the bookmark stars kept shows on its tab; a row opens its item; swipe and 删除 removes it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Reads a TextView in the first laid-out row; callers must already have waited for a child, or
     * getChildAt(0) is null and the lookup fails.
     */
    private static String firstText(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a tab's button and returns its list once at least one row is laid out; a tab with no
     * rows would never meet this wait.
     */
    private static RecyclerView tab(CollectionActivity a, int button, int list) {
        a.findViewById(button).performClick();
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        Backend.waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    /** Swipes the row to the left and taps its 删除. */
    private static void swipeAndDelete(View item) {
        Screens.swipeLeft(item);
        ((ViewGroup) ((ViewGroup) item).getChildAt(1)).getChildAt(0).performClick();
        // The toast shows the delete was accepted; waitForRequests then lets any reload it started
        // finish before callers count rows.
        Backend.waitFor(() -> ShadowToast.showedToast("删除成功"));
        Backend.waitForRequests();
    }

    /** Scrolls the list to its last row. */
    private static void toEnd(RecyclerView list) {
        // With 10 rows loaded this scrolls to position 9, the end of the list, which the test
        // expects to load the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Runs the queued main-looper work so the scroll's layout and any load it posts have
        // started before the wait on requests.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitForRequests();
    }

    @Test
    public void essaysGoOnFromTheLastPageAfterAVisitAndLoadFromTheFirstAfterADelete() throws Exception {
        Backend.reset();
        String token = Backend.loginDemo();
        // Twelve essays favourited for owner 2: a first page of ten and a second of two, as the
        // counts below check.
        for (int essay = 1; essay <= 12; essay++) {
            Backend.json("POST", "/v1.2/shoucang/essay/", token, "essay=" + essay + "&Owner=2");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("test", 4)).setup().get();
        main.findViewById(R.id.rl_collection).performClick();
        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView essays = tab(c.get(), R.id.bt_collection_eassy, R.id.eassy_recycler_view);
        Backend.waitForRequests();
        // Before any scroll only the first page is there: 10 of the 12.
        assertEquals(10, essays.getAdapter().getItemCount());
        toEnd(essays);
        assertEquals(12, essays.getAdapter().getItemCount());

        essays.getChildAt(0).performClick();
        assertEquals(HealthKeyActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Takes the activity through pause, stop, restart, start and resume, as when coming back
        // from the opened essay; the scroll below must then not append page 2 a second time.
        c.pause().stop().restart().start().resume();
        toEnd(essays);
        assertEquals("no page comes twice", 12, essays.getAdapter().getItemCount());

        swipeAndDelete(essays.getChildAt(0));
        // 12 favourites less the one deleted leaves 11 on the server.
        assertEquals(11, Backend.json("GET", "/v1.2/web/user/2/shoucang/essays/", token, null).getInt("count"));
        // the emptied list is at its end, so page 2 may follow page 1 at once
        int rows = essays.getAdapter().getItemCount();
        // After the delete the list loads page 1 again, 10 rows; if page 2 then follows it adds
        // its 1 remaining row for 11. A count of 1 would mean page 2 replaced the list on its own.
        assertTrue("the first page again, not the second alone: " + rows, rows == 10 || rows == 11);
    }

    @Test
    public void bookmarksShowAndSwipeDeleteRemovesOne() throws Exception {
        Backend.reset();
        String token = Backend.loginDemo();
        // The favourite below refers to the id the creation response returned, whatever the
        // backend assigned.
        int post = Backend.json("POST", "/v1.2/post/", token, "title=%E5%A4%B1%E7%9C%A0&text=%E6%80%8E%E4%B9%88%E5%8A%9E")
                .getInt("id");
        Backend.json("POST", "/v1.2/shoucang/post/", token, "post=" + post + "&Owner=2");
        Backend.json("POST", "/v1.2/shoucang/essay/", token, "essay=1&Owner=2");
        Backend.json("POST", "/v1.2/shoucang/recipe/", token, "recipe=101&Owner=2");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("test", 4)).setup().get();
        main.findViewById(R.id.rl_collection).performClick();
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Each tab call clicks and waits for itself, so the question, essay and recipe lists are
        // each checked after their own load.
        assertEquals("失眠", firstText(tab(a, R.id.bt_collection_question, R.id.question_recycler_view), R.id.tv_ques_title));
        RecyclerView essays = tab(a, R.id.bt_collection_eassy, R.id.eassy_recycler_view);
        assertEquals("更年期是怎么一回事", firstText(essays, R.id.tv_coll_essay_title));
        essays.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(HealthKeyActivity.class.getName(), open.getComponent().getClassName());
        // The essay id is passed as a string extra, so it is read with getStringExtra.
        assertEquals("1", open.getStringExtra("id"));

        RecyclerView diet = tab(a, R.id.bt_collection_diet, R.id.recycler_view);
        assertEquals("小米红枣粥", firstText(diet, R.id.tv_coll_diet_name));
        swipeAndDelete(diet.getChildAt(0));
        // With the only recipe favourite deleted the server count is 0, and the list must then
        // lose its last row.
        assertEquals(0, Backend.json("GET", "/v1.2/web/user/2/shoucang/recipe/", token, null).getInt("count"));
        Backend.waitFor(() -> diet.getChildCount() == 0);
    }
}
