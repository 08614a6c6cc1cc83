package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.Map;

public final class MotionValues {
    /** The vertical motion on each air tick of a jump, from 1 to 4: gravity takes 0.08, drag keeps 0.98 of it. */
    public static final Map<Integer, Double> jumpMotion = new HashMap<>();

    static {
        double motion = 0.42F;
        for (int airTicks = 1; airTicks <= 4; airTicks++) {
            jumpMotion.put(airTicks, motion);
            // Ticks 1 to 4 come out about 0.42, 0.333, 0.248 and 0.165; any other key maps to
            // nothing.
            motion = (motion - 0.08) * 0.98F;
        }
    }

    private MotionValues() {
    }
}
