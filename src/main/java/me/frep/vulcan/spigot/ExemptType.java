/*
 * Lists the exemptions a check can test. Each one is a predicate over PlayerData, evaluated afresh
 * on every isExempt call with nothing cached, so it reflects processor state after the current
 * packet. Block-proximity entries pass name fragments to PositionProcessor.isNear. Timed entries
 * compare a tick stamp against a window in ConnectionProcessor ticks through within. Damage
 * entries pair the player's last damage cause with ActionProcessor.lastDamageTick, so an old cause
 * no longer exempts.
 */
package me.frep.vulcan.spigot;

import java.util.function.Predicate;

import org.bukkit.GameMode;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.entity.Shulker;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * The situations in which a check lets a player pass, each answering for one player from the player's state now.
 */
public enum ExemptType {
    ANVIL(data -> position(data).isNear("ANVIL")),
    ATTACK_DAMAGE(data -> damagedBy(data, DamageCause.ENTITY_ATTACK)),
    /**
     * Any modifier on movement speed exempts, whatever its amount or sign.
     */
    ATTRIBUTE_MODIFIER(data -> !data.getPlayer().getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getModifiers().isEmpty()),
    /**
     * Exempts for as long as the player is mid-dig.
     */
    AUTOCLICKER(data -> data.getActionProcessor().digging),
    BED(data -> position(data).isNear("_BED")),
    /**
     * A break stamped at tick 100 exempts through tick 109.
     */
    BLOCK_BREAK(data -> within(data, data.getActionProcessor().lastBreakTick, 10)),
    BLOCK_PLACE(data -> within(data, data.getActionProcessor().lastPlaceTick, 10)),
    BOAT(data -> data.getPlayer().getVehicle() instanceof Boat),
    BUBBLE_COLUMN(data -> position(data).isNear("BUBBLE_COLUMN")),
    /**
     * Velocity within 40 ticks that did not come from damage; VELOCITY below covers any velocity
     * within 20 ticks.
     */
    BUKKIT_VELOCITY(data -> data.getVelocityProcessor().getTicksSinceVelocity() < 40 && !data.getVelocityProcessor().fromDamage),
    CANCELLED_BREAK(data -> within(data, data.getActionProcessor().lastCancelledBreakTick, 10)),
    CANCELLED_PLACE(data -> within(data, data.getActionProcessor().lastCancelledPlaceTick, 10)),
    CHEST(data -> position(data).isNear("CHEST")),
    CHORUS_FRUIT(data -> teleportedBy(data, TeleportCause.CHORUS_FRUIT)),
    /**
     * Floor before the shift so that negative coordinates map to the right chunk: x = -0.5 floors
     * to -1 and shifts to chunk -1, where a plain cast would give 0.
     */
    CHUNK(data -> !data.getPlayer().getWorld().isChunkLoaded((int) Math.floor(position(data).x) >> 4,
            (int) Math.floor(position(data).z) >> 4)),
    CLIMBABLE(data -> position(data).getSinceClimbableTicks() < 5),
    COLLIDING_VERTICALLY(data -> position(data).blockAbove),
    COMBO_MODE(data -> data.getPlayer().getMaximumNoDamageTicks() < 15),
    CREATIVE(data -> data.getPlayer().getGameMode() == GameMode.CREATIVE),
    DEATH(data -> data.getPlayer().isDead()),
    DOLPHINS_GRACE(data -> data.getPlayer().hasPotionEffect(PotionEffectType.DOLPHINS_GRACE)),
    DOOR(data -> position(data).isNear("DOOR")),
    DRAGON_DAMAGE(data -> damagedBy(data, DamageCause.DRAGON_BREATH)),
    DRIPSTONE(data -> position(data).isNear("DRIPSTONE")),
    /**
     * The 0L is the key argument. hasElytra reads the player at args[0] while isGliding reads it
     * at args[1], so the order differs between the two calls.
     */
    ELYTRA(data -> PlayerUtil.hasElytra(data.getPlayer(), 0L)),
    EMPTIED_BUCKET(data -> within(data, data.getActionProcessor().lastBucketTick, 20)),
    ENDER_PEARL(data -> teleportedBy(data, TeleportCause.ENDER_PEARL)),
    FALL_DAMAGE(data -> damagedBy(data, DamageCause.FALL)),
    FARMLAND(data -> position(data).isNear("FARMLAND")),
    /**
     * Adventure and spectator game modes both count.
     */
    FAST(data -> data.getPlayer().getGameMode() == GameMode.ADVENTURE || data.getPlayer().getGameMode() == GameMode.SPECTATOR),
    FENCE(data -> position(data).isNear("FENCE")),
    FIREBALL(data -> damager(data) instanceof Fireball),
    FIREWORK(data -> within(data, data.getActionProcessor().lastFireworkTick, 40)),
    FISHING_ROD(data -> damager(data) instanceof FishHook),
    FLIGHT(data -> data.getPlayer().isFlying() || position(data).getSinceFlyingTicks() < 20),
    FROZEN(data -> data.getPlayer().isFrozen()),
    FULLY_STUCK(data -> position(data).feetInBlock && position(data).headInBlock),
    GLIDING(data -> PlayerUtil.isGliding(0L, data.getPlayer())),
    /**
     * True when no block is above now but one was within the last 20 ticks.
     */
    GLITCHED_BLOCKS_ABOVE(data -> !position(data).blockAbove && position(data).getSinceBlockAboveTicks() < 20),
    HONEY(data -> position(data).isNear("HONEY_BLOCK")),
    HOPPER(data -> position(data).isNear("HOPPER")),
    ILLEGAL_BLOCK(data -> position(data).isNear("CARPET", "LILY_PAD", "CAKE", "CAULDRON", "BAMBOO", "CHAIN", "LANTERN")),
    JOINED(data -> data.getConnectionProcessor().getTicksExisted() < 20),
    JUMP_BOOST(data -> data.getPlayer().hasPotionEffect(PotionEffectType.JUMP)),
    LENIENT_SCAFFOLDING(data -> position(data).getSinceScaffoldingTicks() < 40),
    LEVITATION(data -> data.getPlayer().hasPotionEffect(PotionEffectType.LEVITATION)),
    LIQUID(data -> position(data).isNear("WATER", "LAVA", "BUBBLE_COLUMN") || position(data).waterlogged),
    /**
     * Any entity that damaged the player within 20 ticks and has a custom name counts.
     */
    MYTHIC_MOB(data -> damager(data) != null && damager(data).getCustomName() != null),
    NETHERITE_ARMOR(data -> wears(data.getPlayer(), "NETHERITE")),
    /**
     * Exactly one of feet and head is inside a block; FULLY_STUCK needs both.
     */
    PARTIALLY_STUCK(data -> position(data).feetInBlock != position(data).headInBlock),
    PISTON(data -> position(data).isNear("PISTON")),
    PLACED_WEB(data -> within(data, data.getActionProcessor().lastWebPlaceTick, 20)),
    POWDER_SNOW(data -> position(data).isNear("POWDER_SNOW")),
    RIPTIDE(data -> data.getPlayer().isRiptiding()),
    SCAFFOLDING(data -> position(data).isNear("SCAFFOLDING")),
    SEAGRASS(data -> position(data).isNear("SEAGRASS")),
    SERVER_POSITION_FAST(data -> position(data).teleportGap < 10 && position(data).getSinceTeleportTicks() < 40),
    SHULKER(data -> data.getPlayer().getNearbyEntities(1.5, 1.5, 1.5).stream().anyMatch(entity -> entity instanceof Shulker)),
    SHULKER_BOX(data -> position(data).isNear("SHULKER_BOX")),
    SLAB(data -> position(data).isNear("SLAB")),
    SLEEPING(data -> data.getPlayer().isSleeping()),
    SLIME(data -> position(data).isNear("SLIME_BLOCK")),
    SLOW_FALLING(data -> data.getPlayer().hasPotionEffect(PotionEffectType.SLOW_FALLING)),
    SNOW(data -> position(data).isNear("SNOW")),
    SOUL_SAND(data -> position(data).isNear("SOUL_SAND", "SOUL_SOIL")),
    SPECTATOR(data -> data.getPlayer().getGameMode() == GameMode.SPECTATOR),
    /**
     * Speed is gone now but was present within the last 40 ticks.
     */
    SPEED_RAN_OUT(data -> !data.getEffectProcessor().hasSpeed() && within(data, data.getEffectProcessor().lastSpeedTick, 40)),
    STAIRS(data -> position(data).isNear("STAIRS")),
    SWEET_BERRIES(data -> position(data).isNear("SWEET_BERRY")),
    TELEPORT(data -> position(data).getSinceTeleportTicks() < 10),
    TRAPDOOR(data -> position(data).isNear("TRAPDOOR")),
    TURTLE_EGG(data -> position(data).isNear("TURTLE_EGG")),
    VEHICLE(data -> data.getPlayer().isInsideVehicle()),
    VELOCITY(data -> data.getVelocityProcessor().getTicksSinceVelocity() < 20),
    /**
     * Only a position below y 0 counts.
     */
    VOID(data -> position(data).y < 0.0),
    WALL(data -> position(data).isNear("_WALL")),
    WATERLOGGED(data -> position(data).waterlogged),
    WEB(data -> position(data).isNear("WEB")),
    WORLD_CHANGE(data -> position(data).sinceWorldChangeTicks < 20);

    private final Predicate<PlayerData> condition;

    ExemptType(Predicate<PlayerData> condition) {
        this.condition = condition;
    }

    public boolean isExempt(PlayerData data) {
        return condition.test(data);
    }

    private static PositionProcessor position(PlayerData data) {
        return data.getPositionProcessor();
    }

    /**
     * This works for any stamp on the shared ConnectionProcessor clock, including
     * EffectProcessor.lastSpeedTick, since ticksSince only subtracts.
     */
    private static boolean within(PlayerData data, int tick, int ticks) {
        return data.getActionProcessor().ticksSince(tick) < ticks;
    }

    private static boolean teleportedBy(PlayerData data, TeleportCause cause) {
        // The cause of the latest teleport counts only within 40 ticks of it.
        return position(data).teleportCause == cause && position(data).getSinceTeleportTicks() < 40;
    }

    private static boolean damagedBy(PlayerData data, DamageCause cause) {
        // Bukkit keeps the last damage cause indefinitely, so the 20-tick check on lastDamageTick
        // is what limits this to recent damage.
        EntityDamageEvent damage = data.getPlayer().getLastDamageCause();
        return damage != null && damage.getCause() == cause && within(data, data.getActionProcessor().lastDamageTick, 20);
    }

    private static Entity damager(PlayerData data) {
        EntityDamageEvent damage = data.getPlayer().getLastDamageCause();
        // Gives null when the last damage was not from an entity or is older than 20 ticks.
        // FIREBALL and FISHING_ROD then fail their instanceof tests, and MYTHIC_MOB checks for
        // null first.
        return damage instanceof EntityDamageByEntityEvent && within(data, data.getActionProcessor().lastDamageTick, 20)
                ? ((EntityDamageByEntityEvent) damage).getDamager() : null;
    }

    private static boolean wears(Player player, String name) {
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            // Empty slots are skipped; a substring match means any material name containing the
            // text counts.
            if (armor != null && armor.getType().name().contains(name)) {
                return true;
            }
        }
        return false;
    }
}
