/*
 * Collects the components of one type that a parse pass found to be created, updated or removed,
 * each kept in its own list, plus nested change sets for other component types keyed by their
 * class. Callers fill the lists with the add methods, then read them through the getters, sizes
 * and has-checks; the remove list can be trimmed afterwards by object or by ComponentID. Each add
 * method ignores a component already in its list (by equals), and the getters return copies.
 */
package com.dralevia.sandship.runtime.componentParsers.data;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdatedComponentData<T extends Component> {
    private final List<T> updateList = new ArrayList<>();
    private final List<T> createList = new ArrayList<>();
    private final List<T> removeList = new ArrayList<>();
    /**
     * Raw-typed values: getAdditionalUpdate returns whatever was stored under that class without
     * checking its element type, and a second add for the same class replaces the first.
     */
    private final Map<Class<? extends Component>, UpdatedComponentData> additionalUpdates = new HashMap<>();



    public void addCreate(T component) {
        if (!this.createList.contains(component)) {
            this.createList.add(component);
        }

    }

    public void addUpdate(T component) {
        if (!this.updateList.contains(component)) {
            this.updateList.add(component);
        }

    }

    public void addRemove(T component) {
        if (!this.removeList.contains(component)) {
            this.removeList.add(component);
        }

    }

    public <A extends Component> void addAdditionalUpdate(UpdatedComponentData<A> update, Class<A> type) {
        this.additionalUpdates.put(type, update);
    }

    public <A extends Component> UpdatedComponentData<A> getAdditionalUpdate(Class<A> type) {
        return this.additionalUpdates.get(type);
    }

    public List<T> getUpdateList() {
        return new ArrayList<>(this.updateList);
    }

    public List<T> getCreateList() {
        return new ArrayList<>(this.createList);
    }

    public List<T> getRemoveList() {
        return new ArrayList<>(this.removeList);
    }

    public int updateSize() {
        return this.updateList.size();
    }

    public int createSize() {
        return this.createList.size();
    }

    public int removeSize() {
        return this.removeList.size();
    }

    public boolean hasUpdates() {
        return this.updateSize() > 0;
    }

    public boolean hasCreates() {
        return this.createSize() > 0;
    }

    public boolean hasRemoves() {
        return this.removeSize() > 0;
    }

    public boolean hasModified() {
        return this.hasCreates() || this.hasUpdates() || this.hasRemoves();
    }

    public void removeFromRemoveList(T component) {
        removeList.remove(component);
    }

    public void removeComponentIDFromRemoveList(ComponentID componentID) {
        Iterator<T> iterator = removeList.iterator();
        while (iterator.hasNext()) {
            // Matches by ComponentID and stops at the first hit, so only one entry is removed even
            // if several share that ID.
            if (iterator.next().getComponentID().equals(componentID)) {
                iterator.remove();
                break;
            }
        }

    }
}
