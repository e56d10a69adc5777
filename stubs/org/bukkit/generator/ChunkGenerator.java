/*
 * Stand-in for the Bukkit API's ChunkGenerator, not the real thing: a generator fills the blocks
 * of a chunk, from the world's lowest height up to its highest.
 */
package org.bukkit.generator;

import java.util.Arrays;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public abstract class ChunkGenerator {
	public interface BiomeGrid {
	}

	public interface ChunkData {
		void setBlock(int x, int y, int z, Material material);
		Material getType(int x, int y, int z);
	}

	public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
		throw new UnsupportedOperationException("This generator builds no chunks");
	}

	public Location getFixedSpawnLocation(World world, Random random) { return null; }

	/**
	 * An empty chunk of air; blocks set outside the world's heights are dropped, as a server does.
	 */
	protected final ChunkData createChunkData(World world) {
		int min = world.getMinHeight(), height = world.getMaxHeight() - min;
		Material[] blocks = new Material[16 * 16 * height];
		Arrays.fill(blocks, Material.AIR);
		return new ChunkData() {
			@Override public void setBlock(int x, int y, int z, Material material) {
				if (y >= min && y - min < height) blocks[((y - min) * 16 + z) * 16 + x] = material;
			}
			@Override public Material getType(int x, int y, int z) {
				return (y >= min && y - min < height) ? blocks[((y - min) * 16 + z) * 16 + x] : Material.AIR;
			}
		};
	}
}
