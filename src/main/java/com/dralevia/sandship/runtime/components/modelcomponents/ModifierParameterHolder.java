/*
 * Lets callers read a component ID, an industry and tags from one object without knowing its
 * concrete type.
 */
package com.dralevia.sandship.runtime.components.modelcomponents;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Industry;
import com.dralevia.sandship.runtime.components.properties.Tags;

public interface ModifierParameterHolder {

    ComponentID getECComponentID ();

    Industry getIndustry();
    Tags getTags();

}
