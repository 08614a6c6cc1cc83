/*
 * Exposes a static string through getFlowFlag; it starts null.
 */
package me.frep.vulcan.spigot.check.impl.movement.elytra;

public final class ElytraK {
    private static String flowFlag;

    public static String getFlowFlag() {
        return flowFlag;
    }
}
