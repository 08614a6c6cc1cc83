package me.frep.vulcan.spigot;

import org.bukkit.Material;

public final class MaterialUtil {
    private MaterialUtil() {
    }

    /** args {material}: a block that breaks at the first hit. */
    public static boolean isInstantBreak(Object... args) {
        Material material = (Material) args[0];
        // AIR is ruled out by type, whatever hardness it reports.
        return material != Material.AIR && material.getHardness() == 0.0F;
    }
}
