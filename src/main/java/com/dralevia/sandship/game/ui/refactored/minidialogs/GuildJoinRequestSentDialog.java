/*
 * Message pop-up confirming that a guild join request was sent. It is built only through MAKE,
 * which sets its title and message and an OK callback that closes every popup.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class GuildJoinRequestSentDialog extends MessageDialog {

	/**
	 * Private, so every instance comes from MAKE with its content and callback already set.
	 */
	private GuildJoinRequestSentDialog () {
	}

	public static GuildJoinRequestSentDialog MAKE () {
		GuildJoinRequestSentDialog dialog = new GuildJoinRequestSentDialog();

		dialog.setContentValues(new InternationalString(I18NKeys.GUILD_JOIN_REQUEST_SENT_TITLE), new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_JOIN_REQUEST_SENT_TEXT));
		dialog.setOkCallback(new Runnable() {
			@Override
			public void run () {
				Sandship.API().UIController().Dialogs().hideAllPopups();
			}
		});
		return dialog;
	}
	

	@Override
	protected float getWidthPercent () {
		// Fixed 837 by 553 size, given as fractions of the stage width and height.
		return 837 / Sandship.API().UIController().UserInterface().getStage().getWidth();
	}


	@Override
	protected float getHeightPercent () {
		return 553 / Sandship.API().UIController().UserInterface().getStage().getHeight();
	}
}
