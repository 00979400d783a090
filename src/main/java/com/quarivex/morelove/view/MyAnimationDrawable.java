/*
 * Reads the item elements of an animation-list XML resource into pairs of drawable id and
 * duration, then shows them one at a time on an ImageView. animateRawManuallyFromXML parses the
 * resource, runs onStart and shows frame 0. showFrame sets one frame and posts itself on the main
 * looper with index + 1 after that frame's duration, and runs onComplete once the index passes the
 * end.
 */
package com.quarivex.morelove.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the frames of an {@code <animation-list>} drawable by hand, one frame at a time, so that only the
 * frame on show is decoded; onStart runs before the first frame, onComplete after the last.
 */
public class MyAnimationDrawable {
    /**
     * Namespace used to read the android:drawable and android:duration attributes.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                                 final Runnable onStart, final Runnable onComplete) {
        final List<int[]> frames = new ArrayList<int[]>(); // {drawable id, duration}
        Context context = imageView.getContext();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    // A missing drawable attribute reads as 0, and a missing duration as 100 ms.
                    frames.add(new int[] {parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0),
                            parser.getAttributeIntValue(ANDROID_NS, "duration", 100)});
                }
            }
        } catch (Exception e) {
            // Any parse failure comes out as IllegalArgumentException naming the resource id, and
            // the finally block still closes the parser.
            throw new IllegalArgumentException("not an animation-list: " + resourceId, e);
        } finally {
            parser.close();
        }
        if (onStart != null) {
            onStart.run();
        }
        // Frame 0 is set on the calling thread. Later frames run on the main thread because the
        // handler uses the main looper.
        showFrame(new Handler(Looper.getMainLooper()), frames, 0, imageView, onComplete);
    }

    private static void showFrame(final Handler handler, final List<int[]> frames, final int index,
                                  final ImageView imageView, final Runnable onComplete) {
        // An empty list reaches this case at once, so onComplete runs right after onStart.
        if (index >= frames.size()) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        imageView.setImageResource(frames.get(index)[0]);
        // A frame's duration is the delay before the next frame. The last frame's duration keeps
        // it on screen before onComplete runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(handler, frames, index + 1, imageView, onComplete);
            }
        }, frames.get(index)[1]);
    }
}
