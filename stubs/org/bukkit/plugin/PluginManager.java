/*
 * Stand-in for the Bukkit API's PluginManager, not the real thing: the plug-ins the server lists.
 */
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
	private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();

	public Plugin getPlugin(String name) { return plugins.get(name); }

	/**
	 * Lists the plug-in on the server, then runs its onEnable.
	 */
	public void enablePlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
		plugin.onEnable();
	}
}
