// Stand-in for the host's plug-in API: an asynchronous task runs on a thread of its own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private static final List<Thread> running = new ArrayList<>();

    public void runTaskAsynchronously(JavaPlugin plugin) {
        Thread thread = new Thread(this, plugin.getName() + " task");
        synchronized (running) {
            running.add(thread);
        }
        thread.start();
    }

    /** Waits for every task started so far; the server stand-in calls it before it stops. */
    public static void awaitTasks() throws InterruptedException {
        while (true) {
            Thread thread;
            synchronized (running) {
                if (running.isEmpty()) return;
                thread = running.remove(0);
            }
            thread.join();
        }
    }
}
