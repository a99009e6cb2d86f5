/*
 * Returns the calling thread's generator from RandomThreadLocal, cast to Random on each call.
 */
package app.random

import java.util.Random

internal class ThreadLocalRandomWrapper : RandomWrapper() {
    private val threadLocal = RandomThreadLocal()

    override fun getRandom(): Random {
        return threadLocal.get() as Random
    }
}
