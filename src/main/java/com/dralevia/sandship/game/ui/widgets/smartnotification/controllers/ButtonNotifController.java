/*
 * A controller kind that adds no behaviour to the base one.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

public abstract class ButtonNotifController extends BaseNotifController {

}
