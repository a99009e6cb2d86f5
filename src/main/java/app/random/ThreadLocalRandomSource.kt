/*
 * Forwards every call to the calling thread's ThreadLocalRandom, including the bounded forms,
 * which throw IllegalArgumentException for a non-positive bound or when from >= until. The current
 * generator is looked up anew on each call.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomWrapper() {


    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}
