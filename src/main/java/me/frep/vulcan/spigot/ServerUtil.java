/*
 * Answers feature questions from the server's minor version, parsed anew from the Bukkit version
 * string on every call. Each feature method compares that number with the minor release the
 * feature came in.
 */
package me.frep.vulcan.spigot;

import org.bukkit.Bukkit;

/**
 * What the server's version has, from the minor number of its version ("1.17.1-R0.1-SNAPSHOT" is 17).
 */
public final class ServerUtil {
    private ServerUtil() {
    }

    static int getMinorVersion() {
        // Takes the text before the first hyphen, splits it on dots and parses the second part:
        // "1.8.8-R0.1-SNAPSHOT" gives "1.8.8", then 8, so isLegacy is true.
        return Integer.parseInt(Bukkit.getBukkitVersion().split("-")[0].split("\\.")[1]);
    }

    /** Before 1.9: no attributes and no off hand. */
    public static boolean isLegacy(Object... args) {
        // Example: minor 8 is legacy, minor 9 is not.
        return getMinorVersion() < 9;
    }

    public static boolean hasHorseVariants(Object... args) {
        return getMinorVersion() >= 11;
    }

    public static boolean hasLlamas(Object... args) {
        return getMinorVersion() >= 11;
    }

    public static boolean isAquaticUpdate(Object... args) {
        return getMinorVersion() >= 13;
    }

    public static boolean supportsBubbleColumns(Object... args) {
        return getMinorVersion() >= 13;
    }

    public static boolean hasScaffolding(Object... args) {
        return getMinorVersion() >= 14;
    }

    public static boolean hasHoneyBlocks(Object... args) {
        return getMinorVersion() >= 15;
    }

    public static boolean isNetherUpdate(Object... args) {
        return getMinorVersion() >= 16;
    }

    public static boolean hasStriders(Object... args) {
        return getMinorVersion() >= 16;
    }

    public static boolean hasSoulSpeed(Object... args) {
        return getMinorVersion() >= 16;
    }
}
