/*
 * Scans QR codes from camera frames on the main thread's handler. While the screen is resumed, the
 * scan runnable takes one frame and tries to decode it. If that fails, it reposts itself 200 ms
 * later, and it keeps doing so until a decode succeeds. The text then goes to AddUserActivity and
 * this screen finishes. onPause removes the pending runnable, so polling stops while the screen is
 * not shown.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import camera.CameraFrames;

/**
 * 扫一扫: looks at the camera's frames until one holds a QR code, then hands its text to AddUserActivity
 * (extra result).
 */
public class MipcaActivityCapture extends Activity {
    private static final long FRAME_INTERVAL = 200;
    private final Handler handler = new Handler();
    private TextView tvHint;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String text = decode(CameraFrames.nextFrame());
            if (text == null) {
                // A missing frame, or one without a readable code, only schedules the next try;
                // there is no limit on attempts.
                handler.postDelayed(this, FRAME_INTERVAL);
                return;
            }
            Intent intent = new Intent(MipcaActivityCapture.this, AddUserActivity.class);
            intent.putExtra("result", text);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        tvHint = (TextView) findViewById(R.id.tv_capture_hint);
        ((ImageButton) findViewById(R.id.ib_capture_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(scan);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(scan);
    }

    /** The QR code's text in the frame, or null. */
    static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        // Copies the frame as ARGB ints with a row stride of w, the form RGBLuminanceSource takes
        // directly.
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
