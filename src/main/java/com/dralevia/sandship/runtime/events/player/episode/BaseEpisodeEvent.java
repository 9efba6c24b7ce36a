/*
 * Base for events that carry one episode component ID. Subclasses call this set from their own set
 * to fill it, and receivers read it through getEpisodeID.
 */
package com.dralevia.sandship.runtime.events.player.episode;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public abstract class BaseEpisodeEvent extends Event {
    private ComponentID episodeID;

    public ComponentID getEpisodeID() {
        return episodeID;
    }

    public void set(ComponentID episodeID) {
        this.episodeID = episodeID;
    }
}
