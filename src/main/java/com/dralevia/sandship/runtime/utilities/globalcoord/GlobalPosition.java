package com.dralevia.sandship.runtime.utilities.globalcoord;

/**
 * Cursor for the spiral in GlobalPositionUtil. The default zeros start at the first cell of ring
 * 0.
 */
public class GlobalPosition {
	//We are spiraling out in a square (by edge size +1) => this is what works together with currentFreeIndexInSquare
	private long currentFreeIndexInSquare;
	//How much has the square to expand, in whole number units
	private long currentSquareIterationNumber;

	public long getCurrentFreeIndexInSquare () {
		return currentFreeIndexInSquare;
	}

	public void setCurrentFreeIndexInSquare (long currentFreeIndexInSquare) {
		this.currentFreeIndexInSquare = currentFreeIndexInSquare;
	}

	public long getCurrentSquareIterationNumber () {
		return currentSquareIterationNumber;
	}

	public void setCurrentSquareIterationNumber (long currentSquareIterationNumber) {
		this.currentSquareIterationNumber = currentSquareIterationNumber;
	}
}
