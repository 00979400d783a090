/*
 * Stand-in for the phone's camera (a device, not rebuilt here): it hands the scan screen the picture in
 * the image file put at its path, as if the camera had taken it.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CameraFrames {
    private static String frameFile;

    private CameraFrames() {
    }

    /** What the camera looks at: an image file. */
    public static void setFrameFile(String path) {
        frameFile = path;
    }

    /** The current frame, or null while the camera sees nothing. */
    public static Bitmap nextFrame() {
        return frameFile == null ? null : BitmapFactory.decodeFile(frameFile);
    }
}
