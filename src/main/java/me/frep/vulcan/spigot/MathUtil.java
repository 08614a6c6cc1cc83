package me.frep.vulcan.spigot;

public final class MathUtil {
    /** Scales rotations to whole numbers so that their common divisor can be found. */
    public static final double SCALE = Math.pow(2.0, 24.0);
    /** A client's float rounding of a rotation on the SCALE: a remainder within it ends the divisor. */
    private static final long ROUNDING = 1L << 14;

    private MathUtil() {
    }

    /**
     * The greatest common divisor of args {long a, long b, key}, down to a remainder within ROUNDING.
     */
    public static long getGcd(Object... args) {
        // Arguments must be boxed Long; an Integer fails the cast.
        long a = Math.abs((Long) args[0]);
        long b = Math.abs((Long) args[1]);
        // Stops once the divisor is ROUNDING or below, so a zero or small b returns a unchanged
        // and % never divides by zero.
        while (b > ROUNDING) {
            long remainder = a % b;
            a = b;
            b = remainder;
        }
        return a;
    }

    /**
     * The length of args {x, z}.
     */
    public static double hypot(Object... args) {
        return Math.hypot((Double) args[0], (Double) args[1]);
    }
}
