/*
 * Looks up Vault's economy, chat and permission services once and keeps them in static fields, so
 * the rest of the plugin can move money and read groups, prefixes and suffixes through static
 * calls. reg must run first: until it has stored a provider, the matching calls fall back to
 * false, null or an empty string instead of touching Vault.
 */
package cis.bbrains.multiworlds.depends;

import cis.bbrains.multiworlds.Func;
import cis.bbrains.multiworlds.configs.CfgVars;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class Vault {
    private static Economy ECO;
    private static Chat CHAT;
    private static Permission PERMS;

    /**
     * Returns false at the first missing piece: the Vault plugin, then the economy provider when
     * CfgVars.ECO is on, then the chat or permission provider when CfgVars.PERMS is on. Economy is
     * stored before the permission check, so a later false can still leave ECO set.
     */
    public static boolean reg() {
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            Func.sendConsole(CfgVars.ERR_DEPENDS_VAULT_NOTFOUND);
            return false;
        }
        if(CfgVars.ECO){
            RegisteredServiceProvider<Economy> regEco = Bukkit.getServicesManager().getRegistration(Economy.class);
            if(regEco == null) {
                Func.sendConsole(CfgVars.ERR_DEPENDS_ECONOMY_NOTFOUND);
                return false;
            }
            ECO = regEco.getProvider();
        }
        if(CfgVars.PERMS){
            RegisteredServiceProvider<Chat> regChat = Bukkit.getServicesManager().getRegistration(Chat.class);
            RegisteredServiceProvider<Permission> regPerms = Bukkit.getServicesManager().getRegistration(Permission.class);
            if(regChat == null || regPerms == null) {
                Func.sendConsole(CfgVars.ERR_DEPENDS_PERMS_NOTFOUND);
                return false;
            }
            CHAT = regChat.getProvider();
            PERMS = regPerms.getProvider();
        }
        return true;
    }
    public static boolean takeMoney(Player p, double amount){
        if(ECO == null)
            return false;
        // The balance is checked before withdrawing, so a player holding 5 who is asked for 10
        // gets false and nothing is withdrawn.
        if(ECO.getBalance(p)<amount){
            return false;
        }
        return ECO.withdrawPlayer(p, amount).transactionSuccess();
    }
    public static boolean giveMoney(Player p, double amount){
        if(ECO == null)
            return false;
        return ECO.depositPlayer(p, amount).transactionSuccess();
    }
    public static String getGroup(Player p) {
        if(PERMS == null)
            return null;
        return PERMS.getPrimaryGroup(p);
    }
    public static String[] getGroups() {
        if(PERMS == null)
            return null;
        return PERMS.getGroups();
    }
    public static String getPrefix(Player p){
        if(CHAT == null) return "";
        return CHAT.getPlayerPrefix(p);
    }
    public static String getSuffix(Player p){
        if(CHAT == null) return "";
        return CHAT.getPlayerSuffix(p);
    }
}
