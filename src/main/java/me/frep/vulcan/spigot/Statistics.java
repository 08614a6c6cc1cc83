package me.frep.vulcan.spigot;

import java.util.Collection;

public final class Statistics {
    private Statistics() {
    }

    /**
     * The kurtosis of args {key, samples} on the scale its caller reads: the fourth moment of the samples about
     * their mean, in the samples' own units.
     */
    public static double kurtosis(Object... args) {
        // args[0] is not read; every sample must be a Number. An empty collection gives 0.0, since
        // neither loop runs.
        Collection<?> samples = (Collection<?>) args[1];
        double mean = 0.0;
        for (Object sample : samples) {
            // Dividing each sample by the count as it goes.
            mean += ((Number) sample).doubleValue() / samples.size();
        }
        double fourth = 0.0;
        for (Object sample : samples) {
            double deviation = ((Number) sample).doubleValue() - mean;
            fourth += deviation * deviation * deviation * deviation / samples.size();
        }
        return fourth;
    }
}
