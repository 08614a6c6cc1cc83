package me.frep.vulcan.spigot.check.impl.movement.elytra;

public final class ElytraK {
    private static String flowFlag;

    public static void setFlowFlag(String value) {
        flowFlag = value;
    }

    public static String getFlowFlag() {
        return flowFlag;
    }
}
