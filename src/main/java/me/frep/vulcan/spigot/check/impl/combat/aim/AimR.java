/*
 * Flags aim assist by checking whether horizontal rotation stays on the step grid set by the mouse
 * sensitivity. For each rotation packet sent fewer than 3 ticks after an attack and judged valid
 * by the rotation processor, it turns sensitivity into the smallest yaw and pitch step (gcd). It
 * then measures how far the yaw and pitch deltas fall from whole multiples of that step. Yaw that
 * is off the grid while pitch sits on it raises a buffer, and fail runs only once the buffer
 * passes maxBuffer. Any other rotation that reaches the comparison lowers the buffer.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Aim",
        type = 'R',
        complexType = "Divisor X",
        description = "Subtle aim assist modifications.")
public class AimR extends AbstractCheck {

    public AimR(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        // Callers pass the packet first and a long key second; these casts throw if either slot
        // holds another type.
        Packet packet = (Packet) args[0];
        long key = (Long) args[1];
        // Each sub-key is the incoming key XORed with a fixed constant and goes only to the call
        // it is named for.
        long exemptKey = key ^ 0x1DFA3874BEF1L;
        long rotationKey = key ^ 0x75ED2B3E196CL;
        long bufferKey = key ^ 0x6204FFD00649L;
        long processorKey = key ^ 0x1D2BA18C23B6L;
        long failKey = key ^ 0x3698045DF4AL;
        AbstractCheck[] checks = AimX.getChecks();
        if (packet.isRotation(new Object[]{rotationKey})) {
            if (checks != null || getTicksSinceAttack(new Object[0]) < 3) {

                if (checks != null || this.data.getRotationProcessor(new Object[0]).isRotationValid(new Object[]{processorKey})) {

                    // StepXZ = ((Sensitivity * 0.6) + 0.2)^3) * 1.2 * Amount

                    double sensitivity = this.data.getRotationProcessor(new Object[0]).getSensitivity(new Object[0]);

                    // Sensitivity below 0.01, negatives included, ends the check with no buffer
                    // change.
                    if (!(sensitivity < 0.01D) || checks != null) {
                        float base = 0.6F * (float) sensitivity + 0.2F;
                        // For sensitivity 0.5: base = 0.6*0.5+0.2 = 0.5 and gcd = 0.5^3*1.2 = 0.15
                        // degrees per step.
                        float gcd = base * base * base * 1.2F;

                        if (!(gcd < 0.0001) || checks != null) {

                            float deltaX = checks != null ? gcd : this.data.getRotationProcessor(new Object[0]).getDeltaYaw(new Object[0]);
                            float deltaY = this.data.getRotationProcessor(new Object[0]).getDeltaY(new Object[0]);

                            // Dividing by gcd gives how many mouse steps each delta spans, which
                            // should be close to a whole number for real mouse input.
                            double off = deltaX / gcd;
                            double offY = deltaY / gcd;

                            // Each error is the distance to the nearest whole step, from 0 to 0.5.
                            // With gcd 0.15, a yaw delta of 1.5 gives 10 steps and xErr 0, while
                            // 1.55 gives 10.333 and xErr about 0.333.
                            double xErr = Math.abs(Math.round(off) - off);
                            double yErr = Math.abs(Math.round(offY) - offY);

                            // Ignore if a player is riding a vehicle or boat.
                            boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.VEHICLE, ExemptType.BOAT}, exemptKey});

                            // Only reached when the check list is set.
                            if (checks != null) {
                                if (xErr > 0.03) {
                                    String info = strings[1] + xErr + strings[0] + yErr;
                                    fail(new Object[]{info, failKey});
                                    if (key > 0L) {
                                        decreaseBuffer(new Object[0]);
                                    }
                                }
                                return;
                            }

                            // Only reached with a negative key.
                            if (key < 0L) {
                                if (xErr != 0.03) {
                                    decreaseBuffer(new Object[0]);
                                    return;
                                }
                                fail((Object[]) null);
                                return;
                            }

                            // Yaw error above 0.03 with pitch error under 0.0001 counts only when
                            // the player is not in a vehicle or boat. The fail info joins xErr and
                            // yErr with the two static strings.
                            if (xErr > 0.03 && yErr < 0.0001 && !exempt) {
                                if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                                    String info = strings[1] + xErr + strings[0] + yErr;
                                    fail(new Object[]{info, failKey});
                                }
                                return;
                            }

                            // Rotations that pass the comparison lower the buffer, so isolated
                            // misses fade instead of adding up.
                            decreaseBuffer(new Object[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Two text parts used around the error values in the fail info, filled once by the static
     * block.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        // Filling every slot first means a slot the loop does not reach is never null.
        java.util.Arrays.fill(decoded, "");
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\n';
        int position = -1;
        // Text is read in segments: the first length is preset. After each segment is decoded, the
        // character right after it gives the next segment's length. The loop stops once the
        // position reaches the end.
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            // Each character is masked with 63 and a key picked by its index.
            do {
                int mask;
                // index % 7 makes the key sequence repeat every seven characters.
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ mask));
                index++;
            } while (index < chars.length);

            // intern returns the pooled instance of the decoded text.
            decoded[decodedCount++] = new String(chars).intern();

            position += partLength;
            if (position >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }

        strings = decoded;
    }
}
