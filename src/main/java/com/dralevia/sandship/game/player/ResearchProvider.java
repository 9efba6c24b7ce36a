/*
 * Tracks researches on the client on top of AbstractResearchProvider, taking the component
 * library, warehouse and player from the global API. Unlock, finish and close actions become state
 * changes and events. Available researches are recomputed on experience changes and on closes.
 * Closing marks both the finished-research record and the research model, then refreshes
 * availability before ResearchCloseEvent fires.
 */
package com.dralevia.sandship.game.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.controllers.AbstractResearchProvider;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.ResearchFinishedEvent;
import com.dralevia.sandship.runtime.job.ResearchJobTask;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket.ResearchData;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

import java.util.Iterator;

import static com.dralevia.sandship.game.Sandship.API;

public class ResearchProvider extends AbstractResearchProvider implements EventListener {

    public ResearchProvider() {
        API().Events().registerEventListener(this);
    }

    /**
     * Passes only JobCompleteEvent instances whose job task is a ResearchJobTask; every other
     * event is rejected.
     */
    public static class ResearchCompleteFilter implements EventFilter {

        @Override
        public boolean shouldExecute (Event event) {
            if (event instanceof JobCompleteEvent) {
                JobCompleteEvent jobCompleteEvent = (JobCompleteEvent) event;
                return jobCompleteEvent.getJobTask() instanceof ResearchJobTask;
            }
            return false;
        }
    }

    /**
     * Registering in the constructor routes these events here, and each one recomputes the
     * available researches.
     */
    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent event) {
        initAvailableResearches(true);
    }

    @Override
    public ComponentLibrary getComponentLibrary() {
        return API().Components();
    }

    @Override
    public WarehouseProvider getWarehouseProvider() {
        return API().Player().getWarehouse();
    }

    @Override
    public IPlayerController getPlayerController() {
        return API().Player();
    }

    /**
     * Runs every unlock of the research against the event system, then records it as finished
     * data. The research must be resolvable through getResearchByComponentID.
     */
    @Override
    public void unlockResearch(ComponentID researchID) {
        Research research = getResearchByComponentID(researchID);
        for (int i = 0; i < research.getUnlocks().size; i++) {
            research.getUnlocks().get(i).unlock(API().Events());
        }

        ResearchData researchData = new ResearchData(researchID, true);
        finishedResearches.add(researchData);
    }

    /**
     * The base class updates state before ResearchFinishedEvent fires.
     */
    @Override
    public void finishResearch(ComponentID research) {
        super.finishResearch(research);

        ResearchFinishedEvent researchFinishedEvent = API().Events().obtainFreeEvent(ResearchFinishedEvent.class);
        researchFinishedEvent.set(research);
        API().Events().fireEvent(researchFinishedEvent);
    }

    /**
     * Marks the first matching finished record and the first matching research as closed. It then
     * recomputes availability, so the closed state is reflected before the event fires.
     */
    @Override
    public void closeResearch(ComponentID component) {

        Iterator<ResearchData> iterator = finishedResearches.iterator();
        while (iterator.hasNext()) {
            ResearchData researchData = iterator.next();
           if(researchData.getResearchID().equals(component)) {
               researchData.setClosed(true);
               break;
           }
        }

        for (Research allResearch : allResearches) {
            if(allResearch.getComponentID().equals(component)) {
                allResearch.setClosed(true);
                break;
            }
        }

        initAvailableResearches(true);

        ResearchCloseEvent researchCloseEvent = API().Events().obtainFreeEvent(ResearchCloseEvent.class);
        researchCloseEvent.set(component);
        API().Events().fireEvent(researchCloseEvent);
    }

    /**
     * Scans the whole list without stopping, so the last record with the ID decides; an ID with no
     * record yields false.
     */
    @Override
    public boolean isResearchClosed(ComponentID component) {
        ResearchData researchData = null;
        Iterator<ResearchData> iterator = finishedResearches.iterator();
        while (iterator.hasNext()) {
            ResearchData next = iterator.next();
            if(next.getResearchID().equals(component)) {
                researchData = next;
            }
        }
        return researchData != null && researchData.isClosed();
    }
}
