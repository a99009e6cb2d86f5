package app.range

/**
 * Counts down by 1, e.g. 5.downTo(3) yields 5, 4, 3. It is empty when to > this.
 */
public inline fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromClosedRange(this, to, -1)
}

public infix fun IntProgression.step(step: Int): IntProgression {
    checkStepIsPositive(step > 0, step)
    // The new step must be positive. It keeps the original direction, so (5 downTo 1) step 2 still
    // counts down.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

public infix fun Int.until(to: Int): IntRange {
    // to - 1 would overflow at Int.MIN_VALUE, so that case returns EMPTY. For example, 0 until 3
    // is 0..2, and 3 until 3 is empty.
    if (to <= (Int.MIN_VALUE)) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

public fun maxInt(a: Int, b: Int): Int {
    // On a tie a is returned.
    return if (a >= b) a else b
}

public fun minInt(a: Int, b: Int): Int {
    return if (a <= b) a else b
}

/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than minimum,
 * or [maximumValue] if this value is greater than maximum.
 *
 * @throws IllegalArgumentException if [minimumValue] is greater than [maximumValue].
 */
public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue)
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than minimum,
 * or [maximumValue] if this value is greater than maximum.
 *
 * @throws IllegalArgumentException if [minimumValue] is greater than [maximumValue].
 */
public fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long {
    if (minimumValue > maximumValue)
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public fun maxLong(a: Long, b: Long): Long {
    return if (a >= b) a else b
}

public fun minLong(a: Long, b: Long): Long {
    return if (a <= b) a else b
}
