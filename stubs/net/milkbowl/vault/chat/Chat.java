/*
 * Stand-in for Vault's Chat, not the real thing: the calls that depends/Vault.java makes.
 */
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

/**
 * An interface here; in Vault, Chat is an abstract class.
 */
public interface Chat {
	String getPlayerPrefix(Player player);
	String getPlayerSuffix(Player player);
}
