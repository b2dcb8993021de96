// Stand-in for the Bukkit API (no registry here serves it): tasks that run as the server's ticks go by.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private static final class Task {
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    /** Runs the task `delay` ticks from now, then every `period` ticks. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + delay, period));
        return tasks.size();
    }

    /** One server tick: the tasks that are due run. */
    public void tick() {
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextTick <= currentTick) {
                task.nextTick += task.period;
                // A task that throws ends this tick here; Bukkit logs it instead.
                task.runnable.run();
            }
        }
        currentTick++;
    }
}
