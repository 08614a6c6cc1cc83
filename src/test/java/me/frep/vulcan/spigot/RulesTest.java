/*
 * Exercises the rules shared by the checks: a Game plays script lines or single packets for one
 * player, and the assertions read alerts, flag counts, processor values and violation tallies.
 * Each Game opens in try-with-resources, so it is closed even when an assertion fails. Config
 * switches that a test changes are set back in a finally block.
 */
package me.frep.vulcan.spigot;

import static me.frep.vulcan.spigot.ChecksTest.SETTLED;
import static me.frep.vulcan.spigot.ChecksTest.flags;
import static me.frep.vulcan.spigot.ChecksTest.onSteps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.repooper.packetevents.packetwrappers.ClientPacket;
import io.github.repooper.packetevents.packetwrappers.PacketType;
import io.github.repooper.packetevents.packetwrappers.RawPacket;

import me.frep.vulcan.spigot.check.impl.combat.aim.AimL;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerT;
import me.frep.vulcan.spigot.check.impl.movement.vclip.VClipA;

import org.bukkit.Material;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * The rules the checks rest on: the buffer, the exemptions, the processors, the violation counts and what a fail does.
 */
class RulesTest {
    /**
     * Wraps a ClientPacket in the stub RawPacket so a test can hand PlayerData one packet at a
     * time. Values go in the order the wrappers read them: POSITION takes x, y, z, then onGround;
     * ROTATION takes yaw, pitch, then onGround; FLYING takes only onGround.
     */
    private static Packet packet(PacketType type, Object... values) {
        return new Packet(new RawPacket(new ClientPacket(type, values)));
    }

    @Test
    void theBufferCountsUpByOneAndDecaysByAQuarter() {
        String fallFlying = "action start_fall_flying";
        try (Game game = new Game()) {
            // Suppose each start adds 1 and each flying line takes 0.25 off. The buffer reaches 3,
            // falls to 2 after four flying lines, then rises to 3 with no alert, and the next
            // start brings it to 4 and the one alert.
            game.play("repeat 3 " + fallFlying, "repeat 4 flying", fallFlying);
            assertEquals(0, game.alerts("Bad Packets (Type 4)"));
            game.play(fallFlying);
            assertEquals(1, game.alerts("Bad Packets (Type 4)"));
        }
    }

    @Test
    void anExemptionTheCheckNamesStopsItsFlag() {
        // Each line pairs one setup (water, cobweb, a boat, an ender-pearl teleport, adventure
        // mode) with movement or digging for the named check, and expects no flag.
        assertEquals(0, flags("Velocity (Type A)", game -> game.play("block 0 64 0 WATER").each(4, i -> "velocity 0 0.42 0\nflying ground")));
        assertEquals(0, flags("VClip (Type A)", "block 0 63 0 COBWEB", "position 0.5 62 0.5"));
        assertEquals(0, flags("Aim (Type R)", game -> game.play("ride Boat 0").each(8, i -> onSteps(i, 1.1))));
        assertEquals(0, flags("Invalid (Type J)", game -> game.play("teleport 0.5 64 0.5 ENDER_PEARL", "repeat 10 flying ground")
                .each(4, i -> "position " + i + " 64 0.5 ground")));
        assertEquals(0, flags("Invalid (Type H)", game -> game.play("ride Boat 0").each(5, i -> "position " + 0.5 * i + " 64 0.5")));
        assertEquals(0, flags("Bad Packets (Type 1)", "gamemode adventure", "repeat 10 dig start 0 63 0"));
        // A player allowed to fly is not held to Invalid H's rule; one whose flight is switched off again is.
        assertEquals(0, flags("Invalid (Type H)", game -> game.play("fly on").each(5, i -> "position " + 0.5 * i + " 64 0.5")));
        assertEquals(1, flags("Invalid (Type H)", game -> game.play("fly on", "fly off").each(5, i -> "position " + 0.5 * i + " 64 0.5")));
    }

    @Test
    void aCancelMadeByACheckAndAnInstantBreakAreNoted() {
        assertEquals(0, flags("Invalid (Type J)", game -> game.play("place 3 64 3 3 64 3 STONE")
                .each(6, i -> "position " + (i % 2 == 1 ? 0.96 : 0.5) + " 64 0.5 ground")));
        // A torch has hardness 0 in the Material stub, so breaking it is instant; Auto Clicker T
        // is still expected to flag the clicking that follows.
        assertTrue(flags("Auto Clicker (Type T)", game -> game.play("block 0 63 0 TORCH", "dig start 0 63 0", "break 0 63 0")
                .play(ChecksTest.CLICKING)) > 0);
    }

    @Test
    void theBypassPermissionAndARecentJoinPassTheChecksThatAskForThem() {
        assertEquals(0, flags("VClip (Type A)", "permission " + VulcanPlugin.BYPASS_PERMISSION, "position 0.5 62 0.5"));
        try (Game game = new Game()) {
            // After 78 ground ticks, the test expects the player to still count as newly joined,
            // so the drop raises no VClip A alert.
            game.play("repeat 78 flying ground", "position 0.5 62 0.5");
            assertEquals(0, game.alerts("VClip (Type A)"));
        }
    }

    @Test
    void theProcessorsFollowTheLinesPlayed() {
        try (Game game = new Game()) {
            PlayerData data = new PlayerData(game.player);
            double[] jump = {64.42, 64.7532, 65.0013};
            // Every position here has onGround false, so the air ticks rise 1, 2, 3. z moves one
            // block a tick while x stays, which gives deltaXZ 1.0.
            for (int tick = 0; tick < jump.length; tick++) {
                data.handle(packet(PacketType.POSITION, 0.5, jump[tick], 0.5 + tick, false));
                assertEquals(tick + 1, data.getPositionProcessor().getAirTicks());
            }
            // deltaY is 65.0013 - 64.7532 = 0.2481, and lastDeltaY is the step before it, 64.7532
            // - 64.42 = 0.3332.
            assertEquals(65.0013 - 64.7532, data.getPositionProcessor().getDeltaY(), 1e-9);
            assertEquals(64.7532 - 64.42, data.getPositionProcessor().getLastDeltaY(), 1e-9);
            assertEquals(1.0, data.getPositionProcessor().getDeltaXZ(), 1e-9);

            data.getVelocityProcessor().handleVelocity(new Vector(0.3, 0.42, 0.4));
            // One flying packet after the velocity makes the tick count 1. velocityXZ is the
            // horizontal length, sqrt(0.09 + 0.16) = 0.5.
            data.handle(packet(PacketType.FLYING, true));
            assertEquals(1, data.getVelocityProcessor().getTicksSinceVelocity());
            assertEquals(0.5, data.getVelocityProcessor().getVelocityXZ(), 1e-9);

            float[] pitches = {0.5F, 1.25F, 0.75F, 1.5F};
            // From a pitch of 0, the changes are 0.5, 0.75, 0.5 and 0.75, with a common step of
            // 0.25. The expected sensitivity solves step = 1.2 × (0.6 s + 0.2)³ for that step, and
            // deltaY is the last change, 1.5 - 0.75.
            for (float pitch : pitches) {
                data.handle(packet(PacketType.ROTATION, 0.0F, pitch, true));
            }
            assertEquals((Math.cbrt(0.25 / 1.2) - 0.2) / 0.6, data.getRotationProcessor().getSensitivity(), 1e-9);
            assertEquals(0.75F, data.getRotationProcessor().getDeltaY());
            // Turns of whole mouse counts at the default sensitivity (0.15 degrees a count), summed in float.
            float pitch = pitches[pitches.length - 1];
            for (int counts : new int[]{6, -4, 5, -3, -5}) {
                pitch += counts * 0.15F;
                data.handle(packet(PacketType.ROTATION, 0.0F, pitch, true));
            }
            // At s = 0.5 the formula gives 1.2 × 0.5³ = 0.15, the step used above; the wider
            // tolerance allows for float rounding in the summed pitches.
            assertEquals(0.5, data.getRotationProcessor().getSensitivity(), 0.001);
        }
    }

    @Test
    void aViolationCountsInTheCategoryOfItsChecksPackage() {
        try (Game game = new Game()) {
            PlayerData data = new PlayerData(game.player);
            // A creative-slot packet with stone makes the player fail Crash D, which gives the one
            // player violation and the first log line.
            data.handle(packet(PacketType.CREATIVE_SLOT, 1, new org.bukkit.inventory.ItemStack(Material.STONE)));
            // Aim L counts as combat, and Auto Clicker T goes to its own tally rather than combat,
            // since combat stays at 1. VClip A counts as movement, and the total of 4 sums all
            // four.
            data.addViolation(new AimL(data));
            data.addViolation(new AutoClickerT(data));
            data.addViolation(new VClipA(data));
            assertEquals(1, data.getPlayerViolations());
            assertEquals(1, data.getCombatViolations());
            assertEquals(1, data.getAutoClickerViolations());
            assertEquals(1, data.getMovementViolations());
            assertEquals(4, data.getTotalViolations());
            assertTrue(game.server.log().get(0).startsWith("Steve failed Crash (Type D) VL 1"));
        }
        // At its limit of 30 player violations, Improbable A's own alert does not tip Improbable C over.
        assertEquals(0, flags("Improbable (Type C)", game -> game.play("repeat 30 message MC|Brand")
                .each(45, i -> "velocity 0.5 0 0\nflying ground").play("attack", "flying")));
    }

    @Test
    void aFailCancelsTheAirPlacementAndEjectsTheRiderAsConfigured() {
        String riding = "ride Horse 0.1\nrepeat 11 flying ground";
        for (boolean configured : new boolean[]{true, false}) {
            Config.cancelAirPlace = configured;
            Config.ENTITY_SPEED_A_EJECT = configured;
            try (Game game = new Game()) {
                // Both passes expect one Entity Speed A alert; they differ only in whether the
                // placed stone is gone and the rider is off the horse.
                game.play(SETTLED, "place 0 64 0 0 64 0 STONE").play(riding.split("\n")).each(4, i -> "position " + i + " 64 0.5 ground");
                assertEquals(1, game.alerts("Entity Speed (Type A)"));
                assertEquals(configured, game.player.getWorld().getBlockAt(0, 64, 0).getType() == Material.AIR);
                assertEquals(configured, game.player.getVehicle() == null);
            } finally {
                // Reset to true even when an assertion fails, so later tests run with both
                // switches on.
                Config.cancelAirPlace = true;
                Config.ENTITY_SPEED_A_EJECT = true;
            }
        }
    }
}
