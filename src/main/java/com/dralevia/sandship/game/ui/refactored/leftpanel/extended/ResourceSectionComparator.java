/*
 * Orders section widgets so folder widgets come first, then materials with stock in the section's
 * warehouse before those without; TypeSorter breaks ties within each group. Null IDs sort after
 * all others.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.sorters.TypeSorter;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import java.util.Comparator;

public class ResourceSectionComparator<T extends SectionResourceWidget> implements Comparator<T> {
    private final WarehouseType warehouseType;
    private final TypeSorter typeSorter = new TypeSorter();

    public ResourceSectionComparator(WarehouseType warehouseType) {
        this.warehouseType = warehouseType;
    }

    /**
     * A null ID sorts last; two nulls are equal.
     */
    private int compareItems(ComponentID id1, ComponentID id2) {
        if (id1 == null && id2 != null) return 1;
        if (id1 != null && id2 == null) return -1;

        if (id1 == null && id2 == null) return 0;

        int id1Amount = Sandship.API().Player().getWarehouse().getMaterialAmount(id1, warehouseType);
        int id2Amount = Sandship.API().Player().getWarehouse().getMaterialAmount(id2, warehouseType);

        // When both are in stock or both are empty, TypeSorter decides; otherwise the empty one
        // goes after, e.g. amounts 0 and 5 return 1.
        if ((id1Amount == 0 && id2Amount == 0) || (id1Amount > 0 && id2Amount > 0)) {
            return typeSorter.compareItems(id1, id2);
        } else if (id1Amount == 0) {
            return 1;
        }

        return -1;
    }

    @Override
    public int compare(T t, T t1) {
        // Folder widgets compare equal to each other and ahead of every non-folder widget.
        if(t.isFolder() && t1.isFolder()) return 0;
        if(t.isFolder()) return -1;
        if(t1.isFolder()) return 1;
        return compareItems(t.getComponentID(), t1.getComponentID());
    }
}
