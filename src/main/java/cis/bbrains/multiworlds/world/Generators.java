package cis.bbrains.multiworlds.world;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.generator.ChunkGenerator;

/**
 * Shares position and material fields across calls, so one instance must not generate two chunks
 * at once.
 */
public class Generators {
	/**
	 * Layer materials by these names never get ore swapped into them.
	 */
	private String[] noneOre = {"BEDROCK", "GRASS", "DIRT"};
	private Random rand = new Random();
	private Material mat = Material.AIR,
			ore = Material.AIR;
	private int x = 0,
			y = 0,
			z = 0;
	
	/**
	 * Places a random ore every fourth block on each axis in the range minY up to but not
	 * including maxY; an empty ores list makes nextInt throw.
	 */
	ChunkGenerator.ChunkData skyGrid(ChunkGenerator.ChunkData chunk, int minY, int maxY, List<Material> ores) {
		x = 0;
		y = 0;
		z = 0;
		for(y = minY;y < maxY;y++) {
			// Java's % keeps the sign, so negative multiples of four such as -4 also pass.
			if ((y % 4 == 0) || (y == 0)) {
				for(x = 0;x < 16;x++) {
					if ((x % 4 == 0) || (x == 0)) {
						for(z = 0;z < 16;z++) {
							if ((z % 4 == 0) || (z == 0)) {
								chunk.setBlock(x, y, z, ores.get(rand.nextInt(ores.size())));
							}
						}
					}
				}
			}
		}
		return chunk;
	}
	
	/**
	 * A layer keeps its material for every higher y until the next listed layer replaces it, since
	 * mat only changes on listed keys.
	 */
	ChunkGenerator.ChunkData flat(ChunkGenerator.ChunkData chunk, int minY, int maxY, int density, HashMap<Integer, Material> layers, List<Material> ores) {
		x = 0;
		y = 0;
		z = 0;
		mat = Material.AIR;
		
		if(layers.size() != 0 && ores.size() != 0) { // Если в генераторе есть и слои и руды
			for(y = minY;y < maxY;y++) {
				if(layers.containsKey(y)) // Берем материал блока, если этот слой есть в списке слоев
					mat = layers.get(y);
				for(x = 0;x < 16;x++) {
					for(z = 0;z < 16;z++) {
						// Roll in 0..density-1; a cell becomes ore when the roll indexes the list,
						// so with 3 ores and density 100 about 3% of cells are ore. Density must
						// be positive or nextInt throws.
						int num = rand.nextInt(density);
						if(ores.size() > num) { // Если выпала руда из списка
							if(!Arrays.asList(noneOre).contains(mat.toString())) {
								if(ore != ores.get(num)) // Если (руда из прошлой итерации и руда для данной итерации отличаются) => (заменяем старую руду на новую)
									ore = ores.get(num); // Даем руде новый материал
                                chunk.setBlock(x, y, z, ore); // Ставим руду
							} else {
                                chunk.setBlock(x, y, z, mat);
							}
						} else {
                            chunk.setBlock(x, y, z, mat);
						}
					}
				}
			}
			return chunk;
		} else if(layers.size() != 0 && ores.size() == 0) { // Если в генераторе есть слои, но нет руд
            for(y = minY;y < maxY;y++) {
                if (layers.containsKey(y))
                    mat = layers.get(y);
                for (x = 0; x < 16; x++) {
                    for (z = 0; z < 16; z++) {
                    	chunk.setBlock(x, y, z, mat);
                    }
                }
            }
            return chunk;
        } else if(layers.size() == 0 && ores.size() != 0) { // Если в генераторе есть руды, но нет слоев
            for(y = minY;y < maxY;y++) { // Начиная с минимальной высоты генератора
                for(x = 0;x < 16;x++) { // Проходим весь чанк
                    for(z = 0;z < 16;z++) {
                        int num = rand.nextInt(density);
                        if(ores.size() > num) { // Если выпала руда из списка
                            // Here no layer sets mat, so it stays AIR.
                            if(!Arrays.asList(noneOre).contains(mat.toString())) {
                                if(ore != ores.get(num)) // Если (руда из прошлой итерации и руда для данной итерации отличаются) => (заменяем старую руду на новую)
                                    ore = ores.get(num); // Даем руде новый материал
                                chunk.setBlock(x, y, z, ore); // Ставим руду
                            } else {
                                chunk.setBlock(x, y, z, mat);
                            }
                        } else {
                            chunk.setBlock(x, y, z, mat);
                        }
                    }
                }
            }
            return chunk;
        }
        // With no layers and no ores the chunk is returned unchanged.
        return chunk;
	}
}
