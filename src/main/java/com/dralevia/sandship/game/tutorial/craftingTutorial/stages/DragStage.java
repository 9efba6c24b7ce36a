/*
 * Has the player drag the purification rod from the collectables page into the craft popup, and
 * advances after five items are added. highlights finds the rod widget and the popup's first
 * collectable slot. It also turns off scrolling of the collectables page and limits touch to a
 * drag constraint around the rod. arrows animates a hand from the rod to that slot, and clean
 * turns scrolling back on and removes the constraint.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.contraints.UIActorDragConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.guides.DragArrowGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.consumables.CraftPopupCollectableAddedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class DragStage extends TutorialStage {

    private Actor purificationRodActor;
    private Actor target;
    private UIActorConstraint purificationRodConstraint;

    /**
     * Counts added-collectable events for this instance; it starts at zero and is never reset in
     * this class.
     */
    private int dragsCount = 0;

    public DragStage(CraftingTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_DROP), 3);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        purificationRodActor = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getCollectablesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.PURIFICATIONRODEC);

        // Scrolling stays off for the whole stage and is turned back on only in clean.
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getCollectablesPage().setScroll(false);
        // Only the slot at index 0 is used as the arrow's end, while the handler counts every add
        // event regardless of slot.
        target = Sandship.API().UIController().Dialogs().getCraftConsumablePopup().getCollectableSlots().get(0);

        purificationRodConstraint = new UIActorDragConstraint(purificationRodActor, 20f);

        Sandship.API().Constraints().enableArea(purificationRodConstraint);
    }

    @Override
    protected void arrows() {
        DragArrowGuide arrowGuide = new DragArrowGuide();

        arrowGuide.target(new BaseGuide.ActorTarget(purificationRodActor, false));
        arrowGuide.toTarget(new BaseGuide.ActorTarget(target, false));

        arrowGuide.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight * 0.6f));
        arrowGuide.setGuideRotation(Orientation.NORTH);

        arrowGuide.relativeOffset(0.5f, 0.5f);
        arrowGuide.toRelativeOffset(0.5f, 0.5f);

        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }




    @Override
    protected void catchupState() {

    }

    @Override
    public void clean() {
        super.clean();

        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getCollectablesPage().setScroll(true);
        Sandship.API().Constraints().removeConstraint(purificationRodConstraint);
    }

    @EventHandler
    public void onCraftPopupCollectableAddedEvent (CraftPopupCollectableAddedEvent craftPopupCollectableAddedEvent) {
        // The fifth event advances the tutorial. Any later event that still reaches this handler
        // calls nextStage again, since the count keeps rising.
        dragsCount++;

        if (dragsCount >= 5) {
            // next stage
            tutorial.nextStage();
        }

    }
}
