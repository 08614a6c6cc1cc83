// Stand-in for the Bukkit API's Horse.
package org.bukkit.entity;

public class Horse extends LivingEntity {
}
