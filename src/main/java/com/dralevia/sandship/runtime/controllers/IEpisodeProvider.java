/*
 * Defines stepping through episodes in order. init restores the completed episode IDs, the current
 * episode, the wait in milliseconds before the next one, and a start flag. canStartNextEpisode,
 * completeCurrentEpisode and startNextEpisode then move forward, while the getters expose the
 * episodes and the current episode's contracts.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;

public interface IEpisodeProvider {
    void init(Array<ComponentID> completedEpisodeIDs, ComponentID currentEpisodeID, long timeLeftMilliToWaitNextEpisode, boolean start);
    boolean canStartNextEpisode();
    boolean isCurrentEpisodeCompleted();
    EpisodeModel getCurrentEpisode();
    EpisodeModel getNextEpisode();
    EpisodeModel getPreviousEpisode();
    void completeCurrentEpisode();
    void startNextEpisode();
    Array<ContractModel> getCurrentEpisodeContracts();
    EpisodeModel getEpisodeById(ComponentID targetEpisode);
    Array<EpisodeModel> getCompletedEpisodes();
    Array<EpisodeModel> getAllEpisodes();
}
