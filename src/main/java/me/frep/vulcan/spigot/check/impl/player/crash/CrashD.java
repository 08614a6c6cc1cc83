/*
 * Flags a creative-slot packet sent while the player is not in creative mode, and holds a static
 * marker string that CrashC reads.
 */
package me.frep.vulcan.spigot.check.impl.player.crash;

import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.GameMode;

@CheckInfo(name = "Crash", type = 'D', complexType = "Creative", description = "Invalid Creative packets.")
public class CrashD extends AbstractCheck {
    /**
     * Starts as null, and the static block below only replaces a non-null value, so it stays null
     * until setMarker is called.
     */
    private static String marker;

    static {
        if (getMarker() != null) {
            setMarker("");
        }
    }

    public CrashD(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] args) {
        final Packet packet = (Packet) args[0];
        final long key = (Long) args[1];
        final long slotKey = key ^ 0x3d2bfd06d577L;
        final long violationKey = key ^ 0x74d946b93884L;

        if (!packet.isCreativeSlot(new Object[]{slotKey})) {
            return;
        }
        final boolean notCreative = data.getPlayer(new Object[0]).getGameMode() != GameMode.CREATIVE;
        // A negative key skips the failure even for a non-creative player; the violation key
        // passed to fail comes from XOR with its own constant.
        if (key >= 0L && notCreative) {
            fail(new Object[]{violationKey});
        }
    }

    public static void setMarker(final String value) {
        marker = value;
    }

    public static String getMarker() {
        return marker;
    }
}
