/*
 * Stand-in for the Bukkit API and the Minecraft server, not the real thing: one server laid out in a
 * folder, with its worlds, players, plug-ins, services, console and scheduler, for the plug-in's calls.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static File container = new File(".");
	private static final List<World> worlds = new CopyOnWriteArrayList<>();
	private static final List<Player> players = new CopyOnWriteArrayList<>();
	private static PluginManager plugins = new PluginManager();
	private static ServicesManager services = new ServicesManager();
	private static final BukkitScheduler scheduler = new BukkitScheduler();
	private static final ConsoleCommandSender console = new ConsoleCommandSender() {
		// The console prints each message to standard output, its colour codes left out.
		@Override public void sendMessage(String message) { System.out.println(message.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", "")); }
		@Override public boolean hasPermission(String name) { return true; }
		@Override public boolean isOp() { return true; }
	};

	private Bukkit() {}

	/**
	 * Stand-in only: lays a new server out in folder, with no plug-ins, players or services, and
	 * with its main world "world".
	 */
	public static void start(File folder) {
		container = folder;
		worlds.clear();
		players.clear();
		plugins = new PluginManager();
		services = new ServicesManager();
		createWorld(new WorldCreator("world"));
	}

	/**
	 * A fixed string, unlike a server, which reports its own build.
	 */
	public static String getVersion() { return "StandIn-1.19.4 (MC: 1.19.4)"; }
	public static ConsoleCommandSender getConsoleSender() { return console; }
	public static BukkitScheduler getScheduler() { return scheduler; }
	public static PluginManager getPluginManager() { return plugins; }
	public static ServicesManager getServicesManager() { return services; }
	public static File getWorldContainer() { return container; }
	public static List<World> getWorlds() { return new ArrayList<>(worlds); }

	/**
	 * Stand-in only: the list itself, so that a player joins by being added to it.
	 */
	public static Collection<Player> getOnlinePlayers() { return players; }

	public static World getWorld(String name) {
		for (World world : worlds) if (world.getName().equals(name)) return world;
		return null;
	}

	/**
	 * Makes the world and its folder, takes its spawn from the generator and has the generator
	 * build the spawn chunk (0, 0); a loaded world of that name is returned as it is.
	 */
	public static World createWorld(WorldCreator creator) {
		World world = getWorld(creator.name());
		if (world != null) return world;
		world = new World(creator.name(), new File(container, creator.name()), creator.seed());
		try {
			Files.createDirectories(world.getWorldFolder().toPath());
			// level.dat is plain text here, unlike a server's binary file.
			Files.writeString(new File(world.getWorldFolder(), "level.dat").toPath(), "seed: " + creator.seed() + "\n");
		} catch (IOException e) {throw new UncheckedIOException(e);}
		ChunkGenerator gen = creator.generator();
		Location spawn = gen == null ? null : gen.getFixedSpawnLocation(world, new Random(creator.seed()));
		world.setSpawnLocation(spawn != null ? spawn : new Location(world, 0, 64, 0));
		// Only chunk (0, 0) is ever generated, unlike a server, which generates chunks as they
		// load.
		if (gen != null) world.spawnChunk = gen.generateChunkData(world, new Random(creator.seed()), 0, 0, null);
		worlds.add(world);
		return world;
	}

	/**
	 * As a server does, refuses the main world, a world that is not loaded and one with players in it.
	 */
	public static boolean unloadWorld(World world, boolean save) {
		if (worlds.indexOf(world) <= 0 || !world.getPlayers().isEmpty()) return false;
		return worlds.remove(world);
	}
}
