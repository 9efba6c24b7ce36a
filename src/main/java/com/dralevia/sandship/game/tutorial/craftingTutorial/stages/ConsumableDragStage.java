/*
 * Guides the player to drag one consumable widget from the left panel's consumables page onto a
 * building of their ship. highlights looks up the widget, limits touch to a drag constraint around
 * it and picks the target building. arrows then draws a hand that moves from the widget to that
 * building's center in world space. catchupState opens the consumables page, centers the camera on
 * the ship and calls process(false) two seconds later through a tween. clean removes the drag
 * constraint, and no handler in this class advances the tutorial.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.contraints.UIActorDragConstraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.guides.DragArrowGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;

import java.util.Comparator;

public class ConsumableDragStage extends TutorialStage {

    /**
     * Chosen once in highlights and read again on every coordinate query of the arrow's dynamic
     * target, so the arrow follows this building's current cell position.
     */
    private BuildingModel target;

    private Actor consumableActor;
    private UIActorConstraint consumableConstraint;

    public ConsumableDragStage(CraftingTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_APPLY), 2);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        BuildingConsumableModel consumableModel = (BuildingConsumableModel) Sandship.API().Components().modelReference(ComponentIDLibrary.ModelComponents.TRILAXIANTRADESECRETBUILDINGCONSUMABLE);
        consumableActor = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getConsumablesPage().getWidgetFromCache(consumableModel);
        consumableConstraint = new UIActorDragConstraint(consumableActor, 20f);


        // Copies the controllers into a new Array so that sorting does not reorder the ship's own
        // collection.
        Array<IBuildingController> buildingControllers = new Array<>(Sandship.API().Ship().getBuildingControllers());
        // Half the ship width minus one; e.g. a width of 12 gives 5, so the reference point is (5,
        // 5). The width is used for both coordinates.
        float center = Sandship.API().Ship().getShip().modelComponent.size.getWidth() / 2f - 1;
        final Position centerPosition = new Position(center, center);
        // non-defence buildings closest to the ship center come first
        buildingControllers.sort(new Comparator<IBuildingController>() {
            @Override
            public int compare(IBuildingController o1, IBuildingController o2) {
                // Defence buildings sort after every non-defence building, and the distance
                // decides only when both are of the same kind. E.g. a defence building at distance
                // 1 still comes after a non-defence one at distance 6.
                BuildingType buildingType = o1.getBuilding().modelComponent.buildingStats.getBuildingType();
                boolean defence1 = buildingType.equals(BuildingType.DEFENCE);
                buildingType = o2.getBuilding().modelComponent.buildingStats.getBuildingType();
                if (defence1 != buildingType.equals(BuildingType.DEFENCE)) {
                    return defence1 ? 1 : -1;
                }

                // Distances of 3 and 5 give -2, so compare returns -1 and the first building sorts
                // ahead.
                float distance = o1.getBuilding().modelComponent.getCellPosition().distance(centerPosition);
                distance -= o2.getBuilding().modelComponent.getCellPosition().distance(centerPosition);
                // Only the sign of the difference is used, so the closer building comes first.
                return Float.compare(distance, 0f);
            }
        });
        // With no building controllers, first() on the empty Array throws. Otherwise the closest
        // non-defence building wins, or the closest defence building when all buildings are
        // defence.
        target = buildingControllers.first().getBuilding().modelComponent;

        Sandship.API().Constraints().enableArea(consumableConstraint);
    }

    @Override
    protected void arrows() {
        DragArrowGuide arrowGuide = new DragArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(consumableActor, false));

        final ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;
        // Each getter is recomputed on every call as the ship render position plus the building's
        // cell position plus half its outside size, giving the building's center. E.g. render x
        // 100, cell x 4 and outside width 2 give x 105. Zero width and height make the target a
        // point.
        arrowGuide.toTarget(new BaseGuide.WorldSpaceTarget(new BaseGuide.Target.DynamicTarget(){

            @Override
            public float getX() {
                return shipModel.getRenderPosition().getX() + target.getCellPosition().getX() + target.getOutsideSize().getWidth()/2f;
            }

            @Override
            public float getY() {
                return shipModel.getRenderPosition().getY() + target.getCellPosition().getY() + target.getOutsideSize().getHeight()/2f;
            }

            @Override
            public float getHeight() {
                return 0;
            }

            @Override
            public float getWidth() {
                return 0;
            }
        }));

        arrowGuide.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight * 0.6f));
        arrowGuide.setGuideRotation(Orientation.NORTH);

        arrowGuide.relativeOffset(0.5f, 0.5f);
        arrowGuide.toRelativeOffset(0.5f, 0.5f);

        arrowGuide.setFadeOutTime(0.7f);

        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void catchupState() {
        // Brings up the same consumables page that highlights looks the widget up from.
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.CONSUMABLES);
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();

        ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;
        // Moves the camera to the ship's center, computed from its position plus half its size on
        // each axis.
        Sandship.API().Cameras().WorldCameraController().moveToTarget(shipModel.position.getX() + shipModel.size.getWidth() / 2,
                shipModel.position.getY() + shipModel.size.getHeight() / 2, 0.7f, 2);

        // Cleared here; the tween below calls process(false) two seconds after the camera move is
        // started.
        readyToStartAfterCatchup = false;

        TweenManager.sequenceReturnFirst(
                TweenManager.delay(2f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        process(false);
                    }
                })
        ).startNow();
    }

    @Override
    public void clean() {
        super.clean();
        Sandship.API().Constraints().removeConstraint(consumableConstraint);
    }
}
