/*
 * Empty subclass of the rate-dialog event, identified only by its type.
 */
package com.dralevia.sandship.runtime.events.ui;

public class RateDialogSuccessEvent extends RateDialogEvent {
}
