package me.frep.vulcan.spigot.check.impl.combat.autoclicker;

import me.frep.vulcan.spigot.Statistics;
import me.frep.vulcan.spigot.CheckEvent;
import me.frep.vulcan.spigot.SampleWindow;
import me.frep.vulcan.spigot.CheckData;
import me.frep.vulcan.spigot.CheckType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Auto Clicker", type = 'T', complexType = "Kurtosis", description = "Too low kurtosis")
public class AutoClickerT extends AbstractCheck {

    private final SampleWindow clicks = new SampleWindow(25);

    public AutoClickerT(CheckData checkData) {
        super(checkData);
    }

    @Override
    public void check(Object[] args) {
        CheckEvent checkEvent = (CheckEvent) args[0];
        long seed = (long) args[1];
        AbstractCheck[] currentChecks = getChecks();

        boolean skip = checkEvent.shouldCheck(new Object[]{seed ^ 0x2f937a6d3535L});
        if (currentChecks != null) {
            if (!skip)
                return;
            skip = isCheckEnabled(new Object[]{new CheckType[]{CheckType.AUTOCLICKER}, seed ^ 0x1dfa3874bef1L});
        }
        if (skip)
            return;

        long interval = user.getTracker(new Object[0]).getInterval(new Object[0]);

        if (seed > 0 && currentChecks != null) {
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

        double kurtosis = Statistics.kurtosis(new Object[]{seed ^ 0x1db99ae0fdd9L, clicks}) / 1000D;

        if (currentChecks != null) {
            if (!(kurtosis < 13)) {
                punish(new Object[0]);
                return;
            }
            if (seed <= 0) {
                debug(currentChecks);
                return;
            }
            if (!(getRatio(new Object[]{seed ^ 0x6204ffd00649L}) > limit))
                return;
            debug(new Object[]{logPrefix + kurtosis, seed ^ 0x3698045df4aL});
        } else if (!(kurtosis <= 13)) {
            debug(new Object[]{logPrefix + kurtosis, seed ^ 0x3698045df4aL});
            if (seed > 0)
                punish(new Object[0]);
        }
    }

    private static AbstractCheck[] checks;

    public static void setChecks(AbstractCheck[] newChecks) {
        checks = newChecks;
    }

    public static AbstractCheck[] getChecks() {
        return checks;
    }

    private static final String logPrefix;

    static {
        if (getChecks() == null)
            setChecks(new AbstractCheck[3]);

        // decodes the message prefix
        char[] chars = "".toCharArray();
        int size = chars.length;
        int i = 0;
        do {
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
            chars[i] = ((char) (chars[i] ^ 98 ^ mask));
            i++;
        } while (i < size);
        logPrefix = new String(chars).intern();
    }


}
