/*
 * Each test starts a fresh Game, plays SETTLED, plays its own lines and counts the log lines of
 * the named check. Most tests pair one input that must flag with one that must not. Many pairs
 * differ by a single count, so they pin down the exact point where flagging begins.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * One test a check, through the plugin as the example server starts it: fed the input it looks for, the check
 * flags the player; fed harmless input, it does not.
 */
class ChecksTest {
    /**
     * A hundred flying packets on the ground before each play, so counters that start at LONG_AGO
     * or 0 have settled.
     */
    static final String SETTLED = "repeat 100 flying ground";

    /** The alerts of the check after the play, on a new server with a player who has been online 100 ticks. */
    static long flags(String check, Consumer<Game> play) {
        // try-with-resources stops the server even when a play throws.
        try (Game game = new Game()) {
            play.accept(game.play(SETTLED));
            return game.alerts(check);
        }
    }

    static long flags(String check, String... lines) {
        return flags(check, game -> game.play(lines));
    }

    /**
     * One attack, then a rotation to the given yaw; the pitch is passed as text so the exact
     * digits reach the line.
     */
    static String attackAndTurn(double yaw, String pitch) {
        return "attack\nrotation " + yaw + " " + pitch;
    }

    /** Rotations whose pitch changes by 0.5 and 0.75 in turn: the sensitivity whose step is 0.25. */
    static String onSteps(int i, double yawStep) {
        // Trace: i = 1, 2, 3, 4 give pitch 0.5, 1.25, 0.75, 1.5, which move by 0.75 and 0.5 by
        // turns, with a common step of 0.25, while the yaw rises by yawStep each time.
        return attackAndTurn(yawStep * i, String.valueOf(0.25 * ((i - 1) / 2) + (i % 2 == 1 ? 0.5 : 1.25)));
    }

    /**
     * Thirty-two swings in three bursts, with waits of 5 and 3 between them.
     */
    static final String[] CLICKING = {"repeat 10 swing", "wait 5", "repeat 10 swing", "wait 3", "repeat 12 swing"};

    @Test
    void aimL() {
        // Yaw swings between 10 and 0 on each attack in the flagged case, and climbs 10 per attack
        // in the other, both at pitch 0.
        assertEquals(2, flags("Aim (Type L)", game -> game.each(6, i -> attackAndTurn(i % 2 * 10, "0"))));
        assertEquals(0, flags("Aim (Type L)", game -> game.each(6, i -> attackAndTurn(10 * i, "0"))));
    }

    @Test
    void aimM() {
        // Yaw alternates between 0.3 and the float just above it, moving by about 4e-8, against a
        // steady step of 1.5.
        assertEquals(1, flags("Aim (Type M)", game -> game.each(5, i -> attackAndTurn(i % 2 == 1 ? 0.3 : 0.30000004, "0"))));
        assertEquals(0, flags("Aim (Type M)", game -> game.each(5, i -> attackAndTurn(1.5 * i, "0"))));
    }

    @Test
    void aimR() {
        // The same pitch steps on the 0.25 grid, with a yaw step of 1.1 flagged three times and
        // 0.75 never.
        assertEquals(3, flags("Aim (Type R)", game -> game.each(8, i -> onSteps(i, 1.1))));
        assertEquals(0, flags("Aim (Type R)", game -> game.each(8, i -> onSteps(i, 0.75))));
    }

    @Test
    void aimS() {
        // After four on-grid rotations, seven pitches off the 0.25 grid; the yaw keeps its step,
        // since 3 + 0.75 × i continues from onSteps' yaw of 3.0.
        String[] offSteps = {"2.1", "2.85", "2.15", "2.65", "3.3", "4.05", "3.5"};
        assertEquals(1, flags("Aim (Type S)", game -> game.each(4, i -> onSteps(i, 0.75))
                .each(7, i -> attackAndTurn(3 + 0.75 * i, offSteps[i - 1]))));
        assertEquals(0, flags("Aim (Type S)", game -> game.each(11, i -> onSteps(i, 0.75))));
    }

    @Test
    void autoClickerT() {
        assertTrue(flags("Auto Clicker (Type T)", CLICKING) > 0);
        // Swings alternate between a 40-tick wait and none, so the clicking has no steady rhythm.
        assertEquals(0, flags("Auto Clicker (Type T)", game -> game.each(40, i -> "swing\nwait " + i % 2 * 40)));
        // The same clicking right after starting to dig gives no flags.
        assertEquals(0, flags("Auto Clicker (Type T)", game -> game.play("dig start 0 63 0").play(CLICKING)));
    }

    @Test
    void velocityA() {
        // A 0.42 upward velocity before each packet: staying on the ground flags, while climbing
        // 0.42 per packet (64.42, 64.84, ...) does not.
        assertEquals(1, flags("Velocity (Type A)", game -> game.each(4, i -> "velocity 0 0.42 0\nflying ground")));
        assertEquals(0, flags("Velocity (Type A)", game -> game.each(4, i -> "velocity 0 0.42 0\nposition 0.5 " + (64 + 0.42 * i) + " 0.5")));
    }

    @Test
    void velocityB() {
        assertEquals(1, flags("Velocity (Type B)", game -> game.each(4, i -> "velocity 0.5 0 0\nflying ground")));
        // A 0.5 sideways velocity each time: standing still flags, while moving 0.5 per packet
        // does not.
        assertEquals(0, flags("Velocity (Type B)", game -> game.each(4, i -> "velocity 0.5 0 0\nposition " + (0.5 + 0.5 * i) + " 64 0.5 ground")));
    }

    @Test
    void elytraA() {
        // Gliding at 5 blocks per packet flags twice; 3 blocks per packet never flags.
        assertEquals(2, flags("Elytra (Type A)", game -> game.play("glide on").each(5, i -> "position " + 5 * i + " 64 0.5")));
        assertEquals(0, flags("Elytra (Type A)", game -> game.play("glide on").each(5, i -> "position " + 3 * i + " 64 0.5")));
    }

    @Test
    void elytraB() {
        // While falling one block per packet, a steady 2 blocks a packet sideways flags twice,
        // while growing steps (2.1, 4.4, 6.9, ...) do not.
        assertEquals(2, flags("Elytra (Type B)", game -> game.play("glide on").each(10, i -> "position " + 2 * i + " " + (64 - i) + " 0.5")));
        assertEquals(0, flags("Elytra (Type B)", game -> game.play("glide on").each(10, i -> "position " + (2 * i + 0.1 * i * i) + " " + (64 - i) + " 0.5")));
    }

    @Test
    void entitySpeedA() {
        String riding = "ride Horse 0.1\nrepeat 11 flying ground";
        // After mounting and 11 packets, riding 1 block per packet flags and 0.3 does not.
        assertEquals(1, flags("Entity Speed (Type A)", game -> game.play(riding.split("\n")).each(5, i -> "position " + i + " 64 0.5 ground")));
        assertEquals(0, flags("Entity Speed (Type A)", game -> game.play(riding.split("\n")).each(5, i -> "position " + 0.3 * i + " 64 0.5 ground")));
    }

    @Test
    void vClipA() {
        // Only the target height differs: y 62 flags and y 63.9216 does not.
        assertEquals(1, flags("VClip (Type A)", "position 0.5 62 0.5"));
        assertEquals(0, flags("VClip (Type A)", "position 0.5 63.9216 0.5"));
    }

    @Test
    void airPlaceA() {
        // The two place lines differ only in the second coordinates, 0 64 0 against 0 63 0.
        assertEquals(1, flags("Air Place (Type A)", "place 0 64 0 0 64 0 STONE"));
        assertEquals(0, flags("Air Place (Type A)", "place 0 64 0 0 63 0 STONE"));
    }

    @Test
    void badPackets1() {
        // Ten dig starts back to back flag; six with 5 ticks between them do not.
        assertTrue(flags("Bad Packets (Type 1)", "repeat 10 dig start 0 63 0") > 0);
        assertEquals(0, flags("Bad Packets (Type 1)", game -> game.each(6, i -> "dig start 0 63 0\nwait 5")));
    }

    @Test
    void badPackets2() {
        assertTrue(flags("Bad Packets (Type 2)", "repeat 10 dig stop 0 63 0") > 0);
        assertEquals(0, flags("Bad Packets (Type 2)", game -> game.each(6, i -> "dig stop 0 63 0\nwait 5")));
    }

    @Test
    void badPackets4() {
        // Five starts of gliding without an elytra flag twice; with an elytra in the chest slot
        // they do not.
        assertEquals(2, flags("Bad Packets (Type 4)", "repeat 5 action start_fall_flying"));
        assertEquals(0, flags("Bad Packets (Type 4)", "armor chest ELYTRA", "repeat 5 action start_fall_flying"));
    }

    @Test
    void crashC() {
        // With its empty channel names every channel contains one: each plugin message flags.
        assertEquals(2, flags("Crash (Type C)", "message REGISTER", "message anything"));
        assertEquals(0, flags("Crash (Type C)", "transaction", "swing"));
    }

    @Test
    void crashD() {
        // A creative inventory packet flags in the default game mode, not after switching to
        // creative.
        assertEquals(1, flags("Crash (Type D)", "creative 1 STONE"));
        assertEquals(0, flags("Crash (Type D)", "gamemode creative", "creative 1 STONE"));
    }

    @Test
    void improbableA() {
        // The threshold lies between 40 and 45 packets carrying a velocity before the attack.
        assertEquals(1, flags("Improbable (Type A)", game -> game.each(45, i -> "velocity 0.5 0 0\nflying ground").play("attack")));
        assertEquals(0, flags("Improbable (Type A)", game -> game.each(40, i -> "velocity 0.5 0 0\nflying ground").play("attack")));
    }

    @Test
    void improbableB() {
        // Each round drops to y 62 and lands on the ground at y 64; 41 rounds flag and 40 do not.
        String fall = "position 0.5 62 0.5\nposition 0.5 64 0.5 ground";
        assertEquals(1, flags("Improbable (Type B)", game -> game.each(41, i -> fall)));
        assertEquals(0, flags("Improbable (Type B)", game -> game.each(40, i -> fall)));
    }

    @Test
    void improbableC() {
        // 31 creative packets before a flying packet flag and 30 do not.
        assertEquals(1, flags("Improbable (Type C)", "repeat 31 creative 1 STONE", "flying"));
        assertEquals(0, flags("Improbable (Type C)", "repeat 30 creative 1 STONE", "flying"));
    }

    @Test
    void improbableD() {
        // Four bursts of 20 swings with 3-tick waits flag, where CLICKING does not.
        String[] clicking = {"repeat 20 swing", "wait 3", "repeat 20 swing", "wait 3", "repeat 20 swing", "wait 3", "repeat 20 swing"};
        assertEquals(1, flags("Improbable (Type D)", clicking));
        assertEquals(0, flags("Improbable (Type D)", CLICKING));
    }

    @Test
    void improbableE() {
        // 76 creative packets before a transaction flag and 75 do not.
        assertEquals(1, flags("Improbable (Type E)", "repeat 76 creative 1 STONE", "transaction"));
        assertEquals(0, flags("Improbable (Type E)", "repeat 75 creative 1 STONE", "transaction"));
    }

    @Test
    void invalidH() {
        // Airborne steps of 0.5 per packet flag; steps of 0.2 (0.7, 0.9, ...) do not.
        assertEquals(1, flags("Invalid (Type H)", game -> game.each(5, i -> "position " + 0.5 * i + " 64 0.5")));
        assertEquals(0, flags("Invalid (Type H)", game -> game.each(5, i -> "position " + (0.5 + 0.2 * i) + " 64 0.5")));
    }

    @Test
    void invalidJ() {
        // Steps of 1 block per packet on the ground flag; steps of 0.2 do not.
        assertEquals(1, flags("Invalid (Type J)", game -> game.each(4, i -> "position " + i + " 64 0.5 ground")));
        assertEquals(0, flags("Invalid (Type J)", game -> game.each(4, i -> "position " + (0.5 + 0.2 * i) + " 64 0.5 ground")));
    }
}
