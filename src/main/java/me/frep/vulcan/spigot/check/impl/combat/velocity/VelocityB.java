/*
 * Checks horizontal knockback on movement packets by comparing how far the player moved
 * horizontally on the first tick after receiving velocity with the horizontal size of that
 * velocity. Ticks near walls, on ice or slime, with no or tiny velocity, or under any listed
 * exemption are either skipped or count as passes. Suspicious ticks raise a shared buffer, passes
 * lower it, and a failure is reported only once the buffer exceeds maxBuffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.velocity;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.VelocitySnapshot;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Velocity", type = 'B', complexType = "Horizontal", description = "Horizontal velocity modifications.")
public class VelocityB extends AbstractCheck {

    /**
     * Three labels placed between the percentage, movement and velocity values in the failure
     * message.
     */
    private static final String[] debugLabels;

    // Decodes the encoded label strings chunk by chunk
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (40 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        debugLabels = decoded;
    }

    public VelocityB(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        Packet packet = (Packet) args[0];
        long key = (Long) args[1];
        // Per-call keys derived from the handler key
        long flyingKey = key ^ 0x1d27e0884df8L;
        long exemptKey = key ^ 0x1dfa3874bef1L;
        long bufferKey = key ^ 0x6204ffd00649L;
        long failKey = key ^ 0x3698045df4aL;

        // Only movement packets carry a new position delta to measure against.
        if (!packet.isFlying(new Object[]{flyingKey})) {
            return;
        }

        boolean nearWall = data.getPositionProcessor(new Object[0]).isNearWall(new Object[0]);
        boolean isOnIceOrSlime = data.getPositionProcessor(new Object[0]).isOnIceOrSlime(new Object[0]);

        // These early returns happen before the buffer is touched, so ticks near walls or on ice
        // or slime neither raise nor lower it.
        if (nearWall) {
            return;
        }

        if (isOnIceOrSlime) {
            return;
        }

        // Only the single tick right after velocity is measured; every other tick leaves the
        // buffer unchanged.
        if (data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) == 1) {
            VelocitySnapshot lastVelocity = data.getVelocityProcessor(new Object[0]).getLastVelocity(new Object[0]);

            // No velocity has been recorded yet, so there is nothing to compare against.
            if (lastVelocity == null) {
                return;
            }

            double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
            double velocityX = lastVelocity.getVelocity(new Object[0]).getX();
            double velocityZ = lastVelocity.getVelocity(new Object[0]).getZ();
            // Horizontal velocity magnitude; for example x 0.3 and z 0.4 give 0.5.
            double velocityXZ = MathUtil.hypot(new Object[]{velocityX, velocityZ});

            // Tiny horizontal velocities are skipped, which also keeps the division below from
            // using a near-zero denominator.
            if (velocityXZ < 0.01) {
                return;
            }

            // Fraction of the knockback actually travelled; for example deltaXZ 0.05 against
            // velocityXZ 0.5 gives 0.1.
            double velocityPercentage = deltaXZ / velocityXZ;

            boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.COLLIDING_VERTICALLY, ExemptType.LIQUID, ExemptType.FROZEN,
                    ExemptType.CHUNK, ExemptType.FALL_DAMAGE, ExemptType.ENDER_PEARL, ExemptType.WEB, ExemptType.VOID,
                    ExemptType.SLOW_FALLING, ExemptType.ENDER_PEARL, ExemptType.TRAPDOOR, ExemptType.SOUL_SAND,
                    ExemptType.SLIME, ExemptType.COMBO_MODE, ExemptType.FLIGHT, ExemptType.ATTRIBUTE_MODIFIER,
                    ExemptType.NETHERITE_ARMOR, ExemptType.FULLY_STUCK, ExemptType.PARTIALLY_STUCK, ExemptType.VEHICLE,
                    ExemptType.MYTHIC_MOB, ExemptType.ELYTRA}, exemptKey});

            // The example ratio 0.1 is below 0.21 and so raises the buffer, while 0.25 would lower
            // it; a failure needs the buffer value returned by increaseBuffer to exceed maxBuffer,
            // so isolated low ticks are absorbed.
            if (velocityPercentage < 0.21 && !exempt) {
                if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    // The ratio is reported as a percentage, so 0.1 appears as 10.0, followed by
                    // the measured movement and the expected velocity.
                    fail(new Object[]{debugLabels[0] + velocityPercentage * 100.0 + debugLabels[1] + deltaXZ + debugLabels[2] + velocityXZ, failKey});
                }
            } else {
                // Exempt ticks decay the buffer too, not only ticks with enough movement.
                decreaseBuffer(new Object[0]);
            }
        }
    }
}
