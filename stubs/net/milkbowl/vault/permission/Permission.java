/*
 * Stand-in for Vault's Permission, not the real thing: the calls that depends/Vault.java makes.
 */
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

/**
 * An interface here; in Vault, Permission is an abstract class.
 */
public interface Permission {
	String getPrimaryGroup(Player player);
	String[] getGroups();
}
