/*
 * Flags a block placement whose clicked block shares the placed block's coordinates, and can
 * cancel that placement. handle reads a packet and a long from its arguments, derives two keys
 * from the long, and passes one to the block-place test and the other to fail.
 */
package me.frep.vulcan.spigot.check.impl.player.airplace;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.event.block.BlockPlaceEvent;

@CheckInfo(name = "Air Place", type = 'A', complexType = "Air", description = "Placed a block against air", experimental = true)
public class AirPlaceA extends AbstractCheck {

    public AirPlaceA(final PlayerData data) {
        super(data);
    }

    /**
     * Starts false; the static block only sets it true when it is already true, so it stays false
     * until setGuard is called.
     */
    private static boolean guard;

    static {
        if (getGuard()) {
            setGuard(true);
        }
    }

    public static void setGuard(boolean value) {
        guard = value;
    }

    public static boolean getGuard() {
        return guard;
    }

    public static boolean isGuardOff() {
        return !getGuard();
    }

    @Override
    public void handle(Object[] args) {
        final Packet packet = (Packet) args[0];
        // The two keys below are this long XORed with fixed constants and passed on as they are.
        long key = (long) args[1];

        final long placeKey = key ^ 0x6e24a050f99dL;
        final long flagKey = key ^ 0x74d946b93884L;

        if (!packet.isBlockPlace(new Object[]{placeKey}))
            return;

        else {
            // The raw packet's value is cast to BlockPlaceEvent, so any other type would throw
            // ClassCastException here.
            final BlockPlaceEvent placeEvent = (BlockPlaceEvent) packet.getRawPacket(new Object[0]).Vulcan_O(new Object[0]);

            // the clicked block sitting at the placed block's own position means nothing was clicked
            if (placeEvent.getBlockAgainst().getX() != placeEvent.getBlock().getX()
                    || placeEvent.getBlockAgainst().getY() != placeEvent.getBlock().getY()
                    || placeEvent.getBlockAgainst().getZ() != placeEvent.getBlock().getZ())
                return;

            fail(new Object[]{flagKey});

            // The flag is always raised first; the placement is cancelled only when the config
            // enables it.
            if (Config.cancelAirPlace)
                placeEvent.setCancelled(true);
        }
    }
}
