package me.frep.vulcan.spigot.check.impl.movement.vclip;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MotionValues;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "VClip", type = 'A', complexType = "Clip", description = "Large vertical movement.", experimental = true)
public class VClipA extends AbstractCheck {

    public VClipA(final PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        final Packet packet = (Packet) args[0];
        long key = (long) args[1];

        final long positionKey = key ^ 0x5867d031b974L;
        final long exemptKey = key ^ 0x1dfa3874bef1L;
        final long failKey = key ^ 0x3698045df4aL;

        if (!packet.isPosition(new Object[]{positionKey})
                || isBypassing(new Object[0])) return;

        final int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        final double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);

        if (airTicks >= 5)
            return;

        if (airTicks > 0) {
            final double difference = Math.abs(deltaY - MotionValues.jumpMotion.get(airTicks));

            final boolean lowTicksExisted = data.getConnectionProcessor(new Object[0]).getTicksExisted(new Object[0]) < 80;

            final boolean recentTeleport = data.getPositionProcessor(new Object[0]).getSinceTeleportTicks(new Object[0]) < 20;

            final ExemptType[] exemptions = new ExemptType[]{
                    ExemptType.VELOCITY,
                    ExemptType.JOINED,
                    ExemptType.TELEPORT,
                    ExemptType.LIQUID,
                    ExemptType.CLIMBABLE,
                    ExemptType.GLIDING,
                    ExemptType.RIPTIDE,
                    ExemptType.COLLIDING_VERTICALLY,
                    ExemptType.HOPPER,
                    ExemptType.SLIME,
                    ExemptType.SCAFFOLDING,
                    ExemptType.BOAT,
                    ExemptType.TRAPDOOR,
                    ExemptType.STAIRS,
                    ExemptType.SHULKER,
                    ExemptType.FLIGHT,
                    ExemptType.CREATIVE,
                    ExemptType.SLAB,
                    ExemptType.ILLEGAL_BLOCK,
                    ExemptType.TELEPORT,
                    ExemptType.FENCE,
                    ExemptType.JUMP_BOOST,
                    ExemptType.HONEY,
                    ExemptType.FISHING_ROD,
                    ExemptType.WEB,
                    ExemptType.FULLY_STUCK,
                    ExemptType.SHULKER_BOX,
                    ExemptType.ELYTRA,
                    ExemptType.VEHICLE,
                    ExemptType.BED,
                    ExemptType.BLOCK_PLACE,
                    ExemptType.SLEEPING,
                    ExemptType.CANCELLED_BREAK,
                    ExemptType.ANVIL,
                    ExemptType.PISTON,
                    ExemptType.TURTLE_EGG,
                    ExemptType.DOOR,
                    ExemptType.DEATH,
                    ExemptType.PARTIALLY_STUCK,
                    ExemptType.WALL,
                    ExemptType.PLACED_WEB,
                    ExemptType.ENDER_PEARL,
                    ExemptType.BUKKIT_VELOCITY,
                    ExemptType.LEVITATION,
                    ExemptType.BUBBLE_COLUMN,
                    ExemptType.FROZEN,
                    ExemptType.BLOCK_BREAK,
                    ExemptType.SWEET_BERRIES,
                    ExemptType.EMPTIED_BUCKET,
                    ExemptType.SERVER_POSITION_FAST,
                    ExemptType.FARMLAND,
                    ExemptType.LENIENT_SCAFFOLDING,
                    ExemptType.ATTACK_DAMAGE,
                    ExemptType.SEAGRASS,
                    ExemptType.DRIPSTONE,
                    ExemptType.WATERLOGGED,
                    ExemptType.CHEST,
                    ExemptType.SOUL_SAND,
                    ExemptType.GLITCHED_BLOCKS_ABOVE,
                    ExemptType.POWDER_SNOW
            };

            final boolean exempt = isExempt(new Object[]{exemptions, exemptKey});

            // a non-positive key never leads to a flag
            if (key > 0 && lowTicksExisted)
                return;

            if (key > 0 && recentTeleport)
                return;

            if (key > 0 && exempt)
                return;

            if (key > 0 && !(deltaY < 0))
                return;

            if (key > 0 && difference > .75) {
                fail(new Object[]{strings[0] + deltaY + strings[1] + airTicks, failKey});
            }
        }
    }

    public static void setGuard(AbstractCheck[] checks) {
        guard = checks;
    }

    private static AbstractCheck[] guard;

    public static AbstractCheck[] getGuard() {
        return guard;
    }

    // decodes the messages used when failing the check
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        AbstractCheck[] checks = new AbstractCheck[4];
        String encoded = "";
        int encodedLength = "".length();
        setGuard(checks);
        char chunkLength = '\u0007';
        int offset = -1;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (54 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    private static final String[] strings;

    private static RuntimeException passThrough(RuntimeException exception) {
        return exception;
    }
}
