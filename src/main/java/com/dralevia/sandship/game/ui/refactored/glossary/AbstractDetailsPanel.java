/*
 * Shows glossary details in a framed table. Subclasses fill the upper cell, and the lower row
 * holds four navigation buttons: back, home, bookmark and forward. Every navigation step first
 * moves a shared NavigationHistory of component IDs and then calls the abstract update(), so
 * subclasses always redraw from history.current(). setComponentID replaces the history outright,
 * while setComponentIDAndUpdateHistory pushes a new entry except for repeats and two engine
 * components. The constructor registers the panel as an event listener with the game API.
 */
package com.dralevia.sandship.game.ui.refactored.glossary;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.LayeredDrawable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.utils.NavigationHistory;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class AbstractDetailsPanel extends TableWithPrefSize<AbstractDetailsPanel> implements EventListener {

	private NavigationHistory<ComponentID> history = new NavigationHistory<>();

	/**
	 * Button indices passed to the navigation widget; subclasses read them through the getters
	 * when setting each button's checked state.
	 */
	private int BACK = 0;
	private int HOME = 1;
	private int FAVORITES = 2;
	private int FORWARD = 3;

	protected Cell content;
	private ButtonsLibrary.NavigationButtonsWidget navigationButtonsWidget;

	public ButtonsLibrary.NavigationButtonsWidget getNavigationButtonsWidget () {
		return navigationButtonsWidget;
	}

	AbstractDetailsPanel () {
		setTransform(true);
		Sandship.API().Events().registerEventListener(this);

		setBackground(
				new LayeredDrawable(
						BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
								Palette.MainUIColour.BROWN),
						BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
								Palette.MainUIColour.LIGHT_BROWN)
				)
		);
		pad(18).padBottom(13);
		top();


		// The grown cell is kept so subclasses can put their view into it with content.setActor,
		// filling the space above the button row.
		content = add().grow();

		row();

		navigationButtonsWidget = ButtonsLibrary.NavigationButtonsWidget.GLOSSARY_DETAIL_NAVIGATION();
		add(navigationButtonsWidget).growX();
		// Each listener calls super.clicked first so ClickListener keeps its own click tracking,
		// then runs the matching navigation step.
		navigationButtonsWidget.addListener(BACK, new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				navigateBack();
			}
		});
		navigationButtonsWidget.addListener(HOME, new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				navigateHome();
			}
		});
		navigationButtonsWidget.addListener(FAVORITES, new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				toggleBookmark();
			}
		});
		navigationButtonsWidget.addListener(FORWARD, new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				navigateForward();
			}
		});

		// Sizes the table to its preferred size once both rows exist.
		pack();
	}

	public NavigationHistory<ComponentID> getHistory () {
		return history;
	}

	public int getBACK () {
		return BACK;
	}

	public int getHOME () {
		return HOME;
	}

	public int getFAVORITES () {
		return FAVORITES;
	}

	public int getFORWARD () {
		return FORWARD;
	}

	/**
	 * Each navigation helper changes the history before calling update, so the subclass renders
	 * the entry the history now points to.
	 */
	private void navigateHome () {
		history.home();
		update();
	}
	private void navigateBack () {
		history.back();
		update();
	}
	private void navigateForward () {
		history.forward();
		update();
	}
	private void navigateTo (ComponentID componentID) {
		history.go(componentID);
		update();
	}

	/**
	 * Flips the bookmark of the currently shown ID in the player's data, then calls update so the
	 * favorites button shows the new state.
	 */
	private void toggleBookmark () {
		if(isBookmarked()) {
			// remove bookmark
			Sandship.API().Player().removeBookmark(history.current());
		} else {
			// add bookmark
			Sandship.API().Player().addBookmark(history.current());
		}
		update();
	}

	public boolean isBookmarked () {
		return Sandship.API().Player().isBookmarked(history.current());
	}

	/**
	 * Replaces the history with this single ID via history.set and redraws, dropping any back or
	 * forward entries.
	 */
	public void setComponentID (ComponentID componentID) {
		history.set(componentID);
		update();
	}

	/**
	 * On an empty history the ID just becomes the first entry. Otherwise a repeat of the current
	 * ID, or the SUBSTANCE or COINS engine component, returns without any update. Any other ID is
	 * pushed with navigateTo. Example: with history [A], calling with B shows B with back leading
	 * to A, and calling with B again changes nothing.
	 */
	public void setComponentIDAndUpdateHistory (ComponentID componentID) {
		if(history.isEmpty()) {
			setComponentID(componentID);
		} else {
			if (history.current().equals(componentID) // if it's the same id
					|| componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)
					|| componentID.equals(ComponentIDLibrary.EngineComponents.COINS)
			) {
				return;
			}
			navigateTo(componentID);
		}

	}

	/**
	 * Implementations redraw from getHistory().current() and refresh the button states; called
	 * after every history change.
	 */
	protected abstract void update ();

}
