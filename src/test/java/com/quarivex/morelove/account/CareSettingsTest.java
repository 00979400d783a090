package com.quarivex.morelove.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.AwSettingActivity;
import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Care settings, from the home tile: whose mood and which style the home tile shows. */
@RunWith(RobolectricTestRunner.class)
public class CareSettingsTest {

    @Test
    public void careSettingsChangeTheHomeTile() throws Exception {
        Backend.reset();
        String token = Backend.loginDemo();
        Backend.json("PATCH", "/v1.2/users/2/", token, "eva=3");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = (TextView) main.findViewById(R.id.tv_index_name);
        Backend.waitFor(() -> name.getText().toString().equals("小美"));
        main.findViewById(R.id.ll_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        AwSettingActivity aw = Robolectric.buildActivity(AwSettingActivity.class, next).setup().get();
        aw.findViewById(R.id.rb_aw_me).performClick();
        aw.findViewById(R.id.rb_aw_style_duoduo).performClick();
        aw.findViewById(R.id.bt_aw_save).performClick();
        Backend.waitFor(aw::isFinishing);

        Intent back = shadowOf(aw).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("test", 0));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        TextView tile = (TextView) home.findViewById(R.id.tv_index_name);
        Backend.waitFor(() -> tile.getText().toString().equals("我自己"));
        assertEquals("duoduo", new SharedPreferenceManager(home).Style());
        assertEquals("duoduo", Backend.json("GET", "/v1.2/user/2/eva_emotion/", token, null)
                .getJSONObject("eva").getString("eva_style"));
    }
}
