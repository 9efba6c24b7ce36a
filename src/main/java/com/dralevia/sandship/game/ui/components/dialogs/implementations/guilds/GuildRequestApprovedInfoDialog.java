/*
 * Popup telling the player that a guild accepted their join request. It shows a congratulation
 * message naming the guild and an OK button that closes it. The instance initializer builds the
 * layout with a placeholder guild name, which setGuildName replaces in the message's only
 * parameter. The dialog's size is fixed in pixels and turned into fractions of the stage size by
 * the width and height overrides.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations.guilds;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary.TextButton;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel.FontColor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UIContext;

import static com.dralevia.sandship.runtime.internationalization.I18NKeys.DIALOG_OK;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_CONGRATS;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_JOIN_APPROVAL_MESSAGE;
import static com.dralevia.sandship.runtime.ui.BaseLabel.FontStyle.NEW_SIZE_34_BOLD;
import static com.dralevia.sandship.runtime.ui.UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;

public class GuildRequestApprovedInfoDialog extends PopUpDialog implements EventListener {

    public static final float DIALOG_HEIGHT = 553f;
    public static final float DIALOG_WIDTH = 837f;

    /**
     * Final, and assigned in the initializer so that setGuildName can update the same label each
     * time.
     */
    private final InternationalLabel message;
    private final ButtonsLibrary.TextButton okButton;

    {
        content.pad(40f);

        Table middleTable = new Table();
        middleTable.setBackground(BaseComponentProvider.obtainBackground(WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_70, Palette.MainUIColour.DARK_BROWN));

        message = new InternationalLabel(NEW_SIZE_34_BOLD, FontColor.WHITE, GUILD_JOIN_APPROVAL_MESSAGE, "Guild_NAME");
        message.wrapIfPossible();
        message.setAlignment(Align.center);
        // Pads the message 92 above and below and 70 at the sides inside the dark panel; the panel
        // then grows to fill the space above the button.
        middleTable.add(message).pad(92f, 70f, 92f, 70f).growX().row();

        content.add(middleTable).grow().row();

        okButton = TextButton.DARK_BLUE(DIALOG_OK, NEW_SIZE_34_BOLD);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Closes only the current dialog, not other popups.
                Sandship.API().UIController().Dialogs().hideCurrent();
            }
        });

        content.add(okButton).size(334f, 92f).expandX().padTop(40f);
    }

    public GuildRequestApprovedInfoDialog() {
    }

    public void setGuildName(String guildName) {
        // Replaces parameter 0, the placeholder set above, so the name must be set before each
        // approval is shown.
        message.updateParamObject(guildName, 0);
    }

    /**
     * Left empty because the instance initializer already builds the layout.
     */
    @Override
    protected void build() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return GUILD_CONGRATS;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent() {
        // Fraction of the stage width, e.g. 837 / 1920 ≈ 0.436 on a stage 1920 wide.
        return DIALOG_WIDTH / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Fraction of the stage height, e.g. 553 / 1080 ≈ 0.512 on a stage 1080 high.
        return DIALOG_HEIGHT / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
