/*
 * Wraps one RawPacket and classifies it. For a client packet, the PacketType is read once in the
 * constructor. A Bukkit event wrapped the same way keeps a null type and is recognised by
 * instanceof on the wrapped object. Processors and checks branch on the is-methods. isFlying
 * covers the bare, position, rotation and combined movement packets.
 */
package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packetwrappers.ClientPacket;
import io.github.repooper.packetevents.packetwrappers.PacketType;
import io.github.repooper.packetevents.packetwrappers.RawPacket;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * One client packet, or one Bukkit event the checks read, as the checks receive it.
 */
public class Packet {
    private final RawPacket rawPacket;
    private final PacketType type;

    public Packet(RawPacket rawPacket) {
        this.rawPacket = rawPacket;
        Object raw = rawPacket.Vulcan_O();
        // A null type makes every type-based test false for events, which is why
        // ActionProcessor.handle passes them to handleEvent.
        this.type = raw instanceof ClientPacket ? ((ClientPacket) raw).getType() : null;
    }

    public RawPacket getRawPacket(Object... args) {
        return rawPacket;
    }

    public boolean isFlying(Object... args) {
        // POSITION_ROTATION satisfies isPosition and isRotation as well, so one combined packet
        // counts in all three tests.
        return type == PacketType.FLYING || isPosition() || isRotation();
    }

    public boolean isPosition(Object... args) {
        return type == PacketType.POSITION || type == PacketType.POSITION_ROTATION;
    }

    public boolean isRotation(Object... args) {
        return type == PacketType.ROTATION || type == PacketType.POSITION_ROTATION;
    }

    public boolean isTransaction(Object... args) {
        return type == PacketType.TRANSACTION;
    }

    public boolean isArmAnimation(Object... args) {
        return type == PacketType.ARM_ANIMATION;
    }

    public boolean isUseEntity(Object... args) {
        return type == PacketType.USE_ENTITY;
    }

    public boolean isBlockDig(Object... args) {
        return type == PacketType.BLOCK_DIG;
    }

    public boolean isEntityAction(Object... args) {
        return type == PacketType.ENTITY_ACTION;
    }

    public boolean isPluginMessage(Object... args) {
        return type == PacketType.PLUGIN_MESSAGE;
    }

    public boolean isCreativeSlot(Object... args) {
        return type == PacketType.CREATIVE_SLOT;
    }

    public boolean isBlockPlace(Object... args) {
        // The event tests read the wrapped object on each call rather than using the stored type.
        return rawPacket.Vulcan_O() instanceof BlockPlaceEvent;
    }

    public boolean isBlockBreak(Object... args) {
        return rawPacket.Vulcan_O() instanceof BlockBreakEvent;
    }

    public boolean isBlockInteract(Object... args) {
        return rawPacket.Vulcan_O() instanceof PlayerInteractEvent;
    }

    public boolean isProjectileLaunch(Object... args) {
        return rawPacket.Vulcan_O() instanceof ProjectileLaunchEvent;
    }
}
