/*
 * Left-panel page listing the player's warehouse buildings as 232×232 widgets sorted by name.
 * Event handlers keep the buildings array in step with purchases, additions and warehouse
 * transfers, then rebuild or remove single widgets. When no widgets remain, the content cell shows
 * the empty-state text and the button cell shows a button that opens the building shop. A mostly
 * horizontal drag on a widget starts moving that building on the ship. Lifting that finger sends a
 * touch-up in touch coordinates to the game input.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.utils.ScrollVelocityTracker;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BuildingAddedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPurchaseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferFromWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferToWarehouseEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Comparator;
import java.util.Iterator;

public class BuildingsPage extends AbstractLeftPanelContent<EngineComponent<BuildingModel, BuildingView>,
        ItemsLibrary.WarehouseBuildingItemWidget> implements Navigation.IPage, EventListener {

    /**
     * This array is the source that build reads; build sorts it in place on every call.
     */
    private final Array<EngineComponent<BuildingModel, BuildingView>> buildings;
    /**
     * A single-element flag shared by every widget listener. It is true while a drag-started
     * placement is in progress and is created on the first widget creation.
     */
    boolean[] isPlacing;
    /**
     * Shared by all widgets: it becomes true during a gesture once horizontal speed beats vertical
     * speed, and touch-up clears it.
     */
    private boolean shouldDrag;
    /**
     * A value of -1 means no pointer is being tracked; the first pointer to press a widget claims
     * it until its touch-up.
     */
    private int touchDownPointer = -1;

    private final ButtonsLibrary.TextButton getBuildingsButton;

    private final Comparator<EngineComponent<BuildingModel, BuildingView>> engineComponentComparator;

    public BuildingsPage() {
        super(232, 232);

        buildings = new Array<>();

        setupButtonCell();

        setupEmptyText(I18NKeys.LEFT_PANEL_BUILDING_EMPTY_DESCRIPTION);

        getBuildingsButton  = ButtonsLibrary.TextButton.BLUE_30_BOLD_R_20(I18NKeys.GET_BUILDINGS );
        getBuildingsButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().showShopDialogForBuildings();
            }
        });

        // Orders buildings by building name, using the display name when the building name is
        // empty.
        this.engineComponentComparator = new Comparator<EngineComponent<BuildingModel, BuildingView>>() {
            @Override
            public int compare(EngineComponent<BuildingModel, BuildingView> o1, EngineComponent<BuildingModel, BuildingView> o2) {
                // Get the building names, falling back to the display names when empty

                String name1 = o1.getModelComponent().getBuildingName();
                String name2 = o2.getModelComponent().getBuildingName();

                if (name1.isEmpty()) {
                    name1 = o1.getModelComponent().getDisplayName().toString();
                }

                if (name2.isEmpty()) {
                    name2 = o2.getModelComponent().getDisplayName().toString();
                }


                // Compare the names using the custom comparison logic
                return compareBuildingNames(name1, name2);

            }
        };
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Compares strings character by character, ignoring case. Letters sort before digits, and
     * digits sort before other characters. For example, "aa" comes before "a1", because at index 1
     * the letter outranks the digit. If the lowercase characters match but their case differs, the
     * uppercase one wins at once, so "Farm" sorts before "farm2". When one string is a prefix of
     * the other, the shorter one comes first: "Mill" before "Mill2" returns -1.
     */
    public int compareBuildingNames(String str1, String str2) {
        int length1 = str1.length();
        int length2 = str2.length();
        int minLength = Math.min(length1, length2);

        for (int i = 0; i < minLength; i++) {
            char char1 = Character.toLowerCase(str1.charAt(i));
            char char2 = Character.toLowerCase(str2.charAt(i));

            int priority1 = Character.isLetter(char1) ? 2 : Character.isDigit(char1) ? 1 : 0;
            int priority2 = Character.isLetter(char2) ? 2 : Character.isDigit(char2) ? 1 : 0;

            if (priority1 > priority2) {
                return -1;
            } else if (priority1 < priority2) {
                return 1;
            } else {
                int compare = Character.compare(char1, char2);
                if (compare != 0) {
                    return compare;
                }

                // If the characters are the same, check the case
                boolean upperFirst = Character.isUpperCase(str1.charAt(i));
                boolean upperSecond = Character.isUpperCase(str2.charAt(i));
                if (upperFirst != upperSecond) {
                    return upperFirst ? -1 : 1;
                }
            }
        }

        // If the strings have the same characters up to the minimum length, the longer string is greater
        return length1 - length2;
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.BUILDINGS);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_BUILDINGS;
    }

    @Override
    public float getClosestWidthForInterp(float currentWidth) {
        return widgetContainer.getClosestWidthTo(currentWidth);
    }

    @Override
    public float getCurrentDynamicWidth() {
        // The width follows the widget grid but never drops below the 525 minimum.
        return Math.max(widgetContainer.getWidth(), getMinWidth());
    }

    @Override
    public float getMinWidth() {
        return 525;
    }

    @Override
    public void onSelect() {

    }

    @Override
    public void resetToEmpty() {

    }

    /**
     * Each widget gets its own velocity tracker, while the placing flag, the drag flag and the
     * tracked pointer are shared across all widgets.
     */
    @Override
    protected ItemsLibrary.WarehouseBuildingItemWidget createWidgetForData(EngineComponent<BuildingModel, BuildingView> data) {
        final ItemsLibrary.WarehouseBuildingItemWidget buildingWidget = ItemsLibrary.WAREHOUSE_BUILDING(data);
        ScrollVelocityTracker scrollVelocityTracker = new ScrollVelocityTracker();

        if (isPlacing == null) {
            isPlacing = new boolean[1];
        }

        // Creating any widget, including during a rebuild, resets placement to not in progress.
        isPlacing[0] = false;

        buildingWidget.addListener(new ClickListener() {
            private Vector2 temp2 = new Vector2();
            private Vector3 temp3 = new Vector3();

            @Override
            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                // Once a placement has started, further drag events are left to the placement
                // logic.
                if (isPlacing[0]) {
                    return;
                }

                scrollVelocityTracker.update(x, y, TimeUtils.millis());
                float velocityX = scrollVelocityTracker.getVelocityX();
                float velocityY = scrollVelocityTracker.getVelocityY();

                // The choice is made once per gesture and stays fixed. For example, with vx = 5
                // and vy = -8 the drag stays a scroll; a later sample with vx = 9 and vy = 2
                // switches it to placement until touch-up.
                if (!shouldDrag) {
                    shouldDrag = Math.abs(velocityX) > Math.abs(velocityY);

                }

                if (shouldDrag) {
                    // Cancelling stops the scroll pane from also handling this gesture. After the
                    // first call the placing flag makes later drag events return early, so
                    // placement starts only once.
                    scrollPane.cancel();
                    Sandship.API().Ship().startMovingBuilding(data);
                    if (data != null) {
                        isPlacing[0] = true;
                    }
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is tracked, and the ship's building-placing tracker
                // receives that same pointer.
                if (touchDownPointer == -1) {
                    ((ShipController) Sandship.API().Ship()).getBuildingPlacingTracker().setTouchDownPointer(pointer);
                    touchDownPointer = pointer;
                }

                // Starting the tracker here means drag velocities are measured from the press
                // position and time.
                scrollVelocityTracker.start(x, y, TimeUtils.millis());

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Touch-ups from other pointers are ignored, so a second finger cannot end the
                // gesture.
                if (touchDownPointer != pointer) {
                    return;
                }

                touchDownPointer = -1;

                super.touchUp(event, x, y, pointer, button);

                // For a placement drag, the release point is converted from widget space to stage
                // space and then to touch space. It is forwarded to the game input with the
                // coordinates truncated to integers, so the placement ends where the finger
                // lifted.
                if (shouldDrag) {
                    temp2.set(x, y);

                    buildingWidget.localToStageCoordinates(temp2);

                    SpaceUtils.uiSpaceToTouch(temp3.set(temp2.x, temp2.y, 0));

                    Sandship.API().Input().touchUp((int)temp3.x,(int)temp3.y, pointer, button);

                    isPlacing[0] = false;

                }

                shouldDrag = false;
            }
        });
        return buildingWidget;
    }

    /**
     * Runs only for the first player data sync. It reloads every warehouse building from the
     * player's provider and rebuilds the widgets from scratch.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerSync(PlayerDataSyncEvent event) {
        buildings.clear();
        removeAllWidgetFromContainer();

        Iterator iterator = Sandship.API().Player().getBuildingWarehouseProvider().getAllWarehouseBuildings().values().iterator();

        while (iterator.hasNext()) {
            buildings.add((EngineComponent<BuildingModel, BuildingView>) iterator.next());
        }

        // The cache was just emptied, so this check always shows the empty state. build then swaps
        // the scroll pane back if at least one building exists; with zero buildings the empty
        // state stays.
        if (widgetCache.isEmpty()) {
            contentCell.setActor(emptyTableWrapper).center();
            buttonCell.setActor(getBuildingsButton) ;
        }
        build();
    }

    @Override
    protected void onWidgetRemove(ItemsLibrary.WarehouseBuildingItemWidget widget) {
        super.onWidgetRemove(widget);

        // This triggers only after single removals, because bulk removal calls this hook while the
        // cache is still full.
        if (widgetCache.isEmpty()) {
            contentCell.setActor(emptyTableWrapper).center();
            // Padding and height are restored because addWidgetToContainer collapsed this cell to
            // zero.
            buttonCell.setActor(getBuildingsButton).growX().pad(16, 54,16,54).height(72) ;
        }
    }

    @Override
    protected void addWidgetToContainer(EngineComponent<BuildingModel, BuildingView> data) {
        // Adding the first widget brings back the scroll pane and collapses the button cell to
        // zero size.
        if (widgetCache.isEmpty()) {
            contentCell.setActor(scrollPane).top();
            buttonCell.clearActor().pad(0).size(0);
        }
        super.addWidgetToContainer(data);
    }

    @EventHandler
    public void onBuildingPurchase(BuildingPurchaseEvent event) {
        buildings.add(event.getBuilding());
        // The rebuild re-sorts the list and reuses pooled widgets, so existing buildings keep
        // their widgets.
        rebuild();
    }

    @EventHandler
    public void onBuildingAddedEvent(BuildingAddedEvent event) {
        buildings.add(event.getBuilding());
        rebuild();
    }

    @EventHandler
    public void onBuildingTransferToWarehouse(final BuildingTransferToWarehouseEvent event){
        buildings.add(event.getBuilding());
        rebuild();
    }

    @EventHandler
    public void onBuildingTransferFromWarehouse(final BuildingTransferFromWarehouseEvent event){
        // Matching uses equals rather than identity. Only this widget is removed, since the
        // remaining order does not change.
        buildings.removeValue(event.getBuilding(), false);
        removeWidgetFromContainer(event.getBuilding());
    }

    @Override
    public void build() {
        // Sorting before adding places the widgets in container order by name.
        buildings.sort(engineComponentComparator);

        for (EngineComponent<BuildingModel, BuildingView> buildingComponent : buildings) {
            addWidgetToContainer(buildingComponent);
        }
    }


    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    public void onClose() {

    }
}
