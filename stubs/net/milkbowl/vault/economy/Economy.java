/*
 * Stand-in for Vault's Economy, not the real thing: the calls that depends/Vault.java makes.
 */
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

/**
 * Three methods only; Vault's Economy declares many more.
 */
public interface Economy {
	double getBalance(Player player);
	EconomyResponse withdrawPlayer(Player player, double amount);
	EconomyResponse depositPlayer(Player player, double amount);
}
