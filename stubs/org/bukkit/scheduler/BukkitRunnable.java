// Stand-in for the Bukkit API: a task run later on the one server thread.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	
	private static final ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "Server thread");
		thread.setDaemon(true);
		return thread;
	});
	
	// One tick is 50 ms
	public void runTaskLater(JavaPlugin plugin, long ticks) {
		// Scheduling twice is allowed here, where Bukkit throws.
		serverThread.schedule(this, ticks * 50, TimeUnit.MILLISECONDS);
	}
	
}
