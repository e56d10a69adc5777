/*
 * Builds and loads worlds described in the plugin's world config. createWorld validates a world's
 * environment, game mode, type and generator, assembles any custom generator, then hands creation
 * to the main server thread and waits on the shared created flag. loadWorlds does this from an
 * asynchronous task for each listed world not yet loaded and reports the failures.
 */
package cis.bbrains.multiworlds.world;

import cis.bbrains.multiworlds.Func;
import cis.bbrains.multiworlds.Main;
import cis.bbrains.multiworlds.Versions;
import cis.bbrains.multiworlds.configs.CfgUtils;
import cis.bbrains.multiworlds.configs.CfgVars;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.command.CommandSender;

public class WorldUtils {

    /**
     * Result of the scheduled creation task: 0 while pending, 1 when the world exists, 2 when it
     * could not be found; volatile so the waiting thread sees the main thread's write.
     */
    private volatile byte created = 0;
    private Main plug;
    public WorldUtils(Main plug){
        this.plug = plug;
    }
    public boolean createWorld(CommandSender s, String worldName){
        // Only worlds already named in WORLDSLIST can be built.
        if(!CfgVars.WORLDSLIST.contains(worldName)) {
            s.sendMessage(CfgVars.ERR_WORLD_NOTFOUND);
            return false;
        } else {
            new CfgUtils(plug).main(s);
        }

        World.Environment worldEnv;
        WorldType worldType;

        // Config values are upper-cased before matching enum names, so env nether becomes NETHER.
        String env = CfgVars.WORLDS.getString(worldName+".env").toUpperCase();
        try {
            worldEnv = World.Environment.valueOf(env);
        } catch (IllegalArgumentException e) {
            s.sendMessage(CfgVars.ERR_WORLD_ENV+env);
            return false;
        }

        String type = CfgVars.WORLDS.getString(worldName+".type").toUpperCase();
        String gen = CfgVars.WORLDS.getString(worldName+".gen").toUpperCase();

        String gm = CfgVars.WORLDS.getString(worldName+".gamemode").toUpperCase();
        try {
            GameMode.valueOf(gm);
        } catch (IllegalArgumentException e){
            s.sendMessage(CfgVars.ERR_WORLD_GAMEMODE+gm);
            return false;
        }

        // Type and generator must agree: an EMPTY type needs generator EMPTY or one in GENSLIST
        // and becomes a FLAT world, while any other type must name a WorldType and pair only with
        // NORMAL.
        if(type.equals("EMPTY")) {
            if(gen.equals("NORMAL")) {
                s.sendMessage(CfgVars.ERR_WORLDTYPE_AND_GENERATOR_CONFLICT);
                return false;
            } else
                if(!gen.equals("EMPTY") && !CfgVars.GENSLIST.contains(gen)) {
                    s.sendMessage(CfgVars.ERR_GEN_TYPE + gen);
                    return false;
                } else
                    worldType = WorldType.FLAT;
        } else {
            try {
                worldType = WorldType.valueOf(type);
            } catch (IllegalArgumentException e) {
                s.sendMessage(CfgVars.ERR_WORLD_TYPE + type);
                return false;
            } if(!gen.equals("NORMAL")) {
                s.sendMessage(CfgVars.ERR_WORLDTYPE_AND_GENERATOR_CONFLICT);
                return false;
            }
        }

        Versions ver = new Versions();
        WorldCreator wc = new WorldCreator(worldName);
        // Generator EMPTY gets empty layers, no ores and zero heights, so its chunks have no
        // blocks set; other generators are built from their GENERATORS entry.
        if(type.equals("EMPTY")) {
            if (gen.equals("EMPTY"))
                wc.generator(new CustomChunkGenerator(type, new HashMap<Integer, Material>(), new ArrayList<Material>(), 0, 0, 0));
            else {
                if (!CfgVars.GENSLIST.contains(gen)) {
                    s.sendMessage(CfgVars.ERR_GEN_TYPE);
                    return false;
                }
                int minY = CfgVars.GENERATORS.getInt(gen+".minY");
                int maxY = CfgVars.GENERATORS.getInt(gen+".maxY");
                World world = Bukkit.getWorlds().get(0);
                // Checked against the first loaded world: minY must not be below its minimum
                // height, maxY must not exceed its maximum, and the absolute value of minY plus
                // maxY must be positive, so -5 and 3 give 8 and pass while 0 and 0 fail.
                if((minY < ver.getWorldMinHeight(world))||(maxY > world.getMaxHeight())||((minY<0?minY*(-1):minY)+maxY<=0)) {
                    s.sendMessage(CfgVars.ERR_GEN_HEIGHT);
                    return false;
                }
                // Rejected entries are appended here rather than stopping at the first, so a
                // single message lists them all.
                String badItems = "";
                HashMap<Integer, Material> layers = new HashMap<Integer, Material>();
                List<Material> ores = new ArrayList<Material>();

                if(CfgVars.GENERATORS.getStringList(gen+".layers") != null) {
                    int num = 0;
                    for(String el : CfgVars.GENERATORS.getStringList(gen+".layers")) {
                        // Each layer entry is Y,material with spaces removed, so 10, stone puts
                        // STONE at Y 10; Y must lie within minY..maxY inclusive, and a repeated Y
                        // keeps its first material.
                        String[] args = el.replace(" ", "").split(",");
                        try {
                            num = Integer.parseInt(args[0]);
                        } catch (NumberFormatException e) {
                            badItems += "&f, &elayers#" + el;
                            continue;
                        }
                        if(num < minY || num > maxY) {
                            badItems += "&f, &elayers#"+el;
                            continue;
                        }
                        if(layers.containsKey(num)){
                            badItems += "&f, &elayers#"+el;
                            continue;
                        }
                        Material mat = Material.getMaterial(args[1].toUpperCase());
                        if(mat == null) {
                            badItems += "&f, &elayers#"+el;
                            continue;
                        }
                        layers.put(num, mat);
                    }
                }
                if(CfgVars.GENERATORS.getStringList(gen+".ores.list") != null) {
                    for(String el : CfgVars.GENERATORS.getStringList(gen+".ores.list")) {
                        // Ore names are looked up as written, without the upper-casing that layer
                        // materials get.
                        Material mat = Material.getMaterial(el);
                        if(mat == null) {
                            badItems += "&f, &eores#"+el;
                            continue;
                        }
                        if(ores.contains(mat)) {
                            badItems += "&f, &eores#"+el;
                            continue;
                        }
                        ores.add(mat);
                    }
                }
                // Each block rolls 0..density-1 for an ore, so a layer generator with ores needs a
                // positive density.
                int density = CfgVars.GENERATORS.getInt(gen+".ores.density");
                if(!ores.isEmpty() && !gen.equals("SKYGRID") && density <= 0)
                    badItems += "&f, &eores.density#"+density;
                if(badItems.length()>0) {
                    s.sendMessage(CfgVars.ERR_CONFLICT_MATERIALS + Func.color(badItems));
                    return false;
                }
                wc.generator(new CustomChunkGenerator(gen, layers, ores, minY, maxY, density));
            }
        }

        wc.seed(CfgVars.WORLDS.getLong(worldName+".seed"));
        wc.environment(worldEnv);
        wc.type(worldType);
        wc.generateStructures(CfgVars.WORLDS.getBoolean(worldName+".structures"));
        // Reset before scheduling so a value left by an earlier call cannot end this call's wait.
        created = 0;
        // Runs on the main server thread: marks 2 if Bukkit cannot find the world afterwards,
        // otherwise records the name, applies game rules through Versions and marks 1.
        Bukkit.getScheduler().runTask(plug, ()->{
            wc.createWorld();
            World w = Bukkit.getWorld(worldName);
            if(w == null) {
                s.sendMessage(CfgVars.ERR_WORLD_LOADED);
                created = 2;
                return;
            }
            CfgVars.WORLDSLIST.add(worldName);
            w = ver.setGameRules(w);
            created = 1;
        });
        // Ждём, пока мир создастся в основном потоке, не дольше 60 секунд
        for(int i = 0;i<60;i++) {
            // Polling blocks the calling thread; loadWorlds calls from an asynchronous task, so
            // the main thread stays free to run the creation task.
            if(created == 0)
                try{
                    Thread.sleep(1000);
                } catch(InterruptedException e) { e.printStackTrace();}
            else
                break;
        }
        if(created == 0) {
            s.sendMessage(CfgVars.ERR_WORLD_CREATED_TIMEOUT);
            return false;
        } else if(created == 2)
            return false;
        else
            return true;
    }
    public void loadWorlds() {
        if(CfgVars.WORLDSLIST.size() != 0)
            Bukkit.getScheduler().runTaskAsynchronously(plug, ()-> {
                String keys = "";
                for (String el : CfgVars.WORLDSLIST)
                    if (Bukkit.getWorld(el) == null)
                        if (!createWorld(Bukkit.getConsoleSender(), el))
                            keys += el + "&f, &e";
                if(!keys.isEmpty()) {
                    Func.sendConsole(CfgVars.ERR_WORLD_LOADED + Func.color(keys.substring(0, keys.length() - 6)));
                }
            });
    }
}
