/*
 * Suggests completions only for the first argument of the main command: a console sender gets
 * every entry of MainCmd.ARGS1 when CONSOLE is set, anyone else gets only the entries that pass
 * Func.perms for "cmd.*" or "cmd.<entry>", and any other argument count yields an empty list.
 */
package cis.bbrains.multiworlds.commands;

import cis.bbrains.multiworlds.Func;
import cis.bbrains.multiworlds.configs.CfgVars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabCompleter;

public class TabComplete implements TabCompleter {

	@Override
	public List<String> onTabComplete(CommandSender s, Command cmd, String label, String[] args) {
		ArrayList<String> tabArgs = new ArrayList<>();
		if (args.length > 0) {
			boolean fullPerms = Func.perms(s, "cmd.*");
			if (args.length == 1) {
				if (s instanceof ConsoleCommandSender && CfgVars.CONSOLE) return Arrays.asList(MainCmd.ARGS1);
				for (String key : MainCmd.ARGS1) {
					if (fullPerms || Func.perms(s, "cmd."+key)) tabArgs.add(key);
				}
				return tabArgs;
			}
		}
		return tabArgs;
	}
}
