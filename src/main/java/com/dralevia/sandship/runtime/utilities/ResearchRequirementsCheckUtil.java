/*
 * Validates research definitions and throws GdxRuntimeException on the first rule that fails. One
 * check requires a research cost to list between one and three new components. The other looks up
 * each dependant research ID in the component library and requires that research to have the same
 * level as the one being checked.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.properties.Cost;

import java.util.Iterator;

public class ResearchRequirementsCheckUtil {

    private final int MAX_REQUIRED_COMPONENTS = 3;
    private final int MIN_REQUIRED_COMPONENTS = 0;

    public void checkResearchHaveValidNumberOfRequirements(Research research) {
        checkResearchHaveValidNumberOfRequirements(research.getComponentID().getIdName(), research.getCost());
    }

    public void checkResearchHaveValidNumberOfRequirements(String researchName, Cost cost) {
        // Only sizes 1 to 3 pass. A size of 0 fails the first test and a size of 4 fails the
        // second.
        if (cost.getNewComponentsRequired().size <= MIN_REQUIRED_COMPONENTS ||
            cost.getNewComponentsRequired().size > MAX_REQUIRED_COMPONENTS) {
            throw new GdxRuntimeException("This research - " + researchName + " - has more requirements than allowed!");
        }
    }

    public void checkResearchDependenciesWithinLevel(Research research, ComponentLibrary componentLibrary) {

        Iterator iterator = research.getDependantResearches().iterator();
        while (iterator.hasNext()) {
            // Each element is treated as a ComponentID, and the library's model for it is cast to
            // Research, so a model of any other type throws ClassCastException.
            Research dependantResearch = (Research) componentLibrary.modelReference((ComponentID) iterator.next());
            if (dependantResearch.getLevel() != research.getLevel()) {
                throw new GdxRuntimeException("Research - " + research.getComponentID().getIdName() + " - has dependency " +
                                "from - " + dependantResearch.getComponentID().getIdName() + " which has different level");
            }
        }
    }

}
