/*
 * Stand-in for the Bukkit API's YamlConfiguration, not the real thing: a YAML file read and
 * written by SnakeYAML, its values reached by paths with dots between the keys.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

@SuppressWarnings("unchecked")
public class YamlConfiguration {
	private final Map<Object, Object> root;

	private YamlConfiguration(Map<Object, Object> root) {
		this.root = root;
	}

	/**
	 * A file that is missing, is a folder or can't be read gives an empty configuration, as on a server.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		Object yml = null;
		if (file.isFile()) try (Reader in = Files.newBufferedReader(file.toPath())) {
			yml = new Yaml().load(in);
		} catch (IOException | YAMLException e) {
			System.out.println("Cannot load " + file + ": " + e.getMessage());
		}
		return new YamlConfiguration(yml instanceof Map ? (Map<Object, Object>) yml : new LinkedHashMap<>());
	}

	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) return null;
			node = ((Map<Object, Object>) node).get(key);
		}
		return node;
	}

	public boolean contains(String path) { return get(path) != null; }
	public String getString(String path) { Object val = get(path); return val == null ? null : val.toString(); }
	public boolean getBoolean(String path) { return get(path) instanceof Boolean val && val; }
	public int getInt(String path) { return get(path) instanceof Number val ? val.intValue() : 0; }
	public long getLong(String path) { return get(path) instanceof Number val ? val.longValue() : 0; }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> val) for (Object el : val) list.add(String.valueOf(el));
		return list;
	}

	/**
	 * The top-level keys only, in a new set.
	 */
	public Set<String> getKeys(boolean deep) {
		// deep is ignored; in Bukkit, deep true also lists nested paths such as a.b.
		Set<String> keys = new LinkedHashSet<>();
		for (Object key : root.keySet()) keys.add(String.valueOf(key));
		return keys;
	}

	/**
	 * Sets the value at the path, making the sections on the way; null removes it.
	 */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<Object, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(node.get(keys[i]) instanceof Map)) {
				if (value == null) return;
				node.put(keys[i], new LinkedHashMap<>());
			}
			node = (Map<Object, Object>) node.get(keys[i]);
		}
		if (value == null) node.remove(keys[keys.length - 1]);
		else node.put(keys[keys.length - 1], value);
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}
}
