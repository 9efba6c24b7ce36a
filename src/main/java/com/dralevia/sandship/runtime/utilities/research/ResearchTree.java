/*
 * Turns the researches collected in ResearchTreeData into ResearchNode objects keyed by research
 * id, each carrying its same-level prerequisites and a slot position. Researches are added with
 * addResearch. buildTree then asks the data object for its level groups, which are laid out on
 * first request, registers each research's unlocks with ResearchDataUtility and creates its node.
 * buildDummyTree instead fills the map with one hand-made node.
 */
package com.dralevia.sandship.runtime.utilities.research;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.research.ResearchTreeData.LevelGroup;

public class ResearchTree {

    private static final Logger logger = LoggerFactory.getLogger(ResearchTree.class);

    public ObjectMap<ComponentID, ResearchNode> getResearchNodes() {
        return researchNodes;
    }

    /**
     * Filled by buildTree or buildDummyTree. buildTree does not clear it, so nodes from an earlier
     * build stay unless put replaces them under the same id.
     */
    private ObjectMap<ComponentID, ResearchNode> researchNodes = new ObjectMap<>();

    public ResearchTreeData getResearchTreeData() {
        return researchTreeData;
    }

    private final ResearchTreeData researchTreeData;

    public ResearchDataUtility getResearchDataUtility() {
        return researchDataUtility;
    }

    private final ResearchDataUtility researchDataUtility;

    public ResearchTree(ComponentLibrary componentLibrary) {
        researchTreeData = new ResearchTreeData(componentLibrary);
        researchDataUtility = new ResearchDataUtility(componentLibrary);
    }

    /**
     * Only queues the research in ResearchTreeData. Once the level groups have been laid out and
     * cached, later additions get no position until ResearchTreeData.clearResearches resets that
     * cache.
     */
    public void addResearch(ComponentID componentID) {
        researchTreeData.applyResearch(componentID);
    }


    /**
     * Replaces any built nodes with a single locked, unfinished node for the crushing research at
     * slot (3, 0), which depends on basic cutting.
     */
    public void buildDummyTree() {
        researchNodes.clear();

        makeDummyResearchNode(ComponentIDLibrary.ModelComponents.RESEARCHCRUSHING,
                true,
                false,
                new Position(3, 0),
                ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING
                );




    }

    /**
     * The varargs dependencies are wrapped in a new Array that becomes the node's
     * previous-research list.
     */
    private void makeDummyResearchNode(ComponentID researchID, boolean locked, boolean finished, Position pos, ComponentID... dependencies) {
        ResearchNode node1 = new ResearchNode(researchID, new Array<>(dependencies), pos);
        node1.locked = locked;
        node1.finished = finished;
        researchNodes.put(researchID, node1);
    }



    /**
     * getSortedLevelGroups must run before getPreviousResearches is read, because that call is
     * what fills the previous-research table; the loop keeps that order.
     */
    public void buildTree() {
        // Loop though all research groups
        Array<LevelGroup> sortedLevelGroups = researchTreeData.getSortedLevelGroups();
        for (int i = 0; i < sortedLevelGroups.size; i++) {
            LevelGroup levelGroup = sortedLevelGroups.get(i);

            ObjectMap<ComponentID, Position> researchesIDsInGroupWithCoordinates = levelGroup.getResearchesIDsInGroupWithCoordinates();

            for (ObjectMap.Entry<ComponentID, Position> entry: researchesIDsInGroupWithCoordinates) {
                ComponentID researchID = entry.key;

                researchDataUtility.registerResearch(researchID);

                ObjectMap<ComponentID, Array<ComponentID>> previousResearches = researchTreeData.getPreviousResearches();
                Array<ComponentID> previousResearchesList = previousResearches.get(researchID);


                // entry.value holds the position computed by the layout; a research with no
                // same-level prerequisite gets an empty list here.
                ResearchNode node = new ResearchNode(researchID, previousResearchesList, entry.value);
                researchNodes.put(researchID, node);
            }
        }
    }

    /**
     * Display data for one research: its id, same-level prerequisites, position and integer slot,
     * plus locked and finished flags that are marked transient and so are skipped by Java
     * serialization.
     */
    static public class ResearchNode {
        public ComponentID getResearchID() {
            return researchID;
        }

        public Array<ComponentID> getPreviousResearches() {
            return previousResearches;
        }
        ComponentID researchID;

        Array<ComponentID> previousResearches;
        Position position = new Position();

        int slotLocationX;
        int slotLocationY;

        transient boolean locked;
        transient boolean finished;

        /**
         * The position is written into the node's own Position instance rather than keeping the
         * caller's object. The slot is each coordinate cast to int, so 2.7 gives 2.
         */
        public ResearchNode(ComponentID researchID, Array<ComponentID> previousResearches, Position position) {
            this.researchID = researchID;
            this.previousResearches = previousResearches;
            this.position.setFrom(position);
            slotLocationX = (int)position.getX();
            slotLocationY = (int)position.getY();
        }

        public Position getPosition() {
            return position;
        }

        public int getSlotLocationX() {
            return slotLocationX;
        }

        public int getSlotLocationY() {
            return slotLocationY;
        }

        public boolean isFinished() {
            return finished;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setFinished(boolean status) {
            this.finished = status;
        }

        public void setLocked(boolean status) {
            this.locked = status;
        }

    }

}
