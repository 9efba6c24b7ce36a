/*
 * Keeps one blueprint rendering behaviour per BlueprintRenderMode and returns the one for the
 * active mode. All behaviours are built once in the constructor. Changing the mode only changes
 * which stored instance is returned, so each behaviour keeps its own state across switches.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours.BlueprintPlacingBehaviour;
import com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours.BlueprintRenderBehaviour;
import com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours.DefaultBuildingBlueprintBehaviour;
import com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours.MainTutorialBuildingBlueprintBehaviour;
import com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours.PuzzleBuildingBlueprintBehaviourBehaviour;
import com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours.TutorialBuildingBlueprintBehaviour;

public class BlueprintRenderBehaviourController {
	private ObjectMap<BlueprintRenderMode, BlueprintRenderBehaviour> behaviours = new ObjectMap<>();
	/**
	 * Starts in DEFAULT, so a behaviour is available before any mode is set.
	 */
	private BlueprintRenderMode currentMode = BlueprintRenderMode.DEFAULT;

	public BlueprintRenderBehaviourController() {
		behaviours.put(BlueprintRenderMode.PUZZLE, new PuzzleBuildingBlueprintBehaviourBehaviour());
		behaviours.put(BlueprintRenderMode.DEFAULT, new DefaultBuildingBlueprintBehaviour());
		behaviours.put(BlueprintRenderMode.TUTORIAL, new TutorialBuildingBlueprintBehaviour());
		behaviours.put(BlueprintRenderMode.MAIN_TUTORIAL, new MainTutorialBuildingBlueprintBehaviour());
		behaviours.put(BlueprintRenderMode.BLUEPRINT_PLACING, new BlueprintPlacingBehaviour());
	}

	/**
	 * Returns the behaviour, not the mode. Every enum constant has an entry, so any mode set here
	 * finds one.
	 */
	public BlueprintRenderBehaviour getCurrentMode() {
		return behaviours.get(currentMode);
	}

	/**
	 * Only records the mode; no behaviour is told about the switch.
	 */
	public void setCurrentMode(BlueprintRenderMode currentMode) {
		this.currentMode = currentMode;
	}
}
