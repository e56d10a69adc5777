/*
 * Stand-in for the Bukkit API's PluginDescriptionFile, not the real thing: what plugin.yml says.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * Nothing is validated here, while Bukkit throws InvalidDescriptionException when name, main
	 * or version is missing.
	 */
	public PluginDescriptionFile(InputStream stream) {
		yml = new Yaml().load(stream);
	}

	public String getName() { return (String) yml.get("name"); }
	public String getVersion() { return String.valueOf(yml.get("version")); }
	public String getMain() { return (String) yml.get("main"); }
	public String getWebsite() { return (String) yml.get("website"); }
	public List<String> getAuthors() { return (List<String>) yml.getOrDefault("authors", List.of()); }
	public Map<String, Map<String, Object>> getCommands() { return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of()); }
}
