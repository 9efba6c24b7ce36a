/*
 * Lists materials as icon tiles and lets the player pick one as a blueprint icon. Pressing OK
 * closes the popup and, if a tile is highlighted, fires a BlueprintIconSelectedEvent with that
 * tile's component ID. On a player data sync, availableMaterials is filled from filtered materials
 * plus printed tiles in the permanent warehouse, then sorted and turned into widgets. Unlock and
 * warehouse events later add or remove IDs and rebuild the widgets. Building or rebuilding
 * highlights one tile and, after a short delay, scrolls it into view. Click handling,
 * highlighting, scrolling and the OK button all share selectedWidget.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.filters.MaterialsFilter;
import com.dralevia.sandship.game.ui.refactored.sorters.TypeSorter;
import com.dralevia.sandship.game.ui.refactored.widgets.AbstractMaterialSelectorWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintIconSelectedEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.research.MaterialUnlockEvent;
import com.dralevia.sandship.runtime.events.research.RecipeUnlockFromResearchEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.utilities.material.MaterialUtils;

public class BlueprintIconChooserDialog extends AbstractMaterialSelectorWidget<ItemsLibrary.MaterialSelectorItemWidget> implements EventListener {

    private final Logger logger = LoggerFactory.getLogger(BlueprintIconChooserDialog.class);

    private final ButtonsLibrary.TextButton okButton;

    private TypeSorter typeSorter;

    private ItemsLibrary.MaterialSelectorItemWidget selectedWidget;

    /**
     * ID of the icon to preselect when the dialog is built; null means the first tile is
     * preselected.
     */
    private ComponentID currentIconResourceID;

    public BlueprintIconChooserDialog() {
        minColumns = 4;

        okButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.DIALOG_OK);

        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The popup is hidden before the null check, so OK always closes the dialog; with
                // no selection, no event is fired.
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
                if (selectedWidget == null) return;

                // The event comes from the event system rather than being constructed here, and is
                // filled and fired straight away.
                BlueprintIconSelectedEvent blueprintIconSelectedEvent = Sandship.API().Events().
                        obtainFreeEvent(BlueprintIconSelectedEvent.class);
                blueprintIconSelectedEvent.setIconResourceID(selectedWidget.getComponentID());
                Sandship.API().Events().fireEvent(blueprintIconSelectedEvent);
            }
        });

        content.row();
        content.add(okButton).size(380, 92).padBottom(24);

        typeSorter = new TypeSorter();

        // Registration lets the @EventHandler methods below receive sync, unlock and warehouse
        // events for as long as this dialog exists.
        Sandship.API().Events().registerEventListener(this);
    }

    public ButtonsLibrary.TextButton getOkButton() {
        return okButton;
    }

    public ItemsLibrary.MaterialSelectorItemWidget getSelectedWidget() {
        return selectedWidget;
    }

    public void setCurrentIconResourceID(ComponentID resourceID) {
        this.currentIconResourceID = resourceID;
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.SELECT_BLUEPRINT_ICON;
    }
    @Override
    protected float getHeightPercent() {
        // Converts a fixed 850 px height into a fraction of the stage; for example, a 1080 px
        // stage gives about 0.787.
        return 850f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    /**
     * Full reset: clears both the ID list and the widgets. It then collects every material
     * accepted by MaterialsFilter and appends each printed tile found in the permanent warehouse.
     */
    private void init() {
        availableMaterials.clear();
        widgetContainer.removeAll();
        for (ComponentID componentID : Sandship.API().Components().getAllMaterials()) {
            if (!MaterialsFilter.Filter().accept(componentID)) continue;
            availableMaterials.add(componentID);
        }

        // add warehouse printed tiles
        for (ComponentID componentID : Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.PERMANENT)) {
            if (MaterialUtils.isPrintedTile(componentID)) {
                availableMaterials.add(componentID);
            }
        }

        // No tile is highlighted here; build() or rebuild() does that.
        buildForAvailableMaterials();
    }

    private void buildForAvailableMaterials() {

        // Sorts the list in place, so widget order follows the TypeSorter order and the first
        // item, which is the fallback highlight, is the first after sorting.
        typeSorter.sort(availableMaterials);

        for (ComponentID material : availableMaterials) {
            // Each widget gets its own listener that highlights it when clicked.
            addMaterial(material, getItemWidgetClickListener());
        }
    }

    /**
     * Used after the ID list changes; the previous selection is dropped and the first tile is
     * highlighted instead.
     */
    private void rebuild() {
        widgetContainer.removeAll();
        buildForAvailableMaterials();
        highlightWidget(widgetContainer.getFirstItem());
    }


    private AbstractMaterialSelectorWidget.ItemWidgetClickListener<ItemsLibrary.MaterialSelectorItemWidget> getItemWidgetClickListener() {
        return new AbstractMaterialSelectorWidget.ItemWidgetClickListener<ItemsLibrary.MaterialSelectorItemWidget>() {
            @Override
            public void onClick(ItemsLibrary.MaterialSelectorItemWidget widget) {
                highlightWidget(widget);
            }
        };
    }

    /**
     * The old tile's highlight is cleared before the new widget is stored, so the previously
     * selected tile loses its highlight.
     */
    private void highlightWidget(final ItemsLibrary.MaterialSelectorItemWidget widget) {
        hideHighlightOnSelected();
        widget.highlight();
        selectedWidget = widget;

        navigate();
    }

    private void navigate() {
        // Drops any pending scroll from an earlier selection, so only the latest one is scrolled
        // to.
        clearActions();

        // The scroll runs 0.2 seconds later and reads selectedWidget at that moment, not the
        // widget passed to highlightWidget.
        addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The target y is the widget's y minus the pane height plus tile width (104) and
                // padding (17). For example, a widget at y=500 in a 600 px pane gives
                // 500-600+104+17 = 21.
                scrollPane.scrollTo(0, selectedWidget.getY() -
                        scrollPane.getHeight() + getWidgetWidth() + getWidgetPadding(), scrollPane.getWidth(),
                        scrollPane.getHeight());
            }
        })));

    }

    private void hideHighlightOnSelected() {
        if (selectedWidget != null) {
            selectedWidget.hideHighlight();
        }
    }

    @EventHandler
    public void onPlayerDataSync(PlayerDataSyncEvent event) {
        // A sync rebuilds the list and widgets from scratch through init().
        init();
    }

    @EventHandler
    public void onMaterialUnlocked(MaterialUnlockEvent event) {
        ComponentID materialId = event.getResearchUnlock().getMaterialId();
        // The model is cast to MaterialModel, and only unlocks in the MATERIAL category are added;
        // all other categories are ignored.
        boolean isRealMaterial = ((MaterialModel) Sandship.API().Components().engineReference(materialId).
                getModelComponent()).getMaterialCategory() == MaterialCategory.MATERIAL;

        if (!isRealMaterial) return;
        // libGDX Array.contains with identity false compares with equals, so an ID already listed
        // is not added again.
        if (availableMaterials.contains(materialId, false)) return;
        availableMaterials.add(materialId);
        rebuild();

    }

    @EventHandler
    public void onRecipeUnlocked(RecipeUnlockFromResearchEvent event) {
        ComponentID recipeId = event.getResearchUnlock().getRecipeId();

        MaterialRecipe recipe = (MaterialRecipe) Sandship.API().Components().modelReference(recipeId);
        // Each output material not yet listed is added, and the widgets are rebuilt once per new
        // output; a recipe with three new outputs rebuilds three times.
        for (CompositeMaterialRequirement materialRequirement : recipe.getOutputItems()) {
            ComponentID material = materialRequirement.getMaterial();
            if (availableMaterials.contains(material, false)) continue;
            availableMaterials.add(material);
            rebuild();
        }
    }

    @EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
    public void onMaterialChange(MaterialChangeEvent event) {
        ComponentID materialId = event.getMaterialId();
        // Only printed tiles are tracked by this handler.
        if (!MaterialUtils.isPrintedTile(materialId)) return;

        // An amount of zero, compared with MathUtils tolerance, removes the tile and rebuilds.
        if (MathUtils.isEqual(event.getFloatAmount(), 0f)) {
            availableMaterials.removeValue(materialId, false);
            rebuild();
        }

        // A positive change adds the tile if it is missing. This check is separate from the zero
        // check above, so both blocks can run for one event.
        if (event.getChangedAmount() > 0f) {
            if (!availableMaterials.contains(materialId, false)) {
                availableMaterials.add(materialId);
                rebuild();
            }
        }
    }

    @Override
    protected ItemsLibrary.MaterialSelectorItemWidget getItemWidget(ComponentID material) {
        // Tiles are square: getWidgetHeight returns the same 104 as the width.
        return ItemsLibrary.MATERIAL_ICON_ITEM(getWidgetWidth(), material);
    }

    @Override
    protected void build() {
        super.build();

        // The parent builds first, so the widgets exist before one is looked up and highlighted.
        highlightItemOnShow();
    }

    private void highlightItemOnShow() {
        ItemsLibrary.MaterialSelectorItemWidget itemWidget;
        // With no current icon, the first tile is used; otherwise the tile with the matching ID is
        // used. If no tile matches, an error is logged and the earlier selectedWidget stays as it
        // is.
        if(currentIconResourceID == null) {
            itemWidget = widgetContainer.getFirstItem();
        } else {
            itemWidget = getItemWidgetByID(currentIconResourceID);
        }

        if (itemWidget == null) {
            logger.error("Trying to get item for " + currentIconResourceID + ", which doesn't exist.");
            return;
        }

        highlightWidget(itemWidget);
    }

    private ItemsLibrary.MaterialSelectorItemWidget getItemWidgetByID(ComponentID componentID) {
        for (Actor actor : widgetContainer.getActors()) {
            // Every actor in the container is cast to an item widget, so the container must hold
            // only these widgets.
            final ItemsLibrary.MaterialSelectorItemWidget materialSelectorItemWidget = (ItemsLibrary.MaterialSelectorItemWidget) actor;
            if(componentID.equals(materialSelectorItemWidget.getComponentID())) {
                return materialSelectorItemWidget;
            }
        }

        return null;
    }


    @Override
    protected int getWidgetHeight() {
        return getWidgetWidth();
    }

    @Override
    protected Palette.Opacity getBackgroundOpacity() {
        return Palette.Opacity.OPACITY_60;
    }

    @Override
    protected int getBackgroundHorizontalPadding() {
        return 35;
    }

    @Override
    protected int getBackgroundVerticalPadding() {
        return 22;
    }

    @Override
    protected int getContainerHorizontalPadding() {
        return 59;
    }

    @Override
    protected int getContainerVerticalPadding() {
        return 14;
    }

    @Override
    protected int getWidgetPadding() {
        return 17;
    }

    @Override
    protected int getWidgetSpace() {
        return 54;
    }

    @Override
    protected int getWidgetWidth() {
        return 104;
    }
}
