// Stand-in for the Bukkit API's Event: base of everything the plugin manager dispatches.
package org.bukkit.event;

/**
 * Unlike Bukkit's Event, there is no handler list, event name or async flag.
 */
public abstract class Event {
}
