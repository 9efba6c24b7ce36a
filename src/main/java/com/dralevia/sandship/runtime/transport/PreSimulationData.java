/*
 * Plain holder of pre-simulation state: whether it ran, frame count, step, time simulated and
 * total time.
 */
package com.dralevia.sandship.runtime.transport;

public class PreSimulationData {
    protected boolean preSimulated = false;

    protected int preSimNumberOfFrames;

    protected float preSimStep;

    protected float preSimTimeSimulated = 0;
    protected float preSimTotalTime;
    protected boolean requirePreSim = false;
}
