package app.range

/**
 * A range of values.
 */
public interface ClosedRange<T> where T: Comparable<T> {

    /**
     * The minimum value in the range.
     */
    public val start: T

    /**
     * The maximum value in the range (inclusive).
     */
    public val endInclusive: T

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    public operator fun contains(value: T): Boolean = value.compareTo(start) >= 0 && value.compareTo(endInclusive) <= 0

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    public fun isEmpty(): Boolean = start.compareTo(endInclusive) > 0
}
