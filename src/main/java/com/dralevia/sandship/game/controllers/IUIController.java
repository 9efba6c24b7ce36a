/*
 * Declares UI control: injecting cinematics and moving black bars in and out, plus hiding or
 * showing the HUD over a duration. It also covers the ship-visit UI and accessors for the dialog,
 * interface, flying and tooltip systems. One showUI overload takes a Runnable callback.
 */
package com.dralevia.sandship.game.controllers;

import com.dralevia.sandship.game.ui.TooltipSystem;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.cinematic.UICinematic;
import com.dralevia.sandship.game.ui.systems.DialogSystem;

public interface IUIController {
    void injectUICinematic(UICinematic cinematic);
    void cinematicBlackBarsIn();
    void cinematicBlackBarsOut();
    void hideUI(float duration, boolean affectWholeHud);
    void showUI(float duration, boolean affectWholeHud);
    void showUI(float duration, boolean affectWholeHud, Runnable callback);
    DialogSystem Dialogs ();

  UserInterface UserInterface ();

    UIFlyingSystem FlyingHouse();


    void showUIShipVisit();

    void hideUIShipVisit();

    TooltipSystem TooltipSystem();
}
