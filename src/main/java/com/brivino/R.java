package com.brivino;

/**
 * Resource IDs of this package; res/values/public.xml pins the same values in the packaged resources.
 */
public final class R {
	public static final class color {
		/**
		 * Must match the ID in the packaged resources.
		 */
		public static final int blue_50 = 0x7f060025;
	}
	/**
	 * Values must match the packaged resource IDs. Views and menu items in this package are looked up
	 * by them.
	 */
	public static final class id {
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
	/**
	 * chat_sent, chat_recived and chat_system back MessageListAdapter view types 1, 2 and 3.
	 */
	public static final class layout {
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
	public static final class string {
		/**
		 * Must match the ID in the packaged resources.
		 */
		public static final int helpful = 0x7f1200c4;
		public static final int not_helpful = 0x7f12011f;
		public static final int sending = 0x7f12013a;
		public static final int upload_limit_text = 0x7f120141;
	}
	public static final class style {
		/**
		 * Applied in BrivinoActivity before super.onCreate.
		 */
		public static final int Theme_Support = 0x7f130285;
	}
}
