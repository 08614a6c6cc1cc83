// Stand-in for the Bukkit API's Shulker.
package org.bukkit.entity;

public class Shulker extends LivingEntity {
}
