package me.frep.vulcan.spigot;

import java.util.function.IntFunction;

import org.bukkit.entity.Player;

import server.ExampleServer;

/**
 * Starts the plugin on the example server, joins one player and plays lines for that player.
 */
final class Game implements AutoCloseable {
    /**
     * Built and joined when the game is made, before any line is played.
     */
    final ExampleServer server = new ExampleServer();
    final Player player = server.join("Steve");

    Game play(String... lines) {
        for (String line : lines) {
            server.play(player, line);
        }
        return this;
    }

    /** Plays the lines made for i = 1 to count. */
    Game each(int count, IntFunction<String> lines) {
        for (int i = 1; i <= count; i++) {
            // A line may hold several commands split by newlines.
            play(lines.apply(i).split("\n"));
        }
        return this;
    }

    /** The alerts so far of the check named like "Aim (Type L)". */
    long alerts(String check) {
        // Counts the lines fail() logs for this player and check.
        return server.log().stream().filter(line -> line.startsWith("Steve failed " + check + " ")).count();
    }

    @Override
    public void close() {
        // Stops the server, which every game starts on its own.
        server.stop();
    }
}
