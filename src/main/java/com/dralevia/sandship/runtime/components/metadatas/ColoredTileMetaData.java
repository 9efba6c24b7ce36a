/*
 * Stores a tile colour grid as one byte array: width, then height, then one colour ID per cell
 * with x varying fastest, where -1 means unset. Equality and hash follow the array contents, and
 * copy() clones the array.
 */
package com.dralevia.sandship.runtime.components.metadatas;

import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.UniqueMeta;

import java.util.Arrays;

public class ColoredTileMetaData extends MetaData implements UniqueMeta {

	private static final long serialVersionUID = -53819879433227361L;

	public byte[] getByteArray() {
		return byteArray;
	}

	/**
	 * First 2 bytes is definition of width and height of metadata
	 *
	 * Then each byte after that is a color ID for exact location in the rectangle.
	 */
	private byte[] byteArray;

	public ColoredTileMetaData() {
	}

	public ColoredTileMetaData(byte[] byteArray) {
		this.byteArray = byteArray;
	}

	public ColoredTileMetaData(byte width, byte height) {
		// A 3 by 2 tile gets 6 cell bytes plus the 2 header bytes, and every cell starts at -1.
		byteArray = new byte[ width * height + 2 ];
		Arrays.fill(byteArray, (byte) -1);
		byteArray[0] = width;
		byteArray[1] = height;
	}

	/**
	 * Cell (x, y) is at x + y * width + 2, so with width 3, cell (1, 1) is index 6. A colour of -1
	 * together with a source tile copies that tile's byte at the same index instead.
	 */
	public void setColourID(int x, int y, byte colourID, ColoredTileMetaData t) {
		if(colourID == -1 && t != null) {
			//we need to copy from the t metadata instead.
			byteArray[ x + y * byteArray[0] + 2] = t.getByteArray()[ x + y * byteArray[0] + 2];
		} else {
			byteArray[ x + y * byteArray[0] + 2] = colourID;
		}
	}

	@SuppressWarnings("NonFinalFieldReferenceInEquals")
	@Override
	public boolean equals(Object o) {
		if(o instanceof ColoredTileMetaData) {
			ColoredTileMetaData t = (ColoredTileMetaData)o;
			return Arrays.equals(this.byteArray, t.byteArray);
		}
		return false;
	}

	@SuppressWarnings("NonFinalFieldReferencedInHashCode")
	@Override
	public int hashCode() {
		return Arrays.hashCode(this.byteArray);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends MetaData & UniqueMeta> T copy() {
		return (T)new ColoredTileMetaData(this.byteArray == null ? null : this.byteArray.clone());
	}

	@Override
	public String toGsonString() {

		StringBuilder sb = new StringBuilder();
		sb.append("Meta:bytes:");


		for (byte b : byteArray) {
			sb.append(b);
			sb.append(",");
		}

		// Trims the comma left after the last byte, giving for example Meta:bytes:3,2.
		sb.setLength(sb.length() - ",".length());


		return sb.toString();
	}

}
