package me.frep.vulcan.spigot.check.impl.player.invalid;

import java.util.HashSet;
import java.util.Set;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Player;

@CheckInfo(name = "Invalid", type = 'H', complexType = "Invalid X/Z movement", description = "Impossible X/Z change.")
public class InvalidH
        extends AbstractCheck {
    private static final String[] STRINGS;

    public InvalidH(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        Packet packet = (Packet) args[0];
        long key = (Long) args[1];
        long packetKey = key ^ 0x5867d031b974L;
        long playerKey = key ^ 0x746c80ffcfb6L;
        long exemptKey = key ^ 0x1dfa3874bef1L;
        long bufferKey = key ^ 0x6204ffd00649L;
        long speedKey = key ^ 0x197989642eecL;
        long failKey = key ^ 0x3698045df4aL;
        if (!packet.isPosition(new Object[]{packetKey})) {
            return;
        }
        if (isBypassing(new Object[0])) {
            return;
        }
        Player player = data.getPlayer(new Object[0]);
        if (PlayerUtil.isExempt(new Object[]{playerKey, player})) {
            return;
        }
        double deltaXZ = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        double deltaY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        int airTicks = data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        boolean nearIce = data.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 40;
        boolean underBlock = data.getPositionProcessor(new Object[0]).getSinceBlockAboveTicks(new Object[0]) < 30;
        boolean nearSlime = data.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 30;
        boolean takingVelocity = data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 45;
        boolean nearSoulSand = data.getPositionProcessor(new Object[0]).getSinceSoulSandTicks(new Object[0]) < 30;
        double maxSpeed = PlayerUtil.getBaseSpeed(new Object[]{speedKey, data});
        Set<String> tags = new HashSet<>();
        if (underBlock) {
            maxSpeed += 0.1;
            tags.add(STRINGS[6]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.CANCELLED_PLACE}, exemptKey})) {
            maxSpeed += 0.1;
            tags.add(STRINGS[15]);
        }
        if (data.getPositionProcessor(new Object[0]).getSinceFlyingTicks(new Object[0]) < 15) {
            maxSpeed += 0.6;
            tags.add(STRINGS[5]);
        }
        if (airTicks == 2
                && data.getPositionProcessor(new Object[0]).getSinceBlockAboveTicks(new Object[0]) < 50
                && deltaY == -0.07840000152587834) {
            maxSpeed += 0.165;
            tags.add(STRINGS[24]);
        }
        if (nearIce) {
            maxSpeed += 0.25;
            tags.add(STRINGS[12]);
        }
        if (underBlock && nearIce) {
            maxSpeed += 0.3;
            tags.add(STRINGS[19]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.STAIRS}, exemptKey})) {
            maxSpeed += 0.05;
            tags.add(STRINGS[17]);
        }
        if (nearSlime) {
            maxSpeed += 0.1;
            tags.add(STRINGS[16]);
        }
        if (ServerUtil.isNetherUpdate(new Object[0]) && nearSoulSand) {
            maxSpeed += 0.3;
            tags.add(STRINGS[18]);
        }
        if (takingVelocity) {
            tags.add(STRINGS[3]);
            maxSpeed += data.getVelocityProcessor(new Object[0]).getVelocityXZ(new Object[0]) + 0.15;
        }
        if (ServerUtil.isAquaticUpdate(new Object[0])
                && data.getPositionProcessor(new Object[0]).getSinceWaterTicks(new Object[0]) < 20) {
            maxSpeed += 0.125;
            tags.add(STRINGS[2]);
        }
        if (getTicks(new Object[0]) - data.getActionProcessor(new Object[0]).getLastActionTick(new Object[0]) < 40) {
            maxSpeed += 0.2;
            tags.add(STRINGS[13]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.FARMLAND}, exemptKey})) {
            maxSpeed += 0.025;
            tags.add(STRINGS[23]);
        }
        if (data.getActionProcessor(new Object[0]).isActive(new Object[0])) {
            tags.add(STRINGS[21] + data.getActionProcessor(new Object[0]).getActiveState(new Object[0]));
        }
        if (ServerUtil.supportsBubbleColumns(new Object[0]) && Config.BUBBLE_COLUMN_EXEMPTION
                && data.getPositionProcessor(new Object[0]).getSinceBubbleColumnTicks(new Object[0]) < 20) {
            tags.add(STRINGS[8]);
            maxSpeed += 0.1;
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.PISTON}, exemptKey})) {
            tags.add(STRINGS[9]);
            maxSpeed += 0.325;
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.BUKKIT_VELOCITY}, exemptKey})) {
            maxSpeed += data.getVelocityProcessor(new Object[0]).getVelocityXZ(new Object[0]) * 2.0;
            tags.add(STRINGS[25]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.SPEED_RAN_OUT}, exemptKey})) {
            tags.add(STRINGS[7]);
            maxSpeed += 1.0;
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.SNOW}, exemptKey})) {
            maxSpeed += 0.05;
            tags.add(STRINGS[22]);
        }
        if (isExempt(new Object[]{new ExemptType[]{ExemptType.BOAT}, exemptKey})) {
            maxSpeed += 0.075;
            tags.add(STRINGS[20]);
        }
        boolean vehicle = isExempt(new Object[]{new ExemptType[]{ExemptType.VEHICLE}, exemptKey});
        boolean exempt = isExempt(new Object[]{new ExemptType[]{ExemptType.JOINED, ExemptType.ILLEGAL_BLOCK,
                ExemptType.RIPTIDE, ExemptType.SHULKER,
                ExemptType.CHORUS_FRUIT, ExemptType.GLIDING, ExemptType.FLIGHT,
                ExemptType.CREATIVE, ExemptType.RIPTIDE,
                ExemptType.SHULKER_BOX, ExemptType.FISHING_ROD,
                ExemptType.DOLPHINS_GRACE, ExemptType.ENDER_PEARL,
                ExemptType.TELEPORT, ExemptType.WORLD_CHANGE,
                ExemptType.ELYTRA, ExemptType.FROZEN, ExemptType.DEATH,
                ExemptType.SLEEPING, ExemptType.SPECTATOR, ExemptType.STAIRS,
                ExemptType.ATTRIBUTE_MODIFIER, ExemptType.ANVIL,
                ExemptType.FULLY_STUCK, ExemptType.PARTIALLY_STUCK}, exemptKey});
        double difference = deltaXZ - maxSpeed;
        boolean exceeded = airTicks > 1 && difference > Config.INVALID_H_MAX_DIFFERENCE;
        if (!vehicle && exceeded && !exempt) {
            if (increaseBuffer(new Object[]{bufferKey}) > maxBuffer || difference > 2.0) {
                fail(new Object[]{STRINGS[4] + deltaXZ + STRINGS[11] + maxSpeed + STRINGS[10] + difference
                        + STRINGS[0] + airTicks + STRINGS[14] + deltaY + STRINGS[1] + tags, failKey});
            }
            return;
        }
        decreaseBuffer(new Object[0]);
    }

    // Decodes the string table: chunks are read with their length prefix and XOR-ed per character.
    static {
        String[] decoded = new String[26];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0007';
        int offset = -1;
        int seed = 9;
        boolean secondPart = false;
        while (dataLength > 0) {
            String chunk = data.substring(++offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\b';
            offset = -1;
            seed = 4;
            secondPart = true;
        }
        STRINGS = decoded;
    }
}
