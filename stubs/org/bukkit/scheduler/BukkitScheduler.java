// Stand-in for the Bukkit API (no registry serves it here): only what the plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Runnable> nextTick = new ArrayList<>();

    /** Runs the task on the next tick. */
    public void runTask(Plugin plugin, Runnable task) { nextTick.add(task); }

    /** The server's tick: runs the tasks queued before it. */
    public void tick() {
        List<Runnable> due = new ArrayList<>(nextTick);
        nextTick.clear();
        due.forEach(Runnable::run);
    }
}
