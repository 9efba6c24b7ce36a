package com.dralevia.sandship.runtime.transport.linking;

/**
 * Direction of flow a connection point allows. HYBRID allows both, INPUT and OUTPUT only one.
 */
public enum ConnectionPointType {

    /**
     * A port that can act as only an input. So actual resources inputed into slot.
     * Basically input belts should have this.
     */
    INPUT,
    /**
     * A port that can act as only an output. So actual resources are outputed from slot.
     * Basically output belts should have this.
     */
    OUTPUT,
    /**
     * A port that can act as both an input and an output.
     * Machines in general should have this.
     * Output belt should not have this, only {@link #OUTPUT} to prevent confusion.
     */
    HYBRID

}
