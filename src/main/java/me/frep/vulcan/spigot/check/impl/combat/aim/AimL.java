/*
 * Flags aim that reverses yaw direction sharply, using rotation packets that arrive within 3 of
 * the player's last attack as counted by hasAttackedWithin. Each packet's yaw change is compared
 * in sign with the previous one, and streak counts rotations since the last sign flip. A flip
 * larger than 5 degrees raises the buffer and fails the check once it passes maxBuffer. Any other
 * rotation lowers the buffer. previousDelta carries state between packets, so they must be handled
 * in arrival order.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim", type = 'L', complexType = "Direction", description = "Switching directions too quickly.")
public class AimL extends AbstractCheck {
    /**
     * Yaw change of the last examined rotation; it starts at 0, so the first packet never counts
     * as a direction flip.
     */
    private float previousDelta;
    /**
     * Rotations since the last sign flip; it is 0 only on the packet right after a flip.
     */
    private int streak;

    /**
     * Text put before the reported delta in the failure message.
     */
    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (29 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public AimL(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        Packet packet = (Packet) args[0];
        long key = (Long) args[1];

        if (!packet.isRotation(new Object[]{key ^ 0x75ed2b3e196cL})) return;

        if (!this.hasAttackedWithin(new Object[]{key ^ 0x4a28b28c57e1L, 3})) return;

        // Raw difference of yaw and old yaw; its sign gives the turning direction.
        float delta = this.data.getRotationProcessor(new Object[0]).getYaw(new Object[0])
                - data.getRotationProcessor(new Object[0]).getOldYaw(new Object[0]);

        // The streak restarts whenever the rotation flips its sign
        if ((delta < 0.0F && previousDelta > 0.0F) || (delta > 0.0F && previousDelta < 0.0F)) {
            streak = 0;
        } else {
            streak++;
        }

        // Example: previousDelta 8 and delta -7 flip the sign, so streak is 0 and 7 exceeds 5,
        // which raises the buffer. A delta of exactly 0 is not a flip and only increments streak.
        if (streak == 0 && Math.abs(delta) > 5.0F) {
            if (this.increaseBuffer(new Object[]{key ^ 0x6204ffd00649L}) > maxBuffer) {
                this.fail(new Object[]{prefix + delta, key ^ 0x3698045df4aL});
            }
        } else {
            decreaseBuffer(new Object[0]);
        }

        // Saved after the comparison so the next packet is judged against this one.
        previousDelta = delta;
    }
}
