/*
 * On each flying packet, this snapshots the player's active potion types with their amplifiers. It
 * stamps the tick whenever that snapshot changes and records whether Speed is present, its
 * amplifier and the last tick it was seen. ExemptType.SPEED_RAN_OUT combines lastSpeedTick with
 * hasSpeed to tell when Speed has just ended.
 */
package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Follows the player's potion effects on each flying packet.
 */
public class EffectProcessor {
    private final PlayerData data;
    /**
     * Holds the previous snapshot; it is replaced only when the new one differs.
     */
    private final Map<PotionEffectType, Integer> effects = new HashMap<>();
    private boolean speed;
    private int speedAmplifier;
    private int lastEffectChangeTick = ActionProcessor.LONG_AGO_TICK;
    int lastSpeedTick = ActionProcessor.LONG_AGO_TICK;

    EffectProcessor(PlayerData data) {
        this.data = data;
    }

    void handle(Packet packet) {
        if (!packet.isFlying()) {
            return;
        }
        Player player = data.getPlayer();
        int tick = data.getConnectionProcessor().getTicksExisted();
        Map<PotionEffectType, Integer> now = new HashMap<>();
        for (PotionEffect effect : player.getActivePotionEffects()) {
            now.put(effect.getType(), effect.getAmplifier());
        }
        // Map equality compares types and amplifiers. Gaining, losing or changing the level of any
        // effect counts as a change; a change in duration alone does not.
        if (!now.equals(effects)) {
            lastEffectChangeTick = tick;
            effects.clear();
            effects.putAll(now);
        }
        speed = now.containsKey(PotionEffectType.SPEED);
        speedAmplifier = speed ? now.get(PotionEffectType.SPEED) : 0;
        if (speed) {
            lastSpeedTick = tick;
        }
    }

    public boolean hasSpeed(Object... args) {
        return speed;
    }

    public int getSpeedAmplifier(Object... args) {
        return speedAmplifier;
    }

    public int getLastEffectChangeTick(Object... args) {
        return lastEffectChangeTick;
    }
}
