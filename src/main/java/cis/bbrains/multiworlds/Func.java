/*
 * Static helpers shared across the plugin: permission checks driven by CfgVars flags, color-code
 * translation, console output, command-argument validation, an asynchronous update check and a
 * disable step. perms settles console and operator cases first and otherwise falls back to
 * checkPerms. checkUpdates works off the main thread: it fetches a JSON file list, finds the
 * highest listed version, compares it with the plugin's own and reports to the sender.
 * pluginDisable only logs a message and clears CfgVars.ISENABLE.
 */
package cis.bbrains.multiworlds;

import cis.bbrains.multiworlds.configs.CfgVars;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Func {
	
	/**
	 * Three nodes are tried in order. Example: arg "create" passes with
	 * "bbrains.multiworlds.create", "bbrains.multiworlds.*" or "*", and fails otherwise.
	 */
	public static boolean checkPerms(CommandSender s, String arg) {
		String perm = "bbrains.multiworlds.";
		
		if (s.hasPermission(perm + arg)) return true;		// If the player has an argument permission
		if (s.hasPermission(perm + "*")) return true;		// or all multiworlds permissions
		if (s.hasPermission("*")) return true;				// or this is an Administrator
		
		return false;
	}
	
	/**
	 * The console's result is CfgVars.CONSOLE alone. When OP is on, operators pass outright and
	 * others go through checkPerms. When permissions are off, everyone gets FULL_ACCESS.
	 */
	public static boolean perms(CommandSender s, String perm) {
		if (s instanceof ConsoleCommandSender) return CfgVars.CONSOLE; // if console check param
		else if (CfgVars.OP) return s.isOp() ? true : checkPerms(s, perm); // if plug grants access to operators
		else if (!CfgVars.PERMS) return CfgVars.FULL_ACCESS; // if not use perms
		else return checkPerms(s, perm); // Check multiworlds perms
	}
	
	/**
	 * The plugin's own nodes don't count here; only "*" does while permissions are in use.
	 */
	public static boolean isAdmin(CommandSender s) {
		if (!CfgVars.PERMS) return CfgVars.FULL_ACCESS;		// If not use permissions
		return s.hasPermission("*");						// or this is an Administrator
	}
	
	// Replace color codes
	public static String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
	
	public static void sendConsole(String text) {
		Bukkit.getConsoleSender().sendMessage(text);
	}
	
	/**
	 * Returns the error text followed by the first failing argument, or "" when all pass or the
	 * array is empty. Letters, digits, "_", "." and "-" are allowed, and an empty argument fails
	 * because "+" needs at least one character.
	 */
	public static String checkArgs(String[] args) {
		for (String arg : args) {
			if (!arg.matches("[A-Za-z0-9_\\.-]+")) return CfgVars.ERR_FORBIDDEN_CHARS + arg;
		} return "";
	}

	public static void checkUpdates(Main plug, CommandSender s) {
		// The network work runs as an async task so the server thread is not blocked while waiting
		// on the connection.
		Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
			URL link = null;
			try {
				link = new URL("https://api.curseforge.com/servermods/files?projectids=637952");
			} catch (Exception e) {s.sendMessage(CfgVars.ERR_UPDATES_INCORRECT_LINK); return;}
			
			URLConnection connect;
			try {
				connect = link.openConnection();
			} catch (Exception e) {
				try {
					// A failed open is retried once before the sender gets the no-connect message.
					connect = link.openConnection(); // trying again
				} catch (Exception ex) {
					s.sendMessage(CfgVars.ERR_UPDATES_NO_CONNECT);
					return;
				}
			}
			
			// This bounds only reads; no connect timeout is set here.
			connect.setReadTimeout(5000); // 5 sec
			connect.setDoOutput(true);
			
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(connect.getInputStream()));
			} catch (Exception e) {
				s.sendMessage(CfgVars.ERR_UPDATES_UNKNOW_ERROR); return; }
			
			String response;
			try {
				// Only the first line is read, so the whole JSON reply must arrive on one line.
				response = br.readLine();
			} catch (IOException e) {
				s.sendMessage(CfgVars.ERR_UPDATES_UNKNOW_ERROR); return;
			} finally {
				// This closes the reader on both the success and the failure path.
				try {br.close();} catch (IOException e) {}
			}
			
			JSONArray array = (JSONArray) JSONValue.parse(response);
			if (array.size() == 0) {s.sendMessage(CfgVars.ERR_UPDATES_NOTFOUND); return;}
			float thisVer = 0.00F, getVer = 0.00F, val = 0.00F;
			String name = "", printGetVer = "";
			
			// Trim this version number
			String[] parts = plug.getDescription().getVersion().split("\\.");
			// The minor part is padded to two digits so that float order matches version order:
			// "1.5" becomes 1.05, which is below 1.12. Only the first two parts are kept, so
			// "1.5.3" also gives 1.05.
			String printThisVer = parts[0] + "." + (parts[1].length() == 1 ? "0" + parts[1] : parts[1]);
			thisVer = Float.parseFloat(printThisVer);
	
			// Loop Trim available version number
			for (int i = 0; i < array.size(); i++) {
				name = (String) ((JSONObject) array.get(i)).get("name");
				// Entries whose name contains "src" are skipped. Example: "Name-1.7.jar" splits on
				// "-" to "1.7.jar", loses ".jar" to become "1.7", and is padded to 1.07.
				if (name != null && !name.contains("src")) {
					parts = name.split("-");
					parts = parts[1].replace(".jar", "").replace(" ", "").split("\\.");
					String ver = parts[0] + "." + (parts[1].length() == 1 ? "0" + parts[1] : parts[1]);
					val = Float.parseFloat(ver);
					// Keeps the highest version seen, and its text for the message.
					if (getVer < val) {getVer = val; printGetVer = ver;}
				}
			} 
		
			// The test is strict, so an equal version reports that no update was found.
			if (thisVer < getVer) s.sendMessage(CfgVars.INF_UPDATES_FOUNDED
					.replace("{GET}", printGetVer)
					.replace("{THIS}", printThisVer)
					);
			else
				s.sendMessage(CfgVars.ERR_UPDATES_NOTFOUND);
		});
	}

	public static void pluginDisable() {
		sendConsole(CfgVars.INF_PLUGIN_DISABLED);
		CfgVars.ISENABLE = false;
	}
}
