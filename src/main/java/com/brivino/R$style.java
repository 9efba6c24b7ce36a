package com.brivino;

public final class R$style {
	/**
	 * Applied in BrivinoActivity before super.onCreate.
	 */
	public static final int Theme_Support = 0x7f130285;
}
