/*
 * Flags a player whose recent click intervals show too low a kurtosis. When checks is set, each
 * arm-swing packet from a non-exempt player adds the tracker's latest interval to a 25-sample
 * window, and a pause over 5000 ms clears the window instead. Once the window is full, the
 * kurtosis divided by 1000 is compared with 13: below it, the buffer rises and the check fails
 * past maxBuffer; otherwise the buffer decays. The seed passed in args is mixed into most helper
 * calls.
 */
package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import me.frep.vulcan.spigot.Statistics;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.SampleWindow;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Auto Clicker", type = 'T', complexType = "Kurtosis", description = "Too low kurtosis")
public class AutoClickerT extends AbstractCheck {

    /**
     * Holds the last 25 intervals; no verdict is reached until it has filled again after a clear.
     */
    private final SampleWindow clicks = new SampleWindow(25);

    public AutoClickerT(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        Packet packet = (Packet) args[0];
        long seed = (long) args[1];
        AbstractCheck[] currentChecks = getChecks();

        // skip first holds whether the packet is an arm swing; when checks is set, a non-swing
        // returns at once and skip is reused for the exemption result.
        boolean skip = packet.isArmAnimation(new Object[]{seed ^ 0x2f937a6d3535L});
        if (currentChecks != null) {
            if (!skip)
                return;
            skip = isExempt(new Object[]{new ExemptType[]{ExemptType.AUTOCLICKER}, seed ^ 0x1dfa3874bef1L});
        }
        if (skip)
            return;

        long interval = data.getTracker(new Object[0]).getInterval(new Object[0]);

        if (seed > 0 && currentChecks != null) {
            // A gap over 5000 ms counts as a break in clicking, so the window is emptied and
            // samples from separate bursts never mix.
            if (interval > 5000L) {
                clicks.clear();
                return;
            }

            clicks.add(interval);

            if (!clicks.isFull(new Object[]{seed ^ 0x79a072dcca52L}))
                return;
        } else if (interval == 5000L) {
            return;
        }

        // The raw kurtosis is scaled down by 1000; e.g. a raw 12500 becomes 12.5, which is under
        // the limit of 13.
        double kurtosis = Statistics.kurtosis(new Object[]{seed ^ 0x1db99ae0fdd9L, clicks}) / 1000D;

        if (currentChecks != null) {
            if (!(kurtosis < 13)) {
                decreaseBuffer(new Object[0]);
                return;
            }
            if (seed <= 0) {
                fail(currentChecks);
                return;
            }
            // Fails only when the incremented buffer exceeds maxBuffer, appending the scaled
            // kurtosis to logPrefix for the log.
            if (!(increaseBuffer(new Object[]{seed ^ 0x6204ffd00649L}) > maxBuffer))
                return;
            fail(new Object[]{logPrefix + kurtosis, seed ^ 0x3698045df4aL});
        } else if (!(kurtosis <= 13)) {
            fail(new Object[]{logPrefix + kurtosis, seed ^ 0x3698045df4aL});
            if (seed > 0)
                decreaseBuffer(new Object[0]);
        }
    }

    /**
     * Shared by all instances; whether it is null picks the branches taken in handle.
     */
    private static AbstractCheck[] checks;

    public static void setChecks(AbstractCheck[] newChecks) {
        checks = newChecks;
    }

    public static AbstractCheck[] getChecks() {
        return checks;
    }

    private static final String logPrefix;

    static {
        // Gives checks a three-slot array before any instance can call handle, unless one was
        // already set.
        if (getChecks() == null)
            setChecks(new AbstractCheck[3]);

        // decodes the message prefix
        char[] chars = "".toCharArray();
        int size = chars.length;
        int i = 0;
        if (size > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 92;
                    break;
            }
            // Each char is XORed with 98 and with a mask that repeats every 7 positions; the size
            // guard keeps the do-while from indexing an empty array.
            chars[i] = ((char) (chars[i] ^ 98 ^ mask));
            i++;
        } while (i < size);
        logPrefix = new String(chars).intern();
    }


}
