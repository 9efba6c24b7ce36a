/*
 * Page for picking a building's light (tertiary) colour, built on the shared colour-page base. It
 * reacts to item-selection events only while it is the page selected in the dialog's colour
 * widget. It then highlights the chosen item, stores the chosen ink's id, or -1 when the selection
 * is cleared, and passes that value to the customize-colour page. Its ink cost per page is read
 * from the game's colouring-cost configuration for lighting colour.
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

public class BuildingTertiaryColorPage extends AbstractBuildingColorPage {

    private int tertiaryColor;

    private InternationalString title = new InternationalString(I18NKeys.LIGHT_COLOR);

    public int getTertiaryColor () {
        return tertiaryColor;
    }

    public void setTertiaryColor (int tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
    }

    @Override
    protected int getInkCostPerPage () {
        return Sandship.API().Config().globalGameSettings.buildingColouringCosts.getInkCostPerLightingColour();
    }

    @Override
    public InternationalString getPageTitle() {
        return title;
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_BUILDINGS;
    }

    @EventHandler
    public void onItemWidgetSelectedEvent (ItemWidgetSelectedEvent event) {
        // Every page of this type receives the event, so this identity check limits the handling
        // to the page currently selected in the colour widget.
        if(Sandship.API().UIController().Dialogs().getBuildingInfoDialog().getBuildingCustomizeColorPage().getBuildingColorWidget().getSelectedPage() == this) {
            highlightSelected(event.getComponentID());

            if (event.getComponentID() == null) {
                // A null component means the selection was cleared, stored as -1.
                tertiaryColor = -1;
            } else {
                // The selected item's material metadata leads to an ink component, whose metadata
                // id becomes the colour value.
                tertiaryColor = ((InkMetaData) ((MaterialMetaData) event.getComponentID().getMetaData()).getMaterialID().getMetaData()).getId();
            }

            Sandship.API().UIController().Dialogs().getBuildingInfoDialog().getBuildingCustomizeColorPage().setTertiaryColor(tertiaryColor);
        }

    }

    @Override
    public Actor getActor() {
        return this;
    }
}
