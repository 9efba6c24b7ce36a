package com.dralevia.sandship.runtime.components;

import java.io.Serializable;
import java.util.Locale;

/**
 * A unique ID for identifying a {@link Component}
 *
 */
public final class ComponentID implements Serializable {
    /**
     * Keep this value fixed so ids serialized earlier can still be read back.
     */
    private static final long serialVersionUID = -4431548535657101049L;
    /**
     * The name used to identify the component e.g. "ItemComponent" could be item id
     */
    private String idName = "null";
    /**
     * The path of the asset
     */
    private String path = "null";

    /**
     * Whether this id is generated at runtime
     */
    private boolean isRuntimeGenerated;

    /**
     * Any meta data with this id. Only applicable to runtime generated component id's
     */
    private MetaData metaData;
    /**
     * The component subclass that this id derives from
     */
    private Class<? extends Component> derivedClass;

    /**
     * Whether this id is from the classpath
     */
    private boolean classpath;

    /**
     * Leaves idName and path as the string "null", which isNull treats as unset. equals and
     * hashCode call methods on both fields, so neither may be a real null.
     */
    public ComponentID() {
    }

    /**
     * Constructs a ComponentID given a name, path and type
     *
     * @param idName       to ID component
     * @param path         for asset loading
     * @param derivedClass of component
     */
    public ComponentID(String idName, String path, Class<? extends Component> derivedClass, boolean classpath) {
        this.idName = idName;
        this.path = path;
        this.derivedClass = derivedClass;
        this.classpath = classpath;
    }

    public String getIdName() {
        return idName;
    }

    public String getPath() {
        return path;
    }

    public Class<? extends Component> getDerivedClass() {
        return derivedClass;
    }

    public boolean isClasspath() {
        return classpath;
    }

    public <T extends MetaData> T getMetaData() {
        return (T) metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public boolean isRuntimeGenerated() {
        return isRuntimeGenerated;
    }

    public void setRuntimeGenerated(boolean runtimeGenerated) {
        isRuntimeGenerated = runtimeGenerated;
    }

    /**
     * Copies every field, but the metaData object is shared, not duplicated.
     */
    private ComponentID(ComponentID other) {
        this(other.idName, other.path, other.derivedClass, other.classpath);
        this.isRuntimeGenerated = other.isRuntimeGenerated;
        this.metaData = other.getMetaData();
    }

    @Deprecated
    public void setFrom(ComponentID other) {
        this.idName = other.getIdName();
        this.path = other.getPath();
        this.derivedClass = other.getDerivedClass();
        this.classpath = other.classpath;
        this.isRuntimeGenerated = other.isRuntimeGenerated;
        this.metaData = other.metaData;
    }

    /**
     * Clears the optional meta data from the component id.
     * This turns this component into a general component id which can
     * correctly retrieve in the component library
     *
     * @param componentID to modify
     */
    public static void makeIntoLibraryParentComponentID(ComponentID componentID) {
        // Only UniqueMeta is stripped. Other meta data keeps the id as it is, runtime flag
        // included.
        if (componentID.getMetaData() instanceof UniqueMeta) {
            componentID.setMetaData(null);
            componentID.setRuntimeGenerated(false);
        }
    }

    public static ComponentID clone(ComponentID componentID) {
        return new ComponentID(componentID);
    }

    public static ComponentID copyWithMeta(ComponentID componentID, MetaData metaData) {
        ComponentID copy = new ComponentID(componentID);
        copy.setMetaData(metaData);

        // A null metaData clears the meta but leaves isRuntimeGenerated as it was on the source.
        if(metaData != null) {
            copy.setRuntimeGenerated(true);
        }

        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof ComponentID) {
            ComponentID that = (ComponentID) obj;

            // idName and path are compared ignoring case. derivedClass, classpath and the runtime
            // flag play no part in equality.
            boolean b1 = that.idName.equalsIgnoreCase(this.idName);
            boolean b2 = that.path.equalsIgnoreCase(this.path);
            boolean b4 = sameMeta(that.metaData);
            isEqual = b1 && b2 && b4;
        }

        return isEqual;
    }

    private boolean sameMeta(MetaData other) {
        // Equal when both are null. False when only this side is null. Otherwise MetaData.equals
        // decides.
        if(other == null && metaData == null) return true;
        if (metaData != null) {
            return metaData.equals(other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sum of the idName and path hashes, plus the meta hash when present. int addition wraps
        // on overflow.
        int hashCode1 = idName.toLowerCase(Locale.ROOT).hashCode();
        int hashCode2 = path.toLowerCase(Locale.ROOT).hashCode();

        if(metaData == null) {
            return hashCode1 + hashCode2;
        } else {
            hashCode1 += hashCode2;
            hashCode2 = metaData.hashCode();
        }

        return hashCode1 + hashCode2;
    }

    @Override
    public String toString() {
        if(metaData != null) {
            // With meta data the text spans two lines: idName, then the meta.
            return idName +"\n"+ metaData.toString();
        } else {
            return idName;
        }
    }

    /**
     * Equal check but ignores metadata
     * @param other
     * @return true if equal
     */
    public boolean equalsIgnoreMeta(Object other) {
        boolean isEqual = false;

        if (other instanceof ComponentID) {
            ComponentID that = (ComponentID) other;

            // Same name and path rule as equals, without meta. Use it together with
            // hashCodeIgnoreMeta.
            boolean b1 = that.getIdName().equalsIgnoreCase(this.getIdName());
            boolean b2 = that.getPath().equalsIgnoreCase(this.getPath());

            isEqual = b1 && b2;
        }

        return isEqual;
    }

    public int hashCodeIgnoreMeta () {
        return getIdName().toLowerCase(Locale.ROOT).hashCode() + getPath().toLowerCase(Locale.ROOT).hashCode();
    }

    public static boolean isNull(ComponentID componentID) {
        // Treats both a missing id and the default "null" name as unset. This check is
        // case-sensitive, unlike equals.
        return componentID == null || componentID.getIdName().equals("null");
    }
}
