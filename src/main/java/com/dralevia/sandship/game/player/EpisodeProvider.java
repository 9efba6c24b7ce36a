/*
 * Connects the abstract episode flow to the game's global API and reports episode progress on the
 * event bus. When an episode completes, the base class runs first. Then, if a next episode exists,
 * a system-owned timed job is queued on the ship network and a timer-started event is fired that
 * carries the episode ID and that job's random ID. Starting the next episode also defers to the
 * base class first, then fires an episode-started event for whichever episode is current
 * afterwards.
 */
package com.dralevia.sandship.game.player;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.controllers.AbstractEpisodeProvider;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.events.player.episode.EpisodeStartedEvent;
import com.dralevia.sandship.runtime.events.player.episode.EpisodeTimerStartedEvent;
import com.dralevia.sandship.runtime.job.EpisodeJobTask;
import com.dralevia.sandship.runtime.job.JobTask;

import java.util.UUID;

public class EpisodeProvider extends AbstractEpisodeProvider {
    @Override
    public ComponentLibrary getComponentLibrary() {
        return Sandship.API().Components();
    }

    @Override
    public IPlayerController getPlayerController() {
        return Sandship.API().Player();
    }

    @Override
    public void completeCurrentEpisode() {
        // The superclass call runs first, and nextEpisode is read only after it returns, so the
        // state the base class leaves behind decides whether a timer job is created.
        super.completeCurrentEpisode();

        if(nextEpisode != null) {
            // The task comes from a pool of free tasks rather than being constructed. The job ID
            // set on it below is read again for the event, which is what links the event to this
            // job.
            JobTask task = Sandship.API().Tasks().obtainFreeTask(EpisodeJobTask.class);

            task.setEventModule(Sandship.API().Events());
            task.setPlayerController(Sandship.API().Player());
            task.setJobTaskModel(nextEpisode);
            // The job's time is the episode's remaining wait before it may start, in milliseconds
            // as the getter name states.
            task.setTime(nextEpisode.getTimeLeftToAllowStartMilli());
            task.setJobId(UUID.randomUUID().toString());
            task.setJobDoer(JobDoer.SYSTEM);
            Sandship.API().Ship().getShip().modelComponent.getShipNetwork().addJobTask(task);

            EpisodeTimerStartedEvent startEvent = Sandship.API().Events().obtainFreeEvent(EpisodeTimerStartedEvent.class);

            startEvent.set(nextEpisode.getComponentID(), task.getJobId());
            Sandship.API().Events().fireEvent(startEvent);
        }
    }

    @Override
    public void startNextEpisode() {
        super.startNextEpisode();

        // The event is built after the superclass call, so it reports whatever currentEpisode
        // holds once that call returns.
        EpisodeStartedEvent event = Sandship.API().Events().obtainFreeEvent(EpisodeStartedEvent.class);
        event.set(currentEpisode.getComponentID());

        Sandship.API().Events().fireEvent(event);
    }
}
