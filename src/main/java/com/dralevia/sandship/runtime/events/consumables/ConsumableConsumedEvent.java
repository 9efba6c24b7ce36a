/*
 * Event that describes one consumable use: its component ID, a unique instance string, a job ID, a
 * flag for propagating to the server, and an array of consume parameters. A single set call fills
 * all five values. Reset returns the ID, the unique ID and the job ID to null and the flag to
 * false.
 */
package com.dralevia.sandship.runtime.events.consumables;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

public class ConsumableConsumedEvent extends Event {

    private ComponentID consumableID;
    private String consumableUniqueId;
    private String jobID;
    private boolean propagateToServer;

    /**
     * The wildcard type lets callers pass an Array of any ConsumableConsumeParam subtype, but code
     * that holds the result cannot add elements to it.
     */
    private Array<? extends PayloadDataObjects.ConsumableConsumeParam> params;

    public ComponentID getConsumableID() {
        return consumableID;
    }

    public String getJobID() {
        return jobID;
    }

    public String getConsumableUniqueId() {
        return consumableUniqueId;
    }

    public boolean isPropagateToServer() {
        return propagateToServer;
    }

    public Array<? extends PayloadDataObjects.ConsumableConsumeParam> getParams() {
        return params;
    }

    @Override
    public void reset() {
        super.reset();
        jobID = null;
        consumableID = null;
        propagateToServer = false;
        consumableUniqueId = null;
    }

    /**
     * Every argument is stored as given, including the Array reference itself, so later changes to
     * that array show through getParams.
     */
    public void set(ComponentID componentID, String jobID, String consumableUniqueId, boolean propagateToServer, Array<? extends PayloadDataObjects.ConsumableConsumeParam> params) {

        this.consumableUniqueId = consumableUniqueId;
        this.consumableID = componentID;
        this.jobID = jobID;
        this.propagateToServer = propagateToServer;
        this.params = params;
    }
}
