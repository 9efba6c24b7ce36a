/*
 * Wraps one resource string, which defaults to "missing", and treats it as the descriptor's
 * identity. Equality, hashing and toString all come from that string, and set copies it from
 * another descriptor.
 */
package com.dralevia.sandship.runtime.resources;

public class VectorFieldResourceDescriptor {

    private String resourceString = "missing";

    public VectorFieldResourceDescriptor() {
    }

    public VectorFieldResourceDescriptor(String resourceString) {
        this.resourceString = resourceString;
    }

    public String getResourceString() {
        return resourceString;
    }

    public void setResourceString(String resourceString) {
        this.resourceString = resourceString;
    }

    public void set(VectorFieldResourceDescriptor other) {
        this.resourceString = other.getResourceString();
    }

    /**
     * Both hashCode and equals read resourceString, so it must not be null. Changing it while the
     * object is in a hash-based collection breaks lookups there.
     */
    @Override
    public int hashCode() {
        return resourceString.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VectorFieldResourceDescriptor)) return false;
        return this.resourceString.equals(((VectorFieldResourceDescriptor) o).resourceString);
    }

    @Override
    public String toString() {
        return "Resource: " + resourceString;
    }
}
