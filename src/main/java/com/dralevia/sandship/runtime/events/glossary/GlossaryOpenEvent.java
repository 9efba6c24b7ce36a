/*
 * Dialog-open Firebase event for the glossary, adding no fields or behaviour.
 */
package com.dralevia.sandship.runtime.events.glossary;

import com.dralevia.sandship.runtime.events.ui.DialogOpenFirebaseEvent;

public class GlossaryOpenEvent extends DialogOpenFirebaseEvent {
}
