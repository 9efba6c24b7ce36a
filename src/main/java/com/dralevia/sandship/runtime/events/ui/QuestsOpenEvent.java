/*
 * Dialog-open Firebase event that adds only a type of its own.
 */
package com.dralevia.sandship.runtime.events.ui;

public class QuestsOpenEvent extends DialogOpenFirebaseEvent {

}
