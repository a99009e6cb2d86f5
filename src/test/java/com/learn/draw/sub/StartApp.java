/*
 * Runs the app under Robolectric the way a user launch would, then reports the final screen. start
 * gets its intent from firstIntent and, when a class is named, first runs the launcher screen for
 * three seconds. It then launches the target and loops until the deadline. Each pass moves the
 * main looper on by 100 ms, follows any activity the current screen started, and otherwise sleeps
 * 100 ms of real time. printTexts then walks the last screen and any showing dialog, and writePng
 * draws that screen into a PNG file.
 */
package com.learn.draw.sub;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the app as a user starts it under Robolectric (App, then the
 * launcher activity, then each activity it starts, with the main looper and the background tasks
 * let run), prints the texts on screen and writes a PNG of it.
 *
 * <p>System properties: start.activity (a class name: start that screen instead of the launcher),
 * start.extras ("name=value,name=value": 12L is a long, 12 an int, true/false a boolean, else a string),
 * start.seconds (how long to let it run, default 6), start.png (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Resolved before the warm-up, so an unknown class in start.activity throws before
        // anything runs.
        Intent intent = firstIntent();
        if (!System.getProperty("start.activity", "").isEmpty()) {
            // A screen started directly finds the library the first start imports: the launcher
            // runs first, as on a device where the app was started before.
            launch(firstIntent(""));
            runFor(3000L);
        }
        Activity current = launch(intent);
        // This is a wall-clock deadline: with start.seconds unset it is 1000 × 6 = 6000 ms from
        // now, and screens launched inside the loop don't extend it.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 6L);
        while (System.currentTimeMillis() < end) {
            // The app's clock moves with real time, so delayed work runs as on a device.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the oldest recorded start; one without a component,
            // such as an implicit intent, is dropped here and not followed.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
                // Skips the sleep so that a chain of started screens is followed without waiting.
                continue;
            }
            Thread.sleep(100);
        }
        // Runs whatever is already due on the main looper before the screen is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        // Only the most recent dialog is looked at; one already dismissed fails isShowing and is
        // not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
        }
        // Only the activity's decor view is drawn, so a showing dialog is not in the PNG.
        writePng(root, new File(System.getProperty("start.png", "target/start.png")));
    }

    /**
     * Keeps the same pace as the main loop but throws each started activity away, so the warm-up
     * screen never opens the screens it asks for. Returns once millis of wall time have passed.
     */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The result is discarded; the call only drains the queue of started activities.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(100);
        }
    }

    private static Intent firstIntent() throws ClassNotFoundException {
        return firstIntent(System.getProperty("start.activity", ""));
    }

    /**
     * An empty name picks the first activity the package manager lists for MAIN and LAUNCHER in
     * this package, and get(0) throws if none is found. A class name becomes an explicit intent.
     */
    private static Intent firstIntent(String name) throws ClassNotFoundException {
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            intent = new Intent(main).setComponent(new ComponentName(
                    found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        // Extras apply only to a named class. Pieces are split on commas or whitespace, so "a=1,
        // b=x" gives two pairs; an empty property gives one empty piece, which has no '=' and is
        // skipped.
        for (String pair : (name.isEmpty() ? "" : System.getProperty("start.extras", "")).trim().split("[\\s,]+")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // Split at the first '=', so "a=b=c" gives key a and value "b=c".
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The long check must come first, or "12L" would fall through to a string. "12L" gives
            // 12 as a long, "-5" an int, and "12l" a string; digits beyond int range make parseInt
            // throw.
            if (value.matches("-?\\d+L")) {
                intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /**
     * setup takes the activity through create, start and resume until it is visible. The printed
     * extras are null when the intent has none.
     */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start: " + type.getName() + " " + intent.getExtras());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth first: a view that is not VISIBLE is skipped together with all its children, and empty
     * texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // A decor view that was never laid out has zero size, and a bitmap can't be created at
        // zero size, so no file is written.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            System.out.println("== no PNG: the screen has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare name like "start.png" a parent directory; getParentFile on
        // the bare name would return null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG: " + file.getAbsolutePath());
    }
}
