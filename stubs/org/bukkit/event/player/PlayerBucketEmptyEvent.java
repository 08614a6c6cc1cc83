// Stand-in for the Bukkit API's PlayerBucketEmptyEvent: a player emptying a bucket.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.Cancellable;

public class PlayerBucketEmptyEvent extends Event implements Cancellable {
    private final Player player;
    private boolean cancelled;

    public PlayerBucketEmptyEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * There is no setCancelled, so this stays false; Bukkit lets handlers cancel.
     */
    public boolean isCancelled() {
        return cancelled;
    }
}
