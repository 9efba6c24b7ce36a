/*
 * Covers the camp a player can be in: entering, showing and leaving the current camp, and tracking
 * visited and available camps. It also works with the camp's buildings by tag. Buildings can be
 * highlighted, registered for click or drag-and-drop listeners and unregistered again, given
 * material, imported as a group or found at coordinates. The interface exposes the current camp
 * controller, state controller, component library and player controller, and can discard the
 * camp's secondary quests.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;

import java.util.List;

public interface ICampProvider {

	AbstractCampController getCurrentCampController();

	ComponentID getCurrentCamp();

	/**
	 * Takes the camp zoom size, not a ComponentID.
	 */
	void showCamp(int zoomSize);

	void showCampBuilding(Tags tags);

	boolean isInCamp();

	boolean isInIntroCamp();

	void leaveCamp();

	IPlayerController getPlayerController();

	ComponentID getNextAvailableCamp();

	List<ComponentID> getAvailableCampsList();

	void resetCurrentCamp();

	ICampStateController getCampStateController();

	ComponentLibrary getComponentLibrary();

	void discardCampSecondaryQuests();

	void fireBuildingActivationEvent(int index);

	void highlightAllBuildingsWithTags(Tags tags, String signIcon);

	void unlockLeaveCurrentCamp(boolean b);

	void giveMaterial(ComponentID componentID, int amount, Tags buildingtag);

	/**
	 * Visited camps can be read and replaced as an Array; available camps are offered both as a
	 * List and as an Array.
	 */
	Array<ComponentID> getVisitedCamps();

	Array<ComponentID> getAvailableCampsArray();

	void setVisitedCamps(Array<ComponentID> visitedCamps);

	void visitCamp(ComponentID campID);

	/**
	 * Click registration and drag-and-drop registration each have an unregister counterpart keyed
	 * by the same Tags.
	 */
	void registerBuildingsForClickListener(Tags tags);

	void unregisterBuildingsForClickListener(Tags tags);

	/**
	 * Drag and drop also takes a quantity and a material component id.
	 */
	void registerBuildingsForDragAndDropListener(Tags tags, int quantity, ComponentID materialID);

	void unregisterBuildingsForDragAndDropListener(Tags tags);

	void setInCamp(ComponentID campID);

	void reiInit();

	/**
	 * Counterpart of highlightAllBuildingsWithTags, taking only the tags.
	 */
	void unhighlightAllBuildingsWithTags(Tags tags);

	void reAttachBuildingTags();

	void importCampBuildings(Array<EngineComponent<BuildingModel, BuildingView>> campBuildings);

	EngineComponent<? extends CampModel, ? extends CampView> getCampEC();

	EngineComponent<BuildingModel, BuildingView> getBuildingAtCoords(float x, float y);
}
