package me.frep.vulcan.spigot;

public final class Bows {
    private Bows() {
    }

    /** A bow can be drawn from the off hand since 1.9. */
    public static boolean isBowUsable(Object... args) {
        // Answers false on any server ServerUtil reports as legacy.
        return !ServerUtil.isLegacy();
    }
}
