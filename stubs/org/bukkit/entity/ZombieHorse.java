// Stand-in for the Bukkit API's ZombieHorse.
package org.bukkit.entity;

public class ZombieHorse extends LivingEntity {
}
