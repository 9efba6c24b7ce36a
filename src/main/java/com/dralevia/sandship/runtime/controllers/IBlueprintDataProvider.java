/*
 * Turns a blueprint file into the blueprint data packet used in user game data, and exposes the
 * tutorial blueprint helper.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.utilities.tutorial.TutorialBlueprintUtil;

public interface IBlueprintDataProvider {

    UserGameDataPacket.BlueprintData createBlueprintData(FileHandle blueprintFile);

    TutorialBlueprintUtil getTutorialBlueprintUtil();
}
