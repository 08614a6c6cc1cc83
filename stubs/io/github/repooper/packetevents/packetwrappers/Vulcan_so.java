// Stand-in for the packet library's block dig wrapper.
package io.github.repooper.packetevents.packetwrappers;

public final class Vulcan_so {
    private final ClientPacket packet;

    public Vulcan_so(RawPacket packet) {
        this.packet = (ClientPacket) packet.Vulcan_O();
    }

    public Vulcan_K6 Vulcan_p_2(Object... args) {
        return (Vulcan_K6) packet.get(0);
    }
}
