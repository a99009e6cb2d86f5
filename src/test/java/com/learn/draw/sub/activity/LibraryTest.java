/*
 * Checks that the library screens show what the test writes into the database and open the right
 * dialogs and screens. The subject and picture helpers insert rows that differ only in number,
 * day, subject and state. Each test then builds MainActivity, SubjectActivity or
 * SubjectListActivity, idles the main looper, and reads recycler contents, the latest dialog or
 * the next started intent. Other tests draw BannerBgView and CoverImageView into bitmaps, one
 * against a RemoteServer serving a temporary folder, and count the app's broadcast receivers.
 */
package com.learn.draw.sub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dialog.AdUnlockDialog;
import app.dialog.NewPicDialog;
import app.drawer.HomeFragment;
import com.learn.draw.sub.R;
import com.learn.draw.sub.view.recycler.PicRecyclerView;
import com.learn.draw.sub.view.recycler.SubjectListRecyclerView;
import com.learn.draw.sub.widget.BannerBgView;
import com.learn.draw.sub.widget.CoverImageView;
import data.repository.PictureRepository;
import data.repository.SubjectRepository;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import model.Layout;
import model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import server.RemoteServer;
import settings.AppSettings;

/** The library tab, a subject's page and the subject list show what the database holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LibraryTest {
    /**
     * One 100 by 100 outline circle, shared by every picture the tests insert.
     */
    private static final String SVG =
            "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 100 100\"><circle cx=\"50\" cy=\"50\" r=\"40\" fill=\"none\" stroke=\"#000\" stroke-width=\"4\"/></svg>";
    // Picture states (gap map C §5): daily and free, daily and locked, chosen, in a subject.
    private static final int DAILY_FREE = 4132, DAILY_LOCKED = 4129, CHOSEN = 2084, IN_SUBJECT = 1060;

    /**
     * Only num and day vary; the colours, the cover path and the last argument are fixed. Returns
     * the new row's id.
     */
    private static long subject(int num, int day) {
        return new SubjectRepository().insert(new Layout(num, 1, 0xFF4FC3F7, 0xFFFF7043, 0xFF0288D1,
                null, "local://cover_1.png", day, 6));
    }

    /**
     * The first argument is left null and the id returned by insert is used instead; a null
     * subjectId puts the picture in no subject.
     */
    private static long picture(int num, Long subjectId, int state) {
        return new PictureRepository().insert(new Picture(null, num, SVG, subjectId, state, null, 0, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void libraryTabListsTheDatabaseAndOpensTheRightDialog() {
        // Four subjects on the same day.
        for (int i = 1; i <= 4; i++) subject(i, 17800);
        long free = picture(1, null, DAILY_FREE);
        long locked = picture(2, null, DAILY_LOCKED);
        picture(3, null, CHOSEN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("library");
        PicRecyclerView grid = home.requireView().findViewById(R.id.recycler_library);
        // Of the four subjects, the banner takes three and the subject row one. The chosen picture
        // gets its own row, leaving the two daily pictures in the grid.
        assertEquals(2, grid.getPics().size());
        // The adapter counts eight rows on top of the two pictures.
        assertEquals(8 + 2, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getMBannerPager().getSubjects().size());
        assertEquals(1, grid.getMSubjectsView().getSubjects().size());
        assertEquals(1, grid.getChosenRecyclerView().getPics().size());
        // The more button starts the subject list.
        grid.findViewById(R.id.subject_more).performClick();
        assertEquals(SubjectListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // One past the last picture is no picture: nothing opens.
        Dialog before = ShadowDialog.getLatestDialog();
        home.onPicClick(grid.getPics().size());
        assertSame(before, ShadowDialog.getLatestDialog());

        // A free picture: favourite it, then draw it normally.
        home.onPicClick(indexOf(grid, free));
        // The free picture opens NewPicDialog rather than an unlock dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewPicDialog);
        // Collect favourites the picture, which the repository reports through isHidden.
        dialog.findViewById(R.id.collect).performClick();
        dialog.findViewById(R.id.normal_paint_btn).performClick();
        idle();
        Intent draw = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // Normal paint passes the picture's id as pid and mode 0.
        assertEquals(free, draw.getLongExtra("pid", -1));
        assertEquals(0, draw.getIntExtra("mode", -1));
        assertTrue(new PictureRepository().findById(free).isHidden());

        // A locked picture asks for an ad; the watched video pins it for good and opens it.
        home.onPicClick(indexOf(grid, locked));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdUnlockDialog);
        // Idling lets the unlock run to the end, and after it the picture's NewPicDialog is the
        // latest dialog.
        dialog.findViewById(R.id.ad_unlock_btn).performClick();
        idle();
        assertTrue(new PictureRepository().findById(locked).isPinned());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewPicDialog);
    }

    /**
     * old.png must be fetched while new.png is already local, so the first call finishes last. The
     * banner must still show blue, the colour of the second call's pattern.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerKeepsTheNewPatternWhenAnEarlierDownloadEndsLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This folder is what the server serves, and old.png sits under storage/banner_bg in it.
        File folder = Files.createTempDirectory("firebase-local").toFile();
        pattern(new File(folder, "storage/banner_bg/old.png"), Color.RED);
        pattern(new File(app.getFilesDir(), "banner_shader/new.png"), Color.BLUE);
        RemoteServer server = new RemoteServer(0, folder);
        server.start();
        // The app reads the server address from this property; finally clears it and stops the
        // server even when an assertion fails.
        System.setProperty("drawai.server", server.address());
        try {
            BannerBgView banner = new BannerBgView(app);
            // Laid out at 8 by 8 so it has a size to draw; pixel (4, 4) is its middle.
            banner.layout(0, 0, 8, 8);
            banner.setData(Color.WHITE, "old.png");
            banner.setData(Color.WHITE, "new.png");
            File old = new File(app.getFilesDir(), "banner_shader/old.png");
            // Waits up to 200 × 50 ms for the old download to land, then 500 ms more and an idle,
            // so its result reaches the view before drawing.
            for (int i = 0; i < 200 && !old.exists(); i++) Thread.sleep(50);
            Thread.sleep(500);
            idle();
            Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            banner.draw(new Canvas(shown));
            assertEquals(Color.BLUE, shown.getPixel(4, 4));
        } finally {
            server.stop();
            System.clearProperty("drawai.server");
        }
    }

    private static void pattern(File file, int color) throws Exception {
        // Creates any missing folders, then writes a 4 by 4 bitmap filled with one colour as a
        // PNG.
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCoverWithAutoInitDrawsItsOwnLayers() {
        // With autoInit set, the view draws its layers without any other setup call.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.autoInit, "true").build();
        CoverImageView cover = new CoverImageView(RuntimeEnvironment.getApplication(), attrs);
        // Laid out at 96 by 96, so pixel (48, 48) is the centre.
        cover.layout(0, 0, 96, 96);
        Bitmap shown = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(shown));
        // The colour layer is white; the mask and top layers are clear in the middle.
        assertEquals(Color.WHITE, shown.getPixel(48, 48));
    }

    @Test
    public void subjectPageListsItsPicturesUnderItsTitle() {
        // Title and description for subject number 7; the other map is empty.
        AppSettings.INSTANCE.setLanguageData(1,
                Collections.singletonMap(7, new String[] {"Shapes", "Circles and squares"}),
                Collections.emptyMap());
        long shapes = subject(7, 17800);
        long other = subject(8, 17800);
        // Two pictures go in this subject and one in another, so the page must list exactly two.
        picture(1, shapes, IN_SUBJECT);
        picture(2, shapes, IN_SUBJECT);
        picture(3, other, IN_SUBJECT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("sId", shapes);
        SubjectActivity page = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        idle();
        PicRecyclerView grid = page.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getPics().size());
        // Titles are keyed by the subject's number, not by its banner file name.
        assertEquals("Shapes", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Circles and squares", ((TextView) page.findViewById(R.id.description)).getText().toString());
        // A picture there opens the same dialogs; "coloring" draws it in mode 2.
        page.onPicClick(1);
        // The click above used index 1, the grid's second picture, whose id the intent must carry.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewPicDialog);
        dialog.findViewById(R.id.coloring).performClick();
        Intent draw = shadowOf(page).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals((long) grid.getPics().get(1).getId(), draw.getLongExtra("pid", -1));
        assertEquals(2, draw.getIntExtra("mode", -1));
    }

    /**
     * The cover file already exists under files/cover, named like the end of the remote path. The
     * subject's tag is polled for up to 100 × 30 ms, since it may be set after setup returns.
     */
    @Test
    public void subjectPageTakesAFetchedRemoteCoverUnderItsOwnName() throws Exception {
        long id = new SubjectRepository().insert(new Layout(7, 1, 0xFF4FC3F7, 0xFFFF7043, 0xFF0288D1,
                null, "gs://cover_7.png", 17800, 6));
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover/cover_7.png");
        pattern(cover, Color.WHITE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("sId", id);
        Robolectric.buildActivity(SubjectActivity.class, intent).setup();
        for (int i = 0; i < 100 && !cover.getAbsolutePath().equals(new SubjectRepository().findById(id).getTag()); i++) {
            Thread.sleep(30);
        }
        assertEquals(cover.getAbsolutePath(), new SubjectRepository().findById(id).getTag());
    }

    @Test
    public void subjectListGroupsByMonthAndOpensASubject() {
        // Days 17800 and 17801 fall in the same month, and 17900 in another.
        long september = subject(1, 17800); // 2018-09-25
        subject(2, 17801);
        subject(3, 17900); // 2019-01-03
        SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
        idle();
        RecyclerView months = list.findViewById(R.id.recycler_view);
        // Each month has a title row and a row of subjects; a divider between months.
        assertEquals(2 * 3 - 1, months.getAdapter().getItemCount());
        // Child 4 is the fifth and last row, laid out within the 720dp screen. Its last subject is
        // expected to be the first one inserted.
        RecyclerView row = (RecyclerView) months.getChildAt(4);
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.mask).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(september, open.getLongExtra("sId", -1));
    }

    /**
     * The same day of month a year apart must give two months, so again 2 × 2 + 1 rows. Setting
     * the data again must not add a second decoration.
     */
    @Test
    public void subjectListSplitsOneMonthOfTwoYearsAndKeepsOneDecorationOnRefresh() {
        subject(1, 17800); // 2018-09-25
        subject(2, 18165); // 2019-09-25
        SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
        idle();
        SubjectListRecyclerView months = list.findViewById(R.id.recycler_view);
        assertEquals(2 * 3 - 1, months.getAdapter().getItemCount());
        months.setData(new SubjectRepository().getVisibleSubjects());
        assertEquals(1, months.getItemDecorationCount());
    }

    @Test
    public void openingSubjectsKeepsOneAnimatorReceiver() {
        for (int i = 1; i <= 4; i++) subject(i, 17800);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("library");
        View card = new View(main);
        // The second opening must not register a second receiver for the animator action.
        home.openSubjectWithAnimation(0, true, card, 0, 0, 10, 10);
        home.openSubjectWithAnimation(1, true, card, 0, 0, 10, 10);
        Application app = RuntimeEnvironment.getApplication();
        // Counts the receivers registered with the app whose filter has the animator action.
        long receivers = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("com.draw_ai.translate_animator_action")).count();
        assertEquals(1, receivers);
        // A broadcast with visible set to false must reach the card through that single receiver
        // and hide it.
        main.sendBroadcast(new Intent("com.draw_ai.translate_animator_action").putExtra("visible", false));
        idle();
        assertEquals(View.INVISIBLE, card.getVisibility());
    }

    /**
     * Returns the grid position of the picture with that id, and fails the test if it is not
     * listed.
     */
    private static int indexOf(PicRecyclerView grid, long id) {
        for (int i = 0; i < grid.getPics().size(); i++) {
            if (grid.getPics().get(i).getId() == id) return i;
        }
        throw new AssertionError("picture " + id + " not listed");
    }
}
