/*
 * Chunk generator that picks a terrain shape by its type string. SKYGRID and the default flat
 * layout are built by a shared Generators helper from the stored Y range, layers, ores and
 * density, while EMPTY returns the chunk data as created, with no blocks set.
 */
package cis.bbrains.multiworlds.world;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.util.noise.SimplexOctaveGenerator;

public class CustomChunkGenerator extends ChunkGenerator {
	HashMap<Integer, Material> layers;
	List<Material> ores;
	String type;
	int minY;
	int maxY;
	int density;
	Generators gens = new Generators();
	
	public CustomChunkGenerator(String type, HashMap<Integer, Material> layersList, List<Material> oresList, int minY, int maxY, int density){
		this.type = type;
		this.layers = layersList;
		this.ores = oresList;
		this.minY = minY;
		this.maxY = maxY;
		this.density = density;
	}

	@Override
	public ChunkData generateChunkData(World world, Random random, int chunkX, int chunkZ, BiomeGrid biome) {
		SimplexOctaveGenerator sog = new SimplexOctaveGenerator(new Random(world.getSeed()), 8);
		ChunkData chunk = createChunkData(world);
        sog.setScale(0.01);
        
        // WorldUtils passes the generator's config name as type, so a generator named SKYGRID
        // selects the grid shape.
        if(type.equals("SKYGRID")) {
        	return gens.skyGrid(chunk, minY, maxY, ores);
        } else if(type.equals("EMPTY"))
            return chunk;
        return gens.flat(chunk, minY, maxY, density, layers, ores);
	}
	
	@Override
	public Location getFixedSpawnLocation(World world, Random random) {
		return new Location(world, 0, 100, 0);
	}
}
