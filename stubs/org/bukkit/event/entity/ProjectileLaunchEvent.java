// Stand-in for the Bukkit API's ProjectileLaunchEvent: a projectile being launched.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's ProjectileLaunchEvent, this one cannot be cancelled.
 */
public class ProjectileLaunchEvent extends Event {
    private final Projectile entity;

    public ProjectileLaunchEvent(Projectile entity) {
        this.entity = entity;
    }

    public Projectile getEntity() {
        return entity;
    }
}
