package me.frep.vulcan.spigot.check.impl.player.fastbreak;

import me.frep.vulcan.spigot.BlockUtil;
import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.MaterialUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

@CheckInfo(name = "Fast Break", type = 'A', complexType = "Delay", description = "Breaking blocks too quickly.")
public class FastBreakA extends AbstractCheck {
    private long expectedBreakTime;
    private static boolean enabled;

    private static final String[] breakStrings;

    // Decodes the check's string table from two encoded sources
    static {
        String[] result = new String[5];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        setEnabled(true);
        char step = '\u0004';
        int pos = -1;
outer:
        while (true) {
            int baseKey = 104;
            pos++;
            if (sourceLength == 0) { java.util.Arrays.fill(result, ""); breakStrings = result; break; }
            String substring = source.substring(pos, pos + step);
            int n = -1;
            while (true) {
                int stage = n;
                char[] chars = substring.toCharArray();
                int len = chars.length;
                int k = 0;
                int limit = len;
                char[] buf = chars;
                int key = baseKey;
                int cond = (len <= 1) ? 0 : 1;
                while (true) {
                    if (cond != 0) {
                        if (limit <= k) {
                            String str = new String(buf).intern();
                            switch (stage) {
                                case 0:
                                    result[index++] = str;
                                    if ((pos += step) < sourceLength) {
                                        step = source.charAt(pos);
                                        break;
                                    }
                                    breakStrings = result;
                                    break outer;
                                default:
                                    result[index++] = str;
                                    if ((pos += step) < sourceLength) {
                                        step = source.charAt(pos);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    step = '\u0006';
                                    pos = -1;
                                    break;
                            }
                            baseKey = 120;
                            pos++;
                            substring = source.substring(pos, pos + step);
                            n = 0;
                            break;
                        }
                        cond = 0;
                        continue;
                    }
                    int keyVar = key;
                    char[] buf2 = buf;
                    int target = k;
                    while (true) {
                        char original = buf2[target];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 3;
                                break;
                            case 1:
                                mask = 99;
                                break;
                            case 2:
                                mask = 118;
                                break;
                            case 3:
                                mask = 90;
                                break;
                            case 4:
                                mask = 42;
                                break;
                            case 5:
                                mask = 119;
                                break;
                            default:
                                mask = 122;
                                break;
                        }
                        buf2[target] = (char) (original ^ (keyVar ^ mask));
                        k++;
                        if (key != 0) {
                            cond = 1;
                            break;
                        }
                        keyVar = key;
                        buf2 = buf;
                        target = key;
                    }
                }
            }
        }
    }

    public FastBreakA(final PlayerData playerData) {
        super(playerData);
    }

    @Override
    public void handle(final Object[] args) {
        final Packet packet = (Packet) args[0];
        final long key = (Long) args[1];
        final long breakTimeKey = key ^ 0x785cf5e9301eL;
        final long exemptKey = key ^ 0x1dfa3874bef1L;
        final long breakKey = key ^ 0x723bed3fd085L;
        final long bufferKey = key ^ 0x6204ffd00649L;
        final long interactKey = key ^ 0x70d3746cc041L;
        final long failKey = key ^ 0x3698045df4aL;
        final boolean active = isEnabled();

        boolean matched = packet.isBlockInteract(new Object[]{interactKey});
        if (active) {
            if (matched) {
                final PlayerInteractEvent interactEvent = (PlayerInteractEvent) packet.getRawPacket(new Object[0])
                        .Vulcan_O(new Object[0]);
                if (key >= 0L && interactEvent.getAction() != Action.LEFT_CLICK_BLOCK) {
                    return;
                }
                if (interactEvent.getPlayer().getGameMode() != GameMode.SURVIVAL) {
                    return;
                }
                final Block clickedBlock = interactEvent.getClickedBlock();
                if (key > 0L && clickedBlock == null) {
                    return;
                }
                final Material type = clickedBlock.getType();
                if (key >= 0L && type == Material.AIR) {
                    return;
                }
                if (type.toString().contains(breakStrings[2])) {
                    return;
                }
                if (clickedBlock.getType().toString().contains(breakStrings[0])) {
                    return;
                }
                final Player player = interactEvent.getPlayer();
                expectedBreakTime = System.currentTimeMillis()
                        + BlockUtil.getBreakTime(new Object[]{breakTimeKey, clickedBlock, player});
                if (key > 0L) {
                    return;
                }
                AbstractCheck.setCounter(2);
            }
            matched = packet.isBlockBreak(new Object[]{breakKey});
        }
        if (!matched) {
            return;
        }

        final BlockBreakEvent event = (BlockBreakEvent) packet.getRawPacket(new Object[0]).Vulcan_O(new Object[0]);
        if (event.getPlayer().getGameMode() != GameMode.SURVIVAL) {
            return;
        }
        int result = data.getActionProcessor(new Object[0]).hasHaste(new Object[0]) ? 1 : 0;
        final boolean checked = key >= 0L && active;
        if (checked) {
            if (result != 0) {
                return;
            }
            final Material type = event.getBlock().getType();
            result = MaterialUtil.isInstantBreak(new Object[]{type}) ? 1 : 0;
        }
        if (checked) {
            if (result != 0) {
                return;
            }
            result = isExempt(new Object[]{new ExemptType[]{ExemptType.VEHICLE}, exemptKey}) ? 1 : 0;
        }
        if (checked) {
            if (result != 0) {
                return;
            }
            result = data.getPlayer(new Object[0]).getItemInHand().getEnchantmentLevel(Enchantment.DIG_SPEED);
        }
        if (key <= 0L || active) {
            final int maxLevel = key > 0L ? 5 : (active ? 1 : 0);
            if (result > maxLevel) {
                return;
            }
            result = data.getActionProcessor(new Object[0]).isInLiquid(new Object[0]) ? 1 : 0;
        }
        if (result != 0) {
            return;
        }

        final double difference = System.currentTimeMillis() - expectedBreakTime;
        if (active) {
            if (!(difference < Config.fastBreakThreshold)) {
                decreaseBuffer(new Object[0]);
                return;
            }
            if (key > 0L && !(increaseBuffer(new Object[]{bufferKey}) > maxBuffer)) {
                return;
            }
        } else if (difference <= Config.fastBreakThreshold) {
            return;
        }

        final String info = breakStrings[3] + event.getBlock().getType() + breakStrings[4] + difference
                + breakStrings[1] + data.getPlayer(new Object[0]).getItemInHand().getType();
        fail(new Object[]{info, failKey});
        if (key <= 0L || active) {
            return;
        }
        decreaseBuffer(new Object[0]);
    }

    public static void setEnabled(final boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
