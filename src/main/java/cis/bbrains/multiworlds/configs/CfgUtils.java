/*
 * Makes sure the plugin's data folder holds its directories and YAML files, creates missing ones,
 * and caches the parsed configurations. main walks FILES in order, creating each missing entry and
 * (re)loading it into CONFIGS, then hands over to CfgVars.load. CONFIGS is static, so every
 * instance shares one cache, and get on a fresh instance returns what main already loaded. save
 * writes a configuration back on an async task and refreshes its cache entry.
 */
package cis.bbrains.multiworlds.configs;

import cis.bbrains.multiworlds.Func;
import cis.bbrains.multiworlds.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class CfgUtils {

	private final Main plug;
	private static Map<String, YamlConfiguration> CONFIGS = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Order matters: the bare "messages" directory comes first, so it exists before the language
	 * files inside it are written.
	 */
	private static String[] FILES = {
		"messages",
		"config.yml",
		"messages"+File.separator+"en.yml",
		"messages"+File.separator+"ua.yml",
		"messages"+File.separator+"ru.yml",
		"worlds.yml",
		"generators.yml"
	};

	private static String
		ERR_CREATE_DIR = CfgVars.PREFIX + Func.color("&cFailed to create a directory: &e"),
		ERR_CREATE_FILE = CfgVars.PREFIX + Func.color("&cFailed to create file: &e"),
		ERR_COPY_FILE = CfgVars.PREFIX + Func.color("&cCan't copy file. File not found: &e"),
		ERR_LOAD_FILE = CfgVars.PREFIX + Func.color("&cConfig loading error: &e"),
		ERR_SAVE_FILE = CfgVars.PREFIX + Func.color("&cCan't save config: &e");

	public CfgUtils(Main plug){
		this.plug = plug;
	}

	/**
	 * Stops at the first entry that can neither be found nor created and reports false; on success
	 * the result of CfgVars.load decides.
	 */
	public boolean main(CommandSender s){
		for (String key : FILES) {
			if (!check(key)) {
				if (!create(key)) {
					s.sendMessage(ERR_CREATE_DIR+key);
					return false;
				}
			}
			if (CONFIGS.containsKey(key)) CONFIGS.replace(key, load(key));
			else CONFIGS.put(key, load(key));
		}
		if (!CfgVars.load(plug, s)) return false;
		return true;
	}

	/**
	 * Returns the cached configuration if present; otherwise it returns null when the file is
	 * missing, or loads, caches and returns it.
	 */
	public YamlConfiguration get(String name){
		if (CONFIGS.containsKey(name)) return CONFIGS.get(name);
		if (!check(name)) return null;
		CONFIGS.put(name, load(name));
		return CONFIGS.get(name);
	}

	private boolean check(String name){
		return new File(plug.getDataFolder(), name).exists();
	}

	public boolean create(String name) {
		File file = new File(plug.getDataFolder(), name);
		// A name without a dot is treated as a directory and created together with any missing
		// parents.
		if (!name.contains(".")) return file.mkdirs();
		// Names listed in FILES are extracted from the plugin jar with overwrite on, and success
		// is judged by whether the file now exists; any other dotted name becomes an empty file.
		if (Arrays.asList(FILES).contains(name)) {
			plug.saveResource(name, true);
			return check(name);
		} else {
			try {
				file.createNewFile();
				return true;
			} catch (IOException e) {
				Func.sendConsole(ERR_CREATE_FILE+file.getAbsolutePath());
				return false;
			}
		}
	}

	public boolean copy(String name1, String name2){
		Path from = new File(plug.getDataFolder(), name1).toPath();
		Path to = new File(plug.getDataFolder(), name2).toPath();
		if (!check(name1)) {
			Func.sendConsole(ERR_COPY_FILE+from.toString());
			return false;
		}
		try {
			// Files.copy without options throws when the target already exists, so copying onto an
			// existing file returns false.
			Files.copy(from, to);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private YamlConfiguration load(String name){
		File file = new File(plug.getDataFolder(), name);
		if (!file.exists()){
			Func.sendConsole(ERR_LOAD_FILE+file.toString());
			return null;
		}
		return YamlConfiguration.loadConfiguration(file);
	}

	public void save(YamlConfiguration file, String name){
		Bukkit.getScheduler().runTaskAsynchronously(plug, ()->{
			// Only names already in the cache are replaced, so saving an uncached name writes the
			// file but does not cache it.
			if (CONFIGS.containsKey(name)) CONFIGS.replace(name, file);
			File path = new File(plug.getDataFolder(), name);
			try {
				file.save(path);
			} catch (IOException e) {
				Func.sendConsole(ERR_SAVE_FILE+path.toString());
			}
		});
	}
}
