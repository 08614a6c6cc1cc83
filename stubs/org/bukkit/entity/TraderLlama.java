// Stand-in for the Bukkit API's TraderLlama.
package org.bukkit.entity;

public class TraderLlama extends Llama {
}
