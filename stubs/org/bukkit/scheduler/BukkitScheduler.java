// Stand-in for the Bukkit API's scheduler: tasks queued for the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private List<Runnable> queue = new ArrayList<>();

    /**
     * The plugin is ignored, so disabling it keeps its queued tasks; Bukkit cancels them.
     */
    public void runTask(Plugin plugin, Runnable task) {
        queue.add(task);
    }

    public void runPending() {
        List<Runnable> now = queue;
        queue = new ArrayList<>();
        now.forEach(Runnable::run);
    }
}
