package me.frep.vulcan.spigot.check.impl.player.invalid;

import java.util.HashSet;
import java.util.Set;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Invalid", type = 'J', complexType = "Invalid X/Z movement", description = "Impossible X/Z change.")
public class InvalidJ extends AbstractCheck {

    private static final String[] flagNames;
    private static String token;

    static {
        String[] decoded = new String[24];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Two encoded tables: the first chunk has a fixed length, every following chunk is prefixed by its length
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        setToken("");
        int key = 3;
        boolean secondTable = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 105;
            secondTable = true;
        }
        flagNames = decoded;
    }


    public InvalidJ(final PlayerData data) {
        super(data);
    }

    @Override
    public void handle(final Object[] args) {
        final Packet packet = (Packet) args[0];
        final long key = (Long) args[1];
        final long positionKey = key ^ 0x5867D031B974L;
        final long exemptKey = key ^ 0x1DFA3874BEF1L;
        final long bufferKey = key ^ 0x6204FFD00649L;
        final long speedKey = key ^ 0x197989642EECL;
        final long failKey = key ^ 0x3698045DF4AL;
        if (!packet.isPosition(new Object[]{positionKey})) {
            return;
        }
        if (this.isBypassing(new Object[0])) {
            return;
        }
        final double deltaXZ = this.data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double deltaY = this.data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final int airTicks = this.data.getPositionProcessor(new Object[0]).getAirTicks(new Object[0]);
        final boolean nearIce = this.data.getPositionProcessor(new Object[0]).getSinceIceTicks(new Object[0]) < 40;
        final boolean nearSlime = this.data.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 30;
        final boolean nearClimbable = this.data.getPositionProcessor(new Object[0]).getSinceClimbableTicks(new Object[0]) < 30;
        final boolean recentVelocity = this.data.getVelocityProcessor(new Object[0]).getTicksSinceVelocity(new Object[0]) < 45;
        final boolean nearSoulSpeed = this.data.getPositionProcessor(new Object[0]).getSinceSoulSpeedTicks(new Object[0]) < 30;
        double allowed = PlayerUtil.getBaseSpeed(new Object[]{speedKey, this.data});
        final Set<String> set = new HashSet<>();
        // Every condition below raises the allowed horizontal speed and records why
        if (nearSlime) {
            allowed += 0.1;
            set.add(InvalidJ.flagNames[21]);
        }
        if (this.isExempt(new Object[]{new ExemptType[]{ExemptType.CANCELLED_PLACE}, exemptKey})) {
            allowed += 0.1;
            set.add(InvalidJ.flagNames[9]);
        }
        if (this.data.getPositionProcessor(new Object[0]).getSinceBlockAboveTicks(new Object[0]) < 15) {
            allowed += 0.6;
            set.add(InvalidJ.flagNames[13]);
        }
        if (airTicks == 2
                && this.data.getPositionProcessor(new Object[0]).getSinceSlimeTicks(new Object[0]) < 50
                && deltaY == -0.07840000152587834) {
            allowed += 0.165;
            set.add(InvalidJ.flagNames[23]);
        }
        if (nearIce) {
            allowed += 0.25;
            set.add(InvalidJ.flagNames[19]);
        }
        if (nearSlime && nearIce) {
            allowed += 0.3;
            set.add(InvalidJ.flagNames[15]);
        }
        if (this.isExempt(new Object[]{new ExemptType[]{ExemptType.STAIRS}, exemptKey})) {
            allowed += 0.05;
            set.add(InvalidJ.flagNames[7]);
        }
        if (nearClimbable) {
            allowed += 0.1;
            set.add(InvalidJ.flagNames[8]);
        }
        if (ServerUtil.hasSoulSpeed(new Object[0]) && nearSoulSpeed) {
            allowed += 0.3;
            set.add(InvalidJ.flagNames[0]);
        }
        if (recentVelocity) {
            set.add(InvalidJ.flagNames[5]);
            allowed += this.data.getVelocityProcessor(new Object[0]).getVelocityXZ(new Object[0]) + 0.15;
        }
        if (ServerUtil.hasHoneyBlocks(new Object[0])
                && this.data.getPositionProcessor(new Object[0]).getSinceHoneyTicks(new Object[0]) < 20) {
            allowed += 0.125;
            set.add(InvalidJ.flagNames[4]);
        }
        if (this.getTicks(new Object[0]) - this.data.getEffectProcessor(new Object[0]).getLastEffectChangeTick(new Object[0]) < 40) {
            allowed += 0.2;
            set.add(InvalidJ.flagNames[12]);
        }
        if (this.isExempt(new Object[]{new ExemptType[]{ExemptType.FARMLAND}, exemptKey})) {
            allowed += 0.025;
            set.add(InvalidJ.flagNames[14]);
        }
        if (this.data.getEffectProcessor(new Object[0]).hasSpeed(new Object[0])) {
            set.add(InvalidJ.flagNames[22] + this.data.getEffectProcessor(new Object[0]).getSpeedAmplifier(new Object[0]));
        }
        if (ServerUtil.hasScaffolding(new Object[0])
                && Config.scaffoldingExemption
                && this.data.getPositionProcessor(new Object[0]).getSinceScaffoldingTicks(new Object[0]) < 20) {
            set.add(InvalidJ.flagNames[10]);
            allowed += 0.1;
        }
        if (this.isExempt(new Object[]{new ExemptType[]{ExemptType.PISTON}, exemptKey})) {
            set.add(InvalidJ.flagNames[20]);
            allowed += 0.325;
        }
        if (this.isExempt(new Object[]{new ExemptType[]{ExemptType.BUKKIT_VELOCITY}, exemptKey})) {
            allowed += this.data.getVelocityProcessor(new Object[0]).getVelocityXZ(new Object[0]) * 2.0;
            set.add(InvalidJ.flagNames[2]);
        }
        if (this.isExempt(new Object[]{new ExemptType[]{ExemptType.SPEED_RAN_OUT}, exemptKey})) {
            set.add(InvalidJ.flagNames[16]);
            allowed += 1.0;
        }
        if (this.isExempt(new Object[]{new ExemptType[]{ExemptType.SNOW}, exemptKey})) {
            allowed += 0.05;
            set.add(InvalidJ.flagNames[17]);
        }
        if (this.isExempt(new Object[]{new ExemptType[]{ExemptType.BOAT}, exemptKey})) {
            allowed += 0.075;
            set.add(InvalidJ.flagNames[3]);
        }
        final boolean enderPearl = this.isExempt(new Object[]{new ExemptType[]{ExemptType.ENDER_PEARL}, exemptKey});
        final boolean exempt = this.isExempt(new Object[]{new ExemptType[]{ExemptType.JOINED, ExemptType.ILLEGAL_BLOCK,
                ExemptType.RIPTIDE, ExemptType.SHULKER,
                ExemptType.CHORUS_FRUIT, ExemptType.GLIDING, ExemptType.FLIGHT,
                ExemptType.CREATIVE, ExemptType.RIPTIDE,
                ExemptType.SHULKER_BOX, ExemptType.FISHING_ROD,
                ExemptType.DOLPHINS_GRACE, ExemptType.TELEPORT,
                ExemptType.WORLD_CHANGE, ExemptType.ELYTRA, ExemptType.FROZEN,
                ExemptType.DEATH, ExemptType.SLEEPING, ExemptType.SPECTATOR,
                ExemptType.ATTRIBUTE_MODIFIER, ExemptType.ANVIL,
                ExemptType.FULLY_STUCK, ExemptType.PARTIALLY_STUCK}, exemptKey});
        final double difference = deltaXZ - allowed;
        final boolean exceeded = difference > Config.invalidJThreshold;
        if (!enderPearl && exceeded && !exempt) {
            if (this.increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                this.fail(new Object[]{InvalidJ.flagNames[6] + deltaXZ + InvalidJ.flagNames[11] + difference
                        + InvalidJ.flagNames[18] + allowed + InvalidJ.flagNames[1] + set, failKey});
            }
            return;
        }
        this.decreaseBuffer(new Object[0]);
    }

    public static void setToken(final String value) {
        InvalidJ.token = value;
    }

    public static String getToken() {
        return InvalidJ.token;
    }
}
