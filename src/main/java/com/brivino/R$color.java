package com.brivino;

public final class R$color {
	/**
	 * Must match the ID in the packaged resources.
	 */
	public static final int blue_50 = 0x7f060025;
}
