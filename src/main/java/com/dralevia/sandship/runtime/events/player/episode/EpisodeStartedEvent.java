/*
 * Signals an episode start and carries only the inherited episode ID.
 */
package com.dralevia.sandship.runtime.events.player.episode;

public class EpisodeStartedEvent extends BaseEpisodeEvent {
}
