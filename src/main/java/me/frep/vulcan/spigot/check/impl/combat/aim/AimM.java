/*
 * Flags yaw changes that produce a NaN or non-whole ratio against a divisor taken from the scaled
 * yaw delta, for rotations fewer than 3 ticks after an attack. The delta is scaled by
 * MathUtil.SCALE, passed to MathUtil.getGcd as two longs, and scaled back to get the divisor. Only
 * small positive yaw and delta values, both under 20, are tested. A nonzero fraction raises the
 * buffer and fails past maxBuffer, while a zero fraction resets the buffer. The class keeps no
 * per-packet state.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import me.frep.vulcan.spigot.MathUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'M', complexType = "NaN", experimental = false, description = "Impossible rotation.")
public class AimM extends AbstractCheck {

    /**
     * Text put before the reported fraction in the failure message.
     */
    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (12 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public AimM(PlayerData data) {
        super(data);
    }

    /**
     * Flags rotations whose yaw delta does not divide evenly by the step
     * recovered from its greatest common divisor, including NaN results.
     */
    @Override
    public void handle(Object[] args) {
        Packet packet = (Packet) args[0];
        long key = (Long) args[1];

        if (!packet.isRotation(new Object[]{key ^ 0x75ed2b3e196cL})) return;

        // Rotations 3 or more ticks after the last attack are ignored.
        if (this.getTicksSinceAttack(new Object[0]) >= 3) return;

        float deltaYaw = this.data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);

        float yaw = data.getRotationProcessor(new Object[0]).getYaw(new Object[0]);

        // Scaling before the cast to long keeps the fractional part of the delta, up to the
        // precision of MathUtil.SCALE.
        double expanded = deltaYaw * MathUtil.SCALE;
        double gcd = MathUtil.getGcd(new Object[]{(long) expanded, (long) expanded, key ^ 0x5f4bf09c6e3aL}) / MathUtil.SCALE;
        double ratio = deltaYaw / gcd;
        // Both ratios hold the same value, so for a finite nonzero ratio the remainder below is
        // 0.0. A gcd of 0 gives an infinite ratio, and infinity modulo infinity is NaN.
        double otherRatio = deltaYaw / gcd;

        // We only will check moving rotations.
        if (yaw > 0 && deltaYaw > 0 && yaw < 20
                && deltaYaw < 20) {

            double remainder = ratio % otherRatio;
            // Math.floor of NaN is NaN, so a NaN remainder gives a NaN fraction.
            double fraction = Math.abs(Math.floor(remainder) - remainder);

            // NaN is unequal to 0.00, so a NaN fraction takes this branch. An exact zero clears
            // the buffer entirely rather than lowering it.
            if (fraction != 0.00) {
                if (this.increaseBuffer(new Object[]{key ^ 0x6204ffd00649L}) > maxBuffer) {
                    this.fail(new Object[]{prefix + fraction, key ^ 0x3698045df4aL});
                }
            } else {
                resetBuffer(new Object[0]);
            }
        }

    }
}
