/*
 * Lays out researches on a grid, level by level, for the research tree. applyResearch, or
 * clearResearches, which reloads every exportable Research from the component library, sorts
 * researches into LevelGroups. The first getSortedLevelGroups call then builds the same-level
 * predecessor and child tables, orders each group with ResearchComparator and writes each
 * research's Position in place, caching the result. The comparator reads researchCache and
 * previousResearches, so both must be filled before a group is sorted.
 */
package com.dralevia.sandship.runtime.utilities.research;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.ComponentPool;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.tags.TagsLibrary;

import java.util.Comparator;

/**
 * Groups researches by level, builds the previous and child research lookup tables
 * and computes the slot positions of the researches in the research tree.
 */
public class ResearchTreeData {


    /**
     * Empty until getSortedLevelGroups has run, since that call builds the table. The values list
     * only same-level, exportable prerequisites, in declared order.
     */
    public ObjectMap<ComponentID, Array<ComponentID>> getPreviousResearches() {
        return previousResearches;
    }

    public ObjectMap<ComponentID, Array<ComponentID>> getChildResearches() {
        return childResearches;
    }

    /**
     * Pairs a research with the depth that sorting writes onto it, so the layout loop can read the
     * depth after the sort without computing it again.
     */
    private static class ResearchDataWithDepth {
        /**
         * Number of same-level predecessors, filled in by the comparator
         */
        int depth;
        final Research research;

        private ResearchDataWithDepth(Research research) {
            this.research = research;
        }
    }

    /**
     * All researches sharing one level, with their positions, the horizontal span they take up and
     * the x offset where the group starts; groups order by ascending level.
     */
    public static class LevelGroup implements Comparable<LevelGroup> {

        public ObjectMap<ComponentID, Position> getResearchesIDsInGroupWithCoordinates() {
            return researchesIDsInGroupWithCoordinates;
        }

        /**
         * Each value is a Position created by applyResearch and overwritten in place by the
         * layout, so holders of these objects see the final coordinates.
         */
        private ObjectMap<ComponentID, Position> researchesIDsInGroupWithCoordinates = new ObjectMap<>();

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getSpanX() {
            return spanX;
        }

        public void setSpanX(int spanX) {
            this.spanX = spanX;
        }

        private int level;

        private Array<ResearchDataWithDepth> sortedResearchesInGroup = new Array<>();

        private int spanX = 0;

        private int xIndex = 0;

        public int getXIndex() {
            return xIndex;
        }

        public void setXIndex(int xIndex) {
            this.xIndex = xIndex;
        }

        public LevelGroup(int level) {
            this.level = level;
        }

        /**
         * Reused by every researchesToString call, so the returned sequence is overwritten by the
         * next call and must be used at once, as toString does.
         */
        transient StringBuilder stringBuilder = new StringBuilder();

        @Override
        public String toString() {
            return level + " spanX: " +spanX +"\n\t\t"+researchesToString();
        }

        private CharSequence researchesToString() {
            stringBuilder.setLength(0);
            for  (ObjectMap.Entry<ComponentID, Position> entry: researchesIDsInGroupWithCoordinates) {
                stringBuilder.append("[");
                stringBuilder.append(entry.key);
                stringBuilder.append(":");
                stringBuilder.append(entry.value);
                stringBuilder.append("]");
                stringBuilder.append(" ");
            }

            return stringBuilder;
        }

        @Override
        public int compareTo(LevelGroup o) {
            return this.getLevel() - o.getLevel();
        }
    }

    private Array<ComponentID> totalResearches = new Array<>();
    private ObjectMap<ComponentID, Research> researchCache = new ObjectMap<>();
    private ObjectMap<ComponentID, Array<ComponentID>> previousResearches = new ObjectMap<>();
    private ObjectMap<ComponentID, Array<ComponentID>> childResearches = new ObjectMap<>();
    private IntMap<LevelGroup> levelGroupMap = new IntMap<>();
    /**
     * null means the layout has not been computed; getSortedLevelGroups fills it once and
     * clearResearches sets it back to null.
     */
    private Array<LevelGroup> sortedLevelGroups = null;
    /**
     * Scratch set of occupied cells keyed by packed row and column, cleared before each group laid
     * out by the general branch.
     */
    IntMap<Boolean> takenPlaces = new IntMap<>();

    private ComponentLibrary componentLibrary;

    public ResearchTreeData(ComponentLibrary componentLibrary) {
        this.componentLibrary = componentLibrary;
    }

    /**
     * The steps run in a fixed order: groups are sorted by level, then the predecessor table is
     * built, and only then is each group sorted, because ResearchComparator follows predecessor
     * chains through that table. Later calls return the cached array as it is.
     */
    public Array<LevelGroup> getSortedLevelGroups() {
        if (sortedLevelGroups == null) {
            sortedLevelGroups = levelGroupMap.values().toArray();
            sortedLevelGroups.sort();

            // Construct lookup tables for previous and child researches
            for (int i = 0; i < totalResearches.size; i++) {
                ComponentID cid = totalResearches.get(i);
                previousResearches.put(cid, getRequiredResearches(cid));
                childResearches.put(cid, getChildResearches(cid));
            }

            // Logic for distributing the slot positions of the researches
            int currentXOffset = 0;
            // currentXOffset adds up the spanX of every earlier group, so groups sit side by side
            // from left to right in level order.
            for (LevelGroup levelGroup : sortedLevelGroups) {
                levelGroup.setXIndex(currentXOffset);
                // In a group of two or more, each entry takes part in at least one comparison, so
                // its depth is set before the loop below reads it. A single entry keeps depth 0,
                // which the first-item case ignores.
                levelGroup.sortedResearchesInGroup.sort(new ResearchComparator());

                // Only the general branch may change this; two-item and three-item groups use
                // fixed layouts that are never scaled.
                int multiplier = 2;
                // With two items, the first goes to row 2 and the second two columns to the right
                // at row 1, with span 2.
                if (levelGroup.getResearchesIDsInGroupWithCoordinates().size == 2) {

                    levelGroup.setSpanX(2);

                    ComponentID firstResearch = levelGroup.sortedResearchesInGroup.get(0).research.getComponentID();
                    ComponentID nextResearch = levelGroup.sortedResearchesInGroup.get(1).research.getComponentID();

                    Position position1 = levelGroup.getResearchesIDsInGroupWithCoordinates().get(firstResearch);
                    Position position2 = levelGroup.getResearchesIDsInGroupWithCoordinates().get(nextResearch);
                    position1.set(currentXOffset, 2);
                    position2.set(currentXOffset + 2, 1);

                } else if (levelGroup.getResearchesIDsInGroupWithCoordinates().size == 3) {

                    // we must position 3 items using diagonal ordering and imitating symmetry
                    levelGroup.setSpanX(2);

                    // Three items go down a diagonal, one column right and one row down per step:
                    // (offset, 2), (offset + 1, 1), (offset + 2, 0).
                    ComponentID firstResearch = levelGroup.sortedResearchesInGroup.get(0).research.getComponentID();
                    ComponentID nextResearch = levelGroup.sortedResearchesInGroup.get(1).research.getComponentID();
                    ComponentID nextNextResearch = levelGroup.sortedResearchesInGroup.get(2).research.getComponentID();

                    Position position1 = levelGroup.getResearchesIDsInGroupWithCoordinates().get(firstResearch);
                    Position position2 = levelGroup.getResearchesIDsInGroupWithCoordinates().get(nextResearch);
                    Position position3 = levelGroup.getResearchesIDsInGroupWithCoordinates().get(nextNextResearch);

                    position1.set(currentXOffset, 2);
                    position2.set(currentXOffset + 1, 1);
                    position3.set(currentXOffset + 2, 0);

                } else {
                    // We now need to clear the track of taken places
                    takenPlaces.clear();

                    // A currentX of -1 marks that nothing has been placed yet. currentY counts
                    // rows from the top and is flipped when written.
                    int currentX = -1;
                    int currentY = -1;

                    // column where the current chain of depth 0 researches starts
                    int rowStartX = 0;

                    // depth of the previously placed research
                    int currentDepth = 0;

                    // false while a same-depth sibling is placed one row below its predecessor in
                    // the same column.
                    boolean move = true;

                    // One past the rightmost column used, starting at 2; it becomes the group's
                    // span.
                    int maxXPos = 2;

                    // Trace for four researches with depths 0, 1, 2, 0. The first goes to column
                    // 0, row 0, and the next two each move one column right, raising maxXPos to 3.
                    // The last, at depth 0, starts a new chain one row down at column 0, giving
                    // positions (0,2), (1,2), (2,2) and (0,1).
                    for (ResearchDataWithDepth data : levelGroup.sortedResearchesInGroup) {
                        Research research = data.research;

                        if (currentX == -1) {

                            currentX++;
                            currentY++;
                        } else {
                            int depth = data.depth;
                            // A depth 0 research starts a new chain one row below the current row,
                            // in the chain's start column. Once row 2 has been used, the start
                            // column moves one past the last placed column and rows restart at 0.
                            if (depth == 0) {
                                // we need to reset and increment by one
                                if (currentY == 2) {
                                    rowStartX = currentX + 1;
                                    maxXPos = Math.max(rowStartX + 1, maxXPos);

                                    currentY = 0;
                                } else {
                                    currentY++;

                                }

                                // Cells already taken in the start column, such as those of deeper
                                // researches from an earlier chain once the start column has moved
                                // right, are skipped by moving down.
                                int pos = Position.packIntoInt(currentY, rowStartX);
                                // find overlap
                                while (takenPlaces.get(pos, false)) {
                                    currentY++;
                                    pos = Position.packIntoInt(currentY, rowStartX);
                                }

                                currentX = rowStartX;
                                currentDepth = 0;

                            } else {
                                // A second research at the same non-zero depth as the previous one
                                // goes one row down in the same column instead of one column
                                // right.
                                if (currentDepth != 0 && currentDepth == depth) {
                                    currentY++;
                                    move = false;
                                }

                                if (move) {
                                    currentX++;
                                    maxXPos = Math.max(currentX + 1, maxXPos);
                                }


                                currentDepth = depth;
                            }

                        }

                        int pos = Position.packIntoInt(currentY, currentX);
                        takenPlaces.put(pos, true);

                        Position position = levelGroup.getResearchesIDsInGroupWithCoordinates().get(research.getComponentID());
                        // Rows are counted from the top during the walk, so row 0 becomes y 2 and
                        // row 2 becomes y 0.
                        position.set(currentX, 2 - currentY);

                        // Moving back up after a sibling lets the next deeper research continue on
                        // the chain's row.
                        if (!move) {
                            currentY--;
                            move = true;
                        }
                    }

                    // A layout that stays within columns 0 and 1 is spread out by doubling x,
                    // while wider layouts keep x as it is. With depths 0, 1, 1, 0 the span stays
                    // 2, so x values 0 and 1 become 0 and 2 before the group offset is added.
                    if (maxXPos != 2) {
                        multiplier = 1;
                    }
                    levelGroup.setSpanX(maxXPos);

                    for (ObjectMap.Entry<ComponentID, Position> entry : levelGroup.getResearchesIDsInGroupWithCoordinates()) {
                        Position position = entry.value;
                        position.setX((position.getX() * multiplier) + currentXOffset);
                    }
                }

                currentXOffset += levelGroup.getSpanX();
            }

        }
        return sortedLevelGroups;
    }

    /**
     * The model must be a Research, since it is cast directly, and the research is grouped by its
     * level, with the group created on first use. Adding the same id twice appends it twice to
     * totalResearches and to the group's sorted list, but keeps one entry in the position map.
     */
    public void applyResearch(ComponentID componentID) {
        Research research = (Research) componentLibrary.modelReference(componentID);
        totalResearches.add(componentID);

        LevelGroup levelGroup = levelGroupMap.get(research.getLevel());
        if (levelGroup == null) {
            levelGroup = new LevelGroup(research.getLevel());
            levelGroupMap.put(research.getLevel(), levelGroup);
        }
        researchCache.put(componentID, research);
        levelGroup.getResearchesIDsInGroupWithCoordinates().put(componentID, new Position());
        levelGroup.sortedResearchesInGroup.add(new ResearchDataWithDepth(research));
    }

    /**
     * Reloads rather than empties: after dropping the groups, the cached layout and the id list,
     * it adds back every Research in the component library that lacks the NON_EXPORT tag.
     * researchCache and the predecessor and child tables are not cleared; their entries are
     * overwritten on the next layout.
     */
    public void clearResearches() {
        sortedLevelGroups = null;
        levelGroupMap.clear();
        totalResearches.clear();

        for (ObjectMap.Entry<ComponentID, ComponentPool<ModelComponent>> mapEntry : componentLibrary.getModelComponentPool()) {
            ModelComponent reference = mapEntry.value.getReference();
            if (reference instanceof Research) {
                Research mod = (Research) reference;
                if (!mod.tags.hasTag(TagsLibrary.NON_EXPORT)) {
                    applyResearch(mapEntry.key);
                }
            }
        }
    }


    /**
     * If multiple Research is placed to the same tile, then algorithm orders them in the following manner
     * <p>
     * a) Get the level priority of the Research itself prioritize the first previous research predecessor and so forth on depth
     * b) if for any case the levelPriority is also the same, depth is to be used for the comparison
     */
    private class ResearchComparator implements Comparator<ResearchDataWithDepth> {
        /**
         * Example: A has priority 1 and no same-level predecessor, B requires A, and C has
         * priority 3. A and B both take priority 1 from A, so depth decides and A (depth 0) comes
         * before B (depth 1). C sorts after both because 3 is larger. Whenever priorities differ,
         * their difference decides regardless of depth.
         */
        @Override
        public int compare(ResearchDataWithDepth a, ResearchDataWithDepth b) {
            LevelPrioDepth a_levelPrioDepth = getLevelPrioAndDepth(a.research.getComponentID());
            LevelPrioDepth b_levelPrioDepth = getLevelPrioAndDepth(b.research.getComponentID());

            // Stores the depth on the data as a side effect
            int aDepth = a.depth = a_levelPrioDepth.depth;
            int bDepth = b.depth = b_levelPrioDepth.depth;
            if (a_levelPrioDepth.levelPrio == b_levelPrioDepth.levelPrio) {
                return aDepth - bDepth;
            } else {
                if (aDepth == bDepth) {
                    return a_levelPrioDepth.levelPrio - b_levelPrioDepth.levelPrio;
                }
                return a_levelPrioDepth.levelPrio - b_levelPrioDepth.levelPrio;
            }
        }
    }

    /**
     * The priority of the root of a research's first-predecessor chain, and the number of steps
     * needed to reach it.
     */
    private static class LevelPrioDepth {
        final int levelPrio;
        final int depth;

        private LevelPrioDepth(int levelPrio, int depth) {
            this.levelPrio = levelPrio;
            this.depth = depth;
        }
    }

    /**
     * Needs researchCache and previousResearches filled for the id and for every research along
     * its chain; an id missing from the cache raises GdxRuntimeException.
     */
    private LevelPrioDepth getLevelPrioAndDepth(ComponentID researchComponentId) {
        Research research = researchCache.get(researchComponentId);
        if (research == null) {
            throw new GdxRuntimeException("Research with id " + researchComponentId + " not found, something is wrong");
        }
        int levelPrio = research.getLevelPriority();

        int depth = 0;
        Array<ComponentID> list = previousResearches.get(researchComponentId);
        // Follows only the first predecessor at each step, so if C requires B and B requires A, C
        // gets depth 2 and A's priority.
        while (list.size > 0) {
            depth++;
            // Use the first predecessor only
            levelPrio = researchCache.get(list.get(0)).getLevelPriority();
            list = previousResearches.get(list.get(0));
        }

        return new LevelPrioDepth(levelPrio, depth);
    }

    /**
     * Keeps declared order, so index 0 is the first listed dependency that counts. Prerequisites
     * on other levels or tagged NON_EXPORT are dropped.
     */
    private Array<ComponentID> getRequiredResearches(ComponentID componentID) {
        Array<ComponentID> researches = new Array<>();
        Research research = (Research) componentLibrary.modelReference(componentID);
        for (ComponentID dependanceId : research.dependantResearches) {
            Research res = (Research) componentLibrary.modelReference(dependanceId);
            if (!res.getTags().hasTag(TagsLibrary.NON_EXPORT) && res.getLevel() == research.getLevel()) {
                researches.add(dependanceId);
            }
        }
        return researches;
    }

    private Array<ComponentID> getChildResearches(ComponentID componentID) {
        Array<ComponentID> researches = new Array<>();

        Research research = (Research) componentLibrary.modelReference(componentID);
        for (int i = 0; i < totalResearches.size; i++) {
            ComponentID cid = totalResearches.get(i);
            Research chRes = (Research) componentLibrary.modelReference(cid);

            if (chRes.getLevel() != research.getLevel()) {
                continue;
            }

            // Ensures first() below is only read from a non-empty dependency list.
            if (chRes.getDependantResearches().isEmpty()) {
                continue;
            }

            // only first dependencies
            if (chRes.getDependantResearches().first().equals(componentID)) {
                researches.add(chRes.getComponentID());
            }
        }

        return researches;
    }
}
