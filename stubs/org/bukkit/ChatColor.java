/*
 * Stand-in for the Bukkit API's ChatColor, not the real thing: only the colour code translation.
 */
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
	private ChatColor() {}

	/**
	 * Turns altColorChar followed by a colour or format code into the section sign and that code.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		// Keeps the code's case, unlike Bukkit, which lowercases it.
		return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])", "\u00A7$1");
	}
}
