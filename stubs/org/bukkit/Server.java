// Stand-in for the Bukkit API's Server: holds the scheduler, plugin manager and online players.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final List<Player> players = new ArrayList<>();

    private final String version;

    public Server() {
        this("1.17.1-R0.1-SNAPSHOT");
    }

    public Server(String version) {
        this.version = version;
    }

    public String getBukkitVersion() {
        return version;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    /**
     * Bukkit's Server has no such method. This one adds a player only once and also adds it to its
     * world's entities.
     */
    public void addPlayer(Player player) {
        if (players.contains(player)) {
            return;
        }
        players.add(player);
        World w = player.getWorld();
        if (w != null && !w.getEntities().contains(player)) {
            w.getEntities().add(player);
        }
    }

    public void removePlayer(Player player) {
        players.remove(player);
        if (player.getWorld() != null) {
            player.getWorld().getEntities().remove(player);
        }
    }
}
