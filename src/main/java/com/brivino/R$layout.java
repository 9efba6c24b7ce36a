package com.brivino;

/**
 * chat_sent, chat_recived and chat_system back MessageListAdapter view types 1, 2 and 3.
 */
public final class R$layout {
	public static final int chat = 0x7f0d0020;
	public static final int chat_recived = 0x7f0d0021;
	public static final int chat_sent = 0x7f0d0022;
	public static final int chat_system = 0x7f0d0023;
	public static final int faq_tab = 0x7f0d0039;
	public static final int faq_view = 0x7f0d003a;
	public static final int resolve_dialog = 0x7f0d009a;
	public static final int section = 0x7f0d009b;
	public static final int sections = 0x7f0d009c;
	public static final int support_layout = 0x7f0d00a0;
	public static final int ticket = 0x7f0d00b1;
	public static final int upload_limit_dialog = 0x7f0d00b2;
}
