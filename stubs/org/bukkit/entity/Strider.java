// Stand-in for the Bukkit API's Strider.
package org.bukkit.entity;

public class Strider extends LivingEntity {
}
