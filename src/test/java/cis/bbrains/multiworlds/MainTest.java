/*
 * Tests how the plugin starts. Enabling writes the bundled files, registers the command and loads
 * the world in worlds.yml, while a config with missing keys, an absent Vault or a missing economy
 * provider leaves the plugin disabled. The update check is tested against a release list served
 * from TestServer.FEED, and the Vault helpers against providers registered with the server. Each
 * test lays out its server in its own temporary folder, and console output is read from
 * TestServer.CONSOLE.
 */
package cis.bbrains.multiworlds;

import static cis.bbrains.multiworlds.TestServer.CONSOLE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cis.bbrains.multiworlds.TestServer.Console;
import cis.bbrains.multiworlds.TestServer.TestPlayer;
import cis.bbrains.multiworlds.configs.CfgVars;
import cis.bbrains.multiworlds.depends.Vault;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir Path dir;

	private void config(String yml) throws Exception {
		// The file is written before enabling, so the plugin finds it already in place; its
		// folders are created because the server folder starts out empty.
		Path cfg = dir.resolve("plugins/MultiWorlds/config.yml");
		Files.createDirectories(cfg.getParent());
		Files.writeString(cfg, yml);
	}

	@Test
	void enableWritesFilesRegistersCommandAndLoadsWorlds() throws Exception {
		Main plug = TestServer.enableAndLoad(dir);
		assertTrue(CfgVars.ISENABLE);
		for (String name : new String[] {"config.yml", "messages/en.yml", "messages/ua.yml", "messages/ru.yml", "worlds.yml", "generators.yml"})
			assertTrue(Files.isRegularFile(dir.resolve("plugins/MultiWorlds/" + name)), name);
		// The version comes from the plugin description, which is printed to the console during
		// enabling.
		assertTrue(CONSOLE.toString().contains("Version: 1.0.0"));
		Console console = new Console();
		plug.getCommand("mw").execute(console, "mw", new String[] {"help"});
		assertEquals(CfgVars.INF_HEAD + CfgVars.CMD_MAIN, console.said.get(0));
	}

	@Test
	void missingConfigKeysAndDependenciesDisable() throws Exception {
		// Only two keys are given, and the expected message lists the missing ones by their paths.
		config("lang: en\ncheck-args: true\n");
		TestServer.enable(dir, true);
		assertFalse(CfgVars.ISENABLE);
		assertTrue(CONSOLE.toString().contains("config.yml -> #depends.economy, #depends.permissions, #permissions.console"), CONSOLE.toString());

		Files.delete(dir.resolve("plugins/MultiWorlds/config.yml"));
		// With config.yml deleted, the bundled one is written again, so only the absent Vault can
		// cause the disable.
		TestServer.enable(dir, false);
		assertFalse(CfgVars.ISENABLE);
		assertTrue(CONSOLE.toString().contains("Vault not found"));

		// Vault is present this time, but no Economy service is registered. The last assertion
		// shows that a disable during start-up also stops world_flat from loading.
		config(new String(Main.class.getResourceAsStream("/config.yml").readAllBytes()).replace("economy: false", "economy: true"));
		TestServer.enable(dir, true);
		assertFalse(CfgVars.ISENABLE);
		assertTrue(CONSOLE.toString().contains("No economy plug-in found"));
		assertNull(Bukkit.getWorld("world_flat"));
	}

	@Test
	void updateCheckReportsOnlyANewerRelease() throws Exception {
		Main plug = TestServer.enableAndLoad(dir);
		Console console = new Console();
		// The test expects 1.12, so version parts count as numbers (12 > 3 makes 1.12 newer than
		// 1.3), and the -src jar is not taken as a release.
		TestServer.FEED = "[{\"name\":\"MultiWorlds-1.12.jar\"},{\"name\":\"MultiWorlds-1.3.jar\"},{\"name\":\"MultiWorlds-9.9-src.jar\"}]";
		Func.checkUpdates(plug, console);
		console.told(CfgVars.INF_UPDATES_FOUNDED.replace("{GET}", "1.12").replace("{THIS}", "1.00"));

		// FEED is static, so it is reset at the end to give later tests an empty list.
		TestServer.FEED = "[{\"name\":\"MultiWorlds-0.9.jar\"}]";
		Func.checkUpdates(plug, console);
		console.told(CfgVars.ERR_UPDATES_NOTFOUND);
		TestServer.FEED = "[]";
	}

	@Test
	void vaultCallsReachTheRegisteredProviders() throws Exception {
		config(new String(Main.class.getResourceAsStream("/config.yml").readAllBytes())
			.replace("economy: false", "economy: true").replace("permissions: false", "permissions: true"));
		Map<Player, Double> balances = new HashMap<>();
		// The server is started by hand so the providers are registered before enabling;
		// enable(true) then uses this same server.
		Bukkit.start(dir.toFile());
		Bukkit.getServicesManager().register(Economy.class, new Economy() {
			@Override public double getBalance(Player p) { return balances.getOrDefault(p, 0.0); }
			@Override public EconomyResponse withdrawPlayer(Player p, double amount) { balances.merge(p, -amount, Double::sum); return new EconomyResponse(true); }
			@Override public EconomyResponse depositPlayer(Player p, double amount) { balances.merge(p, amount, Double::sum); return new EconomyResponse(true); }
		});
		Bukkit.getServicesManager().register(Permission.class, new Permission() {
			@Override public String getPrimaryGroup(Player p) { return "admin"; }
			@Override public String[] getGroups() { return new String[] {"admin", "default"}; }
		});
		Bukkit.getServicesManager().register(Chat.class, new Chat() {
			@Override public String getPlayerPrefix(Player p) { return "[A]"; }
			@Override public String getPlayerSuffix(Player p) { return "!"; }
		});
		TestServer.enable(true);
		TestServer.await(() -> Bukkit.getWorld("world_flat") != null);

		TestPlayer p = new TestPlayer(Bukkit.getWorld("world").getSpawnLocation());
		// After a deposit of 10, taking 10.5 is refused, and taking 10 leaves a balance of exactly
		// 0.0.
		assertTrue(Vault.giveMoney(p, 10));
		assertFalse(Vault.takeMoney(p, 10.5));
		assertTrue(Vault.takeMoney(p, 10));
		assertEquals(0.0, balances.get(p));
		assertEquals("admin", Vault.getGroup(p));
		assertEquals(2, Vault.getGroups().length);
		assertEquals("[A]", Vault.getPrefix(p));
		assertEquals("!", Vault.getSuffix(p));
	}
}
