package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.internationalization.TimeUtils;
import com.dralevia.sandship.game.ui.product.ConsumableUIProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.IGlossaryModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.rendering.BuildingViewComponentDrawable;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ItemsLibrary {


    /**
     * U is the payload the widget refreshes from. T is the subclass itself so chained setters
     * return it, which the unchecked casts in setAmount rely on.
     */
    public static abstract class WarehouseItemWidget<U, T extends WarehouseItemWidget<U, T>> extends ComponentIDItemWidget<T> {
        private U payload;

        public U getPayload() {
            return payload;
        }

        public void setPayload(U payload) {
            this.payload = payload;
        }

        protected WarehouseItemWidget(WidgetsLibrary.UniversalAmountWidget universalAmountWidget) {
            super(universalAmountWidget);
        }

        @Override
        protected T setAmount(int amount) {
            return setAmount(amount, false);
        }

        /**
         * An amount of 0 hides the amount widget unless forceVisible is set. A nonzero amount
         * leaves visibility as the superclass set it.
         */
        protected T setAmount(int amount, boolean forceVisible) {
            WarehouseItemWidget<U, T> tWarehouseItemWidget = (WarehouseItemWidget<U, T>) super.setAmount(amount);
            if (amount == 0 && !forceVisible) {
                tWarehouseItemWidget.getAmountWidget().setVisible(false);
            }
            return (T) tWarehouseItemWidget;
        }

        public abstract void refreshToCurrentStatus();
    }

    public static class ComponentIDItemWidget<T extends UniversalItemWidget<T>> extends UniversalItemWidget<T> {
        private ComponentID componentID;
        private ClickListener interactionListener;
        private Vector2 tmp = new Vector2();
        private boolean dragged = false;
        private boolean fireEvent = true;
        private Class<? extends ItemWidgetSelectedEvent> eventClass = GlossaryItemWidgetSelectedEvent.class;
        private boolean hiddenInMainGlossary = false;
        private Vector2 touchDownPos = new Vector2();

        public ComponentID getComponentID() {
            return componentID;
        }

        /**
         * initInteractionListener runs from the constructor, before subclass fields are
         * initialised, and it must assign interactionListener before addListener uses it.
         */
        protected ComponentIDItemWidget(WidgetsLibrary.UniversalAmountWidget universalAmountWidget) {
            super(universalAmountWidget);
            setTouchable(Touchable.enabled);
            initInteractionListener();

            addListener(interactionListener);
        }

        public void setFireEvent(boolean fireEvent) {
            this.fireEvent = fireEvent;
        }

        public void setEventClass(Class<? extends ItemWidgetSelectedEvent> eventClass) {
            this.eventClass = eventClass;
        }

        /**
         * Only replaces the stored reference. The listener attached in the constructor stays on
         * the actor.
         */
        public void setInteractionListener(ClickListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        protected void initInteractionListener() {
            interactionListener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    handleInteraction();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    touchDownPos.x = x;
                    touchDownPos.y = y;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    // A drag counts once the pointer has moved more than 50 units from where it
                    // went down, measured in the widget's local coordinates.
                    if(calculateDistanceBetweenPoints(touchDownPos.x, touchDownPos.y, x, y) > 50) {
                        dragged = true;
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    boolean wasDragged = dragged;
                    super.touchUp(event, x, y, pointer, button);
                    // Reset after every release so the next press starts as a non-drag.
                    dragged = false;

                }


                private double calculateDistanceBetweenPoints(
                        double x1,
                        double y1,
                        double x2,
                        double y2) {
                    return Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
                }
            };
        }

        /**
         * Does nothing without a component ID. While the info widget is visible, a tap goes to
         * onInfoClick instead of firing the selection event.
         */
        protected void handleInteraction() {
            if (componentID != null) {
                Sandship.API().Audio().postGlobalEvent(2249769530L);

                if (infoWidget.isVisible()) {
                    onInfoClick();
                } else {
                    if (fireEvent) {
                        ItemWidgetSelectedEvent event = Sandship.API().Events().obtainFreeEvent(eventClass);
                        // tmp is zeroed before conversion so the event carries the widget's
                        // bottom-left corner in stage coordinates.
                        tmp.setZero();
                        localToStageCoordinates(tmp);
                        event.setComponentID(componentID);
                        event.setShowMiniGlossary(hiddenInMainGlossary);
                        event.setGlobalX(tmp.x);
                        event.setGlobalY(tmp.y);
                        // Runs after the base fields are filled, so an override can change any of
                        // them before the event is fired.
                        configureEvent(event);
                        Sandship.API().Events().fireEvent(event);
                    }
                }
            }
        }

        protected void configureEvent(ItemWidgetSelectedEvent event) {

        }

        /**
         * Network items are judged by the model of their family root, not by their own model. The
         * flag is only ever raised here, so once a widget has shown a hidden item it keeps sending
         * setShowMiniGlossary(true) for later IDs.
         */
        private void setupHiddenInMainGlossary(ComponentID componentID) {
            Component component = Sandship.API().Components().getReferenceLazy(componentID);
            ModelComponent modelComponent = null;
            if (component instanceof EngineComponent) {
                modelComponent = ((EngineComponent<?, ?>) component).getModelComponent();
                if (modelComponent instanceof NetworkItemModel) {
                    ComponentID rootID = Sandship.API().Components().Devices().getRoot(componentID);
                    EngineComponent<?, ?> rootComponent = Sandship.API().Components().engineReference(rootID);
                    modelComponent = rootComponent.getModelComponent();
                }
            } else {
                if (component instanceof ModelComponent) {
                    modelComponent = (ModelComponent) component;
                }
            }
            if (modelComponent instanceof IGlossaryModel) {
                if (((IGlossaryModel) modelComponent).isHiddenFromGlossary()) {
                    hiddenInMainGlossary = true;
                }
            }
        }

        /**
         * The field is assigned first because setupFireEvent reads it rather than the parameter.
         */
        protected void setComponentID(ComponentID componentID) {
            this.componentID = componentID;
            setupFireEvent();
            setupHiddenInMainGlossary(componentID);
        }

        /**
         * Starts from true on every call, so a setFireEvent or setCanClick made before
         * setComponentID is overwritten. Trophies, substance, coins and ELECTRICITYMATERIALEC
         * never fire a selection event. componentID must not be null, because the equals checks
         * below dereference it.
         */
        protected void setupFireEvent() {
            this.fireEvent = true;
            Component component = Sandship.API().Components().getReferenceLazy(componentID);
            boolean isTrophy = false;
            if (component instanceof EngineComponent) {
                EngineComponent<?, ?> engineComponent = (EngineComponent<?, ?>) component;
                if (engineComponent.getModelComponent() instanceof TrophyDeviceModel) {
                    isTrophy = true;
                }
            }

            if (isTrophy) {
                fireEvent = false;
            }

            if (componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                fireEvent = false;
            }
            if (componentID.equals(ComponentIDLibrary.EngineComponents.COINS)) {
                fireEvent = false;
            }
            if(componentID.equals(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC)) {
                fireEvent = false;
            }
        }

    }

    public static class RequiredItemWidget extends ComponentIDItemWidget<RequiredItemWidget> {

        private RequiredItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));
        }

        @Override
        public RequiredItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        @Override
        public RequiredItemWidget updateWidgetState(int amount, int requiredAmount) {
            return super.updateWidgetState(amount, requiredAmount);
        }

        @Override
        public void setChecked(boolean uiMode) {
            super.setChecked(uiMode);
        }

        @Override
        public RequiredItemWidget setRequired(int required) {
            return super.setRequired(required);
        }

        public int getRequired() {
            return getRequiredAmount();
        }

        @Override
        public void unslash() {
            super.unslash();
        }
    }

    public static class ResearchUnlockItemWidget extends ComponentIDItemWidget<ResearchUnlockItemWidget> {


        private InternationalLabel unlockAmountlabel;

        private ResearchUnlockItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        /**
         * The label is created and added to the stack on the first call only. Later calls just
         * update its value.
         */
        public void setUnlockAmount(int unlockAmount) {
            if (unlockAmountlabel == null) {
                unlockAmountlabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
                Table wrapper = new Table();
                wrapper.add(unlockAmountlabel).expand().bottom();
                stack.add(wrapper);
            }
            unlockAmountlabel.updateParamObject(unlockAmount, 0);
        }

    }

    public static class WarehouseDeviceItemWidget extends WarehouseItemWidget<ComponentID, WarehouseDeviceItemWidget> {
        private boolean canClick = true;
        private boolean canDrag = true;

        protected WarehouseDeviceItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        public boolean isCanClick() {
            return canClick;
        }

        public boolean isCanDrag() {
            return canDrag;
        }

        public void setCanDrag(boolean canDrag) {
            this.canDrag = canDrag;
        }

        @Override
        public WarehouseDeviceItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        /**
         * fireEvent follows canClick, but setComponentID resets fireEvent to true, so call this
         * after the ID is set.
         */
        public void setCanClick(boolean canClick) {
            this.canClick = canClick;
            this.setFireEvent(canClick);
        }

        @Override
        public void refreshToCurrentStatus() {
            // The payload is the device ID. A stock of 0 hides the count through setAmount.
            int deviceAmount = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(getPayload());
            setAmount(deviceAmount);
        }

        @Override
        public WarehouseDeviceItemWidget addImageToPostImageLayer(Image image, float offset) {
            return super.addImageToPostImageLayer(image, offset);
        }

        /**
         * Only dragging is blocked and the widget is drawn at half alpha. Clicks and selection
         * events are unaffected.
         */
        public void setDisabled(boolean disabled) {
            setCanDrag(!disabled);
            this.getColor().a = disabled ? 0.5f : 1f;
        }
    }

    public static class WarehouseBuildingItemWidget extends WarehouseItemWidget<EngineComponent<BuildingModel, BuildingView>, WarehouseBuildingItemWidget> {
        private InternationalLabel levelLabel;
        private InternationalLabel maxLevelLabel;
        private Cell levelCell;
        private BuildingViewComponentDrawable<BuildingModel, BuildingView> buildingDrawable;

        public void setBuildingDrawable(BuildingViewComponentDrawable<BuildingModel, BuildingView> buildingDrawable) {
            this.buildingDrawable = buildingDrawable;
        }

        protected WarehouseBuildingItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        private void addLevelLabel() {
            levelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.LEFT_PANEL_BUILDING_LVL, 0);
            maxLevelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.MAX_LEVEL_INDICATOR);

            Table wrapper = new Table();
            wrapper.add().grow();

            Table levelWrapper = new Table();

            levelWrapper.background(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));
            levelCell = levelWrapper.add(levelLabel).pad(5, 15, 5, 15);

            wrapper.add(levelWrapper).expand().bottom().right();

            stack.add(wrapper);
        }

        /**
         * levelLabel exists only after addLevelLabel has run.
         */
        public void setLevel(int level) {
            levelLabel.updateParamObject(level, 0);
        }

        /**
         * Swaps the label in the cell. Nothing here swaps it back, so a later setLevel updates a
         * label that is no longer shown.
         */
        public void setMAX() {
            levelCell.setActor(maxLevelLabel);
        }

        @Override
        public WarehouseBuildingItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        @Override
        public void refreshToCurrentStatus() {
            // A custom name takes precedence over the display name. Buildings with maxLevel 1 show
            // no level at all. Others show their level until they can no longer upgrade, then MAX.
            BuildingModel buildingModel = getPayload().getModelComponent();
            if(buildingModel.hasCustomName()) {
                setTitle(buildingModel.getBuildingName());
            } else {
                setTitle(buildingModel.getDisplayName());
            }
            if (buildingModel.buildingStats.maxLevel != 1) {
                if (buildingModel.isAbleToUpgrade()) {
                    setLevel(buildingModel.getLevel());
                } else {
                    setMAX();
                }
            }

            // The dummy model drawn by the drawable takes the real building's three colours so the
            // icon matches it.
            if(buildingDrawable != null) {
                buildingDrawable.getDummyModel().setPrimaryColor(buildingModel.getPrimaryColor());
                buildingDrawable.getDummyModel().setSecondaryColor(buildingModel.getSecondaryColor());
                buildingDrawable.getDummyModel().setTertiaryColor(buildingModel.getTertiaryColor());
            }
        }

    }

    public static class DevicePreviewDialogWidget extends UniversalItemWidget<DevicePreviewDialogWidget> {
        protected DevicePreviewDialogWidget(WidgetsLibrary.UniversalAmountWidget universalAmountWidget) {
            super(universalAmountWidget);
        }

        public static DevicePreviewDialogWidget DEVICE_PREVIEW(Palette.Opacity opacity, Palette.MainUIColour colour) {
            DevicePreviewDialogWidget deviceItem = new DevicePreviewDialogWidget(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            deviceItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, colour));
            deviceItem.setImagePadding(13, 46, 13, 8);
            deviceItem.setPrefSize(234, 234);

            return deviceItem;
        }

        public static DevicePreviewDialogWidget DEVICE_PREVIEW() {
            return DEVICE_PREVIEW(Palette.Opacity.OPACITY_50, Palette.MainUIColour.GREY);
        }

        /**
         * The ID must resolve to an engine component whose model is a NetworkItemModel, or the
         * cast throws. The title shows the device's level within its family.
         */
        public void setDevice(ComponentID componentID) {
            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
            setImage(Sandship.API().UIResources().getDrawable(((NetworkItemModel) engineComponent.modelComponent).getUiIcon()));
            titleLabel.updateParamObject(Sandship.API().Components().Devices().getLevelOfDeviceInFamilyForUI(componentID), 0);
            titleLabel.setVisible(true);
        }

        @Override
        protected InternationalLabel createTitleLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.DEVICE_LVL, "--level--");
        }
    }

    public static class ConsumablePreviewImage extends TableWithPrefSize<ConsumablePreviewImage> {
        private Table content = new Table();
        private final Drawable defaultConsumablePicture = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTERS, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE);

        public ConsumablePreviewImage() {

            add(content).expand().prefSize(104f);
            content.setBackground(defaultConsumablePicture);
            preview();
        }

        /**
         * clearActions stops a running bounce so repeated calls do not stack offsets. center()
         * sets alignment and returns the table, so x and y are its current position. The bounce
         * goes up 20 and back down 20 at 0.15 s each, ending where it started after 0.3 s.
         */
        public void preview() {
            content.clearActions();
            float x = content.center().getX();
            float y = content.center().getY();
            content.setPosition(x, y);
            content.addAction(Actions.sequence(
                Actions.moveBy(0, 20, 0.15f, Interpolation.fade),
                Actions.moveBy(0, -20, 0.15f, Interpolation.fade)));
        }
    }

    public static class ConsumableImage extends TableWithPrefSize<ConsumableImage> {
        private Table content = new Table();
        Image highlightImage = new Image();
        InternationalLabel durationLabel;
        private Rarity rarity;
        private long duration;

        public ConsumableImage() {
            add(content).grow();
            durationLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            durationLabel.setAlignment(Align.bottomRight);
            content.add(durationLabel).grow().bottom().padRight(6).right();
            addActor(highlightImage);
        }

        public Table getContent() {
            return content;
        }

        public Rarity getRarity() {
            return rarity;
        }

        public long getDuration() {
            return duration;
        }

        /**
         * rarity and duration are kept for the getters. The label shows only the shortened
         * duration.
         */
        public void updateData(Rarity rarity, Drawable backround, long duration) {
            this.rarity = rarity;
            this.duration = duration;
            content.setBackground(backround);
            // keeps only the leading number and the unit text right after it
            String formattedTime = TimeUtils.timeToChar(duration, true).toString();
            // For a string such as "2h 30m", split gives ["", "h ", "m"] and replaceFirst leaves
            // "2", so the label shows "2h ". The text must start with digits followed by a unit,
            // otherwise splitArray[1] is out of range.
            String[] splitArray = formattedTime.split("\\d+");
            formattedTime = formattedTime.replaceFirst("\\D.+", "");
            durationLabel.updateParamObject(formattedTime + splitArray[1], 0);
        }

        public void setDurationVisibility(boolean isVisible) {
            durationLabel.setVisible(isVisible);
        }

        /**
         * Clipping keeps the highlight image inside the widget's bounds while it slides up by
         * height + 50 over 0.3 s. The table is pinned at y = 60 and bounces 20 up and back over
         * the same 0.3 s, after which the image is hidden and clipping is turned off. Both action
         * lists are cleared first so a repeated call restarts the animation.
         */
        public void highLight() {
            setClip(true);
            highlightImage.clearActions();
            clearActions();
            highlightImage.setVisible(true);
            // Uses the rarity from the last updateData call, which is null before the first one.
            Drawable drawable = ConsumableUIProvider.getHighlightDrawable(rarity);
            highlightImage.setDrawable(drawable);
            highlightImage.setScaling(Scaling.fit);
            highlightImage.setSize(170, 60);
            highlightImage.setPosition(-13, 0);
            highlightImage.setAlign(Align.bottom);
            setPosition(center().getX(), 60);
            highlightImage.addAction(Actions.moveBy(0, getHeight() + 50, 0.3f, Interpolation.fade));
            addAction(Actions.sequence(
                Actions.moveBy(0, 20, 0.15f, Interpolation.fade),
                Actions.moveBy(0, -20, 0.15f, Interpolation.fade),
                Actions.run(() -> {
                    highlightImage.setVisible(false);
                    setClip(false);
                })
            ));
        }
    }
}
