/*
 * Rate-dialog event subtype that adds no fields, only a distinct type.
 */
package com.dralevia.sandship.runtime.events.ui;

public class RateDialogShownEvent extends RateDialogEvent {
}
