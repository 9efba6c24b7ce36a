/*
 * Builds an orange translucent panel that shows one uppercase, centred message between two
 * half-transparent orange stripes, as an empty-state notice. The private constructor lays out the
 * three rows. The static factories pick the message key and a preferred height: 578 for quests and
 * 410 for every other case.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class NoMoreAvailableItemsWidget extends TableWithPrefSize<NoMoreAvailableItemsWidget> {

    /**
     * Private, so instances come only from the factories. Each factory chains setPrefHeightOnly
     * onto the new instance.
     */
    private NoMoreAvailableItemsWidget(I18NKeys text) {
        setPrefWidthOnly(710);
        setBackground(BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_30,
                Palette.MainUIColour.ORANGE
        ));
        pad(48, 36, 48, 36);

        Actor upperStripe = WidgetsLibrary.StripeWidget.ORANGE();
        // Alpha is set on this stripe's own colour, dimming only this stripe to half opacity.
        upperStripe.getColor().a = 0.5f;
        add(upperStripe).growX();
        row();
        InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette
                .MainUIColour.WHITE, text);
        label.setWrap(true);
        label.toUpperCase();
        label.setAlignment(Align.center);
        // At a 710 width, the table padding of 36 per side and the label padding of 35 per side
        // leave 710 − 72 − 70 = 568 units for the wrapped text.
        add(label).grow().pad(35);
        row();
        Actor lowerStripe = WidgetsLibrary.StripeWidget.ORANGE();
        lowerStripe.getColor().a = 0.5f;
        add(lowerStripe).growX();
    }

    public static NoMoreAvailableItemsWidget QUESTS() {
        return new NoMoreAvailableItemsWidget(I18NKeys.NO_QUEST_AVAILABLE).setPrefHeightOnly(578);
    }

    public static NoMoreAvailableItemsWidget INBOX() {
        return new NoMoreAvailableItemsWidget(I18NKeys.NO_MESSAGES_CURRENTLY).setPrefHeightOnly(410);
    }

    public static NoMoreAvailableItemsWidget COLLECTABLES() {
        return new NoMoreAvailableItemsWidget(I18NKeys.NO_COLLECTABLES).setPrefHeightOnly(410);
    }

    public static NoMoreAvailableItemsWidget LORE_ITEMS() {
        return new NoMoreAvailableItemsWidget(I18NKeys.NO_LORE_ITEMS).setPrefHeightOnly(410);
    }

    public static NoMoreAvailableItemsWidget GUILD_NOT_IN_GUILD() {
        return new NoMoreAvailableItemsWidget(I18NKeys.GUILD_NOT_IN_GUILD).setPrefHeightOnly(410);
    }

    public static NoMoreAvailableItemsWidget GUILD_CREATE() {
        return new NoMoreAvailableItemsWidget(I18NKeys.GUILD_CREATE).setPrefHeightOnly(410);
    }

    public static NoMoreAvailableItemsWidget GUILD_REQUESTS() {
        return new NoMoreAvailableItemsWidget(I18NKeys.NO_GUILD_REQUESTS).setPrefHeightOnly(410);
    }
}
