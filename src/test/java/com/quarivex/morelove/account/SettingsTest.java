/*
 * Walks the settings screen: it toggles sound, sends feedback through its sub-screen, opens the
 * two info pages and follows the switch-account link. setUp resets the backend and logs in the
 * demo user before each test, and keeps the token so the test can read back what the feedback
 * screen posted. The next helper clicks a row and pops the intent that click started, so each step
 * checks only its own navigation.
 */
package com.quarivex.morelove.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.activity.My_Settings_Activity;
import com.quarivex.morelove.activity.My_Settings_Cooperate_Activity;
import com.quarivex.morelove.activity.My_Settings_Feedback_Activity;
import com.quarivex.morelove.activity.My_Settings_Shuoming_Activity;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: sound, feedback, the two static pages, switch account (log out: SignUpTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Demo-user token from setUp, used only for direct backend reads.
     */
    private String token;

    @Before
    public void setUp() {
        Backend.reset();
        token = Backend.loginDemo();
    }

    private static Intent next(android.app.Activity a, int click) {
        a.findViewById(click).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees what the latest
        // click started, or null if it started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void soundFeedbackPagesAndSwitchAccount() throws Exception {
        My_Settings_Activity settings = Robolectric.buildActivity(My_Settings_Activity.class).setup().get();
        settings.findViewById(R.id.iv_sound).performClick();
        // A single tap must leave the stored sound preference false.
        assertFalse(new SharedPreferenceManager(settings).Sound());

        Intent feedback = next(settings, R.id.rl_setting_feedback);
        My_Settings_Feedback_Activity fb = Robolectric.buildActivity(My_Settings_Feedback_Activity.class, feedback)
                .setup().get();
        ((EditText) fb.findViewById(R.id.et_advice)).setText("希望增加夜间模式");
        fb.findViewById(R.id.tv_save).performClick();
        // The feedback list is read only after the feedback screen is finishing, so the post has
        // completed.
        Backend.waitFor(fb::isFinishing);
        JSONObject kept = Backend.json("GET", "/v1.2/userfeedback/", token, null).getJSONArray("results")
                .getJSONObject(0);
        assertEquals("希望增加夜间模式", kept.getString("content"));

        Intent page = next(settings, R.id.rl_setting_shuoming);
        assertEquals(My_Settings_Shuoming_Activity.class.getName(), page.getComponent().getClassName());
        // The two info pages are only built through setup; nothing on them is checked beyond that.
        Robolectric.buildActivity(My_Settings_Shuoming_Activity.class, page).setup();
        page = next(settings, R.id.rl_setting_cooperation);
        assertEquals(My_Settings_Cooperate_Activity.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(My_Settings_Cooperate_Activity.class, page).setup();

        // Switch account must start LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(settings, R.id.tv_switch_account).getComponent().getClassName());
    }
}
