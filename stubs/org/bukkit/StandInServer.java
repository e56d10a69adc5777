/*
 * Stand-in for the Minecraft server's start, not the real thing. It lays the server out in a folder
 * (./server, or the one its argument names), lists a "Vault" plug-in that registers no provider,
 * makes the class that plugin.yml names as its main, enables it on the main thread, then runs each
 * console line through the command it names, on the main thread, until "stop" or the end of input.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
	public static void main(String[] args) throws Exception {
		Bukkit.start(new File(args.length > 0 ? args[0] : "server"));
		Bukkit.getPluginManager().enablePlugin(() -> "Vault");
		JavaPlugin plugin;
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			plugin = (JavaPlugin) Class.forName(new PluginDescriptionFile(in).getMain()).getDeclaredConstructor().newInstance();
		}
		Bukkit.getScheduler().callSyncMethod(plugin, () -> {Bukkit.getPluginManager().enablePlugin(plugin); return null;}).get();
		System.out.println("Done. Type a command such as \"mw list\", or \"stop\".");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		// Only this plug-in's commands are known here; unlike a server, any other console command,
		// built-in or not, gives "Unknown command".
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			PluginCommand cmd = plugin.getCommand(words[0]);
			if (cmd == null) {
				if (!line.isBlank()) System.out.println("Unknown command: " + words[0]);
				continue;
			}
			Bukkit.getScheduler().callSyncMethod(plugin, () -> cmd.execute(Bukkit.getConsoleSender(), words[0], Arrays.copyOfRange(words, 1, words.length))).get();
		}
	}
}
