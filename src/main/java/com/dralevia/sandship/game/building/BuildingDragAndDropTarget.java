/*
 * Lets a building in the outside view receive a dragged building consumable: hovering highlights
 * it and starts a particle effect, and dropping opens the consumable dialog aimed at that
 * building. Hovers and drops are ignored while the game state is INSIDE. One target parameter
 * object is reused for every drop and passed inside a single-element array.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

public class BuildingDragAndDropTarget implements DragAndDropTarget {
    static Logger logger = LoggerFactory.getLogger(BuildingDragAndDropTarget.class);

    /**
     * Holds only param, added in the constructor, and is handed to the dialog on each drop.
     */
    private final Array<PayloadDataObjects.ConsumableTargetParam> consumableParams = new Array<>();
    /**
     * Its building ID is overwritten on each drop before the dialog is shown.
     */
    private final PayloadDataObjects.ConsumableBuildingTargetParam param = new PayloadDataObjects.ConsumableBuildingTargetParam();

    private final EngineComponent<BuildingModel, BuildingView> buildingEC;
    private final DragAndDropTargetGroup targetGroup;

    public EngineComponent<BuildingModel, BuildingView> getBuildingEC() {
        return buildingEC;
    }

    public BuildingDragAndDropTarget(EngineComponent<BuildingModel, BuildingView> buildingEC,
                                     DragAndDropTargetGroup targetGroup) {
        this.buildingEC = buildingEC;
        this.targetGroup = targetGroup;
        consumableParams.add(param);
    }

    @Override
    public void getPosition(Position part) {
        // Fills the caller's object from the view transform instead of allocating a new one.
        part.set(buildingEC.viewComponent.getTransform().position.getX(),
                buildingEC.viewComponent.getTransform().position.getY());
    }

    @Override
    public void getSize(Size part) {
        part.set(buildingEC.viewComponent.getTransform().size.getWidth(),
                buildingEC.viewComponent.getTransform().size.getHeight());
    }

    @Override
    public void onDrop(DragAndDropSource source, DragSourceData data) {
        Object draggedObject = source.getData();

        // Drops do nothing while inside a building.
        if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
            return;
        }

        //check that it is actually an item, just for safety
        if (!(draggedObject instanceof BuildingConsumableModel)) {
            logger.error("Payload data isn't BuildingConsumableModel");
            return;
        }

        // Stops the hover effect before the dialog is shown; the highlight flag set on enter is
        // left as it is.
        Sandship.API().Render().getBuildingRenderSystem().getBuildingHighlightEffect().stopParticle();

        // A drop during the crafting tutorial advances the tutorial by one stage.
        if (Sandship.API().GameScreen().getCraftingTutorial().isInTutorial()) {
            Sandship.API().GameScreen().getCraftingTutorial().nextStage();
        }

        BuildingConsumableModel buildingConsumableModel = (BuildingConsumableModel) draggedObject;
        BuildingModel model = buildingEC.getModelComponent();
        // Set just before the dialog is shown, because param is shared by every drop on this
        // target.
        param.setBuildingID(model.getUniqueID());
        Sandship.API().UIController().Dialogs().showConsumableDialogue(buildingConsumableModel, consumableParams);
    }

    @Override
    public <T> void overTargetEnter(DragAndDropSource<T> dragAndDropSource, DragSourceData payload) {
        if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
            return;
        }

        // The flag and the particle are set together, and overTargetExit clears both.
        buildingEC.modelComponent.setShouldHighlightBuilding(true);
        Sandship.API().Render().getBuildingRenderSystem().getBuildingHighlightEffect().playParticle(buildingEC);
    }

    @Override
    public <T> void onSourceStartDrag() {

    }

    @Override
    public <T> void onSourceStopDrag() {

    }

    @Override
    public <T> void overTargetExit() {
        // Acts only if enter set the flag, so an exit after an ignored enter inside a building
        // leaves the effect untouched.
        if (buildingEC.modelComponent.isShouldHighlightBuilding()) {
            buildingEC.modelComponent.setShouldHighlightBuilding(false);
            Sandship.API().Render().getBuildingRenderSystem().getBuildingHighlightEffect().stopParticle();
        }
    }

    @Override
    public DragAndDropTargetGroup getGroupingTarget() {
        return targetGroup;
    }

    @Override
    public int getAmountDragDropTargetRequires() {
        return 0;
    }
}
