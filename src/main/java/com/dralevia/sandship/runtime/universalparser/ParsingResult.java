/*
 * Holds the outcome of a parse as three libGDX Arrays of components: updated, created and deleted.
 * The constructor copies three ArrayLists into them in order, the setters replace whole arrays,
 * and the getters hand out the live arrays. Equality, hashing, isEmpty and toString all read the
 * same three arrays.
 */
package com.dralevia.sandship.runtime.universalparser;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;

import java.util.ArrayList;

public class ParsingResult {

    /**
     * Initialized here so the constructor can add into them, and isEmpty can read them, before any
     * setter runs.
     */
    Array<Component> updatedComponents = new Array<>();
    Array<Component> createdComponents = new Array<>();
    Array<Component> deletedComponents = new Array<>();

    /**
     * Lets a subclass refuse equality. equals calls it on the other object so that comparison
     * stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ParsingResult;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ParsingResult)) return false;
        final ParsingResult other = (ParsingResult) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$updatedComponents = this.getUpdatedComponents();
        final Object other$updatedComponents = other.getUpdatedComponents();
        // Each array is compared with its own equals, and two nulls count as equal.
        if (this$updatedComponents == null ? other$updatedComponents != null : !this$updatedComponents.equals(other$updatedComponents))
            return false;
        final Object this$createdComponents = this.getCreatedComponents();
        final Object other$createdComponents = other.getCreatedComponents();
        if (this$createdComponents == null ? other$createdComponents != null : !this$createdComponents.equals(other$createdComponents))
            return false;
        final Object this$deletedComponents = this.getDeletedComponents();
        final Object other$deletedComponents = other.getDeletedComponents();
        if (this$deletedComponents == null ? other$deletedComponents != null : !this$deletedComponents.equals(other$deletedComponents))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each part multiplies the running value by 59 and adds its hash, or 43 for null. With all
        // three arrays null, the result is ((1*59+43)*59+43)*59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $updatedComponents = this.getUpdatedComponents();
        result = result * PRIME + ($updatedComponents == null ? 43 : $updatedComponents.hashCode());
        final Object $createdComponents = this.getCreatedComponents();
        result = result * PRIME + ($createdComponents == null ? 43 : $createdComponents.hashCode());
        final Object $deletedComponents = this.getDeletedComponents();
        result = result * PRIME + ($deletedComponents == null ? 43 : $deletedComponents.hashCode());
        return result;
    }

    /**
     * Stores the given array itself, so later changes to that array show through this result.
     */
    public void setCreatedComponents(Array<Component> createdComponents) {
        this.createdComponents = createdComponents;
    }

    public void setDeletedComponents(Array<Component> deletedComponents) {
        this.deletedComponents = deletedComponents;
    }

    public void setUpdatedComponents(Array<Component> updatedComponents) {
        this.updatedComponents = updatedComponents;
    }
    /**
     * Each list must be non-null because the loops iterate over it. Elements are added in list
     * order to the empty arrays created by the field initializers.
     */
    public ParsingResult(ArrayList<Component> updated, ArrayList<Component> created, ArrayList<Component> deleted) {
        for (Component component : updated) {
            updatedComponents.add(component);
        }
        for (Component component : created) {
            createdComponents.add(component);
        }
        for (Component component : deleted) {
            deletedComponents.add(component);
        }
    }

    public Array<Component> getUpdatedComponents(){
        return updatedComponents;
    }

    public Array<Component> getCreatedComponents(){
        return createdComponents;
    }

    public Array<Component> getDeletedComponents(){
        return deletedComponents;
    }

    /**
     * True only when all three arrays are empty.
     */
    public boolean isEmpty() {
        if(updatedComponents.isEmpty() && createdComponents.isEmpty() && deletedComponents.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Reports counts only. For example, 2 updates, 0 creates and 1 deletion print as
        // "Component changes:" followed by three tab-indented lines: Updates: 2, Creates: 0,
        // Deletions: 1.
        String string = "";
        string += "Component changes:";
        string += "\n\tUpdates: "+updatedComponents.size;
        string += "\n\tCreates: "+createdComponents.size;
        string += "\n\tDeletions: "+deletedComponents.size;

        return string;
    }
}
