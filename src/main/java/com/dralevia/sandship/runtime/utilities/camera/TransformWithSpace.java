/*
 * Pairs a Transform with the Space it is expressed in; Lombok generates accessors.
 */
package com.dralevia.sandship.runtime.utilities.camera;

import com.dralevia.sandship.runtime.components.properties.Transform;

import lombok.Data;

@Data
public class TransformWithSpace {

    private Transform transform;
    private Space space;

}
