/*
 * Raises an auto-clicker alert when the accumulated auto-clicker violation count exceeds the
 * configured maximum, tested on arm-animation packets. handle derives three keys from args[1], for
 * the packet test, the exemption test and fail. An exempt player leaves before the time gate, and
 * lastTime is untouched. Otherwise a one-minute gate on lastTime applies before the count is
 * compared, and an alert sends the prefix plus the count and resets lastTime.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'D', complexType = "Auto Clicker", description = "Too many combined autoclicker violations.")
public class ImprobableD extends AbstractCheck {

    /**
     * Epoch milliseconds of the last alert; exempt packets never change it.
     */
    private long lastTime;

    private static final String alertPrefix;

    public ImprobableD(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        // args[0] must be a Packet and args[1] a boxed Long, or these casts throw.
        Packet packet = (Packet) args[0];
        long key = (long) args[1];
        // Keys passed on to the calls below
        long armAnimationKey = key ^ 0x2f937a6d3535L;
        long exemptKey = key ^ 0x1dfa3874bef1L;
        long failKey = key ^ 0x3698045df4aL;

        if(packet.isArmAnimation(new Object[]{armAnimationKey})){
            // Tested before the count or clock is read, so exemption suppresses the alert whatever
            // the count.
            if(isExempt(new Object[]{new ExemptType[]{ExemptType.AUTOCLICKER}, exemptKey})) return;
            int vls = data.getAutoClickerViolations();
            // For example, 61000 ms after an alert the delay reaches 60000 or more, so the gate
            // lets the check proceed.
            long delay = System.currentTimeMillis() - this.lastTime;

            // At most one alert per minute
            if (delay < 60000L && key > 0L)
                return;

            // Strictly greater: a count equal to MAX_AUTO_CLICKER_VIOLATIONS does not alert.
            if(vls > Config.MAX_AUTO_CLICKER_VIOLATIONS) {
                fail(new Object[]{alertPrefix + vls, failKey});
                // Reset only after fail, which starts the next one-minute window.
                this.lastTime = System.currentTimeMillis();
            }
        }
    }

    // Decodes the alert prefix
    static {
        // Each character is XORed with 82 combined with a mask that repeats every seven indices.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (82 ^ mask));
            index++;
        } while (index < length);
        alertPrefix = new String(chars).intern();
    }
}
