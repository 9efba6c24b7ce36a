/*
 * Shows the player's created blueprints as a scrolling list headed by a folder widget, and lets a
 * horizontal drag on a blueprint start placing its devices in the selected building. The list is
 * rebuilt when a blueprint is created and when the game state changes to INSIDE. Each blueprint
 * widget gets its own listener, which measures drag velocity from touchDown, starts placement once
 * on a mostly horizontal drag, and on touchUp forwards the release to the game input in touch
 * coordinates. A single isPlacing flag is shared by every widget's listener.
 */
package com.dralevia.sandship.game.ui.buildings.buildingselection;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.components.containers.DynamicContainerWidget;
import com.dralevia.sandship.game.ui.devices.BlueprintFolderBlueprintsWidget;
import com.dralevia.sandship.game.ui.utils.ScrollVelocityTracker;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreatedEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket.BlueprintData;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket.BuildingDeviceData;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BlueprintSelection extends AbstractLeftPanelPane<BlueprintData, BlueprintSelection.TempBlueprintWidget> implements EventListener {


    /**
     * One flag for the whole pane: it is set when placement starts so later drag events skip, and
     * cleared on touchUp and whenever getWidgetForData makes a new widget.
     */
    boolean[] isPlacing = new boolean[1];

    public BlueprintSelection() {
        super(true);

        blueprintFolderBlueprintsWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });
    }

    @Override
    protected DynamicContainerWidget<BlueprintData, TempBlueprintWidget> getWidgetContainer() {
        // Runs from the superclass constructor, so it may rely only on the size and padding
        // methods, which return constants, and not on this class's fields.
        return new DynamicContainerWidget<>(getWidgetPrefWidth(), getWidgetPrefWidth(), getWidgetPrefHeight(), 1,
                2, getPadding(), true, true);
    }

    /**
     * Reused on every call: the returned array is emptied and refilled each time, so callers must
     * finish iterating before calling getDataObjects again.
     */
    Array<BlueprintData> temp = new Array<>();
	@Override
    protected Array<BlueprintData> getDataObjects() {
        temp.clear();
        Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints().forEach(temp::add);
        return temp;
    }

    @Override
    protected InternationalLabel getTitle() {
        // The white color given here is replaced by orange, and the text is upper-cased, when
        // getHeader builds the header.
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
                BaseLabel.FontColor.WHITE, I18NKeys.BLUEPRINTS_DEVICES);
    }

    @Override
    public TempBlueprintWidget getWidgetForData(BlueprintData dataObject) {
        TempBlueprintWidget tempBlueprintWidget = new TempBlueprintWidget(dataObject);

        ScrollVelocityTracker scrollVelocityTracker = new ScrollVelocityTracker();
        // Creating a widget, which happens on every repopulation, drops any placement flag left
        // set.
        isPlacing[0] = false;

		tempBlueprintWidget.addListener(new ClickListener() {

            // Scratch vectors reused across touches, one pair per listener.
            private Vector2 temp2 = new Vector2();
            private Vector3 temp3 = new Vector3();

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (isPlacing[0]) {
                    return;
                }
                scrollVelocityTracker.update(x, y, TimeUtils.millis());
                float velocityX = scrollVelocityTracker.getVelocityX();
                float velocityY = scrollVelocityTracker.getVelocityY();
                // Example: velocities of 4 and -1 give 4 > 1, so placement starts; velocities of 1
                // and -4 do not, and this call does nothing.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // horizontal drag: start placing the blueprint
                    // Build the selection for this blueprint and start dragging

                    IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

                    // Clearing first makes the active selection hold only this blueprint's
                    // devices.
                    buildingController.getSelectionController().clearSelection();

                    for (int i = 0; i < dataObject.getDevices().size; i++) {
                        BuildingDeviceData buildingDeviceData = dataObject.getDevices().get(i);

                        EngineComponent component = Sandship.API().Components().engineFor(buildingDeviceData.getEngineComponent());
                        // Copies the saved device data into the component's model; each device's
                        // component must carry a NetworkItemModel, or the cast throws
                        // ClassCastException.
                        buildingDeviceData.export((NetworkItemModel) component.modelComponent);

                        buildingController.getSelectionController().getActiveSelection().add(component);
                    }

                    // Starts only after the loop has filled the selection with every device.
                    buildingController.getBuildingTrackers().getDeviceSelectionPlacingTracker().startManipulating(dataObject, buildingController);

                    isPlacing[0] = true;
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Records the starting point and time that later drag velocities are measured
                // from.
                scrollVelocityTracker.start(x, y, TimeUtils.millis());
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
                // Converts the release point from widget-local to stage coordinates and then to
                // touch space, because the game input's touchUp takes integer coordinates in that
                // space; the casts truncate fractions.
                temp2.set(x, y);
                tempBlueprintWidget.localToStageCoordinates(temp2);
                SpaceUtils.uiSpaceToTouch(temp3.set(temp2.x, temp2.y, 0));

                Sandship.API().Input().touchUp((int) temp3.x, (int) temp3.y, pointer, button);

                // Cleared on every release, whether or not placement started, so the next drag can
                // start a new placement.
                isPlacing[0] = false;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });


        return tempBlueprintWidget;

    }

	@EventHandler
	public void onBlueprintCreated(BlueprintCreatedEvent event) {
		// A new blueprint triggers a full rebuild rather than adding a single widget.
		repopulateContainer();
	}

	@EventHandler
	public void onGameStateChange(GameStateChangeEvent event) {
        // Other states leave the list as it is.
        if (event.getNewGameState().equals(GameState.INSIDE)) repopulateContainer();
    }

    private BlueprintFolderBlueprintsWidget blueprintFolderBlueprintsWidget = new BlueprintFolderBlueprintsWidget();

    @Override
    protected void repopulateContainer() {
        clearContainer();
        // Added right after clearing, so the folder widget always heads the list before any
        // blueprint.
        addWidgetToContainer(blueprintFolderBlueprintsWidget);
        addWidgetsFromCache();
    }

    @Override
    protected void entry() {

    }

    @Override
    float getPadding() {
        return 5;
    }

    @Override
    int getWidgetPrefHeight() {
        return 147;
    }

    @Override
    int getWidgetPrefWidth() {
        return 147;
    }

    /**
     * Plain tile for one blueprint: its name label fills the cell over a drawable made from the
     * white-square region with arguments 0, 0, 0, 0.2. No selection state is kept, so isSelected
     * is always false and setSelected ignores its argument.
     */
    public static class TempBlueprintWidget extends Table implements SelectableWidget<BlueprintData> {

        protected BlueprintData blueprintData;

        /**
         * Leaves blueprintData null, so getObject returns null for such a widget.
         */
        public TempBlueprintWidget() {
        }

        public TempBlueprintWidget(BlueprintData blueprintData) {
            this.blueprintData = blueprintData;

            InternationalLabel name = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE,
                    I18NKeys.TEXT_VALUE, blueprintData.getName());


            add(name).grow();

            setBackground(Sandship.API().UIResources().createDrawable(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0, 0, 0, 0.2f));
        }

        @Override
        public BlueprintData getObject() {
            return blueprintData;
        }

        @Override
        public Table getActor() {
            return this;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setSelected(boolean selected) {

        }
    }

}
