/*
 * Robolectric tests of AppSettings with a plain Application. One checks that flags set through one
 * name read back through their paired name. The other writes JSON files into files/config, then
 * runs ConfigInitializer.initialize and loadCounts, and checks the language version, subject
 * names, word titles, total times and train levels they fill in.
 */
package settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.ConfigInitializer;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings the start-up and training jobs read: flags under the name they are set, and the config files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSettingsTest {

    @Test
    public void flagsAreReadUnderTheNameTheyAreSetWith() {
        // setCmpFirstShown and isCmpShown must use the same stored flag.
        AppSettings.INSTANCE.setCmpFirstShown(true);
        AppSettings.INSTANCE.setReturnToMain(true);
        assertTrue(AppSettings.INSTANCE.isCmpShown());
        assertTrue(AppSettings.INSTANCE.isReturnToMain());
    }

    @Test
    public void configFilesFillTitlesTimesAndLevels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config folder is under the app's files dir, and mkdirs creates it before the writes.
        File dir = new File(app.getFilesDir(), "config");
        dir.mkdirs();
        // Subjects are keyed by number, with an array of names per language.
        write(new File(dir, "language.json"), "{\"version\":3,"
                + "\"subjects\":{\"7\":{\"en\":[\"Animals\",\"Cats and dogs\"],\"de\":[\"Tiere\",\"Katzen\"]}}}");
        write(new File(dir, "trainingAi.json"), "{\"version\":1,\"removed\":[],"
                + "\"lng\":{\"cat\":{\"en\":\"Cat\",\"de\":\"Katze\"},\"sun\":{\"en\":\"Sun\"}}}");
        write(new File(dir, "times.json"), "{\"2\":40}");
        // The database service gives numeric keys as an array with nulls in the gaps.
        write(new File(dir, "count.json"), "[null,5,null,9]");

        // The language is set before initialize, so titles are resolved in German.
        AppSettings.INSTANCE.setLanguage("de");
        ConfigInitializer.initialize(app);
        // The levels are read by a second call of their own.
        ConfigInitializer.loadCounts();

        assertEquals(3, AppSettings.INSTANCE.getLanguageVersion());
        assertEquals("Tiere", AppSettings.INSTANCE.subjectNames().get(7)[0]);
        assertEquals("Katze", AppSettings.INSTANCE.getTitleMap().get("cat"));
        assertEquals("Sun", AppSettings.INSTANCE.getTitleMap().get("sun")); // no German entry: English
        assertEquals(Integer.valueOf(40), AppSettings.INSTANCE.getTotalTimes().get(2));
        // Nulls become 0 and keep their positions: [null,5,null,9] gives {0,5,0,9}.
        assertArrayEquals(new int[] {0, 5, 0, 9}, AppSettings.INSTANCE.loadTrainLevels());
    }

    private static void write(File file, String text) throws Exception {
        // try-with-resources closes the writer, which flushes the text to disk.
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }
}
