/*
 * Message pop-up about replacing the guild admin, naming the new admin. MAKE builds it with a
 * title and a message label that has one name parameter, and setNewAdminName fills that parameter.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class GuildReplaceAdminDialog extends MessageDialog {

	private InternationalLabel messageLabel;

	/**
	 * Private so every instance comes from MAKE, which assigns messageLabel before setNewAdminName
	 * can use it.
	 */
	private GuildReplaceAdminDialog () {
	}

	public static GuildReplaceAdminDialog MAKE () {
		GuildReplaceAdminDialog dialog = new GuildReplaceAdminDialog();

		// The message key takes the new admin's name as parameter 0, set by setNewAdminName before
		// each show, and it sets no OK callback of its own.
		dialog.messageLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_REPLACE_ADMIN, "newadmin");
		dialog.setContentValues(new InternationalString(I18NKeys.GUILD_REPLACE_ADMIN_TITLE), dialog.messageLabel);
		return dialog;
	}

	/**
	 * Updates parameter 0 of the existing label, so the same dialog can be reused with a different
	 * name.
	 */
	public void setNewAdminName (String newAdminName) {
		messageLabel.updateParamObject(newAdminName, 0);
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
