// Stand-in for the Bukkit API's PlayerVelocityEvent: the server pushing a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.util.Vector;

/**
 * Lacks Bukkit's setCancelled and setVelocity, so handlers can change neither.
 */
public class PlayerVelocityEvent extends Event implements Cancellable {
    private final Player player;
    private final Vector velocity;
    private boolean cancelled;

    public PlayerVelocityEvent(Player player, Vector velocity) {
        this.player = player;
        this.velocity = velocity;
    }

    public Player getPlayer() {
        return player;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
