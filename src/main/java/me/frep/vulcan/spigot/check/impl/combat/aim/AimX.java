/*
 * Exposes a static array of checks through getChecks; it starts null.
 */
package me.frep.vulcan.spigot.check.impl.combat.aim;

import me.frep.vulcan.spigot.check.AbstractCheck;

public final class AimX {
    private static AbstractCheck[] checks;

    public static AbstractCheck[] getChecks() {
        return checks;
    }
}
