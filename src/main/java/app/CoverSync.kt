/*
 * Keeps local pictures and subjects in step with a remote config. fetchConfig reads the Firebase
 * "config" node once, and ConfigListener compares its version and language numbers with the local
 * ones, starting background downloads when the remote side is newer. The version sync fetches one
 * JSON delta from Storage, named after the local version. It inserts missing pictures and
 * subjects, applies the flag lists, reports changes through SyncListener and then stores the new
 * version in Prefs. Other entry points look up a Download by id and post its title or drawing data
 * through ApiClient on a TaskExecutor thread; a field change is saved only when the post succeeds.
 */
package app

import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.util.FileDownloader
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.learn.draw.sub.App
import data.repository.PictureRepository
import data.repository.RecordStore
import data.repository.SubjectRepository
import model.Download
import model.Layout
import model.Picture
import app.thread.TaskExecutor
import settings.AppSettings
import org.json.JSONObject
import java.io.File

/**
 * Firebase config 同步：分類 metadata、pics、chosen 與 legal/illegal 清單。
 */
object CoverSync {

    /** 非同步讀取 config 一次；結果透過 listener 回傳。 */
    fun fetchConfig(listener: SyncListener) {
        // A single-value event calls back once with the current snapshot and then stops listening.
        FirebaseDatabase.getInstance().reference
            .child("config")
            .addListenerForSingleValueEvent(ConfigListener(listener))
    }

    /** 非同步上傳指定 download 的名稱至 skip 端點（background thread）。 */
    fun applyWordFilterById(id: Long) {
        // The lookup runs on the calling thread; an unknown id queues nothing.
        val download = RecordStore().findById(id) ?: return
        TaskExecutor.runShort({ applyWordFilter(download) }, Priority.HTTP_UPLOAD_TASK)
    }

    /** 非同步對 download 發起 draw 上傳請求。 */
    fun applyDrawFilterById(id: Long) {
        val download = RecordStore().findById(id) ?: return
        // Only downloads whose needsRetry() is false are posted.
        if (!download.needsRetry()) {
            TaskExecutor.runShort({ applyDrawFilter(download) }, Priority.HTTP_UPLOAD_TASK)
        }
    }

    private fun submitCoverDownload(priority: Priority, id: Long, name: String) {
        TaskExecutor.runShort({ downloadCover(name, id) }, priority)
    }

    private fun downloadCover(name: String, id: Long) {
        // Covers go into filesDir/cover, which is created when it is missing.
        val covDir = File("${App.getInstance().filesDir?.absolutePath}${File.separator}cover")
        if (!covDir.exists()) covDir.mkdirs()
        val file = File(covDir, name)
        // A name "a.png" becomes the Storage object "cover_res/a.png", which storageUrl
        // URL-encodes.
        val url = ApiClient.storageUrl("cover_res/$name")
        if (FileDownloader.download(url, file)) {
            val repo = SubjectRepository()
            // The subject's tag gets the file's absolute path only after a successful download and
            // only if the id still finds a subject.
            repo.findById(id)?.apply { tag = file.absolutePath }?.let { repo.update(it) }
        }
    }

    private fun applyWordFilter(download: Download) {
        // On success isPaused is cleared and saved; on failure the record is left as it was.
        if (ApiClient.postSkipWords(download.title)) {
            download.isPaused = false
            RecordStore().update(download)
        }
    }

    private fun applyDrawFilter(download: Download) {
        // postDrawRequest also returns true for malformed data, so such a download is still marked
        // retryable here.
        if (ApiClient.postDrawRequest(download)) {
            download.setRetryable(true)
            RecordStore().update(download)
        }
    }

    /**
     * These callbacks run from inside the TaskExecutor task that runs syncConfigVersion, not on
     * the Firebase callback.
     */
    interface SyncListener {
        fun onPicsUpdated()
        fun onChosenUpdated()
        fun onSubjectsUpdated()
    }

    /** Firebase config 回呼：比對版本、下載遠端設定。 */
    class ConfigListener(private val listener: SyncListener) : ValueEventListener {
        /**
         * A cancelled read is ignored, and the SyncListener is never told.
         */
        override fun onCancelled(error: DatabaseError) {}

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.value == null) return
            val version: Long
            val languageVer: Long
            try {
                // Firebase delivers whole numbers as Long. A missing key or a non-integer value
                // fails the cast, and the whole callback is abandoned.
                version = dataSnapshot.child("version").value as Long
                languageVer = dataSnapshot.child("language").value as Long
            } catch (e: Exception) {
                return
            }
            // The local version is stored as an Int with default 0, so a first run syncs any
            // positive remote version.
            val localVersion = Prefs.getInt(App.getInstance(), "version", 0)
            // The language check does not depend on the config version; both downloads may be
            // queued from one snapshot.
            if (languageVer > AppSettings.getLanguageVersion()) {
                val rootFile = File(App.getInstance().filesDir, "config")
                val languageFile = File(rootFile, "language.json")
                // The file lands in filesDir/config/language.json, and config files are reloaded
                // only after it downloads successfully.
                TaskExecutor.runShort({ downloadLanguage(languageFile) }, Priority.FIREBASE_TASK)
            }
            if (localVersion < version) {
                // Example: local 3 and remote 5 fetch only version3.json, so one delta file has to
                // cover the whole jump.
                TaskExecutor.runShort({ syncConfigVersion(localVersion, listener, version) }, Priority.FIREBASE_TASK)
            }
        }

        private fun downloadLanguage(file: File) {
            val url = ApiClient.storageUrl("config/language.json")
            if (FileDownloader.download(url, file)) {
                ConfigInitializer.loadConfigFiles(App.getInstance())
            }
        }

        private fun syncConfigVersion(localVersion: Int, listener: SyncListener, remoteVersion: Long) {
            // When the JSON can't be fetched, this returns before the Prefs update, so the next
            // fetch retries from the same local version.
            val root = FileDownloader.downloadJson(ApiClient.storageUrl("config/version${localVersion}.json")) ?: return
            val pictureRepo = PictureRepository()
            val subjectRepo = SubjectRepository()

            // New pics + subjects
            if (root.opt("pics") != null) {
                val picsJson = root.getJSONObject("pics")
                if (root.opt("picsRange") != null) {
                    // picsRange is an inclusive [first, last]. A number is inserted, with no
                    // subject, only if it isn't stored yet and appears as a key in "pics".
                    val range = root.getJSONArray("picsRange")
                    var changed = false
                    if (range.length() > 0) {
                        val first = range.getInt(0)
                        val last = range.getInt(1)
                        if (first <= last) {
                            var i = first
                            // The loop breaks on equality before it increments, so a last of
                            // Int.MAX_VALUE ends without overflow; [7, 9] visits 7, 8 and 9.
                            while (true) {
                                if (!pictureRepo.hasPicture(i)) {
                                    val key = i.toString()
                                    if (picsJson.opt(key) != null) {
                                        val entry = buildPicEntry(i, picsJson.optJSONObject(key), null)
                                        if (entry != null) {
                                            pictureRepo.insert(entry)
                                            changed = true
                                        }
                                    }
                                }
                                if (i == last) break
                                i++
                            }
                        }
                    }
                    // At most one callback per sync, and only when something was inserted.
                    if (changed) listener.onPicsUpdated()
                }
                // Subjects are handled only inside the "pics" branch, because their pictures are
                // built from the "pics" object.
                if (root.opt("subjectsRange") != null && root.opt("subjects") != null) {
                    val range = root.getJSONArray("subjectsRange")
                    val subjectsJson = root.getJSONObject("subjects")
                    var changed = false
                    if (range.length() > 0) {
                        val first = range.getInt(0)
                        val last = range.getInt(1)
                        if (first <= last) {
                            var i = first
                            while (true) {
                                val key = i.toString()
                                if (subjectsJson.opt(key) != null) {
                                    // An existing subject with this number is reused. A new one is
                                    // inserted, its cover download is queued with the JSON "path",
                                    // and the change is flagged.
                                    var subjectId = subjectRepo.findSubjectIdByNum(i)
                                    val subjectJson = subjectsJson.getJSONObject(key)
                                    if (subjectId == null) {
                                        subjectId = subjectRepo.insert(parseSubjectInfo(i, subjectJson))
                                        submitCoverDownload(Priority.HTTP_TASK, subjectId, subjectJson.optString("path"))
                                        changed = true
                                    }
                                    // When the stored picture count differs from "count" (default
                                    // 6), the listed pictures not yet stored are added under this
                                    // subject, and non-int entries are skipped. These inserts
                                    // don't set changed, so onSubjectsUpdated fires only for new
                                    // subjects.
                                    if (subjectRepo.countPicturesBySubId(subjectId) != subjectJson.optInt("count", 6)) {
                                        subjectJson.optJSONArray("pics")?.let { picArr ->
                                            for (idx in 0 until picArr.length()) {
                                                val picNum = try {
                                                    picArr.getInt(idx)
                                                } catch (e: Exception) {
                                                    continue
                                                }
                                                if (!pictureRepo.hasPicture(picNum)) {
                                                    val picKey = picNum.toString()
                                                    if (picsJson.opt(picKey) != null) {
                                                        val entry = buildPicEntry(picNum, picsJson.optJSONObject(picKey), subjectId)
                                                        if (entry != null) pictureRepo.insert(entry)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (i == last) break
                                i++
                            }
                        }
                    }
                    if (changed) listener.onSubjectsUpdated()
                }
            }

            // illegalPics
            if (root.opt("illegalPics") != null) {
                // Each flag list skips non-integer entries, and an empty array makes no repository
                // call at all.
                val nums = arrayListOf<Int>()
                val arr = root.getJSONArray("illegalPics")
                if (arr.length() > 0) {
                    for (idx in 0 until arr.length()) {
                        try { nums.add(arr.getInt(idx)) } catch (e: Exception) { /* skip */ }
                    }
                    pictureRepo.clearNewFlag(nums)
                }
            }
            // legalPics
            if (root.opt("legalPics") != null) {
                // The legal lists run after the illegal ones, so a number in both lists gets
                // markNewFlag last.
                val nums = arrayListOf<Int>()
                val arr = root.getJSONArray("legalPics")
                if (arr.length() > 0) {
                    for (idx in 0 until arr.length()) {
                        try { nums.add(arr.getInt(idx)) } catch (e: Exception) { /* skip */ }
                    }
                    pictureRepo.markNewFlag(nums)
                }
            }
            // illegalSubjects
            if (root.opt("illegalSubjects") != null) {
                val nums = arrayListOf<Int>()
                val arr = root.getJSONArray("illegalSubjects")
                if (arr.length() > 0) {
                    for (idx in 0 until arr.length()) {
                        try { nums.add(arr.getInt(idx)) } catch (e: Exception) { /* skip */ }
                    }
                    subjectRepo.clearVisibleFlag(nums)
                }
            }
            // legalSubjects
            if (root.opt("legalSubjects") != null) {
                val nums = arrayListOf<Int>()
                val arr = root.getJSONArray("legalSubjects")
                if (arr.length() > 0) {
                    for (idx in 0 until arr.length()) {
                        try { nums.add(arr.getInt(idx)) } catch (e: Exception) { /* skip */ }
                    }
                    subjectRepo.setVisibleFlag(nums)
                }
            }
            // chosen
            if (root.opt("chosen") != null) {
                val nums = arrayListOf<Int>()
                val arr = root.getJSONArray("chosen")
                if (arr.length() > 0) {
                    for (idx in 0 until arr.length()) {
                        try { nums.add(arr.getInt(idx)) } catch (e: Exception) { /* skip */ }
                    }
                    // onChosenUpdated fires only when toggleLockState returns true.
                    if (pictureRepo.toggleLockState(nums)) listener.onChosenUpdated()
                }
            }
            // The delta's own "version" is stored if present, else the remote number; local 3,
            // remote 5 and no "version" key store 5.
            Prefs.put(App.getInstance(), "version", root.optInt("version", remoteVersion.toInt()))
        }
    }

    // ── Parse helpers ─

    fun parseSubjectInfo(index: Int, json: JSONObject): Layout {
        return Layout(
            index,
            1,
            0xff000000.toInt() or json.optInt("bgColor", 0xffffffff.toInt()),
            0xff000000.toInt() or json.optInt("btnColor", 0xffffffff.toInt()),
            0xff000000.toInt() or json.optInt("coverColor", 0xffffffff.toInt()),
            json.optString("bannerBg", null),
            "gs://${json.optString("path")}",
            json.optInt("visibleDate", 0),
            json.optInt("count", 6)
        )
    }

    private fun buildPicEntry(index: Int, json: JSONObject, subjectId: Long?): Picture? {
        // Without "content" no Picture is built, and callers skip the insert.
        if (json.opt("content") == null) return null
        val content = json.getString("content")
        val type = json.optInt("type", 0)
        val visibleDate = json.optInt("visibleDate", 0)
        // Example: type 1 with a subject gives 2 | 0x20 | 0x400 = 0x422; type 0 without a subject
        // gives 4 | 0x20 = 0x24; any other type starts from 1.
        var flags = if (type == 0) 4 else if (type == 1) 2 else 1
        flags = if (subjectId != null) flags or 0x20 or 0x400 else flags or 0x20
        return Picture(index, content, subjectId, flags, null, visibleDate)
    }
}
