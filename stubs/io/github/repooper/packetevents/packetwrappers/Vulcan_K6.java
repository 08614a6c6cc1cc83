// Stand-in for the packet library's block dig type.
package io.github.repooper.packetevents.packetwrappers;

public enum Vulcan_K6 {
    START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK
}
