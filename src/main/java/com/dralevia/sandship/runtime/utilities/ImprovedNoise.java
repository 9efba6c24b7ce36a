package com.dralevia.sandship.runtime.utilities;

import java.util.Random;

/**
 * Perlin's improved gradient noise in three dimensions: smooth, repeating every 256 units, 0 at
 * whole coordinates, roughly in -1..1. The permutation is fixed, so the noise is the same on
 * every run.
 */
public class ImprovedNoise {
	private static final int[] p = new int[512];

	static {
		int[] permutation = new int[256];
		for (int i = 0; i < 256; i++) permutation[i] = i;
		Random random = new Random(256);
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = permutation[i];
			permutation[i] = permutation[j];
			permutation[j] = t;
		}
		for (int i = 0; i < 512; i++) p[i] = permutation[i & 255];
	}

	public static float noise(float x, float y, float z) {
		int X = (int) Math.floor(x) & 255;
		int Y = (int) Math.floor(y) & 255;
		int Z = (int) Math.floor(z) & 255;
		x -= Math.floor(x);
		y -= Math.floor(y);
		z -= Math.floor(z);
		float u = fade(x);
		float v = fade(y);
		float w = fade(z);
		int A = p[X] + Y, AA = p[A] + Z, AB = p[A + 1] + Z;
		int B = p[X + 1] + Y, BA = p[B] + Z, BB = p[B + 1] + Z;

		return lerp(w, lerp(v, lerp(u, grad(p[AA], x, y, z), grad(p[BA], x - 1, y, z)),
						lerp(u, grad(p[AB], x, y - 1, z), grad(p[BB], x - 1, y - 1, z))),
				lerp(v, lerp(u, grad(p[AA + 1], x, y, z - 1), grad(p[BA + 1], x - 1, y, z - 1)),
						lerp(u, grad(p[AB + 1], x, y - 1, z - 1), grad(p[BB + 1], x - 1, y - 1, z - 1))));
	}

	private static float fade(float t) {
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	private static float lerp(float t, float a, float b) {
		return a + t * (b - a);
	}

	/**
	 * The dot product of (x, y, z) with one of twelve edge gradients picked by the hash.
	 */
	private static float grad(int hash, float x, float y, float z) {
		int h = hash & 15;
		float u = h < 8 ? x : y;
		float v = h < 4 ? y : h == 12 || h == 14 ? x : z;
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}
}
