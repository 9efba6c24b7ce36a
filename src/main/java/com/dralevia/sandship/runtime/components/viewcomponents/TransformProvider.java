/*
 * Lets any object that holds a Transform hand it out.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.properties.Transform;

public interface TransformProvider {
   Transform getTransform();
}
