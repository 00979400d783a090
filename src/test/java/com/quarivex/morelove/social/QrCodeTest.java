package com.quarivex.morelove.social;

import static com.quarivex.morelove.social.Social.AN;
import static com.quarivex.morelove.social.Social.MEI;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.Screens;
import com.quarivex.morelove.activity.AddUserActivity;
import com.quarivex.morelove.activity.MipcaActivityCapture;
import com.quarivex.morelove.activity.MyCodeActivity;

import java.io.File;

import camera.CameraFrames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My QR code (job 3), scanned by another user, relates the two (job 4). */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    @After
    public void tearDown() {
        CameraFrames.setFrameFile(null);
    }

    @Test
    public void theCodeOfOneScannedByTheOtherRelatesThem() throws Exception {
        Backend.reset();
        Social.login(MEI);
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        add.findViewById(R.id.rl_my_code).performClick();
        MyCodeActivity code = Screens.next(add, MyCodeActivity.class);
        Backend.waitFor(() -> ((ImageView) code.findViewById(R.id.iv_code)).getDrawable() != null);
        File[] made = code.getFilesDir().listFiles((dir, name) -> name.startsWith("qr_"));
        if (made == null || made.length == 0) {
            made = code.getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("qr_"));
        }
        assertEquals(1, made.length);

        Social.login(AN);
        CameraFrames.setFrameFile(made[0].getPath());
        AddUserActivity mine = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        mine.findViewById(R.id.rl_sao).performClick();
        MipcaActivityCapture scan = Screens.next(mine, MipcaActivityCapture.class);
        Screens.next(scan, AddUserActivity.class);
        Backend.waitFor(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("" + MEI, Social.related(AN));
    }
}
