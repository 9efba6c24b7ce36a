/*
 * Asks the player to confirm skipping the current puzzle. Confirming asks the player's puzzle
 * provider to skip it. Cancelling marks the puzzle dialog to be reopened, which happens only once
 * this dialog has finished hiding and the flag is read.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ConfirmDialog;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class SkipPuzzleDialog extends ConfirmDialog {

	/**
	 * Written only by the two callbacks. It stays false if neither runs, so the puzzle dialog is
	 * then not reopened.
	 */
	private boolean showPuzzleDialog;

	private SkipPuzzleDialog () {
		confirmCallback = new Runnable() {
			@Override
			public void run () {
				showPuzzleDialog = false;
				// try to skip puzzle
				Sandship.API().Player().getPuzzleProvider().skipCurrentPuzzle();
			}
		};
		cancelCallback = new Runnable() {
			@Override
			public void run () {
				showPuzzleDialog = true;
			}
		};
	}

	public static SkipPuzzleDialog MAKE() {
		SkipPuzzleDialog dialog = new SkipPuzzleDialog();
		dialog.setContentValuesWithDefaultCallbacks(new InternationalString(I18NKeys.SKIP_PUZZLE),
													new InternationalString(I18NKeys.ARE_YOU_SURE_YOU_WANT_TO_SKIP_PUZZLE),
													new InternationalString(I18NKeys.PUZZLE_BUTTON_SKIP));
		return dialog;
	}

	@Override
	protected void finalHideComplete () {
		super.finalHideComplete();
		// A cancelled skip brings the player back to the puzzle dialog instead of leaving no
		// dialog open.
		if (showPuzzleDialog) {
			Sandship.API().UIController().Dialogs().showPuzzleDialog();
		}
	}
}
