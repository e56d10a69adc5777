/*
 * Stand-in for the Bukkit API's SimplexOctaveGenerator, not the real thing: the plug-in makes and
 * scales one but never reads its noise, so the stand-in computes none.
 */
package org.bukkit.util.noise;

import java.util.Random;

public class SimplexOctaveGenerator {
	public SimplexOctaveGenerator(Random rand, int octaves) {}

	public void setScale(double scale) {}
}
