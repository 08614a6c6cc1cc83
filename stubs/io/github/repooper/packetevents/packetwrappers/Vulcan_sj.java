// Stand-in for the packet library's plugin message wrapper.
package io.github.repooper.packetevents.packetwrappers;

public final class Vulcan_sj {
    private final ClientPacket packet;

    public Vulcan_sj(RawPacket packet) {
        this.packet = (ClientPacket) packet.Vulcan_O();
    }

    public String Vulcan_D(Object... args) {
        return (String) packet.get(0);
    }
}
