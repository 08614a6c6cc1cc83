// Stand-in for the Bukkit API's SkeletonHorse.
package org.bukkit.entity;

public class SkeletonHorse extends LivingEntity {
}
