/*
 * Progress target type whose value is a name string.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type;

public class StringTargetType extends ProgressTargetType<String> {
    public StringTargetType(String name) {
        super(name);
    }
}
