/*
 * Research event that adds nothing to what BaseResearchEvent provides.
 */
package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.events.player.BaseResearchEvent;

public class NewResearchEvent extends BaseResearchEvent {
}
