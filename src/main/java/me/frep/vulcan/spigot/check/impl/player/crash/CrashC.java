/*
 * Flags a player when an incoming plugin-message packet contains one of two strings from the
 * decoded table. The static initializer fills crashStrings once, when the class loads. handle then
 * takes the packet and a long key from args, derives the plugin-message key by XOR, and reads
 * CrashD's static marker to decide whether the second string is also searched for.
 */
package me.frep.vulcan.spigot.check.impl.player.crash;

import io.github.repooper.packetevents.packetwrappers.Vulcan_sj;

import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Crash", type = 'C', complexType = "WorldEdit", description = "WorldEdit crasher.")
public class CrashC extends AbstractCheck {

    /**
     * Two entries: index 0 is searched for on every plugin message and index 1 only on the
     * fallback path; the static initializer writes the array once.
     */
    private static final String[] crashStrings;

    // Decodes the check's string table
    static {
        String[] result = new String[2];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char step = 'U';
        int pos = -1;
outer:
        while (true) {
            pos++;
            // With no encoded source, every slot is set to an empty string and decoding stops
            // before any substring is taken.
            if (sourceLength == 0) { java.util.Arrays.fill(result, ""); crashStrings = result; break; }
            // The chunk length comes from step, which starts as 'U'; after each chunk it is read
            // from the source character that follows that chunk.
            char[] chars = source.substring(pos, pos + step).toCharArray();
            int len = chars.length;
            int k = 0;
            int limit = len;
            char[] buf = chars;
            int key = 37;
            // Both branches reach the decode step: a chunk of one character or fewer decodes at
            // once, and a longer chunk first fails the completion check below.
            int cond = (len <= 1) ? 0 : 1;
            while (true) {
                if (cond == 0) {
                    int keyVar = key;
                    char[] buf2 = buf;
                    int target = k;
                    while (true) {
                        char original = buf2[target];
                        int mask;
                        // Each character is XORed with key combined with one of seven masks,
                        // chosen by the character's index mod 7, so the masks repeat every seven
                        // characters.
                        switch (k % 7) {
                            case 0:
                                mask = 64;
                                break;
                            case 1:
                                mask = 106;
                                break;
                            case 2:
                                mask = 101;
                                break;
                            case 3:
                                mask = 93;
                                break;
                            case 4:
                                mask = 87;
                                break;
                            case 5:
                                mask = 30;
                                break;
                            default:
                                mask = 75;
                                break;
                        }
                        buf2[target] = (char) (original ^ (keyVar ^ mask));
                        k++;
                        // key is the constant 37, so this loop exits after one character, and one
                        // character is decoded per pass of the enclosing loop.
                        if (key != 0) {
                            break;
                        }
                        keyVar = key;
                        buf2 = buf;
                        target = key;
                    }
                    cond = 1;
                    continue;
                }
                if (limit <= k) {
                    // Once every character is decoded, the chunk is interned and stored; the table
                    // is published when no source remains.
                    String str = new String(buf).intern();
                    result[index++] = str;
                    if ((pos += step) < sourceLength) {
                        step = source.charAt(pos);
                        break;
                    }
                    crashStrings = result;
                    break outer;
                }
                cond = 0;
            }
        }
    }

    public CrashC(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] args) {
        final Packet packet = (Packet) args[0];
        final long key = (Long) args[1];
        // The XOR result is the key passed to isPluginMessage.
        final long checkKey = key ^ 0x5f45e9716372L;
        final String marker = CrashD.getMarker();
        if (packet.isPluginMessage(new Object[]{checkKey})) {
            final Vulcan_sj wrapper = new Vulcan_sj(packet.getRawPacket(new Object[0]));
            boolean contains = wrapper.Vulcan_D(new Object[0]).contains(crashStrings[0]);
            // The second string is searched for only when the first is absent, the key is positive
            // and CrashD's marker is null.
            if (key > 0L && marker == null && !contains) {
                contains = wrapper.Vulcan_D(new Object[0]).contains(crashStrings[1]);
            }
            if (!contains) {
                return;
            }
            fail(new Object[0]);
        }
    }
}
