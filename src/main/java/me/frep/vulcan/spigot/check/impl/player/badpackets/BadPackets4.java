/*
 * Flags a player who sends an entity-action packet starting fall flying when PlayerUtil reports no
 * elytra and no chestplate, unless the FLIGHT exemption applies. Flying packets lower the
 * inherited buffer, so it decays during normal movement. A start-fall-flying action that fails the
 * equipment test raises the buffer, and fail runs once it exceeds maxBuffer. Equipment is read
 * from the player returned by PlayerData at the moment the packet is handled.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import io.github.repooper.packetevents.packetwrappers.Vulcan_K4;
import io.github.repooper.packetevents.packetwrappers.Vulcan_Yh;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = '4', complexType = "Elytra", description = "Sending Elytra packets without an Elytra.")
public class BadPackets4 extends AbstractCheck {

    public BadPackets4(PlayerData data) {
        super(data);
    }

    /**
     * Two empty pieces placed around the values in the failure message.
     */
    private static final String[] messageParts = { "", "" };

    @Override
    public void handle(final Object[] args) {
        final Packet packet = (Packet) args[0];
        final long key = (long) args[1];

        final long chestplateKey = key ^ 0x746C80FFCFB6L;
        final long entityActionKey = key ^ 0x10B04FFD44C4L;
        final long flyingKey = key ^ 0x1D27E0884DF8L;
        final long exemptKey = key ^ 0x1DFA3874BEF1L;
        final long bufferKey = key ^ 0x6204FFD00649L;
        final long elytraKey = key ^ 0xD08643497B9L;
        final long actionKey = key ^ 0x70D0708EA65BL;
        final long failKey = key ^ 0x3698045DF4AL;

        // Any packet that is not an entity action ends here; flying packets also lower the buffer
        // on the way out.
        if (!packet.isEntityAction(new Object[]{entityActionKey})) {
            if (packet.isFlying(new Object[]{flyingKey})) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }

        final Vulcan_Yh elytraPacket = new Vulcan_Yh(packet.getRawPacket(new Object[0]));

        final boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.FLIGHT}, exemptKey});

        // Exempt players and every action other than START_FALL_FLYING return without changing the
        // buffer.
        if (exempt || elytraPacket.Vulcan_Q(new Object[]{actionKey}) != Vulcan_K4.START_FALL_FLYING) {
            return;
        }

        final boolean hasElytra = PlayerUtil.hasElytra(new Object[]{this.data.getPlayer(new Object[0]), elytraKey});

        final boolean noChestplate = PlayerUtil.hasNoChestplate(new Object[]{chestplateKey, this.data.getPlayer(new Object[0])});

        // Both tests must fail to count. If either reports the needed equipment, the buffer is
        // lowered instead.
        if (!hasElytra && noChestplate) {
            if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                // The message joins hasElytra, which is always false in this branch, with the
                // action value read again from the wrapper.
                fail(new Object[]{messageParts[0] + hasElytra + messageParts[1] + elytraPacket.Vulcan_Q(new Object[]{actionKey}), failKey});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }
    }
}
