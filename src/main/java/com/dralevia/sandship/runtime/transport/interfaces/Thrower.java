/*
 * Declares a thrower aimed at a relative Position that can be read back.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.dralevia.sandship.runtime.components.properties.Position;

public interface Thrower {

    void targetTo(Position relativePosition);

    Position getRelativeTargetPosition();
}
