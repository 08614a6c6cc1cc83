/*
 * Flags a player whose horizontal movement on each position packet is faster than a limit worked
 * out for the entity they ride, and can eject them from it. handle takes a Packet and a long key
 * and returns early for non-position packets and legacy servers. It then tests the vehicle against
 * each supported type in a fixed order. The first match builds a limit, compares the position
 * processor's deltaXZ against it, and either grows the inherited buffer (failing once it passes
 * maxBuffer) or shrinks it. The failure messages are built from decodedStrings, which the static
 * initializer fills once when the class loads, before any handle call.
 */
package me.frep.vulcan.spigot.check.impl.movement.entityspeed;

import me.frep.vulcan.spigot.Config;
import me.frep.vulcan.spigot.EntityUtil;
import me.frep.vulcan.spigot.Packet;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.ServerUtil;
import me.frep.vulcan.spigot.VulcanPlugin;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Donkey;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Llama;
import org.bukkit.entity.Mule;
import org.bukkit.entity.Pig;
import org.bukkit.entity.SkeletonHorse;
import org.bukkit.entity.Strider;
import org.bukkit.entity.TraderLlama;
import org.bukkit.entity.ZombieHorse;
import org.bukkit.potion.PotionEffectType;

@CheckInfo(name = "Entity Speed",type = 'A',
        complexType = "Limit",
        description = "Riding an entity too quickly.")
public class EntitySpeedA extends AbstractCheck {

    /**
     * Passes the player's data to AbstractCheck; handle reads the player, the position processor
     * and the effect processor through the inherited data field.
     */
    public EntitySpeedA(PlayerData data) {
        super(data);
    }

    @Override
    public void handle(Object[] args) {

        // The caller must put the Packet at index 0 and a boxed long at index 1, or these casts
        // throw.
        final Packet packet = (Packet) args[0];
        final long key = (long) args[1];
        // Each derived key is the incoming key XORed with its own fixed constant and goes only to
        // the call it is named for, so the keys must stay paired with those calls.
        final long speedKey = key ^ 0x127B4B9144D3L;
        final long bufferKey = key ^ 0x6204FFD00649L;
        final long positionKey = key ^ 0x536313FA90CDL;
        final long failKey = key ^ 0x3698045DF4AL;

        // Only position packets carry a fresh deltaXZ and Y, so every other packet is ignored
        // before any buffer changes.
        if (!packet.isPosition(new Object[]{positionKey})) return;
        // On legacy servers the check never runs, so none of the branches below are reached there.
        if (ServerUtil.isLegacy(new Object[]{})) return;

        // When the player rides nothing, getVehicle gives null and all three flags are false,
        // because instanceof is false for null.
        final boolean isHorse = data.getPlayer().getVehicle() instanceof Horse;
        final boolean isBoat = data.getPlayer().getVehicle() instanceof Boat;
        final boolean isPig = data.getPlayer().getVehicle() instanceof Pig;

        // Each recent-event flag means fewer than 100 ticks have passed since that event, going by
        // the processor's since-ticks counters.
        final boolean recentlyOnIce = data.getPositionProcessor().getSinceIceTicks(new Object[]{}) < 100;
        final boolean recentCollision = data.getPositionProcessor().getSinceBlockCollisionTicks(new Object[]{}) < 100;
        final boolean recentlyInWater = data.getPositionProcessor().getSinceWaterTicks(new Object[]{}) < 100;
        final boolean recentlyTeleported = data.getPositionProcessor().getSinceTeleportTicks(new Object[]{}) < 100;
        // vehicleTicks serves as a grace period after mounting: the animal branches need more than
        // 10 and the boat branch more than 5 before they can flag.
        final int vehicleTicks = data.getPositionProcessor().getVehicleTicks(new Object[]{});
        final double deltaXZ = data.getPositionProcessor().getDeltaXZ(new Object[]{});
        // A y on the 1/64 grid counts as standing on a block.
        final boolean onGround = data.getPositionProcessor().getY(new Object[]{}) % 0.015625 == 0;

        // Check if the player is on a horse.
        if (isHorse) {

            // The vehicle is read again from the player rather than cached, and it is cast only
            // after the instanceof test above has passed.
            Horse vehicle = (Horse) data.getPlayer().getVehicle();
            if(vehicle == null) return;
            // A horse that carries this metadata key is skipped completely, and its buffer is left
            // untouched.
            if(vehicle.hasMetadata(decodedStrings[5])) return;

            // The limit grows linearly with the horse's base movement speed. For example, a base
            // of 0.225 gives 0.225 * 2.25 + 0.1 = 0.60625.
            double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            if(vehicle.hasPotionEffect(PotionEffectType.SPEED)) {
                // A speed effect on the mount adds 0.15 per level. Level 2 raises 0.60625 to
                // 0.90625.
                limit += EntityUtil.getSpeedLevel(new Object[]{vehicle, speedKey}) * 0.15;
            }

            if(data.getEffectProcessor().hasSpeed(new Object[]{})) {
                // The rider's own speed effect also counts, at 0.065 per amplifier step, which is
                // separate from the mount's effect.
                limit += data.getEffectProcessor().getSpeedAmplifier(new Object[]{}) * 0.065;
            }

            // Allow extra speed while off the ground.
            if(!onGround) {
                // With the earlier example this gives 0.90625 + 0.175 ≈ 1.08125 for an airborne
                // move.
                limit += 0.17499999701976776;
            }

            // All three conditions must hold to count a move as too fast. Any packet that fails
            // one of them, including an in-range move, decreases the buffer, so single spikes fade
            // away.
            if(deltaXZ > limit && !recentlyTeleported && vehicleTicks > 10) {
                // A failure needs the buffer to rise past maxBuffer. After that, every further
                // over-limit packet that keeps it above maxBuffer fails again.
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    // The message puts the measured deltaXZ and the computed limit between fixed
                    // fragments, so staff can see how far the move went over.
                    fail(new Object[]{decodedStrings[10] + deltaXZ + decodedStrings[2] + limit, failKey});
                    // Bukkit's runTask defers leaveVehicle to the server's main thread on a later
                    // tick rather than calling it directly from handle.
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            // Returning here makes sure that at most one vehicle branch updates the buffer for
            // each packet.
            return;
        }

        // Check if the player is on a mule.
        if(ServerUtil.hasHorseVariants(new Object[]{}) && (data.getPlayer().getVehicle() instanceof Mule)) {

            Mule vehicle = (Mule) data.getPlayer().getVehicle();
            if(vehicle == null) return;

            // Uses the same limit formula and allowances as the horse branch, but there is no
            // metadata skip here.
            double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            if(vehicle.hasPotionEffect(PotionEffectType.SPEED)) {
                limit += EntityUtil.getSpeedLevel(new Object[]{vehicle, speedKey}) * 0.15;
            }

            if(data.getEffectProcessor().hasSpeed(new Object[]{})) {
                limit += data.getEffectProcessor().getSpeedAmplifier(new Object[]{}) * 0.065;
            }

            // Allow extra speed while off the ground.
            if(!onGround) {
                limit += 0.17499999701976776;
            }

            if(deltaXZ > limit && !recentlyTeleported && vehicleTicks > 10) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{decodedStrings[8] + deltaXZ + decodedStrings[11] + limit, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            return;
        }

        // Check if the player is riding a donkey.
        if(ServerUtil.hasHorseVariants(new Object[]{}) && (data.getPlayer().getVehicle() instanceof Donkey)) {

            Donkey vehicle = (Donkey) data.getPlayer().getVehicle();
            if(vehicle == null) return;

            double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            if(vehicle.hasPotionEffect(PotionEffectType.SPEED)) {
                limit += EntityUtil.getSpeedLevel(new Object[]{vehicle, speedKey}) * 0.15;
            }

            if(data.getEffectProcessor().hasSpeed(new Object[]{})) {
                limit += data.getEffectProcessor().getSpeedAmplifier(new Object[]{}) * 0.065;
            }

            // Allow extra speed while off the ground.
            if(!onGround) {
                limit += 0.17499999701976776;
            }

            if(deltaXZ > limit && !recentlyTeleported && vehicleTicks > 10) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    // Each animal branch uses its own leading fragment, while the fragment before
                    // the limit is shared with the other non-horse branches.
                    fail(new Object[]{decodedStrings[0] + deltaXZ + decodedStrings[11] + limit, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            return;
        }

        // Check if the player is riding a zombie horse.
        if(ServerUtil.hasHorseVariants(new Object[]{}) && (data.getPlayer().getVehicle() instanceof ZombieHorse)) {

            ZombieHorse vehicle = (ZombieHorse) data.getPlayer().getVehicle();
            if(vehicle == null) return;

            double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            if(vehicle.hasPotionEffect(PotionEffectType.SPEED)) {
                limit += EntityUtil.getSpeedLevel(new Object[]{vehicle, speedKey}) * 0.15;
            }

            if(data.getEffectProcessor().hasSpeed(new Object[]{})) {
                limit += data.getEffectProcessor().getSpeedAmplifier(new Object[]{}) * 0.065;
            }

            // Allow extra speed while off the ground.
            if(!onGround) {
                limit += 0.17499999701976776;
            }

            if(deltaXZ > limit && !recentlyTeleported && vehicleTicks > 10) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{decodedStrings[7] + deltaXZ + decodedStrings[11] + limit, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            return;
        }

        // Check if the player is on a skeleton horse.
        if(ServerUtil.hasHorseVariants(new Object[]{}) && (data.getPlayer().getVehicle() instanceof SkeletonHorse)) {

            SkeletonHorse vehicle = (SkeletonHorse) data.getPlayer().getVehicle();
            if(vehicle == null) return;

            double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            if(vehicle.hasPotionEffect(PotionEffectType.SPEED)) {
                limit += EntityUtil.getSpeedLevel(new Object[]{vehicle, speedKey}) * 0.15;
            }

            if(data.getEffectProcessor().hasSpeed(new Object[]{})) {
                limit += data.getEffectProcessor().getSpeedAmplifier(new Object[]{}) * 0.065;
            }

            // Allow extra speed while off the ground.
            if(!onGround) {
                limit += 0.17499999701976776;
            }

            if(deltaXZ > limit && !recentlyTeleported && vehicleTicks > 10) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{decodedStrings[1] + deltaXZ + decodedStrings[11] + limit, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            return;
        }

        // Check if the player is on a boat.
        if(isBoat) {

            // Boats get a fixed limit of 1.0 that does not depend on attributes or effects; recent
            // ice raises it to 1.25.
            double limit = 1.0;

            if(recentlyOnIce) {
                limit += 0.25;
            }

            // Recent water or block collision also stops a boat move from counting as too fast,
            // and such moves lower the buffer instead. The grace period here is only 5 ticks.
            if(deltaXZ > limit && !recentlyTeleported && !recentlyInWater && !recentCollision && vehicleTicks > 5) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    // Unlike the other branches, the boat message reports only deltaXZ, because
                    // its limit is a fixed value.
                    fail(new Object[]{decodedStrings[3] + deltaXZ, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            return;
        }

        // Check if the player is on a pig.
        if(isPig) {

            Pig vehicle = (Pig) data.getPlayer().getVehicle();
            if(vehicle == null) return;

            // A pig's limit uses the base formula alone, with no potion or airborne allowance, so
            // it is declared final.
            final double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            // Only ground moves can flag a pig. Any airborne packet takes the else path and lowers
            // the buffer.
            if(deltaXZ > limit && onGround && !recentlyTeleported && vehicleTicks > 10) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{decodedStrings[6] + deltaXZ + decodedStrings[11] + limit, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            return;
        }

        // Check if the player is on a strider.
        if(ServerUtil.hasStriders(new Object[]{}) && (data.getPlayer().getVehicle() instanceof Strider)) {

            Strider vehicle = (Strider) data.getPlayer().getVehicle();
            if(vehicle == null) return;

            double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            if(vehicle.hasPotionEffect(PotionEffectType.SPEED)) {
                limit += EntityUtil.getSpeedLevel(new Object[]{vehicle, speedKey}) * 0.15;
            }

            if(data.getEffectProcessor().hasSpeed(new Object[]{})) {
                limit += data.getEffectProcessor().getSpeedAmplifier(new Object[]{}) * 0.065;
            }

            // Allow extra speed while off the ground.
            if(!onGround) {
                limit += 0.17499999701976776;
            }

            if(deltaXZ > limit && !recentlyTeleported && vehicleTicks > 10) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{decodedStrings[4] + deltaXZ + decodedStrings[11] + limit, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            return;
        }

        // Check if the player is on a llama.
        if(ServerUtil.hasLlamas(new Object[]{}) && (data.getPlayer().getVehicle() instanceof Llama)) {

            Llama vehicle = (Llama) data.getPlayer().getVehicle();
            if(vehicle == null) return;

            double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            if(vehicle.hasPotionEffect(PotionEffectType.SPEED)) {
                limit += EntityUtil.getSpeedLevel(new Object[]{vehicle, speedKey}) * 0.15;
            }

            if(data.getEffectProcessor().hasSpeed(new Object[]{})) {
                limit += data.getEffectProcessor().getSpeedAmplifier(new Object[]{}) * 0.065;
            }

            // Allow extra speed while off the ground.
            if(!onGround) {
                limit += 0.17499999701976776;
            }

            if(deltaXZ > limit && !recentlyTeleported && vehicleTicks > 10) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{decodedStrings[12] + deltaXZ + decodedStrings[11] + limit, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
            return;
        }

        // Check if the player is on a trader llama.
        if(ServerUtil.hasLlamas(new Object[]{}) && (data.getPlayer().getVehicle() instanceof TraderLlama)) {

            TraderLlama vehicle = (TraderLlama) data.getPlayer().getVehicle();
            if(vehicle == null) return;

            double limit = vehicle.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue() * 2.25 + 0.1;

            if(vehicle.hasPotionEffect(PotionEffectType.SPEED)) {
                limit += EntityUtil.getSpeedLevel(new Object[]{vehicle, speedKey}) * 0.15;
            }

            if(data.getEffectProcessor().hasSpeed(new Object[]{})) {
                limit += data.getEffectProcessor().getSpeedAmplifier(new Object[]{}) * 0.065;
            }

            // Allow extra speed while off the ground.
            if(!onGround) {
                limit += 0.17499999701976776;
            }

            if(deltaXZ > limit && !recentlyTeleported && vehicleTicks > 10) {
                if(increaseBuffer(new Object[]{bufferKey}) > maxBuffer) {
                    fail(new Object[]{decodedStrings[9] + deltaXZ + decodedStrings[11] + limit, failKey});
                    if (Config.ENTITY_SPEED_A_EJECT)
                        Bukkit.getScheduler().runTask(VulcanPlugin.INSTANCE.getPlugin(), () -> data.getPlayer().leaveVehicle());
                }
            } else {
                decreaseBuffer(new Object[]{});
            }
        }
    }

    /**
     * A static array shared by every instance; the static initializer sets it to a new four-slot
     * array, and setSharedChecks can replace it at any time.
     */
    private static AbstractCheck[] sharedChecks;
    public static void setSharedChecks(AbstractCheck[] v) { sharedChecks = v; }
    public static AbstractCheck[] getSharedChecks() { return sharedChecks; }
    /**
     * Holds the 13 message fragments, indexed 0 to 12 by the fail calls in handle.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[13];
        // Every slot is filled before decoding starts, so a slot that the loop never writes still
        // holds a non-null string when it is concatenated.
        java.util.Arrays.fill(strings, "");
        AbstractCheck[] checks = new AbstractCheck[4];
        int stringIndex = 0;
        String encoded1 = "";
        int length1 = "".length();
        // The shared array is published before the decoding loop runs.
        setSharedChecks(checks);

        // len is the length of the first chunk. After each chunk, the character that follows it
        // gives the length of the next chunk.
        char len = 15;
        int i = -1;
        int xorKey = 118;
        boolean secondBlock = false;
        while (length1 > 0) {
            i++;
            char[] c = encoded1.substring(i, i + len).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the chunk and is XORed with
                // the block's xorKey, so the same character decodes differently depending on where
                // it sits.
                switch (k % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                c[k] = (char) (c[k] ^ (xorKey ^ mask));
                k++;
            } while (k < c.length);
            // Chunks fill strings in order, so the order of chunks sets which index each fragment
            // gets.
            strings[stringIndex++] = new String(c).intern();

            // Moves i past the chunk so that it points at the length character; if i reaches the
            // end, this block is finished.
            i += len;
            if (i < length1) {
                len = encoded1.charAt(i);
                continue;
            }
            // After the second block is done, the loop stops instead of starting another one.
            if (secondBlock) {
                break;
            }
            // The remaining strings come from a second block with its own key.
            encoded1 = "";
            // Resetting i to -1 lets the i++ at the top of the loop start the new block at index
            // 0, with its own first length of 10 and xorKey of 87.
            length1 = "".length();
            len = 10;
            i = -1;
            xorKey = 87;
            secondBlock = true;
        }
        // The array is stored in the final field only after the loop, so the field is set exactly
        // once when the class loads.
        decodedStrings = strings;
    }
}
