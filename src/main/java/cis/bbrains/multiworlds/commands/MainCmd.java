/*
 * Handles the plugin's main command: onCommand checks that the plugin is enabled, that the
 * subcommand is known and allowed, optionally vets the arguments, checks their count, and then
 * hands off to one handler per subcommand. The handlers share the static state in CfgVars. They
 * read world settings from CfgVars.WORLDS and world names from CfgVars.WORLDSLIST, and they write
 * changes back to worlds.yml through CfgUtils.save. Creating a world runs in an asynchronous task,
 * while the other handlers run on the calling thread. onCommand returns true on every path, so the
 * server never answers with the command's usage text.
 */
package cis.bbrains.multiworlds.commands;

import cis.bbrains.multiworlds.Func;
import cis.bbrains.multiworlds.Main;
import cis.bbrains.multiworlds.Versions;
import cis.bbrains.multiworlds.configs.CfgUtils;
import cis.bbrains.multiworlds.configs.CfgVars;
import cis.bbrains.multiworlds.world.WorldUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class MainCmd implements CommandExecutor {

	/**
	 * Membership here decides whether a first argument is a known subcommand, and each entry also
	 * forms the permission node "cmd." plus that entry.
	 */
	public static final String[] ARGS1 = {"help", "info", "reload", "list", "create", "delete", "tp", "setspawn", "set"};
	/**
	 * The world settings that set takes besides the rules under "<world>.rules".
	 */
	private static final String[] PARAMS = {"env", "type", "gen", "gamemode", "seed", "structures"};
	/**
	 * Passed on to CfgUtils, WorldUtils and the scheduler, which each need the plugin instance.
	 */
	private final Main plug;

	public MainCmd(Main plug) {
		this.plug = plug;
	}

	@Override
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
		// While the plugin is disabled, every subcommand, help included, gets only this message.
		if (!CfgVars.ISENABLE) {s.sendMessage(CfgVars.INF_PLUGIN_DISABLED); return true;}
		if (args.length == 0) {
			// The list of commands goes to anyone allowed at least one of them.
			for (String key : ARGS1) if (allowed(s, key)) {s.sendMessage(CfgVars.INF_HEAD + CfgVars.CMD_MAIN); return true;}
			s.sendMessage(CfgVars.ERR_DONT_HAVE_COMMANDS);
			return true;
		}
		// Only the subcommand is lowercased; world names, keys and values in later arguments keep
		// their case.
		String sub = args[0].toLowerCase();
		if (!Arrays.asList(ARGS1).contains(sub)) {s.sendMessage(CfgVars.ERR_UNKNOW_CMD); return true;}
		if (!allowed(s, sub)) {s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS); return true;}
		if (CfgVars.CHECK_ARGS) {
			// An empty result means every argument passed; otherwise it is the message to send,
			// such as the forbidden-characters error for "wor/ld".
			String err = Func.checkArgs(args);
			if (!err.isEmpty()) {s.sendMessage(err); return true;}
		}
		// The count includes the subcommand itself: set needs a world, a key and a value (4), and
		// create, delete and tp need a world (2). For example, "create" alone has length 1 < 2.
		// Extra arguments are ignored.
		int need = sub.equals("set") ? 4 : Arrays.asList("create", "delete", "tp").contains(sub) ? 2 : 1;
		if (args.length < need) {s.sendMessage(CfgVars.ERR_NOT_ENOUGH_ARGS); return true;}

		// The default branch can only be "set", because sub is in ARGS1 and every other entry has
		// its own case.
		switch (sub) {
			case "help": s.sendMessage(CfgVars.INF_HEAD + CfgVars.CMD_MAIN); break;
			case "info": info(s); break;
			case "reload":
				// When CfgUtils.main reports failure, the plugin is disabled, and from then on
				// onCommand sends only the disabled message.
				if (new CfgUtils(plug).main(s)) s.sendMessage(CfgVars.INF_PLUGIN_RELOADED);
				else Func.pluginDisable();
				break;
			case "list":
				// The loaded worlds and the worlds in worlds.yml can differ: the main world
				// "world" is loaded but need not be in the config.
				s.sendMessage(CfgVars.INF_LOADED_WORLDS + Bukkit.getWorlds().stream().map(World::getName).collect(Collectors.joining(", ")));
				if (CfgVars.WORLDSLIST.isEmpty()) s.sendMessage(CfgVars.ERR_WORLDS_NOTFOUND);
				else s.sendMessage(CfgVars.INF_CONFIG_WORLDS + String.join(", ", CfgVars.WORLDSLIST));
				break;
			case "create": create(s, args[1]); break;
			case "delete": delete(s, args[1]); break;
			case "tp": tp(s, args[1]); break;
			case "setspawn": setSpawn(s); break;
			default: set(s, args[1], args[2], args[3]);
		}
		return true;
	}

	// The same nodes that TabComplete offers a subcommand for.
	private static boolean allowed(CommandSender s, String key) {
		return Func.perms(s, "cmd.*") || Func.perms(s, "cmd." + key);
	}

	private void info(CommandSender s) {
		PluginDescriptionFile desc = plug.getDescription();
		s.sendMessage(CfgVars.INF_HEAD + CfgVars.INF_ABOUT_PLUGIN);
		s.sendMessage(CfgVars.INF_OS + System.getProperty("os.name"));
		s.sendMessage(CfgVars.INF_JAVA + System.getProperty("java.version"));
		s.sendMessage(CfgVars.INF_SERVER + Bukkit.getVersion());
		s.sendMessage(CfgVars.INF_VERSION + desc.getVersion());
		s.sendMessage(CfgVars.INF_AUTHORS + String.join(", ", desc.getAuthors()));
		s.sendMessage(CfgVars.INF_URL + desc.getWebsite());
	}

	private void create(CommandSender s, String name) {
		if (Bukkit.getWorld(name) != null) {s.sendMessage(CfgVars.ERR_WORLD_EXISTS + name); return;}
		// This is checked before the task runs because creating the world makes its folder; a
		// check made afterwards would report every world as loaded.
		boolean loading = new File(Bukkit.getWorldContainer(), name).exists();
		s.sendMessage(CfgVars.INF_WORLD_GEN_STARTED + name);
		// createWorld waits for a main-thread task, so it must not run on the main thread.
		Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
			// On failure nothing more is sent here, since createWorld was given the sender for its
			// own replies.
			if (new WorldUtils(plug).createWorld(s, name)) s.sendMessage((loading ? CfgVars.INF_WORLD_LOADED : CfgVars.INF_WORLD_CREATED) + name);
		});
	}

	/**
	 * Only a loaded world or one in worlds.yml is deleted, and only its own folder.
	 */
	private void delete(CommandSender s, String name) {
		World world = Bukkit.getWorld(name);
		if (world == null && !CfgVars.WORLDSLIST.contains(name)) {s.sendMessage(CfgVars.ERR_WORLD_NOTFOUND); return;}
		// A world that is only listed in worlds.yml is taken to live in the folder of its name
		// under the world container, while a loaded world uses its own folder.
		File folder = new File(Bukkit.getWorldContainer(), name);
		if (world != null) {
			folder = world.getWorldFolder();
			// The server refuses to unload a world that still has players, so they are first moved
			// to the spawn of SAFE_WORLD. If that world is not loaded, nothing is changed.
			if (!world.getPlayers().isEmpty()) {
				World safe = Bukkit.getWorld(CfgVars.SAFE_WORLD);
				if (safe == null) {s.sendMessage(CfgVars.ERR_SAFEWORLD_NOTFOUND + CfgVars.SAFE_WORLD); return;}
				for (Player p : world.getPlayers()) p.teleport(safe.getSpawnLocation());
			}
			// If the server refuses to unload the world, as it does for the main world, the method
			// stops before any file is removed.
			if (!Bukkit.unloadWorld(world, false)) {s.sendMessage(CfgVars.ERR_WORLD_DELETED + name); return;}
		}
		// Files.walk yields a folder before its contents, and reverse order puts every path ahead
		// of its parent. For example, region/r.0.0.mca comes before region, which comes before the
		// world folder, so each directory is empty by the time it is deleted.
		if (folder.exists()) try (Stream<Path> paths = Files.walk(folder.toPath())) {
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {}
		// Whether the folder still exists decides success. If anything is left, the config entry
		// is kept, so the command can be run again.
		if (folder.exists()) {s.sendMessage(CfgVars.ERR_WORLD_DELETED + name); return;}
		// Setting the key to null removes the whole world section. The list and worlds.yml change
		// only after the folder is gone.
		CfgVars.WORLDS.set(name, null);
		CfgVars.WORLDSLIST.remove(name);
		new CfgUtils(plug).save(CfgVars.WORLDS, "worlds.yml");
		s.sendMessage(CfgVars.INF_WORLD_DELETED + name);
	}

	private void tp(CommandSender s, String name) {
		if (!(s instanceof Player)) {s.sendMessage(CfgVars.ERR_CMD_ONLY_PLAYER); return;}
		World world = Bukkit.getWorld(name);
		if (world == null) {s.sendMessage(CfgVars.ERR_WORLD_NOTFOUND); return;}
		Player p = (Player) s;
		p.teleport(world.getSpawnLocation());
		// createWorld has checked the gamemode of every world that it made.
		String gm = CfgVars.WORLDS.getString(name + ".gamemode");
		// GameMode constants are uppercase, so a config value such as "creative" still matches. A
		// world with no gamemode entry, such as the main world, leaves the player's mode as it is.
		if (gm != null) p.setGameMode(GameMode.valueOf(gm.toUpperCase()));
		s.sendMessage(CfgVars.INF_TELEPORTATION + name);
	}

	private void setSpawn(CommandSender s) {
		if (!(s instanceof Player)) {s.sendMessage(CfgVars.ERR_CMD_ONLY_PLAYER); return;}
		Location loc = ((Player) s).getLocation();
		// No world argument is taken; the spawn is set to the player's exact location in the world
		// they stand in.
		loc.getWorld().setSpawnLocation(loc);
		s.sendMessage(CfgVars.INF_WORLD_SPAWN_SET + loc.getWorld().getName());
	}

	private void set(CommandSender s, String name, String key, String value) {
		// A loaded world that is missing from worlds.yml is refused as well.
		if (!CfgVars.WORLDSLIST.contains(name)) {s.sendMessage(CfgVars.ERR_WORLD_NOTFOUND); return;}
		String path = name + ".rules." + key;
		// Only a rule that already exists under the world's rules can be changed. Any other key
		// must be one of PARAMS or is refused.
		boolean rule = CfgVars.WORLDS.contains(path);
		Object val;
		if (rule) {
			// A rule keeps the kind of value it holds: true/false or a whole number.
			try {
				// For example, doDaylightCycle holds false, so "true" goes through bool;
				// randomTickSpeed holds 3, so "fast" throws and becomes null. bool also gives null
				// for text other than true or false.
				val = CfgVars.WORLDS.get(path) instanceof Boolean ? bool(value) : Integer.valueOf(value);
			} catch (NumberFormatException e) {val = null;}
			if (val == null) {s.sendMessage(CfgVars.ERR_INCORRECT_RULE_VALUE + value); return;}
		} else if (Arrays.asList(PARAMS).contains(key)) {
			// Settings sit directly under the world rather than under rules.
			path = name + "." + key;
			val = param(key, value);
			if (val == null) {s.sendMessage(CfgVars.ERR_INCORRECT_PARAM_VALUE + value); return;}
		} else {s.sendMessage(CfgVars.ERR_INCORRECT_ARG + key); return;}

		CfgVars.WORLDS.set(path, val);
		new CfgUtils(plug).save(CfgVars.WORLDS, "worlds.yml");
		World world = Bukkit.getWorld(name);
		// Only rule changes are pushed to a loaded world here; a changed setting is only saved.
		if (rule && world != null) new Versions().setGameRules(world);
		s.sendMessage(CfgVars.INF_DATA_UPDATED);
	}

	/**
	 * The value to save for a world setting, when WorldUtils.createWorld accepts it, or null.
	 */
	private static Object param(String key, String value) {
		// Each valueOf only validates the name, and the original text is what gets saved. For
		// example, "flying" makes GameMode.valueOf throw, and the result is null.
		// NumberFormatException extends IllegalArgumentException, so a bad seed is caught by the
		// same handler.
		String up = value.toUpperCase();
		try {
			switch (key) {
				case "env": World.Environment.valueOf(up); return value;
				// EMPTY is accepted as a type although it is not a WorldType constant.
				case "type": if (!up.equals("EMPTY")) WorldType.valueOf(up); return value;
				case "gen": return (up.equals("NORMAL") || up.equals("EMPTY") || CfgVars.GENSLIST.contains(up)) ? value : null;
				case "gamemode": GameMode.valueOf(up); return value;
				case "seed": return Long.valueOf(value);
				// set passes only PARAMS keys, so this branch is reached only for "structures".
				default: return bool(value);
			}
		} catch (IllegalArgumentException e) {return null;}
	}

	/**
	 * Case is ignored. Null rather than false lets callers tell text that is not a boolean apart
	 * from a false value.
	 */
	private static Boolean bool(String value) {
		if (value.equalsIgnoreCase("true")) return true;
		return value.equalsIgnoreCase("false") ? false : null;
	}
}
