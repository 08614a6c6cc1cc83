// Stand-in for the Bukkit API's Mule.
package org.bukkit.entity;

public class Mule extends LivingEntity {
}
