/*
 * Empty subclass used only to tell this stage apart by type.
 */
package com.dralevia.sandship.runtime.events.tutorial.firebase;

public class QuestsOpenedTutorialStageComplete extends TutorialStageCompleteFirebaseEvent {
}
