/*
 * Checked exception the simulator throws when a step runs past one second.
 */
package com.dralevia.sandship.runtime.ship;

public class ShipSimulatorException extends Exception{

    public ShipSimulatorException(String message) {
        super(message);
    }
}
