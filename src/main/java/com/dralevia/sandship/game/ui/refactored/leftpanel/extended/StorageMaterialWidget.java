/*
 * Concrete widget with a 154x131 preferred size. It layers a vertical progress bar, an icon above
 * a colour-coded "fill / capacity" label and a hidden upgrade arrow in one stack, with a folder
 * widget overlaid on top. It moves between three looks: an empty slot (dark background, nothing
 * visible, as after construction or reset), a material (grey background, main stack shown) and a
 * folder (no background, folder widget shown). setFrom loads the icon and warehouse amounts for a
 * component, but defers itself while a fill animation is running. setFill refreshes the bar and
 * the label colours. Selection without fade-in and fillAnimation both play a short scale bump.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class StorageMaterialWidget extends SectionResourceWidget<StorageMaterialWidget> {

    private final WidgetsLibrary.VerticalProgressWidget verticalProgressWidget;
    private final FolderWidget folderWidget;

    private InternationalLabel currFillLabel;
    private Table upgradeTable;
    private Image itemImage;

    /**
     * Colour strings passed as parameters to the colourised fraction label.
     */
    private final String FC_ORANGE = Palette.MainUIColour.ORANGE.getColour();
    private final String FC_RED = Palette.MainUIColour.LIGHT_RED.getColour();
    private final String FC_WHITE = Palette.MainUIColour.WHITE.getColour();

    private Drawable emptyBackground;

    private Drawable background;

    // stack that holds the infoTable, progressBar and upgradeTable
    private Stack mainStack;

    public FolderWidget getFolderWidget() {
        return folderWidget;
    }

    /**
     * The main stack stays hidden until setFrom, and the folder widget until setToFolderMode, so a
     * fresh widget looks like an empty slot.
     */
    public StorageMaterialWidget()  {
        setPrefSize(154, 131);

        setTouchable(Touchable.enabled);

        emptyBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);
        background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.GREY);

        setBackground(emptyBackground);

        mainStack = new Stack();

        verticalProgressWidget = WidgetsLibrary.VerticalProgressWidget.ITEM_WIDGET_CAPACITY();

        Table infoTable = makeInfoTable();

        // hide the upgrade indicator by default
        upgradeTable = makeUpgradeIndicatorTable();
        upgradeTable.setVisible(false);

        mainStack.add(verticalProgressWidget);
        mainStack.add(infoTable);
        mainStack.add(upgradeTable);

        mainStack.setVisible(false);

        folderWidget = new FolderWidget();
        Stack stack = new Stack();
        stack.add(mainStack);
        stack.add(folderWidget);
        folderWidget.setVisible(false);

        add(stack).grow().expand();
    }
    
    private Table makeUpgradeIndicatorTable() {
        Table t = new Table();

        Drawable upIcon = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTERS_ARROW, Palette.MainUIColour.GREEN);
        t.add(new Image(upIcon)).size(18).pad(5).left().top().expand();

        return t;
    }

    private Table makeInfoTable() {


        Table t = new Table();

        
        t.add(itemImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Missing.MISSING))).size(100).top().row();
        // The fraction key takes four parameters in this order: fill, capacity, fill colour and
        // capacity colour. The initial 1500 and 2000 are overwritten by the first setFill.
        t.add(currFillLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FRACTION_COLORIZED,
                1500, 2000, FC_RED, FC_ORANGE));

        return t;
    }



    @Override
    public void setFill(float fill, float cap) {
        verticalProgressWidget.setCap(cap);
        verticalProgressWidget.setValue(fill);
        // Indices 0 to 3 address the label parameters in the order they were given at
        // construction; values are truncated to int.
        currFillLabel.updateParamObject((int)fill, 0);
        currFillLabel.updateParamObject((int)cap, 1);
        // Below capacity, the fill is white and the capacity orange; at or above it, as with
        // 2000/2000, the fill turns red and the capacity white.
        if (fill < cap) {
            currFillLabel.updateParamObject(FC_WHITE, 2);
            currFillLabel.updateParamObject(FC_ORANGE, 3);
        } else {
            currFillLabel.updateParamObject(FC_RED, 2);
            currFillLabel.updateParamObject(FC_WHITE, 3);
        }
    }
    
    
    @Override
    public void setToFolderMode(boolean open) {
        super.setToFolderMode(open);
        mainStack.setVisible(false);
        folderWidget.setVisible(true);
        setBackground((Drawable)null);
        if (open) {
            folderWidget.open();
        }
    }

    private void setIcon(Drawable icon) {
        itemImage.setDrawable(icon);
    }

    private void setUpgradable(boolean upgradable) {
        upgradeTable.setVisible(upgradable);
    }

    @Override
    public void setFrom(ComponentID componentID, WarehouseType warehouseType) {
        // During an animation the call is dropped and only flagged. act later replays it with the
        // current componentID and warehouseType fields, not with these arguments.
        if(interpolation < 1f) {
            promiseSetFrom = true;
            return;
        }
        EngineComponent component = Sandship.API().Components().engineReference(componentID);
        this.warehouseType = warehouseType;
        final Drawable icon;
        if (isFolder()) {
            // Folder icons come from the component's model, which is cast to MaterialModel.
            UIResourceDescriptor uiFolderIcon = ((MaterialModel) component.modelComponent).getUiFolderIcon();
            icon = Sandship.API().UIResources().getDrawable(uiFolderIcon);
        } else {
            icon = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
        }        
        setIcon(icon);
        int cap = Sandship.API().Player().getWarehouse().getMaterialCapacity(componentID, warehouseType);
        // Seeding the start values here lets a later interpolateTo animate from what is now shown.
        fillFrom = Sandship.API().Player().getWarehouse().getMaterialAmount(componentID, warehouseType);
        capFrom = cap;
        setFill(fillFrom, cap);
        
        
        // Folder mode still refreshes icon and fill values, but keeps the background and the
        // material view hidden.
        if (isFolder()) {
            setBackground((Drawable)null);
            mainStack.setVisible(false);
        } else {
            setBackground(background);
            mainStack.setVisible(true);
        }

        this.componentID = componentID;
        folderWidget.setMaterial(componentID);
    }

    @Override
    public void setSelected(Image circle, boolean fadeIn) {
        super.setSelected(circle, fadeIn);
        if (!fadeIn) {
            scaleAnimation();
            circle.clearActions();
            circle.getColor().a = 0f;
            circle.addAction(Actions.fadeIn(0.1f));
        }
    }

    @Override
    public void reset() {
        setBackground(emptyBackground);
        mainStack.setVisible(false);
        folderWidget.setVisible(false);
        interpolation = 1f;
        promiseSetFrom = false;
    }

    @Override
    public void fillAnimation() {
        super.fillAnimation();
        scaleAnimation();
    }

    private void scaleAnimation() {
        // Clearing first stops an earlier bump, so repeated calls restart instead of stacking
        // scales.
        clearActions();

        // Transform is needed for the scale to affect drawing, and the centre origin makes the
        // widget grow around its middle.
        setTransform(true);
        setOrigin(Align.center);
        // Scales up to 1.07 over 0.1 seconds, back to 1 over 0.1 seconds, then turns transform off
        // again and clears the finished actions.
        addAction(Actions.sequence(
                Actions.scaleTo(1.07f, 1.07f, .1f, Interpolation.fastSlow),
                Actions.scaleTo(1f, 1f, .1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setTransform(false);
                    }
                }),
                Actions.run(clearActionsRunnable.setActor(this))
                ));
    }

}
