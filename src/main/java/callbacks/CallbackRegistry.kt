/*
 * Calls a Callback once for each registered listener, iterating over a snapshot and skipping any
 * listener removed in the meantime.
 */
package callbacks

import functions.Callback

open class CallbackRegistry {
  private val listeners: HashSet<Any> = HashSet()

  fun notifyListeners(call: Callback) {
    if (listeners.isEmpty()) {
      return
    }

    // Copy in case of concurrent modification...
    val set = HashSet<Any>().apply { addAll(listeners) }
    set.forEach { if (listeners.contains(it)) call.invoke(it) }
  }
}
