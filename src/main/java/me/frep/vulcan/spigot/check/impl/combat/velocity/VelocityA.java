package me.frep.vulcan.spigot.check.impl.combat.velocity;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.VelocitySnapshot;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Velocity", type = 'A', complexType = "Vertical", description = "Vertical velocity modifications.")
public class VelocityA extends AbstractCheck {

    private static final String[] debugLabels;

    // Decodes the encoded label strings chunk by chunk
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (43 ^ mask));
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

    public VelocityA(PlayerData data) {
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
        if (packet.isFlying(new Object[]{flyingKey})) {
            double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
            VelocitySnapshot lastVelocity = data.getVelocityProcessor(new Object[0]).getLastVelocity(new Object[0]);

            if (lastVelocity == null) {
                return;
            }

            double velocityY = lastVelocity.getVelocity(new Object[0]).getY();
            int velocityTicks = data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]);
            double velocityPercentage = deltaY / velocityY;
            boolean recentlyJoined = data.getConnectionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 10;

            if (velocityTicks != 1) {
                return;
            }

            if (recentlyJoined) {
                return;
            }

            boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.COLLIDING_VERTICALLY, ExemptType.LIQUID, ExemptType.FROZEN,
                    ExemptType.CHUNK, ExemptType.FALL_DAMAGE, ExemptType.ENDER_PEARL, ExemptType.WEB,
                    ExemptType.VOID, ExemptType.SLOW_FALLING, ExemptType.ENDER_PEARL, ExemptType.TRAPDOOR,
                    ExemptType.SOUL_SAND, ExemptType.SLIME, ExemptType.COMBO_MODE, ExemptType.FLIGHT,
                    ExemptType.ATTRIBUTE_MODIFIER, ExemptType.NETHERITE_ARMOR, ExemptType.FULLY_STUCK,
                    ExemptType.PARTIALLY_STUCK, ExemptType.VEHICLE, ExemptType.MYTHIC_MOB, ExemptType.ELYTRA,
                    ExemptType.FIREBALL}, exemptKey});

            if (velocityPercentage < 0.999 && velocityY > 0.0 && !exempt) {
                if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{debugLabels[0] + velocityPercentage * 100.0 + debugLabels[2] + deltaY + debugLabels[1] + velocityY, failKey});
                }
            } else {
                decreaseBuffer(new Object[0]);
            }
        }
    }
}
