/*
 * Covers registering, logging in and resetting a password, all starting from the login screen.
 * verified clicks a login-screen link, types the phone into the dialog it shows and confirms it,
 * returning the intent the login screen then started; register continues from there into the
 * registration form, and login types credentials and waits for either the failure toast or a
 * started screen. Each test begins with Backend.reset().
 */
package com.quarivex.morelove.account;

import static com.quarivex.morelove.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.activity.My_Settings_Activity;
import com.quarivex.morelove.activity.RegisterMessageActivity;
import com.quarivex.morelove.activity.UpdatePwdActivity;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering and resetting a password from the login screen, through the SMSSDK stand-in's page. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** From the login screen's link, through the verify page: the screen that then opens (with its phone). */
    static Intent verified(int link, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        // getLatestDialog answers the most recently shown dialog, which must be the one the link
        // opened; its platform ids edit and button1 take the phone and confirm it.
        Dialog page = ShadowDialog.getLatestDialog();
        ((EditText) page.findViewById(android.R.id.edit)).setText(phone);
        page.findViewById(android.R.id.button1).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in on the login screen: answers the screen it opened (null when none). */
    static Intent login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_username, username);
        type(login, R.id.et_login_pwd, password);
        login.findViewById(R.id.bt_login).performClick();
        // The wait ends on whichever comes first, the wrong-credentials toast or a started screen;
        // peek leaves the intent in place so the next line can still pop it.
        Backend.waitFor(() -> ShadowToast.showedToast("用户名或密码错误") || shadowOf(login).peekNextStartedActivity() != null);
        // When the failure toast ended the wait, nothing was started and this returns null.
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * The asserted class makes a wrong route after verification fail here rather than in the
     * caller; the completion click is the last step, so each caller waits on its own expected
     * outcome.
     */
    static RegisterMessageActivity register(String phone, String nick, String pwd, String confirm) {
        Intent next = verified(R.id.tv_login_register, phone);
        assertEquals(RegisterMessageActivity.class.getName(), next.getComponent().getClassName());
        RegisterMessageActivity reg = Robolectric.buildActivity(RegisterMessageActivity.class, next).setup().get();
        type(reg, R.id.et_register_nick_name, nick);
        type(reg, R.id.et_register_pwd, pwd);
        type(reg, R.id.et_register_confirm_pwd, confirm);
        reg.findViewById(R.id.bt_register_complete).performClick();
        return reg;
    }

    @Test
    public void registerThenLogOutAndLogIn() {
        RegisterMessageActivity reg = register("13900000002", "新人", "secret1", "secret1");
        Backend.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // The stored username is mobile_ followed by the phone, and the login below uses that form
        // rather than the bare phone.
        assertEquals("mobile_13900000002", new SharedPreferenceManager(reg).Username());
        My_Settings_Activity settings = Robolectric.buildActivity(My_Settings_Activity.class).setup().get();
        settings.findViewById(R.id.bt_logout).performClick();
        // Logging out must return to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Logging in with the new account's username and password must open MainActivity, so the
        // account still works after the logout.
        Intent main = login("mobile_13900000002", "secret1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void registerRefusesShortPasswordAndTakenNickName() {
        // A 5-character password is refused by the rule that needs at least 6.
        RegisterMessageActivity reg = register("13900000003", "新人", "12345", "12345");
        Backend.waitFor(() -> ShadowToast.showedToast("密码长度不能小于6位"));

        // The same phone is used again after the refused attempt; this time the nickname 小安, which
        // is already taken, is what must be refused.
        RegisterMessageActivity taken = register("13900000003", "小安", "secret1", "secret1");
        Backend.waitFor(() -> ShadowToast.showedToast("昵称已经存在!"));
        // peek does not consume; null means the refused registration opened no next screen.
        assertTrue(shadowOf(taken).peekNextStartedActivity() == null);
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        // The forgot link routes the verified phone into UpdatePwdActivity instead of
        // registration.
        Intent next = verified(R.id.tv_login_forget, "13800000001");
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class, next).setup().get();
        type(update, R.id.et_update_pwd, "newpass1");
        type(update, R.id.et_update_confirm_pwd, "newpass1");
        update.findViewById(R.id.bt_update_pwd).performClick();
        Backend.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        // The success toast must have shown by the time the next screen was started.
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals(LoginActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());

        // The reset account logs in as mobile_ plus its phone with the new password.
        assertEquals(MainActivity.class.getName(), login("mobile_13800000001", "newpass1").getComponent().getClassName());
    }

    @Test
    public void resetPasswordOfAnUnknownPhone() {
        // The intent is built by hand with only the phone extra, skipping the verify dialog, for a
        // number that no account uses.
        Intent next = new Intent().putExtra("phone", "13999999999");
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class, next).setup().get();
        type(update, R.id.et_update_pwd, "newpass1");
        type(update, R.id.et_update_confirm_pwd, "newpass1");
        update.findViewById(R.id.bt_update_pwd).performClick();
        Backend.waitFor(() -> ShadowToast.showedToast("用户不存在"));
    }
}
