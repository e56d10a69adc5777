/*
 * Applies per-world game rules from CfgVars.WORLDS according to the server version in
 * CfgVars.GAMEVER, and gives a version-aware minimum world height. Rule values are read under
 * "<world name>.rules.". At 1.12 and below they are passed as strings through setGameRuleValue.
 * Above that they go through typed GameRule constants, and more rules are added in blocks as the
 * version reaches 1.15, 1.16, 1.17 and 1.19.
 */
package cis.bbrains.multiworlds;

import cis.bbrains.multiworlds.configs.CfgVars;

import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class Versions {
	
	/**
	 * The value is copied once when the instance is created, so getWorldMinHeight won't see later
	 * changes; setGameRules reads CfgVars.GAMEVER directly instead.
	 */
	private float ver = CfgVars.GAMEVER;
	
	/**
	 * Worlds before 1.17 always start at height 0.
	 */
	public int getWorldMinHeight(World world) { return ver >= 1.17F ? world.getMinHeight() : 0; }
	/**
	 * Returns the same world it was given, so calls can be chained.
	 */
	public World setGameRules(World world) {
		// Example: a world named "lobby" reads its keys as "lobby.rules.keepInventory" and so on.
		String prefix = world.getName() + ".rules.";
		YamlConfiguration cfg = CfgVars.WORLDS;
		
		 // setGameRuleValue - 1.12 and lower
		if (CfgVars.GAMEVER <= 1.12F) {
			// Each value is passed on as the text stored in the config, whether the rule holds a
			// flag or a number.
			world.setGameRuleValue("announceAdvancements",cfg.getString( prefix + "announceAdvancements" ) );
			world.setGameRuleValue("commandBlockOutput",cfg.getString( prefix + "commandBlockOutput" ) );
			world.setGameRuleValue("disableElytraMovementCheck",cfg.getString( prefix + "disableElytraMovementCheck" ) );
			world.setGameRuleValue("doDaylightCycle",cfg.getString( prefix + "doDaylightCycle" ) );
			world.setGameRuleValue("doEntityDrops",cfg.getString( prefix + "doEntityDrops" ) );
			world.setGameRuleValue("doFireTick",cfg.getString( prefix + "doFireTick" ) );
			world.setGameRuleValue("doLimitedCrafting",cfg.getString( prefix + "doLimitedCrafting" ) );
			world.setGameRuleValue("doMobLoot",cfg.getString( prefix + "doMobLoot" ) );
			world.setGameRuleValue("doMobSpawning",cfg.getString( prefix + "doMobSpawning" ) );
			world.setGameRuleValue("doTileDrops",cfg.getString( prefix + "doTileDrops" ) );
			world.setGameRuleValue("doWeatherCycle",cfg.getString( prefix + "doWeatherCycle" ) );
			world.setGameRuleValue("gameLoopFunction",cfg.getString( prefix + "gameLoopFunction" ) );
			world.setGameRuleValue("keepInventory",cfg.getString( prefix + "keepInventory" ) );
			world.setGameRuleValue("logAdminCommands",cfg.getString( prefix + "logAdminCommands" ) );
			world.setGameRuleValue("maxCommandChainLength",cfg.getString( prefix + "maxCommandChainLength" ) );
			world.setGameRuleValue("maxEntityCramming",cfg.getString( prefix + "maxEntityCramming" ) );
			world.setGameRuleValue("mobGriefing",cfg.getString( prefix + "mobGriefing" ) );
			world.setGameRuleValue("naturalRegeneration",cfg.getString( prefix + "naturalRegeneration" ) );
			world.setGameRuleValue("randomTickSpeed",cfg.getString( prefix + "randomTickSpeed" ) );
			world.setGameRuleValue("reducedDebugInfo",cfg.getString( prefix + "reducedDebugInfo" ) );
			world.setGameRuleValue("sendCommandFeedback",cfg.getString( prefix + "sendCommandFeedback" ) );
			world.setGameRuleValue("showDeathMessages",cfg.getString( prefix + "showDeathMessages" ) );
			world.setGameRuleValue("spawnRadius",cfg.getString( prefix + "spawnRadius" ) );
			world.setGameRuleValue("spectatorsGenerateChunks",cfg.getString( prefix + "spectatorsGenerateChunks" ) );
		}
		
		// setGameRule - above 1.12
		if (CfgVars.GAMEVER > 1.12F) {
			// Writes the detected version next to " | 1.12" to the console on every call that
			// takes this branch.
			Func.sendConsole(CfgVars.GAMEVER + " | 1.12");
			// Each rule is read with the getter matching its GameRule type: getBoolean for flags
			// and getInt for the numeric rules.
			world.setGameRule(GameRule.ANNOUNCE_ADVANCEMENTS, cfg.getBoolean( prefix + "announceAdvancements" ));
			world.setGameRule(GameRule.COMMAND_BLOCK_OUTPUT, cfg.getBoolean( prefix + "commandBlockOutput" ));
			world.setGameRule(GameRule.DISABLE_ELYTRA_MOVEMENT_CHECK, cfg.getBoolean( prefix + "disableElytraMovementCheck" ));
			world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, cfg.getBoolean( prefix + "doDaylightCycle" ));
			world.setGameRule(GameRule.DO_ENTITY_DROPS, cfg.getBoolean( prefix + "doEntityDrops" ));
			world.setGameRule(GameRule.DO_FIRE_TICK, cfg.getBoolean( prefix + "doFireTick" ));
			world.setGameRule(GameRule.DO_LIMITED_CRAFTING, cfg.getBoolean( prefix + "doLimitedCrafting" ));
			world.setGameRule(GameRule.DO_MOB_LOOT, cfg.getBoolean( prefix + "doMobLoot" ));
			world.setGameRule(GameRule.DO_MOB_SPAWNING, cfg.getBoolean( prefix + "doMobSpawning" ));
			world.setGameRule(GameRule.DO_TILE_DROPS, cfg.getBoolean( prefix + "doTileDrops" ));
			world.setGameRule(GameRule.DO_WEATHER_CYCLE, cfg.getBoolean( prefix + "doWeatherCycle" ));
			world.setGameRule(GameRule.KEEP_INVENTORY, cfg.getBoolean( prefix + "keepInventory" ));
			world.setGameRule(GameRule.LOG_ADMIN_COMMANDS, cfg.getBoolean( prefix + "logAdminCommands" ));
			// This is one of the integer rules, along with maxEntityCramming, randomTickSpeed and
			// spawnRadius.
			world.setGameRule(GameRule.MAX_COMMAND_CHAIN_LENGTH, cfg.getInt( prefix + "maxCommandChainLength" ));
			world.setGameRule(GameRule.MAX_ENTITY_CRAMMING, cfg.getInt( prefix + "maxEntityCramming" ));
			world.setGameRule(GameRule.MOB_GRIEFING, cfg.getBoolean( prefix + "mobGriefing" ));
			world.setGameRule(GameRule.NATURAL_REGENERATION, cfg.getBoolean( prefix + "naturalRegeneration" ));
			world.setGameRule(GameRule.RANDOM_TICK_SPEED, cfg.getInt( prefix + "randomTickSpeed" ));
			world.setGameRule(GameRule.REDUCED_DEBUG_INFO, cfg.getBoolean( prefix + "reducedDebugInfo" ));
			world.setGameRule(GameRule.SEND_COMMAND_FEEDBACK, cfg.getBoolean( prefix + "sendCommandFeedback" ));
			world.setGameRule(GameRule.SHOW_DEATH_MESSAGES, cfg.getBoolean( prefix + "showDeathMessages" ));
			world.setGameRule(GameRule.SPAWN_RADIUS, cfg.getInt( prefix + "spawnRadius" ));
			world.setGameRule(GameRule.SPECTATORS_GENERATE_CHUNKS, cfg.getBoolean( prefix + "spectatorsGenerateChunks" ));
			
			// 1.15
			if (CfgVars.GAMEVER >= 1.15F) {
				world.setGameRule(GameRule.DISABLE_RAIDS, cfg.getBoolean( prefix + "disableRaids" ));
				world.setGameRule(GameRule.DO_IMMEDIATE_RESPAWN, cfg.getBoolean( prefix + "doImmediateRespawn" ));
				world.setGameRule(GameRule.DO_INSOMNIA, cfg.getBoolean( prefix + "doOnsomnia" ));
				world.setGameRule(GameRule.DO_PATROL_SPAWNING, cfg.getBoolean( prefix + "doPatrolSpawning" ));
				world.setGameRule(GameRule.DO_TRADER_SPAWNING, cfg.getBoolean( prefix + "doTraderSpawning" ));
				world.setGameRule(GameRule.DROWNING_DAMAGE, cfg.getBoolean( prefix + "drowningDamage" ));
				world.setGameRule(GameRule.FALL_DAMAGE, cfg.getBoolean( prefix + "fallDamage" ));
				world.setGameRule(GameRule.FIRE_DAMAGE, cfg.getBoolean( prefix + "fireDamage" ));
			}
			
			// 1.16
			if (CfgVars.GAMEVER >= 1.16F) {
				world.setGameRule(GameRule.FORGIVE_DEAD_PLAYERS, cfg.getBoolean( prefix + "forgiveDeadPlayers" ));
				world.setGameRule(GameRule.UNIVERSAL_ANGER, cfg.getBoolean( prefix + "universalAnger" ));
			}
			
			// 1.17
			if (CfgVars.GAMEVER >= 1.17F) {
				world.setGameRule(GameRule.FREEZE_DAMAGE, cfg.getBoolean( prefix + "freezeDamage" ));
				// This is the only integer rule among the version-gated blocks.
				world.setGameRule(GameRule.PLAYERS_SLEEPING_PERCENTAGE, cfg.getInt( prefix + "playersSleepingPercentage" ));
			}
			
			// 1.19
			if (CfgVars.GAMEVER >= 1.19F) {
				world.setGameRule(GameRule.DO_WARDEN_SPAWNING, cfg.getBoolean( prefix + "doWardenSpawning" ));	
			}
		}
		
		// The same world object comes back with its rules applied directly to it.
		return world;
	}
}
