package com.dralevia.sandship.runtime.components.metadatas;

import com.dralevia.sandship.runtime.components.MetaData;

/**
 * An ink colour: its palette id and its 0-255 channels. Two inks are the same ink when their ids
 * match; the channels only follow from the palette.
 */
public class InkMetaData extends MetaData {

	private static final long serialVersionUID = 4290466357131263525L;

	private int id;
	private int r;
	private int g;
	private int b;

	public InkMetaData() {
	}

	public InkMetaData(int r, int g, int b, int id) {
		populate(r, g, b, id);
	}

	public void populate(int r, int g, int b, int id) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getR() {
		return r;
	}

	public int getG() {
		return g;
	}

	public int getB() {
		return b;
	}

	public float getRFloat() {
		return r / 255f;
	}

	public float getGFloat() {
		return g / 255f;
	}

	public float getBFloat() {
		return b / 255f;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof InkMetaData && ((InkMetaData) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * The form the component data parser reads back: id, r, g, b.
	 */
	@Override
	public String toGsonString() {
		return "id:" + id + ",r:" + r + ",g:" + g + ",b:" + b;
	}
}
