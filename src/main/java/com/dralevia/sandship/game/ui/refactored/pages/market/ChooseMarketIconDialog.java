/*
 * Popup showing a vertically scrolling grid of 21 selectable icon slots with a confirm button
 * under it. The constructor builds the layout, creates one shared select listener and then creates
 * the slots, each of which receives that listener. The current choice is kept in selectedWidget.
 * Picking a slot unhighlights the previous one and highlights the slot found by its index in
 * iconWidgetList. Confirm only closes the popup, and setIcons puts the credits icon into the first
 * five slots.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ChooseMarketIconDialog extends PopUpDialog {

    /**
     * Number of slots initSlots creates; iconWidgetList stores them in creation order, so a slot's
     * list index equals the value passed to MAKE.
     */
    private static final int SLOTS_AMOUNT = 21;

    private Array<ShopWidgetsLibrary.SelectableMarketIconWidget> iconWidgetList = new Array<>();

    private final Table window;
    private final Table iconsTable;
    private DynContainer<ShopWidgetsLibrary.SelectableMarketIconWidget> iconsContainer;

    private final ShopWidgetsLibrary.SelectableMarketIconWidget.SelectListener selectListener;

    private ShopWidgetsLibrary.SelectableMarketIconWidget selectedWidget;

    public ChooseMarketIconDialog() {
        content.pad(21);

        window = new Table();
        window.top();
        window.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        content.add(window).grow();

        iconsTable = new Table();

        iconsContainer = new DynContainer<>(20, 50, 136, 136);
        // The pane's height is capped at the container's height, and its preferred height is the
        // full container height. A short grid therefore leaves no empty scroll area, while a tall
        // one scrolls inside the space the window gives it.
        ScrollPane scrollPane = new ScrollPane(iconsContainer) {
            @Override
            public float getHeight() {
                return Math.min(iconsContainer.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight() {
                return iconsContainer.getHeight();
            }
        };
        scrollPane.setOverscroll(false, false);
        // Only vertical scrolling is allowed, and overscroll is off on both axes.
        scrollPane.setScrollingDisabled(true, false);
        iconsTable.add(scrollPane).growX().top();
        window.add(iconsTable).grow().row();
        Actor confirmButton = ButtonsLibrary.TextButton.DARK_BLUE(I18NKeys.CONFIRM, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        window.add(confirmButton).width(503).height(92).padTop(33).padBottom(19);
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                confirm();
            }
        });

        selectListener = new ShopWidgetsLibrary.SelectableMarketIconWidget.SelectListener() {
            @Override
            public void select(int index) {
                if (selectedWidget != null) {
                    selectedWidget.hideHighlight();
                }
                // Looks the widget up by index, so the index must lie between 0 and 20; Array.get
                // throws for an index past the end.
                selectedWidget = iconWidgetList.get(index);
                selectedWidget.highlight();
            }
        };

        // Must run after selectListener is assigned, otherwise every slot would receive a null
        // listener.
        initSlots();

        // Starts the selection at slot 0, so the first select call always has a previous widget to
        // unhighlight.
        selectedWidget = iconWidgetList.get(0);
        selectedWidget.hideHighlight();
    }

    private void confirm() {
        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.CHOOSE_MARKET_ITEM_EMBLEM;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Relies on initSlots having created at least five slots; with 21 slots the loop stays in
     * range.
     */
    public void setIcons () {
        for (int i = 0; i < 5; i ++) {
            iconWidgetList.get(i).setFilled(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS));
        }
    }

    private void initSlots() {
        for (int i = 0; i < SLOTS_AMOUNT; i++) {
            ShopWidgetsLibrary.SelectableMarketIconWidget icon = ShopWidgetsLibrary.SelectableMarketIconWidget.MAKE(i);
            iconsContainer.add(icon);
            iconWidgetList.add(icon);
            icon.setEmpty();
            icon.setSelectListener(selectListener);
        }
    }

    @Override
    public float getWidthPercent() {
        // Turns a fixed 1336 by 802 pixel size into fractions of the stage; for example, a
        // 2672-wide stage gives a width of 0.5.
        return 1336f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        return 802f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void build() {

    }
}
