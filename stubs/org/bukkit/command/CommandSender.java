/*
 * Stand-in for the Bukkit API's CommandSender, not the real thing.
 */
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	boolean hasPermission(String name);
	boolean isOp();
}
