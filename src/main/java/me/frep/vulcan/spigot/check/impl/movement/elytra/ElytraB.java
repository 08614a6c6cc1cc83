package me.frep.vulcan.spigot.check.impl.movement.elytra;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerState;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Elytra", type = 'B', complexType = "Acceleration", description = "Invalid Y-Axis change.")
public class ElytraB extends AbstractCheck {

    private static final String[] debugLabel;
    
    public ElytraB(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        final Packet packet = (Packet) args[0];
        final long key = (Long) args[1];
        final long positionKey = key ^ 0x5867d031b974L;
        final long exemptKey = key ^ 0x1dfa3874bef1L;
        final long bufferKey = key ^ 0x6204ffd00649L;
        final long failKey = key ^ 0x3698045df4aL;
        final String flowFlag = ElytraK.getFlowFlag();
        int state = packet.isPosition(new Object[] { positionKey }) ? 1 : 0;
        if (flowFlag == null) {
            if (state == 0) {
                return;
            }
            state = ServerState.isExempt(new Object[0]) ? 1 : 0;
        }
        if (flowFlag == null) {
            if (state != 0) {
                return;
            }
            state = data.getPositionProcessor(new Object[0]).getGlidingTicks(new Object[0]);
        }
        final int ticks = state;
        final double distanceHorizontal = data.getPositionProcessor(new Object[0]).getDeltaXZ(new Object[0]);
        final double differenceX = Math.abs(distanceHorizontal - data.getPositionProcessor(new Object[0]).getLastDeltaXZ(new Object[0]));
        final double distanceY = data.getPositionProcessor(new Object[0]).getDeltaY(new Object[0]);
        final double differenceY = Math.abs(distanceY - data.getPositionProcessor(new Object[0]).getLastDeltaY(new Object[0]));
        final ExemptType[] exemptTypes = { ExemptType.FIREWORK, ExemptType.LIQUID };
        final int exempt = isExempt(new Object[] { exemptTypes, exemptKey }) ? 1 : 0;
        // Non-zero when the glide kept the same horizontal and vertical motion while moving fast
        int invalid;
        evaluation: {
            valid: {
                invalid = ticks;
                int bound = 5;
                boolean compareHorizontal = true;
                if (key >= 0L && flowFlag == null) {
                    if (invalid <= bound) {
                        break valid;
                    }
                    if (key <= 0L) {
                        compareHorizontal = false;
                    } else {
                        bound = 400;
                    }
                }
                if (compareHorizontal) {
                    if (invalid >= bound) {
                        break valid;
                    }
                    invalid = differenceX < 1.0E-10 ? -1 : differenceX == 1.0E-10 ? 0 : 1;
                }
                if (key >= 0L && flowFlag == null) {
                    if (invalid >= 0) {
                        break valid;
                    }
                    invalid = differenceY < 1.0E-10 ? -1 : differenceY == 1.0E-10 ? 0 : 1;
                }
                if (key >= 0L && flowFlag == null) {
                    if (invalid >= 0) {
                        break valid;
                    }
                    invalid = distanceHorizontal > 1.0 ? 1 : distanceHorizontal == 1.0 ? 0 : -1;
                }
                if (flowFlag != null) {
                    break evaluation;
                }
                if (invalid <= 0) {
                    break valid;
                }
                invalid = 1;
                break evaluation;
            }
            invalid = 0;
        }
        int result = invalid;
        if (key > 0L && flowFlag == null) {
            if (result == 0) {
                decreaseBuffer(new Object[0]);
                return;
            }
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
                result = buffer > maxBuffer ? 1 : buffer == maxBuffer ? 0 : -1;
                if (result <= 0) {
                    return;
                }
                info = debugLabel[0] + ticks + debugLabel[4] + distanceHorizontal + debugLabel[3] + distanceY
                        + debugLabel[1] + differenceX + debugLabel[2] + differenceY;
            } else {
                info = flowFlag;
            }
        } else {
            if (result <= 0) {
                return;
            }
            info = debugLabel[0] + ticks + debugLabel[4] + distanceHorizontal + debugLabel[3] + distanceY
                    + debugLabel[1] + differenceX + debugLabel[2] + differenceY;
        }
        fail(new Object[] { info, failKey });
        if (key >= 0L && flowFlag != null) {
            decreaseBuffer(new Object[0]);
        }
    }

    static {
        // Decodes the labels placed between the values of the failure details
        final String[] labels = new String[5];
        java.util.Arrays.fill(labels, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0006';
        int position = -1;
        int key = 39;
        boolean secondPart = false;
        while (dataLength > 0) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            final int length = chars.length;
            int index = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    final int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 94;
                            break;
                        case 1:
                            mask = 47;
                            break;
                        case 2:
                            mask = 125;
                            break;
                        case 3:
                            mask = 28;
                            break;
                        case 4:
                            mask = 2;
                            break;
                        case 5:
                            mask = 45;
                            break;
                        default:
                            mask = 26;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    decode = false;
                    continue;
                }
                if (length <= index) {
                    break;
                }
                decode = true;
            }
            labels[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 106;
            secondPart = true;
        }
        debugLabel = labels;
    }
}
