package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ItemsLibrary {

    public static class WarehouseConsumableItemWidget extends WarehouseItemWidget<ConsumableModel, WarehouseConsumableItemWidget> implements DragAndDropSource<ConsumableModel> {

        private ComponentID componentID;

        private Array<DragAndDropTargetGroup> dragAndDropTargetGroups;

        private final Image draggableImage;

        private final Array<PayloadDataObjects.ConsumableTargetParam> consumableParams = new Array<>();

        private final PayloadDataObjects.ConsumableBuildingTargetParam param = new PayloadDataObjects.ConsumableBuildingTargetParam();

        private ConsumableImage consumableImage;

        public WarehouseConsumableItemWidget(final ConsumableImage consumableImage) {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            dragAndDropTargetGroups = new Array<>();
            draggableImage = new Image();

            this.consumableImage = consumableImage;
        }

        @Override
        public void setComponentID(ComponentID componentID) {
            this.componentID = componentID;
        }

        @Override
        public WarehouseConsumableItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        /**
         * Reads the value currently shown by the amount widget, so it reflects the last setAmount
         * call.
         */
        @Override
        public int getAmount() {
            return getAmountWidget().getAmount();
        }

        @Override
        public WarehouseConsumableItemWidget setProgressValue(float value) {
            return super.setProgressValue(value);
        }

        @Override
        public WarehouseConsumableItemWidget setProgressMaxAmount(float maxAmount) {
            return super.setProgressMaxAmount(maxAmount);
        }

        @Override
        protected void handleInteraction() {

            ConsumableModel model = null;

            // The first unconsumed consumable whose ComponentID equals the stored one is used. The
            // component ID must be set before the widget is tapped.
            for (ConsumableModel consumableModel: Sandship.API().Player().getUnconsumedConsumables()) {
                if(consumableModel.getComponentID().equals(componentID)) {
                    model = consumableModel;
                    break;
                }
            }

            if(model.isSelfDetermined()) {
                Sandship.API().UIController().Dialogs().showConsumableConfirmDialog(model);
            } else {
                Sandship.API().UIController().Dialogs().showBoosterInfoDialog(model);
            }

        }


        /**
         * One Image is reused for every drag. Its size is copied from the consumable image each
         * time, so a resized source is reflected on the next drag.
         */
        @Override
        public Actor getPayloadActor() {
            draggableImage.setDrawable(consumableImage.getContent().getBackground());
            draggableImage.setSize(consumableImage.getWidth(), consumableImage.getHeight());
            return draggableImage;
        }

        @Override
        public ConsumableModel getPayload() {
            return super.getPayload();
        }

        @Override
        public ConsumableModel getData() {
            return getPayload();
        }

        @Override
        public Array<DragAndDropTargetGroup> getPossibleTargetGroups() {
            return dragAndDropTargetGroups;
        }

        @Override
        public void onDropAction() {
            if(getPayload() == null) {
                // Debug builds fail loudly on a drop without payload. Release builds ignore the
                // drop.
                if(SANDSHIP_BUILD.isDebugMode()) {
                    throw new GdxRuntimeException("Consumable payload data is null on drop action. Please tell someone how you reached here. NEED STEPS!!!");
                }
                return;
            }

            // Self-determined consumables need no target and go straight to confirmation. Building
            // consumables are only handled inside the ship, and any other payload or state makes
            // the drop do nothing.
            if(getPayload().isSelfDetermined()) {
                Sandship.API().UIController().Dialogs().showConsumableConfirmDialog(getPayload());
            } else if(getPayload() instanceof BuildingConsumableModel && Sandship.API().Game().getGameState() == GameState.INSIDE) {
                BuildingConsumableModel consumable  = (BuildingConsumableModel)getPayload();

                // The selected building controller must exist here; the consumable's target is
                // whichever building is currently selected, not the building under the drop point.
                BuildingModel model = (BuildingModel) Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent;

                param.setBuildingID(model.getUniqueID());

                // The same param and list are reused on every drop, so the list always holds
                // exactly one target and any earlier dialog's list is overwritten.
                consumableParams.clear();
                consumableParams.add(param);

                Sandship.API().UIController().Dialogs().showConsumableDialogue(consumable, consumableParams);
            }
        }

        @Override
        public void refreshToCurrentStatus() {

        }

        @Override
        public boolean isForceDrag() {
            return true;
        }

        public void registerPossibleTargetGroup(DragAndDropTargetGroup group) {
            dragAndDropTargetGroups.add(group);
        }

        public void removePossibleTargetGroup(DragAndDropTargetGroup group) {
            dragAndDropTargetGroups.removeValue(group, false);
        }

        @Override
        public void removePossibleTargetGroups() {

        }

        /**
         * This keeps the caller's array rather than copying it, so later register and remove calls
         * on this widget also change that shared array.
         */
        public void registerTargetGroup(Array<DragAndDropTargetGroup> targetGroups) {
            dragAndDropTargetGroups = targetGroups;
        }

        public void removeTargetGroup(DragAndDropTargetGroup targetGroup) {
            dragAndDropTargetGroups.removeValue(targetGroup, false);
        }

        public void clearTargetGroups() {
            dragAndDropTargetGroups.clear();
        }

        @Override
        public void overTargetEnter(DragSourceData data) {

        }

        @Override
        public void overTargetExit() {

        }

        @Override
        public Actor getSourceActor() {
            return this;
        }
    }


    /**
     * A private constructor, so instances are made only from within ItemsLibrary. These slots have
     * no capacity fill and ignore taps, which also skips the full-warehouse check.
     */
    public static class WarehouseCollectibleItemWidget extends WarehouseMaterialItemWidget {
        private WarehouseCollectibleItemWidget (WarehouseType type) {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM(), type, false);
        }

        @Override
        public void handleInteraction() {
            //do nothing here
        }
    }


    public static class WarehouseMaterialItemWidget extends WarehouseItemWidget<ComponentID, WarehouseMaterialItemWidget> implements DragAndDropSource<ComponentID>, EventListener {
        private boolean folder;

        private WarehouseType warehouseType;
        protected final Array<DragAndDropTargetGroup> dragAndDropTargetGroups;
        private final Table draggableImage;
        private WidgetsLibrary.UniversalAmountWidget draggableAmountWidget;
        private boolean hasCapability;

        /**
         * Registers itself for events on construction. The ghost amount label starts hidden and is
         * only shown by overTargetEnter.
         */
        protected WarehouseMaterialItemWidget(WidgetsLibrary.UniversalAmountWidget amountWidget, WarehouseType type, boolean hasCapability) {
            super(amountWidget);

            setWarehouseType(type);

            dragAndDropTargetGroups = new Array<>();
            draggableImage = new Table();
            draggableAmountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
            draggableImage.add(draggableAmountWidget).right().bottom().expand();
            draggableAmountWidget.setVisible(false);

            this.hasCapability = hasCapability;

            Sandship.API().Events().registerEventListener(this);
        }


        public WarehouseType getWarehouseType() {
            return warehouseType;
        }

        public void setWarehouseType(WarehouseType warehouseType) {
            this.warehouseType = warehouseType;
        }


        public boolean isFolder() {
            return folder;
        }

        public void setHasCapability(boolean hasCapability) {
            this.hasCapability = hasCapability;
        }

        /**
         * A full slot, with fill at or above capacity, opens the expanded warehouse instead of the
         * default interaction.
         */
        @Override
        protected void handleInteraction() {
                if(getFill() >= getCapacity()) {
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().showExpandedWarehouse();
                } else {
                    super.handleInteraction();
                }

        }

        @Override
        public WarehouseMaterialItemWidget setLock(boolean locked) {
            return super.setLock(locked);
        }

        @Override
        public WarehouseMaterialItemWidget setCapacity(float capacity) {
            return super.setCapacity(capacity);
        }

        public Image getMainImage() {
            return mainImage;
        }

        @Override
        public WarehouseMaterialItemWidget setImagePadding(float padding) {
            return super.setImagePadding(padding);
        }

        /**
         * The capacity fill or the plain value is updated before the base call, which hides the
         * amount label at zero unless keepVisible is true.
         */
        @Override
        public WarehouseMaterialItemWidget setAmount(int amount, boolean keepVisible) {
            if(hasCapability) {
                setCapFill(amount);
            } else {
                setValueWithoutColor(amount);
            }
            return super.setAmount(amount, keepVisible);
        }

        /**
         * Callers using this overload get the zero-hiding behaviour.
         */
        @Override
        public WarehouseMaterialItemWidget setAmount(int amount) {
            return setAmount(amount, false);
        }

        @Override
        public WarehouseMaterialItemWidget setProgressValue(float value) {
            return super.setProgressValue(value);
        }

        @Override
        public void hideProgressWidget() {
            super.hideProgressWidget();
        }

        @Override
        public WarehouseMaterialItemWidget setProgressMaxAmount(float maxAmount) {
            return super.setProgressMaxAmount(maxAmount);
        }

        /**
         * The lock state is only re-read for the temporary warehouse. Widgets for other warehouse
         * types keep whatever lock was last set.
         */
        @Override
        public void refreshToCurrentStatus() {
            setAmount(Sandship.API().Player().getWarehouse().getMaterialAmount(getPayload(), warehouseType));

            if(warehouseType.equals(WarehouseType.TEMPORARY)) {

                setLock(Sandship.API().Player().isWarehouseItemLocked(getPayload()));

            }
        }

        /**
         * The payload must already be set and must resolve to a MaterialModel before this is
         * called with true. Passing false does not restore the image or the fire-event flag.
         */
        public void setFolder(boolean folder) {
            this.folder = folder;
            if(folder) {
                setFireEvent(false);
                MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(getPayload()).modelComponent;
                setImage(materialModel.getUiFolderIcon());
            }
        }

        @Override
        public boolean isForceDrag() {
            return true;
        }


        /**
         * The drag ghost copies mainImage's current drawable and image size. An Image put into the
         * cell with setImage(Image) is not what gets dragged.
         */
        @Override
        public Actor getPayloadActor() {
            draggableImage.setBackground(mainImage.getDrawable());
            draggableImage.setSize(mainImage.getImageWidth(), mainImage.getImageHeight());
            return draggableImage;
        }

        @Override
        public ComponentID getData() {
            return getComponentID();
        }

        @Override
        public void onDropAction() {

        }

        @Override
        public Array<DragAndDropTargetGroup> getPossibleTargetGroups() {
            return dragAndDropTargetGroups;
        }

        public void registerPossibleTargetGroup(DragAndDropTargetGroup group) {
            dragAndDropTargetGroups.add(group);
        }

        public void removePossibleTargetGroup(DragAndDropTargetGroup group) {
            dragAndDropTargetGroups.removeValue(group, false);
        }

        @Override
        public void removePossibleTargetGroups() {
            dragAndDropTargetGroups.clear();
        }

        /**
         * The ghost amount turns green when the warehouse holds at least the dragged amount, and
         * red otherwise. For example, dragging 5 with 3 in stock shows a red 5. A non-positive
         * amount leaves the ghost label unchanged.
         */
        @Override
        public void overTargetEnter(DragSourceData data) {
            int payload = data.getAmount();
            if(payload > 0) {
                int currentAmount = Sandship.API().Player().getWarehouse().getMaterialAmount(getComponentID(), getWarehouseType());
                if(currentAmount >= payload) {
                    draggableAmountWidget.setFontColour(Palette.MainUIColour.GREEN);
                } else {
                    draggableAmountWidget.setFontColour(Palette.MainUIColour.RED);
                }
                draggableAmountWidget.setVisible(true);
                draggableAmountWidget.setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);
                draggableAmountWidget.setAmount(payload);

            }
        }

        /**
         * Hides the ghost amount so it only shows while the drag is over a target.
         */
        @Override
        public void overTargetExit() {
            draggableAmountWidget.setVisible(false);
        }

        @Override
        public Actor getSourceActor() {
            return this;
        }

    }

    /**
     * T is the concrete subclass itself, so the chained setters return that subclass type. U is
     * the payload type: a ConsumableModel for consumables and a ComponentID for materials.
     */
    public static abstract class WarehouseItemWidget<U, T extends WarehouseItemWidget<U, T>> extends ComponentIDItemWidget<T> {
        private U payload;

        public U getPayload() {
            return payload;
        }

        public void setPayload(U payload) {
            this.payload = payload;
        }

        protected WarehouseItemWidget(WidgetsLibrary.UniversalAmountWidget amountWidget) {
            super(amountWidget);
        }

        @Override
        protected T setAmount(int amount) {
            return setAmount(amount, false);
        }

        /**
         * An amount of zero hides the amount label unless keepVisible is set. Any other amount
         * leaves the visibility decided by the base setAmount.
         */
        protected T setAmount(int amount, boolean keepVisible) {
            final WarehouseItemWidget warehouseItemWidget = super.setAmount(amount);
            if(amount == 0 && !keepVisible) {
                warehouseItemWidget.getAmountWidget().setVisible(false);
            }
            // This unchecked cast is only valid while every subclass declares itself as T.
            return (T) warehouseItemWidget;
        }

        public abstract void refreshToCurrentStatus();
    }



    /**
     * A square item tile built from a Stack of layers. Most overlays start hidden and are switched
     * on by setters.
     */
    public static class UniversalItemWidget<T extends UniversalItemWidget<T>> extends TableWithPrefSize<UniversalItemWidget<T>> {

        private WidgetsLibrary.ItemStateIndicatorWidget.ItemState cachedState;
        private boolean locked;

        public ImageButton getInfoWidget() {
            return infoWidget;
        }

        protected Table preImageLayer;
        protected Table postImageLayer;
        protected final Stack stack;

        private final WidgetsLibrary.VerticalProgressWidget verticalProgressWidget;
        private Table imageTable;

        protected Image mainImage;
        private Cell<Image> imageCell;

        protected InternationalLabel titleLabel;
        private WidgetsLibrary.ProgressWidget progressWidget;

        protected WidgetsLibrary.UniversalAmountWidget amountWidget;
        protected Cell<WidgetsLibrary.UniversalAmountWidget> amountWidgetCell;

        private WidgetsLibrary.ItemStateIndicatorWidget stateIndicatorWidget;
        private WidgetsLibrary.ItemRarityIndicatorWidget rarityIndicatorWidget;
        private WidgetsLibrary.TimerWidget timerWidget;
        private WidgetsLibrary.UniversalAmountWidget temperatureWidget;

        private Image favoriteWidget;

        protected ImageButton infoWidget;

        private Table lockLayer;

        /**
         * The constructor is private, so only classes nested in ItemsLibrary can extend or create
         * this widget directly.
         */
        private UniversalItemWidget(WidgetsLibrary.UniversalAmountWidget amountWidget) {
            locked = false;

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10));


            preImageLayer = new Table();
            postImageLayer = new Table();

            // Stack children draw in the order they are added, so each layer below sits over the
            // ones before it. The lock layer is added last to cover everything.
            stack = new Stack();
            stack.add(preImageLayer);

            verticalProgressWidget = WidgetsLibrary.VerticalProgressWidget.ITEM_WIDGET_CAPACITY();
            stack.add(verticalProgressWidget);

            imageTable = new Table();
            mainImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Missing.MISSING_NP));
            mainImage.setScaling(Scaling.fit);
            imageCell = imageTable.add(mainImage).grow();
            stack.add(imageTable);

            stack.add(postImageLayer);

            titleLabel = createTitleLabel();
            Table titleTable = new Table();
            {
                titleLabel.setWrap(true);
                titleLabel.setAlignment(Align.top);
                titleTable.add(titleLabel).grow().padTop(5).padLeft(5).padRight(5);
            }
            stack.add(titleTable);
            titleLabel.setVisible(false);

            progressWidget = WidgetsLibrary.ProgressWidget.SMALL(Palette.MainUIColour.GREEN);
            Table progressTable = new Table();
            {
                progressTable.add(progressWidget).top().expand().padTop(5).growX().padLeft(6).padRight(6);
            }
            stack.add(progressTable);
            progressWidget.setVisible(false);

            this.amountWidget = amountWidget;
            Table amountTable = new Table();
            {
                amountWidgetCell = amountTable.add(this.amountWidget).right().bottom().expand();
            }
            stack.add(amountTable);
            this.amountWidget.setVisible(false);

            stateIndicatorWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED);
            Table stateTable = new Table();
            {
                stateTable.add(stateIndicatorWidget).expand().left().bottom();
            }
            stack.add(stateTable);
            stateIndicatorWidget.setVisible(false);

            rarityIndicatorWidget = WidgetsLibrary.ItemRarityIndicatorWidget.MAKE(Rarity.COMMON);
            Table rarityTable = new Table();
            {
                rarityTable.add(rarityIndicatorWidget).expand().left().bottom();
            }
            stack.add(rarityTable);
            rarityIndicatorWidget.setVisible(false);

            timerWidget = WidgetsLibrary.TimerWidget.MAKE_FLOAT();
            Table timerTable = new Table();
            {
                timerTable.add(timerWidget).expand().bottom().pad(10);
            }
            stack.add(timerTable);
            timerWidget.setVisible(false);
            // Stack takes its preferred size from its largest child. A zero preferred size keeps
            // the timer from enlarging the tile.
            timerWidget.setPrefSize(0, 0);

            temperatureWidget = WidgetsLibrary.UniversalAmountWidget.TEMPERATURE();
            Table temperatureTable = new Table();
            {
                temperatureTable.add(temperatureWidget).expand().top().left();
            }
            stack.add(temperatureTable);
            temperatureWidget.setVisible(false);

            favoriteWidget = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_STAR, Palette.Opacity.OPACITY_100));
            favoriteWidget.setScaling(Scaling.fit);
            Table favoriteTable = new Table();
            {
                favoriteTable.add(favoriteWidget).expand().top().left().padTop(6).padLeft(6).size(32);
            }
            stack.add(favoriteTable);
            // The favourite star starts hidden, and the info button is hidden after it below.
            favorite(false);


            infoWidget = BaseComponentProvider.obtainImageIconButton(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, Palette.MainUIColour.DARK_BLUE),
                    Palette.MainUIColour.WHITE, UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);
            Table infoTable = new Table();
            {
                infoTable.add(infoWidget).size(62).expand().right().bottom();
            }


            stack.add(infoTable);
            setInfo(false);

            infoWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onInfoClick();
                }
            });



            // The lock layer starts hidden and is shown only through setLock.
            lockLayer = createLockLayer();
            lockLayer.setVisible(false);
            stack.add(lockLayer);

            add(stack).grow();
        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * Subclasses override this to change the title font or text. The title stays hidden until
         * a caller makes it visible.
         */
        protected InternationalLabel createTitleLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--title--");
        }

        /**
         * Two half-opacity curves sit in opposite corners. The bottom one is turned 180 degrees
         * about its centre, and empty growing cells push each curve into its corner.
         */
        private Table createLockLayer() {
            Table lockLayer = new Table();

            Image topPoint = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SMALL, Palette.Opacity.OPACITY_50));
            Image bottomPoint = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SMALL, Palette.Opacity.OPACITY_50));
            bottomPoint.setRotation(180);
            bottomPoint.setOrigin(Align.center);

            lockLayer.add().grow();
            lockLayer.add(topPoint).expand().top().right();
            lockLayer.row();
            lockLayer.add(bottomPoint).expand().bottom().left();
            lockLayer.add().grow();

            return lockLayer;
        }


        /**
         * This keeps the overlay and the flag in step. Read isLocked rather than the layer's
         * visibility.
         */
        protected T setLock(boolean locked) {
            lockLayer.setVisible(locked);
            this.locked = locked;
            return ((T) this);
        }


        public WidgetsLibrary.UniversalAmountWidget getAmountWidget() {
            return amountWidget;
        }

        @Override
        public void setBackground(Drawable background) {
            super.setBackground(background);
        }

        protected T setBackgroundDrawable(Drawable backgroundDrawable) {
            setBackground(backgroundDrawable);
            return ((T) this);
        }

        protected T setImage(UIResourceDescriptor descriptor) {
            setImage(descriptor, 0);
            return (T) this;
        }

        /**
         * Uniform padding overwrites any per-side padding set by the five-argument overload.
         */
        protected T setImage(UIResourceDescriptor descriptor, float padding) {
            mainImage.setDrawable(BaseComponentProvider.obtainBackground(descriptor));
            imageCell.setActor(mainImage);
            imageCell.pad(padding);

            return ((T) this);
        }

        protected T setImage(UIResourceDescriptor descriptor, float paddingTop, float paddingBottom, float paddingLeft, float paddingRight) {
            mainImage.setDrawable(BaseComponentProvider.obtainBackground(descriptor));
            imageCell.setActor(mainImage);
            imageCell.padTop(paddingTop).padBottom(paddingBottom).padLeft(paddingLeft).padRight(paddingRight);

            return ((T) this);
        }

        /**
         * Passes false for the drawable lookup, where setImageFromCollectable passes true.
         */
        protected T setImage(ComponentID componentID, float padding) {
            mainImage.setDrawable(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
            imageCell.setActor(mainImage);
            imageCell.pad(padding);

            return ((T) this);
        }

        /**
         * A null ComponentID clears the drawable, leaving an empty image while its cell keeps its
         * padding.
         */
        public T setImageFromCollectable(ComponentID componentID) {
            if (componentID == null) {
                setImage((Drawable) null);
            } else {
                setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), true));
            }
            return ((T) this);
        }

        protected T setImage(Drawable drawable) {
            setImage(drawable, 0);
            return ((T) this);
        }

        protected T setImage(Drawable drawable, float padding) {
            mainImage.setDrawable(drawable);
            imageCell.setActor(mainImage);
            imageCell.pad(padding);

            return ((T) this);
        }

        protected T setImage(Image image) {
            setImage(image, 0);
            return ((T) this);
        }

        /**
         * This puts a different actor in the image cell while mainImage keeps its old drawable.
         * Any setImage overload taking a drawable or descriptor puts mainImage back.
         */
        protected T setImage(Image image, float padding) {
            imageCell.pad(padding);
            imageCell.setActor(image);

            return ((T) this);
        }

    }

}
