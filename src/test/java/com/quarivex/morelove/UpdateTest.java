/*
 * Checks the update check against the backend's app record. With a newer revision posted,
 * MainActivity shows an update dialog whose positive button downloads the package and starts a
 * VIEW intent on the saved file; with the data file's record, the update screen shows its
 * latest-version text and no dialog appears.
 */
package com.quarivex.morelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.quarivex.morelove.activity.MainActivity;
import com.quarivex.morelove.activity.My_Settings_Update_Activity;

import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private String token;

    @Before
    public void setUp() {
        Backend.reset();
        token = Backend.loginDemo();
    }

    @Test
    public void newerRevisionAsksAndUpdateNowInstallsTheServedPackage() throws Exception {
        // Posts a record with a higher revision; the dialog title expected below is built from its
        // release value.
        Backend.json("POST", "/v1.2/app/", token, "release=1.1&revision=2&release_notes=fixes");
        MainActivity main = MainActivityTest.open(MainActivityTest.main()).get();
        // The dialog appears only after the version answer arrives on the main looper.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs asynchronously; the install intent is started only when it has
        // finished.
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent's data is a file path; reading it as a zip and finding release.txt shows the
        // served package was saved and is readable.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(install.getData().getPath()))) {
            assertEquals("release.txt", zip.getNextEntry().getName());
        }
    }

    @Test
    public void sameRevisionSaysLatest() {
        // MainActivity runs its own check against the unchanged record too, so the null dialog
        // assertion below covers both screens.
        MainActivityTest.open(MainActivityTest.main());
        My_Settings_Update_Activity update = Robolectric.setupActivity(My_Settings_Update_Activity.class);
        // tv_lastst turns visible only once the version answer is handled; ll_update must stay
        // gone.
        Backend.waitFor(() -> update.findViewById(R.id.tv_lastst).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, update.findViewById(R.id.ll_update).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
