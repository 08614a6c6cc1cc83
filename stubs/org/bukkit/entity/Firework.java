// Stand-in for the Bukkit API's Firework.
package org.bukkit.entity;

public class Firework extends Projectile {
}
