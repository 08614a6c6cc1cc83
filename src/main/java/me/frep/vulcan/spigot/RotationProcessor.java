package me.frep.vulcan.spigot;

import io.github.repooper.packetevents.packetwrappers.FlyingPacket;

/**
 * Follows the player's rotations and recovers the mouse sensitivity from the common divisor of the pitch changes.
 */
public class RotationProcessor {
    /** How far two sensitivity samples may lie apart and still agree. */
    private static final double TOLERANCE = 0.001;
    /**
     * The pitch starts at 0, so the first change is measured from 0.
     */
    private float yaw, oldYaw, pitch, deltaYaw, deltaPitch, lastDeltaPitch;
    /**
     * Starting at NaN means no single sample can agree with the one before, since a comparison
     * with NaN is false.
     */
    private double sensitivity, lastSample = Double.NaN;

    void handle(Packet packet) {
        if (!packet.isRotation()) {
            return;
        }
        FlyingPacket flying = new FlyingPacket(packet.getRawPacket());
        oldYaw = yaw;
        yaw = flying.getYaw();
        deltaYaw = Math.abs(yaw - oldYaw);
        lastDeltaPitch = deltaPitch;
        deltaPitch = Math.abs(flying.getPitch() - pitch);
        pitch = flying.getPitch();
        // A step of the pitch is ((sensitivity * 0.6) + 0.2)^3 * 1.2; two samples in a row that agree, within the
        // client's float rounding, on a sensitivity the game offers (0 to 1) set it.
        if (deltaPitch > 0.0F && lastDeltaPitch > 0.0F) {
            // Both changes are scaled to longs before the divisor is taken; the cast drops what
            // lies below the scale.
            double step = MathUtil.getGcd((long) (deltaPitch * MathUtil.SCALE), (long) (lastDeltaPitch * MathUtil.SCALE))
                    / MathUtil.SCALE;
            double sample = (Math.cbrt(step / 1.2) - 0.2) / 0.6;
            if (Math.abs(sample - lastSample) < TOLERANCE && sample >= 0.0 && sample <= 1.0) {
                sensitivity = sample;
            }
            // Kept even when out of range, so the next sample is compared with it.
            lastSample = sample;
        }
    }

    public float getYaw(Object... args) {
        return yaw;
    }

    public float getOldYaw(Object... args) {
        return oldYaw;
    }

    public float getDeltaYaw(Object... args) {
        return deltaYaw;
    }

    public float getDeltaY(Object... args) {
        return deltaPitch;
    }

    public double getSensitivity(Object... args) {
        return sensitivity;
    }

    /**
     * A rotation can be measured when both angles changed and the pitch is not held at its limit.
     */
    public boolean isRotationValid(Object... args) {
        // A pitch of exactly ±90 is at its limit and fails.
        return deltaYaw > 0.0F && deltaPitch > 0.0F && Math.abs(pitch) < 90.0F;
    }
}
