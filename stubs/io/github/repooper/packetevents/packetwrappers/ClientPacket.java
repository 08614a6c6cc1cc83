// Stand-in for the packet library's decoded client packet: a type and its values in order.
package io.github.repooper.packetevents.packetwrappers;

public final class ClientPacket {
    private final PacketType type;
    private final Object[] values;

    public ClientPacket(PacketType type, Object... values) {
        this.type = type;
        this.values = values.clone();
    }

    public PacketType getType() {
        return type;
    }

    public Object get(int index) {
        return values[index];
    }
}
