/*
 * Runs background work on two fixed-size thread pools whose waiting tasks are ordered by
 * PriorityComparator. The companion entry points wrap each Runnable in a PrioritizedTask. runShort
 * and runNamedShort send it to the short pool and mark it as network; runQueued and runNamedQueued
 * send it to the queue pool. Priority ordering only affects tasks that have to wait: while a pool
 * has fewer than its core threads, a new task starts on a fresh thread at once.
 */
package app.thread

import com.ixtafen.img_loader.thread.Priority
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class TaskExecutor {

    companion object {
        val instance = TaskExecutor()

        fun runShort(runnable: Runnable, priority: Priority = Priority.RUN_NOW) {
            instance.executeOnShortPool(PrioritizedTask(null, priority, runnable, true))
        }

        fun runNamedShort(runnable: Runnable, name: String, priority: Priority) {
            instance.executeOnShortPool(PrioritizedTask(name, priority, runnable, true))
        }

        fun runQueued(runnable: Runnable, priority: Priority = Priority.RUN_NOW) {
            instance.executeOnQueuePool(PrioritizedTask(null, priority, runnable))
        }

        fun runNamedQueued(runnable: Runnable, name: String, priority: Priority) {
            instance.executeOnQueuePool(PrioritizedTask(name, priority, runnable))
        }
    }

    private val shortTaskPool: ThreadPoolExecutor

    private val queueTaskPool: ThreadPoolExecutor

    init {
        val availableProcessors = Runtime.getRuntime().availableProcessors()
        val queue1 = PriorityBlockingQueue<Runnable>(128, PriorityComparator())
        val queue2 = PriorityBlockingQueue<Runnable>(128, PriorityComparator())

        // Core and maximum sizes are equal and PriorityBlockingQueue is unbounded (128 is only its
        // initial capacity), so each pool keeps a fixed thread count. With 8 processors the short
        // pool has 4 threads and the queue pool 8; with 1 or 2 processors both pools get 2.
        shortTaskPool = ThreadPoolExecutor((availableProcessors / 2).coerceAtLeast(2), (availableProcessors / 2).coerceAtLeast(2), 3L, TimeUnit.SECONDS, queue1, NamedThreadFactory("STP"))
        queueTaskPool = ThreadPoolExecutor(availableProcessors.coerceAtLeast(2), availableProcessors.coerceAtLeast(2), 1L, TimeUnit.SECONDS, queue2, NamedThreadFactory("QTP"))
    }

    fun executeOnShortPool(runnable: PrioritizedTask) {
        // A task submitted after shutdown is dropped without any error.
        if (!shortTaskPool.isShutdown) {
            shortTaskPool.execute(runnable)
        }
    }

    fun executeOnQueuePool(runnable: PrioritizedTask) {
        if (!queueTaskPool.isShutdown) {
            queueTaskPool.execute(runnable)
        }
    }

    // Creates non-daemon, normal-priority threads named "<name>-<n>"
    private class NamedThreadFactory(private val name: String) : ThreadFactory {
        private val counter = AtomicInteger(1)
        /**
         * Threads join the security manager's thread group when one is installed, and the calling
         * thread's group otherwise.
         */
        private val group: ThreadGroup = System.getSecurityManager().let { s ->
            if (s != null) s.threadGroup else Thread.currentThread().threadGroup as ThreadGroup
        }

        override fun newThread(r: Runnable): Thread {
            val thread = Thread(group, r, name + "-" + counter.getAndIncrement(), 0)
            if (thread.isDaemon) {
                thread.isDaemon = false
            }
            if (thread.priority != Thread.NORM_PRIORITY) {
                thread.priority = Thread.NORM_PRIORITY
            }
            return thread
        }
    }

}
