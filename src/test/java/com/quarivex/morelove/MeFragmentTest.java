/*
 * Checks the Me tab for the demo user: with a new nick name and an empty signature stored on the
 * backend before the activity opens, the tab must show that name once loaded, fall back to a
 * default signature text, and open the settings screen from its settings row.
 */
package com.quarivex.morelove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.activity.My_Settings_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Test
    public void meTabShowsTheUsersNameAndDefaultSignatureAndOpensSettings() {
        Backend.reset();
        String token = Backend.loginDemo();
        // Changes the user on the backend directly before any screen loads it; the empty signature
        // is what makes the default text appear.
        Backend.json("PATCH", "/v1.2/users/2/", token, "nick_name=%E5%B0%8F%E5%AE%89%E5%AE%89&signature=");
        MainActivity main = MainActivityTest.open(MainActivityTest.main().putExtra("test", 4)).get();
        Fragment me = MainActivityTest.shown(main);
        TextView name = (TextView) me.getView().findViewById(R.id.tv_me_name);
        // The name is filled in asynchronously and stays empty until the user's record arrives.
        Backend.waitFor(() -> name.getText().length() > 0);
        assertEquals("小安安", name.getText().toString());
        assertEquals("更爱我自己", ((TextView) me.getView().findViewById(R.id.tv_me_sign)).getText().toString());
        me.getView().findViewById(R.id.rl_setting).performClick();
        assertEquals(My_Settings_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
