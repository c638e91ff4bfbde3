// Stand-in for Bukkit's BukkitRunnable: run by the console server's ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	public long wait, period;
	public boolean cancelled;
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		this.wait = delay;
		this.period = period;
		Bukkit.server.tasks.add(this);
	}
	public void cancel() { cancelled = true; }
}
