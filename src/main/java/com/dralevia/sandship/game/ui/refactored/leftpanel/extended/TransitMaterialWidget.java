/*
 * A scene2d row widget for one warehouse material. It shows the material's icon, localized name,
 * current capacity next to the next-level capacity, a fill bar with "fill/capacity" text, and an
 * upgrade button with a coin price. The constructor builds the layout once and keeps the labels,
 * images and drawables in fields, so the setters later change values in place. setFrom reads every
 * value from the player's warehouse for a component and warehouse type, picks the upgradable or
 * max-level view, then calls setFill. While the inherited interpolation is below 1, setFrom only
 * raises promiseSetFrom; reset clears that flag and restores the upgradable view.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class TransitMaterialWidget extends SectionResourceWidget<TransitMaterialWidget> {
    /**
     * setFill reads this container's width to size the bar, so the bar is only sized correctly
     * once layout has given the container a width.
     */
    private Table fillProgressContainer;
    private InternationalLabel materialNameLabel;
    private Image itemImage;
    private InternationalLabel currentCapacityLabel;
    /**
     * Holds two parameters: index 0 is the fill amount and index 1 is the capacity.
     */
    private InternationalLabel currFillLabel;
    private InternationalLabel nextCapacityLabel;
    /**
     * Groups the arrow and the next-capacity label so that both hide together when the material is
     * at its maximum level.
     */
    private Table nextCapacityInfo;
    private UpgradeButton upgradeButton;

    /**
     * Added with addActor rather than into a cell, so table layout never resizes it; setFill sets
     * its width and swaps between the two drawables below.
     */
    private Image progressImage;
    private Drawable progressBackground;
    private Drawable progressFullBackground;

    private Table lockLayer;
    private Image lockIcon;

    /**
     * setLocked swaps between this background and lockedBackground.
     */
    private Drawable background;
    private Drawable lockedBackground;

    public UpgradeButton getUpgradeButton () {
        return upgradeButton;
    }

    /**
     * Content and lock layer share one Stack, so the lock brackets are drawn over the content at
     * the same size.
     */
    public TransitMaterialWidget () {
        setPrefSize(615, 112);
        setTouchable(Touchable.enabled);


        // Both backgrounds use the same squircle region and differ only in opacity and colour.
        UIResourceDescriptor backgroundRegion = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
        background = BaseComponentProvider.obtainBackground(backgroundRegion,
                Palette.Opacity.OPACITY_20, Palette.MainUIColour.GREY);
        lockedBackground = BaseComponentProvider.obtainBackground(backgroundRegion,
                Palette.Opacity.OPACITY_60, Palette.MainUIColour.RACKLEY);
        setBackground(background);
        Stack mainStack = new Stack();
        Table mainTable = buildContent();
        lockLayer = createLockLayer();
        mainStack.add(mainTable);
        mainStack.add(lockLayer);
        add(mainStack).expand().grow();
        // Every new widget therefore starts unlocked, with the normal background and the lock
        // layer hidden.
        setLocked(false);
    }

    /**
     * Lays out three columns: a fixed 105 square for the item picture, an info column that takes
     * the leftover width, and a fixed 172 by 98 upgrade button.
     */
    private Table buildContent () {
        Table table = new Table();

        Table item = buildItem();
        Table info = buildInfo();
        // Created here so the field is set before getUpgradeButton can return it.
        upgradeButton = new UpgradeButton();

        table.add(item).size(105).pad(4).left();
        table.add(info).grow().expand().pad(4).padLeft(8).padRight(8);
        table.add(upgradeButton).pad(7).right().width(172).height(98).padRight(9);

        return table;
    }

    private Table buildItem () {
        Table table = new Table();
        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_20);
        table.setBackground(background);

        Stack stack = new Stack();


        Table background1 = new Table();
        Table foreground = new Table();

        Drawable missingImage = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Missing.MISSING);
        // Shows the missing-image drawable until setIcon replaces it.
        itemImage = new Image(missingImage);

        background1.add(itemImage).center().size(100).pad(3);

        stack.add(background1);
        // An empty layer stacked over the picture.
        stack.add(foreground);

        table.add(stack).expand();


        return table;
    }

    private Table buildInfo () {
        Table table = new Table();

        // Parameter 0 is the component ID; setName replaces it later.
        materialNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE,
                I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);

        Table capacityRow = buildCapacityRow();

        fillProgressContainer = buildFillProgress();

        table.add(materialNameLabel).padTop(7).left().expandX().row();
        table.add(capacityRow).left().expandX().height(32).row();
        table.add(fillProgressContainer).left().expandX().height(34).growX().row();

        return table;
    }

    private Table buildCapacityRow () {
        Table table = new Table();

        // Parameter 0 is replaced by setFill with the current capacity; nextCapacityLabel's
        // parameter 0 is replaced by setNextCapacity.
        currentCapacityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.ORANGE,
                I18NKeys.CAPACITY_NUMBER, 2000);

        nextCapacityInfo = new Table();
        nextCapacityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.GREEN,
                I18NKeys.INTEGER_FORMATTING_VALUE, 3000);


        Drawable icon = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTERS_ARROW, Palette.MainUIColour.GREEN);
        Image arrowIcon = new Image(icon);
        // A rotation of -90 degrees is a quarter turn clockwise in scene2d, applied about the
        // centre origin set on the next line.
        arrowIcon.setRotation(-90);
        arrowIcon.setOrigin(Align.center);

        table.add(currentCapacityLabel).center().expandY();
        nextCapacityInfo.add(arrowIcon).center().size(18f).padRight(10).padTop(3).expandY();
        nextCapacityInfo.add(nextCapacityLabel).center().expandY();
        table.add(nextCapacityInfo).growY().padLeft(8);

        return table;
    }

    /**
     * The container has 2 units of padding on each side, so the usable bar width is the container
     * width minus 4, which is the figure setFill uses.
     */
    private Table buildFillProgress () {
        Table table = new Table();
        Drawable containerBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK);
        table.setBackground(containerBackground);

        Stack stack = new Stack();

        /* Progress */
        progressBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                Palette.Opacity.OPACITY_60, Palette.MainUIColour.LIGHT_BLUE);
        progressFullBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                Palette.Opacity.OPACITY_60, Palette.MainUIColour.LIGHT_RED);
        progressImage = new Image(progressBackground);

        Table progressBackgroundLayer = new Table();
        progressBackgroundLayer.addActor(progressImage);

        // 30 is the 34-high row from buildInfo minus the 2 units of padding at top and bottom.
        progressImage.setHeight(30);

        Table textLayer = new Table();
        currFillLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.FONT_WHITE_70, I18NKeys.INTEGER_FRACTION, 1500, 2000);
        textLayer.add(currFillLabel).expand().center();

        stack.add(progressBackgroundLayer);
        stack.add(textLayer);

        table.add(stack).expand().grow().pad(2);

        return table;
    }

    /**
     * The brackets sit at the left and right edges, stretched to full height, with an empty
     * growing cell between them.
     */
    private Table createLockLayer () {
        Table lockTable = new Table();

        Drawable icon = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_BRACKET_LEFT,
                Palette.MainUIColour.LIGHT_BLUE);
        Image leftBracket = new Image(icon);
        icon = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_BRACKET_RIGHT,
                Palette.MainUIColour.LIGHT_BLUE);
        Image rightBracket = new Image(icon);

        lockTable.add(leftBracket).growY().left();
        lockTable.add().grow();
        lockTable.add(rightBracket).growY().right();

        icon = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK_SMALL,
                Palette.MainUIColour.LIGHT_BLUE);
        lockIcon = new Image(icon);

        // The right padding is minus (10 plus the icon width). For a 20-wide icon that is -30, so
        // the cell's total width comes to -10 and the icon extends past the row's right end.
        lockTable.add(lockIcon).padRight(-10 - lockIcon.getWidth());


        return lockTable;
    }

    /**
     * The icon is set visible together with the layer on both branches, so the two never differ
     * after this call.
     */
    public void setLocked (boolean locked) {
        if (locked) {
            setBackground(lockedBackground);
            lockLayer.setVisible(true);
            lockIcon.setVisible(true);
        } else {
            setBackground(background);
            lockLayer.setVisible(false);
            lockIcon.setVisible(false);
        }
    }

    /**
     * Inner class, so it can reach the widget's drawables through BaseComponentProvider. mainStack
     * holds defaultStack (price and "upgrade" text) and disabledTable (max-level text), and the
     * two view methods show exactly one of them.
     */
    public class UpgradeButton extends Button {

        private Table disabledTable;
        private Stack mainStack;
        private final InternationalLabel priceLabel;
        private Stack defaultStack;

        public UpgradeButton () {
            // The style comes from a static method because the super call must run before any
            // field of this button exists.
            super(UpgradeButtonStyle());

            mainStack = new Stack();
            defaultStack = new Stack();



            Table greenArea = new Table();
            Drawable shadowIcon = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);
            // A darker half-squircle 49 high along the bottom edge, drawn behind the label.
            greenArea.add(new Image(shadowIcon)).bottom().expand().growX().height(49).bottom();

            Table foreground = new Table();
            Drawable creditIcon = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT);
            Image icon = new Image(creditIcon);

            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 9999);
            BaseLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.UPGRADELABEL);
            label.toUpperCase();


            foreground.add(icon).padTop(3).right().size(46);
            foreground.add(priceLabel).left().padLeft(10);
            foreground.row();
            foreground.add(label).colspan(2).padTop(12).padBottom(8);

            defaultStack.add(greenArea);
            defaultStack.add(foreground);

            // Pressing scales the button to 1.07 about its centre in 0.05 s. Releasing scales it
            // back to 1 in 0.15 s and then turns transform off again. clearActions in each handler
            // cancels a scale that is still running.
            addListener(new ClickListener(){
                @Override
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    setTransform(true);
                    setOrigin(Align.center);
                    clearActions();
                    addAction(scaleTo(1.07f, 1.07f, 0.05f));
                    // Cancelling stops the event from travelling further. The super call still
                    // runs, so ClickListener keeps its pressed state and the click is still
                    // detected.
                    event.cancel();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    clearActions();
                    addAction(sequence(scaleTo(1f, 1f, 0.15f), run(new Runnable() {
                        @Override
                        public void run () {
                            setTransform(false);
                        }
                    })));
                }
            });

            mainStack.add(defaultStack);

            add(mainStack).grow();

            // disabledTable is added after defaultStack, so it draws on top; until a view method
            // runs, both layers are visible.
            initDisabledView();
        }

        private void initDisabledView() {
            disabledTable = new Table();

            Drawable disabledBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);
            disabledTable.setBackground(disabledBackground);

            BaseLabel maxLevelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.ITEM_MAX_LEVEL);
            maxLevelLabel.setAlignment(Align.center);

            disabledTable.add(maxLevelLabel);

            mainStack.add(disabledTable);

        }

        public void setCost(int cost) {
            // The price is parameter 0 of the price label.
            priceLabel.updateParamObject(cost, 0);
        }

        /**
         * Also makes the button untouchable, so the press animation cannot play on the max-level
         * view.
         */
        private void setDisabledView() {
            setDisabled(true);
            setTouchable(Touchable.disabled);
            defaultStack.setVisible(false);
            disabledTable.setVisible(true);
        }

        private void setEnabledView () {
            setDisabled(false);
            setTouchable(Touchable.enabled);
            defaultStack.setVisible(true);
            disabledTable.setVisible(false);
        }
    }

    /**
     * Only the up and disabled states are set: dark green when active, translucent black when
     * disabled.
     */
    private static Button.ButtonStyle UpgradeButtonStyle () {
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        UIResourceDescriptor region = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;

        Drawable up = BaseComponentProvider.obtainBackground(region, Palette.MainUIColour.DARK_GREEN);
        Drawable disabled = BaseComponentProvider.obtainBackground(region,
                Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);

        buttonStyle.up = up;
        buttonStyle.disabled = disabled;

        return buttonStyle;
    }

    public void setIcon (Drawable icon) {
        itemImage.setDrawable(icon);
    }

    public void setName (ComponentID nameID) {
        materialNameLabel.updateParamObject(nameID, 0);
    }

    /**
     * Example: fill 1500, capacity 2000, container width 404 gives 0.75 and a bar (404 - 4) * 0.75
     * = 300 wide. The int casts truncate for the labels, so 1499.7 shows as 1499.
     */
    @Override
    public void setFill (float fill, float capacity) {
        currentCapacityLabel.updateParamObject((int) capacity, 0);
        currFillLabel.updateParamObject((int) fill, 0);
        currFillLabel.updateParamObject((int) capacity, 1);

        float fillPercent = fill / capacity;
        // Overfill is clamped, so the bar never exceeds the container and shows the full-colour
        // drawable. A capacity of 0 with a positive fill divides to infinity and is clamped the
        // same way.
        if (fillPercent > 1f) fillPercent = 1f;

        progressImage.setWidth((fillProgressContainer.getWidth() - 4) * fillPercent);
        // An empty bar is hidden rather than drawn at width 0.
        if (fillPercent == 0) {
            progressImage.setVisible(false);
        } else {
            progressImage.setVisible(true);
            if (fillPercent == 1f) {
                progressImage.setDrawable(progressFullBackground);
            } else {
                progressImage.setDrawable(progressBackground);
            }
        }
    }

    public void setNextCapacity (int capacity) {
        nextCapacityLabel.updateParamObject(capacity, 0);
    }

    public void setUpgradeCost (int cost) {
        upgradeButton.setCost(cost);
    }

    @Override
    public void resetFillData (boolean animate) {
        // Uses the componentID and warehouseType fields left by the last setFrom, so it refreshes
        // the next capacity and cost for that same material.
        super.resetFillData(animate);

        int nextCapacity = Sandship.API().Player().getWarehouse().getMaterialCapacityForNextLevel(componentID, warehouseType);
        int levelUpgradeCost = Sandship.API().Player().getWarehouse().getWarehouseItemUpgradeCoinCost(componentID);

        setNextCapacity(nextCapacity);
        setUpgradeCost(levelUpgradeCost);
    }

    @Override
    public void setFrom (ComponentID componentID, WarehouseType warehouseType) {
        // During an interpolation the call is only recorded in promiseSetFrom. The arguments are
        // not stored, and nothing on screen changes.
        if (interpolation < 1.0f) {
            promiseSetFrom = true;
            return;
        }

        Sandship.API().Components().engineReference(componentID);

        this.warehouseType = warehouseType;

        Drawable icon = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
        setIcon(icon);

        setName(componentID);
        int nextCapacity = Sandship.API().Player().getWarehouse().getMaterialCapacityForNextLevel(componentID, warehouseType);
        int currCapacity = Sandship.API().Player().getWarehouse().getMaterialCapacity(componentID, warehouseType);
        int maxCapacity = Sandship.API().Player().getWarehouse().getMaterialCapacityForMaxLevel(componentID, warehouseType);
        int currFill = (int) Sandship.API().Player().getWarehouse().getTotalAmountForComposite(componentID, warehouseType);

        // Stored in the inherited fields as the starting point for later fill updates.
        fillFrom = currFill;
        capFrom = currCapacity;

        // The lock state is only updated for TEMPORARY warehouses; other types keep whatever lock
        // state the widget already had.
        if (warehouseType == WarehouseType.TEMPORARY) {
            setLocked(Sandship.API().Player().isWarehouseItemLocked(componentID));
        }


        // Upgradable only while the maximum capacity is above the current one. When they are
        // equal, the next capacity is hidden and the button switches to its max-level view.
        if (maxCapacity > currCapacity) {
            setNextCapacity(nextCapacity);
            nextCapacityInfo.setVisible(true);
            setUpgradeCost(Sandship.API().Player().getWarehouse().getWarehouseItemUpgradeCoinCost(componentID));
            upgradeButton.setEnabledView();
        } else {
            nextCapacityInfo.setVisible(false);
            upgradeButton.setDisabledView();
        }


        setFill(currFill, currCapacity);

        // Assigned last, so during the body the field still holds the previous component.
        this.componentID = componentID;
    }

    @Override
    public void setSelected (Image circle, boolean fadeIn) {
        super.setSelected(circle, fadeIn);
        // Only a call with fadeIn false animates: a quick 1.07 pulse on the widget and the circle
        // image reset to transparent, then faded in over 0.1 s.
        if (fadeIn == false) {
            // The widget transform is turned on about its centre so the pulse scales from the
            // middle; clearActions first cancels any pulse still running.
            clearActions();
            setTransform(true);
            setOrigin(Align.center);
            addAction(sequence(scaleTo(1.07f, 1.07f, 0.1f, Interpolation.fastSlow), scaleTo(1f, 1f, 0.1f), run(clearActionsRunnable.setActor(this))));

            circle.clearActions();
            circle.getColor().a = 0f;
            circle.addAction(fadeIn(0.1f));
        }
    }

    @Override
    public void reset () {
        // Restores the upgradable look. Setting interpolation to 1 and clearing promiseSetFrom
        // lets the next setFrom apply at once.
        nextCapacityInfo.setVisible(true);

        upgradeButton.setEnabledView();

        this.interpolation = 1.0f;
        this.promiseSetFrom = false;
    }


}
