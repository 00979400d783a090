/*
 * Builds the data-files activity directly, without any intent, and checks that its window shows
 * the title 我的数据档案 exactly once.
 */
package com.quarivex.morelove.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quarivex.morelove.activity.My_Datafiles_Activity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My data files: nothing in the app starts it; it opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {

    @Test
    public void opens() {
        My_Datafiles_Activity files = Robolectric.buildActivity(My_Datafiles_Activity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the
        // string, ignoring case, so a second view holding it would make the count 2.
        files.getWindow().getDecorView().findViewsWithText(found, "我的数据档案", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
