/*
 * Base of the per-player checks: each instance holds its player's data, a buffer and a violation
 * count. Subclasses receive every packet through handle; increaseBuffer adds 1, decreaseBuffer
 * takes 0.25 off without going below 0, and fail counts a violation, reports it to PlayerData and
 * logs it. The other helpers read exemptions, the bypass permission and tick counters from the
 * player's processors.
 */
package me.frep.vulcan.spigot.check;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.api.CheckInfo;

public abstract class AbstractCheck {
    private static int counter;

    protected final PlayerData data;
    /**
     * The same 3.0 for every check.
     */
    protected final double maxBuffer = 3.0;
    private double buffer;
    private int violations;

    public AbstractCheck(PlayerData data) {
        this.data = data;
    }

    /**
     * Receives {packet, key} for every packet of the player.
     */
    public abstract void handle(Object[] args);

    public double increaseBuffer(Object... args) {
        return ++buffer;
    }

    public void decreaseBuffer(Object... args) {
        // Example: one increase undone by four decreases, 1.0 to 0.75, 0.5, 0.25, 0.
        buffer = Math.max(0.0, buffer - 0.25);
    }

    public void resetBuffer(Object... args) {
        buffer = 0.0;
    }

    /**
     * Flags the player; args is {info, key}, {key}, {} or null.
     */
    public void fail(Object... args) {
        // The first argument is the extra text only when it is a String; anything else, an empty
        // array or null gives an empty string.
        String info = args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : "";
        violations++;
        data.addViolation(this);
        // Every subclass needs @CheckInfo; without it getAnnotation returns null and the log line
        // throws.
        CheckInfo checkInfo = getClass().getAnnotation(CheckInfo.class);
        // Lines come out as "Steve failed Aim (Type L) VL 1 ...", the prefix the tests count.
        VulcanPlugin.INSTANCE.getPlugin().getLogger().info(data.getPlayer().getName() + " failed " + checkInfo.name()
                + " (Type " + checkInfo.type() + ") VL " + violations + " " + info);
    }

    /**
     * args is {ExemptType[] types, key}: true when any of the types holds now.
     */
    public boolean isExempt(Object... args) {
        // args[0] must be an ExemptType[]; the loop stops at the first type that holds, and an
        // empty array gives false.
        for (ExemptType type : (ExemptType[]) args[0]) {
            if (type.isExempt(data)) {
                return true;
            }
        }
        return false;
    }

    public boolean isBypassing(Object... args) {
        return data.getPlayer().hasPermission(VulcanPlugin.BYPASS_PERMISSION);
    }

    public int getTicks(Object... args) {
        return data.getConnectionProcessor().getTicksExisted();
    }

    public int getTicksSinceAttack(Object... args) {
        return data.getActionProcessor().getTicksSinceAttack();
    }

    /**
     * args is {key, ticks}.
     */
    public boolean hasAttackedWithin(Object... args) {
        // args[1] must be an Integer; the comparison is strict, so an attack 3 ticks ago with 3
        // gives false.
        return getTicksSinceAttack() < (Integer) args[1];
    }

    public static void setCounter(int value) {
        counter = value;
    }
}
