/*
 * Draws one device's transport-jam alert: a red alert sign plus a text box whose message depends
 * on the jam state. Every state's short and long labels are built once in the constructor;
 * setFromEvent picks the ones for the event's state and fills in its parameters. Each frame, act
 * checks the building camera's visible width to choose a minified or full layout and moves the
 * widget to the device's top edge in UI space. In minified mode the label and background are
 * hidden, leaving only the sign. The controller toggles visibility on inside and outside
 * transitions and sets hiding while the widget fades out.
 */
package com.dralevia.sandship.game.ui.devices;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DeviceJamWidget  extends Table {
    private InternationalLabel activeLabel;
    private InternationalLabel activeLongLabel;
    private WidgetsLibrary.JamMessageWidget activeWidget;
    /**
     * Short and long labels are keyed by every TransportTransactionState value, so lookups for any
     * state find an entry.
     */
    ObjectMap<Filtering.TransportTransactionState, InternationalLabel> labels = new ObjectMap<>();
    ObjectMap<Filtering.TransportTransactionState, InternationalLabel> longLabels = new ObjectMap<>();
    /**
     * Holds extra widgets only for the too-cold and too-hot states; other states get null from it.
     */
    ObjectMap<Filtering.TransportTransactionState, WidgetsLibrary.JamMessageWidget> widgets = new ObjectMap<>();

    private float signWidth = 100;
    private float signHeight = 105;
    /**
     * Used doubled, so the sign and the widget sit 20 units from their anchor.
     */
    private float offset = 10;

    private WidgetsLibrary.AlertIconWidget sign;
    private NetworkItemModel device;
    private Vector3 deviceInScreenSpace = new Vector3();
    /**
     * While true, act keeps the widget where it is instead of tracking the device.
     */
    private boolean hiding;

    /**
     * Read by drawBackground to decide whether the text box background is drawn.
     */
    boolean isMinified = true;
    private DeviceJamStateWidgetType currentState = DeviceJamStateWidgetType.MINIFIED;

    public InternationalLabel getActiveLongLabel() {
        return activeLongLabel;
    }

    public WidgetsLibrary.JamMessageWidget getActiveWidget() {
        return activeWidget;
    }

    public void setHiding(boolean hiding) {
        this.hiding = hiding;
    }

    enum DeviceJamStateWidgetType {
        MINIFIED, FULL
    }

    public DeviceJamWidget() {
        Filtering.TransportTransactionState[] values = Filtering.TransportTransactionState.values();
        for (Filtering.TransportTransactionState state : values) {
            // Short label: white, 24 size, wrapped and centred, using the state's short
            // description and its default parameter values.
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE,
                    state.getShortDesc(), state.getDefaultValues());
            label.setWrap(true);
            label.setAlignment(Align.center);
            labels.put(state, label);

            // Long label: bold, light red and upper-cased, using the state's long description.
            InternationalLabel longLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.LIGHT_RED,
                    state.getLongDesc(), state.getDefaultValues());
            longLabel.setWrap(true);
            longLabel.setAlignment(Align.center);
            longLabel.toUpperCase();
            longLabels.put(state, longLabel);


        }

        Filtering.TransportTransactionState transportTransactionState = Filtering.TransportTransactionState.JAMMED_ITEM_TOO_COLD;
        WidgetsLibrary.TemperatureTable coldWidget = WidgetsLibrary.TemperatureTable.MAKE(transportTransactionState.getDefaultValues());
        widgets.put(transportTransactionState, coldWidget);

        WidgetsLibrary.TemperatureTable hotWidget = WidgetsLibrary.TemperatureTable.MAKE(Filtering.TransportTransactionState.JAMMED_ITEM_TOO_HOT.getDefaultValues());
        widgets.put(Filtering.TransportTransactionState.JAMMED_ITEM_TOO_HOT, hotWidget);

        sign = WidgetsLibrary.AlertIconWidget.RED();
        // A centred origin makes any scaling or rotation of the sign happen around its middle.
        sign.setOrigin(Align.center);

        create();

        // Matches currentState's initial MINIFIED value, so the first checkAndUpdateState call
        // only rebuilds if the camera already calls for FULL.
        setMinified();

        // start hidden when created while outside
        if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
            setVisible(false);
        }
    }

    /**
     * Rebuilds the children so the current activeLabel is placed in the box; the sign gets a
     * negative left pad of half its preferred width plus 20, e.g. a 100 wide sign gives -70, so it
     * overhangs the box's left edge.
     */
    private void create() {
        clear();

        setBackground(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIAGONAL_TEXT_BOX_RIGHT));

        add(sign).padLeft((-sign.getPrefWidth() / 2) - offset * 2).padBottom(-18);

        add(activeLabel).width(230).pad(10).padBottom(20);

        pack();
    }

    void setMinified() {
        if (activeLabel != null) {
            activeLabel.setVisible(false);
        }

        isMinified = true;
    }

    void setFull() {
        if (activeLabel != null) {
            activeLabel.setVisible(true);
        }
        isMinified = false;
    }

    /**
     * FULL is chosen when the camera's visible width, viewportWidth times zoom, is below 16
     * building units; e.g. 20 times 0.5 gives 10, so FULL, while 20 times 1 gives 20, so MINIFIED.
     */
    void checkAndUpdateState() {
        DeviceJamStateWidgetType state;
        OrthographicCamera buildingCamera = Sandship.API().Cameras().BuildingCameraController().getCamera();

        if (buildingCamera.viewportWidth * buildingCamera.zoom < 16) {
            state = DeviceJamStateWidgetType.FULL;
        } else {
            state = DeviceJamStateWidgetType.MINIFIED;
        }

        // Rebuilding only on a change avoids recreating the layout every frame.
        if (state != currentState) {
            create();
            setCurrentState(state);
        }
    }

    void insideTransitionEnded() {
        setVisible(true);
    }

    void outsideTransitionStarted() {
        setVisible(false);
    }

    private void setCurrentState(DeviceJamStateWidgetType state) {
        this.currentState = state;

        if (state == DeviceJamStateWidgetType.MINIFIED) {
            setMinified();
        } else {
            setFull();
        }
    }

    /**
     * Truncates the draw position and size to whole units before drawing, and draws the box only
     * in full mode.
     */
    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        x = (int)x;
        y = (int)y;

        setSize((int)getWidth(), (int)getHeight());

        setPosition(x, y);

        if (!isMinified) {
            super.drawBackground(batch, parentAlpha, x, y);
        }
    }

    @Override
    public void act(float delta) {
        // Runs before the actions, so the layout follows the camera zoom on every frame.
        checkAndUpdateState();

        super.act(delta);
        // Widgets with no device, such as those made by DeviceVelocityController, are placed near
        // the screen centre.
        if(device == null) {
            setPosition(Gdx.graphics.getWidth() / 2f - offset, Gdx.graphics.getHeight() / 2f);
        } else {
            // Anchors at the horizontal middle of the device's top edge, then converts that point
            // from building space to UI space in place.
            this.deviceInScreenSpace.set(device.getPosition().getX() + device.size.getWidth() / 2f, device.getPosition().getY() + device.size.getHeight(), 0f);
            SpaceUtils.buildingSpaceToUISpace(deviceInScreenSpace);
            if(!hiding) {
                setPosition(deviceInScreenSpace.x + offset * 2f, deviceInScreenSpace.y + 0);
            }
        }
    }

    /**
     * Must run before the widget is drawn, since act and create rely on device and activeLabel;
     * parameters are pushed by index into both labels before they refresh.
     */
    public void setFromEvent(DeviceJamEvent deviceJamEvent) {
        device = deviceJamEvent.getDevice();
        TransportTransactionStatus status = deviceJamEvent.getStatus();

        Filtering.TransportTransactionState state = status.getState();
        activeLabel = labels.get(state);
        activeLongLabel = longLabels.get(state);
        activeWidget = widgets.get(state);

        int paramCount = status.getParamCount();
        for (int i = 0; i < paramCount; i++) {
            activeLabel.updateParamObject(status.getParams().get(i), i, true);
            activeLongLabel.updateParamObject(status.getParams().get(i), i, true);
        }

        // Only the temperature states have an extra widget; it gets the whole event to fill
        // itself.
        if(activeWidget != null) {
            activeWidget.updateContent(deviceJamEvent);
        }

        activeLabel.refreshFromVariables();

        activeLongLabel.refreshFromVariables();

        checkAndUpdateState();
    }

}
