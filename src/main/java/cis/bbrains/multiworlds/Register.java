/*
 * Binds the "multiworlds" command's executor and tab completer, then returns Vault.reg(), which
 * Main treats as whether startup may continue.
 */
package cis.bbrains.multiworlds;

import cis.bbrains.multiworlds.commands.MainCmd;
import cis.bbrains.multiworlds.commands.TabComplete;
import cis.bbrains.multiworlds.depends.Vault;

public class Register {

	public static boolean main(Main plug) {
		// Register commands
		plug.getCommand("multiworlds").setExecutor(new MainCmd(plug));
		plug.getCommand("multiworlds").setTabCompleter(new TabComplete());
		
		// Register depends
		return Vault.reg();
	}
}
