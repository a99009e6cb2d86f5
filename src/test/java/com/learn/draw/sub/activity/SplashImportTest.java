package com.learn.draw.sub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import data.repository.ColorRepository;
import data.repository.PictureRepository;
import data.repository.RecordStore;
import data.repository.SubjectRepository;
import data.repository.TrainAiRepository;

/**
 * The first start through SplashActivity imports the bundled library before its startup work ends
 * and opens the main screen; a second start adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashImportTest {

    @Test
    public void firstStartImportsTheLibraryAndTheNextStartAddsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startUntilMainScreen();
        // On the first start the consent broadcast may open the main screen while the startup work
        // still runs; copying the banner pictures is its last step.
        File banner = new File(app.getFilesDir(), "banner_shader/style_wave.png");
        for (long end = System.currentTimeMillis() + 20000; !banner.exists() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(17, count());
        assertEquals(4, new SubjectRepository().getVisibleSubjects().size());
        assertEquals(2, new PictureRepository().getPicturesBySubId(1L).size());
        assertEquals(10, new ColorRepository().getColorsByType(0).length);
        // trainingAi.json has six words, one of them listed under "removed".
        assertEquals(5, new RecordStore().loadAll().size());
        assertEquals(5, new TrainAiRepository().queryBuiltIn().size());
        assertTrue(banner.exists());

        startUntilMainScreen();
        assertEquals(17, count());
        assertEquals(5, new RecordStore().loadAll().size());
        assertEquals(5, new TrainAiRepository().queryBuiltIn().size());
    }

    private static int count() {
        return new PictureRepository().getDao().queryBuilder().list().size();
    }

    // Starts the splash and lets it run (Lottie loads its animation on a worker thread) until it opens the main screen.
    private static void startUntilMainScreen() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
