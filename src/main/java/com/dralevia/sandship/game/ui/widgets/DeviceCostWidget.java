/*
 * Displays a floating price panel that follows the pointer while the player places a device or a
 * dragged blueprint. The constructor registers the panel for events and starts it hidden. Start
 * events fill the table with a coin entry and one entry per required material, each coloured green
 * when the permanent warehouse holds at least that amount and red otherwise, and then show it.
 * Every frame event moves the visible panel above the pointer unless a hide animation is running.
 * Placement ends with a rising fade and cancellation with a shake, after which hide() clears the
 * hiding flag.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDraggedEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintPlacedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceCancelPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendDragEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceStartPlaceEvent;
import com.dralevia.sandship.runtime.events.device.LinkedDevicePlaceEvent;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DeviceCostWidget extends Table implements EventListener {

    protected ComponentID devicePlacing;
    /**
     * True between a start event and the place, link or cancel that ends it; drag events only
     * rebuild the panel while it is set.
     */
    private boolean started;
    /**
     * Set while a hide animation plays so that onFrameEvent stops repositioning and does not
     * overwrite the animation's moveBy offsets; cleared by hide() and by both build methods.
     */
    protected boolean hiding;
    protected Table contentsTable;
    /**
     * Width in UI units beyond which configureTable starts a new row of cost entries.
     */
    private static final float WRAP_SIZE = 408f;
    protected float priceMultiplier = 1f;
    protected Size deviceSize = new Size();
    /**
     * Extra height, in building units, added above the device when positioning the panel.
     */
    private float deviceCustomOffset;
    /**
     * Distinguishes a blueprint selection from a single device, so that only the matching placed
     * event hides the panel.
     */
    private boolean isDeviceSelection;
    /**
     * Labels are kept per material and reused across rebuilds, with their value refreshed through
     * updateParamObject instead of being recreated.
     */
    protected ObjectMap<ComponentID, InternationalLabel> materialCacheMap = new ObjectMap<>();

    /**
     * Scratch vector reused every frame for the pointer conversion.
     */
    private Vector3 temp = new Vector3();

    public void setDevicePlacing(ComponentID devicePlacing) {
        this.devicePlacing = devicePlacing;
    }

    public DeviceCostWidget () {
        final Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
        setBackground(backgroundDrawable);

        contentsTable = new Table();
        contentsTable.left().top();
        contentsTable.defaults().spaceLeft(10).spaceRight(10);
        contentsTable.defaults().left().top();

        add(contentsTable).pad(10);

        Sandship.API().Events().registerEventListener(this);

        hide();
    }

    public Size getDeviceSize () {
        return deviceSize;
    }

    public void show () {
        setVisible(true);
    }

    public void hide () {
        setVisible(false);
        hiding = false;
    }

    protected InternationalLabel getLabel (ComponentID materialComponent) {
        if (materialCacheMap.containsKey(materialComponent)) {
            return materialCacheMap.get(materialComponent);
        } else {
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            materialCacheMap.put(materialComponent, label);

            return label;
        }

    }

    public void build(int amount) {
        hiding = false;
        isDeviceSelection = false;
        contentsTable.clearChildren();
        // Clearing actions cancels a running hide animation and restoring alpha undoes its fade,
        // so a rebuild in the middle of an animation shows the panel at full opacity.
        clearActions();
        getColor().a = 1f;

        EngineComponent engineComponent = Sandship.API().Components().engineReference(devicePlacing);

        Cost cost = ((NetworkItemModel)engineComponent.getModelComponent()).getCost();

        deviceCustomOffset = ((DeviceViewComponent)engineComponent.viewComponent).getPseudoDeviceHeight();

        deviceSize.setFrom(((NetworkItemModel)engineComponent.getModelComponent()).getSize());

        configureTable(cost, amount);
    }

    private void buildForSelection (Cost cost) {
        hiding = false;
        isDeviceSelection = true;
        contentsTable.clearChildren();
        clearActions();
        getColor().a = 1f;

        configureTable(cost, 1);
    }

    private void configureTable (Cost cost, int amount) {
        float currentWidth = 0f;

        // Amounts are truncated by the int cast: 7 coins for 3 devices at multiplier 1.5 is 31.5,
        // shown as 31.
        Table credit = createTable(
                Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT),
                ComponentIDLibrary.EngineComponents.COINS,
                (int)(cost.amountOfCoins * amount * priceMultiplier));
        credit.layout();

        contentsTable.add(credit);
        // currentWidth is still zero here, so the running width becomes the coin entry's width.
        float creditWidth = credit.getPrefWidth() + currentWidth;
        currentWidth += creditWidth;

        // rows wrap once the accumulated width exceeds WRAP_SIZE
        for (ObjectMap.Entry<ComponentID, Integer> entry : cost.getNewComponentsRequired()) {
            Sandship.API().Components().engineReference(entry.key);


            Drawable drawableForComponentID = Sandship.API().UIResources()
                    .getDrawableForComponentID(entry.key, Sandship.API().Components(), false);

            Table table = createTable(
                    drawableForComponentID,
                    entry.key,
                    (int)(entry.value * amount * priceMultiplier));
            table.layout();

            float v = table.getPrefWidth();
            currentWidth += v;
            // Example: a coin entry 120 wide followed by two materials 150 wide each gives 270,
            // which fits, and then 420, which exceeds 408, so the second material starts a new row
            // and the count restarts at 150.
            if (currentWidth > WRAP_SIZE) {
                contentsTable.row();
                currentWidth = v;
            }
            contentsTable.add(table);
        }

        // pack() resizes the panel to the new contents so that the centring in onFrameEvent uses
        // the current width.
        pack();
    }

    protected Table createTable (Drawable drawable, ComponentID materialComponent, int amount) {

        Image image = new Image(drawable);
        image.setScaling(Scaling.fit);
        InternationalLabel label = getLabel(materialComponent);
        label.updateParamObject(amount, 0);
        // The stock check compares against the amount after the multiplier has been applied.
        label.setFontColor(Sandship.API().Player().getWarehouse().getMaterialAmount(materialComponent, WarehouseType.PERMANENT) >= amount ? BaseLabel.FontColor.GREEN : BaseLabel.FontColor.RED);

        Table table = new Table();
        table.defaults().spaceLeft(0f).spaceRight(0f);
        table.add(image).size(36f);
        table.add(label);

        return table;
    }



    @EventHandler
    public void onDeviceStartPlace (DeviceStartPlaceEvent event) {
        // Devices taken from storage or marked as trophies show no cost panel, and started stays
        // false, so drag events do not build one either.
        final boolean isComponentTrophy = ((NetworkItemModel)event.getDevice().getModelComponent()).isTrophy();

        if (!event.isFromStorage() && !isComponentTrophy) {
            devicePlacing = event.getDevice().getComponentID();
            priceMultiplier = event.getMultiplier();
            build(1);
            show();
            started = true;
        }
    }

    @EventHandler
    public void onDeviceSelectionStartPlaceEvent (BlueprintDraggedEvent event) {
        if (event.isFromStorage()) {
            return;
        }

        priceMultiplier = event.getPriceMultiplier();

        Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices = event.getDevices();

        float totalHeight = 0f;

        // minY and maxY track the lowest bottom edge and the highest top edge; devices at y 2 with
        // height 1 and at y 5 with height 2 span 2 to 7, giving a totalHeight of 5.
        float minY = Float.MAX_VALUE;
        float maxY = 0f;
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> deviceNI : devices) {
            Size size = deviceNI.getModelComponent().getSize();

            Position position = deviceNI.getModelComponent().getPosition();
            if (position.getY() < minY) {
                minY = position.getY();
            }
            if (position.getY() + size.getHeight() > maxY) {
                maxY = position.getY() + size.getHeight();
            }
        }

        totalHeight = maxY - minY;


        // Width zero centres the panel on the pointer; half the span plus the 0.5 offset sets how
        // far above the pointer it sits, which is 3 building units in the example above.
        deviceSize.set(0f, totalHeight / 2);
        deviceCustomOffset = 0.5f;


        buildForSelection(event.getCost());
        show();
        started = true;
    }

    @EventHandler
    public void onDeviceDragEvent (DevicePathExtendDragEvent event) {
        if (!started) {
            return;
        }
        // Each drag rebuilds for a single device, which refreshes the stock colours.
        build(1);
        show();
    }

    @EventHandler
    public void onLinkPlace (LinkedDevicePlaceEvent event) {
        hideWithAcceptAnim();
        started = false;
    }

    @EventHandler
    public void onDevicePlace (DevicePlaceEvent event) {
        // During a blueprint selection the single-device place event is ignored;
        // onBlueprintPlacedEvent hides the panel instead.
        if (isDeviceSelection) {
            return;
        }
        hideWithAcceptAnim();
        started = false;
    }

    @EventHandler
    public void onBlueprintPlacedEvent (BlueprintPlacedEvent event) {
        if (!isDeviceSelection) {
            return;
        }
        hideWithAcceptAnim();
        started = false;
    }

    @EventHandler
    public void onCancelPlace (DeviceCancelPlaceEvent event) {
        hideWithDeclineAnim();
        started = false;
        // Clearing devicePlacing leaves nothing to build until a start event or setDevicePlacing
        // supplies a device.
        devicePlacing = null;
    }

    @EventHandler
    public void onFrameEvent (FrameEvent event) {

        if (hiding) {
            return;
        }

        if (!isVisible()) {
            return;
        }

        SpaceUtils.touchToUISpace(temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0));
        final float width = SpaceUtils.buildingUnitToUI(deviceSize.getWidth());
        final float height = SpaceUtils.buildingUnitToUI(deviceSize.getHeight() + deviceCustomOffset);
        // x centres the panel over the device footprint (pointer x plus half the device width
        // minus half the panel width); y puts the panel's bottom edge the device height plus
        // offset above the pointer, in UI units.
        setPosition(temp.x + width / 2f - getWidth() / 2f, temp.y + height);
    }

    private void hideWithDeclineAnim () {
        hiding = true;
        // Shakes right 30, left 60 and back 30 for no net movement, pauses, fades out over 0.1 s
        // and hides, then restores alpha with an instant fadeIn so the next show is opaque.
        addAction(  Actions.sequence(
                    Actions.moveBy(30f, 0f, 0.1f, Interpolation.sine),
                    Actions.moveBy(-60f, 0f, 0.2f, Interpolation.sine),
                    Actions.moveBy(30f, 0f, 0.1f, Interpolation.sine),
                    Actions.delay(0.2f),
                    Actions.fadeOut(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run () {
                            hide();
                        }
                    }),
                    Actions.fadeIn(0f)
                )
        );
    }

    protected void hideWithAcceptAnim () {
        hiding = true;
        // Drifts up 400 while fading over one second; the next frame event after the panel is
        // shown again resets its position, and the final fadeIn restores alpha.
        addAction(  Actions.sequence(
                    Actions.parallel(Actions.moveBy(0f, 400f, 1f, Interpolation.sineOut),
                    Actions.fadeOut(1f)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run () {
                            hide();
                        }
                    }),
                    Actions.fadeIn(0f)
                )
        );
    }
}
