/*
 * Empty base type for the value a modifier returns from getReason.
 */
package com.dralevia.sandship.runtime.transport.modifiers;

public abstract class ModifierReason {

}
