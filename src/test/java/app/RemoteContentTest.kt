/*
 * Robolectric tests of remote content and uploads. Each test points the app at a temporary folder
 * and a RemoteServer built on it through system properties, writes the remote files the code
 * reads, starts a sync or upload, then polls the main looper until the expected effect shows. The
 * cases are a newer config version adding its pictures and subject, an older one leaving the local
 * version alone, a train-AI drawing stored with its count, a word drawing posted to the server,
 * and a subject cover copied under its own name.
 */
package app

import android.os.Looper
import android.widget.ImageView
import app.thumbnail.SubjectCoverTask
import com.ixtafen.shared_preferences.Prefs
import data.repository.PictureRepository
import data.repository.RecordStore
import data.repository.SubjectRepository
import data.repository.TrainAiRepository
import model.Attachment
import model.Download
import model.Layout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.RemoteServer
import java.io.File
import java.nio.file.Files

/** Remote content and uploads against the local stand-ins: Firebase's folder and RemoteServer. */
@RunWith(RobolectricTestRunner::class)
class RemoteContentTest {
    private lateinit var folder: File
    private lateinit var server: RemoteServer

    /**
     * The server is started before its address goes into drawai.server. tearDown clears both
     * properties so one test's settings do not leak into the next.
     */
    @Before
    fun setUp() {
        folder = Files.createTempDirectory("firebase-local").toFile()
        System.setProperty("firebase.local.dir", folder.path)
        server = RemoteServer(0, folder)
        server.start()
        System.setProperty("drawai.server", server.address())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("drawai.server")
        System.clearProperty("firebase.local.dir")
    }

    /**
     * Polls for up to ten seconds, idling the main looper between 50 ms sleeps so that posted
     * callbacks run. On timeout it returns quietly and leaves the failure to the assertions. The
     * last idle runs callbacks posted by the final step.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newConfigVersionAddsItsPicturesAndSubject() {
        // The remote config reports version 1, which is above the 0 that Prefs returns before any
        // sync.
        File(folder, "database.json").writeText("""{"config": {"version": 1, "language": 0}}""")
        File(folder, "storage/config").mkdirs()
        File(folder, "storage/config/version0.json").writeText(
            """{"version": 1,
               "pics": {"9001": {"content": "<svg/>", "type": 0, "visibleDate": 0},
                        "9002": {"content": "<svg/>", "type": 1, "visibleDate": 0}},
               "picsRange": [9001, 9002],
               "subjects": {"900": {"bgColor": 16711680, "path": "c.png", "count": 2, "pics": [9001, 9002]}},
               "subjectsRange": [900, 900]}"""
        )
        var subjectsUpdated = false
        CoverSync.fetchConfig(object : CoverSync.SyncListener {
            override fun onPicsUpdated() {}
            override fun onChosenUpdated() {}
            override fun onSubjectsUpdated() {
                subjectsUpdated = true
            }
        })
        val app = RuntimeEnvironment.getApplication()
        // Waits on the stored version rather than the listener, then checks both pictures, subject
        // 900 and that onSubjectsUpdated ran.
        waitFor { Prefs.getInt(app, "version", 0) == 1 }

        assertEquals(1, Prefs.getInt(app, "version", 0))
        assertTrue(PictureRepository().hasPicture(9001))
        assertTrue(PictureRepository().hasPicture(9002))
        val subjectId = SubjectRepository().findSubjectIdByNum(900)
        assertNotNull(subjectId)
        assertTrue(subjectsUpdated)
    }

    @Test
    fun anOlderRemoteVersionChangesNothing() {
        val app = RuntimeEnvironment.getApplication()
        // The local version 3 is above the remote 2, so the version 9 in the storage file must not
        // be applied.
        Prefs.put(app, "version", 3)
        File(folder, "database.json").writeText("""{"config": {"version": 2, "language": 0}}""")
        File(folder, "storage/config").mkdirs()
        File(folder, "storage/config/version3.json").writeText("""{"version": 9}""")
        CoverSync.fetchConfig(object : CoverSync.SyncListener {
            override fun onPicsUpdated() {}
            override fun onChosenUpdated() {}
            override fun onSubjectsUpdated() {}
        })
        // The predicate sleeps 500 ms and returns true, so this gives background work half a
        // second plus one looper pass before the check.
        waitFor { Thread.sleep(500).let { true } }
        assertEquals(3, Prefs.getInt(app, "version", 0))
    }

    @Test
    fun finishedTrainAiDrawingLandsInStorageAndCounts() {
        val png = File.createTempFile("drawing", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val drawing = Attachment()
        // Status 207 names the folders images/207 and imgData/207 and the count key checked below.
        // The PNG at owner supplies the bytes 1, 2, 3 that must appear in storage.
        drawing.status = 207
        drawing.title = "<svg/>"
        drawing.owner = png.path
        drawing.data = byteArrayOf(4, 5)
        drawing.flags = 1
        val repository = TrainAiRepository()
        val id = repository.insert(drawing)

        CloudSync.uploadById(id)
        val images = File(folder, "storage/perfect_draw/images/207")
        // Done once the per-status count in database.json reaches 1. After that, a file with the
        // PNG's bytes and a .bt data file must exist.
        waitFor { countOf(207) == 1L }

        assertTrue(images.walk().any { it.isFile && it.readBytes().contentEquals(byteArrayOf(1, 2, 3)) })
        assertTrue(File(folder, "storage/perfect_draw/imgData/207").walk().any { it.isFile && it.name.endsWith(".bt") })
        assertEquals(1L, countOf(207))
    }

    /**
     * Returns null while database.json is missing or has no perfect_draw.count object. When that
     * object lacks the status key, optLong yields 0.
     */
    private fun countOf(status: Int): Long? {
        val db = File(folder, "database.json")
        if (!db.exists()) return null
        return JSONObject(db.readText()).optJSONObject("perfect_draw")?.optJSONObject("count")?.optLong(status.toString())
    }

    @Test
    fun finishedWordDrawingPostsItsFieldsToTheServer() {
        val word = Download()
        // A name in another script, with an equals sign, reaches the server whole.
        word.title = "\u732b=cat"
        word.data = PayloadEncoder.encode(intArrayOf(-1, 5, 6, 7, 8, 9, -2, 0, 0))
        val id = RecordStore().insert(word)

        CoverSync.applyDrawFilterById(id)
        val posts = File(folder, "posts")
        // The wait needs a post file to exist and the stored record to report needsRetry.
        waitFor { posts.list()?.isNotEmpty() == true && RecordStore().findById(id)!!.needsRetry() }

        // The first post must carry the title unchanged as target, count 2 with parts keyed 0 and
        // 1, and a non-empty locale.
        val post = JSONObject(File(posts, "draw-1.json").readText())
        assertEquals("\u732b=cat", post.getString("target"))
        assertEquals("2", post.getString("count"))
        assertEquals("ffffffff0000000500000006000000070000000800000009", post.getString("0"))
        assertEquals("fffffffe", post.getString("1"))
        assertFalse(post.getString("locale").isEmpty())
    }

    @Test
    fun aRemoteSubjectCoverIsKeptUnderItsOwnName() {
        File(folder, "storage/cover_res").mkdirs()
        File(folder, "storage/cover_res/sea.png").writeBytes(byteArrayOf(1, 2, 3))
        val app = RuntimeEnvironment.getApplication()
        // The cover path refers to sea.png written under cover_res. Running the task directly must
        // copy it to filesDir/cover under the same file name.
        val subject = Layout(900, 1, 0, 0, 0, null, "gs://sea.png", 17800, 6)
        SubjectRepository().insert(subject)
        SubjectCoverTask(subject, ImageView(app)).run()
        assertTrue(File(app.filesDir, "cover/sea.png").exists())
    }
}
