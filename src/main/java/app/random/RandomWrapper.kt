/*
 * Adapts a java.util.Random from subclasses to kotlin.random.Random by forwarding each call to it.
 * getRandom is called again on every method, so a subclass may return a different instance per
 * thread.
 */
package app.random

import kotlin.random.Random

abstract class RandomWrapper : Random() {
    abstract fun getRandom(): java.util.Random

    /**
     * Takes the requested number of high bits from one 32-bit draw.
     */
    override fun nextBits(bitCount: Int): Int = takeUpperBits(getRandom().nextInt(), bitCount)

    override fun nextBoolean(): Boolean = getRandom().nextBoolean()

    override fun nextBytes(array: ByteArray): ByteArray {
        getRandom().nextBytes(array)
        return array
    }

    override fun nextDouble(): Double = getRandom().nextDouble()

    override fun nextFloat(): Float = getRandom().nextFloat()

    override fun nextInt(): Int = getRandom().nextInt()

    override fun nextLong(): Long = getRandom().nextLong()

    override fun nextInt(until: Int): Int = getRandom().nextInt(until)
}
