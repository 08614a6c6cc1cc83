// Stand-in for the Bukkit API's EnderPearl.
package org.bukkit.entity;

public class EnderPearl extends Projectile {
}
