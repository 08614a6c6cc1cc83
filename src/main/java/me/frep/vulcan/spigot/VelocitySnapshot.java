package me.frep.vulcan.spigot;

import org.bukkit.util.Vector;

/**
 * A velocity the server gave the player.
 */
public class VelocitySnapshot {
    /**
     * Keeps the reference it is given; this class makes no copy.
     */
    private final Vector velocity;

    public VelocitySnapshot(Vector velocity) {
        this.velocity = velocity;
    }

    public Vector getVelocity(Object... args) {
        return velocity;
    }
}
