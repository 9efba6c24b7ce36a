/*
 * Tests single bits of an int mask, indexed from its high end.
 */
package com.dralevia.sandship.runtime.utilities;

public class BitMaskUtils {

	public static boolean match (int mask, int index, int maskLength) {
		boolean val = false;

		if(index<0 || index>maskLength-1) {
			return false;
		}

		// Length 4, index 0 tests bit value 8.
		int tilePowOffset = maskLength - index - 1;
		if(tilePowOffset < 0) {
			return false;
		}
		int tileDig = (int) Math.pow(2, tilePowOffset);

		if ((mask & tileDig) == tileDig) {
			val = true;
		}

		return val;
	}
}
