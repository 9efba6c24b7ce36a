/*
 * Models a print pattern as a width by height grid of cells, each PRIMARY, SECONDARY or NONE, with
 * flags recording whether either colour appears. The grid packs into patternEncoding at two bits
 * per cell behind a width and height header. Decoding such bytes rebuilds the grid and refreshes
 * the flags. The grid also renders into ColoredTileMetaData: primary cells get one colour ID and
 * secondary cells another, while empty cells take their colour from a supplied tile.
 */
package com.dralevia.sandship.runtime.components.metadatas;

import java.util.Arrays;

public class PrinterPattern {
	private byte gridWidth, gridHeight;
	private PatternColor[][] grid;
	private boolean hasPrimary;
	private boolean hasSecondary;
	/**
	 * Created at the grid's size in the constructor and overwritten by encodeIntoMetaData; the
	 * getter returns this same instance.
	 */
	private ColoredTileMetaData resultingMetaData;

	public boolean isHasPrimary() {
		return hasPrimary;
	}

	public boolean isHasSecondary() {
		return hasSecondary;
	}

	public byte getGridHeight() {
		return gridHeight;
	}

	public byte getGridWidth() {
		return gridWidth;
	}

	public PatternColor[][] getGrid() {
		return grid;
	}

	public byte[] getPatternEncoding() {
		return patternEncoding;
	}

	public void setPatternEncoding(byte[] patternEncoding) {
		this.patternEncoding = patternEncoding;
	}
	//2 bits per grid cell identify if it is left used, right used or empty
	private byte[] patternEncoding;

	public ColoredTileMetaData getResultingMetaData () {
		return resultingMetaData;
	}


	public enum PatternColor {
		PRIMARY, //Left
		SECONDARY, //Right

		NONE;
	}

	public PrinterPattern(byte gridWidth, byte gridHeight) {
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;

		initGrid();

		resultingMetaData = new ColoredTileMetaData(gridWidth, gridHeight);
		// Rounds the cell count up to whole bytes: a 5 by 3 grid has 15 cells, (15 + 3) / 4 = 4
		// cell bytes, plus 2 header bytes, 6 in all.
		patternEncoding = new byte[(gridWidth * gridHeight + 3) / 4 + 2]; //we have 4 states in 2 bits so 4 in 1 byte and need 2 bytes for definition...
		Arrays.fill(patternEncoding, (byte)0);
	}

	/**
	 * Clears the array first because cells are OR-ed in, and leftover bits would mix with the new
	 * ones. Cells are taken column by column (i outer, j inner), four per byte starting from the
	 * low bits.
	 */
	public void encodeIntoPatternEncoding() {
		Arrays.fill(patternEncoding, (byte)0);

		byte width = gridWidth;
		byte height = gridHeight;
		patternEncoding[0] = width;
		patternEncoding[1] = height;

		int indexInBits = 0;

		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				int indexInBytes = indexInBits / 4; //in bytes
				int positionInBitsOfInByte = (indexInBits % 4) * 2; //pos in bits in a byte

				byte state = (byte) toIntState(i, j);
				// Cell k goes into byte 2 + k / 4 at bit offset (k % 4) * 2. For example, the
				// sixth cell (k = 5), if SECONDARY (state 2), sets bits 2 and 3 of byte 3, adding
				// 8.
				patternEncoding[2 + indexInBytes] |= (state << positionInBitsOfInByte);

				indexInBits++;
			}
		}
	}

	public void decodeFromPatternEncoding(byte[] patternEncoding) {
		// The flags are cleared before the null check, so null input leaves the grid untouched but
		// reports no colours.
		hasPrimary = false;
		hasSecondary = false;

		//before end result was sent over to clients.. we can only check that this not be there
		if (patternEncoding == null) return;

		// The incoming width and height are read but not compared, so callers must pass bytes laid
		// out for a grid of this same size; the header written below is this pattern's own.
		byte width = patternEncoding[0];
		byte height = patternEncoding[1];

		//TODO: asserts that sizes match.. because we expect them to match...
		this.patternEncoding[0] = gridWidth;
		this.patternEncoding[1] = gridHeight;

		int indexInBits = 0;

		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				int indexInBytes = indexInBits / 4; //in bytes
				int positionInBitsOfInByte = (indexInBits % 4) * 2; //pos in bits in a byte

				// Each incoming cell byte is also copied into this pattern's own encoding, so a
				// later getPatternEncoding returns what was decoded.
				byte stateByte = this.patternEncoding[2 + indexInBytes] = patternEncoding[2 + indexInBytes];

				byte mask = (byte) (0b11 << positionInBitsOfInByte);
				// Masks out the cell's two bits and shifts them down. At offset 6 the mask and the
				// byte can be negative and the shift keeps the sign, so state 2 there comes out as
				// -2, and Math.abs turns it back into 2.
				byte patternState = (byte) Math.abs((byte) ((stateByte & mask) >> positionInBitsOfInByte));

				PatternColor patternColor = toPatternColorFromState(patternState);
				if(patternColor == PatternColor.PRIMARY) {
					hasPrimary = true;
				}
				if(patternColor == PatternColor.SECONDARY) {
					hasSecondary = true;
				}

				grid[i][j] = patternColor;

				indexInBits++;
			}
		}
	}

	/**
	 * Maps PRIMARY to 1, SECONDARY to 2 and anything else to 0, the inverse of
	 * toPatternColorFromState, so a cell keeps its colour through encoding and decoding.
	 */
	private int toIntState(int i, int j) {
		PatternColor patternColor = grid[i][j];

		if (patternColor == PatternColor.PRIMARY) {
			return 1;
		}

		if (patternColor == PatternColor.SECONDARY) {
			return 2;
		}

		return 0;
	}

	private PatternColor toPatternColorFromState(byte patternState) {
		if (patternState == 1) {
			return PatternColor.PRIMARY;
		}
		if (patternState == 2) {
			return PatternColor.SECONDARY;
		}
		return PatternColor.NONE;
	}

	/**
	 * Fills every cell with NONE through reset, so grid cells never start out null.
	 */
	private void initGrid() {
		grid = new PatternColor[gridWidth][gridHeight];

		reset();
	}

	/**
	 * Copies over this pattern's own size and recomputes both flags, so the source grid must be at
	 * least as large in each dimension.
	 */
	public void copyGrid(PrinterPattern printerGrid) {
		hasPrimary = false;
		hasSecondary = false;

		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				grid[i][j] = printerGrid.getGrid()[i][j]; //this works because its enum so there is 1 global instance.

				if(grid[i][j] == PatternColor.PRIMARY) {
					hasPrimary = true;
				}
				if(grid[i][j] == PatternColor.SECONDARY) {
					hasSecondary = true;
				}
			}
		}
	}

	/**
	 * The encoding and the resulting metadata are left as they are.
	 */
	public void reset() {
		for(PatternColor[] colors: grid){
			Arrays.fill(colors, PatternColor.NONE);
		}

		hasPrimary = false;
		hasSecondary = false;
	}

	/**
	 * Changes one cell only; the colour flags stay as they were until decoding, copyGrid, reset or
	 * resetColorFlagsIfEmpty changes them.
	 */
	public void set(int i, int j, PatternColor patternColor) {
		grid[i][j] = patternColor;
	}

	private boolean isEmptyPattern() {
		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				if (grid[i][j] != PatternColor.NONE) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * A grid with any coloured cell keeps its flags unchanged.
	 */
	public void resetColorFlagsIfEmpty() {
		if (isEmptyPattern()) {
			hasPrimary = false;
			hasSecondary = false;
		}
	}

	/**
	 * NONE cells and both flags are left unchanged.
	 */
	public void swapColors() {
		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				if (grid[i][j] == PatternColor.PRIMARY) {
					set(i, j, PatternColor.SECONDARY);
				} else if (grid[i][j] == PatternColor.SECONDARY) {
					set(i, j, PatternColor.PRIMARY);
				}
			}
		}
	}

	/**
	 * Overwrites resultingMetaData cell by cell, with the grid's i as x and j as y. NONE cells
	 * pass -1, so setColourID takes that cell's value from metaData, or stores -1 when metaData is
	 * null.
	 */
	public void encodeIntoMetaData(byte primaryColourID, byte secondaryColourID, ColoredTileMetaData metaData) {
		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				byte colourID;
				switch (grid[i][j]) {
					case PRIMARY:
						colourID = primaryColourID;
						break;
					case SECONDARY:
						colourID = secondaryColourID;
						break;
					default:
						colourID = -1;
				}

				resultingMetaData.setColourID(i, j, colourID, metaData);
			}
		}
	}

	/**
	 * Uses the same mapping as encodeIntoMetaData but builds a fresh tile and leaves
	 * resultingMetaData untouched. With primary 4, secondary 7, a 2 by 1 grid [PRIMARY, NONE] and
	 * null metaData, the result holds bytes 2, 1, 4, -1.
	 */
	@SuppressWarnings("ConstantConditions")
	public ColoredTileMetaData createCopyOfResulltingMetaData(byte primaryColourID, byte secondaryColourID, ColoredTileMetaData metaData) {
		ColoredTileMetaData t = new ColoredTileMetaData(gridWidth, gridHeight);
		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				byte colourID;
				switch (grid[i][j]) {
					case PRIMARY:
						colourID = primaryColourID;
						break;
					case SECONDARY:
						colourID = secondaryColourID;
						break;
					default:
						colourID = -1;
				}

				t.setColourID(i, j, colourID, metaData);
			}
		}

		return t;
	}

	/**
	 * Counts PRIMARY cells, which the enum marks as the left colour; the method below counts
	 * SECONDARY, or right, cells the same way.
	 */
	public int getTotalPixelsUsedLeft() {
		int total = 0;
		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				if (grid[i][j] == PatternColor.PRIMARY) {
					total++;
				}
			}
		}

		return total;
	}

	public int getTotalPixelsUsedRight() {
		int total = 0;
		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				if (grid[i][j] == PatternColor.SECONDARY) {
					total++;
				}
			}
		}

		return total;
	}
}
