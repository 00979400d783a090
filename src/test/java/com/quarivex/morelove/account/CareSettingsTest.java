/*
 * Drives the home screen's setting tile into the care-settings screen, picks the second entry of
 * the related-user radio group and the duoduo style, saves, and checks the home screen built from
 * the intent the save started. A relation linking user 2 to user 3 is posted before any activity
 * is built, so the radio group can list two entries.
 */
package com.quarivex.morelove.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/** Care settings, from the home tile: a related user's mood and another style change the home tile. */
@RunWith(RobolectricTestRunner.class)
public class CareSettingsTest {

    @Test
    public void careSettingsChangeTheHomeTile() throws Exception {
        Backend.reset();
        String token = Backend.loginDemo();
        Backend.json("POST", "/v1.2/userrelation/", token, "main=2&related=3");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = (TextView) main.findViewById(R.id.tv_index_name);
        // The tile is read only once it shows 我自己, the text it has before any related user is
        // chosen, so the later change to another name is a real change.
        Backend.waitFor(() -> name.getText().toString().equals("我自己"));
        main.findViewById(R.id.ll_setting).performClick();
        AwSettingActivity aw = Robolectric.buildActivity(AwSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RadioGroup who = (RadioGroup) aw.findViewById(R.id.rg_aw_eva);
        // Index 1 is read only after both radio buttons exist; with fewer children getChildAt(1)
        // answers null and the cast and getText would fail.
        Backend.waitFor(() -> who.getChildCount() == 2);
        assertEquals("小美", ((RadioButton) who.getChildAt(1)).getText().toString());
        who.getChildAt(1).performClick();
        aw.findViewById(R.id.rb_aw_style_duoduo).performClick();
        aw.findViewById(R.id.bt_aw_save).performClick();
        // The started home intent is read only after isFinishing is true, so the save has
        // completed its round trip before it is checked.
        Backend.waitFor(aw::isFinishing);

        Intent back = shadowOf(aw).getNextStartedActivity();
        // The extra must be 1; the default 0 would mean the save started the home screen without
        // it.
        assertEquals(1, back.getIntExtra("test", 0));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        TextView tile = (TextView) home.findViewById(R.id.tv_index_name);
        Backend.waitFor(() -> tile.getText().toString().equals("小美"));
        // With a related user chosen, the ll_jrxq row must no longer be clickable.
        assertFalse(home.findViewById(R.id.ll_jrxq).isClickable());
        // The chosen style must also be kept in the shared preferences, not only shown on screen.
        assertEquals("duoduo", new SharedPreferenceManager(home).Style());
    }
}
