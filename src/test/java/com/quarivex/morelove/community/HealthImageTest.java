/*
 * Asks a question with a picture chosen from the gallery, then follows it to the full-screen image
 * viewer and zooms in with a two-finger spread. The picture's content URI is registered with the
 * shadow content resolver before asking, so the ask screen reads real image bytes from a resource
 * file when the pick result arrives. touch builds multi-pointer events with both fingers on one
 * horizontal line, and the pinch loop widens the gap between them step by step.
 */
package com.quarivex.morelove.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quarivex.morelove.Backend;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthAskActivity;
import com.quarivex.morelove.activity.HealthImageActivity;
import com.quarivex.morelove.activity.HealthQuestionActivity;
import com.quarivex.morelove.dragimg.GestureImageView;

import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthImageTest {

    @Before
    public void setUp() {
        Backend.reset();
        // Each test runs as the demo user on a reset backend.
        Backend.loginDemo();
    }

    /** A question asked with a picture from the gallery: its picture opens full screen, from the stand-in, and pinches larger. */
    @Test
    public void askedPictureShowsFullScreenAndPinchZooms() throws Exception {
        Uri picture = Uri.parse("content://gallery.example/pictures/7");
        // registerInputStream makes the content resolver answer this URI with the file's bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new FileInputStream("src/main/res/mipmap/yishoucang.png"));
        HealthAskActivity ask = Robolectric.buildActivity(HealthAskActivity.class).setup().get();
        ask.findViewById(R.id.bt_ask_pic).performClick();
        // The intent started for a result is popped; receiveResult then delivers RESULT_OK with
        // the picture URI to the ask screen.
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        ((EditText) ask.findViewById(R.id.et_ask_title)).setText("皮疹");
        ((EditText) ask.findViewById(R.id.et_ask_content)).setText("见图");
        ask.findViewById(R.id.bt_ask_send).performClick();
        Backend.waitFor(ask::isFinishing);

        HealthQuestionActivity question = Robolectric.buildActivity(HealthQuestionActivity.class,
                shadowOf(ask).getNextStartedActivity()).setup().get();
        // ll_pic becomes visible once the question has a picture; image1_url is clicked only after
        // that.
        Backend.waitFor(() -> question.findViewById(R.id.ll_pic).getVisibility() == View.VISIBLE);
        question.findViewById(R.id.image1_url).performClick();
        HealthImageActivity full = Robolectric.buildActivity(HealthImageActivity.class,
                shadowOf(question).getNextStartedActivity()).setup().get();
        GestureImageView image = full.findViewById(R.id.scaleImageView);
        Backend.waitFor(() -> image.getDrawable() != null);
        // The drawable must be a BitmapDrawable 48 px wide, the width expected of the picked file
        // after it has come back from the backend.
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        float cx = image.getWidth() / 2f;
        float cy = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx, cy, 20, 1));
        // The second pointer's index 1 is put into the action by shifting it by
        // ACTION_POINTER_INDEX_SHIFT, giving a pointer-down for finger 1 while finger 0 stays
        // down.
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 20, 2));
        // half takes 100, 120, …, 200: the fingers go from 40 px apart at the pointer-down to 200,
        // then to 400, a tenfold spread.
        for (int half = 100; half <= 200; half += 20) {
            image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, cx, cy, half, 2));
        }
        // A zoom above 1.5 shows the spread was taken as a pinch; the message reports the actual
        // zoom if it fails.
        assertTrue("zoom " + image.getZoom(), image.getZoom() > 1.5f);
    }

    /** Fingers on a line through (cx, cy), each half apart from it. */
    private static MotionEvent touch(long t, int action, float cx, float cy, float half, int fingers) {
        // One entry per finger: each pointer's id is its index, its tool type is finger, and
        // pressure and size are 1.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits half to the left of cx and every other pointer half to the right, so
            // with two fingers the gap is 2 × half, for example 40 px when half is 20.
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // downTime t stays the same through the gesture while eventTime is the current uptime, and
        // the source is the touchscreen so the view receives it as touch input.
        return MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, fingers, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
