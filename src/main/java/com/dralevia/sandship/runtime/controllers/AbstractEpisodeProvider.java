/*
 * Tracks story episode progress over all available episodes, sorted by EpisodeModel's natural
 * order. init loads the models, marks the finished ones, and finds the current episode's index and
 * the next one. The next episode can start only when the current one is completed or absent, the
 * next exists, its wait time is 0 and it is flagged startable. completeCurrentEpisode marks the
 * current one done and restarts the next episode's countdown from its arrival time;
 * startNextEpisode advances by one. Contracts for the current episode come from the player's
 * active contracts, falling back to library models.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;

public abstract class AbstractEpisodeProvider implements IEpisodeProvider {

    protected EpisodeModel currentEpisode;
    protected EpisodeModel nextEpisode;
    protected Array<EpisodeModel> allEpisodes = new Array<>();
    protected int currentEpisodeIndex;

    @Override
    public void init(Array<ComponentID> finishedEpisodes, ComponentID currentEpisodeId, long timeLeftMilliToWaitNextEpisode, boolean canStartNext) {
        Array<ComponentID> availableEpisodes = getComponentLibrary().getComponentIDLibrary().getAvailableEpisodes();

        for (int i = 0; i < availableEpisodes.size; i++) {
            ComponentID componentID = availableEpisodes.get(i);
            EpisodeModel model = (EpisodeModel) getComponentLibrary().modelFor(componentID);
            allEpisodes.add(model);
            if(componentID.equals(currentEpisodeId)) currentEpisode = model;
            model.setCompleted(finishedEpisodes.contains(componentID, false));
        }

        // Sorting comes before indexOf, so the index refers to the sorted order; indexOf with true
        // matches by identity.
        allEpisodes.sort();
        currentEpisodeIndex = currentEpisode == null ? -1 : allEpisodes.indexOf(currentEpisode, true);
        // Example: with 3 episodes and the current one at index 2, 3 is not below 3, so
        // nextEpisode stays null and gets no wait time or start flag.
        if(currentEpisodeIndex + 1 < allEpisodes.size) {
            nextEpisode = allEpisodes.get(currentEpisodeIndex + 1);
            nextEpisode.setTimeLeftToAllowStartMilli(timeLeftMilliToWaitNextEpisode);
            nextEpisode.setCanStartThis(canStartNext);
        }

        // With no current episode, no wait left and a next episode that is not flagged startable,
        // this starts that episode's arrival countdown and clears its flag.
        if(currentEpisode == null && timeLeftMilliToWaitNextEpisode == 0 && !canStartNextEpisode() && nextEpisode != null) {
            completeCurrentEpisode();
        }
    }

    @Override
    public EpisodeModel getNextEpisode() {
        return nextEpisode;
    }

    @Override
    public EpisodeModel getCurrentEpisode() {
        return currentEpisode;
    }

    @Override
    public Array<EpisodeModel> getAllEpisodes() {
        return allEpisodes;
    }

    /**
     * Builds a new list on each call, in sorted episode order.
     */
    @Override
    public Array<EpisodeModel> getCompletedEpisodes() {
        Array<EpisodeModel> completedEpisodes = new Array<>();
        for (EpisodeModel allEpisode : allEpisodes) {
            if(allEpisode.isCompleted()) {
                completedEpisodes.add(allEpisode);
            }
        }
        return completedEpisodes;
    }

    @Override
    public void completeCurrentEpisode() {
        if(currentEpisode != null) {
            currentEpisode.setCompleted(true);
        }
        if(nextEpisode != null) {
            // Arrival time is in seconds and is converted to milliseconds. The start flag is
            // cleared, so canStartNextEpisode stays false until something sets it again.
            nextEpisode.setTimeLeftToAllowStartMilli(nextEpisode.getArrivalTimeSeconds() * 1000);
            nextEpisode.setCanStartThis(false);
        }
    }

    @Override
    public EpisodeModel getPreviousEpisode() {
        // Returns null when there is no current episode (index -1) or it is the first one (index
        // 0).
        if(currentEpisodeIndex < 1) return null;
        return allEpisodes.get(currentEpisodeIndex - 1);
    }

    @Override
    public void startNextEpisode() {
        // Throws unless canStartNextEpisode holds. The newly chosen next episode keeps whatever
        // wait time and start flag its model already has.
        if(!canStartNextEpisode())throw new GdxRuntimeException("Please check if can start next episode with canStartNextEpisode() method before starting the episode");
        currentEpisode = nextEpisode;
        currentEpisodeIndex++;
        nextEpisode = currentEpisodeIndex + 1 < allEpisodes.size ? allEpisodes.get(currentEpisodeIndex + 1): null;
    }

    @Override
    public boolean canStartNextEpisode() {
        return isCurrentEpisodeCompleted() && nextEpisode != null && nextEpisode.getTimeLeftToAllowStartMilli() == 0 && nextEpisode.isCanStartThis();
    }

    @Override
    public boolean isCurrentEpisodeCompleted() {
        return currentEpisode == null || currentEpisode.isCompleted();
    }


    /**
     * Uses the player's active contract instance for each contract id when there is one, otherwise
     * the library model, keeping the episode's contract order; with no current episode it returns
     * an empty list.
     */
    @Override
    public Array<ContractModel> getCurrentEpisodeContracts() {
        Array<ContractModel> contractsList = new Array<>();
        if(currentEpisode == null) return contractsList;
        for (int i = 0; i < currentEpisode.getContracts().size; i++) {
            ContractModel contractModel = getPlayerController().getContractProvider().getActiveContractById(currentEpisode.getContracts().get(i));
            if(contractModel == null) {
                contractModel = (ContractModel) getComponentLibrary().modelFor(currentEpisode.getContracts().get(i));
            }
            contractsList.add(contractModel);
        }
        return contractsList;
    }

    /**
     * Linear scan by component id; an unknown id throws instead of returning null.
     */
    @Override
    public EpisodeModel getEpisodeById(ComponentID episodeId) {
        for (EpisodeModel allEpisode : allEpisodes) {
            if(allEpisode.getComponentID().equals(episodeId)) {
                return allEpisode;
            }
        }
        throw new GdxRuntimeException("There is not episode with this id - " + episodeId);
    }

    public abstract ComponentLibrary getComponentLibrary();
    public abstract IPlayerController getPlayerController();
}
