/*
 * Walks the app's screens in order. It resolves the launcher activity from the package manager,
 * builds it with Robolectric, runs the main looper for three seconds and records the screen. It
 * then builds whatever activity that screen started, stopping when none was started or after ten
 * screens. The qualifiers 360dp by 640dp at xxhdpi (3x) give a 1080 by 1920 pixel window, the size
 * show() lays out and draws, and native graphics mode makes the saved PNG hold real pixels. run()
 * is static and is used by other tests to let the looper work.
 */
package com.obtevia.lawyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app as its user does (README "Start the app"): the manifest's MAIN/LAUNCHER activity against the
 * backend stand-in serving -Dstart.data, running the main looper; prints each screen that opens (activity,
 * fragment on top, visible texts) and saves a PNG of it into -Dstart.out. Run by name only; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        // Port 0 is passed; the URL the server reports is then handed to the app through
        // obtevia.server.
        BackendServer backend = BackendServer.start(new File(System.getProperty("start.data", "src/test/start-data")), 0);
        System.setProperty("obtevia.server", backend.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(next, 0);
            // The resolved name turns the category-only intent into an explicit one, which the
            // loop reads back through getComponent.
            next.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            for (int screen = 1; next != null && screen <= 10; screen++) {
                // The intent goes to the activity being built, so extras set by the previous
                // screen reach it.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                run(Duration.ofSeconds(3));
                show(activity, new File(out, screen + "-" + activity.getClass().getSimpleName() + ".png"));
                // Returns the intent the screen just started, or null when it started none, which
                // ends the loop.
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            // Stopped in finally so a failing screen does not leave the server running.
            backend.stop();
        }
    }

    /** Lets the main looper run (delayed posts and the backend's answers) for this long on its clock. */
    public static void run(Duration time) throws InterruptedException {
        // Each round sleeps 20 ms of real time for background threads and advances the looper
        // clock by 100 ms; 500 ms thus takes five rounds, about 100 ms of real time.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        String top = "";
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Of the resumed, visible fragments, the last one in the manager's list is the one
                // named.
                if (fragment.isResumed() && fragment.isVisible()) {
                    top = " / " + fragment.getClass().getSimpleName();
                }
            }
        }
        View window = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 1080 by 1920 so the texts found and the bitmap drawn
        // match the window size.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        texts(window, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + top + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("  texts: " + String.join(" | ", texts));
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  png: " + png.getPath());
    }

    private static void texts(View view, List<String> into) {
        // Hidden views and those outside the window (the pager's other pages) are not on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty text views are skipped; child views are visited depth first, in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
