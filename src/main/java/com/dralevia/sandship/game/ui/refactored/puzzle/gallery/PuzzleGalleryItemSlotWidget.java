/*
 * Builds a puzzle gallery slot: an item icon stacked above a rate label. Clicking the icon shows a
 * small tooltip with the requirement text above the icon and stops the event there. `updateValues`
 * sets the item and switches both the icon and the label between a met and an unmet look. `MAKE`
 * is the only way to build a slot, and the two `TEST` factories fill it with sample values for
 * each state.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class PuzzleGalleryItemSlotWidget extends Table {

    /**
     * Tooltip text, built once from a fixed key; `updateValues` never changes it, so every slot
     * shows the same tooltip.
     */
    private InternationalString requirementInfo = new InternationalString(I18NKeys.PUZZLE_RESULT_TITLE);
    private ItemsLibrary.PuzzleGalleryItemWidget itemWidget;
    private InternationalLabel velocityLabel;

    private PuzzleGalleryItemSlotWidget() {
        itemWidget = ItemsLibrary.PuzzleGalleryItemWidget.MAKE();

        itemWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                Sandship.API().UIController().TooltipSystem().showSmall(requirementInfo, itemWidget, Align.top);
                // Stopping the event keeps listeners on ancestor actors from also handling this
                // click.
                event.stop();
            }
        });

        add(itemWidget).padTop(16f);
        row();

        // The label starts at 0 in orange, the unmet look, until `updateValues` is first called.
        velocityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.FLOAT_PER_SECOND, 0f);
        velocityLabel.setAlignment(Align.bottom);

        add(velocityLabel).padBottom(7f).growX();
    }

    public void updateValues(ComponentID id, float rate, float requirement) {
        itemWidget.setComponentID(id);
        // Met when `rate >= requirement`: with rate 8.4 and requirement 5.6 the label turns green
        // and shows 5.6, so the shown value never goes above the requirement; with 3.4 it stays
        // orange and shows 3.4.
        if(rate >= requirement) {
            itemWidget.updateView(true);
            velocityLabel.setFontColor(Palette.MainUIColour.GREEN);
            velocityLabel.updateParamObject(requirement, 0);
        } else {
            itemWidget.updateView(false);
            velocityLabel.setFontColor(Palette.MainUIColour.ORANGE);
            velocityLabel.updateParamObject(rate, 0);
        }
    }

    public static PuzzleGalleryItemSlotWidget MAKE() {
        return new PuzzleGalleryItemSlotWidget();
    }

    public static PuzzleGalleryItemSlotWidget TEST() {
        PuzzleGalleryItemSlotWidget out = MAKE();
        // Sample of the unmet state (3.4 below 5.6).
        out.updateValues(ComponentIDLibrary.EngineComponents.ALGAEEC, 3.4f, 5.6f);
        return out;
    }

    public static PuzzleGalleryItemSlotWidget TEST_COMPLETED() {
        PuzzleGalleryItemSlotWidget out = MAKE();
        // Sample of the met state (8.4 at or above 5.6).
        out.updateValues(ComponentIDLibrary.EngineComponents.ALGAEEC, 8.4f, 5.6f);
        return out;
    }

}
