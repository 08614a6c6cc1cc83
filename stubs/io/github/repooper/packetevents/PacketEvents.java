// Stand-in for the packet library's entry point: hands each client packet to the registered listeners.
package io.github.repooper.packetevents;

import io.github.repooper.packetevents.packetwrappers.ClientPacket;
import io.github.repooper.packetevents.packetwrappers.RawPacket;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public final class PacketEvents {
    private static final PacketEvents INSTANCE = new PacketEvents();
    private final List<PacketListener> listeners = new ArrayList<>();

    private PacketEvents() {
    }

    public static PacketEvents get() {
        return INSTANCE;
    }

    public void registerListener(PacketListener listener) {
        listeners.add(listener);
    }

    public void terminate() {
        listeners.clear();
    }

    public void receive(Player player, ClientPacket packet) {
        RawPacket raw = new RawPacket(packet);
        for (PacketListener l : new ArrayList<>(listeners)) {
            l.onPacketReceive(player, raw);
        }
    }
}
