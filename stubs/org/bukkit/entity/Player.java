/*
 * Stand-in for the Bukkit API's Player, not the real thing; tests implement their own players.
 */
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	Location getLocation();
	boolean teleport(Location location);
	void setGameMode(GameMode mode);
}
