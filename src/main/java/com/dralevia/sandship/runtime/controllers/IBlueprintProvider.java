/*
 * Manages a player's blueprints as values of type T. It creates request objects from blueprint
 * data, generates unique names, and looks up, updates the icon of and deletes blueprints by name.
 * It also loads a saved list and handles data about a created puzzle.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.BlueprintCreatedData;

public interface IBlueprintProvider<T> {

    T createBlueprintRequest(UserGameDataPacket.BlueprintData blueprintData);

    String generateUniqueBlueprintName();

    T getBlueprintWithName(String blueprintName);

    void deleteBlueprint(String blueprintName);

    void updateBlueprint(String blueprintName, ComponentID iconResourceID);

    Array<T> getCreatedBlueprints();

    void load(Array<T> createdBlueprints);

    void onPuzzleCreated(BlueprintCreatedData blueprintCreatedData);
}
