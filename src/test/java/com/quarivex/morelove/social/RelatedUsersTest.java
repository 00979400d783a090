/*
 * Covers relating users from the add screen and cancelling them from the related-users list. Each
 * result is checked in the user records that Social.related reads back. Every test starts from
 * Backend.reset and logs in as AN or MEI; where a test needs other users, it first creates them
 * through an agent token. addBy is the shared path: type into a search field, open the result
 * screen, tap the first row and wait for the expected toast.
 */
package com.quarivex.morelove.social;

import static com.quarivex.morelove.social.Social.AN;
import static com.quarivex.morelove.social.Social.MEI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.Screens;
import com.quarivex.morelove.activity.AddCorrelationUserActivity;
import com.quarivex.morelove.activity.AddUserActivity;
import com.quarivex.morelove.activity.AddUserMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Related users: the list and cancelling; adding by phone or nick name. */
@RunWith(RobolectricTestRunner.class)
public class RelatedUsersTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    /** Searches on the add screen (phone or nick name field and its button), taps the first result. */
    private static void addBy(AddUserActivity add, int field, int button, String text, String toast) {
        // Reset first, or a toast with the same text left by the previous search would end the
        // wait before this search answers.
        ShadowToast.reset();
        ((EditText) add.findViewById(field)).setText(text);
        add.findViewById(button).performClick();
        AddUserMessageActivity found = Screens.next(add, AddUserMessageActivity.class);
        ListView list = (ListView) found.findViewById(R.id.lv_add_person);
        // Waits for at least one row and lays the list out; without that, getChildAt(0) has no
        // view to click.
        Social.rows(list, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A nick name is searched whole, marks such as # included. */
    @Test
    public void aNickNameWithAHashFindsOnlyThatUser() throws Exception {
        // Users are created with the app agent's token, not with a logged-in user's.
        String agent = Backend.json("POST", "/v1.2/api-token-auth/", null,
                "username=appagent&password=YOUR_APP_AGENT_PASSWORD").getString("token");
        Backend.json("POST", "/v1.2/users/", agent, "username=mobile_13900000011&nick_name=%E6%9E%97%231&password=secret1");
        // Only the second user's id is kept; the first exists so that the search text has to tell
        // the two apart.
        int second = Backend.json("POST", "/v1.2/users/", agent,
                "username=mobile_13900000012&nick_name=%E6%9E%97%232&password=secret2").getInt("id");
        Social.login(AN);
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        // Relating the second user and not the first shows that the whole text, # included, was
        // matched.
        addBy(add, R.id.et_add, R.id.ib_add_search, "林#2", "关联成功");
        assertEquals("" + second, Social.related(AN));
    }

    @Test
    public void relateByPhoneThenByNickNameNeverOneself() throws Exception {
        String agent = Backend.json("POST", "/v1.2/api-token-auth/", null,
                "username=appagent&password=YOUR_APP_AGENT_PASSWORD").getString("token");
        int li = Backend.json("POST", "/v1.2/users/", agent,
                "username=mobile_13900000009&nick_name=%E5%B0%8F%E4%B8%BD&password=secret9").getInt("id");
        Social.login(AN);
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_add_user)).setText("1380000");
        add.findViewById(R.id.ib_search_).performClick();
        // The toast is read right after the click with no wait, so the length check runs on the
        // click itself.
        assertEquals("手机号不能少于11位", ShadowToast.getTextOfLatestToast());

        // The phone number reaches MEI, as the final list MEI,li shows.
        addBy(add, R.id.et_add_user, R.id.ib_search_, "13800000002", "关联成功");
        // The one-character search still reaches li, the user created above, as the final list
        // shows.
        addBy(add, R.id.et_add, R.id.ib_add_search, "丽", "关联成功");
        // Repeats and oneself are refused with their own toasts and leave the list unchanged.
        addBy(add, R.id.et_add, R.id.ib_add_search, "小美", "此用户已经关联");
        addBy(add, R.id.et_add, R.id.ib_add_search, "小安", "不可以关联自己");
        // Ids come in the order they were related; MEI's record lists AN, so relating from one
        // side adds both directions.
        assertEquals(MEI + "," + li, Social.related(AN));
        assertEquals("" + AN, Social.related(MEI));
    }

    @Test
    public void cancellingOneWayKeepsReceivingFromThem() throws Exception {
        // Relates both ways before any screen opens, so the list starts with exactly one row.
        Social.relate(AN, MEI);
        // AN's token is kept to send a message as AN later.
        String token = Social.login(AN);
        AddCorrelationUserActivity screen = Robolectric.buildActivity(AddCorrelationUserActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_correlation_user);
        Social.rows(list, 1);
        assertEquals("小美", ((TextView) list.getChildAt(0).findViewById(R.id.tv_correlation_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.bt_correlation_cancle).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(ask).getMessage().toString().contains("小美"));
        // The positive button cancels only AN's side, as the assertions after it show.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        // AN's list and record are now empty, while MEI's record still lists AN.
        assertEquals("", Social.related(AN));
        assertEquals("" + AN, Social.related(MEI));
        // who may message whom follows the relations left
        String form = "to_users=" + AN + "&type=message&text=hi&from_user=";
        // MEI, still related to AN, may message AN (201), while AN, no longer related to MEI, is
        // refused (400).
        assertTrue(Backend.call("POST", "/v1.2/message/", Social.login(MEI), form + MEI).startsWith("201"));
        assertTrue(Backend.call("POST", "/v1.2/message/", token, "to_users=" + MEI + "&text=hi&from_user=" + AN).startsWith("400"));
    }

    @Test
    public void cancellingBothWaysEndsTheRelationForBoth() throws Exception {
        Social.relate(AN, MEI);
        Social.login(AN);
        AddCorrelationUserActivity screen = Robolectric.buildActivity(AddCorrelationUserActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_correlation_user);
        Social.rows(list, 1);
        list.getChildAt(0).findViewById(R.id.bt_correlation_cancle).performClick();
        // The negative button removes the relation from both records, unlike the positive one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Social.related(MEI));
        assertEquals("", Social.related(AN));
    }
}
