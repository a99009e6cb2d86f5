/*
 * Tests the painting view and brushes on native-graphics bitmaps. Each engine test builds a
 * ScaleChildFrameLayout laid out at 720 by 1280, takes its painting view, attaches a listener that
 * records the busy flag and counts path changes, and loads a picture built from the svg field in a
 * given mode. Touches go straight into handleTouch. Stroke merging finishes outside the test's own
 * calls, so the tests alternate real sleeps with idling the main looper until the step list or a
 * bitmap pixel shows the result. Brush tests draw into plain 400 by 400 bitmaps with no view.
 */
package com.learn.draw.sub.painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import app.BrushFactory;
import com.ixtafen.shared_preferences.Prefs;
import com.learn.draw.sub.R;
import com.learn.draw.sub.brush.PathSmoothBrush;
import com.learn.draw.sub.data.Point;
import com.learn.draw.sub.widget.PenEnum;
import drawing.Brush;
import java.lang.reflect.Field;
import java.time.Duration;
import model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stroke.CachedStroke;
import x3.PaintingEventListener;

/** The painting engine as the drawing screen joins it: brushes, bucket fill, undo/redo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingEngineTest {
    // A closed square (20..80 of 100) and an open stroke beside nothing.
    private static final String SQUARE = "<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100' viewBox='0 0 100 100'>"
            + "<rect x='20' y='20' width='60' height='60' fill='none' stroke='#000' stroke-width='2'/></svg>";
    /**
     * Adds a second, smaller outline inside the first square, giving the picture two outlines.
     */
    private static final String TWO_SQUARES = SQUARE.replace("</svg>",
            "<rect x='40' y='40' width='20' height='20' fill='none' stroke='#000' stroke-width='2'/></svg>");

    /**
     * Wrapping the application in the drawing theme lets the views built here resolve that theme's
     * attributes.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.DrawLightTheme);
    /**
     * Starts true, so the wait loops keep spinning until the listener reports setBusy(false) after
     * loading.
     */
    private boolean busy = true;
    /**
     * paintingView reads this when it builds the Picture, so a test must change it before calling
     * paintingView.
     */
    private String svg = SQUARE;
    /**
     * Counts onPathChanged callbacks over one test; only the playback test reads it.
     */
    private int pathChanges;

    /**
     * The mode number goes straight to setData; these tests pass 2 for colouring and 0 for line
     * drawing.
     */
    private PaintingView paintingView(int mode) {
        ScaleChildFrameLayout frame = new ScaleChildFrameLayout(context, null);
        // Measuring and laying out with exact sizes gives the painting view real dimensions before
        // data is set.
        frame.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 720, 1280);
        PaintingView view = frame.findViewById(R.id.painting_view);
        view.setPaintingListener(new PaintingEventListener() {
            @Override public void setBusy(boolean b) { busy = b; }
            @Override public void onStrokeChanged() { }
            @Override public void onSvgUpdated() { }
            @Override public void onPathChanged() { pathChanges++; }
            @Override public void onClear() { }
            @Override public void onChartletTouched() { }
            @Override public void onWandMiss() { }
        });
        // The picture carries the current svg field; its other arguments are fixed.
        Picture picture = new Picture(1, svg, 1L, 0, null, 0);
        view.setData(picture, null, mode);
        return view;
    }

    private static void run(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(PaintingView view, int action, float x, float y) {
        // Down time 0 and event time now; the same event is passed as both arguments of
        // handleTouch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.handleTouch(event, event);
    }

    /** One stroke of [pen] along y from x [from] to [to], waited for until it is merged. */
    private static void drag(PaintingView view, PenEnum pen, int from, int to, float y) throws Exception {
        view.setBrushName(pen.getClsName());
        // The step count to wait for: one more than before, since each merged stroke adds one
        // entry to getMData.
        int steps = view.getMData().size() + 1;
        touch(view, MotionEvent.ACTION_DOWN, from, y);
        // With from 100 and to 300 this sends moves at 110, 120, up to 300, each after a short
        // real sleep so the samples get distinct times.
        for (int x = from + 10; x <= to; x += 10) {
            Thread.sleep(5);
            touch(view, MotionEvent.ACTION_MOVE, x, y);
        }
        Thread.sleep(30);
        touch(view, MotionEvent.ACTION_UP, to, y);
        // Waits up to 100 rounds of about 20 ms for the new step, then five more rounds so work
        // posted after the merge also runs.
        for (int t = 0; t < 100 && view.getMData().size() < steps; t++) { run(10); Thread.sleep(10); }
        for (int t = 0; t < 5; t++) { Thread.sleep(10); run(10); }
    }

    /** A touch event with a finger (ids 0, 1, ...) at each x, y pair. */
    private static MotionEvent fingers(int action, float... xy) {
        // Coordinates come as x, y pairs, so n fingers need 2n values; an odd trailing value is
        // dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Pointer ids follow the array index; precision is 1 on both axes and meta state, buttons,
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void bucketFillsTheClosedAreaAndStopsAtItsLines() throws Exception {
        PaintingView view = paintingView(2);
        // Waits for the SVG to load: up to 100 rounds of 20 ms until the listener clears busy.
        for (int i = 0; i < 100 && busy; i++) { run(20); Thread.sleep(20); }
        view.setBrushName(PenEnum.Bucket.getClsName());
        view.setColor(Color.RED, false);
        // The width is used for both sides; the square's inside runs from 20 to 80 percent of it.
        int size = view.getColoringBitmap().getWidth();
        touch(view, MotionEvent.ACTION_DOWN, size / 2f, size / 2f);
        touch(view, MotionEvent.ACTION_UP, size / 2f, size / 2f);
        run(500);

        Bitmap fill = view.getColoringBitmap();
        assertEquals(Color.RED, fill.getPixel(size / 2, size / 2));
        // 22 percent lies just inside the line at 20, so the fill reaches the edge. 10 percent
        // lies outside the square and 20 percent on the line itself, and both stay transparent.
        assertEquals(Color.RED, fill.getPixel(size * 22 / 100, size * 22 / 100));
        assertEquals(0, fill.getPixel(size * 10 / 100, size / 2));
        assertEquals(0, fill.getPixel(size * 20 / 100, size / 2));
        assertEquals(1, view.getMData().size());
        // The same colour on the same area again is ignored.
        touch(view, MotionEvent.ACTION_DOWN, size * 30 / 100f, size / 2f);
        touch(view, MotionEvent.ACTION_UP, size * 30 / 100f, size / 2f);
        run(500);
        assertEquals(1, view.getMData().size());

        // Undo and redo return the numbers asserted here; the centre pixel shows the fill gone
        // after the first undo and back after redo.
        assertEquals(2, view.undo());
        assertEquals(0, view.getColoringBitmap().getPixel(size / 2, size / 2));
        assertEquals(1, view.undo());
        assertEquals(2, view.redo());
        assertEquals(Color.RED, view.getColoringBitmap().getPixel(size / 2, size / 2));
    }

    @Test
    public void areaControlKeepsAColouringStrokeInsideTheAreaItStartsIn() throws Exception {
        PaintingView view = paintingView(2);
        for (int i = 0; i < 100 && busy; i++) { run(20); Thread.sleep(20); }
        // With the mask visible, the stroke is recorded as area-controlled, as the last assert
        // reads through getAreaCtrl.
        view.setMaskVisible(true);
        view.setBrushName(PenEnum.Marker.getClsName());
        view.setColor(Color.RED, false);
        // The stroke moves left from x 300 to 60 in steps of 10; the asserts expect red at x 200
        // and nothing at x 100, so the part past the line stays unpainted.
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        for (int x = 290; x >= 60; x -= 10) {
            Thread.sleep(5);
            touch(view, MotionEvent.ACTION_MOVE, x, 300);
        }
        Thread.sleep(30);
        touch(view, MotionEvent.ACTION_UP, 60, 300);
        // Waits, up to 100 rounds, until the stroke's colour shows at x 250 in the colouring
        // bitmap.
        for (int t = 0; t < 100 && view.getColoringBitmap().getPixel(250, 300) == 0; t++) { run(10); Thread.sleep(10); }
        run(50);

        Bitmap fill = view.getColoringBitmap();
        assertEquals(Color.RED, fill.getPixel(200, 300));
        assertEquals(0, fill.getPixel(100, 300));
        assertTrue(view.getMData().get(0).getAreaCtrl());
    }

    @Test
    public void aNewControlAreaRedrawsTheMaskShownAlready() {
        // The same fill is given twice with strokes at different positions; the invalidation flag
        // is cleared between the calls, so only the second call's redraw request counts.
        MaskView mask = new MaskView(context, 100);
        Bitmap fill = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mask.setCtrlArea(fill, new CachedStroke(0f, 0f, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), false));
        Shadows.shadowOf(mask).clearWasInvalidated();
        mask.setCtrlArea(fill, new CachedStroke(50f, 50f, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), false));
        assertTrue(Shadows.shadowOf(mask).wasInvalidated());
    }

    @Test
    public void lineStrokesDrawAndUndoRedoThemInOrder() throws Exception {
        PaintingView view = paintingView(0);
        view.setCloseTouch(false);
        view.setColor(Color.BLUE, false);
        String[] pens = {PenEnum.Line2.getClsName(), PenEnum.PathSmooth.getClsName()};
        for (int i = 0; i < pens.length; i++) {
            view.setBrushName(pens[i]);
            // The first pen draws on row 100 and the second on row 200, so each stroke can be
            // checked and undone on its own.
            float y = 100 + 100 * i;
            touch(view, MotionEvent.ACTION_DOWN, 100, y);
            for (int x = 110; x <= 300; x += 10) {
                Thread.sleep(5);
                touch(view, MotionEvent.ACTION_MOVE, x, y);
            }
            Thread.sleep(30);
            touch(view, MotionEvent.ACTION_UP, 300, y);
            // Waits until the line bitmap shows this stroke at x 250 on its row.
            for (int t = 0; t < 100 && view.getLineBitmap().getPixel(250, (int) y) == 0; t++) { run(10); Thread.sleep(10); }
            run(50);
        }
        assertEquals(2, view.getMData().size());
        assertEquals(Color.BLUE, view.getLineBitmap().getPixel(250, 100));
        assertEquals(Color.BLUE, view.getLineBitmap().getPixel(200, 200));

        // Undo takes back the later PathSmooth stroke first, since row 200 clears while row 100
        // stays; the next undo takes the Line2 stroke, and redo restores them in the same order.
        assertEquals(3, view.undo());
        assertEquals(0, view.getLineBitmap().getPixel(200, 200));
        assertEquals(Color.BLUE, view.getLineBitmap().getPixel(250, 100));
        assertEquals(2, view.undo());
        assertEquals(0, view.getLineBitmap().getPixel(250, 100));
        assertEquals(3, view.redo());
        assertEquals(2, view.redo());
        assertEquals(Color.BLUE, view.getLineBitmap().getPixel(200, 200));
        // x 101 sits next to the stroke's start at 100, so the redone smooth stroke must reach its
        // first point.
        assertEquals(Color.BLUE, view.getLineBitmap().getPixel(101, 200));
        assertEquals(pens[1], view.getMData().get(1).getBrushName());
    }

    @Test
    public void theSmoothBrushCropsAroundEveryPointOfAMoveWithBatchedSamples() {
        Brush brush = new PathSmoothBrush(context);
        brush.setColor(Color.GREEN);
        // One move brings the turn at x 300 and the next point together; they are drawn at once.
        for (float x : new float[]{100f, 300f, 100f}) brush.addPoint(new Point(x, 200f, 0));
        brush.drawWithGesture(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertTrue(brush.getMaxX() >= 300);
    }

    @Test
    public void anEraserStepBakedWhenMemoryRunsShortStillErases() throws Exception {
        PaintingView view = paintingView(0);
        view.setCloseTouch(false);
        view.setColor(Color.BLUE, false);
        drag(view, PenEnum.Line2, 100, 300, 100);
        drag(view, PenEnum.Eraser, 200, 300, 100);
        // The erased pixel's value is kept for comparison later instead of assuming it is
        // transparent.
        int erased = view.getLineBitmap().getPixel(250, 100);
        // Memory runs short: the cache gives up both steps, which are baked into the base.
        Field cache = PaintingView.class.getDeclaredField("bitmapCache");
        cache.setAccessible(true);
        ((LruCache<?, ?>) cache.get(view)).trimToSize(0);
        // This third stroke, on row 400, comes after the eviction, so it is the step the undo
        // below removes.
        drag(view, PenEnum.Line2, 100, 300, 400);

        // After that undo, the first line's unerased part at x 150 is still blue and x 250 still
        // matches the erased value.
        assertEquals(2, view.undo());
        assertEquals(Color.BLUE, view.getLineBitmap().getPixel(150, 100));
        assertEquals(erased, view.getLineBitmap().getPixel(250, 100));
    }

    @Test
    public void everyPenBrushIsBuiltFromItsClassNameAndDraws() throws Exception {
        // The factory returns null for Bucket and Wand, which the test expects before skipping the
        // drawing checks for them.
        for (PenEnum pen : PenEnum.values()) {
            Brush brush = BrushFactory.INSTANCE.createBrush(context, pen.getClsName());
            if (pen == PenEnum.Bucket || pen == PenEnum.Wand) {
                assertNull(pen.name(), brush);
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            brush.setScale(1f);
            brush.setColor(Color.GREEN);
            // Points run from x 100 to 300 in steps of 20 on row 200, with x also used as the
            // time.
            for (int x = 100; x <= 300; x += 20) brush.addPoint(new Point(x, 200f, x));
            // Drawing once with the gesture open and again after finish makes any brush that draws
            // on either call mark the canvas.
            brush.drawWithGesture(canvas);
            brush.finish();
            brush.drawWithGesture(canvas);
            // The bounds must span some width, pixel (200, 200) must be non-transparent, and the
            // action node must carry the pen's class name.
            assertTrue(pen.name(), brush.getMaxX() > brush.getMinX());
            assertNotEquals(pen.name(), 0, Color.alpha(bitmap.getPixel(200, 200)));
            assertEquals(pen.name(), pen.getClsName(), brush.getActionNode().getBrushName());
        }
    }

    @Test
    public void gestureLineWithAShortTurnAtItsEndBecomesALineFromFirstToLastPoint() {
        Brush brush = BrushFactory.INSTANCE.createBrush(context, PenEnum.GestureLine.getClsName());
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        brush.setScale(1f);
        brush.setColor(Color.GREEN);
        // 300 px to the right, then 20 px down: too short a turn for a corner.
        for (int x = 50; x <= 350; x += 5) brush.addPoint(new Point(x, 100f, x));
        for (int y = 105; y <= 120; y += 5) brush.addPoint(new Point(350f, y, 300 + y));
        brush.finish();
        brush.drawWithGesture(new Canvas(bitmap));
        // The fitted line runs from (50, 100) to (350, 120) and is drawn at both of its ends.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(60, 101)));
        assertNotEquals(0, Color.alpha(bitmap.getPixel(340, 119)));
    }

    @Test
    public void aStepSkippedWhileItsZoomRunsIsReportedFinishedOnce() {
        Prefs.INSTANCE.putBoolean(context, "tip_line", false);
        svg = TWO_SQUARES;
        PaintingView view = paintingView(0);
        // Next tapped on each step before its zoom ends; the third ends the tracing.
        for (int i = 0; i < 3; i++) view.tryStartPlayback();
        run(2000);
        // TWO_SQUARES has two outlines, so exactly two path changes are expected although three
        // taps were made.
        assertEquals(2, pathChanges);
    }

    @Test
    public void aFingerPutBackDuringAPinchZoomsOnFromTheCurrentScale() {
        ScaleChildFrameLayout frame = (ScaleChildFrameLayout) paintingView(2).getParent();
        View view = frame.findViewById(R.id.painting_view);
        // Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 300, 600));
        frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 300, 600, 400, 600));
        frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 300, 600, 400, 600));
        // The fingers start 100 px apart and spread to 200 px apart, which doubles the scale to 2.
        frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 250, 600, 450, 600));
        assertEquals(2f, view.getScaleX(), 0.01f);
        frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, 250, 600, 450, 600));
        // The second finger returns 100 px below the first and starts a new span; the next move
        // repeats that span, so the scale must stay at 2 instead of starting over from 1.
        frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 250, 600, 250, 700));
        frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 250, 600, 250, 700));
        assertEquals(2f, view.getScaleX(), 0.01f);
    }
}
