// Stand-in for the packet library's listener of client packets.
package io.github.repooper.packetevents;

import io.github.repooper.packetevents.packetwrappers.RawPacket;
import org.bukkit.entity.Player;

public interface PacketListener {
    void onPacketReceive(Player player, RawPacket packet);
}
