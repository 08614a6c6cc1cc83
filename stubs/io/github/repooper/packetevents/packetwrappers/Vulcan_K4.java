// Stand-in for the packet library's entity action type.
package io.github.repooper.packetevents.packetwrappers;

public enum Vulcan_K4 {
    START_SNEAKING, STOP_SNEAKING, START_SPRINTING, STOP_SPRINTING, START_FALL_FLYING
}
