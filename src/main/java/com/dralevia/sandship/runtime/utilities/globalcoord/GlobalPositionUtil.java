package com.dralevia.sandship.runtime.utilities.globalcoord;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Hands out grid positions along a square spiral that grows outward around the origin.
 * Each iteration n adds a ring around the previous square, the square having an edge size of 2n + 2.
 * The position stores the iteration number and the next free index on that ring.
 */
public final class GlobalPositionUtil {

	private static final int LEFT = 0;
	private static final int TOP = 1;
	private static final int RIGHT = 2;
	private static final int BOTTOM = 3;

	/**
	 * Returns the cell under the cursor and advances the passed GlobalPosition, so each call hands
	 * out a new cell.
	 */
	public static GridPosition getGridPositionForGlobalPositionAndUpdate (GlobalPosition globalPosition) {
		long n = globalPosition.getCurrentSquareIterationNumber();
		long tileIndexToTake = globalPosition.getCurrentFreeIndexInSquare();
		GridPosition worldCellForCurrentEdgeSize = getWorldCellForCurrentEdgeSize(tileIndexToTake, n);
		long gridEdgeTotal = gridEdgeSizeForIterationNumber(n);

		//Increment and put to the next
		tileIndexToTake++;
		// Ring n holds (2n+2)^2 - (2n)^2 = 8n+4 cells. For example, ring 1 holds 12. After the
		// last cell, move to index 0 of the next ring.
		if (tileIndexToTake >= gridEdgeTotal) {
			tileIndexToTake = 0;
			n += 1;
		}

		//Save them
		globalPosition.setCurrentFreeIndexInSquare(tileIndexToTake);
		globalPosition.setCurrentSquareIterationNumber(n);

		//Set a random delta for fun
		worldCellForCurrentEdgeSize.delta(MathUtils.random(), MathUtils.random());

		return worldCellForCurrentEdgeSize;
	}

	private static GridPosition getWorldCellForCurrentEdgeSize (long tileIndexToTake, long n) {
		long squareEdgeSizeForIterationNumber = getSquareEdgeSizeForIterationNumber(n);
		// the diff with the real size is now only minus one
		long edgeSizeForCentering = squareEdgeSizeForIterationNumber / 2;
		long edgeSizeForSquareActual = squareEdgeSizeForIterationNumber - 1;

		// Each side takes edge-1 cells, so the four sides cover the ring without counting a corner
		// twice. The quotient picks the side, 0 to 3.
		long indexToTakeOnEdge = tileIndexToTake % edgeSizeForSquareActual;
		int edge = (int) (tileIndexToTake / edgeSizeForSquareActual);
		switch (edge) {
			case LEFT:
				//Up the left edge, starting at the bottom-left corner
				return new GridPosition(0, indexToTakeOnEdge).sub(edgeSizeForCentering, edgeSizeForCentering);
			case TOP:
				//Along the top edge, starting at the top-left corner
				return new GridPosition(indexToTakeOnEdge, edgeSizeForSquareActual).sub(edgeSizeForCentering, edgeSizeForCentering);
			case RIGHT:
				//Down the right edge, starting at the top-right corner
				return new GridPosition(edgeSizeForSquareActual, edgeSizeForSquareActual - indexToTakeOnEdge).sub(edgeSizeForCentering, edgeSizeForCentering);
			case BOTTOM:
				//Along the bottom edge, starting at the bottom-right corner
				return new GridPosition(edgeSizeForSquareActual - indexToTakeOnEdge, 0).sub(edgeSizeForCentering, edgeSizeForCentering);
			default:
				throw new GdxRuntimeException("No edge found");
		}
	}

	/**
	 * Calculates the number of grid positions in the ring added by an iteration number.
	 *
	 * @param n the iteration number
	 * @return the number of grid positions in the ring of that iteration
	 */
	private static long gridEdgeSizeForIterationNumber (long n) {
		long squareEdgeSizeWNMinusOne = getSquareEdgeSizeForIterationNumber(n - 1);
		long squareEdgeSizeWithN = getSquareEdgeSizeForIterationNumber(n);

		return (squareEdgeSizeWithN * squareEdgeSizeWithN) - (squareEdgeSizeWNMinusOne * squareEdgeSizeWNMinusOne);
	}

	private static long getSquareEdgeSizeForIterationNumber (long n) {
		// Negative n gives 0, so ring 0 counts all 4 cells of the 2x2 square.
		if (n < 0) return 0;
		return n * 2 + 2;
	}

}
