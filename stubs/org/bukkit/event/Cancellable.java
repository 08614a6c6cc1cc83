// Stand-in for the Bukkit API's Cancellable event.
package org.bukkit.event;

/**
 * Only isCancelled is declared here; Bukkit's Cancellable also declares setCancelled.
 */
public interface Cancellable {
    boolean isCancelled();
}
