package com.dralevia.sandship.runtime.utilities.tutorial.stages;

/**
 * Stage ids of the delete tutorial, numbered from zero.
 */
public class DeleteTutorialStages {

    /**Select the delete mode*/
    public static final int ASELECTDELETEMODE = 0;
    /**Delete the devices*/
    public static final int BDELETEDEVICES = 1;

}
