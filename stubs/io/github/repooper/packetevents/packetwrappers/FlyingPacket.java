// Stand-in for the packet library's movement wrapper (flying, position, rotation or both).
package io.github.repooper.packetevents.packetwrappers;

public final class FlyingPacket {
    private double x, y, z;
    private float yaw, pitch;
    private final boolean onGround, hasPosition;

    public FlyingPacket(RawPacket packet) {
        ClientPacket p = (ClientPacket) packet.Vulcan_O();
        PacketType t = p.getType();
        hasPosition = t == PacketType.POSITION || t == PacketType.POSITION_ROTATION;
        boolean hasRotation = t == PacketType.ROTATION || t == PacketType.POSITION_ROTATION;
        if (!hasPosition && !hasRotation && t != PacketType.FLYING) {
            throw new IllegalArgumentException("not a movement packet: " + t);
        }
        int i = 0;
        if (hasPosition) {
            x = (Double) p.get(i++);
            y = (Double) p.get(i++);
            z = (Double) p.get(i++);
        }
        if (hasRotation) {
            yaw = (Float) p.get(i++);
            pitch = (Float) p.get(i++);
        }
        onGround = (Boolean) p.get(i);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public boolean isOnGround() {
        return onGround;
    }

    public boolean hasPosition() {
        return hasPosition;
    }
}
