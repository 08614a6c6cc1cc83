/*
 * Holds one player's processors, check instances and violation counters. It routes each packet
 * through them in a fixed order: processors first, so checks see state that already includes this
 * packet, then every check, then the cancel note. ConnectionProcessor runs first because
 * ActionProcessor and EffectProcessor stamp ticks with its count. Checks report back through
 * addViolation, which tallies each violation by the check class's package; the getters expose
 * these tallies.
 */
package me.frep.vulcan.spigot;

import java.util.Arrays;
import java.util.List;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimL;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimM;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimR;
import me.frep.vulcan.spigot.check.impl.combat.aim.AimS;
import me.frep.vulcan.spigot.check.impl.combat.autoclicker.AutoClickerT;
import me.frep.vulcan.spigot.check.impl.combat.fastbow.FastBowA;
import me.frep.vulcan.spigot.check.impl.combat.velocity.VelocityA;
import me.frep.vulcan.spigot.check.impl.combat.velocity.VelocityB;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraA;
import me.frep.vulcan.spigot.check.impl.movement.elytra.ElytraB;
import me.frep.vulcan.spigot.check.impl.movement.entityspeed.EntitySpeedA;
import me.frep.vulcan.spigot.check.impl.movement.vclip.VClipA;
import me.frep.vulcan.spigot.check.impl.player.airplace.AirPlaceA;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets1;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets2;
import me.frep.vulcan.spigot.check.impl.player.badpackets.BadPackets4;
import me.frep.vulcan.spigot.check.impl.player.crash.CrashC;
import me.frep.vulcan.spigot.check.impl.player.crash.CrashD;
import me.frep.vulcan.spigot.check.impl.player.fastbreak.FastBreakA;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableA;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableB;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableC;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableD;
import me.frep.vulcan.spigot.check.impl.player.improbable.ImprobableE;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidH;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidJ;

import org.bukkit.entity.Player;

/**
 * One online player: the processors that follow the player's state and one instance of each check.
 */
public class PlayerData {
    /** The one positive key that every check receives beside the packet. */
    private static final long KEY = 0x2545F4914F6CDD1DL;

    private final Player player;
    private final ConnectionProcessor connectionProcessor = new ConnectionProcessor();
    /**
     * Fields are initialised in declaration order, so a processor that receives this is built
     * while later fields and the check list are still null.
     */
    private final PositionProcessor positionProcessor = new PositionProcessor(this);
    private final RotationProcessor rotationProcessor = new RotationProcessor();
    private final VelocityProcessor velocityProcessor = new VelocityProcessor(this);
    private final ActionProcessor actionProcessor = new ActionProcessor(this);
    private final EffectProcessor effectProcessor = new EffectProcessor(this);
    private final ClickTracker tracker = new ClickTracker();
    private final List<AbstractCheck> checks;
    private int combatViolations;
    private int movementViolations;
    private int playerViolations;
    private int autoClickerViolations;
    private int totalViolations;

    public PlayerData(Player player) {
        this.player = player;
        // Runs before the checks exist; it passes the join location with a null teleport cause.
        positionProcessor.teleport(player.getLocation(), null);
        // Checks run in this list's order for every packet; Arrays.asList gives a fixed-size list.
        checks = Arrays.asList(new AimL(this), new AimM(this), new AimR(this), new AimS(this), new AutoClickerT(this),
                new FastBowA(this), new VelocityA(this), new VelocityB(this), new ElytraA(this), new ElytraB(this),
                new EntitySpeedA(this), new VClipA(this), new AirPlaceA(this), new BadPackets1(this),
                new BadPackets2(this), new BadPackets4(this), new CrashC(this), new CrashD(this), new FastBreakA(this),
                new ImprobableA(this), new ImprobableB(this), new ImprobableC(this), new ImprobableD(this),
                new ImprobableE(this), new InvalidH(this), new InvalidJ(this));
    }

    /**
     * Updates the processors from the packet, hands it to every check, then notes whether a place or break was cancelled.
     */
    public void handle(Packet packet) {
        // The tick count goes first so that every later stamp and window for this packet uses the
        // updated count.
        connectionProcessor.handle(packet);
        positionProcessor.handle(packet);
        rotationProcessor.handle(packet);
        velocityProcessor.handle(packet);
        actionProcessor.handle(packet);
        effectProcessor.handle(packet);
        tracker.handle(packet);
        for (AbstractCheck check : checks) {
            // Each check gets a fresh array holding the packet and then KEY.
            check.handle(new Object[]{packet, KEY});
        }
        // This runs after the checks so that a place or break a check cancelled is stamped too;
        // for anything that is not such an event it records nothing.
        actionProcessor.handleCancel(packet.getRawPacket().Vulcan_O());
    }

    /**
     * Counts a violation in the category that the check's package names, and in the total; Improbable's own
     * alerts, which judge these counts, are not counted.
     */
    public void addViolation(AbstractCheck check) {
        // Categories come from substrings of the package name, so the order of tests matters.
        String category = check.getClass().getPackageName();
        // Improbable packages also contain ".player." and would otherwise count as player
        // violations.
        if (category.contains(".improbable")) {
            return;
        }
        // This is tested before ".combat." because autoclicker packages sit under combat:
        // AutoClickerT raises the autoclicker and total counts but not the combat count.
        if (category.contains(".autoclicker")) {
            autoClickerViolations++;
        } else if (category.contains(".combat.")) {
            combatViolations++;
        } else if (category.contains(".movement.")) {
            movementViolations++;
        } else if (category.contains(".player.")) {
            playerViolations++;
        }
        // Every counted violation adds to the total, including one whose package matches no
        // category.
        totalViolations++;
    }

    public Player getPlayer(Object... args) {
        return player;
    }

    public PositionProcessor getPositionProcessor(Object... args) {
        return positionProcessor;
    }

    public RotationProcessor getRotationProcessor(Object... args) {
        return rotationProcessor;
    }

    public VelocityProcessor getVelocityProcessor(Object... args) {
        return velocityProcessor;
    }

    public ConnectionProcessor getConnectionProcessor(Object... args) {
        return connectionProcessor;
    }

    public ActionProcessor getActionProcessor(Object... args) {
        return actionProcessor;
    }

    public EffectProcessor getEffectProcessor(Object... args) {
        return effectProcessor;
    }

    public ClickTracker getTracker(Object... args) {
        return tracker;
    }

    public int getCombatViolations() {
        return combatViolations;
    }

    public int getMovementViolations() {
        return movementViolations;
    }

    public int getPlayerViolations() {
        return playerViolations;
    }

    public int getAutoClickerViolations() {
        return autoClickerViolations;
    }

    public int getTotalViolations() {
        return totalViolations;
    }
}
