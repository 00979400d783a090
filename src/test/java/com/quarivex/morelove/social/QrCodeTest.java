/*
 * Drives a QR relation end to end. 小美 (MEI) opens the my-code screen, and the test saves the shown
 * bitmap as a PNG in the cache directory. 小安 (AN) then scans that file through CameraFrames, and
 * the backend record shows the relation. The frame file set on CameraFrames is process-wide state,
 * so tearDown clears it after each test.
 */
package com.quarivex.morelove.social;

import static com.quarivex.morelove.social.Social.AN;
import static com.quarivex.morelove.social.Social.MEI;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.Screens;
import com.quarivex.morelove.activity.AddUserActivity;
import com.quarivex.morelove.activity.MipcaActivityCapture;
import com.quarivex.morelove.activity.MyCodeActivity;

import java.io.File;
import java.io.FileOutputStream;

import camera.CameraFrames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My QR code, scanned by another user, relates the two. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    @After
    public void tearDown() {
        // Runs even when the test fails, so a later scan in another test does not read this test's
        // frame.
        CameraFrames.setFrameFile(null);
    }

    @Test
    public void theCodeOfOneScannedByTheOtherRelatesThem() throws Exception {
        Backend.reset();
        Social.login(MEI);
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        add.findViewById(R.id.rl_my_code).performClick();
        MyCodeActivity code = Screens.next(add, MyCodeActivity.class);
        ImageView shown = code.findViewById(R.id.iv_code);
        Backend.waitFor(() -> shown.getDrawable() != null);
        // The code is only shown, never written out: no file whose name starts with qr_ may appear
        // in internal or external files storage.
        for (File dir : new File[] {code.getFilesDir(), code.getExternalFilesDir(null)}) {
            assertEquals(0, dir.listFiles((parent, name) -> name.startsWith("qr_")).length);
        }
        File frame = new File(code.getCacheDir(), "frame.png");
        // PNG is lossless and ignores the quality of 100, so the scanner decodes exactly the
        // pixels that were shown.
        try (FileOutputStream out = new FileOutputStream(frame)) {
            ((BitmapDrawable) shown.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Social.login(AN);
        CameraFrames.setFrameFile(frame.getPath());
        AddUserActivity mine = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        mine.findViewById(R.id.rl_sao).performClick();
        MipcaActivityCapture scan = Screens.next(mine, MipcaActivityCapture.class);
        // The scan screen must start the add screen again after decoding; the success toast comes
        // asynchronously, hence the wait.
        Screens.next(scan, AddUserActivity.class);
        Backend.waitFor(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("" + MEI, Social.related(AN));
    }
}
