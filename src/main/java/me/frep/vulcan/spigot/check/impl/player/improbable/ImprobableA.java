/*
 * Raises a combat alert when the player's accumulated combat violation count exceeds the
 * configured maximum, checked on attack packets. handle reads a packet and a long key from its
 * argument array, XORs the key with fixed constants, and passes the results to the packet queries
 * and to fail. Only use-entity packets whose action is ATTACK reach the violation test, and a
 * one-minute gate on lastTime limits repeat alerts. lastTime changes only when fail runs.
 */
package me.frep.vulcan.spigot.check.impl.player.improbable;

import io.github.repooper.packetevents.packetwrappers.Vulcan_Yl;
import io.github.repooper.packetevents.packetwrappers.Vulcan_b_;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Improbable", type = 'A', complexType = "Combat", description = "Too many combined combat violations.")
public class ImprobableA extends AbstractCheck {

    /**
     * Milliseconds of the last alert; it starts at 0, so the first delay is the whole current
     * epoch time and cannot be under one minute.
     */
    private long lastTime;

    private static final String alertPrefix;

    public ImprobableA(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        // args[0] must be a Packet and args[1] a boxed Long, or these casts throw.
        Packet packet = (Packet) args[0];
        long key = (long) args[1];
        // Keys passed on to the calls below
        long actionKey = key ^ 0x67b3a2f5357fL;
        long useEntityKey = key ^ 0x4ad3d3989e93L;
        long failKey = key ^ 0x3698045df4aL;

        if(packet.isUseEntity(new Object[]{useEntityKey})){
            // Wraps the raw packet so the entity action can be read.
            Vulcan_Yl useEntity = new Vulcan_Yl(packet.getRawPacket(new Object[0]));

            if(useEntity.Vulcan_m(new Object[]{actionKey}) == Vulcan_b_.ATTACK){
                // For example, lastTime 10000 and now 40000 give a delay of 30000, which is under
                // 60000, so the method returns.
                long delay = System.currentTimeMillis() - this.lastTime;

                // At most one alert per minute
                if(delay < 60000L && key >= 0L){
                    return;
                }

                int vls = data.getCombatViolations();

                // The comparison is strict, so a count equal to the maximum raises no alert.
                if(vls > Config.MAX_COMBAT_VIOLATIONS){
                    // With a count of 12, the alert text is alertPrefix followed by "12".
                    fail(new Object[]{alertPrefix + vls, failKey});
                    // This is set only after an alert, so below-threshold attacks keep being
                    // tested on each packet.
                    this.lastTime = System.currentTimeMillis();
                }
            }
        }
    }


    // Decodes the alert prefix
    static {
        // Each character is XORed with a constant combined with a mask picked by index mod 7, so
        // the masks repeat every seven characters.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // do-while runs its body before testing, so this guard keeps a zero-length array from
        // being indexed.
        if (length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (73 ^ mask));
            index++;
        } while (index < length);
        alertPrefix = new String(chars).intern();
    }
}
