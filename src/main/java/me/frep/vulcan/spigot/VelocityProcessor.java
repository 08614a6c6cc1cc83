/*
 * Records the last velocity the server sent the player and counts flying packets since then.
 * handleVelocity stores the vector, sets the count to 0 and notes whether damage came just before;
 * handle adds one per flying packet, stopping at LONG_AGO.
 */
package me.frep.vulcan.spigot;

import org.bukkit.util.Vector;

/**
 * Follows the velocity the server gives the player, counted in flying packets since.
 */
public class VelocityProcessor {
    private final PlayerData data;
    private VelocitySnapshot lastVelocity;
    /**
     * Starts at LONG_AGO, so before any velocity a check sees one from long ago.
     */
    private int ticksSinceVelocity = PositionProcessor.LONG_AGO;
    /**
     * True when the last damage was 0 or 1 action ticks before this velocity.
     */
    boolean fromDamage;

    VelocityProcessor(PlayerData data) {
        this.data = data;
    }

    void handle(Packet packet) {
        if (packet.isFlying()) {
            ticksSinceVelocity = PositionProcessor.since(false, ticksSinceVelocity);
        }
    }

    void handleVelocity(Vector velocity) {
        lastVelocity = new VelocitySnapshot(velocity);
        ticksSinceVelocity = 0;
        fromDamage = data.getActionProcessor().ticksSince(data.getActionProcessor().lastDamageTick) < 2;
    }

    public VelocitySnapshot getLastVelocity(Object... args) {
        return lastVelocity;
    }

    public int getTicksSinceVelocity(Object... args) {
        return ticksSinceVelocity;
    }

    public double getVelocityXZ(Object... args) {
        // 0 before any velocity; otherwise the horizontal length, e.g. a velocity of (0.3, 0.42,
        // 0.4) gives 0.5.
        return lastVelocity == null ? 0.0 : MathUtil.hypot(lastVelocity.getVelocity().getX(), lastVelocity.getVelocity().getZ());
    }
}
