/*
 * Exercises the diet screens by clicking their views and comparing what they show with what
 * Backend.json returns for the same resource. setUp resets Backend, logs in the demo user and
 * reads that user's id from SharedPreferenceManager to build user-scoped paths. The tests cover
 * the diet tab's tiles, today's nine-dish menu and a recipe, bookmarking a recipe twice, the
 * custom plan search through three popup menus, a solar term's food grids, and a knowledge article
 * with its share dialog. Results that load later are awaited with Backend.waitFor on a visible
 * change before any assertion.
 */
package com.quarivex.morelove.diet;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;

import static com.quarivex.morelove.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarivex.morelove.activity.DietDishActivity;
import com.quarivex.morelove.activity.DietKnowledgeActivity;
import com.quarivex.morelove.activity.DietMakeActivity;
import com.quarivex.morelove.activity.DietTabooActivity;
import com.quarivex.morelove.activity.DietTodayActivity;
import com.quarivex.morelove.activity.DietWebActivity;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.bean.Taboo;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The diet screens, driven as a user does, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DietScreensTest {
    private String token;
    /**
     * Set again in every setUp. It fills the user segment of the menu and bookmark paths.
     */
    private int uid;

    @Before
    public void setUp() {
        Backend.reset();
        token = Backend.loginDemo();
        uid = new SharedPreferenceManager(RuntimeEnvironment.getApplication()).Id();
    }

    /**
     * Copies the given intent so its extras carry over, then points it at type in the test
     * application. A test can thus open the screen that another screen asked to start.
     */
    private static <T extends Activity> T open(Class<T> type, Intent from) {
        return Robolectric.buildActivity(type, new Intent(from).setClass(RuntimeEnvironment.getApplication(), type))
                .setup().get();
    }

    /**
     * Passes as soon as the latest toast has this text, including a toast left from an earlier
     * step if nothing was shown after it.
     */
    private static void toast(String expected) {
        Backend.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDietTabShowsTheSolarTermAndOpensEachDietScreen() throws Exception {
        // Started with the "test" extra set to 3, after which the diet tab's views are found on
        // this activity.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("test", 3)).setup().get();
        JSONObject solar = Backend.json("GET", "/v1.2/jieqi/current/", token, null);
        // The expected name comes from the current-term endpoint, so the check holds for whichever
        // term it reports.
        Backend.waitFor(() -> text(main, R.id.tv_diet_solar_name).equals(solar.optString("name")));
        int[] entries = {R.id.rl_diet_today, R.id.rl_diet_knowledge, R.id.rl_diet_taboo, R.id.rl_diet_make};
        Class<?>[] screens = {DietTodayActivity.class, DietKnowledgeActivity.class, DietTabooActivity.class,
                DietMakeActivity.class};
        Intent next = null;
        // Each tile, in order, must start the screen at the same index in screens. next keeps the
        // last intent, the one for DietMakeActivity.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Only the plan screen's intent is checked for the term's id and name. Both are joined
        // into one string, so a mismatch shows both values.
        assertEquals(solar.getInt("id") + " " + solar.getString("name"), next.getStringExtra("id") + " "
                + next.getStringExtra("solar"));
    }

    @Test
    public void todaysMenuShowsNineDishesAndOpensTheirRecipe() throws Exception {
        Activity today = Robolectric.buildActivity(DietTodayActivity.class).setup().get();
        // tv_diet_today_nc3 is the ninth and last slot, so its text marks the whole menu as
        // filled.
        Backend.waitFor(() -> text(today, R.id.tv_diet_today_nc3).length() > 0);
        // Today's date in yyyy-MM-dd form builds the user-and-day menu path whose combo the nine
        // slots are compared with.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject combo = Backend.json("GET", "/v1.2/web/shipu/user/" + uid + "/" + day + "/1/", token, null)
                .getJSONObject("combo");
        int[] names = {R.id.tv_diet_today_zc1, R.id.tv_diet_today_zc2, R.id.tv_diet_today_zc3,
                R.id.tv_diet_today_wc1, R.id.tv_diet_today_wc2, R.id.tv_diet_today_wc3,
                R.id.tv_diet_today_nc1, R.id.tv_diet_today_nc2, R.id.tv_diet_today_nc3};
        // Pairs index by index with names: zaocan with the zc views, wucan with wc, wancan with
        // nc.
        String[] slots = {"zaocan1", "zaocan2", "zaocan3", "wucan1", "wucan2", "wucan3", "wancan1", "wancan2", "wancan3"};
        for (int i = 0; i < 9; i++) {
            assertEquals(combo.getJSONObject(slots[i]).getString("name"), text(today, names[i]));
        }

        // Tapping the middle lunch row must start a screen whose "id" extra is the wucan2 dish id,
        // converted to a string.
        today.findViewById(R.id.ll_today_wc2).performClick();
        Intent next = shadowOf(today).getNextStartedActivity();
        assertEquals(combo.getJSONObject("wucan2").getInt("id") + "", next.getStringExtra("id"));
        // Reuses the started intent, so DietDishActivity gets that same id.
        Activity dish = open(DietDishActivity.class, next);
        Backend.waitFor(() -> text(dish, R.id.tv_dish_make).length() > 0);
        JSONObject recipe = Backend.json("GET", "/v1.2/shipu/" + next.getStringExtra("id") + "/", token, null);
        assertEquals(recipe.getString("name"), text(dish, R.id.tv_dish_name));
        // The calcium value is shown with "的钙" appended. A value of "120mg", for example, would
        // show as "120mg的钙".
        assertEquals(recipe.getString("ing_calcium") + "的钙", text(dish, R.id.tv_gai));
        assertEquals(recipe.getString("zhifa"), text(dish, R.id.tv_dish_make));
    }

    @Test
    public void keepingARecipeTwiceSaysItIsKeptAlready() {
        // Opens recipe 106 directly. The recipe count of 1 afterwards shows that the second tap
        // added no duplicate.
        Activity dish = open(DietDishActivity.class, new Intent().putExtra("id", "106"));
        Backend.waitFor(() -> text(dish, R.id.tv_dish_name).length() > 0);
        dish.findViewById(R.id.rl_dish_collection).performClick();
        toast("收藏成功");
        dish.findViewById(R.id.rl_dish_collection).performClick();
        toast("已经收藏了");
        assertEquals(1, Backend.json("GET", "/v1.2/web/user/" + uid + "/shoucang/recipe/", token, null).optInt("count"));
    }

    /** Once the popup list holds its count of options, picks those titled so (a row's view holds its box). */
    private static void pick(ListView list, int count, String... titles) {
        // Waiting for the exact count does two jobs. It waits for the load, and it tells one
        // menu's options from another's when the same ListView holds 4 type options and then 3
        // meal options.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        ListAdapter adapter = list.getAdapter();
        for (String title : titles) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Builds each row afresh with getView instead of reading laid-out children, so
                // rows that are off screen are still found. Every row whose title matches is
                // clicked.
                View row = adapter.getView(i, null, list);
                if (((TextView) row.findViewById(R.id.tv_item_pop_name)).getText().toString().equals(title)) {
                    list.performItemClick(row, i, 0);
                }
            }
        }
    }

    @Test
    public void customPlanShowsOnlyMatchingDishesOrSaysThereAreNone() {
        Activity make = open(DietMakeActivity.class, new Intent().putExtra("solar", "立冬").putExtra("id", "5"));
        assertEquals("立冬", text(make, R.id.tv_solar_name));
        make.findViewById(R.id.rl_diet_type).performClick();
        // The latest popup is the type menu the tap just opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = menu.getContentView().findViewById(R.id.lv_solar_menu);
        pick(options, 4, "粥");
        menu.dismiss();
        // No new popup is fetched here. The meal options are read from the same options ListView,
        // which pick tells apart by its count of 3.
        make.findViewById(R.id.rl_diet_eating).performClick();
        pick(options, 3, "早餐");
        menu.dismiss();
        make.findViewById(R.id.rl_diet_nurse).performClick();
        PopupWindow nurse = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The conditioning menu has 28 options and closes through its submit button, whereas the
        // first two menus are closed with dismiss.
        pick(nurse.getContentView().findViewById(R.id.lv_nures_menu), 28, "失眠");
        nurse.getContentView().findViewById(R.id.bt_nurse_submit).performClick();
        // The three chosen labels are joined into one string, so a single assertion shows all of
        // them.
        assertEquals("粥 早餐 失眠", text(make, R.id.tv_type_name) + " " + text(make, R.id.tv_eating_name) + " "
                + text(make, R.id.tv_nurse_name));

        make.findViewById(R.id.bt_make_diet).performClick();
        ListView dishes = make.findViewById(R.id.lv_dish);
        Backend.waitFor(() -> dishes.getAdapter() != null);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < dishes.getAdapter().getCount(); i++) {
            found.add(((com.quarivex.morelove.bean.Type) dishes.getAdapter().getItem(i)).getName());
        }
        // 小米红枣粥 is the only dish returned for 粥, 早餐 and 失眠 together.
        assertEquals(List.of("小米红枣粥"), found);
        // the conditioning menu opened again and cancelled keeps the choice for the next search
        make.findViewById(R.id.rl_diet_nurse).performClick();
        nurse.getContentView().findViewById(R.id.bt_nures_cancel).performClick();
        make.findViewById(R.id.bt_make_diet).performClick();
        // The list already has an adapter from the first search, so a wait on the adapter would
        // pass at once. waitForRequests is used instead so that the second search has answered.
        Backend.waitForRequests();
        assertEquals(1, dishes.getAdapter().getCount());

        make.findViewById(R.id.rl_diet_type).performClick();
        // Changing only the type to 荤菜 leaves no matching dish, so the screen must show the
        // not-found toast.
        pick(options, 4, "荤菜");
        menu.dismiss();
        make.findViewById(R.id.bt_make_diet).performClick();
        toast("没有找到您需要的食谱，请改变定制条件重新搜索");
        // Idling the main looper runs pending layout, so getChildCount reflects the cleared list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the found dish of the earlier search is gone", 0, dishes.getChildCount());
    }

    @Test
    public void solarTermShowsItsFoodsByKind() {
        // Solar term id 5, whose name is expected to be 立冬.
        Activity taboo = open(DietTabooActivity.class, new Intent().putExtra("id", "5"));
        GridView meats = taboo.findViewById(R.id.grid3);
        // the grids and the solar term's name come by two requests
        Backend.waitFor(() -> meats.getAdapter() != null && text(taboo, R.id.tv_taboo_solar).length() > 0);
        assertEquals("立冬", text(taboo, R.id.tv_taboo_solar));
        // Reads the grids in order from grid to grid3, joining each grid's food names with single
        // spaces to match expected.
        int[] grids = {R.id.grid, R.id.grid1, R.id.grid2, R.id.grid3};
        String[] expected = {"白萝卜 大白菜", "苹果", "黑豆 玉米", "羊肉"};
        for (int g = 0; g < 4; g++) {
            GridView grid = taboo.findViewById(grids[g]);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                names.append(i > 0 ? " " : "").append(((Taboo) grid.getAdapter().getItem(i)).getName());
            }
            assertEquals(expected[g], names.toString());
        }
    }

    @Test
    public void anArticleOpensFromItsCategoryAndSharesWithSuccess() throws Exception {
        Activity knowledge = Robolectric.buildActivity(DietKnowledgeActivity.class).setup().get();
        ListView left = knowledge.findViewById(R.id.knowledge_listview_left);
        ListView right = knowledge.findViewById(R.id.knowledge_listview_right);
        Backend.waitFor(() -> left.getAdapter() != null);
        // Position 1 on the left picks the second category, then position 1 on the right picks
        // that category's second article. Passing the list itself as the clicked view is enough
        // for these listeners.
        left.performItemClick(left, 1, 0);
        right.performItemClick(right, 1, 0);
        Intent next = shadowOf(knowledge).getNextStartedActivity();
        assertEquals("不吃晚饭能减肥吗", next.getStringExtra("title"));
        // Reads the count before the article opens, so the later wait can require a rise of
        // exactly one.
        int views = Backend.json("GET", "/v1.2/web/dynamic_essay/204/", token, null).getInt("view_count");

        Activity web = open(DietWebActivity.class, next);
        // The WebView must load the "url" extra unchanged.
        assertEquals(next.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.wb_content)).getLastLoadedUrl());
        Backend.waitFor(() -> Backend.json("GET", "/v1.2/web/dynamic_essay/204/", token, null)
                .optInt("view_count") == views + 1);
        web.findViewById(R.id.ib_diet_web_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView platforms = share.findViewById(R.id.gv_share);
        // Picks the first platform. The share must end with "分享成功" as the only toast shown and the
        // dialog closed.
        platforms.performItemClick(platforms, 0, 0);
        toast("分享成功");
        assertEquals("only the share's result shows", 1, ShadowToast.shownToastCount());
        assertFalse(share.isShowing());
    }
}
