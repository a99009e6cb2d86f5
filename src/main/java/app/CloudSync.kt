/*
 * Keeps local drawing data in step with a Firebase Realtime Database and Firebase Storage.
 * checkVersion compares a remote version with the one in Prefs and, when the remote one is newer,
 * imports drawing entries and timing config on a TaskExecutor worker. fetchCountAsync refreshes a
 * local count file the same way. uploadById sends a drawing's image and data bytes to Storage, and
 * a successful data upload bumps a per-status database counter.
 */
package app

import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.util.FileDownloader
import com.ixtafen.util.LogUtil
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.learn.draw.sub.App
import data.repository.TrainAiRepository
import model.Attachment
import app.thread.TaskExecutor
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date

object CloudSync {
    fun checkVersion() {
        val reference = FirebaseDatabase.getInstance().reference
        reference.child("perfect_draw/version2").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {}

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val version: Long
                try {
                    // A missing or non-Long value becomes 0, so with the default stored version of
                    // 1 nothing is imported.
                    version = (dataSnapshot.value as? Long) ?: 0L
                } catch (e: Exception) {
                    return
                }

                val newVersion = version.toInt()
                val currentVersion = Prefs.getInt(App.getInstance(), "pdVersion", 1)
                if (newVersion > currentVersion) {
                    TaskExecutor.runShort(java.lang.Runnable { importRemoteDrawings(newVersion) }, Priority.FIREBASE_TASK)
                }
            }
        })
    }

    private fun importRemoteDrawings(version: Int) {
        // A failed download returns before pdVersion is saved, so the next checkVersion call
        // retries this version; a null times.json load further down does the same.
        val obj = FileDownloader.downloadJson(ApiClient.storageUrl("perfect_draw/config/perfect_draw.json")) ?: return
        val repository = TrainAiRepository()
        val maxId = repository.maxId
        try {
            // Keys are numeric status ids and values are titles; only ids above maxId are
            // inserted, e.g. maxId 12 with keys 10, 13 and 14 adds rows for 13 and 14. A
            // non-numeric key throws and ends the loop, and rows inserted before it stay.
            val iterator = obj.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val status = Integer.parseInt(key)
                if (status > maxId) {
                    val drawing = Attachment()
                    drawing.status = status
                    drawing.flags = 32
                    drawing.title = obj.getString(key)
                    repository.insert(drawing)
                }
            }
            val configDir = File(App.getInstance().filesDir, "config")
            val timesFile = File(configDir, "times.json")
            if (FileDownloader.download(ApiClient.storageUrl("perfect_draw/config/times.json"), timesFile)) {
                val timesJson = JsonFileLoader.loadFile(timesFile) ?: return
                ConfigInitializer.loadTimes(timesJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Also reached after the catch, so an exception above still records this version as
        // imported.
        Prefs.put(App.getInstance(), "pdVersion", version)
    }

    fun fetchCountAsync() {
        TaskExecutor.runShort(java.lang.Runnable { downloadCountConfig() }, Priority.HTTP_TASK)
    }

    private fun downloadCountConfig() {
        val filesDir = App.getInstance().filesDir ?: return
        val configDir = File(filesDir, "config")
        // The directory is created first so count.json has a parent; loadCounts runs only when the
        // download reports success.
        if (!configDir.exists()) {
            configDir.mkdirs()
        }
        if (FileDownloader.download(ApiClient.host("https://sample-project.firebaseio.example") + "/perfect_draw/count.json", File(configDir, "count.json"))) {
            ConfigInitializer.loadCounts()
        }
    }

    fun uploadById(id: Long) {
        val drawing = TrainAiRepository().findById(id) ?: return
        // A missing id does nothing, and uploads start only while needsRetry() is false.
        if (!drawing.needsRetry()) {
            TaskExecutor.runShort(java.lang.Runnable { uploadDrawing(drawing) }, Priority.FIREBASE_TASK)
        }
    }

    private fun uploadDrawing(d: Attachment) {
        // Set and saved before either upload starts; onUploadFailed resets it to false when either
        // upload fails.
        d.setRetryable(true)
        TrainAiRepository().update(d)
        val storageReference = FirebaseStorage.getInstance().getReference("perfect_draw")
        val date = SimpleDateFormat("yy_MM_dd").format(Date())
        // Both uploads share this path, e.g. status 7, size 3 and code ab give 7/<yy_MM_dd>/3_ab
        // under images/ and imgData/.
        val path = "${d.status}/${date}/${d.size}_${d.code}"
        // putStream leaves the stream open, so it is closed once the image upload ends.
        val image = FileInputStream(File(d.owner))
        storageReference.child("images/$path.png").putStream(image).addOnFailureListener(OnFailureListener { exception -> onUploadFailed(d, exception) }).addOnCompleteListener { image.close() }

        val dataRef = storageReference.child("imgData/$path.bt")
        // Runs alongside the image upload; only this upload's success increments the count,
        // whatever happens to the image.
        dataRef.putBytes(d.data).addOnFailureListener(OnFailureListener { exception -> onUploadFailed(d, exception) }).addOnSuccessListener(OnSuccessListener {
            result: UploadTask.TaskSnapshot? -> onDataUploaded(d, result) })
    }

    private fun onUploadFailed(d: Attachment, exception: Exception?) {
        d.setRetryable(false)
        TrainAiRepository().update(d)
    }

    private fun onDataUploaded(d: Attachment, snapshot: UploadTask.TaskSnapshot?) {
        val child = FirebaseDatabase.getInstance().getReference("perfect_draw/count").child(d.status.toString())
        child.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    // Read once, then written back plus one; a missing or non-Long value counts as
                    // 0, so the first upload for a status writes 1.
                    child.setValue(((snapshot.value as? Long) ?: 0L) + 1L)
                } catch (e: Exception) {
                }
            }

            override fun onCancelled(error: DatabaseError) {
                LogUtil.log("FireStorageUtilTag", "onCancelled", error.message)
            }
        })
    }
}
