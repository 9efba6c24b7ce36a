/*
 * A color page that records the lighting (secondary) ink chosen for a building. When its handler
 * is called, it acts only if this page is the one selected in the customize color page's widget.
 * It highlights the item, stores the ink id (or -1 for none) and forwards that value to the
 * customize color page. Its ink cost is the lighting-colour cost from the global game settings.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BuildingLightColorPage extends AbstractBuildingColorPage {

    /**
     * Holds the ink id read from the selected material, or -1 for none; it is 0 until a selection
     * or setter changes it.
     */
    private int secondaryColor;
    private InternationalString title = new InternationalString(I18NKeys.LIGHT_COLOR);

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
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
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_BUILDING_LIGHT_COLOR;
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
        return Sandship.API().Config().globalGameSettings.buildingColouringCosts.getInkCostPerLightingColour();
    }

    @EventHandler
    public void onItemWidgetSelectedEvent(ItemWidgetSelectedEvent event) {
        BuildingCustomizeColorPage colorPage = Sandship.API().UIController().Dialogs().getBuildingInfoDialog().getBuildingCustomizeColorPage();
        // The identity check means events handled while the main color page is selected leave this
        // page's value untouched.
        if (colorPage.getBuildingColorWidget().getSelectedPage() == BuildingLightColorPage.this) {
            highlightSelected(event.getComponentID());
            // -1 stands for no ink selected
            if (event.getComponentID() == null) {
                secondaryColor = -1;
            } else {
                // Reads the item's metadata as material metadata, then its material ID's metadata
                // as ink metadata, and takes its id; an item that is not an ink material fails
                // these casts with ClassCastException.
                int materialTypeId = ((InkMetaData) ((MaterialMetaData) event.getComponentID().getMetaData()).getMaterialID().getMetaData()).getId();
                secondaryColor = materialTypeId;
            }
            colorPage.setSecondaryColor(secondaryColor);
        }
    }

    @Override
    public Actor getActor() {
        return this;
    }
}
