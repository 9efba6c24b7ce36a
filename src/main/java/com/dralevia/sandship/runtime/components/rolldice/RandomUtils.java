/*
 * Makes integer seeds, one at a time or as a list of a given length, either as a libGDX Array or
 * as a java.util List.
 */
package com.dralevia.sandship.runtime.components.rolldice;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtils {

	/**
	 * Each call uses a new unseeded Random, so the values differ from call to call.
	 */
	public static int randomSeed () {
		Random random = new Random();
		return random.nextInt();
	}

	/**
	 * A count of zero or less returns an empty list.
	 */
	public static Array<Integer> getRandomSeedsGdx (int howMuch) {
		Array<Integer> list = new Array<>();
		for(int i = 0; i < howMuch; i++) {
			list.add(randomSeed());
		}

		return list;
	}

	public static List<Integer> getRandomSeeds (int howMuch) {
		List<Integer> list = new ArrayList<>();
		for(int i = 0; i < howMuch; i++) {
			list.add(randomSeed());
		}

		return list;
	}
}
