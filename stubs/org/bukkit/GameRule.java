/*
 * Stand-in for the Bukkit API's GameRule, not the real thing: the rules that Versions sets.
 */
package org.bukkit;

/**
 * Each rule holds only its name, unlike Bukkit's GameRule, which also gives its value type through
 * getType and can be looked up with getByName or values.
 */
public final class GameRule<T> {
	public static final GameRule<Boolean>
		ANNOUNCE_ADVANCEMENTS = new GameRule<>("announceAdvancements"),
		COMMAND_BLOCK_OUTPUT = new GameRule<>("commandBlockOutput"),
		DISABLE_ELYTRA_MOVEMENT_CHECK = new GameRule<>("disableElytraMovementCheck"),
		DO_DAYLIGHT_CYCLE = new GameRule<>("doDaylightCycle"),
		DO_ENTITY_DROPS = new GameRule<>("doEntityDrops"),
		DO_FIRE_TICK = new GameRule<>("doFireTick"),
		DO_LIMITED_CRAFTING = new GameRule<>("doLimitedCrafting"),
		DO_MOB_LOOT = new GameRule<>("doMobLoot"),
		DO_MOB_SPAWNING = new GameRule<>("doMobSpawning"),
		DO_TILE_DROPS = new GameRule<>("doTileDrops"),
		DO_WEATHER_CYCLE = new GameRule<>("doWeatherCycle"),
		KEEP_INVENTORY = new GameRule<>("keepInventory"),
		LOG_ADMIN_COMMANDS = new GameRule<>("logAdminCommands"),
		MOB_GRIEFING = new GameRule<>("mobGriefing"),
		NATURAL_REGENERATION = new GameRule<>("naturalRegeneration"),
		REDUCED_DEBUG_INFO = new GameRule<>("reducedDebugInfo"),
		SEND_COMMAND_FEEDBACK = new GameRule<>("sendCommandFeedback"),
		SHOW_DEATH_MESSAGES = new GameRule<>("showDeathMessages"),
		SPECTATORS_GENERATE_CHUNKS = new GameRule<>("spectatorsGenerateChunks"),
		DISABLE_RAIDS = new GameRule<>("disableRaids"),
		DO_IMMEDIATE_RESPAWN = new GameRule<>("doImmediateRespawn"),
		DO_INSOMNIA = new GameRule<>("doInsomnia"),
		DO_PATROL_SPAWNING = new GameRule<>("doPatrolSpawning"),
		DO_TRADER_SPAWNING = new GameRule<>("doTraderSpawning"),
		DROWNING_DAMAGE = new GameRule<>("drowningDamage"),
		FALL_DAMAGE = new GameRule<>("fallDamage"),
		FIRE_DAMAGE = new GameRule<>("fireDamage"),
		FORGIVE_DEAD_PLAYERS = new GameRule<>("forgiveDeadPlayers"),
		UNIVERSAL_ANGER = new GameRule<>("universalAnger"),
		FREEZE_DAMAGE = new GameRule<>("freezeDamage"),
		DO_WARDEN_SPAWNING = new GameRule<>("doWardenSpawning");

	public static final GameRule<Integer>
		MAX_COMMAND_CHAIN_LENGTH = new GameRule<>("maxCommandChainLength"),
		MAX_ENTITY_CRAMMING = new GameRule<>("maxEntityCramming"),
		RANDOM_TICK_SPEED = new GameRule<>("randomTickSpeed"),
		SPAWN_RADIUS = new GameRule<>("spawnRadius"),
		PLAYERS_SLEEPING_PERCENTAGE = new GameRule<>("playersSleepingPercentage");

	private final String name;

	private GameRule(String name) {
		this.name = name;
	}

	public String getName() { return name; }
}
