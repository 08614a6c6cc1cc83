// Stand-in for the Bukkit API's Pig.
package org.bukkit.entity;

public class Pig extends LivingEntity {
}
