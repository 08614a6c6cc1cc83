// Stand-in for the Bukkit API's PotionEffectType.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, FAST_DIGGING, JUMP, LEVITATION, SLOW_FALLING, DOLPHINS_GRACE
}
