/*
 * Raises an alert when the player's total violation count exceeds the configured maximum, tested
 * on transaction packets. handle derives a transaction key and a fail key from the key in args[1].
 * After a one-minute gate on lastTime it compares the total with the limit. When it alerts, the
 * text is the static prefix plus the total, and lastTime is reset.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'E', complexType = "Total", description = "Too many combined violations.")
public class ImprobableE extends AbstractCheck {

    /**
     * Epoch milliseconds of the last alert; the initial 0 lets the first qualifying packet through
     * the gate.
     */
    private long lastTime;

    private static final String alertPrefix;


    public ImprobableE(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        // args[0] must be a Packet and args[1] a boxed Long, or these casts throw.
        Packet packet = (Packet) args[0];
        long key = (long) args[1];
        // Keys passed on to the calls below
        long transactionKey = key ^ 0x1d27e0884df8L;
        long failKey = key ^ 0x3698045df4aL;

        if(packet.isTransaction(new Object[]{transactionKey})){
            int vls = data.getTotalViolations();
            // For example, lastTime 5000 and now 70000 give a delay of 65000, which is not under
            // 60000, so the count is tested.
            long delay = System.currentTimeMillis() - this.lastTime;

            // At most one alert per minute
            if (delay < 60000L && key >= 0L)
                return;

            // Strictly greater: a total equal to MAX_TOTAL_VIOLATIONS does not alert.
            if(vls > Config.MAX_TOTAL_VIOLATIONS) {
                fail(new Object[]{alertPrefix + vls, failKey});
                // Set only after fail, so transactions below the limit are re-evaluated each time.
                this.lastTime = System.currentTimeMillis();
            }
        }
    }

    // Decodes the alert prefix
    static {
        // Each character is XORed with 117 combined with a mask selected by index mod 7.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (117 ^ mask));
            index++;
        } while (index < length);
        alertPrefix = new String(chars).intern();
    }
}
