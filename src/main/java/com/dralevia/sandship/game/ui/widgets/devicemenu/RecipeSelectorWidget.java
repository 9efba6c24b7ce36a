/*
 * A popup list of the recipes a recipe-passthrough device can run, one row per recipe. setDevice
 * asks the player's recipe provider for recipes unlocked for the device in the focused building's
 * transport network. It keeps a recipe when its first output material is unlocked, or when the
 * selected building has a puzzle manager or allows all recipes. Each row's click sets the device's
 * active recipe, fires a DeviceIOUpdateEvent and closes the popup. The remaining overrides supply
 * the title key, the row widget and fixed sizes.
 */
package com.dralevia.sandship.game.ui.widgets.devicemenu;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.widgets.AbstractMaterialSelectorWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.transport.TransportNode;

public class RecipeSelectorWidget extends AbstractMaterialForDeviceSelectorWidget<RecipePassthroughDevice, ItemsLibrary.MaterialSelectorItemRowWidget> {


	/**
	 * One column at minimum.
	 */
	public RecipeSelectorWidget () {
		//set min dimensions
		minColumns = 1;
	}

	@Override
	public void setDevice (TransportNode<RecipePassthroughDevice> transportNode, EngineComponent<RecipePassthroughDevice, DeviceViewComponent> deviceComponent,
						   EngineComponent<BuildingModel, BuildingView> focusedBuilding) {
		super.setDevice(transportNode, deviceComponent, focusedBuilding);

		//obtaining info to check recipes relevance

		final Array<ComponentID> recipes = Sandship.API().Player().getRecipeProvider().getUnlockedRecipesForDevice(deviceComponent.getModelComponentID(),
			focusedBuilding.modelComponent.getTransportNetwork());

		// A null list leaves the selector without rows, but it is still laid out and packed.
		if (recipes != null) {
			for (int i = 0; i < recipes.size; i++) {

				final ComponentID currentRecipe = recipes.get(i);

				Array<CompositeMaterialRequirement> outputItems =
					Sandship.API().Components().Recipes().getOutputItems(currentRecipe);

				// Recipes without outputs are skipped; only the first output's material is checked
				// for unlocking and recorded.
				if (outputItems.isEmpty()) continue;

				final ComponentID recipeComponentID = outputItems.get(0).getMaterial();

				// Gives the same result each pass: true lets every recipe through, whatever the
				// player has unlocked.
				boolean puzzleRecipe = false;
				IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
					if(selectedBuildingController.hasPuzzleBuildingManager()
							|| selectedBuildingController.getBuilding().modelComponent.isAllRecipesAllowed()){
						puzzleRecipe = true;
					}

				if(puzzleRecipe
						|| Sandship.API().Player().isMaterialUnlocked(recipeComponentID)) {
					// Recorded even when the row is skipped below because of metadata.
					availableMaterials.add(recipeComponentID);

					AbstractMaterialSelectorWidget.ItemWidgetClickListener<ItemsLibrary.MaterialSelectorItemRowWidget> listener = new AbstractMaterialSelectorWidget.ItemWidgetClickListener<ItemsLibrary.MaterialSelectorItemRowWidget>() {
						@Override
						public void onClick (ItemsLibrary.MaterialSelectorItemRowWidget itemRenderer) {
							// currentRecipe is a per-iteration final, so each row sets its own
							// recipe.
							deviceComponent.modelComponent.setActiveRecipe(currentRecipe);

							DeviceIOUpdateEvent event = Sandship.API().Events().obtainFreeEvent(DeviceIOUpdateEvent.class);
							event.set(deviceComponent, focusedBuilding);
							Sandship.API().Events().fireEvent(event);

							Sandship.API().UIController().Dialogs().hideCurrentPopup();
						}
					};

					// Only materials without metadata get a row, and the row is keyed by the
					// recipe ID rather than the material.
					if (recipeComponentID.getMetaData() == null) {
						addMaterial(currentRecipe, listener);
					}

				}
			}
		}


		// Layout and pack run after all rows are added, so the widget sizes itself to them.
		layout();
		pack();
	}

	@Override
	public I18NKeys getTitleKey () {
		return I18NKeys.CHOOSERECIPE;
	}

	@Override
	protected ItemsLibrary.MaterialSelectorItemRowWidget getItemWidget (ComponentID componentID) {
		return ItemsLibrary.MaterialSelectorItemRowWidget.MAKE(componentID);
	}

	@Override
	protected void setScrollWidth (Cell scrollPaneCell) {
		scrollPaneCell.width(getWidgetWidth());
	}

	@Override
	protected int getWidgetHeight () {
		return 99;
	}

	@Override
	protected int getWidgetWidth () {
		// 300 + 385 = 685, also used as the scroll pane width by setScrollWidth.
		return 300 + 385;
	}
}
