package com.dralevia.sandship.runtime.events.input;

/**
 * A touch-down fired by the input interceptor before it decides whether to intercept. Adds nothing;
 * it differs from its parent only by type.
 */
public class BaseTouchDownNoInterceptionEvent extends BaseTouchDownEvent {

}
