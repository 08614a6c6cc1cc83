package me.frep.vulcan.spigot;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PlayerUtil {
    private PlayerUtil() {
    }

    /** args {key, player}. */
    public static boolean isGliding(Object... args) {
        return ((Player) args[1]).isGliding();
    }

    /** args {player, key}. */
    public static boolean hasElytra(Object... args) {
        ItemStack chestplate = ((Player) args[0]).getInventory().getChestplate();
        return chestplate != null && chestplate.getType() == Material.ELYTRA;
    }

    /** args {key, player}. */
    public static boolean hasNoChestplate(Object... args) {
        // An empty slot may be null or AIR; both count as no chestplate.
        ItemStack chestplate = ((Player) args[1]).getInventory().getChestplate();
        return chestplate == null || chestplate.getType() == Material.AIR;
    }

    /**
     * args {key, player}: a player who may fly, in creative or spectator mode, is not held to movement rules.
     */
    public static boolean isExempt(Object... args) {
        Player player = (Player) args[1];
        return player.getAllowFlight() || player.getGameMode() == GameMode.CREATIVE
                || player.getGameMode() == GameMode.SPECTATOR;
    }

    /**
     * args {key, data}: the horizontal speed the player may reach in the air, from walk speed and speed effects.
     */
    public static double getBaseSpeed(Object... args) {
        Player player = ((PlayerData) args[1]).getPlayer();
        // The default walk speed of 0.2 gives 0.36. Speed II adds 2 * 0.06, for 0.48.
        return 0.36 * player.getWalkSpeed() / 0.2 + 0.06 * EntityUtil.getSpeedLevel(player, 0L);
    }
}
