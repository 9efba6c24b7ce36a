/*
 * Runs one step of a tutorial and undoes it afterwards. The constructor registers the stage with
 * its Tutorial under stageCount. process() may replay state through catchupState, then switches
 * off clicks and drags on the devices page and registers the stage for events. It then shows text,
 * at once or after textDelay(), and runs highlights, arrows and completionHooks in that order.
 * clean() removes what process added: the arrows, a pending delayed-text task and the optional
 * click listener. The material helpers top up the permanent warehouse and fire an
 * AddMaterialForTutorialEvent reporting what was granted.
 */
package com.dralevia.sandship.game.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.tutorial.AddMaterialForTutorialEvent;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

public abstract class TutorialStage implements EventListener {

    /**
     * Static and non-final, so a change made from any stage alters the arrow size for every stage.
     */
    public static float arrowHeight = 150f;
    public static float arrowWidth = 160f;
    /**
     * Guards activate() so the stage is registered as an event listener only once per run; clean()
     * clears it again.
     */
    private boolean activated;
    private Timer.Task delayedText;
    private ClickListener listener;
    protected Array<ArrowGuide> arrows = new Array<>();
    protected boolean skipRemainingSteps = false;
    /**
     * When a subclass sets this to false inside catchupState, process() only activates the stage
     * and skips text, highlights, arrows and hooks.
     */
    protected boolean readyToStartAfterCatchup = true;
    /**
     * Set by addNextMessageListener and read by both completionHooks and clean, so the listener is
     * added and removed under the same flag.
     */
    private boolean clickToNextMessage = false;

    public float handAspect = 1.9823f;
    public float handWidth = 200f;
    /**
     * Computed once during field initialisation: 200 / 1.9823 ≈ 100.9. Changing handWidth or
     * handAspect later does not update it.
     */
    public float handHeight = handWidth / handAspect;
    /**
     * Scratch map shared by both material helpers and cleared at the start of each, so its
     * contents hold only until the next helper call.
     */
    private ObjectIntMap<ComponentID> tempMap = new ObjectIntMap<>();

    private boolean shouldContinueToNextAfterCompletion;
    protected Tutorial tutorial;
    int stageCount;
    protected SpeechDialog speechDialog;

    public int getStageCount() {
        return stageCount;
    }

    /**
     * Registration happens in the constructor, so creating a subclass instance is enough to add it
     * to the tutorial.
     */
    public TutorialStage(Tutorial tutorial, int stageCount, boolean shouldContinueToNext) {
        shouldContinueToNextAfterCompletion = shouldContinueToNext;
        this.tutorial = tutorial;
        this.stageCount = stageCount;
        this.speechDialog = tutorial.getSpeechDialog();
        tutorial.register(stageCount, this);
    }

    public Array<ArrowGuide> getArrows() {
        return arrows;
    }

    public boolean isSkipRemainingSteps() {
        return skipRemainingSteps;
    }

    public TutorialStage(Tutorial tutorial, int stageCount) {
        this(tutorial, stageCount, true);
    }

    protected abstract void catchupState();

    protected abstract void highlights();

    protected abstract void arrows();

    protected abstract void texts();

    public void activate() {
        if (this.activated) {
            return;
        }

        Sandship.API().Events().registerEventListener(this);
        this.activated = true;
    }

    /**
     * Returns true on every path. completionHooks runs last, so addNextMessageListener must
     * already have been called by then. A call from texts() when textDelay() > 0 runs after
     * completionHooks and adds no listener.
     */
    public boolean process(boolean loadState) {
        if (loadState) {
            catchupState();
            if (!readyToStartAfterCatchup) {
                activate();
                return true;
            }
        }

        disableDevicesClicksAndDrags();
        activate();

        // Timer.schedule takes seconds. The dialog stays hidden until the task fires, and the task
        // is kept so clean() can cancel it.
        if (textDelay() > 0.0f) {
            tutorial.getSpeechDialog().setVisible(false);
           delayedText = Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    tutorial.getSpeechDialog().setVisible(true);
                    texts();
                }
            }, textDelay());
        } else {
            tutorial.getSpeechDialog().setVisible(true);
            texts();
        }

        highlights();
        arrows();

        completionHooks();

        return true;
    }

    private void disableDevicesClicksAndDrags() {
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().resetWidgetClickability(false);
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().resetWidgetDragability(false);
    }

    public boolean isAllSpaceTouchEnabled() {
        return false;
    }

    /**
     * Does not unregister the event listener; the owning tutorial removes it separately.
     */
    public void clean() {
        this.activated = false;


        for (ArrowGuide arrow : arrows) {
            arrow.remove();
        }
        arrows.clear();

        if (delayedText != null) {
            // Cancelling keeps a pending delayed text from showing the dialog after the stage has
            // ended.
            delayedText.cancel();
        }


        if(clickToNextMessage) {
            Sandship.API().UIController().UserInterface().getTutorialStage().getRoot().removeListener(listener);
        }
    }

    protected void addNextMessageListener() {
        clickToNextMessage = true;
    }

    /**
     * The touch handler returns false without acting when the touch hits any exception constraint.
     * Otherwise it counts the touch as a click, runs the subclass hook and advances the dialog if
     * messages remain. completeness is checked a second time so that a click finishing the last
     * message calls nextStage at once.
     */
    protected void completionHooks() {
        if(clickToNextMessage) {
            listener = new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    for(UIActorConstraint constraint: tutorial.getExceptions()) {
                        if (constraint.accepts(x, y)) {
                            return false;
                        }
                    }
                    super.clicked(event, x, y);

                    speechDialogReceivedAClick();

                    if(!speechDialog.allMessagesComplete()) {
                        speechDialog.onWorldClicked();
                    }

                    if(speechDialog.allMessagesComplete()) {
                        tutorial.nextStage();
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }
            };
            Sandship.API().UIController().UserInterface().getTutorialStage().getRoot().addListener(listener);
        }
    }

    protected void speechDialogReceivedAClick() {
        // overwrite
    }

    /**
     * Delay in seconds before text appears; 0 shows it immediately.
     */
    public float textDelay() {
        return 0f;
    }

    public boolean shouldContinueToNext() {
        return shouldContinueToNextAfterCompletion;
    }

    /**
     * Fires one event only if at least one material was short, carrying the summed shortfalls.
     * Example: the blueprint needs 5 of a component and the warehouse has 3, so 2 are added and
     * tempMap maps the component to 2.
     */
    protected void addDevicesRequiredMaterialsIfNotEnough(TutorialType type) {
        ObjectIntMap<ComponentID> materials = Sandship.API().Blueprints().getTutorialBlueprintUtil().getBlueprintCost(type, stageCount);

        tempMap.clear();
        for(ObjectIntMap.Entry<ComponentID> mat : materials) {
            addToWarehouseAndTempMap(mat.key, mat.value);
        }

        if(tempMap.size > 0) {
            AddMaterialForTutorialEvent event = Sandship.API().Events().obtainFreeEvent(AddMaterialForTutorialEvent.class);
            event.setMaterialsMap(tempMap);
            event.setTutorialStage(stageCount);
            event.setTutorialType(type);
            Sandship.API().Events().fireEvent(event);
        }
    }

    private void addToWarehouseAndTempMap(ComponentID comp, int amount) {
        WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
        int inWarehouse = warehouse.getMaterialAmount(comp, WarehouseType.PERMANENT);
        int difference = amount - inWarehouse;
        // A zero or negative difference means the stock already covers the amount, so nothing is
        // added or reported.
        if(difference > 0) {
            Sandship.API().Player().getWarehouse().putMaterial(comp, difference, WarehouseType.PERMANENT);
            int addOnAmount = tempMap.get(comp, 0) + difference;
            tempMap.put(comp, addOnAmount);
        }
    }

    /**
     * Unlike the blueprint helper, the event map reports the requested amount, not the difference:
     * with amount 5 and 3 in stock, 2 are added and the event carries 5.
     */
    protected void addMaterialIfNotEnough(ComponentID comp, int amount) {
        WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
        int inWarehouse = warehouse.getMaterialAmount(comp, WarehouseType.PERMANENT);
        int difference = amount - inWarehouse;
        if(difference > 0) {

            Sandship.API().Player().getWarehouse().putMaterial(comp, difference, WarehouseType.PERMANENT);

            // send event saying we received materials
            AddMaterialForTutorialEvent event = Sandship.API().Events().obtainFreeEvent(AddMaterialForTutorialEvent.class);
            tempMap.clear();
            tempMap.put(comp, amount);
            event.setMaterialsMap(tempMap);
            event.setTutorialStage(stageCount);
            Sandship.API().Events().fireEvent(event);
        }
    }

    public boolean isSpeechDialogVisible() {
        return speechDialog.isVisible();
    }
}
