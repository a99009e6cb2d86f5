/*
 * Wraps a Runnable with a name, a Priority and a network flag so that pool queues can order it. It
 * also logs how long each run took whenever the logger has a printer.
 */
package app.thread

import com.ixtafen.debugger.util.DebugLogger
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.util.DebugUtil

class PrioritizedTask(private val name: String?, private val priority: Priority, private val runnable: Runnable, private val network: Boolean = false) : Runnable {

    private val createdAt = System.currentTimeMillis()

    /**
     * Higher priority values come first; within the same priority the creation time decides,
     * oldest first when the priority's order flag is set, newest first otherwise.
     */
    fun compareOrder(o: Any): Int {
        return if (o is PrioritizedTask) {
            return when {
                // A positive result puts this task after o. With this priority value 5 against 2,
                // the result is 2 - 5 = -3, so the value-5 task runs first.
                o.priority != priority -> o.priority.value - priority.value
                priority.order -> (createdAt - o.createdAt).toInt()
                else -> (o.createdAt - createdAt).toInt()
            }
        } else {
            -1
        }
    }

    override fun run() {
        val time = if (DebugUtil.isDebug()) System.currentTimeMillis() else 0L
        runnable.run()
        logger.printer()?.let {
            val usingTime = System.currentTimeMillis() - time
            // Non-network runs over 5000 ms are logged as warnings. Network runs are always logged
            // at info level, whatever their duration.
            if (usingTime > 5000 && !network) {
                it.warn("占用超时", usingTime / 1000, runnable)
            } else if (network) {
                it.info("网络用时", usingTime / 1000, runnable)
            } else {
                it.info("本地用时", usingTime / 1000, runnable)
            }
        }
    }

    companion object {
        private val logger = DebugLogger("ThreadLog", "线程")
    }
}
