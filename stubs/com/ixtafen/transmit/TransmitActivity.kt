package com.ixtafen.transmit

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the maker SDK's com.ixtafen.transmit.TransmitActivity: a base activity that
 * collects values and flags, carries them as Intent extras to the activity it starts, and hands
 * them back to its caller (setResult / onActivityResult, or onNewIntent for a screen brought back).
 */
open class TransmitActivity : AppCompatActivity() {

    /** What this screen was started with, or what last came back to it. */
    private var received = Bundle()

    /** What this screen put for the next screen it starts and for its caller. */
    private val sent = Bundle()

    private var enterAnim = -1
    private var exitAnim = -1
    private var finishEnterAnim = -1
    private var finishExitAnim = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        received = intent?.extras?.let { Bundle(it) } ?: Bundle()
    }

    fun putLong(key: String, value: Long) {
        sent.putLong(key, value)
    }

    fun putInt(key: String, value: Int) {
        sent.putInt(key, value)
    }

    fun putFlag(flag: Int, on: Boolean) {
        val flags = sent.getInt(FLAGS)
        sent.putInt(FLAGS, if (on) flags or flag else flags and flag.inv())
    }

    fun getLongParam(key: String): Long? = if (received.containsKey(key)) received.getLong(key) else null

    fun getIntParam(key: String): Int? = if (received.containsKey(key)) received.getInt(key) else null

    fun hasFlag(flag: Int): Boolean = received.getInt(FLAGS) and flag != 0

    fun clearReceivedParam() {
        received = Bundle()
    }

    /** Animations for the next [launch]. */
    fun setTransition(enterAnim: Int, exitAnim: Int) {
        this.enterAnim = enterAnim
        this.exitAnim = exitAnim
    }

    /** Animations used when this screen finishes. */
    fun setFinishTransition(enterAnim: Int, exitAnim: Int) {
        finishEnterAnim = enterAnim
        finishExitAnim = exitAnim
    }

    /** Starts [cls] with what this screen received plus what it put; what was put is then cleared. */
    @JvmOverloads
    fun launch(cls: Class<*>, forResult: Boolean = true) {
        val intent = Intent(this, cls).putExtras(outgoing())
        sent.clear()
        if (forResult) startActivityForResult(intent, REQUEST_TRANSMIT) else startActivity(intent)
        if (enterAnim != -1) {
            overridePendingTransition(enterAnim, exitAnim)
            enterAnim = -1
            exitAnim = -1
        }
    }

    /** Called when values and flags came back from a started screen or with a new Intent. */
    open fun handleActivityReceivedParam() {
    }

    override fun finish() {
        setResult(RESULT_OK, Intent().putExtras(outgoing()))
        super.finish()
        if (finishEnterAnim != -1) {
            overridePendingTransition(finishEnterAnim, finishExitAnim)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val extras = data?.extras
        if (requestCode == REQUEST_TRANSMIT && extras != null) {
            received = Bundle(extras)
            handleActivityReceivedParam()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val extras = intent?.extras ?: return
        received = Bundle(extras)
        handleActivityReceivedParam()
    }

    private fun outgoing(): Bundle {
        val out = Bundle(received)
        out.putAll(sent)
        out.putInt(FLAGS, received.getInt(FLAGS) or sent.getInt(FLAGS))
        return out
    }

    companion object {
        private const val FLAGS = "com.ixtafen.transmit.flags"
        private const val REQUEST_TRANSMIT = 0x7e57
    }
}
