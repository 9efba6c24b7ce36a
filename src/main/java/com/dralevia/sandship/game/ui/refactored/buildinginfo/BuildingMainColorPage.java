/*
 * A color page that records the primary ink chosen for a building. It registers itself with the
 * event system when constructed, so its handler receives item selection events. It acts only while
 * this page is the one selected in the customize color page's widget. It then highlights the
 * chosen item, stores the ink id (or -1 for no selection) and passes that value to the customize
 * color page. Its ink cost is the primary-colour cost from the global game settings.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BuildingMainColorPage extends AbstractBuildingColorPage {

    /**
     * Holds the ink id read from the selected material, or -1 for none; it is 0 until a selection
     * or setter changes it.
     */
    private int primaryColor;
    private InternationalString title = new InternationalString(I18NKeys.BUILDING_COLOR);

    protected DynContainer<ItemsLibrary.InkMaterialAmountWidget> widgetContainer;

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }
    /**
     * Registration happens here, so each constructed page takes part in every
     * ItemWidgetSelectedEvent from then on.
     */
    public BuildingMainColorPage() {
        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public void onSelect() {

    }

    @Override
    public InternationalString getPageTitle() {
        return title;
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_BUILDINGS;
    }

    @Override
    public void resetToEmpty() {

    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return 0;
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }

    @Override
    protected int getInkCostPerPage() {
        return Sandship.API().Config().globalGameSettings.buildingColouringCosts.getInkCostPerPrimaryColour();
    }

    @EventHandler
    public void onItemWidgetSelectedEvent(ItemWidgetSelectedEvent event) {
        BuildingCustomizeColorPage colorPage = Sandship.API().UIController().Dialogs().getBuildingInfoDialog().getBuildingCustomizeColorPage();
        // The dialog is looked up through the global API on every event; the identity check
        // ensures that only the page currently selected in the color widget changes its value.
        if (colorPage.getBuildingColorWidget().getSelectedPage() == BuildingMainColorPage.this) {
            highlightSelected(event.getComponentID());
            // -1 stands for no ink selected
            if (event.getComponentID() == null) {
                primaryColor = -1;
            } else {
                // Two casts reach the ink id: the item's metadata as MaterialMetaData, then its
                // material ID's metadata as InkMetaData; an item that is not an ink material
                // throws ClassCastException here.
                int materialTypeId = ((InkMetaData) ((MaterialMetaData) event.getComponentID().getMetaData()).getMaterialID().getMetaData()).getId();
                primaryColor = materialTypeId;
            }
            colorPage.setPrimaryColor(primaryColor);
        }
    }

    @Override
    public Actor getActor() {
        return this;
    }
}
