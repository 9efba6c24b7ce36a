package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.interaction.BuildingInteractionToolbar;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.tutorial.IntroWatchCompleteEvent;

public class UIVisibilityController implements EventListener {
    UserInterface userInterface;
    /**
     * Maps each original actor to its fake; only actors present here are animated or toggled by
     * the map loops.
     */
    ObjectMap<Actor, Actor> map;

    private boolean allowRightPanel = true;

    public UIVisibilityController (UserInterface userInterface) {
        this.userInterface = userInterface;
        this.map = new ObjectMap<>();
        Sandship.API().Events().registerEventListener(this);
    }

    public void setAllowRightPanel (boolean allow) {
        this.allowRightPanel = allow;
    }

    public void addActor (Actor actor, Actor fakeActor) {
        map.put(actor, fakeActor);
        // The actor must already have a parent; the fake joins that same parent so the
        // parent-space coordinates from process line up.
        actor.getParent().addActor(fakeActor);
        fakeActor.setVisible(false);
    }

    /**
     * Copies each actor's position within its parent and size onto its fake. Run this before addAction so the
     * fake starts where the actor is.
     */
    public void process () {
        for (final Actor actor : map.keys()) {
            // Converting a zero vector gives the actor's origin in parent space, which matches the
            // space the fake lives in as a sibling.
            Vector2 pos = actor.localToParentCoordinates(new Vector2());
            map.get(actor).setX(pos.x);
            map.get(actor).setY(pos.y);

            map.get(actor).setWidth(actor.getWidth());

            map.get(actor).setHeight(actor.getHeight());
        }
    }

    public void addAction (Action pre, Actor original, Action action) {

        final Actor actor = original;

        // Actors with no registered fake are ignored.
        if (map.get(original) == null) return;


        actor.setVisible(false);
        final Actor fake = map.get(actor);
        // The completion step removes the fake from its parent, so a later call has to reattach
        // it.
        if (fake.getParent() == null) actor.getParent().addActor(fake);

        fake.setVisible(true);

        // The fake plays pre, then action, and only then hands visibility back to the original.
        final SequenceAction sequence = Actions.sequence(pre, action, Actions.run(new Runnable() {
            @Override
            public void run () {
                fake.remove();
                actor.setVisible(true);
            }
        }));
        fake.addAction(sequence);
    }

    public void addAction (Action action, Actor original) {
        // The caller's action goes in the pre slot and an empty run action fills the main slot.
        addAction(action, original, Actions.run(new Runnable() {
            @Override
            public void run () {

            }
        }));
    }

    @EventHandler
    public void onIntroWatchComplete (IntroWatchCompleteEvent event) {
        // Only a watched intro hides the HUD and blocks the right panel; otherwise nothing
        // changes.
        if (event.isIntroWatched()) {
            hideContent();
            allowRightPanel = false;
        }
    }

    public void hideContent () {
        for (Actor actor : map.keys()) {
            actor.setVisible(false);
        }
        // Looks up the toolbar through the currently selected building.
        userInterface.getBuildingUIManager(Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent).getInteractionToolbar().setVisible(false);

        userInterface.getHud().getTopUIBar().setVisible(false);

        userInterface.getHud().getLeftPanelMenu().setVisible(false);

        userInterface.getHud().getLeftPanel().setVisible(false);

        userInterface.getHud().getRightPanel().setVisible(false);

        userInterface.getHud().getSmartNotificationsManager().setVisible(false);
    }

    public void showBars () {

    }

    public void showContractsButton (Action action) {

    }

    public void showQuestsButton (Action action) {

    }

    public void showResearchButton (Action action) {

    }

    public void showBuildingUI (Action action) {
        BuildingInteractionToolbar interactionToolbar = userInterface.getBuildingUIManager(Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent).getInteractionToolbar();

        /* Set initial position off screen */
        interactionToolbar.setY(-interactionToolbar.getHeight());
        interactionToolbar.setVisible(true);

        // The toolbar ends flush with the right edge: with a viewport 1280 wide and a preferred
        // width of 400, it slides to x = 880 at y = 0.
        float toX = Sandship.API().Cameras().UICameraController().getCamera().viewportWidth - interactionToolbar.getPrefWidth();

        /* Slide in with swing out */
        interactionToolbar.addAction(Actions.sequence(Actions.moveTo(toX, 0, 0.7f, Interpolation.swingOut), action));
    }

    public void showLeftPanelMenuWidget (Action action) {
        MenusLibrary.LeftPanelMenu leftPanelMenu = userInterface.getHud().getLeftPanelMenu();

        // The current X is saved before the menu is moved left by its min width, so it slides back
        // to where it was.
        float leftMenuX = leftPanelMenu.getX();
        leftPanelMenu.setX(-leftPanelMenu.getMinWidth());
        leftPanelMenu.setVisible(true);

        /* Slide in with swing out */
        leftPanelMenu.addAction(Actions.sequence(Actions.moveTo(leftMenuX, leftPanelMenu.getY(), 0.7f, Interpolation.swingOut), action));
    }

    public void showRightPanel () {

    }

    public boolean shouldAllowRightPanel () {
        return allowRightPanel;
    }

    public void showEverythingElse () {

    }

    public void showAll () {

        for (Actor actor : map.keys()) {
            actor.setVisible(true);
        }
        userInterface.getBuildingUIManager(Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent).getInteractionToolbar().setVisible(true);


        userInterface.getHud().getLeftPanelMenu().setVisible(true);

        userInterface.getHud().getRightPanel().setVisible(true);

        userInterface.getHud().getTopUIBar().setVisible(true);

        // Showing everything also lets the right panel be shown again.
        allowRightPanel = true;
    }
}
