/*
 * Walks the health knowledge screens under Robolectric: category and topic browsing into essay
 * lists, one essay with its keywords and bookmark, a three-question sleep self-test and the doctor
 * list. Screens are either built directly or reached by tapping a view and opening the started
 * intent with Screens.next. click idles the main looper after each item click, so the listener's
 * work has run before the next step. Essay list counts include one header row from the
 * pull-to-refresh list, which loaded allows for.
 */
package com.quarivex.morelove.health;

import static com.quarivex.morelove.Screens.next;
import static com.quarivex.morelove.Screens.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.ExpertActivity;
import com.quarivex.morelove.activity.HealthKeyActivity;
import com.quarivex.morelove.activity.HealthSawActivity;
import com.quarivex.morelove.activity.HealthSearchActivity;
import com.quarivex.morelove.activity.HealthSearchListActivity;
import com.quarivex.morelove.activity.HealthTestListActivity;
import com.quarivex.morelove.activity.HealthTestResultActivity;
import com.quarivex.morelove.activity.HelthTestActivity;
import com.quarivex.morelove.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthKnowledgeTest {
    private String token;

    @Before
    public void setUp() {
        Backend.reset();
        token = Backend.loginDemo();
    }

    /**
     * intent may be null, as it is for screens opened here without extras.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home tab's tile, tapped: the screen it starts. */
    private static <T extends Activity> T fromHomeTile(int tile, Class<T> type) {
        // A fresh MainActivity is built for each call, with no intent.
        MainActivity main = start(MainActivity.class, null);
        Backend.waitFor(() -> main.findViewById(tile) != null);
        main.findViewById(tile).performClick();
        return next(main, type);
    }

    private static void click(AdapterView<?> list, int position) {
        // Passes the position as the id and null as the clicked view, so these listeners must not
        // need the row view.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An essay list, loaded: its rows (the pull-down indicator's header aside). */
    private static ListView loaded(HealthSearchListActivity screen, int rows) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_health_search_list)).getRefreshableView();
        // Waits for rows + 1 entries, which covers the load and the exact page size at once. For
        // example, 10 essays show as 11 adapter entries.
        Backend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows + 1);
        return lv;
    }

    /** 潮热出汗's first essay, opened from its list. */
    private HealthKeyActivity openEssay() {
        // Opens the list on one second-level category's URL, passed in the "url" extra together
        // with an empty "saw" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthSearchListActivity.class)
                .putExtra("saw", "").putExtra("url", "https://api.healthapp.example/v1.2/web/essay/category2nd/6/");
        HealthSearchListActivity list = start(HealthSearchListActivity.class, intent);
        // Position 1 is the first essay, because position 0 is the header.
        click(loaded(list, 10), 1);
        return next(list, HealthKeyActivity.class);
    }

    @Test
    public void aCategoryListsItsEssaysAndPullingUpLoadsThe2ndPage() {
        HealthSearchActivity search = fromHomeTile(R.id.ll_index_cha, HealthSearchActivity.class);
        ListView modules = search.findViewById(R.id.pop_listview_left);
        ListView categories = search.findViewById(R.id.pop_listview_right);
        Backend.waitFor(() -> modules.getAdapter() != null);
        // Five modules are shown. The one at position 2 lists 潮热出汗 as its first category.
        assertEquals(5, modules.getAdapter().getCount());
        click(modules, 2);
        assertEquals("潮热出汗", text(categories.getAdapter().getView(0, null, categories), R.id.tv_second_class_title));
        click(categories, 0);
        HealthSearchListActivity list = next(search, HealthSearchListActivity.class);
        ListView lv = loaded(list, 10);
        // Child 1 is the first essay, because child 0 is the header.
        assertEquals("潮热为什么总在夜里来", text(lv.getChildAt(1), R.id.tv_search_list_title));
        PullToRefreshListView ptr = list.findViewById(R.id.lv_health_search_list);
        // The first pull-up loads the second page, taking the list from 10 to 12 essays. The next
        // pull-up finds no further page and shows the last-page toast.
        pullUp(ptr);
        loaded(list, 12);
        pullUp(ptr);
        assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCuratedTopicOpensItsEssays() {
        HealthSawActivity saw = fromHomeTile(R.id.ll_index_kan, HealthSawActivity.class);
        GridView topics = saw.findViewById(R.id.gv_health_saw);
        click(topics, 2);
        // The topic at grid position 2 opens a list of exactly one essay.
        ListView lv = loaded(next(saw, HealthSearchListActivity.class), 1);
        assertEquals("心悸的常见原因", text(lv.getChildAt(1), R.id.tv_search_list_title));
    }

    @Test
    public void anEssayShowsItsText() {
        HealthKeyActivity essay = openEssay();
        TextView content = essay.findViewById(R.id.tv_health_key_content);
        Backend.waitFor(() -> content.length() > 0);
        assertEquals("夜间潮热与体温调节中枢对雌激素下降的反应有关，卧室保持凉爽、穿透气的睡衣会舒服一些。", content.getText().toString());
        assertEquals("潮热为什么总在夜里来", ((TextView) essay.findViewById(R.id.tv_health_key_title)).getText().toString());
    }

    @Test
    public void aKeywordOpensTheListOfItsEssays() {
        HealthKeyActivity essay = openEssay();
        GridView keywords = essay.findViewById(R.id.lv_health_key);
        // The first keyword is 潮热. Tapping the one at position 1 opens a list of five essays,
        // whose last is child 4.
        assertEquals("潮热", ((com.quarivex.morelove.bean.KeyWord) keywords.getAdapter().getItem(0)).getName());
        click(keywords, 1);
        ListView lv = loaded(next(essay, HealthSearchListActivity.class), 5);
        assertEquals("更年期失眠的自我调理", text(lv.getChildAt(4), R.id.tv_search_list_title));
    }

    @Test
    public void bookmarkingTwiceSaysItIsKeptAlready() throws Exception {
        HealthKeyActivity essay = openEssay();
        View star = essay.findViewById(R.id.rl_health_key_shoucang);
        star.performClick();
        Backend.waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        star.performClick();
        Backend.waitFor(() -> "已经收藏了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Read for user id 2. A count of 1 shows that the second tap stored no duplicate.
        assertEquals(1, Backend.json("GET", "/v1.2/web/user/2/shoucang/essays/", token, null).getInt("count"));
    }

    /** 睡眠质量自测 with every question answered by the given choice: the result screen's text. */
    private String takeSleepTest(int choice) {
        HealthTestListActivity tests = start(HealthTestListActivity.class, null);
        ListView lv = tests.findViewById(R.id.lv_health_test_list);
        // The test list holds three tests, and the one at position 1 is the sleep test.
        Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
        click(lv, 1);
        HelthTestActivity question = next(tests, HelthTestActivity.class);
        // Answers questions 1 to 3, checking the shown number each time. Every answer but the
        // third is followed by opening the next question screen, which replaces question.
        for (int i = 1; ; i++) {
            ListView answers = question.findViewById(R.id.lv_health_test_answer);
            Backend.waitFor(() -> answers.getAdapter() != null);
            assertEquals(i + "", ((TextView) question.findViewById(R.id.tv_healeh_test_number)).getText().toString());
            click(answers, choice);
            if (i == 3) {
                break;
            }
            question = next(question, HelthTestActivity.class);
        }
        question.findViewById(R.id.bt_health_test_sumit).performClick();
        HelthTestActivity last = question;
        // last is a final copy of the reassigned question so the lambda can capture it. The wait
        // only peeks at the started intent, leaving it for next to consume.
        Backend.waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
        HealthTestResultActivity result = next(last, HealthTestResultActivity.class);
        ListView essays = result.findViewById(R.id.lv_health_test_result_key);
        // The result's first recommended essay must carry the title shown below and the id "20".
        click(essays, 0);
        Intent essay = next(result, HealthKeyActivity.class).getIntent();
        assertEquals("更年期失眠的自我调理", essay.getStringExtra("title"));
        assertEquals("20", essay.getStringExtra("id"));
        return ((TextView) result.findViewById(R.id.tv_health_test_result)).getText().toString();
    }

    @Test
    public void aSelfTestAnsweredTwoWaysGivesTwoResults() {
        // The expected scores, 0 and 9, match three answers worth 0 points each and three worth 3
        // points each.
        String good = takeSleepTest(0);
        String poor = takeSleepTest(3);
        assertEquals("得分0：睡眠质量良好。", good);
        assertNotEquals(good, poor);
        assertEquals("得分9：睡眠质量较差，长期如此建议就医。", poor);
    }

    @Test
    public void theDoctorListShowsTheStandInsDoctors() {
        ExpertActivity experts = start(ExpertActivity.class, null);
        ListView lv = experts.findViewById(R.id.lv_expert);
        Backend.waitFor(() -> lv.getAdapter() != null);
        // Three doctors are listed with no header row, so child 1 is the second doctor.
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getChildAt(1);
        assertEquals("周敏", text(row, R.id.tv_expert_name));
        assertEquals("副主任医师 内分泌科", text(row, R.id.tv_expert_qualification));
    }
}
