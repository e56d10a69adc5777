/*
 * Stand-in for the Bukkit API's WorldType, not the real thing.
 */
package org.bukkit;

public enum WorldType { NORMAL, FLAT, LARGE_BIOMES, AMPLIFIED }
