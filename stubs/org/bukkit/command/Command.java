/*
 * Stand-in for the Bukkit API's Command, not the real thing.
 */
package org.bukkit.command;

import java.util.List;

public abstract class Command {
	private final String name;
	private final List<String> aliases;

	protected Command(String name, List<String> aliases) {
		this.name = name;
		this.aliases = aliases;
	}

	public String getName() { return name; }
	public List<String> getAliases() { return aliases; }
}
