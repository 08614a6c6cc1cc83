// Stand-in for the Bukkit API's Donkey.
package org.bukkit.entity;

public class Donkey extends LivingEntity {
}
