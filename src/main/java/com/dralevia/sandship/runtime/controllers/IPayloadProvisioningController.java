/*
 * Defines how payloads of consumables are applied to local state. Consumables can be processed,
 * meaning applied to local model components; consumed, meaning one-off items are removed; or both
 * in one call. Payload results are consumed together with their PayloadSource. One
 * consumeConsumable overload also takes a propagateToServer flag and returns a String.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

public interface IPayloadProvisioningController {

    /**
     * Processes and then consumes the given consumables.
     */
    <T extends PayloadDataObjects.ConsumableData> void processAndConsumeConsumables(PayloadDataObjects.PayloadArrayContainer<T> consumables);

    /**
     * Applies the changes to the local model components. Does not consume items.
     */
    <T extends PayloadDataObjects.ConsumableData> void processConsumables(PayloadDataObjects.PayloadArrayContainer<T> consumables);

    /**
     * Consumes consumables, removing one-off items.
     */
    <T extends PayloadDataObjects.ConsumableConsumeParam> void consumeConsumable(ConsumableModel consumableModel, Array<T> consumables);

    <T extends PayloadDataObjects.PayloadResultData> void consumePayloadResult(T payloadResult, PayloadSource payloadSource);

    <T extends PayloadDataObjects.ConsumableData> void processConsumable(T consumable, boolean shouldBeActivated);

    <T extends PayloadDataObjects.ConsumableConsumeParam> String consumeConsumable(ConsumableModel consumableModel, Array<T> consumables, boolean propagateToServer);

    /**
     * Takes a consumable by its String ID, the same type that the propagating consumeConsumable
     * overload returns.
     */
    void deactivateConsumable(String id);
}
