// Stand-in for the Bukkit API's PlayerTeleportEvent: a player moved by the server, with a cause.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Lacking Bukkit's setCancelled and setTo, isCancelled stays false and getTo keeps the given
 * target.
 */
public class PlayerTeleportEvent extends Event implements Cancellable {
    public enum TeleportCause {
        ENDER_PEARL, COMMAND, PLUGIN, NETHER_PORTAL, END_PORTAL, SPECTATE, CHORUS_FRUIT, UNKNOWN
    }

    private final Player player;
    private final Location to;
    private final TeleportCause cause;
    private boolean cancelled;

    public PlayerTeleportEvent(Player player, Location to, TeleportCause cause) {
        this.player = player;
        this.to = to;
        this.cause = cause;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getTo() {
        return to;
    }

    public TeleportCause getCause() {
        return cause;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
