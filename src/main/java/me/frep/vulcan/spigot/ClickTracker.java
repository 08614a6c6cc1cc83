/*
 * Keeps the wall-clock milliseconds between the latest two arm-swing packets; before any swing the
 * interval is 0, and the first swing measures from time zero.
 */
package me.frep.vulcan.spigot;

/**
 * Measures the milliseconds between the player's arm swings.
 */
public class ClickTracker {
    private long lastSwing;
    private long interval;

    void handle(Packet packet) {
        if (packet.isArmAnimation()) {
            long now = System.currentTimeMillis();
            interval = now - lastSwing;
            lastSwing = now;
        }
    }

    public long getInterval(Object... args) {
        return interval;
    }
}
