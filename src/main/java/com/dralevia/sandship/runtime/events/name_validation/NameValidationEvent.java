/*
 * An event with no fields of its own; only its type distinguishes it.
 */
package com.dralevia.sandship.runtime.events.name_validation;

import com.dralevia.sandship.runtime.events.Event;

public class NameValidationEvent extends Event {

}
