/*
 * Shows a progress popup for video generation: a progress view and a percentage label, both
 * updated through setProgress. Outside taps don't close it, while keys pass through to normal
 * handling.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.learn.draw.sub.R
import com.learn.draw.sub.widget.ProgressVideoView

class VideoProgressDialog(context: Context) : ListenerDialog(context) {
    /**
     * Both fields are assigned in init, so they are set before any method can run.
     */
    private lateinit var progressVideo: ProgressVideoView
    private lateinit var progressText: TextView

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_generate_video, null)
        progressText = view.findViewById(R.id.progress_text)
        progressVideo = view.findViewById(R.id.video_progress)
        setCanceledOnTouchOutside(false)
        // 返回 false, 按键照常处理
        setOnKeyListener { dialog, keyCode, event -> ignoreKey(dialog, keyCode, event) }
        addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    companion object {
        private fun ignoreKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            return false
        }
    }

    fun setProgress(progress: Int) {
        progressVideo.progress = progress
        // The view gets the raw value, while the label shows it divided by 10 with integer
        // division, e.g. 537 becomes 53%.
        progressText.text = "${progress / 10}%"
    }
}
