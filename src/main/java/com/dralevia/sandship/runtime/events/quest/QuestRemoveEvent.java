/*
 * Quest event that adds nothing to the inherited quest ID field.
 */
package com.dralevia.sandship.runtime.events.quest;

public class QuestRemoveEvent extends BaseQuestEvent {
}
