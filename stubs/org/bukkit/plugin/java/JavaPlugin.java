/*
 * Stand-in for the Bukkit API's JavaPlugin, not the real thing: a plug-in described by the
 * plugin.yml on its class path, with its data folder in the server's plugins folder.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final List<PluginCommand> commands = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public JavaPlugin() {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		} catch (IOException e) {throw new UncheckedIOException(e);}
		dataFolder = new File(new File(Bukkit.getWorldContainer(), "plugins"), getName());
		description.getCommands().forEach((name, cmd) ->
			commands.add(new PluginCommand(name, cmd == null ? List.of() : (List<String>) cmd.getOrDefault("aliases", List.of()))));
	}

	@Override public String getName() { return description.getName(); }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }

	/**
	 * The command of plugin.yml with this name or alias, or null.
	 */
	public PluginCommand getCommand(String name) {
		// Exact case only; Bukkit lowercases the name and also tries the plug-in name and a colon
		// before it.
		for (PluginCommand cmd : commands) if (cmd.getName().equals(name) || cmd.getAliases().contains(name)) return cmd;
		return null;
	}

	/**
	 * Copies a file bundled in the plug-in to the same path in its data folder.
	 */
	public void saveResource(String resourcePath, boolean replace) {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
			if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
			File out = new File(getDataFolder(), resourcePath);
			// Keeps an existing file silently; Bukkit also logs a warning.
			if (out.exists() && !replace) return;
			Files.createDirectories(out.getParentFile().toPath());
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {throw new UncheckedIOException(e);}
	}
}
