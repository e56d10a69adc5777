/*
 * Stand-in for the Bukkit API's scheduler, not the real thing: the server's one main thread, and
 * other threads for asynchronous tasks.
 */
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final ExecutorService main = Executors.newSingleThreadExecutor(r -> daemon(r, "Server thread"));
	private final ExecutorService async = Executors.newCachedThreadPool(r -> daemon(r, "Async task"));

	private static Thread daemon(Runnable task, String name) {
		Thread thread = new Thread(task, name);
		thread.setDaemon(true);
		return thread;
	}

	/**
	 * The plug-in is ignored; Bukkit refuses tasks from a disabled plug-in.
	 */
	public void runTask(Plugin plugin, Runnable task) { main.execute(task); }
	public void runTaskAsynchronously(Plugin plugin, Runnable task) { async.execute(task); }
	public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) { return main.submit(task); }
}
