/*
 * Popup that lets the player pick a badge from a grid. updateForData fills the grid with one
 * widget per entry. Clicking a widget highlights it and shows its name. The confirm button marks
 * the highlighted widget as selected, passes its badge name to the CompletionRunnable and hides
 * the popup. The grid width is fixed by rowCapacity, which the constructor derives from
 * MAX_CAPACITY, and getWidthPercent turns that width into a fraction of the stage width.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ChooseBadgePopup extends PopUpDialog {

    private final int MAX_CAPACITY = 11;

    private final int MIN_ROW_CAPACITY = 3;
    private final int MAX_ROW_CAPACITY = 9;
    private final int HORIZONTAL_PAD = 33;
    private final int WIDGET_SIZE = 128;
    private final int CONTAINER_INNER_PAD = 20;
    private final int SPACE = 20;
    private final InternationalString defaultProfilePictureName = new InternationalString(I18NKeys.DEFAULT_PROFILE_PICTURE);

    private int rowCapacity;

    private CompletionRunnable callback;

    private final Table container;
    private final ScrollPane scrollPane;
    private final InternationalLabel iconType;
    private final ButtonsLibrary.TextButton confirmButton;

    protected GuildWidgetsLibrary.BadgeItemWidget highlightedWidget;
    protected GuildWidgetsLibrary.BadgeItemWidget selectedWidget;

    public ChooseBadgePopup() {

        super();

        // The whole square root of 11 is 3, which lies within the range of 3 to 9, so rowCapacity
        // ends up as 3.
        rowCapacity = (int) Math.sqrt(MAX_CAPACITY);

        if (rowCapacity > MAX_ROW_CAPACITY) {
            rowCapacity = MAX_ROW_CAPACITY;
        } else if (rowCapacity < MIN_ROW_CAPACITY) {
            rowCapacity = MIN_ROW_CAPACITY;
        }

        container = new Table();
        container.defaults().space(SPACE).size(WIDGET_SIZE).top().left();

        scrollPane = new ScrollPane(container);
        scrollPane.setOverscroll(false, false);
        // Only vertical scrolling is enabled, so any rows beyond the popup's height scroll up and
        // down.
        scrollPane.setScrollingDisabled(true, false);

        iconType = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Default");
        iconType.setAlignment(Align.center);
        // Sets only the alpha, to 0.7, and keeps the label's colour channels.
        iconType.setColor(iconType.getColor().r, iconType.getColor().g, iconType.getColor().b, 0.7f);

        confirmButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.CHOOSE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Does nothing until a badge has been highlighted. The callback gets the
                // highlighted badge's name before the popup begins hiding.
                if (highlightedWidget != null) {
                    selectWidget(highlightedWidget);

                    if (callback != null) {
                        callback.run(highlightedWidget.getBadgeName());
                    }


                    beginHide();
                }
            }
        });
        confirmButton.setVisible(false);
        headerWidget.disableBackground();


        content.add(iconType);
        content.row();
        content.add(scrollPane).grow().padLeft(HORIZONTAL_PAD).padRight(HORIZONTAL_PAD);
        content.row();
        content.add(confirmButton).width(272).height(92).padTop(16).padBottom(35);

        container.pad(CONTAINER_INNER_PAD).top().left();
        container.clearChildren();
    }

    public void setCallback(CompletionRunnable callback) {
        this.callback = callback;
    }

    /**
     * Records the selection, which highlightWidget later uses to hide the button for a badge that
     * is already chosen, and hides the current popup.
     */
    public void selectWidget(GuildWidgetsLibrary.BadgeItemWidget selectedWidget) {
        this.selectedWidget = selectedWidget;

        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }

    public void highlightWidget(GuildWidgetsLibrary.BadgeItemWidget targetWidget) {
        if(highlightedWidget != null) {
            highlightedWidget.hideHighlight();
        }

        Object badgeName = targetWidget.getBadgeName();
        // A badge with no name is shown with the localised default profile picture text.
        if(badgeName == null) {
            iconType.updateParamObject(defaultProfilePictureName, 0);
        } else {
            iconType.updateParamObject(badgeName, 0);
        }

        this.highlightedWidget = targetWidget;
        this.highlightedWidget.highlight();

        // Hide the button when the highlighted badge is already the selected one
        confirmButton.setVisible(selectedWidget != highlightedWidget);
    }

    @Override
    protected void build() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.CHOOSE_BADGE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Rebuilds the grid from scratch and clears the highlight. selectedWidget is kept. A row ends
     * after every rowCapacity widgets: with rowCapacity 3, seven entries give rows of 3, 3 and 1.
     */
    public void updateForData(ObjectMap<String, UIResourceDescriptor> data) {

        container.clearChildren();
        highlightedWidget = null;
        confirmButton.setVisible(false);

        int rowIndex = 1;

        for (ObjectMap.Entry<String, UIResourceDescriptor> entry : data) {
            GuildWidgetsLibrary.BadgeItemWidget badgeItemWidget = GuildWidgetsLibrary.BadgeItemWidget.MAKE(entry.key, entry.value);
            container.add(badgeItemWidget);
            badgeItemWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    highlightWidget(badgeItemWidget);
                }
            });

            if (rowIndex % rowCapacity == 0) {
                container.row();
            }

            rowIndex++;
        }
    }

    @Override
    protected float getWidthPercent() {
        // With rowCapacity 3 this is 2×20 + 2×33 + 2×20 + 3×128 = 530. On a stage 1920 wide it
        // returns about 0.276.
        float totalWidth = (rowCapacity - 1) * SPACE + 2 * HORIZONTAL_PAD + 2 * CONTAINER_INNER_PAD + rowCapacity * WIDGET_SIZE;

        float viewportWidth = Sandship.API().UIController().UserInterface().getStage().getWidth();

        return totalWidth / viewportWidth;
    }

    @Override
    protected float getHeightPercent() {
        float viewportHeight = Sandship.API().UIController().UserInterface().getStage().getHeight();

        return 866 / viewportHeight;
    }

    /**
     * Receives the confirmed badge's name.
     */
    public interface CompletionRunnable {
        void run(String badgeName);
    }
}
