/*
 * Estimates the milliseconds needed to break a block from its hardness, the held tool's tier and
 * efficiency, and the player's haste; the class keeps no state.
 */
package me.frep.vulcan.spigot;

import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class BlockUtil {
    /**
     * TIERS and TIER_SPEEDS are parallel, index for index: a name starting with "IRON_" gets 6.0.
     */
    private static final String[] TIERS = {"WOODEN_", "STONE_", "IRON_", "DIAMOND_", "NETHERITE_", "GOLDEN_"};
    private static final double[] TIER_SPEEDS = {2.0, 4.0, 6.0, 8.0, 9.0, 12.0};

    private BlockUtil() {
    }

    /**
     * args {key, block, player}: the milliseconds the player needs to break the block with the item held,
     * 50 for each tick of progress; a tool's tier, efficiency and haste speed it up.
     */
    public static long getBreakTime(Object... args) {
        Block block = (Block) args[1];
        Player player = (Player) args[2];
        float hardness = block.getType().getHardness();
        // Blocks with zero or negative hardness give 0 ms.
        if (hardness <= 0.0F) {
            return 0L;
        }
        ItemStack item = player.getItemInHand();
        String name = item.getType().name();
        double speed = 1.0;
        // Only items whose names end in these suffixes count as tools; anything else keeps speed
        // 1.0, even with efficiency.
        if (name.endsWith("_PICKAXE") || name.endsWith("_AXE") || name.endsWith("_SHOVEL") || name.endsWith("_HOE")) {
            for (int tier = 0; tier < TIERS.length; tier++) {
                if (name.startsWith(TIERS[tier])) {
                    speed = TIER_SPEEDS[tier];
                }
            }
            int efficiency = item.getEnchantmentLevel(Enchantment.DIG_SPEED);
            if (efficiency > 0) {
                // Efficiency adds its level squared plus one: level 2 adds 5.
                speed += efficiency * efficiency + 1;
            }
        }
        PotionEffect haste = player.getPotionEffect(PotionEffectType.FAST_DIGGING);
        if (haste != null) {
            speed *= 1.0 + 0.2 * (haste.getAmplifier() + 1);
        }
        // For stone, with hardness 1.5, and a stone pickaxe at speed 4: 1.5*30/4 = 11.25, rounded
        // up to 12 ticks, gives 600 ms. With haste II the speed becomes 4*1.4 = 5.6, giving 9
        // ticks and 450 ms.
        return (long) Math.ceil(hardness * 30.0 / speed) * 50L;
    }
}
