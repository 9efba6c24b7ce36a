package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.RepeatableDrawable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ItemsLibrary {

    // ##### Contracts items  ######

    public static class PuzzleGalleryItemWidget extends ComponentIDItemWidget<PuzzleGalleryItemWidget> {

        private PuzzleGalleryItemWidget() {
            // The contract quantity amount widget is handed to the base class.
            super(WidgetsLibrary.UniversalAmountWidget.CONTRACT_QUANTITY_ITEM());
            setPrefSize(104, 104);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour colour = Palette.MainUIColour.WHITE;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, colour);
            setBackground(backgroundDrawable);

            setFireEvent(false);
        }

        /**
         * true shows the small checked state; false shows the small empty state.
         */
        public void updateView(boolean completed) {
            if (completed) {
                setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);
            } else {
                setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE_SMALL);
            }
        }

        /**
         * Mirrors visibility onto the item image, so showing the widget again restores an image
         * hidden by empty().
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            mainImage.setVisible(visible);
        }

        /**
         * Hides only the item image; the widget and its background stay visible.
         */
        public void empty() {
            mainImage.setVisible(false);
        }

        @Override
        public void setComponentID(ComponentID componentID) {
            super.setComponentID(componentID);

            Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
            setImage(drawable);
        }

        public static PuzzleGalleryItemWidget MAKE() {
            return new PuzzleGalleryItemWidget();
        }

        public static PuzzleGalleryItemWidget MAKE(ComponentID componentID) {
            PuzzleGalleryItemWidget universalItemWidget = new PuzzleGalleryItemWidget();
            universalItemWidget.setComponentID(componentID);
            return universalItemWidget;
        }

        /**
         * Sample widgets with a fixed component, one for each completion state.
         */
        public static PuzzleGalleryItemWidget TEST_COMPLETE() {
            PuzzleGalleryItemWidget widget = PuzzleGalleryItemWidget.MAKE(ComponentIDLibrary.EngineComponents.ALGAEEC);
            widget.updateView(true);
            return widget;
        }

        public static PuzzleGalleryItemWidget TEST_INCOMPLETE() {
            PuzzleGalleryItemWidget widget = PuzzleGalleryItemWidget.MAKE(ComponentIDLibrary.EngineComponents.ALGAEEC);
            widget.updateView(false);
            return widget;
        }
    }


    /*
      Universal Item Widget with throughput
     */
    public static class PuzzleUniversalItemWidget extends ComponentIDItemWidget<PuzzleUniversalItemWidget> {

        private PuzzleUniversalItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.PUZZLE_THROUGHPUT_ITEM());
            setPrefSize(198, 198);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour colour = Palette.MainUIColour.BLACK;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, colour);
            setBackground(backgroundDrawable);

            // Lets the throughput amount widget fill its cell.
            amountWidgetCell.grow();
        }

        @Override
        public void setComponentID(ComponentID componentID) {
            super.setComponentID(componentID);

            // The drawable comes from the engine reference, so componentID must resolve to an
            // engine component. The gallery widget instead looks the drawable up by ID.
            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
            Drawable drawable = Sandship.API().UIResources().getDrawable(engineComponent, false);
            setImage(drawable);
        }

        public static PuzzleUniversalItemWidget MAKE(ComponentID componentID) {
            PuzzleUniversalItemWidget universalItemWidget = new PuzzleUniversalItemWidget();
            universalItemWidget.setComponentID(componentID);
            return universalItemWidget;
        }

        public static PuzzleUniversalItemWidget TEST() {
            return MAKE(ComponentIDLibrary.EngineComponents.BOLTEC);
        }
    }



    /**
     * Universal item widget used for Glossary
     */
    public static class GlossaryUniversalItemWidget extends ComponentIDItemWidget<GlossaryUniversalItemWidget> {

        private boolean locked = false;
        private boolean isNew = false;

        private Drawable normalBgDrawable;
        private Drawable selectedBgDrawable;
        private Drawable lockedBgDrawable;

        private final HighlightTable highlightTable;
        private Table newLayer;

        public GlossaryUniversalItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            UIResourceDescriptor imageResource = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;

            normalBgDrawable = BaseComponentProvider.obtainBackground(imageResource, imageOpacity, Palette.MainUIColour.DARK_BLUE);
            selectedBgDrawable = BaseComponentProvider.obtainBackground(imageResource, imageOpacity, Palette.MainUIColour.DARK_ORANGE);
            lockedBgDrawable = BaseComponentProvider.obtainBackground(imageResource, imageOpacity, Palette.MainUIColour.WHITE);

            setBackground(normalBgDrawable);

            highlightTable = new HighlightTable();
            stack.add(highlightTable);

            // Must run after highlightTable exists, because validateBg reads its visibility. With
            // locked still false, this leaves the normal background in place.
            hideHighlight();

            // Added to the stack after highlightTable, so the "new" badge draws above the
            // highlight.
            newLayer = new Table();
            stack.add(newLayer);

            createNewLayer();
        }

        private void createNewLayer() {
            Stack stack = new Stack();
            Table labelTable = new Table();

            Palette.MainUIColour color = Palette.MainUIColour.GREEN;

            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, color);
            Drawable frame = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.Opacity.OPACITY_70, color);

            Image backgroundImage = new Image(background);
            Image frameImage = new Image(frame);

            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GLOSSARY_PAGE_ITEM_NEW_LABEL);
            labelTable.add(label).pad(4, 15, 4, 15).center();

            stack.add(backgroundImage);
            stack.add(frameImage);
            stack.add(labelTable);

            // The badge is pinned to the top-left, and the empty growing cell takes the remaining
            // space.
            newLayer.add(stack).top().left().expand();
            newLayer.add().grow();

            // Stays hidden until setNew(true).
            newLayer.setVisible(false);
        }

        /**
         * Background priority: a visible highlight wins over the locked look, which wins over the
         * normal one. Call this after any change to the highlight's visibility or to locked, since
         * nothing else updates the background.
         */
        private void validateBg() {
            if (highlightTable.isVisible()) {
                setBackground(selectedBgDrawable);
            } else if (locked) {
                setBackground(lockedBgDrawable);
            } else {
                setBackground(normalBgDrawable);
            }
        }

        public void setLocked(boolean locked) {
            if (locked) {
                setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.LOCKED);
            } else {
                hideState();
            }

            // The field must be set before validateBg, which reads it to choose the locked
            // background.
            this.locked = locked;
            validateBg();
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
            newLayer.setVisible(isNew);
        }

        /**
         * Chooses setup by component kind. A ModelComponent must be a ConsumableModel, and an
         * EngineComponent must have a NetworkItemModel or MaterialModel model. Any other kind
         * throws GdxRuntimeException, after the base class has already received the ID.
         */
        @Override
        protected void setComponentID(ComponentID componentID) {
            super.setComponentID(componentID);

            Component component = Sandship.API().Components().getReferenceLazy(componentID);

            if (component instanceof ModelComponent) {
                if (component instanceof ConsumableModel) {
                    setupForConsumables(componentID);
                } else {
                    throw new GdxRuntimeException("GlossaryUniversalItemWidget does not support " + component.getClass().getName());
                }

            } else if (component instanceof EngineComponent) {
                EngineComponent engineComponent = (EngineComponent) component;
                ModelComponent modelComponent = ((EngineComponent<?, ?>) component).modelComponent;
                if (modelComponent instanceof NetworkItemModel) {
                    setupForDevice(engineComponent);

                } else if (modelComponent instanceof MaterialModel) {
                    setupForMaterial(componentID);
                } else {
                    throw new GdxRuntimeException("GlossaryUniversalItemWidget does not support " + component.getClass().getName());
                }
            } else {
                throw new GdxRuntimeException("GlossaryUniversalItemWidget does not support " + component.getClass().getName());
            }
        }

        private void setupForMaterial(ComponentID componentID) {
            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);

            // Collectibles get the drawable fetched with the true flag, a rarity, and a lock state
            // taken from the player's unlocked materials.
            if (((MaterialModel) engineComponent.modelComponent).getMaterialCategory() == MaterialCategory.COLLECTIBLE) {
                Drawable drawable = Sandship.API().UIResources().getDrawable(engineComponent, true);
                setImage(drawable);
                setRarity(((MaterialModel) engineComponent.modelComponent).getRarity());
                setLocked(!Sandship.API().Player().isMaterialUnlocked(engineComponent.getComponentID()));
            } else {
                // Tiles with ColoredTileMetaData are never shown locked. Their image is a texture
                // fetched or generated from that metadata rather than the shared component
                // drawable.
                if (componentID.getMetaData() != null && componentID.getMetaData() instanceof ColoredTileMetaData) {
                    setLocked(false);
                    TextureRegionDrawable regionDrawable = new TextureRegionDrawable(Sandship.API().UIResources().getOrGenTextureForMeta(componentID, (ColoredTileMetaData) componentID.getMetaData()));
                    setImage(regionDrawable);
                } else {
                    Drawable drawable = Sandship.API().UIResources().getDrawable(engineComponent, false);
                    setImage(drawable);
                    setLocked(!Sandship.API().Player().isMaterialUnlocked(engineComponent.getComponentID()));
                }
            }

            // Bookmark state is applied on every material path.
            favorite(Sandship.API().Player().isBookmarked(engineComponent.getComponentID()));
        }

        private void setupForDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
            setImage(engineComponent.modelComponent.getUiIcon());

            favorite(Sandship.API().Player().isBookmarked(engineComponent.getComponentID()));
            setLocked(!Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(engineComponent.getComponentID()));
        }

        private void setupForConsumables(ComponentID componentID) {
            // Consumables are never shown locked.
            setLocked(false);
            ConsumableModel consumableModel = (ConsumableModel) Sandship.API().Components().modelReference(componentID);
            Drawable drawable = BaseComponentProvider.obtainIcon(consumableModel.getUiIcon());
            setImage(drawable);
            favorite(Sandship.API().Player().isBookmarked(componentID));
        }

        public void updateFavourite(boolean favourite) {
            favorite(favourite);
        }

        public void highlight() {
            // Highlighting an item clears its "new" badge, and the flag does not come back unless
            // setNew(true) is called again.
            if (isNew) {
                setNew(false);
            }

            highlightTable.setVisible(true);
            validateBg();
        }

        public void hideHighlight() {
            highlightTable.setVisible(false);
            validateBg();
        }

        // able to set amount
        @Override
        public GlossaryUniversalItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        @Override
        public void setFireEvent(boolean fire) {
            super.setFireEvent(fire);
        }

        @Override
        public void setEventClass(Class<? extends ItemWidgetSelectedEvent> eventClass) {
            super.setEventClass(eventClass);
        }


    }

    public static class SlotContractWidget extends TableWithPrefSize<SlotContractWidget> {

        private SlotContractWidget() {
            int width = 610;
            int height = 864;
            // A fixed size set with setSize, not a preferred size.
            setSize(width, height);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour colour = Palette.MainUIColour.DARK_ORANGE;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, colour);
            setBackground(backgroundDrawable);

            Stack mainStack = new Stack();

            Table dashesTable = new Table();
            // Clipping keeps the repeated dash pattern within this table's bounds.
            dashesTable.setClip(true);
            Image dashesImage = new Image(
                    new RepeatableDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_CELL, imageOpacity, colour)));
            dashesTable.add(dashesImage).padLeft(35).padRight(38).grow();

            mainStack.add(dashesTable);

            Table bottomTable = new Table();
            Image gradientNotch = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_GRADIENT_BOTTOM_NOTCH_X, Palette.Opacity.OPACITY_100, colour));

            bottomTable.add().grow();
            bottomTable.row();
            bottomTable.add(gradientNotch).growX();

            mainStack.add(bottomTable);

            Table labelsTable = new Table();
            labelsTable.defaults().space(10);
            // Shifts the centered labels upward, away from the notch at the bottom.
            labelsTable.padBottom(100);

            BaseLabel subheadlineLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, colour, I18NKeys.CONTRACT_TIME_LEFT);
            subheadlineLabel.toUpperCase();
            labelsTable.add(subheadlineLabel);
            labelsTable.row();

            WidgetsLibrary.TimerWidget timerWidget = WidgetsLibrary.TimerWidget.BIG();
            timerWidget.setPrefSize(376, 78);
            // Shows a fixed 150 seconds; nothing in this class changes it afterwards.
            timerWidget.updateTimeSec(150);

            labelsTable.add(timerWidget);

            mainStack.add(labelsTable);

            add(mainStack).grow();
        }
    }

    public static class ResearchRewardUnlockItemWidget extends TableWithPrefSize<ResearchRewardUnlockItemWidget> {

        /**
         * Created in the constructor; both setImagePadding overloads pad this layer and not the
         * whole widget.
         */
        Table imageTable;

        private ResearchRewardUnlockItemWidget(I18NKeys title, InternationalString name, Drawable drawable, int extraAmount, boolean needNewContent) {
            int width = 400;
            int height = 566;
            setSize(width, height);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour colour = Palette.MainUIColour.BLUE;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, colour);
            setBackground(backgroundDrawable);

            Stack mainStack = new Stack();

            Table dashesTable = new Table();
            dashesTable.setClip(true);
            Image dashesImage = new Image(
                    new RepeatableDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_CELL, imageOpacity, Palette.MainUIColour.LIGHT_BLUE)));
            dashesTable.add(dashesImage).padLeft(38).padRight(38).grow();

            mainStack.add(dashesTable);

            Table bottomTable = new Table();
            Image backgroundImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE));
            Image gradientNotch = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_GRADIENT_BOTTOM_NOTCH_X, Palette.Opacity.OPACITY_100, colour));

            // A top strip 40 high, padded 38 on each side to line up with the dashed area. The
            // empty growing row below pushes the notch to the bottom.
            bottomTable.add(backgroundImage).growX().height(40).padLeft(38).padRight(38);
            bottomTable.row();
            bottomTable.add().grow();
            bottomTable.row();
            bottomTable.add(gradientNotch).growX();

            mainStack.add(bottomTable);

            Table labelsTable = new Table();
            labelsTable.defaults().space(10);
            labelsTable.top();

            InternationalLabel subheadlineLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, title);
            labelsTable.add(subheadlineLabel);
            labelsTable.row();
            BaseLabel componentNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, name);
            componentNameLabel.toUpperCase();
            labelsTable.add(componentNameLabel);

            mainStack.add(labelsTable);

            imageTable = new Table();

            Table imageBackgroundTable = new Table();
            imageBackgroundTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_GRADIENT_CIRCLE, Palette.MainUIColour.WHITE));

            Image image1 = new Image(drawable);
            image1.setScaling(Scaling.fit);

            // The image is a square sized at 55% of this widget's width, evaluated at layout. At
            // the width of 400 set above, that is 220 by 220.
            imageBackgroundTable.add(image1).size(Value.percentWidth(0.55f, this));

            imageTable.add(imageBackgroundTable);

            mainStack.add(imageTable);

            // The badge appears when there is an extra amount or new content. The lightning icon
            // shows in both cases, and the amount label only when extraAmount is above zero.
            if (extraAmount > 0 || needNewContent) {
                Table badgeTable = new Table();
                badgeTable.padBottom(135);

                badgeTable.bottom();
                badgeTable.right();
                if (extraAmount > 0) {
                    Label extraAmountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.LIGHT_GREEN, I18NKeys.TEXT_VALUE, extraAmount);
                    badgeTable.add(extraAmountLabel).growX().bottom();
                    extraAmountLabel.setAlignment(Align.center);
                }

                Image lightning = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_UPGRADE, Palette.Opacity.OPACITY_70, Palette.MainUIColour.LIGHT_GREEN));
                lightning.setScaling(Scaling.fit);
                badgeTable.add(lightning);

                // Left padding equals the icon's own width at layout time, so the badge contents
                // sit one icon width in from the left.
                badgeTable.padLeft(Value.percentWidth(1f, lightning));

                mainStack.add(badgeTable);
            }


            add(mainStack).grow();
        }

        /**
         * Pads the image layer by the same amount on all four sides.
         */
        protected ResearchRewardUnlockItemWidget setImagePadding(float padding) {
            setImagePadding(padding, padding, padding, padding);
            return this;
        }

        protected ResearchRewardUnlockItemWidget setImagePadding(float l, float t, float r, float b) {
            imageTable.padLeft(l).padTop(t).padRight(r).padBottom(b);
            return this;
        }
    }

    public static class GlossaryRecipeDeviceWidget extends ComponentIDItemWidget<GlossaryRecipeDeviceWidget> {
        private GlossaryRecipeDeviceWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        /**
         * componentID must resolve to an engine component whose model is a NetworkItemModel, or
         * the casts throw ClassCastException. Seconds are truncated to whole milliseconds: 1.5
         * gives 1500, and 0.0004 gives 0.
         */
        public void update(ComponentID componentID, float timeSec) {
            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);

            setImage(((NetworkItemModel) engineComponent.modelComponent).getUiIcon());
            setTitle(((NetworkItemModel) engineComponent.modelComponent).getDisplayName());
            setTimeMilli((long) (timeSec * 1000));
            setComponentID(componentID);
        }

        @Override
        protected void configureEvent(ItemWidgetSelectedEvent itemWidgetSelectedEvent) {
            super.configureEvent(itemWidgetSelectedEvent);
            // Only adds the keep-navigation-history flag; all other event setup comes from the
            // base class.
            itemWidgetSelectedEvent.setKeepNavigationHistory(true);
        }
    }

    public static class InkComponentTextWidget extends Table {
        private InkComponentItemWidget itemWidget;
        private WidgetsLibrary.UniversalAmountWidget amountLabel;

        public InkComponentTextWidget() {
            itemWidget = InkComponentItemWidget.MAKE();
            amountLabel = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();

            // The amount sits under the item image without a background of its own.
            amountLabel.disableBackground();

            add(itemWidget).padTop(11);
            row();
            add(amountLabel).padBottom(7).growX();
        }

        public void setAmount(int amount) {
            amountLabel.setAmount(amount);
        }

        public void setRequired(int required) {
            amountLabel.setRequired(required);
        }

        protected void setComponentID(ComponentID componentID) {
            itemWidget.setComponentID(componentID);
        }

        public static InkComponentTextWidget MAKE(ComponentID componentID) {
            InkComponentTextWidget inkComponentTextWidget = new InkComponentTextWidget();
            inkComponentTextWidget.setComponentID(componentID);
            return inkComponentTextWidget;
        }
    }

    public static class InkComponentItemWidget extends TableWithPrefSize {
        private Image itemImage;

        private InkComponentItemWidget() {
            setPrefSize(104f, 104f);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour color = Palette.MainUIColour.BLACK;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, color);
            setBackground(backgroundDrawable);

            itemImage = new Image();
            itemImage.setScaling(Scaling.fit);
            add(itemImage).grow();
        }

        /**
         * The image stays empty until this is called, because MAKE() does not set one.
         */
        public void setComponentID(ComponentID componentID) {
            Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
            itemImage.setDrawable(drawable);
        }

        public static InkComponentItemWidget MAKE() {
            InkComponentItemWidget universalItemWidget = new InkComponentItemWidget();
            return universalItemWidget;
        }
    }

}
