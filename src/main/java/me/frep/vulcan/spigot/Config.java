package me.frep.vulcan.spigot;

/**
 * The values the checks read.
 */
public final class Config {
    /** Put a rider who fails Entity Speed A off the vehicle. */
    public static boolean ENTITY_SPEED_A_EJECT = true;
    /** Cancel a block placed against air. */
    public static boolean cancelAirPlace = true;
    /** Milliseconds before the expected break time from which a break is too fast. */
    public static double fastBreakThreshold = -100.0;
    /**
     * These fields are not final, so a value set at run time applies from the next read.
     * Autoclicker has a limit of its own beside combat.
     */
    public static int MAX_COMBAT_VIOLATIONS = 40;
    public static int MAX_MOVEMENT_VIOLATIONS = 40;
    public static int MAX_PLAYER_VIOLATIONS = 30;
    public static int MAX_AUTO_CLICKER_VIOLATIONS = 25;
    public static int MAX_TOTAL_VIOLATIONS = 75;
    public static boolean BUBBLE_COLUMN_EXEMPTION = true;
    /** Blocks a tick over the allowed horizontal speed before Invalid H counts it. */
    public static double INVALID_H_MAX_DIFFERENCE = 0.05;
    public static boolean scaffoldingExemption = true;
    /** Blocks a tick over the allowed horizontal speed before Invalid J counts it. */
    public static double invalidJThreshold = 0.05;
    /** Blocks a tick that gliding may reach. */
    public static double maxElytraSpeed = 4.0;

    private Config() {
    }
}
