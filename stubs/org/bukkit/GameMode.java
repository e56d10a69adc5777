/*
 * Stand-in for the Bukkit API's GameMode, not the real thing.
 */
package org.bukkit;

public enum GameMode { CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR }
