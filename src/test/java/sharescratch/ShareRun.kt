package sharescratch

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import android.widget.TextView
import com.learn.draw.sub.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareRun {
    var current: Activity? = null
    fun launch(i: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val t = Class.forName(i.component!!.className) as Class<out Activity>
        println("== start: ${t.name} ${i.extras}")
        current = Robolectric.buildActivity(t, i).setup().get()
        return current!!
    }
    fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null && next.component != null) { launch(next); continue }
            Thread.sleep(100)
        }
    }
    fun texts(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && !v.text.isNullOrEmpty()) println("  text: ${v.text}")
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i))
    }
    fun shot(name: String) {
        val root = current!!.window.decorView
        println("== screen: ${current!!.javaClass.name}")
        texts(root)
        val b = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(b))
        val d = ShadowDialog.getLatestDialog()
        if (d != null && d.isShowing) { println("== dialog: ${d.javaClass.name}"); texts(d.window!!.decorView)
            val dv = d.window!!.decorView; val c = Canvas(b); c.translate(((root.width - dv.width) / 2).toFloat(), ((root.height - dv.height) / 2).toFloat()); c.drawARGB(120, 0, 0, 0); dv.draw(c) }
        File("/tmp/share-run").mkdirs()
        File("/tmp/share-run/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== PNG /tmp/share-run/$name.png")
    }
    fun swipe(v: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        for (k in 1..20) v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 20, y0 + (y1 - y0) * k / 20, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1, y1, 0))
    }

    @Test
    fun flow() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val found = app.packageManager.queryIntentActivities(main, 0)[0].activityInfo
        launch(Intent(main).setComponent(ComponentName(found.packageName, found.name)))
        run(3000)
        // colour picture 1 (mode 2) and press Done
        launch(Intent(app, Class.forName("com.learn.draw.sub.activity.DrawActivity")).putExtra("pid", 1L).putExtra("mode", 2))
        run(2000)
        val draw = current!!
        val pv = draw.findViewById<View>(R.id.painting_view) ?: draw.window.decorView
        ShadowDialog.getLatestDialog()?.dismiss()
        run(500)
        swipe(pv, pv.width * 0.5f, pv.height * 0.5f, pv.width * 0.51f, pv.height * 0.5f)
        run(800)
        swipe(pv, pv.width * 0.1f, pv.height * 0.2f, pv.width * 0.3f, pv.height * 0.1f)
        run(800)
        swipe(pv, pv.width * 0.45f, pv.height * 0.45f, pv.width * 0.6f, pv.height * 0.6f)
        run(1000)
        shot("1-draw")
        draw.findViewById<View>(R.id.top_done).performClick()
        run(6000)
        shot("2-share")
        current!!.findViewById<View>(R.id.share_download).performClick()
        run(500)
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.pic)?.performClick()
        run(1500)
        shot("3-saved")
        println("== inserts: " + shadowOf(app.contentResolver).insertStatements.map { it.uri.toString() + " " + it.contentValues })
        println("== cache images: " + File(app.cacheDir, "images").list()?.toList())
        File(app.cacheDir, "images").listFiles()?.firstOrNull()?.copyTo(File("/tmp/share-run/saved.png"), true)
        val w = data.repository.ProjectLoader().loadWorks()[0]
        println("== work: state=" + w.state + " line=" + w.linePath + " fill=" + w.fillPath + " actions=" + w.payloadItems.size)
        File(w.linePath).copyTo(File("/tmp/share-run/line.png"), true); File(w.fillPath).copyTo(File("/tmp/share-run/fill.png"), true)
        run(2500)
        current!!.findViewById<View>(R.id.back).performClick()
        run(1500)
        current!!.findViewById<TabHost>(android.R.id.tabhost)?.setCurrentTabByTag("mine")
        run(1500)
        shot("4-mine")
        val mine = (current as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("mine")!!
        val works = mine.childFragmentManager.fragments.filterIsInstance<app.drawer.WorkListFragment>().single()
        val rv = works.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mask).performClick()
        run(500)
        shot("5-continue-dialog")
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.continue_1).performClick()
        run(3000)
        shot("6-continued")
        // the video path: the share screen again, Save -> video
        Thread.setDefaultUncaughtExceptionHandler { t, e -> println("== uncaught ${t.name}: $e " + e.stackTrace.take(4).joinToString(" < ")) }
        launch(Intent(app, com.learn.draw.sub.activity.ShareActivity::class.java).putExtra("wid", 1L))
        run(4000)
        shot("7-share-again")
        current!!.findViewById<View>(R.id.share_download).performClick()
        run(300)
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.video)?.performClick()
        run(3000)
        shot("8-video")
        Thread.getAllStackTraces().forEach { (t, st) -> if (!t.isDaemon) println("== thread ${t.name} ${t.state} ${st.take(4).joinToString(" < ")}") }
        println("== video dir: " + File(app.cacheDir, "video").list()?.toList())
    }
}
