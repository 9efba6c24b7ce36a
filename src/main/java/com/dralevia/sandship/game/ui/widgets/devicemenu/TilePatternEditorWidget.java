/*
 * A scene2d widget for editing a printer device's tile pattern on a colored grid that can be
 * zoomed and panned. The grid sits in a clipped container: pinch gestures and the mouse wheel
 * change the shared `size` field, and drags move the grid. `checkX`/`checkY` keep the grid
 * covering the container's padded area. The tool buttons pick the active pen color, eraser or
 * mirroring on the grid. `setDevice` must run before `print`, which writes the edited grid back
 * into the device's pattern, fires an IO update event and closes the popup. `onShow` must run once
 * the widget is on a stage.
 */
package com.dralevia.sandship.game.ui.widgets.devicemenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations.EditPatternColorButton;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations.EditPatternEraserButton;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations.MirrorButton;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations.SwapPatternColorButton;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary.TextButton;
import com.dralevia.sandship.game.ui.widgets.coloredgrid.PatternColoredGridWidget;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.PrinterPattern;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.Palette.MainUIColour;
import com.dralevia.sandship.runtime.ui.UICatalogue.Regions;

/**
 * Generic over the device component, so any engine component whose model is a `PrinterModel` can
 * be edited.
 */
public class TilePatternEditorWidget<T extends EngineComponent<? extends PrinterModel, ? extends DeviceViewComponent>> extends Table {

    /**
     * Bounds for the grid widget's side length, in stage units, used by both the pinch zoom and
     * the scroll zoom.
     */
    private static final float MAX_ZOOMED_SIZE = 1720;
    private static final float MIN_ZOOM_SIZE = 851;

    /**
     * Null until `setDevice` is called; `print` dereferences it without a check.
     */
    private T device;

    private final Table gridContainerTable;
    private final PatternColoredGridWidget coloredGridWidget;

    /**
     * The container's fixed side and inner padding also serve as the pan limits in
     * `checkX`/`checkY`.
     */
    private final float GRID_CONTAINER_SIZE = 875;
    private final float GRID_CONTAINER_INNER_PADDING = 12;

    /**
     * Current side of the square grid; both zoom handlers add to it and clamp it, so the two zoom
     * paths share the same level.
     */
    private float size = MIN_ZOOM_SIZE;
    /**
     * Set by the pinch handler and cleared on touch-up; while true the drag handler does not pan,
     * so a two-finger zoom does not also move the grid.
     */
    private boolean zoomed;

    private final EditPatternColorButton primaryColroBtn;
    private final EditPatternColorButton secondaryColorBtn;
    private final SwapPatternColorButton swapColorBtn;
    private final EditPatternEraserButton eraserButton;
    private final TextButton saveBtn;

    private InternationalString confirmClearTitle = new InternationalString(I18NKeys.ATTENTION);
    private InternationalString confirmClearMessage = new InternationalString(I18NKeys.CLEAR_PATTERN_CONFIRM_MESSAGE);
    /**
     * Handed to the confirm dialog so the grid is only cleared after the user confirms.
     */
    private Runnable clearPatternCallback = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };


    public TilePatternEditorWidget() {
        setTouchable(Touchable.enabled);

        Table editorMenuTable = new Table();
        editorMenuTable.pad(20, 0, 20, 0);

        gridContainerTable = new Table();

        // Clipping hides the parts of a zoomed grid that extend past the container's bounds.
        gridContainerTable.setClip(true);

        coloredGridWidget = new PatternColoredGridWidget();

        gridContainerTable.add(coloredGridWidget).grow();
        gridContainerTable.setBackground(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BROWN));
        gridContainerTable.pad(GRID_CONTAINER_INNER_PADDING);

        editorMenuTable.add(gridContainerTable).size(GRID_CONTAINER_SIZE, GRID_CONTAINER_SIZE).padLeft(20);

        gridContainerTable.addListener(new ActorGestureListener() {
            @Override
            public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                super.pinch(event, initialPointer1, initialPointer2, pointer1, pointer2);
                float oldSize = initialPointer1.dst(initialPointer2);
                float newSize = pointer1.dst(pointer2);
                float deltaSize = newSize - oldSize;

                // The pointers are compared with their starting positions, not with the previous
                // event, so small spreads under 70 units count as no zoom. For example, starting
                // 200 apart and now 250 apart gives a delta of 50, so nothing changes.
                if(Math.abs(deltaSize) < 70) {
                    zoomed = false;
                    return;
                }

                zoomed = true;

                // Spreading adds 20 and pinching subtracts 40, both scaled by the distance ratio.
                // From 200 to 300 apart: 20 × 1.5 = 30, so size goes from 851 to 881. From 300 to
                // 200: −40 × 0.667 ≈ −26.7. This runs on every pinch event, so the changes add up.
                float zoomingFactor = 20;

                if (Math.signum(deltaSize) < 0) {
                    zoomingFactor = -40;
                }

                zoomingFactor = zoomingFactor * (newSize/oldSize);


                size += zoomingFactor;
                size = MathUtils.clamp(size, MIN_ZOOM_SIZE, MAX_ZOOMED_SIZE);

                coloredGridWidget.setSize(size, size);

                // The midpoint of the starting finger positions is the zoom anchor.
                float centerX = Math.min(initialPointer1.x, initialPointer2.x) + Math.abs(initialPointer1.x - initialPointer2.x) / 2f;
                float centerY = Math.min(initialPointer1.y, initialPointer2.y) + Math.abs(initialPointer1.y - initialPointer2.y) / 2f;

                // The target offset keeps the anchor fixed when scaled by size/container width.
                // With width 875, size 1720 and centerX 400: 400 − 400×1720/875 ≈ −386. Lerping
                // 10% toward it per event smooths the jump, and `checkX`/`checkY` then clamp it.
                float zoomX = -centerX * size / gridContainerTable.getWidth() + centerX;
                float zoomY = -centerY * size / gridContainerTable.getHeight() + centerY;

                coloredGridWidget.setX(checkX(MathUtils.lerp(coloredGridWidget.getX(), zoomX, 0.1f)));
                coloredGridWidget.setY(checkY(MathUtils.lerp(coloredGridWidget.getY(), zoomY, 0.1f)));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                zoomed = false;
            }
        });

        // Built for the right button. The inherited touchDown returns false for other buttons on
        // the first pointer, and then drags are not delivered to this listener.
        gridContainerTable.addListener(new ClickListener(Input.Buttons.RIGHT) {

            private float touchX;
            private float touchY;

            private Vector2 tmp = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The y value is flipped to the top-down screen axis and then mapped into the
                // grid's local space. This gives the anchor point for the drag.
                tmp.set(x, Gdx.graphics.getHeight() - y);
                coloredGridWidget.screenToLocalCoordinates(tmp);

                touchX = tmp.x;
                touchY = tmp.y;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // During a pinch the anchor is only reset to the last converted point, so panning
                // restarts from there once the pinch ends.
                if (zoomed) {
                    touchX = tmp.x;
                    touchY = tmp.y;
                    return;
                }

                tmp.set(x, Gdx.graphics.getHeight() - y);

                coloredGridWidget.screenToLocalCoordinates(tmp);

                // The grid moves by the pointer's offset from the anchor in grid-local space.
                // Because the grid moves with the pointer, the anchor stays valid without being
                // updated.
                float newX = checkX(coloredGridWidget.getX() + tmp.x - touchX);
                float newY = checkY(coloredGridWidget.getY() + tmp.y - touchY);

                coloredGridWidget.setPosition(newX, newY);
            }

            @Override
            public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
                // Each wheel unit changes the size by 10. Events reach here because `onShow` gives
                // this container scroll focus.
                size = size + amountY * 10;
                size = MathUtils.clamp(size, MIN_ZOOM_SIZE, MAX_ZOOMED_SIZE);

                coloredGridWidget.setSize(size, size);

                // The same anchor formula as the pinch zoom, but anchored at the pointer position.
                float zoomX = -x * size / gridContainerTable.getWidth() + x;
                float zoomY = -y * size / gridContainerTable.getHeight() + y;

                coloredGridWidget.setX(checkX(MathUtils.lerp(coloredGridWidget.getX(), zoomX, 0.1f)));
                coloredGridWidget.setY(checkY(MathUtils.lerp(coloredGridWidget.getY(), zoomY, 0.1f)));
                return super.scrolled(event, x, y, amountX, amountY);
            }
        });

        primaryColroBtn = new EditPatternColorButton(EditPatternColorButton.ButtonType.LEFT_PIPE);
        secondaryColorBtn = new EditPatternColorButton(EditPatternColorButton.ButtonType.RIGHT_PIPE);
        swapColorBtn = new SwapPatternColorButton(MainUIColour.WHITE, MainUIColour.BLACK);
        eraserButton = new EditPatternEraserButton();
        MirrorButton mirrorVerticalBtn = new MirrorButton(MirrorButton.ButtonType.VERTICAL);
        MirrorButton mirrorHorisontalBtn = new MirrorButton(MirrorButton.ButtonType.HORIZONTAL);
        TextButton clearBtn = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.CLEAR);
        saveBtn = ButtonsLibrary.TextButton.GREEN_34(I18NKeys.SAVE);



        primaryColroBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                activatePrimaryBtn();
            }
        });

        secondaryColorBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                activateSecondaryBtn();
            }
        });

        eraserButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                activateEraserBtn();
            }
        });


        swapColorBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                coloredGridWidget.swapColors();
            }
        });

        mirrorHorisontalBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Mirroring follows the button's checked state after the click, so the button
                // works as a toggle.
                coloredGridWidget.setHorisontalMirroring(mirrorHorisontalBtn.isChecked());
            }
        });

        mirrorVerticalBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                coloredGridWidget.setVerticalMirroring(mirrorVerticalBtn.isChecked());
            }
        });

        clearBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The clear callback runs only when the user confirms.
                Sandship.API().UIController().Dialogs().showConfirmDialog(confirmClearTitle, confirmClearMessage, clearPatternCallback, null, null);
            }
        });

        saveBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // After saving, a building that is currently executing is stopped.
                print();

                IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
                if(buildingController.isExecuting()) {
                    buildingController.stopExecution();
                }
            }
        });

        Table penColorBtnsTable = new Table();
        Table secondTable =  new Table();
        secondTable.add(primaryColroBtn).size(144, 106);
        secondTable.add(secondaryColorBtn).size(144, 106).padLeft(41);
        penColorBtnsTable.add(secondTable).padBottom(60).row();
        Table thirdTable = new Table();
        thirdTable.add(swapColorBtn).size(144, 106);
        thirdTable.add(eraserButton).size(144, 106).padLeft(41);
        penColorBtnsTable.add(thirdTable).padBottom(60).row();
        Table fourthTable = new Table();
        fourthTable.add(mirrorVerticalBtn).size(144, 106);
        fourthTable.add(mirrorHorisontalBtn).size(144, 106).padLeft(41);
        penColorBtnsTable.add(fourthTable).padBottom(60).row();
        penColorBtnsTable.add(clearBtn).size(329, 106).row();
        penColorBtnsTable.add(saveBtn).size(329, 106).bottom().expandY();

        editorMenuTable.add(penColorBtnsTable).growY().pad(25, 38, 25, 38);


        add(editorMenuTable).grow();

        // Returning true claims every touch-down on the widget, including empty areas, so the
        // event is marked handled there.
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });


        // The editor starts with the primary color selected.
        activatePrimaryBtn();
    }

    // Keeps the grid covering the container's padded area horizontally
    private float checkX(float newX) {
        // At the minimum size of 851, any newX below 12 fails this test and is set to 863 − 851 =
        // 12, so an unzoomed grid is pinned. With width 1000 and newX −200, newX becomes 863 −
        // 1000 = −137.
        if(coloredGridWidget.getWidth() + newX < GRID_CONTAINER_SIZE - GRID_CONTAINER_INNER_PADDING) {
            newX = GRID_CONTAINER_SIZE - GRID_CONTAINER_INNER_PADDING - coloredGridWidget.getWidth();
        }

        // The left edge may not move right of the inner padding.
        if(newX > GRID_CONTAINER_INNER_PADDING) {
            newX = GRID_CONTAINER_INNER_PADDING;
        }
        return newX;
    }

    // Keeps the grid covering the container's padded area vertically
    private float checkY(float newY) {
        // Mirrors `checkX` on the vertical axis, using the grid's height.
        if(coloredGridWidget.getHeight() + newY < GRID_CONTAINER_SIZE - GRID_CONTAINER_INNER_PADDING) {
            newY = GRID_CONTAINER_SIZE - GRID_CONTAINER_INNER_PADDING - coloredGridWidget.getHeight();
        }
        if(newY > GRID_CONTAINER_INNER_PADDING) {
            newY = GRID_CONTAINER_INNER_PADDING;
        }
        return newY;
    }

    /**
     * Primary, secondary and eraser act as a radio group: each activate method checks one button
     * and unchecks the other two.
     */
    private void activatePrimaryBtn(){
        coloredGridWidget.setActiveColor(PrinterPattern.PatternColor.PRIMARY);
        primaryColroBtn.setChecked(true);
        secondaryColorBtn.setChecked(false);
        eraserButton.setChecked(false);
    }

    private void activateSecondaryBtn(){
        coloredGridWidget.setActiveColor(PrinterPattern.PatternColor.SECONDARY);
        secondaryColorBtn.setChecked(true);
        primaryColroBtn.setChecked(false);
        eraserButton.setChecked(false);
    }

    private void activateEraserBtn() {
        // The eraser is the NONE pattern color, so painting with it clears cells.
        coloredGridWidget.setActiveColor(PrinterPattern.PatternColor.NONE);
        eraserButton.setChecked(true);
        primaryColroBtn.setChecked(false);
        secondaryColorBtn.setChecked(false);
    }


    /**
     * The order matters: the grid is copied into the model's pattern first, then encoded, then the
     * color flags are reset if the pattern is empty. After that the update event carries the
     * device and the selected building, and the popup closes.
     */
    public void print() {
        device.getModelComponent().getPattern().copyGrid(coloredGridWidget.getEditingPattern());
        device.getModelComponent().getPattern().encodeIntoPatternEncoding();
        device.getModelComponent().getPattern().resetColorFlagsIfEmpty();
        // The event instance comes from the events API, not from `new`.
        DeviceIOUpdateEvent deviceIOUpdateEvent = Sandship.API().Events().obtainFreeEvent(DeviceIOUpdateEvent.class);
        deviceIOUpdateEvent.set(device, Sandship.API().Ship().getSelectedBuildingController().getBuilding());
        Sandship.API().Events().fireEvent(deviceIOUpdateEvent);
        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }

    public TextButton getSaveBtn() {
        return saveBtn;
    }

    /**
     * Binds the grid to the device's pattern. Edits reach the model only through the copy in
     * `print`.
     */
    public void setDevice(T device) {
        this.device = device;
        coloredGridWidget.setEditingPattern(device.getModelComponent().getPattern());
    }


    private void clearPattern() {
        coloredGridWidget.clearPattern();
    }

    public void onShow() {
        // `getStage()` is null until the widget is added to a stage. Scroll focus on the container
        // routes mouse-wheel zoom to it.
        getStage().setScrollFocus(gridContainerTable);
    }
}
