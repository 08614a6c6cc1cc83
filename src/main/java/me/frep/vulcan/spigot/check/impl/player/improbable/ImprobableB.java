/*
 * Raises a movement alert when the player's accumulated movement violation count exceeds the
 * configured maximum, tested on every flying packet. handle derives two keys from the key in
 * args[1], one for the packet test and one for fail. After a time gate on lastTime, it compares
 * the count with the limit. When it alerts, the text is the static prefix plus the count, and
 * lastTime is reset.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'B', complexType = "Movement", experimental = false, description = "Too many combined movement violations.")
public class ImprobableB extends AbstractCheck {

    /**
     * Epoch milliseconds of the last alert; it starts at 0, so the gate cannot block the first
     * alert.
     */
    private long lastTime;

    private static final String alertPrefix;

    public ImprobableB(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        // args[0] must be a Packet and args[1] a boxed Long, or these casts throw.
        Packet packet = (Packet) args[0];
        long key = (long) args[1];
        // Keys passed on to the calls below
        long flyingKey = key ^ 0x5867d031b974L;
        long failKey = key ^ 0x3698045df4aL;

        if(packet.isFlying(new Object[]{flyingKey})){
            int vls = data.getMovementViolations();
            // Computed before the gate, so a time just under one minute after an alert, such as
            // 59999, still returns early.
            long delay = System.currentTimeMillis() - this.lastTime;

            // At most one alert per minute
            if (delay < 60000L && key > 0L)
                return;

            // Strictly greater: a count equal to MAX_MOVEMENT_VIOLATIONS does not alert.
            if(vls > Config.MAX_MOVEMENT_VIOLATIONS) {
                fail(new Object[]{alertPrefix + vls, failKey});
                // The clock is reset only after fail, so each alert opens a new one-minute window.
                this.lastTime = System.currentTimeMillis();
            }
        }
    }

    // Decodes the alert prefix
    static {
        // Each character is XORed with 35 combined with a mask that cycles by index mod 7.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (35 ^ mask));
            index++;
        } while (index < length);
        alertPrefix = new String(chars).intern();
    }
}
