/*
 * The plugin's entry point: on enable it stores itself in INSTANCE and registers as both a Bukkit
 * event listener and a packet listener. A join creates a PlayerData keyed by the player's UUID and
 * a quit removes it. Received packets, and block place, break, interact and projectile launch
 * events wrapped as RawPacket, go through handle to that PlayerData. Velocity, teleport, damage
 * and bucket events go straight to the matching processor. Any player with no entry is skipped.
 */
package me.frep.vulcan.spigot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.github.repooper.packetevents.PacketEvents;
import io.github.repooper.packetevents.PacketListener;
import io.github.repooper.packetevents.packetwrappers.RawPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin: keeps a PlayerData for each online player and hands it every client packet and the events the checks read.
 */
public class VulcanPlugin extends JavaPlugin implements Listener, PacketListener {
    public static final String BYPASS_PERMISSION = "cheatchecks.bypass";
    /**
     * Set in onEnable and read by the checks for logging and by ServerState; it stays null until
     * the plugin is enabled.
     */
    public static VulcanPlugin INSTANCE;

    /**
     * Entries exist only from a join to a quit while the plugin runs; players already online at
     * enable get none until they join again.
     */
    private final Map<UUID, PlayerData> players = new HashMap<>();

    @Override
    public void onEnable() {
        INSTANCE = this;
        Bukkit.getPluginManager().registerEvents(this, this);
        PacketEvents.get().registerListener(this);
    }

    @Override
    public void onDisable() {
        // Drops every player's state, so after a new enable only players who join again are
        // tracked.
        players.clear();
    }

    /**
     * Returns this instance; the checks reach the logger through it.
     */
    public VulcanPlugin getPlugin() {
        return this;
    }

    @Override
    public void onPacketReceive(Player player, RawPacket packet) {
        handle(player, packet);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        players.put(event.getPlayer().getUniqueId(), new PlayerData(event.getPlayer()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        players.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        // Wrapped as RawPacket so the checks see these events in the same stream, and the same
        // order, as the client packets.
        handle(event.getPlayer(), new RawPacket(event));
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        handle(event.getPlayer(), new RawPacket(event));
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        handle(event.getPlayer(), new RawPacket(event));
    }

    @EventHandler
    public void onLaunch(ProjectileLaunchEvent event) {
        // The shooter can be something other than a player; only player shooters are passed on.
        if (event.getEntity().getShooter() instanceof Player) {
            handle((Player) event.getEntity().getShooter(), new RawPacket(event));
        }
    }

    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        PlayerData data = players.get(event.getPlayer().getUniqueId());
        if (data != null) {
            data.getVelocityProcessor().handleVelocity(event.getVelocity());
        }
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        PlayerData data = players.get(event.getPlayer().getUniqueId());
        if (data != null) {
            // The destination becomes the position the next move is measured from; the cause tells
            // teleport whether to reset the teleport counter.
            data.getPositionProcessor().teleport(event.getTo(), event.getCause());
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Only player entities are looked up; any other entity gives null and is skipped.
        PlayerData data = event.getEntity() instanceof Player ? players.get(((Player) event.getEntity()).getUniqueId()) : null;
        if (data != null) {
            data.getActionProcessor().handleEvent(event);
        }
    }

    @EventHandler
    public void onBucket(PlayerBucketEmptyEvent event) {
        PlayerData data = players.get(event.getPlayer().getUniqueId());
        if (data != null) {
            data.getActionProcessor().handleEvent(event);
        }
    }

    private void handle(Player player, RawPacket packet) {
        PlayerData data = players.get(player.getUniqueId());
        // A player with no entry is dropped here without error.
        if (data != null) {
            data.handle(new Packet(packet));
        }
    }
}
