/*
 * Lets a model report whether the glossary should hide it.
 */
package com.dralevia.sandship.runtime.components.modelcomponents;

public interface IGlossaryModel {
    boolean isHiddenFromGlossary();
}
