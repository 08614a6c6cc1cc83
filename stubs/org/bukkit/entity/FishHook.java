// Stand-in for the Bukkit API's FishHook.
package org.bukkit.entity;

public class FishHook extends Projectile {
}
