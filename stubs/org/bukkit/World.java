/*
 * Stand-in for the Bukkit API's World, not the real thing: a loaded world with its folder, seed,
 * heights, game rules, spawn, players and the blocks of its spawn chunk.
 */
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;

public class World {
	public enum Environment { NORMAL, NETHER, THE_END, CUSTOM }

	private final String name;
	private final File folder;
	private final long seed;
	private final Map<String, Object> rules = new ConcurrentHashMap<>();
	private volatile Location spawn;
	volatile ChunkGenerator.ChunkData spawnChunk;

	World(String name, File folder, long seed) {
		this.name = name;
		this.folder = folder;
		this.seed = seed;
	}

	public String getName() { return name; }
	public File getWorldFolder() { return folder; }
	public long getSeed() { return seed; }
	public int getMinHeight() { return -64; }
	public int getMaxHeight() { return 320; }
	public Location getSpawnLocation() { return spawn; }

	public boolean setSpawnLocation(Location location) {
		spawn = location;
		return true;
	}

	public <T> boolean setGameRule(GameRule<T> rule, T value) {
		rules.put(rule.getName(), value);
		return true;
	}

	@SuppressWarnings("unchecked")
	public <T> T getGameRuleValue(GameRule<T> rule) { return (T) rules.get(rule.getName()); }

	public boolean setGameRuleValue(String rule, String value) {
		rules.put(rule, value);
		return true;
	}

	/**
	 * The online players whose location is in this world.
	 */
	public List<Player> getPlayers() {
		return Bukkit.getOnlinePlayers().stream().filter(p -> p.getLocation().getWorld() == this).collect(Collectors.toList());
	}

	/**
	 * Only the spawn chunk (0, 0) is kept; a world made with no generator holds air.
	 */
	public Block getBlockAt(int x, int y, int z) {
		ChunkGenerator.ChunkData chunk = spawnChunk;
		// Coordinates outside chunk (0, 0) wrap into it, so x = 17 reads x = 1 of the spawn chunk.
		return () -> chunk == null ? Material.AIR : chunk.getType(x & 15, y, z & 15);
	}
}
