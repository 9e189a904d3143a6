/*
 * Runs the app in a Robolectric JVM from its launcher activity through at most ten screen changes.
 * Each round lets the main looper run queued and delayed work, takes the next activity the current
 * one started and builds it; a guide pager that is showing is paged through and its button pressed
 * instead. When no screen is started, collect gathers the visible texts and the decor view is
 * drawn into a PNG.
 */
package com.rennemex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-ins on loopback, then the app from its manifest's
 * launcher through the real Application, following the screens it opens; prints the screen it
 * reaches (activity and visible texts) and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns.start();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // test then fails here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The cap of ten rounds ends the test even if screens keep opening each other.
        for (int step = 0; step < 10; step++) {
            // idleFor moves the fake clock 3 s ahead and runs delayed posts; the real sleep gives
            // background threads time, and idle then runs what they posted.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component (implicit ones such as browser or share) are printed and
            // skipped.
            while (next != null && next.getComponent() == null) {
                System.out.println("asks outside the app: " + next);
                next = shadowOf(activity).getNextStartedActivity();
            }
            android.support.v4.view.ViewPager guide = activity.findViewById(R.id.viewPager);
            // Checked only when nothing was started, so a pending navigation wins over the guide.
            if (next == null && guide != null && guide.isShown()) {
                // a first run shows the guide: swipe to its last page and press its button
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                activity.findViewById(R.id.action_tv).performClick();
                // The next round picks up the activity the button starts.
                continue;
            }
            if (next == null) {
                break;
            }
            // The previous activity is left as it is; only the new one is followed.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen: " + activity.getClass().getName() + "\ntexts:" + texts);
        // Sizes are clamped to 1 because createBitmap throws on a zero width or height, as when
        // layout never ran.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; without a target folder FileOutputStream
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Invisible and gone views are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
