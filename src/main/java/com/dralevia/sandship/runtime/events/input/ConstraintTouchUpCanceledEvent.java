package com.dralevia.sandship.runtime.events.input;

/**
 * A touch-up that a constraint blocked. Adds nothing; it differs from its parent only by type.
 */
public class ConstraintTouchUpCanceledEvent extends BaseTouchUpEvent {

}
