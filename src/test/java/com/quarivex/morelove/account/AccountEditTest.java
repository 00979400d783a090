/*
 * Works through the account screens as the demo user, with the backend reset before each test, and
 * checks both what the screens show and what the backend stores, read through me(). Screens are
 * chained by taking the intent each one started and building the next activity from it. Edits made
 * in child screens must reappear in the account hub and the Me tab after they pause and resume.
 * Pickers are driven by touch drags on their wheels before their OK button is pressed.
 */
package com.quarivex.morelove.account;

import static com.quarivex.morelove.Screens.next;
import static com.quarivex.morelove.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.activity.My_Account_Activity;
import com.quarivex.morelove.activity.My_Account_Basic_Activity;
import com.quarivex.morelove.activity.My_Account_Name_Activity;
import com.quarivex.morelove.activity.My_Account_Pwd_Activity;
import com.quarivex.morelove.activity.My_Account_Sign_Activity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account hub and the screens it opens: nick name, signature, basic settings, password and phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {
    private String token;

    @Before
    public void setUp() {
        Backend.reset();
        token = Backend.loginDemo();
    }

    /**
     * Reads the demo user's record as the backend holds it, independent of what any screen shows.
     */
    private JSONObject me() {
        return Backend.json("GET", "/v1.2/users/2/", token, null);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void editNickNameAndSignatureFromTheMeTab() throws Exception {
        // buildActivity fills in the component, so a bare intent carrying extra test 4 is enough
        // to open the Me tab.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("test", 4)).setup();
        click(main.get(), R.id.rl_me_top);
        // The row rl_me_top starts the account hub; building the hub from that intent reproduces
        // how the app opens it.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<My_Account_Activity> hub = Robolectric.buildActivity(My_Account_Activity.class, next).setup();
        // The hub fills its name from the backend asynchronously; waiting for it avoids reading an
        // empty screen later.
        Backend.waitFor(() -> ((TextView) hub.get().findViewById(R.id.tv_account_name)).getText().length() > 0);
        click(hub.get(), R.id.rl_account_name);
        My_Account_Name_Activity name = next(hub.get(), My_Account_Name_Activity.class);
        // The name screen loads the current nick name before editing; typing earlier would be
        // overwritten by that load.
        Backend.waitFor(() -> ((EditText) name.findViewById(R.id.et_name)).getText().toString().equals("小安"));
        type(name, R.id.et_name, "安安");
        click(name, R.id.bt_name);
        // The screen finishes only after the save is answered, so waiting on isFinishing also
        // waits for the request.
        Backend.waitFor(name::isFinishing);

        click(hub.get(), R.id.rl_account_sign);
        My_Account_Sign_Activity sign = next(hub.get(), My_Account_Sign_Activity.class);
        type(sign, R.id.et_sign, "天天开心");
        click(sign, R.id.bt_sign);
        Backend.waitFor(sign::isFinishing);

        // Pausing and resuming makes the hub reload the user, which is how it picks up both edits
        // made in its child screens.
        hub.pause().resume();
        Backend.waitFor(() -> ((TextView) hub.get().findViewById(R.id.tv_account_sign)).getText().toString().equals("天天开心"));
        assertEquals("安安", ((TextView) hub.get().findViewById(R.id.tv_account_name)).getText().toString());
        click(hub.get(), R.id.rl_account_pwd);
        // The password row passes the user's stored phone number to the next screen in extra
        // mobile.
        assertEquals("13800000001", shadowOf(hub.get()).getNextStartedActivity().getStringExtra("mobile"));

        // The Me tab reloads on resume the same way, so it must now show the new name and
        // signature.
        main.pause().resume();
        TextView meSign = (TextView) main.get().findViewById(R.id.tv_me_sign);
        Backend.waitFor(() -> meSign.getText().toString().equals("天天开心"));
        assertEquals("安安", ((TextView) main.get().findViewById(R.id.tv_me_name)).getText().toString());
    }

    @Test
    public void takenOrOverlongNickNameIsRefused() throws Exception {
        My_Account_Name_Activity name = Robolectric.buildActivity(My_Account_Name_Activity.class).setup().get();
        // Eleven characters, one over the 10-character limit, are refused on the device with no
        // request, so the toast is checked at once without waiting.
        type(name, R.id.et_name, "一二三四五六七八九十一");
        click(name, R.id.bt_name);
        assertEquals("昵称长度不得超过10个字符，请重新输入！", ShadowToast.getTextOfLatestToast());
        // This nick name is already used by another account, so the backend refuses it;
        // showedToast matches any toast shown, not just the latest.
        type(name, R.id.et_name, "app agent");
        click(name, R.id.bt_name);
        Backend.waitFor(() -> ShadowToast.showedToast("该昵称已被使用，请换其他昵称名"));
        assertEquals("小安", me().getString("nick_name"));
    }

    /** Drags the open popup's wheel up by the given number of items and lets it come to rest. */
    private static void turn(View wheel, int items) {
        // One wheel item is taken as 36 dp tall; at density 1.0, two items move the finger 72
        // pixels, from y 300 to 228.
        float step = 36 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 300 - items * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 300 - items * step, 0));
        // Advancing the clock one second lets the wheel finish scrolling and settle on an item
        // before OK reads it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void basicSettingsAreSavedAndShownAgain() throws Exception {
        My_Account_Basic_Activity basic = Robolectric.buildActivity(My_Account_Basic_Activity.class).setup().get();
        // The menopause toggle's image is set once the user's settings have loaded, so pickers are
        // opened only after that.
        Backend.waitFor(() -> ((ImageView) basic.findViewById(R.id.iv_basic_juejing)).getDrawable() != null);
        click(basic, R.id.rl_basic_period);
        PopupWindow pop = basic.popwidow_peroid;
        // Turning two items up changes the period; the text expected below is what the saved value
        // must show.
        turn(pop.getContentView().findViewById(R.id.record_picker_peroid), 2);
        pop.getContentView().findViewById(R.id.tv_record_peroid_ok).performClick();
        Backend.waitFor(() -> ((TextView) basic.findViewById(R.id.tv_basic_period)).getText().toString().equals("32天"));

        click(basic, R.id.rl_basic_age);
        pop = basic.popwidow_age;
        // OK without turning saves the age picker's initial value, which the assertion shows is
        // 50.
        pop.getContentView().findViewById(R.id.tv_record_age_ok).performClick();
        Backend.waitFor(() -> ((TextView) basic.findViewById(R.id.tv_basic_age)).getText().toString().equals("50"));
        // The age is stored as a birth date, January 1 of the current year minus 50, not as a
        // number.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 50) + "-01-01", me().getString("date_of_birth"));

        // A fresh instance must read both values back from the backend, showing they were saved,
        // not just shown.
        My_Account_Basic_Activity again = Robolectric.buildActivity(My_Account_Basic_Activity.class).setup().get();
        Backend.waitFor(() -> ((TextView) again.findViewById(R.id.tv_basic_period)).getText().length() > 0);
        assertEquals("32天", ((TextView) again.findViewById(R.id.tv_basic_period)).getText().toString());
        assertEquals("50", ((TextView) again.findViewById(R.id.tv_basic_age)).getText().toString());
        click(again, R.id.iv_basic_juejing);
        // Tapping the toggle must set menopause on the backend, and the screen then shows its
        // menopause panel.
        Backend.waitFor(() -> me().optBoolean("menopause"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_menopause).getVisibility());
    }

    /** The last-period picker opens on 6 years 6 months, and OK saves what it shows, also after a two-digit pick. */
    @Test
    public void theLastPeriodPickerSavesWhatItShows() throws Exception {
        My_Account_Basic_Activity basic = Robolectric.buildActivity(My_Account_Basic_Activity.class).setup().get();
        Backend.waitFor(() -> ((ImageView) basic.findViewById(R.id.iv_basic_juejing)).getDrawable() != null);
        // The popup is taken once and reused, so each opening below reaches the same wheels.
        PopupWindow pop = basic.popwidow_last;
        click(basic, R.id.rl_basic_last);
        pop.getContentView().findViewById(R.id.tv_record_last_ok).performClick();
        // No text on screen changes here, so the test waits for the request itself before reading
        // the stored value as a baseline.
        Backend.waitForRequests();
        String shown = me().getString("last_period");
        click(basic, R.id.rl_basic_last);
        turn(pop.getContentView().findViewById(R.id.record_picker_last_year), 5);
        pop.getContentView().findViewById(R.id.tv_record_last_ok).performClick();
        Backend.waitForRequests();
        // Turning the year wheel must store a different value than the untouched picker did.
        assertNotEquals(shown, me().getString("last_period"));
        click(basic, R.id.rl_basic_last);
        pop.getContentView().findViewById(R.id.tv_record_last_ok).performClick();
        Backend.waitForRequests();
        // Reopening and pressing OK untouched must store the baseline again, so the picker starts
        // over at its initial value on each opening.
        assertEquals(shown, me().getString("last_period"));
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        // A phone number other than "0" means the account has a phone, so the screen changes the
        // password with the old one checked.
        My_Account_Pwd_Activity pwd = Robolectric.buildActivity(My_Account_Pwd_Activity.class,
                new Intent().putExtra("mobile", "13800000001")).setup().get();
        type(pwd, R.id.et_old_pwd, "wrong1");
        type(pwd, R.id.et_new_pwd, "newpass1");
        type(pwd, R.id.et_confirm_pwd, "newpass1");
        click(pwd, R.id.bt_pwd);
        Backend.waitFor(() -> ShadowToast.showedToast("您的旧密码有误，请重新输入！"));

        // Only the old password is retyped; the new and confirm fields keep their text from the
        // first try.
        type(pwd, R.id.et_old_pwd, "demo123456");
        click(pwd, R.id.bt_pwd);
        Backend.waitFor(() -> ShadowToast.showedToast("密码修改成功！"));
        // login throws if the backend refuses, so logging in with the new password is this test's
        // final check.
        Backend.login("mobile_13800000001", "newpass1");
    }

    @Test
    public void bindAPhoneToAnotherAccount() throws Exception {
        // The agent login only provides a token that can create users; the later login of the new
        // user overwrites the stored session, so the screen runs as that user.
        String agent = Backend.login("appagent", "YOUR_APP_AGENT_PASSWORD");
        int id = Backend.json("POST", "/v1.2/users/", agent, "username=qq_7&nick_name=qq&password=secret1").getInt("id");
        Backend.login("qq_7", "secret1");
        My_Account_Pwd_Activity pwd = Robolectric.buildActivity(My_Account_Pwd_Activity.class,
                new Intent().putExtra("mobile", "0")).setup().get();
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.rl_thirdlogin).getVisibility());
        // The first number already belongs to the demo user and must be refused; the second is
        // unused and must be saved.
        for (String phone : new String[] {"13800000001", "13700000007"}) {
            click(pwd, R.id.gotomobile);
            // gotomobile opens a dialog holding the standard edit field and positive button1,
            // reached by their platform ids.
            Dialog page = ShadowDialog.getLatestDialog();
            ((EditText) page.findViewById(android.R.id.edit)).setText(phone);
            page.findViewById(android.R.id.button1).performClick();
            Backend.waitFor(() -> ShadowToast.showedToast(phone.startsWith("138") ? "该电话号码已经绑定！" : "保存成功！"));
        }
        // The agent's token reads the new user's record to confirm that only the second number was
        // stored.
        assertEquals("13700000007", Backend.json("GET", "/v1.2/users/" + id + "/", agent, null).getString("mobile"));
    }
}
