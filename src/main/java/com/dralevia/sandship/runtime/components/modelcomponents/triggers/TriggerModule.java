/*
 * Declares a class whose only member is an empty private init method.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

public class TriggerModule {

    private void init () {

    }
}
