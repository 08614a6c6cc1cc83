// Stand-in for the packet library's entity action wrapper.
package io.github.repooper.packetevents.packetwrappers;

public final class Vulcan_Yh {
    private final ClientPacket packet;

    public Vulcan_Yh(RawPacket packet) {
        this.packet = (ClientPacket) packet.Vulcan_O();
    }

    public Vulcan_K4 Vulcan_Q(Object... args) {
        return (Vulcan_K4) packet.get(0);
    }
}
