// Stand-in for the packet library's client packet types.
package io.github.repooper.packetevents.packetwrappers;

public enum PacketType {
    FLYING, POSITION, ROTATION, POSITION_ROTATION, ARM_ANIMATION, USE_ENTITY, BLOCK_DIG, ENTITY_ACTION, PLUGIN_MESSAGE,
    CREATIVE_SLOT, TRANSACTION
}
