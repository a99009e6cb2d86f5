/*
 * Robolectric tests of the repository classes over the bundled "draw.ai" database, which
 * importLibrary copies into the app's DAO database before each test. They cover the daily release
 * of pictures, the 32 state bit, palette storage, and finding and removing works along with their
 * thumbnail files. They also cover the TrainAi untrained, upload and score queries. The two
 * helpers read the raw state column and collect svg ids.
 */
package data.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import app.AssetCopier;
import com.ixtafen.util.TimeUtil;
import com.learn.draw.sub.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import model.Attachment;
import model.Picture;
import model.Task;

/**
 * The rules the repositories rest on, over the bundled library.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryRulesTest {
    private Application app;

    @Before
    public void importLibrary() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts from the library's rows copied into the DaoSession database.
        AssetCopier.importDatabase(app, "draw.ai", App.getInstance().getDaoSession().getDatabase());
    }

    @Test
    public void dailyLibraryReleasesTodaysPicturesOnceADay() {
        // Pictures released today get this day number as their version.
        int today = TimeUtil.INSTANCE.getDayNumber(System.currentTimeMillis());
        ArrayList<Picture> first = new PictureRepository().getDailyPictures();
        // A second repository must return the same pictures, so the release happens once per day,
        // not once per call.
        ArrayList<Picture> second = new PictureRepository().getDailyPictures();
        // The four released pictures plus one queued, one marked and one free picture released today.
        assertEquals(7, first.size());
        // Comparing the svg ids as sets ignores order.
        assertEquals(nums(first), nums(second));
        assertEquals(7, second.size());
        for (Picture p : second) {
            // For the pictures with svg id 13 and up, the version must be today's day number and
            // isPartial must hold.
            if (p.getSvgId() >= 13) {
                assertEquals(today, p.getVersion());
                assertTrue(p.isPartial());
            }
        }
        // Two pictures are still pending after today's release.
        assertEquals(2, new PictureRepository().getPendingPictures().size());
    }

    @Test
    public void newFlagIsClearedAndSetByNumber() {
        PictureRepository pictures = new PictureRepository();
        ArrayList<Integer> nums = new ArrayList<>(List.of(1));
        pictures.clearNewFlag(nums);
        // The bitmask checks only bit 32 of the raw state, so the other bits do not matter.
        assertEquals(0, state(1) & 32);
        pictures.markNewFlag(nums);
        assertEquals(32, state(1) & 32);
    }

    @Test
    public void savingColorsReplacesOnlyThatPalette() {
        ColorRepository colors = new ColorRepository();
        // Saving replaces the palette type; the default type keeps its 10 colours.
        colors.saveColors(new int[]{1, 2, 3}, ColorRepository.getPaletteColorType());
        assertArrayEquals(new int[]{1, 2, 3}, colors.getColorsByType(ColorRepository.getPaletteColorType()));
        assertEquals(10, colors.getColorsByType(ColorRepository.getDefaultColorType()).length);
    }

    @Test
    public void worksAreFoundByPictureNewestFirstAndRemovedWithTheirFiles() throws Exception {
        ProjectLoader loader = new ProjectLoader();
        // The thumbnail is a real file, so its removal can be checked.
        File thumb = new File(app.getFilesDir(), "1_thum.png");
        assertTrue(thumb.createNewFile());
        // Both tasks belong to picture 3 (the third argument), with update times 100 and 200; only
        // the older one has a thumbnail path.
        Task old = new Task(null, 0, 3L, thumb.getAbsolutePath(), null, 0, null, null, 100L, null, null);
        Task newer = new Task(null, 0, 3L, null, null, 0, null, null, 200L, null, null);
        loader.save(old);
        long id = loader.save(newer);
        // Of the two works for the picture, loadTask returns the newer one's id.
        assertEquals(id, (long) loader.loadTask(3L).getId());
        assertNull(loader.loadTask(4L));
        // loadWorks lists the work with the larger updateTime first.
        assertEquals(200L, loader.loadWorks().get(0).getUpdateTime());
        loader.removeTask(old);
        // removeTask deletes the file at the task's thumbnail path.
        assertFalse(thumb.exists());
        assertEquals(1, loader.loadWorks().size());
    }

    @Test
    public void drawnTrainAiItemsLeaveTheUntrainedListAndWaitForUpload() {
        TrainAiRepository repository = new TrainAiRepository();
        // Three items with statuses 201 to 203 and flags 32.
        for (int status = 201; status <= 203; status++) {
            Attachment a = new Attachment();
            a.setStatus(status);
            a.setFlags(32);
            repository.insert(a);
        }
        Attachment drawn = repository.findById(repository.queryUntrainedIds().get(0));
        drawn.markFlagged();
        repository.update(drawn);
        // Worked counts: 3 items with 1 flagged leave 2 untrained and 1 awaiting upload, at 10
        // points each: 10 trained and 30 in total.
        assertEquals(2, repository.queryUntrainedIds().size());
        assertEquals(1, repository.getTrainingIds().size());
        assertEquals(10, repository.queryTrainedScore());
        assertEquals(30, repository.queryTotalScore());
        // getMaxId gives 203, the highest status inserted.
        assertEquals(203, repository.getMaxId());
        drawn.setRetryable(true);
        repository.update(drawn);
        // An item marked retryable drops out of the upload list.
        assertTrue(repository.getTrainingIds().isEmpty());
    }

    private static int state(int num) {
        // Reads the raw state for a picture number; try-with-resources closes the cursor.
        try (Cursor c = App.getInstance().getDaoSession().getDatabase()
                .rawQuery("select state from t_picture where num=?", new String[]{String.valueOf(num)})) {
            c.moveToNext();
            return c.getInt(0);
        }
    }

    private static HashSet<Integer> nums(List<Picture> list) {
        HashSet<Integer> set = new HashSet<>();
        for (Picture p : list) {
            set.add(p.getSvgId());
        }
        return set;
    }
}
