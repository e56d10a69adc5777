/*
 * Stand-in for the Bukkit API's WorldCreator, not the real thing. The stand-in's worlds have no
 * environment, terrain type or structures, so those settings are taken and left unused.
 */
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
	private final String name;
	/**
	 * 0 unless set; Bukkit's WorldCreator starts with a random seed.
	 */
	private long seed;
	private ChunkGenerator generator;

	public WorldCreator(String name) {
		this.name = name;
	}

	public String name() { return name; }
	public long seed() { return seed; }
	public ChunkGenerator generator() { return generator; }

	public WorldCreator seed(long seed) {
		this.seed = seed;
		return this;
	}

	public WorldCreator generator(ChunkGenerator generator) {
		this.generator = generator;
		return this;
	}

	public WorldCreator environment(World.Environment env) { return this; }
	public WorldCreator type(WorldType type) { return this; }
	public WorldCreator generateStructures(boolean generate) { return this; }

	public World createWorld() { return Bukkit.createWorld(this); }
}
