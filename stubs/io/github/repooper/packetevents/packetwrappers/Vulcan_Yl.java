// Stand-in for the packet library's use-entity wrapper.
package io.github.repooper.packetevents.packetwrappers;

public final class Vulcan_Yl {
    private final ClientPacket packet;

    public Vulcan_Yl(RawPacket packet) {
        this.packet = (ClientPacket) packet.Vulcan_O();
    }

    public Vulcan_b_ Vulcan_m(Object... args) {
        return (Vulcan_b_) packet.get(0);
    }
}
