/*
 * Shows a splash animation while startup tasks prepare local data on first run or after a version
 * change. Those tasks import a bundled database, create folders, load config files, run version
 * migrations, seed two tables from JSON and copy banner images. The animation end and the finished
 * tasks each post an empty message to a main-looper Handler, and the second message opens
 * MainActivity if the policy and CMP flags allow it. If the policy was not yet accepted, a
 * broadcast receiver can open the main screen instead. Most one-time steps sit behind Prefs flags
 * that are set to false once they have run.
 */
package com.learn.draw.sub.activity

import android.animation.Animator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.ixtafen.shared_preferences.Prefs
import com.ixtafen.util.DebugUtil
import com.learn.draw.sub.App
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.AnimatorAdapter
import com.umeng.analytics.MobclickAgent
import settings.AppSettings
import app.AssetCopier
import app.ConfigInitializer
import app.ConfigPrefs
import app.JsonFileLoader
import app.PicSubjectParser
import app.thread.TaskExecutor
import data.repository.PictureRepository
import data.repository.RecordStore
import data.repository.TrainAiRepository
import model.Attachment
import model.Download
import java.io.File

class SplashActivity : AppCompatActivity(), Handler.Callback {
    /**
     * Set to this activity in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var hostActivity: Activity
    /**
     * Bound to the main looper with this activity as the callback, so every message, including the
     * one from runStartupTasks, reaches handleMessage on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    /**
     * Records that the first of the two completion messages has arrived; which source sends first
     * does not matter.
     */
    private var firstMessageSeen = false
    /**
     * Non-null only when the policy was not accepted at creation; onDestroy unregisters it.
     */
    private var initReceiver: AppLovinReceiver? = null

    /**
     * Copies three fixed images from assets/bannerBg into filesDir/banner_shader, keeping their
     * file names; it runs behind the copyShader flag.
     */
    private fun copyBannerAssets() {
        val assets = arrayOf("style_alien.png", "style_foot_1.png", "style_wave.png")
        val shaderDir = File(filesDir, "banner_shader")
        if (!shaderDir.exists()) {
            shaderDir.mkdir()
        }
        for (asset in assets) {
            val assetPath = "bannerBg/$asset"
            val outputPath = shaderDir.absolutePath + File.separator + asset
            AssetCopier.copyAssetFile(this, assetPath, outputPath)
        }
    }

    /**
     * Imports the bundled "draw.ai" database into the DAO session's database, only while firstIn
     * is true. A missing App, session or database returns before the flag is cleared, so the
     * import is tried again on the next start.
     */
    private fun importInitialDatabase() {
        if (!Prefs.getBoolean(this, "firstIn", true)) return
        val instance = App.getInstance() ?: return
        val daoSession = instance.daoSession ?: return
        val db = daoSession.database ?: return
        db.beginTransaction()
        AssetCopier.importDatabase(
            this,
            "draw.ai",
            db
        )
        // endTransaction commits only because this call comes before it; without it the import
        // would roll back.
        db.setTransactionSuccessful()
        db.endTransaction()
        Prefs.putBoolean(this, "firstIn", false)
    }

    /**
     * Runs every step whose threshold is above oldVersion, in rising order, so older installs get
     * all later steps. Example: oldVersion 10 skips the <4 and <8 steps but runs the <21 and <43
     * steps.
     */
    private fun migrateLegacyData(oldVersion: Int) {
        if (oldVersion < 4) {
            // A 1440 px wide screen stores 1440; a 1080 px screen stores nothing.
            if (resources.displayMetrics.widthPixels > 1080) {
                Prefs.putInt(application, "view_width", application.resources.displayMetrics.widthPixels)
            }
        }
        if (oldVersion < 8) {
            PictureRepository().resetUnlockSticker()
        }
        if (oldVersion < 21) {
            upgradeTo21()
        }
        // Inserts only perfect_draw keys whose number is not already stored, so existing rows are
        // not duplicated. A non-numeric key throws NumberFormatException, which the catch below
        // handles, and the remaining keys are skipped.
        if (oldVersion < 43) {
            val repository = TrainAiRepository()
            val existingIds = repository.existingIds
            try {
                val json = JsonFileLoader.loadFromAssets(this, "perfect_draw.json")
                for (key in json.keys()) {
                    if (!existingIds.contains(key.toInt())) {
                        val attachment = Attachment()
                        attachment.status = key.toInt()
                        attachment.flags = 32
                        attachment.title = json.getString(key)
                        repository.insert(attachment)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Clearing this flag stops runStartupTasks from doing its full seeding, which inserts
            // every key without checking existing ids.
            Prefs.putBoolean(this, "initPerfectDrawDB", false)
        }
    }

    // The flag stays false until the upgrade has finished, so an interrupted upgrade runs again on next start.
    private fun upgradeTo21() {
        Prefs.putBoolean(this, "upgrade21", false)
        AssetCopier.copyAsset(this, "language.json", "config")
        ConfigInitializer.loadConfigFiles(this)
        val json = JsonFileLoader.loadFromAssets(this, "local.json")
        PicSubjectParser.parseSubjects(json)
        PicSubjectParser.parseChosen(json)
        // Caps the stored "version" pref at 1: a value of 2 becomes 1, while 0 and 1 stay
        // unchanged.
        if (Prefs.getInt(App.getInstance()!!, "version", 0) > 1) {
            Prefs.putInt(App.getInstance()!!, "version", 1)
        }
        Prefs.putBoolean(this, "upgrade21", true)
    }

    // Opens the main screen once both the animation and the startup tasks have signalled.
    override fun handleMessage(msg: Message): Boolean {
        // The first message only sets the flag, so neither the animation nor the startup tasks has
        // to finish first.
        if (!firstMessageSeen) {
            firstMessageSeen = true
        } else {
            AppSettings.setSplashReady(true)
            // If either check fails, the splash stays open; AppLovinReceiver.onReceive repeats the
            // same check later.
            if (AppSettings.isPolicyAccepted() && AppSettings.isCmpShown()) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdkVersion = Build.VERSION.SDK_INT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_splash)
        hostActivity = this
        // Loads the persisted CMP-shown state into AppSettings before the policy check and the
        // receiver rely on it.
        AppSettings.setCmpFirstShown(
            ConfigPrefs.getBoolean(this, "cmp", "isFirstShowCmp", false)
        )
        if (!AppSettings.isPolicyAccepted()) {
            initReceiver = AppLovinReceiver()
            val filter = IntentFilter()
            filter.addAction("APPLOVIN_INITIALIZED")
            // From API 33 a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) registerReceiver(initReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            else registerReceiver(initReceiver, filter)
            // The activity is attached after registration, which is safe because broadcasts for a
            // receiver registered without a Handler arrive on the main thread, after onCreate
            // returns.
            initReceiver!!.setActivity(this)
        }
        val lottieView = findViewById<LottieAnimationView>(R.id.lottie_animator)
        lottieView.addAnimatorListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                handler.sendEmptyMessage(0)
            }
        })
        lottieView.playAnimation()
        // Once the tasks finish, they send the second completion message through handler.
        TaskExecutor.runShort({ runStartupTasks(this) })
    }

    override fun onDestroy() {
        super.onDestroy()
        initReceiver?.let {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; this catch handles that case.
                unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    /**
     * Records that the CMP has been shown, both in AppSettings and under cmp/isFirstShowCmp, so
     * the next onCreate reads true.
     */
    private class AppLovinReceiver : BroadcastReceiver() {
        private var activity: Activity? = null

        fun setActivity(activity: Activity) {
            this.activity = activity
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            AppSettings.setCmpFirstShown(true)
            // Without an attached activity, only the in-memory flag is updated.
            val currentActivity = activity ?: return
            ConfigPrefs.setBoolean(currentActivity, "cmp", "isFirstShowCmp", true)
            if (AppSettings.isPolicyAccepted() && AppSettings.isCmpShown()) {
                val mainIntent = Intent(currentActivity, MainActivity::class.java)
                activity?.startActivity(mainIntent)
                activity?.finish()
            }
        }
    }

    companion object {
        /**
         * Runs the database import before the migrations and seeding that write through
         * repositories. saveVersion comes last, so a run interrupted earlier repeats its migration
         * on the next start. The final message is this task's half of the handshake in
         * handleMessage.
         */
        private fun runStartupTasks(activity: SplashActivity) {
            activity.importInitialDatabase()

            val coverDir = File(activity.filesDir, "cover")
            if (!coverDir.exists()) {
                coverDir.mkdir()
            }

            ConfigInitializer.loadConfigFiles(activity)

            // A stored version of 0 skips migration. Example: stored 20 and current 45 calls
            // migrateLegacyData(20). Otherwise an upgrade21 flag left false by an interrupted
            // upgrade runs upgradeTo21 again.
            if (DebugUtil.getStoredVersion() != DebugUtil.getCurrentVersion() && DebugUtil.getStoredVersion() != 0) {
                activity.migrateLegacyData(DebugUtil.getStoredVersion())
            } else if (!Prefs.getBoolean(activity, "upgrade21", true)) {
                activity.upgradeTo21()
            }

            // Inserts one Download per key of the "lng" object, skipping keys listed in "removed",
            // then stores the file's "version" under train_ai.
            if (Prefs.getBoolean(activity, "initTrainDB", true)) {
                val repository = RecordStore()
                val configDir = File(activity.filesDir, "config")
                val configFile = File(configDir, "trainingAi.json")
                // The asset is copied only when filesDir/config has no such file, so an existing
                // file there is used instead.
                if (!configFile.exists()) {
                    AssetCopier.copyAsset(activity, "trainingAi.json", "config")
                }
                try {
                    // Any exception here, such as a null load or a missing key, is caught and
                    // ignored, and the flag below is still cleared, so seeding is not tried again.
                    val json = JsonFileLoader.loadFile(configFile)!!
                    val lng = json.getJSONObject("lng")
                    val removedArray = json.getJSONArray("removed")
                    val removed = ArrayList<String>()
                    for (i in 0 until removedArray.length()) {
                        removed.add(removedArray.getString(i))
                    }
                    for (key in lng.keys()) {
                        if (!removed.contains(key)) {
                            val download = Download()
                            download.title = key
                            download.flags = 0
                            repository.insert(download)
                        }
                    }
                    Prefs.putInt(
                        App.getInstance()!!,
                        "train_ai",
                        json.getInt("version")
                    )
                } catch (e: Exception) {
                }
                Prefs.putBoolean(activity, "initTrainDB", false)
            }

            // Inserts every perfect_draw key as an Attachment with status set to the numeric key,
            // flags 32 and the key's value as title.
            if (Prefs.getBoolean(activity, "initPerfectDrawDB", true)) {
                val repository = TrainAiRepository()
                try {
                    val json = JsonFileLoader.loadFromAssets(activity, "perfect_draw.json")
                    for (key in json.keys()) {
                        val attachment = Attachment()
                        attachment.status = key.toInt()
                        attachment.flags = 32
                        attachment.title = json.getString(key)
                        repository.insert(attachment)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Prefs.putBoolean(activity, "initPerfectDrawDB", false)
            }

            if (Prefs.getBoolean(activity, "copyShader", true)) {
                activity.copyBannerAssets()
                Prefs.putBoolean(activity, "copyShader", false)
            }

            // The next launch compares the current version against the one saved here.
            DebugUtil.saveVersion()
            activity.handler.sendEmptyMessage(0)
        }
    }
}
