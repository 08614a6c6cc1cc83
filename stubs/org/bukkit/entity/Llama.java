// Stand-in for the Bukkit API's Llama.
package org.bukkit.entity;

public class Llama extends LivingEntity {
}
