package me.frep.vulcan.spigot;

import java.util.Collection;

public final class Statistics {
    private Statistics() {
    }

    /**
     * The excess kurtosis of args {key, samples}: NaN when every sample is the same.
     */
    public static double kurtosis(Object... args) {
        Collection<?> samples = (Collection<?>) args[1];
        double mean = 0.0;
        for (Object sample : samples) {
            mean += ((Number) sample).doubleValue() / samples.size();
        }
        double second = 0.0;
        double fourth = 0.0;
        for (Object sample : samples) {
            double deviation = ((Number) sample).doubleValue() - mean;
            second += deviation * deviation / samples.size();
            fourth += deviation * deviation * deviation * deviation / samples.size();
        }
        return fourth / (second * second) - 3.0;
    }
}
