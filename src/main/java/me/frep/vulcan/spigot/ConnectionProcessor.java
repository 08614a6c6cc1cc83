package me.frep.vulcan.spigot;

/**
 * Counts the player's ticks in flying packets since joining: the clock of every "last ... tick" value.
 */
public class ConnectionProcessor {
    private int ticksExisted;

    void handle(Packet packet) {
        if (packet.isFlying()) {
            // Only flying packets advance the count; other packets and events read the current
            // tick.
            ticksExisted++;
        }
    }

    public int getTicksExisted(Object... args) {
        return ticksExisted;
    }
}
