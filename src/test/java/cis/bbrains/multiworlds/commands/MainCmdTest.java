/*
 * Tests each subcommand of the "mw" command against a server enabled afresh before every test,
 * with world_flat loaded from the bundled worlds.yml. Commands run through the scheduler's
 * callSyncMethod and are waited for, as a typed command runs on the main thread. Replies are read
 * from the sender's said list in order. Replies that arrive later, such as those from creating a
 * world, are awaited with told, which polls until some message starts with the expected text.
 * addWorlds widens worlds.yml and generators.yml for the create tests.
 */
package cis.bbrains.multiworlds.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cis.bbrains.multiworlds.Func;
import cis.bbrains.multiworlds.Main;
import cis.bbrains.multiworlds.TestServer;
import cis.bbrains.multiworlds.TestServer.Console;
import cis.bbrains.multiworlds.TestServer.Sender;
import cis.bbrains.multiworlds.TestServer.TestPlayer;
import cis.bbrains.multiworlds.configs.CfgVars;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainCmdTest {
	@TempDir Path dir;
	Main plug;
	PluginCommand cmd;
	Console console = new Console();
	World flat;

	@BeforeEach
	void enable() throws Exception {
		plug = TestServer.enableAndLoad(dir);
		cmd = plug.getCommand("mw");
		flat = Bukkit.getWorld("world_flat");
	}

	private void run(Sender s, String line) throws Exception {
		// An empty line gives no arguments, which exercises the bare command; arguments are split
		// on single spaces.
		String[] args = line.isEmpty() ? new String[0] : line.split(" ");
		// get() blocks until the command has run on the main thread, so the checks that follow see
		// its direct effects. A task it started in the background may still be running.
		Bukkit.getScheduler().callSyncMethod(plug, () -> cmd.execute(s, "mw", args)).get();
	}

	private String worldsYml() throws Exception {
		return Files.readString(dir.resolve("plugins/MultiWorlds/worlds.yml"));
	}

	/**
	 * Adds to worlds.yml copies of world_flat that differ in one setting, a generator with an
	 * unknown material and one with ores but no density, then reloads.
	 */
	private void addWorlds() throws Exception {
		// Everything from the world_flat key onwards is copied. Each copy renames that key and
		// changes at most one setting, so each world differs from world_flat in only that way.
		String yml = worldsYml(), flatYml = yml.substring(yml.indexOf("world_flat:"));
		Files.writeString(dir.resolve("plugins/MultiWorlds/worlds.yml"), flatYml
			+ flatYml.replace("world_flat:", "flat2:")
			+ flatYml.replace("world_flat:", "sky:").replace("gen: FLAT", "gen: SKYGRID")
			+ flatYml.replace("world_flat:", "void:").replace("gen: FLAT", "gen: EMPTY")
			+ flatYml.replace("world_flat:", "moon:").replace("env: NORMAL", "env: MOON")
			+ flatYml.replace("world_flat:", "clash:").replace("type: EMPTY", "type: NORMAL")
			+ flatYml.replace("world_flat:", "bad:").replace("gen: FLAT", "gen: BAD")
			+ flatYml.replace("world_flat:", "rare:").replace("gen: FLAT", "gen: RARE"));
		// Appending keeps the bundled generators. BAD has a layer whose material is not a known
		// one, and RARE lists ores but gives no density.
		Files.writeString(dir.resolve("plugins/MultiWorlds/generators.yml"), "BAD:\n  minY: 0\n  maxY: 8\n  layers: ['0, DIAMONDS']\n"
			+ "RARE:\n  minY: 0\n  maxY: 8\n  ores:\n    list: [COAL_ORE]\n", StandardOpenOption.APPEND);
		// The reload brings the new world names and generators into CfgVars before any create
		// runs.
		run(console, "reload");
		console.told(CfgVars.INF_PLUGIN_RELOADED);
	}

	@Test
	void helpInfoAndListAnswer() throws Exception {
		run(console, "");
		run(console, "info");
		run(console, "list");
		assertEquals(CfgVars.INF_HEAD + CfgVars.CMD_MAIN, console.said.get(0));
		assertTrue(console.said.contains(CfgVars.INF_SERVER + Bukkit.getVersion()));
		assertTrue(console.said.contains(CfgVars.INF_VERSION + "1.0.0"));
		assertTrue(console.said.contains(CfgVars.INF_LOADED_WORLDS + "world, world_flat"));
		assertTrue(console.said.contains(CfgVars.INF_CONFIG_WORLDS + "world_flat"));
	}

	@Test
	void createBuildsWorldsWithTheirGeneratorsAndRules() throws Exception {
		addWorlds();
		run(console, "create flat2");
		console.told(CfgVars.INF_WORLD_CREATED + "flat2");
		World w = Bukkit.getWorld("flat2");
		// These rule values are the ones copied from world_flat's section.
		assertEquals(false, w.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
		assertEquals(true, w.getGameRuleValue(GameRule.DO_INSOMNIA));
		assertEquals(3, w.getGameRuleValue(GameRule.RANDOM_TICK_SPEED));
		// Diagonals across chunk (0, 0), which the server builds when the world is made, check the
		// layers: bedrock at y -64, dirt at -3 and air at 0.
		for (int x = 0; x < 16; x++) {
			assertEquals(Material.BEDROCK, w.getBlockAt(x, -64, x).getType());
			assertEquals(Material.DIRT, w.getBlockAt(x, -3, 15 - x).getType());
			assertEquals(Material.AIR, w.getBlockAt(x, 0, x).getType());
		}

		run(console, "create sky");
		console.told(CfgVars.INF_WORLD_CREATED + "sky");
		World sky = Bukkit.getWorld("sky");
		// A SKYGRID block at y 8 must be one of these materials, with air directly above it.
		assertTrue(List.of("STONE", "DIRT", "GRASS_BLOCK", "SAND", "OAK_LOG", "COAL_ORE", "IRON_ORE").contains(sky.getBlockAt(4, 8, 12).getType().name()));
		assertEquals(Material.AIR, sky.getBlockAt(4, 9, 12).getType());

		run(console, "create void");
		console.told(CfgVars.INF_WORLD_CREATED + "void");
		assertEquals(Material.AIR, Bukkit.getWorld("void").getBlockAt(0, -64, 0).getType());
	}

	@Test
	void createRefusesWhatCreateWorldRefuses() throws Exception {
		addWorlds();
		run(console, "create world_flat");
		console.told(CfgVars.ERR_WORLD_EXISTS + "world_flat");
		run(console, "create nowhere");
		// "nowhere" is neither loaded nor listed in worlds.yml, so createWorld refuses it.
		console.told(CfgVars.ERR_WORLD_NOTFOUND);
		run(console, "create moon");
		console.told(CfgVars.ERR_WORLD_ENV + "MOON");
		run(console, "create clash");
		console.told(CfgVars.ERR_WORLDTYPE_AND_GENERATOR_CONFLICT);
		run(console, "create bad");
		// The message names the offending entry: layer 0 with its text for BAD, and the missing
		// ores.density for RARE.
		console.told(CfgVars.ERR_CONFLICT_MATERIALS + Func.color("&f, &elayers#0, DIAMONDS"));
		run(console, "create rare");
		console.told(CfgVars.ERR_CONFLICT_MATERIALS + Func.color("&f, &eores.density#0"));
		for (String name : new String[] {"nowhere", "moon", "clash", "bad", "rare"}) assertNull(Bukkit.getWorld(name));
	}

	@Test
	void deleteSendsPlayersToTheSafeWorldAndRemovesFolderAndEntry() throws Exception {
		TestPlayer p = new TestPlayer(flat.getSpawnLocation());
		// With the safe world not loaded, delete stops before unloading, and the very same world
		// object stays loaded.
		CfgVars.SAFE_WORLD = "nowhere";
		run(console, "delete world_flat");
		assertEquals(CfgVars.ERR_SAFEWORLD_NOTFOUND + "nowhere", console.said.get(0));
		assertSame(flat, Bukkit.getWorld("world_flat"));

		CfgVars.SAFE_WORLD = "world";
		run(console, "delete world_flat");
		// The reply sits at index 1 because the first attempt sent exactly one message.
		assertEquals(CfgVars.INF_WORLD_DELETED + "world_flat", console.said.get(1));
		assertSame(Bukkit.getWorld("world"), p.getLocation().getWorld());
		assertNull(Bukkit.getWorld("world_flat"));
		assertFalse(Files.exists(dir.resolve("world_flat")));
		// The saved file is polled rather than read once.
		TestServer.await(() -> {
			try {return !worldsYml().contains("world_flat");} catch (Exception e) {return false;}
		});

		// world_flat is now neither loaded nor listed, so it is not found. "world" is loaded, but
		// unloading the main world is refused, so its files stay.
		run(console, "delete world_flat");
		run(console, "delete world");
		assertEquals(CfgVars.ERR_WORLD_NOTFOUND, console.said.get(2));
		assertEquals(CfgVars.ERR_WORLD_DELETED + "world", console.said.get(3));
		assertTrue(Files.exists(dir.resolve("world/level.dat")));
	}

	@Test
	void tpAndSetspawnAreForPlayers() throws Exception {
		TestPlayer p = new TestPlayer(Bukkit.getWorld("world").getSpawnLocation());
		run(p, "tp world_flat");
		// The player gets the spawn location object itself, and the CREATIVE gamemode from
		// world_flat's entry in worlds.yml.
		assertSame(flat.getSpawnLocation(), p.getLocation());
		assertEquals(GameMode.CREATIVE, p.mode);
		assertEquals(CfgVars.INF_TELEPORTATION + "world_flat", p.said.get(0));

		p.location = new Location(flat, 5, 70, -3);
		run(p, "setspawn");
		// The player's own Location object becomes the world's spawn.
		assertSame(p.location, flat.getSpawnLocation());
		assertEquals(CfgVars.INF_WORLD_SPAWN_SET + "world_flat", p.said.get(1));

		run(p, "tp nowhere");
		run(console, "tp world_flat");
		run(console, "setspawn");
		assertEquals(CfgVars.ERR_WORLD_NOTFOUND, p.said.get(2));
		// The console gets one only-for-players error for each of the two commands and nothing
		// else.
		assertEquals(List.of(CfgVars.ERR_CMD_ONLY_PLAYER, CfgVars.ERR_CMD_ONLY_PLAYER), console.said);
	}

	@Test
	void setSavesGoodValuesAndAppliesRules() throws Exception {
		// The rule holds false in the bundled config, so true shows it was applied to the loaded
		// world at once.
		run(console, "set world_flat doDaylightCycle true");
		assertEquals(CfgVars.INF_DATA_UPDATED, console.said.get(0));
		assertEquals(true, flat.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
		run(console, "set world_flat seed 42");
		TestServer.await(() -> {
			try {return worldsYml().contains("doDaylightCycle: true") && worldsYml().contains("seed: 42");} catch (Exception e) {return false;}
		});

		// Each of these four commands sends exactly one error. subList(2, 6) skips the two success
		// messages, and the rule keeps its old value of 3.
		run(console, "set world_flat randomTickSpeed fast");
		run(console, "set world_flat gamemode flying");
		run(console, "set world_flat colour red");
		run(console, "set nowhere seed 1");
		assertEquals(List.of(CfgVars.ERR_INCORRECT_RULE_VALUE + "fast", CfgVars.ERR_INCORRECT_PARAM_VALUE + "flying",
			CfgVars.ERR_INCORRECT_ARG + "colour", CfgVars.ERR_WORLD_NOTFOUND), console.said.subList(2, 6));
		assertEquals(3, flat.getGameRuleValue(GameRule.RANDOM_TICK_SPEED));
	}

	@Test
	void permissionsArgumentsAndDisabledPluginAreChecked() throws Exception {
		TestPlayer p = new TestPlayer(flat.getSpawnLocation());
		// Not an operator and holding no nodes, this player is allowed no subcommand, so the bare
		// command and tab completion both offer nothing.
		p.op = false;
		run(p, "");
		assertEquals(CfgVars.ERR_DONT_HAVE_COMMANDS, p.said.get(0));
		assertEquals(List.of(), cmd.tabComplete(p, "mw", new String[] {""}));

		// The node carries the bbrains.multiworlds prefix under which allowed's "cmd.list" is
		// checked.
		p.perms.add("bbrains.multiworlds.cmd.list");
		assertEquals(List.of("list"), cmd.tabComplete(p, "mw", new String[] {""}));
		run(p, "list");
		run(p, "create world2");
		assertEquals(CfgVars.INF_LOADED_WORLDS + "world, world_flat", p.said.get(1));
		// Index 3 because list sends two lines, the loaded worlds and the worlds in the config.
		assertEquals(CfgVars.ERR_DONT_HAVE_PERMS, p.said.get(3));

		// These check, in order: an unknown subcommand, a forbidden character, a missing world
		// name, and the disabled plugin.
		run(console, "fly");
		run(console, "create wor/ld");
		run(console, "create");
		Func.pluginDisable();
		run(console, "list");
		assertEquals(List.of(CfgVars.ERR_UNKNOW_CMD, CfgVars.ERR_FORBIDDEN_CHARS + "wor/ld", CfgVars.ERR_NOT_ENOUGH_ARGS, CfgVars.INF_PLUGIN_DISABLED), console.said);
	}
}
