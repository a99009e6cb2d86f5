/*
 * Orders queued Runnables by delegating to PrioritizedTask.compareOrder; a plain Runnable compared
 * with a PrioritizedTask gets 1, so prioritized tasks go ahead of it.
 */
package app.thread

import java.util.Comparator

class PriorityComparator : Comparator<Runnable> {

    override fun compare(o1: Runnable, o2: Runnable): Int {
        return (o1 as? PrioritizedTask)?.compareOrder(o2) ?: if (o2 is PrioritizedTask) 1 else 0
    }
}
