/*
 * Tests the mine tab and the share screen over the bundled picture library, which is imported into
 * the DAO session's database before each test. savedWork writes four solid PNGs of the canvas
 * size, stores a finished Task with two replay actions, and points picture 1's preview at its
 * thumbnail. The tests drive fragments and dialogs by clicks, idling the main looper after each
 * one. They poll with waitFor for results that arrive later, such as the share replay, the PNG
 * written under the cache images folder and media-store inserts. The billing manager's paid field
 * is set by reflection and reset after each test.
 */
package com.learn.draw.sub.share

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TabHost
import app.AssetCopier
import app.ShareHelper
import app.dialog.ContinuePicDialog
import app.dialog.DeleteConfirmDialog
import app.dialog.ShareChooseDialog
import app.dialog.ShareCompleteDialog
import app.drawer.CollectedPicsFragment
import app.drawer.HomeFragment
import app.drawer.MineFragment
import app.drawer.WorkListFragment
import com.ixtafen.billing.BillingManager
import com.learn.draw.sub.App
import com.learn.draw.sub.DrawConfig
import com.learn.draw.sub.R
import com.learn.draw.sub.activity.MainActivity
import com.learn.draw.sub.activity.ShareActivity
import com.learn.draw.sub.data.Action
import com.learn.draw.sub.data.ChartletData
import com.learn.draw.sub.data.Point
import com.learn.draw.sub.view.PlayView
import com.learn.draw.sub.view.recycler.PicRecyclerView
import com.learn.draw.sub.view.recycler.WorkRecyclerView
import com.learn.draw.sub.widget.PenEnum
import data.repository.PictureRepository
import data.repository.ProjectLoader
import model.Task
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Random

/** The mine tab (saved works, favourites) and the share screen, over the bundled library. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineAndShareTest {
    /**
     * The solid colour of the saved fill, thumbnail and preview PNGs; a pixel equal to it shows
     * that the colour layer is what is visible.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val fill = Color.rgb(30, 90, 200)

    /**
     * Imports draw.ai from the assets into the app's database before each test, so picture ids 1
     * and 2 exist for the lookups below.
     */
    @Before
    fun library() = AssetCopier.importDatabase(app, "draw.ai", App.getInstance().daoSession!!.database)

    /** The billing stand-in answers unpaid; only a test turns it to paid, through its private field. */
    private fun paid(paid: Boolean) = BillingManager::class.java.getDeclaredField("paid").run { isAccessible = true; setBoolean(null, paid) }

    /**
     * The paid field is static, since it is set with a null receiver, so without this reset a paid
     * test would carry into later ones.
     */
    @After
    fun unpaid() = paid(false)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 15 seconds, idling the main looper and sleeping 30 ms each round, then
     * asserts the condition so a timeout fails the test.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!what() && System.currentTimeMillis() < end) { idle(); Thread.sleep(30) }
        assertTrue(what())
    }

    /** A finished work of picture 1 as the drawing screen leaves it: its four PNGs and replay data. */
    private fun savedWork(vararg stickers: ChartletData): Task {
        val size = DrawConfig.getCanvasSize()
        // All four PNGs go into files/images with names starting with 7, matching the task's
        // updateTime of 7.
        val dir = File(app.filesDir, "images").apply { mkdirs() }
        fun png(name: String, color: Int) = File(dir, name).also { f ->
            val b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.absolutePath
        val task = Task()
        task.picId = 1
        task.markStarted()
        task.markFinished()
        task.fillPath = png("7_1.png", fill)
        // The line layer is fully transparent, so any output pixel equal to fill comes from the
        // colour layer.
        task.linePath = png("7_2.png", Color.TRANSPARENT)
        task.thumbnail = png("7_thum.png", fill)
        task.preview = png("7_pre.png", fill)
        task.updateTime = 7
        // Two replay actions: a Line2 stroke from (10, 10) to (90, 90) and a Bucket tap at the
        // canvas centre.
        task.paintingActions = arrayListOf(Action(arrayListOf(Point(10f, 10f), Point(90f, 90f)), Color.BLACK, 3, PenEnum.Line2.clsName, false, 1f, true),
                Action(arrayListOf(Point(size / 2f, size / 2f)), Color.RED, 3, PenEnum.Bucket.clsName, false, 1f, false))
        task.chartletItems = arrayListOf(*stickers)
        // save returns the new row id, which the task keeps for the list check and the share
        // intent's wid extra.
        task.id = ProjectLoader().save(task)
        val pic = PictureRepository().findById(1L)!!
        // Pointing picture 1's preview at this thumbnail lets the delete test check that the
        // preview is reset once the work is gone.
        pic.preView = task.thumbnail
        PictureRepository().update(pic)
        return task
    }

    private fun mineTab(): Pair<MainActivity, MineFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The mine fragment can be found by its tag only after switching tabs and idling the
        // looper.
        main.findViewById<TabHost>(android.R.id.tabhost).setCurrentTabByTag("mine")
        idle()
        return main to main.supportFragmentManager.findFragmentByTag("mine") as MineFragment
    }

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun savedWorkIsListedAndDeleteRemovesItsRowAndFiles() {
        val work = savedWork()
        val works = mineTab().second.childFragmentManager.fragments.filterIsInstance<WorkListFragment>().single()
        val list = works.requireView().findViewById<WorkRecyclerView>(R.id.recycler_view)
        assertEquals(listOf(work.id), list.works!!.map { it.id })

        works.onPicClick(0)
        // Delete goes through two dialogs: the continue dialog's delete button opens the confirm
        // dialog, whose delete button removes the work.
        click(ShadowDialog.getLatestDialog() as ContinuePicDialog, R.id.delete)
        click(ShadowDialog.getLatestDialog() as DeleteConfirmDialog, R.id.delete)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, works.requireView().findViewById<View>(R.id.nothing).visibility)
        assertTrue(ProjectLoader().loadWorks().isEmpty())
        for (path in listOf(work.fillPath, work.linePath, work.thumbnail, work.preview)) assertFalse(File(path).exists())
        // The picture's preview was the deleted thumbnail: it falls back to the line-art image.
        assertEquals(File(app.filesDir, "svg/svg_1.png").absolutePath, PictureRepository().findById(1L)!!.preView)
    }

    @Test
    fun favouritesShowUnderCollectedAndLeaveWhenUnfavourited() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val home = main.supportFragmentManager.findFragmentByTag("library") as HomeFragment
        // The first picture in the library grid becomes the favourite.
        val favourite = home.requireView().findViewById<PicRecyclerView>(R.id.recycler_library).pics!![0].id
        home.onPicClick(0)
        // The collect button toggles the favourite; the dialog is then dismissed by hand.
        ShadowDialog.getLatestDialog().apply { click(this, R.id.collect); dismiss() }
        main.findViewById<TabHost>(android.R.id.tabhost).setCurrentTabByTag("mine")
        idle()
        val mine = main.supportFragmentManager.findFragmentByTag("mine") as MineFragment
        val collected = mine.childFragmentManager.fragments.filterIsInstance<CollectedPicsFragment>().single()
        val grid = collected.requireView().findViewById<PicRecyclerView>(R.id.recycler_view)
        assertEquals(listOf(favourite), grid.pics!!.map { it.id })

        // A favourite made elsewhere while the tab is up (the 2001/2003 update) joins the list.
        val other = PictureRepository().findById(2L)!!.apply { isHidden = true }
        PictureRepository().update(other)
        main.dispatchFragmentUpdate(2003, 2L)
        assertEquals(setOf(favourite, 2L), grid.pics!!.map { it.id }.toSet())

        // The grid order is not fixed, so the favourite is found by id before it is clicked.
        collected.onPicClick(grid.pics!!.indexOfFirst { it.id == favourite })
        ShadowDialog.getLatestDialog().apply { click(this, R.id.collect); dismiss() }
        idle()
        assertEquals(listOf(2L), grid.pics!!.map { it.id })
        assertFalse(PictureRepository().findById(favourite)!!.isHidden)
    }

    private fun openShare(work: Task): ShareActivity {
        val intent = Intent(app, ShareActivity::class.java).putExtra("wid", work.id)
        val share = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        val play = share.findViewById<PlayView>(R.id.play_view)
        // The replay ends with the colour layer faded in.
        waitFor {
            // Draws the PlayView into an offscreen bitmap of its own size and checks the centre
            // pixel.
            val b = Bitmap.createBitmap(play.width, play.height, Bitmap.Config.ARGB_8888)
            play.draw(Canvas(b))
            b.getPixel(b.width / 2, b.height / 2) == fill
        }
        return share
    }

    /** Taps a share button and picks "picture" (the host's MediaCodec passes the encoder probe). */
    private fun sharePicture(share: ShareActivity, button: Int): Bitmap {
        // Counts the files in the cache images folder before the tap; a higher count later means a
        // new PNG was written.
        val before = File(app.cacheDir, "images").listFiles()?.size ?: 0
        share.findViewById<View>(button).performClick()
        idle()
        click(ShadowDialog.getLatestDialog() as ShareChooseDialog, R.id.pic)
        waitFor { (File(app.cacheDir, "images").listFiles()?.size ?: 0) > before }
        // The file whose name sorts last is taken as the new PNG.
        val png = File(app.cacheDir, "images").listFiles()!!.maxByOrNull { it.name }!!
        // The file can exist before it is fully written, so this waits until it has length and
        // decodes.
        waitFor { png.length() > 0 && BitmapFactory.decodeFile(png.path) != null }
        return BitmapFactory.decodeFile(png.path)
    }

    @Test
    fun shareScreenReplaysTheWorkAndSaveWritesAPngToTheGallery() {
        // Sticker 1 is an opaque disc reaching about 30 of its 64 px from its centre, at any rotation.
        val time = 11L
        // Random seeded with the sticker's time of 11 gives the factor r used below; the resulting
        // scale lies between 0.8 and 2.
        val scale = (0.4f + 0.6f * Random(time).nextFloat()) * 2
        val share = openShare(savedWork(ChartletData(200f, 200f, 1, time)))

        val png = sharePicture(share, R.id.share_download)
        // insertStatements records each insert made through the shadow content resolver; saving is
        // expected to add one image/png row to external images.
        val inserts = shadowOf(app.contentResolver).insertStatements
        waitFor { inserts.isNotEmpty() }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts[0].uri)
        assertEquals("image/png", inserts[0].contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        waitFor { ShadowDialog.getLatestDialog() is ShareCompleteDialog }
        // The PNG must be DrawConfig.imageSize() wide, and its centre must show the colour layer.
        assertEquals(DrawConfig.imageSize(), png.width)
        assertEquals(fill, png.getPixel(png.width / 2, png.height / 2))
        // The sticker has the preview's size (0.4 + 0.6r) x 2: 20 of its px from the centre is still sticker.
        assertNotEquals(fill, png.getPixel(200 + (20 * scale).toInt(), 200))
        // Unpaid: the watermark sits in the bottom-right corner.
        assertNotEquals(fill, png.getPixel(png.width - 20, png.height - 20))
    }

    @Test
    fun releasingTheShareReplayWaitsForItsThread() {
        val play = openShare(savedWork()).findViewById<PlayView>(R.id.play_view)
        // The click starts a replay on the private worker thread, which is read by reflection.
        play.performClick()
        val replay = PlayView::class.java.getDeclaredField("worker").run { isAccessible = true; get(play) as Thread }
        assertTrue(replay.isAlive)
        // isAlive is checked straight after release with no wait, so release must not return
        // before the worker has ended.
        play.release()
        // The replay has stopped and dropped its layers before the base layer is recycled.
        assertFalse(replay.isAlive)
    }

    @Test
    fun aWorkWhoseStrokeFileIsGoneStillSavesItsColourLayer() {
        val work = savedWork()
        val share = openShare(work)
        // The line PNG is removed after the share screen has opened and before the picture is
        // shared.
        File(work.linePath!!).delete()
        val png = sharePicture(share, R.id.share_download)
        assertEquals(fill, png.getPixel(png.width / 2, png.height / 2))
    }

    @Test
    fun moreSharesTheUnwatermarkedPngOfAPaidUserThroughTheChooser() {
        // Set before the screen opens, so the bottom-right corner must show the fill colour and no
        // watermark.
        paid(true)
        val share = openShare(savedWork())
        val png = sharePicture(share, R.id.share_more)
        assertEquals(fill, png.getPixel(png.width - 20, png.height - 20))
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a SEND intent for image/png whose stream is a content uri under the
        // authority from R.string.authorities.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals(app.getString(R.string.authorities), uri.authority)

        // Instagram is not installed here: the toast says so and nothing starts.
        assertFalse(ShareHelper.shareByTarget(2, share, File(app.cacheDir, "images").listFiles()!![0].path, null, null))
        assertEquals(app.getString(R.string.ins_not_install), ShadowToast.getTextOfLatestToast())
    }
}
