/*
 * Shows a material component's description in a scrollable text area. The constructor places one
 * private scroll widget in a single padded cell that grows to fill the panel. setComponentID
 * resolves the component through the engine API and pushes its localized description into that
 * widget.
 */
package com.dralevia.sandship.game.ui.refactored.inventory;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.ScrollableTextArea;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class InventoryDetailsPanel extends TableWithPrefSize<InventoryDetailsPanel> implements EventListener {

    private ScrollableInfoTextWidget infoTextWidget;

    public InventoryDetailsPanel() {
        // Transform mode draws the children with the panel's own scale and rotation applied.
        setTransform(true);

        Sandship.API().Events().registerEventListener(this);

        infoTextWidget = ScrollableInfoTextWidget.MAKE();
        add(infoTextWidget).padLeft(27).padRight(32).grow();

    }

    /**
     * Components whose model is not a MaterialModel are ignored, so the previously shown
     * description stays on screen.
     */
    public void setComponentID(ComponentID componentID) {
        EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
        if (engineComponent.getModelComponent() instanceof MaterialModel) {
            InternationalString description = ((MaterialModel)engineComponent.getModelComponent()).getDescription();
            infoTextWidget.update(description);
        }
    }

    /**
     * Wraps a ScrollableTextArea that has a vertical scrollbar; update replaces the whole text
     * each time it is called.
     */
    private static class ScrollableInfoTextWidget extends Table {
        private ScrollableTextArea scrollableText;

        private ScrollableInfoTextWidget() {
            // The constructor sets only the font, the colour and the localization key; the visible
            // content comes from later update calls.
            scrollableText = new ScrollableTextArea(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            scrollableText.addScrollbar(31);

            add(scrollableText.padTop(5)).grow();
        }

        private void update(InternationalString text) {
            scrollableText.updateText(text);
        }

        /**
         * This is the only creation path, and the outer panel uses it once in its constructor.
         */
        private static ScrollableInfoTextWidget MAKE() {
            return new ScrollableInfoTextWidget();
        }

    }
}
