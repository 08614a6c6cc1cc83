// Stand-in for the packet library's raw packet holder: gives back whatever it holds.
package io.github.repooper.packetevents.packetwrappers;

public final class RawPacket {
    private final Object raw;

    public RawPacket(Object raw) {
        this.raw = raw;
    }

    public Object Vulcan_O(Object... args) {
        return raw;
    }
}
