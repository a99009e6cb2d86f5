package util;

/**
 * Maps a value linearly from one range onto another (no clamping).
 */
public final class RangeMapper {

    private RangeMapper() {
    }

    /**
     * For example map(90, 0, 360, 0, 100) gives 25.
     */
    public static double map(double value, double inMin, double inMax, double outMin, double outMax) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }
}
