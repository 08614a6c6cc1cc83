package me.frep.vulcan.spigot;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class EntityUtil {
    private EntityUtil() {
    }

    /**
     * args {entity, key}: the level of the entity's speed effect, 0 without one.
     */
    public static int getSpeedLevel(Object... args) {
        PotionEffect speed = ((LivingEntity) args[0]).getPotionEffect(PotionEffectType.SPEED);
        // The level is amplifier plus one: Speed II, amplifier 1, gives 2.
        return speed == null ? 0 : speed.getAmplifier() + 1;
    }
}
