/*
 * Kinds of quest line: preline, main line or ordinary line.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.ui;

public enum QuestLineType {
	PRELINE, MAIN, LINE
}
