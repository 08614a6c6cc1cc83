/*
 * Keeps one player's action state from client packets and Bukkit events, and stamps each event
 * with the ConnectionProcessor tick count so that ExemptType can ask how long ago it happened
 * through ticksSince. PlayerData.handle calls handle after ConnectionProcessor has counted the
 * current flying packet, so a stamp made here already carries that packet's tick. It calls
 * handleCancel only after every check has seen the packet, so a cancel made by a check is still
 * noted. A packet that is not a flying, use-entity, dig or entity-action packet goes to
 * handleEvent, which stamps only the event types it knows.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packetwrappers.Vulcan_K4;
import io.github.repooper.packetevents.packetwrappers.Vulcan_K6;
import io.github.repooper.packetevents.packetwrappers.Vulcan_Yh;
import io.github.repooper.packetevents.packetwrappers.Vulcan_Yl;
import io.github.repooper.packetevents.packetwrappers.Vulcan_b_;
import io.github.repooper.packetevents.packetwrappers.Vulcan_so;

import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * Follows what the player does: sprinting and sneaking, digging, attacks, and the ticks of recent events.
 */
public class ActionProcessor {
    /** The tick of something that has not happened yet: long before the join. */
    static final int LONG_AGO_TICK = -10000;

    private final PlayerData data;
    private Vulcan_K4 activeState;
    /**
     * Stamped on every entity-action packet, whether or not activeState changes.
     */
    private int lastActionTick = LONG_AGO_TICK;
    /**
     * Set to 0 by an attack and advanced on each flying packet through PositionProcessor.since.
     */
    private int ticksSinceAttack = PositionProcessor.LONG_AGO;
    /**
     * True after a dig packet that starts destroying a block. Any other dig action or a
     * BlockBreakEvent sets it to false. ExemptType.AUTOCLICKER reads it.
     */
    boolean digging;
    /**
     * These start at LONG_AGO_TICK so that ticksSince is huge before the first event: at tick 30
     * it gives 10030, far outside ExemptType's 10 to 40 tick windows.
     */
    int lastPlaceTick = LONG_AGO_TICK, lastBreakTick = LONG_AGO_TICK, lastCancelledPlaceTick = LONG_AGO_TICK,
            lastCancelledBreakTick = LONG_AGO_TICK, lastWebPlaceTick = LONG_AGO_TICK, lastBucketTick = LONG_AGO_TICK,
            lastFireworkTick = LONG_AGO_TICK, lastDamageTick = LONG_AGO_TICK;

    ActionProcessor(PlayerData data) {
        this.data = data;
    }

    void handle(Packet packet) {
        if (packet.isFlying()) {
            ticksSinceAttack = PositionProcessor.since(false, ticksSinceAttack);
        } else if (packet.isUseEntity()) {
            // Only an attack resets the counter; other use-entity actions leave it running.
            if (new Vulcan_Yl(packet.getRawPacket()).Vulcan_m() == Vulcan_b_.ATTACK) {
                ticksSinceAttack = 0;
            }
        } else if (packet.isBlockDig()) {
            // Every dig action is compared, so aborting or finishing a dig clears the flag.
            digging = new Vulcan_so(packet.getRawPacket()).Vulcan_p_2() == Vulcan_K6.START_DESTROY_BLOCK;
        } else if (packet.isEntityAction()) {
            Vulcan_K4 action = new Vulcan_Yh(packet.getRawPacket()).Vulcan_Q();
            // activeState holds only the latest start. Starting to sneak while sprinting replaces
            // the sprint state.
            if (action == Vulcan_K4.START_SPRINTING || action == Vulcan_K4.START_SNEAKING) {
                activeState = action;
            } else if (action == Vulcan_K4.STOP_SPRINTING && activeState == Vulcan_K4.START_SPRINTING
                    || action == Vulcan_K4.STOP_SNEAKING && activeState == Vulcan_K4.START_SNEAKING) {
                activeState = null;
            }
            lastActionTick = data.getConnectionProcessor().getTicksExisted();
        } else {
            // The wrapped object is passed whatever it is; handleEvent leaves every field alone
            // unless the object is one of its event types.
            handleEvent(packet.getRawPacket().Vulcan_O());
        }
    }

    /**
     * Notes the tick of a Bukkit event about the player.
     */
    void handleEvent(Object event) {
        // Read once, so a cobweb place stamps lastPlaceTick and lastWebPlaceTick with the same
        // tick.
        int tick = data.getConnectionProcessor().getTicksExisted();
        if (event instanceof BlockPlaceEvent) {
            BlockPlaceEvent place = (BlockPlaceEvent) event;
            lastPlaceTick = tick;
            if (place.getBlock().getType() == Material.COBWEB) {
                lastWebPlaceTick = tick;
            }
        } else if (event instanceof BlockBreakEvent) {
            lastBreakTick = tick;
            // A completed break ends digging even if no dig packet followed.
            digging = false;
        } else if (event instanceof ProjectileLaunchEvent && ((ProjectileLaunchEvent) event).getEntity() instanceof Firework) {
            lastFireworkTick = tick;
        } else if (event instanceof PlayerBucketEmptyEvent) {
            lastBucketTick = tick;
        } else if (event instanceof EntityDamageEvent) {
            lastDamageTick = tick;
        }
    }

    /**
     * Notes a cancelled place or break once the checks, which may cancel it themselves, have run.
     */
    void handleCancel(Object event) {
        int tick = data.getConnectionProcessor().getTicksExisted();
        if (event instanceof BlockPlaceEvent && ((BlockPlaceEvent) event).isCancelled()) {
            lastCancelledPlaceTick = tick;
        } else if (event instanceof BlockBreakEvent && ((BlockBreakEvent) event).isCancelled()) {
            lastCancelledBreakTick = tick;
        }
    }

    int ticksSince(int tick) {
        // At tick 100, a place stamped at 95 gives 5, which is inside BLOCK_PLACE's 10-tick
        // window.
        return data.getConnectionProcessor().getTicksExisted() - tick;
    }

    public int getTicksSinceAttack(Object... args) {
        return ticksSinceAttack;
    }

    public boolean isActive(Object... args) {
        // True from a start-sprinting or start-sneaking packet until the matching stop arrives.
        return activeState != null;
    }

    public Vulcan_K4 getActiveState(Object... args) {
        return activeState;
    }

    public int getLastActionTick(Object... args) {
        return lastActionTick;
    }

    public boolean hasHaste(Object... args) {
        return data.getPlayer().hasPotionEffect(PotionEffectType.FAST_DIGGING);
    }

    public boolean isInLiquid(Object... args) {
        return data.getPositionProcessor().inLiquid;
    }
}
