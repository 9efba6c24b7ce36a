/*
 * Holds the game's UI subsystems and exposes them through the IUIController accessors, forwarding
 * hide, show, ship-visit and cinematic calls to the UserInterface. The user interface, flying
 * system and tooltip system arrive through setters, while the dialog system is created here.
 */
package com.dralevia.sandship.game.ui;

import com.dralevia.sandship.game.controllers.IUIController;
import com.dralevia.sandship.game.ui.cinematic.UICinematic;
import com.dralevia.sandship.game.ui.systems.DialogSystem;

public class UIController implements IUIController {

	/**
	 * Null until setUserInterface is called, so every forwarding method below needs that setter to
	 * run first.
	 */
	private UserInterface userInterface;

	private UIFlyingSystem flyingSystem;
	private TooltipSystem tooltipSystem;

	/**
	 * Unlike the other subsystems, it is created with the controller, so Dialogs() never returns
	 * null.
	 */
	private DialogSystem dialogSystem = new DialogSystem();


	public void setUserInterface(UserInterface userInterface) {
		this.userInterface = userInterface;
	}

	public void setFlyingSystem(UIFlyingSystem flyingSystem) {
		this.flyingSystem = flyingSystem;
	}

	public void setTooltipSystem(TooltipSystem tooltipSystem) {
		this.tooltipSystem = tooltipSystem;
	}

	@Override
	public DialogSystem Dialogs() {
		return dialogSystem;
	}

	@Override
	public UserInterface UserInterface() {
		return userInterface;
	}

	@Override
	public UIFlyingSystem FlyingHouse() {
		return flyingSystem;
	}

	@Override
	public TooltipSystem TooltipSystem() {
		return tooltipSystem;
	}

	@Override
	public void hideUI(float duration, boolean affectWholeHud) {
		userInterface.hideUIImpl(duration, affectWholeHud);
	}

	@Override
	public void showUI(float duration, boolean affectWholeHud) {
		// The short form passes a null end callback to the three-argument overload.
		showUI(duration, affectWholeHud, null);
	}

	@Override
	public void showUI(float duration, boolean affectWholeHud, Runnable onEnd) {
		userInterface.showUIImpl(duration, affectWholeHud, onEnd);
	}

	@Override
	public void hideUIShipVisit() {
		userInterface.hideUIShipVisit();
	}

	@Override
	public void showUIShipVisit() {
		userInterface.showUIShipVisit();
	}

	@Override
	public void cinematicBlackBarsIn() {
		userInterface.cinematicBlackBarsIn();
	}

	@Override
	public void cinematicBlackBarsOut() {
		userInterface.cinematicBlackBarsOut();
	}

	@Override
	public void injectUICinematic(UICinematic uiCinematic) {
		userInterface.injectUICinematic(uiCinematic);
	}
}
