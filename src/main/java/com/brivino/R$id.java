package com.brivino;

/**
 * Values must match the packaged resource IDs. Views and menu items in this package are looked up
 * by them.
 */
public final class R$id {
	public static final int answer = 0x7f0a0053;
	public static final int attachButton = 0x7f0a005a;
	public static final int buttons = 0x7f0a007b;
	/**
	 * Menu item ID checked in BrivinoActivity to open chat or the ticket form.
	 */
	public static final int chat = 0x7f0a0087;
	public static final int chatMessage = 0x7f0a0089;
	public static final int contact_us = 0x7f0a00a9;
	public static final int file_size = 0x7f0a00f1;
	public static final int footerText = 0x7f0a00fb;
	public static final int fragment_container_view = 0x7f0a00fd;
	public static final int label = 0x7f0a0129;
	public static final int listview = 0x7f0a0136;
	public static final int message = 0x7f0a0150;
	public static final int noButton = 0x7f0a0184;
	public static final int okButton = 0x7f0a018e;
	public static final int openTicketButton = 0x7f0a0191;
	public static final int progressbar = 0x7f0a01af;
	public static final int question = 0x7f0a01b0;
	public static final int questions = 0x7f0a01b1;
	public static final int recycler_gchat = 0x7f0a01b5;
	public static final int system_message = 0x7f0a0203;
	public static final int tabLayout = 0x7f0a0204;
	public static final int text_chat_message = 0x7f0a0221;
	public static final int text_chat_message_other = 0x7f0a0222;
	public static final int text_chat_timestamp_me = 0x7f0a0223;
	public static final int text_chat_timestamp_other = 0x7f0a0224;
	public static final int text_chat_user_other = 0x7f0a0225;
	public static final int thumbnail = 0x7f0a022f;
	public static final int ticketMessage = 0x7f0a0231;
	public static final int toolBar = 0x7f0a0239;
	public static final int yesButton = 0x7f0a0265;
}
