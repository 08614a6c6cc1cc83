/*
 * Tracks a player's position from flying packets: it stores the coordinates, derives horizontal
 * and vertical movement and keeps the previous packet's values, then keeps counters of packets
 * since the player last stood on, in or near certain blocks. handle runs once per flying packet
 * and works in a fixed order: coordinates and deltas first, then a scan of the blocks around the
 * new position, then each counter is reset or aged through since. teleport, called from the
 * teleport event, overwrites the coordinates so the next delta is measured from the destination.
 * The getters hand the results to checks and ignore their arguments.
 */
package me.frep.vulcan.spigot;

import java.util.EnumSet;
import java.util.Set;

import io.github.repooper.packetevents.packetwrappers.FlyingPacket;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;

/**
 * Follows the player's position from the flying packets and the blocks around, under and above the player.
 */
public class PositionProcessor {
    /** A count of ticks since something that has not happened yet; every such count stops growing here. */
    static final int LONG_AGO = 10000;

    /**
     * Owning player state, read for the Bukkit player whose gliding, vehicle, flying, world and
     * boots feed the counters.
     */
    private final PlayerData data;
    /**
     * Compared by reference in handle; it stays null until a teleport with no cause or the first
     * flying packet sets it, and scan needs it non-null.
     */
    private World world;
    /**
     * Last known position; a flying packet without a position leaves these as they were, so both
     * deltas come out zero for that packet.
     */
    double x, y, z;
    private double deltaXZ, lastDeltaXZ, deltaY, lastDeltaY;
    /**
     * Each counts consecutive flying packets in its state and drops to 0 on the first packet
     * outside it.
     */
    private int airTicks, glidingTicks, vehicleTicks;
    private boolean nearWall, onIceOrSlime;
    boolean blockAbove, feetInBlock, headInBlock, inLiquid, waterlogged;
    /**
     * The cause of the latest teleport that had one; a teleport with no cause leaves it as it was.
     */
    TeleportCause teleportCause;
    /**
     * The value sinceTeleportTicks had when the latest teleport with a cause came, so the packets
     * between the last two such teleports, capped at LONG_AGO.
     */
    int teleportGap = LONG_AGO;
    int sinceWorldChangeTicks = LONG_AGO;
    /**
     * Materials of every block in the box scan covers on the latest packet; an EnumSet, so each
     * material appears once however many blocks share it.
     */
    private final Set<Material> nearby = EnumSet.noneOf(Material.class);
    /**
     * Each is 0 on a packet where its condition held and grows by one per flying packet otherwise,
     * stopping at LONG_AGO.
     */
    private int sinceTeleportTicks = LONG_AGO, sinceIceTicks = LONG_AGO, sinceSlimeTicks = LONG_AGO,
            sinceClimbableTicks = LONG_AGO, sinceSoulSandTicks = LONG_AGO, sinceSoulSpeedTicks = LONG_AGO,
            sinceBlockAboveTicks = LONG_AGO, sinceFlyingTicks = LONG_AGO, sinceWaterTicks = LONG_AGO,
            sinceHoneyTicks = LONG_AGO, sinceScaffoldingTicks = LONG_AGO, sinceBubbleColumnTicks = LONG_AGO,
            sinceBlockCollisionTicks = LONG_AGO;

    PositionProcessor(PlayerData data) {
        this.data = data;
    }

    void handle(Packet packet) {
        if (!packet.isFlying()) {
            return;
        }
        Player player = data.getPlayer();
        FlyingPacket flying = new FlyingPacket(packet.getRawPacket());
        // The previous coordinates must be kept before they are overwritten, since both deltas are
        // measured against them.
        double lastX = x, lastY = y, lastZ = z;
        // Example: from (0, 64, 0) a packet at (3, 64, 4) gives deltaXZ = hypot(3, 4) = 5 and
        // deltaY = 0.
        if (flying.hasPosition()) {
            x = flying.getX();
            y = flying.getY();
            z = flying.getZ();
        }
        // Shift the current deltas into the last ones before computing new ones, so the last
        // values always lag by exactly one flying packet.
        lastDeltaXZ = deltaXZ;
        lastDeltaY = deltaY;
        deltaXZ = Math.hypot(x - lastX, z - lastZ);
        deltaY = y - lastY;
        // Example: three packets in the air in a row give airTicks 1, 2, 3; the next packet on the
        // ground puts it back to 0.
        airTicks = flying.isOnGround() ? 0 : airTicks + 1;
        glidingTicks = player.isGliding() ? glidingTicks + 1 : 0;
        vehicleTicks = player.isInsideVehicle() ? vehicleTicks + 1 : 0;
        // A different World object counts as a change, and so does the first packet while world is
        // still null, which also fills world before scan reads it.
        if (player.getWorld() != world) {
            world = player.getWorld();
            sinceWorldChangeTicks = 0;
        } else {
            sinceWorldChangeTicks = since(false, sinceWorldChangeTicks);
        }
        // scan must run after world is set and before the isNear calls below, which read the set
        // it fills.
        scan();
        // Half a block under the feet: at y = 64.0 this reads the block at 63, and at y = 64.6 it
        // reads the block at 64.
        Material below = block(0.0, -0.5, 0.0);
        Material feet = block(0.0, 0.0, 0.0);
        Material head = block(0.0, 1.0, 0.0);
        // Matches any material whose name contains ICE, such as ICE and PACKED_ICE.
        boolean ice = below.name().contains("ICE");
        boolean soulSand = below == Material.SOUL_SAND || below == Material.SOUL_SOIL;
        ItemStack boots = player.getInventory().getBoots();
        inLiquid = isLiquid(feet) || isLiquid(head);
        onIceOrSlime = ice || below == Material.SLIME_BLOCK;
        // Solid blocks at the corners 0.4 out, checked at foot height (0.1) and head height (1.0).
        nearWall = solid(0.4, 0.1) || solid(0.4, 1.0);
        blockAbove = solid(0.3, 2.0);
        feetInBlock = solid(0.3, 0.1);
        headInBlock = solid(0.3, 1.0);
        // Only ages here; only teleport puts it back to 0.
        sinceTeleportTicks = since(false, sinceTeleportTicks);
        sinceIceTicks = since(ice, sinceIceTicks);
        sinceSlimeTicks = since(below == Material.SLIME_BLOCK, sinceSlimeTicks);
        sinceClimbableTicks = since(isClimbable(feet) || isClimbable(head), sinceClimbableTicks);
        sinceSoulSandTicks = since(soulSand, sinceSoulSandTicks);
        // Needs both soul sand or soul soil underfoot and boots with Soul Speed; with no boots the
        // condition is false.
        sinceSoulSpeedTicks = since(soulSand && boots != null
                && boots.getEnchantmentLevel(Enchantment.SOUL_SPEED) > 0, sinceSoulSpeedTicks);
        sinceBlockAboveTicks = since(blockAbove, sinceBlockAboveTicks);
        sinceFlyingTicks = since(player.isFlying(), sinceFlyingTicks);
        sinceWaterTicks = since(feet == Material.WATER || head == Material.WATER, sinceWaterTicks);
        // These three use the whole scanned box, so they reach further than the single blocks read
        // above.
        sinceHoneyTicks = since(isNear("HONEY_BLOCK"), sinceHoneyTicks);
        sinceScaffoldingTicks = since(isNear("SCAFFOLDING"), sinceScaffoldingTicks);
        sinceBubbleColumnTicks = since(isNear("BUBBLE_COLUMN"), sinceBubbleColumnTicks);
        sinceBlockCollisionTicks = since(nearWall, sinceBlockCollisionTicks);
    }

    /**
     * A teleport (or the join, with no cause) puts the player at the location; the next move is measured from there.
     */
    void teleport(Location to, TeleportCause cause) {
        // Setting the coordinates here makes the next flying packet's deltas run from the
        // destination, not from the spot before the teleport.
        x = to.getX();
        y = to.getY();
        z = to.getZ();
        // With no cause only the world is taken; no counter moves.
        if (cause == null) {
            world = to.getWorld();
        } else {
            // Example: a teleport 30 packets after the previous one sets teleportGap to 30 before
            // the counter goes back to 0.
            teleportGap = sinceTeleportTicks;
            sinceTeleportTicks = 0;
            teleportCause = cause;
        }
    }

    /**
     * True when a block whose material's name contains one of the names is around the player.
     */
    boolean isNear(String... names) {
        // Substring match on each material's name; with no names, or nothing scanned yet, the
        // result is false.
        for (Material material : nearby) {
            for (String name : names) {
                if (material.name().contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilt from scratch on each call, so materials and the waterlogged flag describe only the
     * current position.
     */
    private void scan() {
        nearby.clear();
        waterlogged = false;
        // Example: at x = 0.5, y = 64, z = 0.5 the box spans x and z from -1 to 1 and y from 63 to
        // 66, so 3 × 4 × 3 = 36 blocks.
        for (int bx = floor(x - 0.8); bx <= floor(x + 0.8); bx++) {
            for (int by = floor(y - 1.0); by <= floor(y + 2.2); by++) {
                for (int bz = floor(z - 0.8); bz <= floor(z + 0.8); bz++) {
                    Block block = world.getBlockAt(bx, by, bz);
                    nearby.add(block.getType());
                    // True when any block in the box holds water while being another block.
                    waterlogged |= block.getBlockData() instanceof Waterlogged
                            && ((Waterlogged) block.getBlockData()).isWaterlogged();
                }
            }
        }
    }

    private Material block(double dx, double dy, double dz) {
        // floor rounds toward negative infinity, so x + dx = -0.3 names block -1, where a plain
        // cast would give 0.
        return world.getBlockAt(floor(x + dx), floor(y + dy), floor(z + dz)).getType();
    }

    /**
     * True when a solid block stands at one of the corners of the player's box widened to the half-width, at that height.
     */
    private boolean solid(double halfWidth, double dy) {
        // Example: at x = 0.5 and half-width 0.4 the corners fall at x 0.1 and 0.9, both in block
        // 0; at x = 0.2 they fall at -0.2 and 0.6, so blocks -1 and 0 are checked.
        return block(-halfWidth, dy, -halfWidth).isSolid() || block(-halfWidth, dy, halfWidth).isSolid()
                || block(halfWidth, dy, -halfWidth).isSolid() || block(halfWidth, dy, halfWidth).isSolid();
    }

    private static boolean isLiquid(Material material) {
        return material == Material.WATER || material == Material.LAVA || material == Material.BUBBLE_COLUMN;
    }

    private static boolean isClimbable(Material material) {
        return material == Material.LADDER || material == Material.VINE;
    }

    private static int floor(double value) {
        // Math.floor before the cast keeps negatives right: -0.5 becomes -1, not 0.
        return (int) Math.floor(value);
    }

    static int since(boolean holds, int ticks) {
        // Example: ticks 9999 becomes 10000 and then stays 10000, so no counter can overflow.
        return holds ? 0 : Math.min(ticks + 1, LONG_AGO);
    }

    /**
     * Each getter ignores its arguments and returns the value of the latest flying packet.
     */
    public double getDeltaXZ(Object... args) {
        return deltaXZ;
    }

    public double getLastDeltaXZ(Object... args) {
        return lastDeltaXZ;
    }

    public double getDeltaY(Object... args) {
        return deltaY;
    }

    public double getLastDeltaY(Object... args) {
        return lastDeltaY;
    }

    public double getY(Object... args) {
        return y;
    }

    public int getAirTicks(Object... args) {
        return airTicks;
    }

    public int getGlidingTicks(Object... args) {
        return glidingTicks;
    }

    public int getVehicleTicks(Object... args) {
        return vehicleTicks;
    }

    public boolean isNearWall(Object... args) {
        return nearWall;
    }

    public boolean isOnIceOrSlime(Object... args) {
        return onIceOrSlime;
    }

    public int getSinceTeleportTicks(Object... args) {
        return sinceTeleportTicks;
    }

    public int getSinceIceTicks(Object... args) {
        return sinceIceTicks;
    }

    public int getSinceSlimeTicks(Object... args) {
        return sinceSlimeTicks;
    }

    public int getSinceClimbableTicks(Object... args) {
        return sinceClimbableTicks;
    }

    public int getSinceSoulSandTicks(Object... args) {
        return sinceSoulSandTicks;
    }

    public int getSinceSoulSpeedTicks(Object... args) {
        return sinceSoulSpeedTicks;
    }

    public int getSinceBlockAboveTicks(Object... args) {
        return sinceBlockAboveTicks;
    }

    public int getSinceFlyingTicks(Object... args) {
        return sinceFlyingTicks;
    }

    public int getSinceWaterTicks(Object... args) {
        return sinceWaterTicks;
    }

    public int getSinceHoneyTicks(Object... args) {
        return sinceHoneyTicks;
    }

    public int getSinceScaffoldingTicks(Object... args) {
        return sinceScaffoldingTicks;
    }

    public int getSinceBubbleColumnTicks(Object... args) {
        return sinceBubbleColumnTicks;
    }

    public int getSinceBlockCollisionTicks(Object... args) {
        return sinceBlockCollisionTicks;
    }
}
