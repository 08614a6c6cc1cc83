/*
 * Flags a player whose horizontal movement on a position packet goes past the configured elytra
 * speed while gliding. handle takes a packet and a long key from its argument array and derives a
 * separate key for each collaborator by XOR. It skips non-position packets, bypassing players,
 * server-wide exemption and non-gliding players, then compares the position processor's XZ delta
 * with Config.maxElytraSpeed. On the main path a fast, non-exempt move raises the inherited buffer
 * and only a buffer above maxBuffer reaches fail, while other moves lower it. A non-null flag from
 * ElytraK skips those gates and the buffer.
 */
package me.frep.vulcan.spigot.check.impl.movement.elytra;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.ServerState;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;

@CheckInfo(name = "Elytra", type = 'A', complexType = "Limit", description = "Gliding too quickly on X/Z axis.")
public class ElytraA extends AbstractCheck {

    /**
     * Label put in front of the measured distance in the failure details, built once when the
     * class loads.
     */
    private static final String debugLabel;

    static {
        // Decodes the label placed in front of the failure details
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        boolean decode = length == 1;
        // Passes alternate: with decode false the loop checks for the end and sets decode, and the
        // next pass changes chars[index] and advances, so each char is changed exactly once. A
        // one-char array starts with decode already true.
        while (true) {
            if (decode) {
                final int mask;
                // The mask repeats every 7 indexes, so index 9 takes case 2 (94), which is
                // combined with 65 before the XOR.
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (65 ^ mask));
                index++;
                decode = false;
                continue;
            }
            if (length <= index) {
                break;
            }
            decode = true;
        }
        debugLabel = new String(chars).intern();
    }

    public ElytraA(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        final Packet packet = (Packet) args[0];
        final long key = (Long) args[1];
        // Each callee gets its own key, made from the caller's key by XOR with a fixed constant.
        final long positionKey = key ^ 0x5867d031b974L;
        final long exemptKey = key ^ 0x1dfa3874bef1L;
        final long bufferKey = key ^ 0x6204ffd00649L;
        final long glidingKey = key ^ 0x21625b59bd96L;
        final long failKey = key ^ 0x3698045df4aL;
        final String flowFlag = ElytraK.getFlowFlag();
        boolean state = packet.isPosition(new Object[] { positionKey });
        if (flowFlag == null) {
            if (!state) {
                return;
            }
            state = isBypassing(new Object[0]);
        }
        // With a positive key the bypass result is used up here and replaced by the server-wide
        // exemption, so both must be false to go on.
        if (key > 0L && flowFlag == null) {
            if (state) {
                return;
            }
            state = ServerState.isExempt(new Object[0]);
        }
        if (flowFlag == null) {
            if (state) {
                return;
            }
            final Player player = data.getPlayer(new Object[0]);
            state = PlayerUtil.isGliding(new Object[] { glidingKey, player });
        }
        if (!state) {
            return;
        }
        final double distanceHorizontal = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final ExemptType[] exemptTypes = { ExemptType.RIPTIDE, ExemptType.TELEPORT, ExemptType.WORLD_CHANGE,
                ExemptType.DEATH, ExemptType.ENDER_PEARL, ExemptType.CHORUS_FRUIT, ExemptType.SERVER_POSITION_FAST,
                ExemptType.DRAGON_DAMAGE, ExemptType.BUKKIT_VELOCITY };
        final int exempt = isExempt(new Object[] { exemptTypes, exemptKey }) ? 1 : 0;
        final double limit = Config.maxElytraSpeed;
        // Three-way compare: 1 above the limit, 0 exactly at it, -1 below, so a move equal to the
        // limit never counts; with a limit of 2.0, a delta of 2.5 gives 1.
        int result = distanceHorizontal > limit ? 1 : distanceHorizontal == limit ? 0 : -1;
        if (key > 0L && flowFlag == null) {
            if (result <= 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            // From here result holds the exemption flag, so 0 means a fast move that matched none
            // of the listed exemptions.
            result = exempt;
        }
        final String info;
        if (flowFlag == null) {
            if (result != 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
            if (key > 0L) {
                final double buffer = increaseBuffer(new Object[] { bufferKey });
                // With maxBuffer 3, a buffer that reaches 3 gives 0 and returns without failing;
                // only a buffer past 3 goes on to fail.
                result = buffer > maxBuffer ? 1 : buffer == maxBuffer ? 0 : -1;
                if (result <= 0) {
                    return;
                }
                info = debugLabel + distanceHorizontal;
            } else {
                info = flowFlag;
            }
        } else {
            // On this path any move above the limit fails, with no exemption or buffer check.
            if (result <= 0) {
                return;
            }
            info = debugLabel + distanceHorizontal;
        }
        fail(new Object[] { info, failKey });
        // After a fail on the flag path with a non-negative key, the buffer is lowered again.
        if (key >= 0L && flowFlag != null) {
            decreaseBuffer(new Object[0]);
        }
    }
}
