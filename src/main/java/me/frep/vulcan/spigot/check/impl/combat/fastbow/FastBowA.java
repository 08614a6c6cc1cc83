/*
 * Flags a player who launches arrows less than 750 ms apart. While the static flag is false, a
 * projectile-launch packet is unwrapped to its event and the arrow is checked. Shots with certain
 * held or offhand items, shots with arrow speed 2 or less, shots from items with certain lore
 * lines, and exempt players do not raise the buffer. A fast shot raises the buffer and fails once
 * it passes maxBuffer; a slow one decays it. lastShot is updated at the end of each call that gets
 * that far, so each gap is measured from the previous such launch.
 */
package me.frep.vulcan.spigot.check.impl.combat.fastbow;

import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.Bows;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileLaunchEvent;

@CheckInfo(name = "Fast Bow", type = 'A', complexType = "Limit", description = "Shooting a bow too quickly")
public class FastBowA extends AbstractCheck {

    /**
     * Time in ms of the last launch that reached the end of handle; it starts at 0, so the first
     * gap is huge and never counts as fast.
     */
    private long lastShot;

    public FastBowA(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {
        Packet packet = (Packet) args[0];
        long seed = (long) args[1];

        // isDisabled returns true while flag is false, which is how the static initializer leaves
        // it, so active is true unless setFlag(true) was called.
        boolean active = isDisabled();

        Object source = packet;
        if (active) {
            if (!packet.isProjectileLaunch(new Object[]{seed ^ 0x613d2ced4d3aL})) return;
            source = packet.getRawPacket(new Object[0]).Vulcan_O(new Object[0]);
        }

        ProjectileLaunchEvent event = (ProjectileLaunchEvent) source;

        Projectile projectile = event.getEntity();

        if (active && !(projectile instanceof Arrow)) return;

        Arrow arrow = (Arrow) projectile;

        // A main-hand type name containing labels[5] exempts the shot; otherwise, when
        // Bows.isBowUsable and the seed is non-negative, the offhand is tested against labels[4].
        boolean exemptItem = data.getPlayer(new Object[0]).getItemInHand().getType().toString().contains(labels[5]);

        if (active && !exemptItem) {
            exemptItem = Bows.isBowUsable(new Object[0]);
            if (exemptItem && seed >= 0) {
                exemptItem = data.getPlayer(new Object[0]).getInventory().getItemInOffHand().getType().toString().contains(labels[4]);
            }
        }

        double velocity = arrow.getVelocity().length();

        if (active) {
            if (!(velocity > 2)) return;
            if (exemptItem) return;
        } else if (velocity != 2) {
            return;
        }

        // Gap since the previous launch; e.g. a lastShot of 1000 and a current time of 1600 give
        // 600, which is under 750.
        long timeSinceLastShot = System.currentTimeMillis() - lastShot;

        boolean bowCheckEnabled = data.getPlayer(new Object[0]).getItemInHand().hasItemMeta();

        if (active) {
            // A lore line equal to labels[3], or to labels[2] when the seed is non-negative, ends
            // the call before lastShot is updated.
            if (bowCheckEnabled && data.getPlayer(new Object[0]).getItemInHand().getItemMeta().hasLore()) {
                if (data.getPlayer(new Object[0]).getItemInHand().getItemMeta().getLore().contains(labels[3]))
                    return;
                if (seed >= 0 && data.getPlayer(new Object[0]).getItemInHand().getItemMeta().getLore().contains(labels[2]))
                    return;
            }
            bowCheckEnabled = isExempt(new Object[]{new ExemptType[]{ExemptType.FAST}, seed ^ 0x1dfa3874bef1L});
        }

        // result is negative for a gap under 750 ms, zero at exactly 750 and positive above.
        int result = Long.compare(timeSinceLastShot, 750L);
        boolean decrease = false;

        if (active) {
            // With a positive seed, a gap of 750 ms or more, or an exempt player, only decays the
            // buffer; a fast shot by anyone else increments it, and result becomes 1, 0 or -1 as
            // the buffer is above, at or below maxBuffer.
            if (seed >= 0 ? result >= 0 : result != 0) {
                decrease = true;
            } else if (seed == 0) {
                result = bowCheckEnabled ? 1 : 0;
            } else if (seed > 0 && bowCheckEnabled) {
                decrease = true;
            } else {
                double buffer = increaseBuffer(new Object[]{seed ^ 0x6204ffd00649L});
                result = buffer > maxBuffer ? 1 : buffer == maxBuffer ? 0 : -1;
            }
        }

        if (!decrease) {
            if (seed > 0) {
                if (result > 0) {
                    // Reached when result is positive, e.g. a buffer of 3.5 against a maxBuffer of
                    // 3; the message joins the arrow speed and the gap between two labels.
                    fail(new Object[]{labels[0] + arrow.getVelocity().length() + labels[1] + timeSinceLastShot, seed ^ 0x3698045df4aL});
                    decrease = !active;
                }
            } else {
                decrease = result == 0;
            }
        }

        if (decrease) decreaseBuffer(new Object[0]);

        // Set after the verdict so the current gap is always measured against the previous launch,
        // never against itself.
        lastShot = System.currentTimeMillis();
    }

    private static boolean flag = false;

    public static void setFlag(boolean newFlag) {
        flag = newFlag;
    }

    public static boolean getFlag() {
        return flag;
    }


    /**
     * Returns true exactly when flag is false, so it selects the main path in handle by default.
     */
    public static boolean isDisabled() {
        boolean flag = getFlag();

        {
            if (flag) ;
            else
                return true;
        }
        return false;
    }

    private static final String[] labels;

    static {
        String[] strings = new String[6];
        // Six slots pre-filled with empty strings, so any slot not decoded is still non-null.
        java.util.Arrays.fill(strings, "");
        int index = 0;
        setFlag(false);
        // decodes the length-prefixed message labels
        String word = "";
        int length = word.length();
        int partLength = 7;
        int position = -1;
        int key = 95;
        boolean secondPart = false;
        // Pieces are read in turn: each is XORed with key and a mask that repeats every 7
        // positions, and the char after a piece gives the next piece's length. When the first
        // source runs out, a second source is read with key 27 and a first length of 5, then the
        // loop ends.
        while (length > 0) {
            position++;
            char[] chars = word.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key ^ mask);
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = word.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            word = "";
            length = word.length();
            partLength = 5;
            position = -1;
            key = 27;
        }
        labels = strings;
    }

}
