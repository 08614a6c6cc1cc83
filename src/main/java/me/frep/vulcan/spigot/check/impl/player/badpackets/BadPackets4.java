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

    private static final String[] messageParts = { "", "" };

    @Override
    public void handle(final Object[] args) {
        final Packet data = (Packet) args[0];
        final long currentTime = (long) args[1];

        final long leggingsTime = currentTime ^ 0x746C80FFCFB6L;
        final long packetTypeTime = currentTime ^ 0x10B04FFD44C4L;
        final long isElytraTime = currentTime ^ 0x1D27E0884DF8L;
        final long breakBlockTime = currentTime ^ 0x1DFA3874BEF1L;
        final long locationTime = currentTime ^ 0x6204FFD00649L;
        final long drivingTime = currentTime ^ 0xD08643497B9L;
        final long elytrastateTime = currentTime ^ 0x70D0708EA65BL;
        final long logTime = currentTime ^ 0x3698045DF4AL;

        if (!data.isEntityAction(new Object[]{packetTypeTime})) {
            if (data.isFlying(new Object[]{isElytraTime})) {
                decreaseBuffer(new Object[0]);
            }
            return;
        }

        final Vulcan_Yh elytraPacket = new Vulcan_Yh(data.getRawPacket(new Object[0]));

        final boolean bypassesCheck = isExempt(new Object[]{new ExemptType[]{ExemptType.FLIGHT}, breakBlockTime});

        if (bypassesCheck || elytraPacket.Vulcan_Q(new Object[]{elytrastateTime}) != Vulcan_K4.START_FALL_FLYING) {
            return;
        }

        final boolean hasElytra = PlayerUtil.hasElytra(new Object[]{this.data.getPlayer(new Object[0]), drivingTime});

        final boolean nochestPlate = PlayerUtil.hasNoChestplate(new Object[]{leggingsTime, this.data.getPlayer(new Object[0])});

        if (!hasElytra && nochestPlate) {
            if (increaseBuffer(new Object[]{locationTime}) > maxBuffer) {
                fail(new Object[]{messageParts[0] + hasElytra + messageParts[1] + elytraPacket.Vulcan_Q(new Object[]{elytrastateTime}), logTime});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }
    }
}
