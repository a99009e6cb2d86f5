package app

object MathUtils {
    @JvmStatic
    fun clampInt(value: Int, min: Int, max: Int): Int = if (value < min) min else if (value > max) max else value

    @JvmStatic
    fun clampFloat(value: Float, min: Float, max: Float): Float = if (value < min) min else if (value > max) max else value

    /**
     * Smoothing weight of the neighbour [i] steps away in a window of [n]: it falls linearly from
     * [max] next to the point to [min] at the window's end, and [tension] (0..1) scales how far
     * it rises above [min] (0 gives [min] everywhere, i.e. no smoothing).
     */
    @JvmStatic
    fun weight(i: Int, min: Float, n: Int, max: Float, tension: Float): Float {
        if (n <= 0) return min
        return min + (max - min) * (1f - i.toFloat() / n) * tension
    }
}
