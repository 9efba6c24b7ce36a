package com.brivino;

public final class R$string {
	/**
	 * Must match the ID in the packaged resources.
	 */
	public static final int helpful = 0x7f1200c4;
	public static final int not_helpful = 0x7f12011f;
	public static final int sending = 0x7f12013a;
	public static final int upload_limit_text = 0x7f120141;
}
