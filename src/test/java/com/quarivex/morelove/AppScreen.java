/*
 * Robolectric run that resets Backend, starts the app's launcher activity at 360x640 dp and mdpi,
 * and runs the tasks already queued on the main looper. It then prints the view tree, one indented
 * line per shown view with its class, id name, text and bounds. When the screenshot system
 * property holds a path, it also draws the window into a bitmap and writes it there as a PNG.
 */
package com.quarivex.morelove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the app": launches the manifest's launcher activity under Robolectric with the backend stand-in
 * up, and prints what the screen shows (a PNG too with -Dscreenshot=FILE). Not a *Test, so it runs only on
 * request: mvn -B -q -ntp test -Dtest=AppScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppScreen {

    @Test
    public void show() throws Exception {
        Backend.reset();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class comes from the package manager's launch intent, so it follows the
        // manifest rather than a class named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Running the queued main-looper tasks lets work that the activity posted during setup
        // appear in the dump.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getTitle() + " (" + activity.getClass().getName() + ") "
                + root.getWidth() + "x" + root.getHeight());
        dump(root, 0);

        String png = System.getProperty("screenshot");
        if (png != null && !png.isEmpty()) {
            // The bitmap matches the decor view's laid-out size; a width or height of zero would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(png).getAbsoluteFile();
            // try-with-resources closes the file even when compress throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screenshot: " + file + " (" + file.length() + " bytes)");
        }
    }

    private static void dump(View v, int depth) {
        // A hidden view, or one with no part on screen, is skipped together with its whole
        // subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id that has no resource entry; the line then
            // shows only the class.
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Left and top are relative to the parent, not to the screen.
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
