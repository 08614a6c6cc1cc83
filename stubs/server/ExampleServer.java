// Stand-in for a running game server: loads the plugin and plays a player's client packets and events from text lines.
package server;

import io.github.repooper.packetevents.PacketEvents;
import io.github.repooper.packetevents.packetwrappers.ClientPacket;
import io.github.repooper.packetevents.packetwrappers.PacketType;
import io.github.repooper.packetevents.packetwrappers.Vulcan_K4;
import io.github.repooper.packetevents.packetwrappers.Vulcan_K6;
import io.github.repooper.packetevents.packetwrappers.Vulcan_b_;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class ExampleServer {
    private final Server server = new Server();
    private final World world = new World();
    private final JavaPlugin plugin;
    private final List<String> log = new ArrayList<>();
    private Consumer<String> printer;

    public ExampleServer() {
        Bukkit.setServer(server);
        String name = null, main = null;
        try (InputStream in = ExampleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("plugin.yml not found on the class path");
            }
            // Each line is trimmed and split at its first colon, so this is no YAML parse as on a
            // Bukkit server: an indented name or main key counts like a top-level one, and the
            // last match wins.
            for (String l : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] kv = l.trim().split(":", 2);
                String v = kv.length < 2 ? "" : kv[1].trim().replaceAll("^['\"]|['\"]$", "");
                if (kv[0].equals("name")) {
                    name = v;
                } else if (kv[0].equals("main")) {
                    main = v;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (name == null || main == null) {
            throw new IllegalStateException("plugin.yml needs name and main");
        }
        try {
            // The main class comes from the class path through its no-argument constructor, not
            // from a plugin jar's own class loader as on Bukkit.
            plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("cannot load plugin main class " + main, e);
        }
        plugin.init();
        SimpleFormatter format = new SimpleFormatter();
        plugin.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                String msg = format.formatMessage(record);
                log.add(msg);
                if (printer != null) {
                    printer.accept(msg);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        server.getPluginManager().enablePlugin(plugin);
    }

    public List<String> log() {
        return log;
    }

    public void setPrinter(Consumer<String> printer) {
        this.printer = printer;
    }

    public Player join(String name) {
        Player p = new Player(name, new Location(world, 0.5, 64, 0.5));
        server.addPlayer(p);
        fire(new PlayerJoinEvent(p));
        return p;
    }

    public void play(Player player, BufferedReader lines) {
        try {
            for (String l = lines.readLine(); l != null; l = lines.readLine()) {
                play(player, l);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void play(Player p, String line) {
        String t = line.trim();
        if (t.isEmpty() || t.startsWith("#")) {
            return;
        }
        String[] w = t.split("\\s+");
        String key = w[0].toLowerCase(Locale.ROOT);
        int min = switch (key) {
            case "flying", "swing", "attack", "transaction", "firework", "leave" -> 1;
            case "action", "message", "shoot", "gamemode", "glide", "fly", "sleep", "riptide", "walkspeed", "permission",
                    "nodamageticks", "freeze", "wait", "lore", "damage" -> 2;
            case "rotation", "creative", "item", "armor", "ride", "effect", "vehicle-effect", "repeat" -> 3;
            case "position", "velocity", "click", "break", "teleport", "bucket" -> 4;
            case "dig", "block" -> 5;
            case "move" -> 6;
            case "place" -> 8;
            default -> throw new IllegalArgumentException("unknown line: " + line);
        };
        if (w.length < min || key.equals("item") && w.length == 4) {
            throw new IllegalArgumentException("missing words in line: " + line);
        }
        boolean ground = w[w.length - 1].equalsIgnoreCase("ground");
        Location l = p.getLocation();
        World pw = p.getWorld();
        PlayerInventory inv = p.getInventory();
        switch (key) {
            case "flying" -> send(p, PacketType.FLYING, ground);
            case "position" -> {
                send(p, PacketType.POSITION, d(w[1]), d(w[2]), d(w[3]), ground);
                // The player is moved directly, with no PlayerMoveEvent as a Bukkit server would
                // fire; rotation and move do the same.
                p.setLocation(new Location(pw, d(w[1]), d(w[2]), d(w[3]), l.getYaw(), l.getPitch()));
            }
            case "rotation" -> {
                send(p, PacketType.ROTATION, f(w[1]), f(w[2]), ground);
                p.setLocation(new Location(pw, l.getX(), l.getY(), l.getZ(), f(w[1]), f(w[2])));
            }
            case "move" -> {
                send(p, PacketType.POSITION_ROTATION, d(w[1]), d(w[2]), d(w[3]), f(w[4]), f(w[5]), ground);
                p.setLocation(new Location(pw, d(w[1]), d(w[2]), d(w[3]), f(w[4]), f(w[5])));
            }
            case "swing" -> send(p, PacketType.ARM_ANIMATION);
            case "attack" -> send(p, PacketType.USE_ENTITY, Vulcan_b_.ATTACK);
            case "dig" -> send(p, PacketType.BLOCK_DIG, en(Vulcan_K6.class, w[1] + "_destroy_block"),
                    i(w[2]), i(w[3]), i(w[4]));
            case "action" -> send(p, PacketType.ENTITY_ACTION, en(Vulcan_K4.class, w[1]));
            case "message" -> send(p, PacketType.PLUGIN_MESSAGE, w[1], new byte[0]);
            case "creative" -> send(p, PacketType.CREATIVE_SLOT, i(w[1]), new ItemStack(en(Material.class, w[2])));
            case "transaction" -> send(p, PacketType.TRANSACTION, w.length > 1 ? Short.parseShort(w[1]) : (short) 0);
            case "velocity" -> {
                PlayerVelocityEvent e = fire(new PlayerVelocityEvent(p, new Vector(d(w[1]), d(w[2]), d(w[3]))));
                if (!e.isCancelled()) {
                    p.setVelocity(e.getVelocity());
                }
            }
            case "place" -> {
                Block b = block(pw, w, 1);
                Material old = b.getType();
                boolean wet = b.getBlockData().isWaterlogged();
                b.setType(en(Material.class, w[7]));
                if (fire(new BlockPlaceEvent(b, block(pw, w, 4), p)).isCancelled()) {
                    b.setType(old);
                    b.getBlockData().setWaterlogged(wet);
                }
            }
            case "click" -> fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, block(pw, w, 1)));
            case "break" -> {
                Block b = block(pw, w, 1);
                if (!fire(new BlockBreakEvent(b, p)).isCancelled()) {
                    b.setType(Material.AIR);
                }
            }
            case "shoot" -> launch(p, pw.spawn(l, Arrow.class), new Vector(0, 0, d(w[1])));
            case "firework" -> launch(p, pw.spawn(l, Firework.class), null);
            case "teleport" -> {
                Location to = new Location(pw, d(w[1]), d(w[2]), d(w[3]), l.getYaw(), l.getPitch());
                TeleportCause c = w.length > 4 ? en(TeleportCause.class, w[4]) : TeleportCause.PLUGIN;
                PlayerTeleportEvent e = fire(new PlayerTeleportEvent(p, to, c));
                if (!e.isCancelled()) {
                    p.teleport(e.getTo());
                }
            }
            case "block" -> {
                Block b = block(pw, w, 1);
                b.setType(en(Material.class, w[4]));
                b.getBlockData().setWaterlogged(w.length > 5 && w[5].equalsIgnoreCase("waterlogged"));
            }
            case "gamemode" -> p.setGameMode(en(GameMode.class, w[1]));
            case "item" -> {
                ItemStack it = new ItemStack(en(Material.class, w[2]));
                if (w.length > 3) {
                    it.addUnsafeEnchantment(en(Enchantment.class, w[3]), i(w[4]));
                }
                if (hand(w[1])) {
                    inv.setItemInMainHand(it);
                } else {
                    inv.setItemInOffHand(it);
                }
            }
            case "lore" -> {
                ItemStack it = inv.getItemInMainHand();
                ItemMeta m = it.getItemMeta();
                m.setLore(List.of(t.split("\\s+", 2)[1]));
                it.setItemMeta(m);
            }
            case "armor" -> {
                ItemStack it = w[2].equalsIgnoreCase("none") ? null : new ItemStack(en(Material.class, w[2]));
                switch (w[1].toLowerCase(Locale.ROOT)) {
                    case "chest" -> inv.setChestplate(it);
                    case "boots" -> inv.setBoots(it);
                    default -> throw new IllegalArgumentException("unknown armour slot: " + w[1]);
                }
            }
            case "ride" -> {
                Entity v = pw.spawn(l, entityClass(w[1]));
                if (v instanceof LivingEntity le) {
                    le.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(d(w[2]));
                }
                v.addPassenger(p);
            }
            case "leave" -> p.leaveVehicle();
            case "glide" -> p.setGliding(on(w[1]));
            case "fly" -> {
                p.setAllowFlight(on(w[1]));
                p.setFlying(on(w[1]));
            }
            case "sleep" -> p.setSleeping(on(w[1]));
            case "riptide" -> p.setRiptiding(on(w[1]));
            case "effect" -> {
                PotionEffectType type = en(PotionEffectType.class, w[1]);
                if (w[2].equalsIgnoreCase("none")) {
                    p.removePotionEffect(type);
                } else {
                    p.addPotionEffect(new PotionEffect(type, i(w[2])));
                }
            }
            case "vehicle-effect" -> {
                if (!(p.getVehicle() instanceof LivingEntity v)) {
                    throw new IllegalArgumentException("no living vehicle for: " + line);
                }
                v.addPotionEffect(new PotionEffect(en(PotionEffectType.class, w[1]), i(w[2])));
            }
            case "damage" -> {
                DamageCause c = en(DamageCause.class, w[1]);
                EntityDamageEvent e = w.length > 2
                        ? new EntityDamageByEntityEvent(pw.spawn(l, entityClass(w[2])), p, c)
                        : new EntityDamageEvent(p, c);
                p.setLastDamageCause(e);
                fire(e);
            }
            case "bucket" -> {
                Block b = block(pw, w, 1);
                if (!fire(new PlayerBucketEmptyEvent(p)).isCancelled()) {
                    b.setType(Material.WATER);
                }
            }
            case "walkspeed" -> p.setWalkSpeed(f(w[1]));
            case "permission" -> p.addPermission(w[1]);
            case "nodamageticks" -> p.setMaximumNoDamageTicks(i(w[1]));
            case "freeze" -> p.setFreezeTicks(i(w[1]));
            case "wait" -> {
                try {
                    // Sleeps the calling thread, so no queued task runs meanwhile, whereas a
                    // Bukkit server keeps ticking.
                    Thread.sleep(Long.parseLong(w[1]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "repeat" -> {
                String rest = t.split("\\s+", 3)[2];
                for (int n = i(w[1]); n > 0; n--) {
                    play(p, rest);
                }
            }
        }
        // Tasks queued with runTask run once this line is done, not on a server tick; a repeat
        // line also runs them after each inner line.
        server.getScheduler().runPending();
    }

    public void stop() {
        for (Player p : server.getOnlinePlayers()) {
            fire(new PlayerQuitEvent(p));
            server.removePlayer(p);
        }
        server.getPluginManager().disablePlugin(plugin);
        PacketEvents.get().terminate();
    }

    public static void main(String[] args) throws IOException {
        ExampleServer s = new ExampleServer();
        s.log().forEach(System.out::println);
        s.setPrinter(System.out::println);
        Player p = s.join("Steve");
        try (BufferedReader r = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            s.play(p, r);
        } finally {
            s.stop();
        }
    }

    private static void send(Player p, PacketType type, Object... values) {
        PacketEvents.get().receive(p, new ClientPacket(type, values));
    }

    private <E extends Event> E fire(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void launch(Player p, Projectile pr, Vector velocity) {
        if (velocity != null) {
            pr.setVelocity(velocity);
        }
        pr.setShooter(p);
        fire(new ProjectileLaunchEvent(pr));
    }

    private static Block block(World world, String[] w, int at) {
        return world.getBlockAt(i(w[at]), i(w[at + 1]), i(w[at + 2]));
    }

    private static Class<? extends Entity> entityClass(String name) {
        try {
            return Class.forName("org.bukkit.entity." + name).asSubclass(Entity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IllegalArgumentException("unknown entity type: " + name, e);
        }
    }

    private static boolean hand(String s) {
        if (s.equalsIgnoreCase("main") || s.equalsIgnoreCase("off")) {
            return s.equalsIgnoreCase("main");
        }
        throw new IllegalArgumentException("unknown hand: " + s);
    }

    private static boolean on(String s) {
        if (s.equalsIgnoreCase("on") || s.equalsIgnoreCase("off")) {
            return s.equalsIgnoreCase("on");
        }
        throw new IllegalArgumentException("expected on or off: " + s);
    }

    private static <E extends Enum<E>> E en(Class<E> type, String name) {
        return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
