/*
 * Holds the plugin's settings and localized messages in static fields that the rest of the code
 * reads directly. load refreshes all of them. It first builds fixed English texts used to report
 * errors, then reads config.yml, worlds.yml, generators.yml and the language file named by "lang"
 * through the shared CfgUtils cache, and finally resolves each message with mColor. ISENABLE is
 * false while load runs and becomes true only when every step succeeds, so a failed reload leaves
 * it false.
 */
package cis.bbrains.multiworlds.configs;

import cis.bbrains.multiworlds.Func;
import cis.bbrains.multiworlds.Main;

import java.io.File;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class CfgVars {

	public static YamlConfiguration CONFIG, MESSAGES, WORLDS, GENERATORS;
	public static boolean ISENABLE;

	/**
	 * Computed once, when the class is first initialized, from the server's version string.
	 */
	public static final float GAMEVER = getGameVersion();

	public static String
		ERR_UPDATES_INCORRECT_LINK, ERR_UPDATES_NO_CONNECT, ERR_UPDATES_UNKNOW_ERROR,
		ERR_UPDATES_NOTFOUND, ERR_GET_CONFIG, ERR_LOADING_MSG, INF_UPDATES_FOUNDED,
		INF_PLUGIN_DISABLED, INF_NOTIFI_DISABLED;

	public static String
		LANG, SAFE_WORLD;
	public static boolean
		ECO, PERMS, CONSOLE, OP, FULL_ACCESS, CHECK_ARGS, CHECK_UPDATES;
	/**
	 * Top-level keys of worlds.yml and generators.yml, refreshed on every load.
	 */
	public static Set<String> WORLDSLIST, GENSLIST;

	public static String
		PREFIX = Func.color("&b[&fMultiWorlds&b] &r"),
		CMD_MAIN,
		ERR_UNKNOW,
		ERR_INCORRECT_ARG,
		ERR_INCORRECT_CONFIG,
		ERR_CONFIG_NOTFOUND,
		ERR_FORBIDDEN_CHARS,
		ERR_NOT_ENOUGH_ARGS,
		ERR_UNKNOW_CMD,
		ERR_DONT_HAVE_PERMS,
		ERR_CMD_ONLY_PLAYER,
		ERR_DONT_HAVE_COMMANDS,
		ERR_DEPENDS_ECONOMY_NOTFOUND,
		ERR_DEPENDS_PERMS_NOTFOUND,
		ERR_DEPENDS_VAULT_NOTFOUND,
		ERR_WORLD_DELETED,
		ERR_WORLD_EXISTS,
		ERR_WORLD_LOADED,
		ERR_WORLD_NOTFOUND,
		ERR_WORLD_ENV,
		ERR_WORLD_TYPE,
		ERR_GEN_TYPE,
		ERR_GEN_HEIGHT,
		ERR_CONFLICT_MATERIALS,
		ERR_WORLDS_NOTFOUND,
		ERR_SAFEWORLD_NOTFOUND,
		ERR_WORLD_CREATED_TIMEOUT,
		ERR_WORLDTYPE_AND_GENERATOR_CONFLICT,
		ERR_WORLD_GAMEMODE,
		ERR_INCORRECT_RULE_VALUE,
		ERR_INCORRECT_PARAM_VALUE,
		INF_OS,
		INF_JAVA,
		INF_SERVER,
		INF_VERSION,
		INF_AUTHORS,
		INF_URL,
		INF_HEAD,
		INF_ABOUT_PLUGIN,
		INF_PLUGIN_RELOADED,
		INF_PERMS_FULL_ACCESS_DISABLED,
		INF_PERMS_FULL_ACCESS_ENABLED,
		INF_CREATING_CONFIG,
		INF_WORLD_CREATED,
		INF_WORLD_LOADED,
		INF_WORLD_DELETED,
		INF_WORLD_SPAWN_SET,
		INF_WORLD_GEN_STARTED,
		INF_TELEPORTATION,
		INF_LOADED_WORLDS,
		INF_CONFIG_WORLDS,
		INF_DATA_UPDATED;

	/**
	 * Turns the game version into a float whose minor part is padded to two digits so versions
	 * compare in order. For "(MC: 1.8.8)", removing ")" and splitting on "MC:" leaves " 1.8.8";
	 * splitting on dots gives "1" and "8", and the result is 1.08. That is below 1.16, which plain
	 * "1.8" would not be.
	 */
	private static float getGameVersion(){
		String[] args = Bukkit.getVersion().replace(")", "").split("MC:");
		args = args[1].trim().split("\\.");
		String arg = args[0]+"."+((args[1].length() == 1) ? "0"+args[1] : args[1]);
		return Float.parseFloat(arg);
	}

	/**
	 * Returns false and messages the sender when a file or a required config key is missing; later
	 * steps then keep the values from the previous load.
	 */
	public static boolean load(Main plug, CommandSender s){
		String KEYS = "";

		ISENABLE = false;

		// These texts are built before any file is read, so errors from the steps below can still
		// be shown; they use whatever PREFIX holds at this moment.
		ERR_UPDATES_INCORRECT_LINK = PREFIX + Func.color(" &cFailed to check for plugin updates. Incorrect link");
		ERR_UPDATES_NO_CONNECT = PREFIX + Func.color(" &cFailed to check for plugin updates. No connection");
		ERR_UPDATES_UNKNOW_ERROR = PREFIX + Func.color(" &cFailed to check for plugin updates. Unknow error");
		ERR_UPDATES_NOTFOUND = PREFIX + Func.color(" &aUpdates not found");
		ERR_GET_CONFIG = PREFIX + Func.color(" &cThe plugin cannot work. There was a problem when getting configs: &e");
		ERR_LOADING_MSG = PREFIX + Func.color(" &cError loading: &emessages"+File.separator);
		INF_UPDATES_FOUNDED = PREFIX + Func.color(" &cAn update is available. New version: &e{GET}&c. Your version: &e{THIS}&c.");
		INF_PLUGIN_DISABLED = PREFIX + Func.color(" &cThe plugin is disabled because an error occurred during its operation. Contact the developer");
		INF_NOTIFI_DISABLED = PREFIX + Func.color(" &cThe following notifications of this plugin will be disabled because they are empty in the localization file: &e");

		// A fresh CfgUtils reads from the static cache, so this returns the copy loaded by
		// CfgUtils.main when one exists.
		CONFIG = new CfgUtils(plug).get("config.yml");
		if (CONFIG == null) {
			s.sendMessage(ERR_GET_CONFIG+"config.yml");
			return false;
		}
		// Each of these keys must exist in config.yml; presence is checked, not type or value.
		String[] arrConfig = {
			"lang",
			"depends.economy",
			"depends.permissions",
			"permissions.console",
			"permissions.op",
			"permissions.full-access",
			"check-args",
			"check-updates",
			"safe-world"
		};
		// Each missing key is appended as "#key&f,&e ", and the trailing 6-character separator is
		// cut off when printing. With "lang" and "safe-world" missing, KEYS is "#lang&f,&e
		// #safe-world&f,&e ", printed as "#lang&f,&e #safe-world".
		for (String key : arrConfig) if (!CONFIG.contains(key)) KEYS += "#"+key+"&f,&e ";
		if (!KEYS.isEmpty()) {
			s.sendMessage(ERR_GET_CONFIG+Func.color("config.yml &f-> &e"+KEYS.substring(0, KEYS.length() - 6)));
			return false;
		}
		LANG = CONFIG.getString("lang");
		ECO = CONFIG.getBoolean("depends.economy");
		PERMS = CONFIG.getBoolean("depends.permissions");
		CONSOLE = CONFIG.getBoolean("permissions.console");
		OP = CONFIG.getBoolean("permissions.op");
		FULL_ACCESS = CONFIG.getBoolean("permissions.full-access");
		CHECK_ARGS = CONFIG.getBoolean("check-args");
		CHECK_UPDATES = CONFIG.getBoolean("check-updates");
		SAFE_WORLD = CONFIG.getString("safe-world");

		// The key sets are taken without depth, so only world and generator names, not their
		// settings, end up in the lists.
		WORLDS = new CfgUtils(plug).get("worlds.yml");
		if (WORLDS == null) {
			s.sendMessage(ERR_GET_CONFIG+"worlds.yml");
			return false;
		}
		WORLDSLIST = WORLDS.getKeys(false);

		GENERATORS = new CfgUtils(plug).get("generators.yml");
		if (GENERATORS == null) {
			s.sendMessage(ERR_GET_CONFIG+"generators.yml");
			return false;
		}
		GENSLIST = GENERATORS.getKeys(false);

		// The file name depends on LANG, so config.yml must be read first; an unknown language
		// gives null and stops loading.
		MESSAGES = new CfgUtils(plug).get("messages"+File.separator+LANG+".yml");
		if (MESSAGES == null) {
			s.sendMessage(ERR_GET_CONFIG+"messages.yml");
			return false;
		}
		// Only these messages may be left empty on purpose: a present but empty value is reported
		// once as a disabled notification and does not stop loading.
		String[] arrMessages = {
			"inf-head",
			"inf-creating-config",
			"inf-perms-full-access-disabled",
			"inf-perms-full-access-enabled"
		};
		// KEYS is empty here, because any content from the config check above would already have
		// returned.
		for (String key : arrMessages) if (MESSAGES.contains(key) && MESSAGES.getString(key).isEmpty()) KEYS += "#"+key+"&f,&e ";
		if (!KEYS.isEmpty()) {
			s.sendMessage(INF_NOTIFI_DISABLED+Func.color("messages"+File.separator+LANG+".yml &f-> &e"+KEYS.substring(0, KEYS.length() - 6)));
			KEYS = "";
		}
		// PREFIX is set before every other message because mColor substitutes it into each one;
		// without a "prefix" key the earlier value is kept.
		if (MESSAGES.contains("prefix")) PREFIX = mColor("prefix");
		CMD_MAIN = mColor("cmd-main");
		ERR_UNKNOW = mColor("err-unknow");
		ERR_INCORRECT_ARG = mColor("err-incorrect-arg");
		ERR_INCORRECT_CONFIG = mColor("err-incorrect-config");
		ERR_CONFIG_NOTFOUND = mColor("err-config-notfound");
		ERR_NOT_ENOUGH_ARGS = mColor("err-not-enough-args");
		ERR_FORBIDDEN_CHARS = mColor("err-forbidden-chars");
		ERR_UNKNOW_CMD = mColor("err-unknow-cmd");
		ERR_DONT_HAVE_PERMS = mColor("err-dont-have-perms");
		ERR_CMD_ONLY_PLAYER = mColor("err-cmd-only-player");
		ERR_DONT_HAVE_COMMANDS = mColor("err-dont-have-commands");
		ERR_DEPENDS_ECONOMY_NOTFOUND = mColor("err-depends-economy-notfound");
		ERR_DEPENDS_PERMS_NOTFOUND = mColor("err-depends-perms-notfound");
		ERR_DEPENDS_VAULT_NOTFOUND = mColor("err-depends-vault-notfound");
		ERR_WORLD_DELETED = mColor("err-world-deleted");
		ERR_WORLD_EXISTS = mColor("err-world-exists");
		ERR_WORLD_LOADED = mColor("err-world-loaded");
		ERR_WORLD_NOTFOUND = mColor("err-world-notfound");
		ERR_WORLD_ENV = mColor("err-world-env");
		ERR_WORLD_TYPE = mColor("err-world-type");
		ERR_GEN_TYPE = mColor("err-gen-type");
		ERR_GEN_HEIGHT = mColor("err-gen-height");
		ERR_CONFLICT_MATERIALS = mColor("err-conflict-materials");
		ERR_WORLDS_NOTFOUND = mColor("err-worlds-notfound");
		ERR_SAFEWORLD_NOTFOUND = mColor("err-safeworld-notfound");
		ERR_WORLD_CREATED_TIMEOUT = mColor("err-world-created-timeout");
		ERR_WORLDTYPE_AND_GENERATOR_CONFLICT = mColor("err-worldtype-and-generator-conflict");
		ERR_WORLD_GAMEMODE = mColor("err-world-gamemode");
		ERR_INCORRECT_RULE_VALUE = mColor("err-incorrect-rule-value");
		ERR_INCORRECT_PARAM_VALUE = mColor("err-incorrect-param-value");
		INF_OS = mColor("inf-os");
		INF_JAVA = mColor("inf-java");
		INF_SERVER = mColor("inf-server");
		INF_VERSION = mColor("inf-version");
		INF_AUTHORS = mColor("inf-authors");
		INF_URL = mColor("inf-url");
		INF_HEAD = mColor("inf-head");
		// A newline is added only to a non-empty header, so an empty header adds no blank line.
		INF_HEAD = (!INF_HEAD.isEmpty()) ? INF_HEAD + "\n" : "";
		// Stored as a list of lines in the language file and joined with newlines, so mColor's
		// missing-key text and {PREFIX} substitution do not apply here.
		INF_ABOUT_PLUGIN = Func.color(String.join("\n", MESSAGES.getStringList("inf-about-plugin")));
		INF_PLUGIN_RELOADED = mColor("inf-plugin-reloaded");
		INF_PERMS_FULL_ACCESS_DISABLED = mColor("inf-perms-full-access-disabled");
		INF_PERMS_FULL_ACCESS_ENABLED = mColor("inf-perms-full-access-enabled");
		INF_CREATING_CONFIG = mColor("inf-creating-config");
		INF_WORLD_CREATED = mColor("inf-world-created");
		INF_WORLD_LOADED = mColor("inf-world-loaded");
		INF_WORLD_DELETED = mColor("inf-world-deleted");
		INF_WORLD_SPAWN_SET = mColor("inf-world-spawn-set");
		INF_WORLD_GEN_STARTED = mColor("inf-world-gen-started");
		INF_TELEPORTATION = mColor("inf-teleportation");
		INF_LOADED_WORLDS = mColor("inf-loaded-worlds");
		INF_CONFIG_WORLDS = mColor("inf-config-worlds");
		INF_DATA_UPDATED = mColor("inf-data-updated");

		// The full-access notice is shown only when the permissions dependency is off, and only
		// when its message is not empty.
		if (!PERMS) {
			if (!FULL_ACCESS) {
				if (!INF_PERMS_FULL_ACCESS_DISABLED.isEmpty()) s.sendMessage(INF_PERMS_FULL_ACCESS_DISABLED);
			} else {
				if (!INF_PERMS_FULL_ACCESS_ENABLED.isEmpty()) s.sendMessage(INF_PERMS_FULL_ACCESS_ENABLED);
			}
		}
		// Reached only after every file and key check above has passed.
		ISENABLE = true;
		return true;
	}

	/**
	 * A missing key does not fail loading: it yields a visible error text naming the language file
	 * and key, for example "…messages/en.yml#err-unknow". A present value has {PREFIX} replaced by
	 * the current PREFIX and is then colored.
	 */
	private static String mColor(String path){
		if (MESSAGES.contains(path)) return Func.color(MESSAGES.getString(path).replace("{PREFIX}", PREFIX));
		else return ERR_LOADING_MSG+LANG+".yml#"+path;
	}
}
