/*
 * Stand-in for the Bukkit API's Material, not the real thing: the blocks that the bundled
 * generators.yml and the tests use.
 */
package org.bukkit;

public enum Material {
	AIR, BEDROCK, STONE, DIRT, GRASS, GRASS_BLOCK, OAK_LOG, SAND,
	COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE;

	/**
	 * The material of exactly this name, or null.
	 */
	public static Material getMaterial(String name) {
		for (Material mat : values()) if (mat.name().equals(name)) return mat;
		return null;
	}
}
