/*
 * Flags a player whose block-dig packets of the start-destroy type arrive less than 3 ms apart,
 * unless the FAST exemption applies. Each handle call keeps only dig packets, reads the dig action
 * through a wrapper, compares the current time with the previous start-dig time, and raises or
 * lowers the inherited buffer. fail runs only once increaseBuffer returns more than maxBuffer.
 * lastDigTime is per-instance state tied to one PlayerData.
 */
package me.frep.vulcan.spigot.check.impl.player.badpackets;

import io.github.repooper.packetevents.packetwrappers.Vulcan_K6;
import io.github.repooper.packetevents.packetwrappers.Vulcan_so;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Bad Packets", type = '1', complexType = "Nuker", description = "Sent too many Start Dig packets.")
public class BadPackets1 extends AbstractCheck {

    public BadPackets1(final PlayerData data) {
        super(data);
    }

    /**
     * Wall-clock time of the previous start-dig packet. It starts at 0, so the first packet's
     * difference is the whole current epoch time and never counts as fast.
     */
    private long lastDigTime;

    private static final String messagePrefix = "";

    @Override
    public void handle(final Object[] args) {
        final Packet packet = (Packet) args[0];
        final long key = (long) args[1];

        // Each method gets its own key, made by XORing the incoming key with a fixed constant.
        final long digKey = key ^ 0x54ADB3F43560L;
        final long digTypeKey = key ^ 0x4010AABF096DL;
        final long bufferKey = key ^ 0x6204FFD00649L;
        final long exemptKey = key ^ 0x1DFA3874BEF1L;
        final long failKey = key ^ 0x3698045DF4AL;

        if (!packet.isBlockDig(new Object[]{digKey})) {
            return;
        }

        final Vulcan_so packetWrapper = new Vulcan_so(packet.getRawPacket(new Object[0]));

        if (packetWrapper.Vulcan_p_2(new Object[]{digTypeKey}) != Vulcan_K6.START_DESTROY_BLOCK) {
            return;
        }

        final long timeDifference = System.currentTimeMillis() - lastDigTime;

        // Two Start Dig packets less than 3 ms apart
        final boolean maxBreakSpeed = timeDifference < 3L;

        final boolean adventureOrSpectator = isExempt(new Object[]{new ExemptType[]{ExemptType.FAST}, exemptKey});

        // Any slow or exempt start-dig lowers the buffer, so only a run of fast packets can push
        // it past maxBuffer.
        if (maxBreakSpeed && !adventureOrSpectator) {
            if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                // The failure message is the gap in milliseconds after the empty prefix, e.g. a 1
                // ms gap gives "1".
                fail(new Object[]{messagePrefix + timeDifference, failKey});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }

        // Set for every start-dig packet that reaches this point, exempt or slow ones included, so
        // the next gap is measured from this packet.
        lastDigTime = System.currentTimeMillis();
    }
}
