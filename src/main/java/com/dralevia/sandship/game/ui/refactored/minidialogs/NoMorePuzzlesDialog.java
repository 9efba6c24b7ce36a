/*
 * Shows the no-more-puzzles question as a MessageDialog with a NOTIFY-style button. The close icon
 * and the OK callback fire the same PuzzleCreationModeChangeEvent, switching to
 * PUZZLE_CREATION_FINAL_CONFIG without animation. Dismissing the dialog either way therefore moves
 * puzzle creation to the final configuration state.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreationModeChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class NoMorePuzzlesDialog extends MessageDialog{
	@Override
	protected ButtonsLibrary.TextButton getTextButton () {
		// Called from the MessageDialog constructor, so this button exists before this class's
		// constructor body adds the close-icon listener.
		return ButtonsLibrary.TextButton.NOTIFY();
	}

	public NoMorePuzzlesDialog () {
		closeIcon.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Each click obtains an event from the event system, configures it and fires it.
				// This listener does not itself hide the popup.
				PuzzleCreationModeChangeEvent event1 = Sandship.API().Events().obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
				event1.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG);
				event1.setAnimate(false);
				Sandship.API().Events().fireEvent(event1);
			}
		});
	}

	public static NoMorePuzzlesDialog MAKE () {

		NoMorePuzzlesDialog dialog = new NoMorePuzzlesDialog();
		// No button text is passed, so the NOTIFY button gets the default DIALOG_OK string.
		dialog.setContentValues(new InternationalString(I18NKeys.PUZZLE_NO_MORE_TITLE), new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE,
				I18NKeys.PUZZLE_NO_MORE_QUESTION));

		dialog.setOkCallback(new Runnable(){
			@Override
			public void run () {
				PuzzleCreationModeChangeEvent event = Sandship.API().Events().obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
				event.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG);
				event.setAnimate(false);
				Sandship.API().Events().fireEvent(event);
			}
		});
		return dialog;
	}
}
