/*
 * Stand-in for the Bukkit API's Plugin, not the real thing.
 */
package org.bukkit.plugin;

public interface Plugin {
	String getName();

	default void onEnable() {}
}
