/*
 * Plugin entry point: on enable it loads config, registers the command and dependencies, prints
 * version, authors and website, optionally starts the async update check, then loads worlds. A
 * failure in either of the first two steps marks the plugin disabled and skips everything after
 * it.
 */
package cis.bbrains.multiworlds;

import cis.bbrains.multiworlds.configs.CfgUtils;
import cis.bbrains.multiworlds.configs.CfgVars;
import cis.bbrains.multiworlds.world.WorldUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	@Override public void onEnable() {
		ConsoleCommandSender s = Bukkit.getConsoleSender(); 
		// Config goes first because the later steps read CfgVars.
		if (!new CfgUtils(this).main(s)) {Func.pluginDisable(); return;}
		if (!Register.main(this)) {Func.pluginDisable(); return;}
		
		// Some description info
		PluginDescriptionFile desc = this.getDescription();
		Func.sendConsole(CfgVars.INF_VERSION + desc.getVersion());
		Func.sendConsole(CfgVars.INF_AUTHORS + String.join(", ", desc.getAuthors()));
		Func.sendConsole(CfgVars.INF_URL + desc.getWebsite());
		
		if (CfgVars.CHECK_UPDATES) Func.checkUpdates(this, s);
		
		new WorldUtils(this).loadWorlds();
	}
}
