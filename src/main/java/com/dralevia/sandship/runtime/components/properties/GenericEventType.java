package com.dralevia.sandship.runtime.components.properties;

/**
 * Used to identify some repetitive events
 */
public enum GenericEventType {
    /**
     * Event used to receive liquid from the pipes
     */
    PIPE_LIQUID_RECEIVED,

    /**
     * Event used when liquid is gone from the pipes
     */
    PIPE_LIQUID_GONE,

    /**
     * These received/gone pairs follow the same pattern as the pipe liquid pair.
     */
    MATERIAL_PIGMENT_RECEIVED,

    MATERIAL_PIGMENT_GONE,

    RESULT_COLOR_RECEIVED,

    SET_SAVED_COLOR,

    /**
     * Animation start and stop are separate constants.
     */
    STOP_ANIMATION,

    START_ANIMATION,

    START_THROW_MATERIAL,

}
