/*
 * Shared argument checks and bit helpers used by the random classes in this package.
 */
package app.random

internal fun rangeErrorMessage(from: Any, until: Any): String = "Random range is empty: [$from, $until)."

/**
 * require throws IllegalArgumentException when until <= from, so [5, 5) is rejected as empty.
 */
internal fun checkRangeDouble(from: Double, until: Double) {
    require(until > from) { rangeErrorMessage(from, until) }
}

internal fun checkRangeInt(from: Int, until: Int) {
    require(until > from) { rangeErrorMessage(from, until) }
}

internal fun checkRangeLong(from: Long, until: Long) {
    require(until > from) { rangeErrorMessage(from, until) }
}

/** Return floor(log2([value])) for [value] > 0.  */
internal fun floorLog2(value: Int) = 31 - Integer.numberOfLeadingZeros(value)

/**
 * Keeps the top bitCount bits. The mask is all ones when bitCount > 0 and zero when bitCount is 0,
 * so 0 bits yields 0. With 8 bits, a value whose top byte is 0xAB gives 0xAB.
 */
internal fun takeUpperBits(value: Int, bitCount: Int): Int =
        (value ushr (32 - bitCount)) and (-bitCount shr 31)
