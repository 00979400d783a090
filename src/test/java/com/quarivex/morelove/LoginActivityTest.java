/*
 * Drives LoginActivity through its form against the in-process backend, with the data reset and a
 * fresh activity set up before each test. A correct login must store the user's id, name and a
 * working token, start MainActivity on its home page and finish the login screen. A wrong password
 * must leave only a toast and the screen open.
 */
package com.quarivex.morelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.fragment.IndexFragment;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        // Reset comes first, so the users and passwords are the data file's in every test,
        // whatever an earlier test changed.
        Backend.reset();
        login = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Fills both fields and presses the button as a user would; the request runs asynchronously,
     * so callers then wait on the main looper for its answer.
     */
    private void logIn(String username, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() {
        logIn("mobile_13800000001", "demo123456");
        // The next screen is started only once the login answer is handled on the main looper;
        // peeking does not consume the intent, so getNextStartedActivity below still finds it.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SharedPreferenceManager prefs = new SharedPreferenceManager(login);
        assertEquals(2, prefs.Id());
        assertEquals("mobile_13800000001", prefs.Username());
        // The stored token must be accepted by the backend for this user; call answers "status
        // body", so the first four characters are the status code and the space.
        assertEquals("200 ", Backend.call("GET", "/v1.2/users/2/", prefs.Token(), null).substring(0, 4));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Opens MainActivity from the very intent the login screen started, as the system would.
        MainActivity main = MainActivityTest.open(next).get();
        assertTrue(MainActivityTest.shown(main) instanceof IndexFragment);
    }

    @Test
    public void wrongPasswordStaysWithItsToast() {
        logIn("mobile_13800000001", "wrong-password");
        // The toast text stays null until a toast is shown, which happens only after the refused
        // login is answered.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
