// Stand-in for the packet library's use-entity action.
package io.github.repooper.packetevents.packetwrappers;

public enum Vulcan_b_ {
    ATTACK
}
