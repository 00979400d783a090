/*
 * Checks MainActivity with the demo user logged in before each test: the bottom bar switching
 * pages, extras choosing the first tab and panel, and the back key's exit dialog. The static
 * helpers open, main and shown are also used by the login, Me tab and update tests to start the
 * activity and find which fragment is on screen.
 */
package com.quarivex.morelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.fragment.DietFragment;
import com.quarivex.morelove.fragment.IndexFragment;
import com.quarivex.morelove.fragment.MeFragment;
import com.quarivex.morelove.fragment.RecordFragment;
import com.quarivex.morelove.view.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
        // Storing the session before the activity is built makes MainActivity start as a logged-in
        // user.
        Backend.loginDemo();
    }

    /**
     * setup runs create, start and resume; the extra idle runs what those posted to the main
     * looper, such as fragment transactions, so the first page is resumed before the caller looks.
     */
    static ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** A finger on a bottom-bar item: down, then up. */
    static void tap(View v) {
        // Sends a real down/up pair at the view's corner rather than performClick, so touch
        // listeners on the item receive it; the idle lets the page switch finish.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the pager shows. */
    static Fragment shown(MainActivity main) {
        // Several pages can be attached at once; the one on screen is the one both marked
        // user-visible and resumed, and null comes back when none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.isResumed()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void homeFirstThenEachBottomBarItemShowsItsPage() {
        MainActivity main = open(main()).get();
        CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.frame_viewpager);
        assertTrue(shown(main) instanceof IndexFragment);
        // The two arrays run in parallel, item i expecting page i; ending on ll_1 checks that the
        // bar also leads back to the home page.
        int[] items = {R.id.ll_2, R.id.ll_4, R.id.ll_5, R.id.ll_1};
        Class<?>[] pages = {RecordFragment.class, DietFragment.class, MeFragment.class, IndexFragment.class};
        for (int i = 0; i < items.length; i++) {
            tap(main.findViewById(items[i]));
            assertEquals(pages[i], shown(main).getClass());
        }
        // no swiping between pages
        long t = SystemClock.uptimeMillis();
        // A false return means the pager did not take the touch, so a drag cannot move it between
        // pages.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void recordExtraOpensTheRecordTabOnItsThirdPanel() {
        // Extra test 2 selects the record tab and which 3 its panel; ll_signal being visible is
        // what marks that third panel as open.
        MainActivity main = open(main().putExtra("test", 2).putExtra("which", 3)).get();
        Fragment record = shown(main);
        assertTrue(record instanceof RecordFragment);
        assertEquals(View.VISIBLE, record.getView().findViewById(R.id.ll_signal).getVisibility());
    }

    @Test
    public void backAsksAndExitingEndsTheApp() {
        ActivityController<MainActivity> c = open(main());
        MainActivity main = c.get();
        // The back key does not finish the activity directly; it shows a confirmation dialog
        // first.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts an intent aimed at this activity; Robolectric does not
        // deliver it by itself, so newIntent hands it over, and the activity must be finishing
        // after receiving it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exit = shadowOf(main).getNextStartedActivity();
        c.newIntent(exit);
        assertTrue(main.isFinishing());
    }
}
