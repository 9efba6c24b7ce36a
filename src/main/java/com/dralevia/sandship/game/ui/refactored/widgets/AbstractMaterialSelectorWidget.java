/*
 * Base pop-up that shows material item widgets in a scrolling DynContainer on a dark rounded
 * background, with paddings, sizes, opacity and the item widget itself supplied by subclasses. The
 * constructor calls those abstract getters while building the layout, so subclass overrides run
 * before the subclass's own fields are initialised and must not depend on them. addMaterial builds
 * an item through getItemWidget, routes its clicks to a listener and adds it to the container. The
 * dialog width comes from a 1920-wide reference layout scaled to the stage, and its height from a
 * fixed 856.
 */
package com.dralevia.sandship.game.ui.refactored.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public abstract class AbstractMaterialSelectorWidget<U extends TableWithPrefSize> extends PopUpDialog {

    protected DynContainer<U> widgetContainer;
    protected ScrollPane scrollPane;
    protected Array<ComponentID> availableMaterials = new Array<>();
    /**
     * Lowest column count that getWidthPercent lets the content width shrink to.
     */
    protected int minColumns = 3;

    private static final float UI_BASE_WIDTH = 1920f;

    public AbstractMaterialSelectorWidget() {
        widgetContainer = new DynContainer<U>(getWidgetPadding(), getWidgetSpace(),
                getWidgetWidth(), getWidgetHeight());

        // The height is capped at the container's height, so the pane never claims more room than
        // its content, and the preferred height is the content height; with expandY().top() below,
        // a short list stays pinned to the top.
        scrollPane = new ScrollPane(widgetContainer) {
            @Override
            public float getHeight() {
                return Math.min(widgetContainer.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight() {
                return widgetContainer.getHeight();
            }
        };

        Table containerTable = new Table();
        containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                getBackgroundOpacity(), Palette.MainUIColour.DARK_BROWN));

        //add scroll pane to container table
        int containerVerticalPad = getContainerVerticalPadding();
        int containerHorizontalPad = getContainerHorizontalPadding();

        Cell<ScrollPane> cell = containerTable.add(scrollPane);
        // setScrollWidth is the hook for sizing the scroll cell; by default it grows horizontally.
        setScrollWidth(cell.pad(containerVerticalPad, containerHorizontalPad,
                containerVerticalPad, containerHorizontalPad).expandY().top());

        //add container to roots

        int backgroundPadVertical = getBackgroundVerticalPadding();
        int backgroundPadHorizontal = getBackgroundHorizontalPadding();

        content.add(containerTable)
                .grow()
                .top().pad(backgroundPadVertical, backgroundPadHorizontal,
                backgroundPadVertical, backgroundPadHorizontal);
    }

    public Array<ComponentID> getAvailableMaterials() {
        return availableMaterials;
    }

    protected void setScrollWidth(Cell<ScrollPane> cell) {
        cell.growX();
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {

    }

    protected abstract Palette.Opacity getBackgroundOpacity();

    protected abstract int getBackgroundVerticalPadding();

    protected abstract int getBackgroundHorizontalPadding();

    protected abstract int getContainerVerticalPadding();

    protected abstract int getContainerHorizontalPadding();

    protected abstract int getWidgetSpace();

    protected abstract int getWidgetPadding();

    protected abstract int getWidgetWidth();

    protected abstract int getWidgetHeight();

    protected abstract U getItemWidget(ComponentID id);

    protected void addMaterial(ComponentID id, ItemWidgetClickListener listener) {
        U materialItem = getItemWidget(id);

        // The listener captures the widget built above, so the callback receives that item rather
        // than its id.
        materialItem.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                listener.onClick(materialItem);
            }
        });

        widgetContainer.add(materialItem);
    }

    @Override
    protected float getWidthPercent() {
        float currentWidth = Sandship.API().UIController().UserInterface().getStage().getWidth();

        int backgroundPadHorizontal = getBackgroundHorizontalPadding();
        int containerPadHorizontal = getContainerHorizontalPadding();

        float padding = backgroundPadHorizontal * 2f + containerPadHorizontal * 2f;
        // Example: background pad 20 and container pad 10 give padding 60. (812 - 60) / 1920 =
        // 0.3917, and with a stage width of 1920 that is 752.
        float preferredWidth = (812f - padding) / UI_BASE_WIDTH;    //normalize against the base UI width
        preferredWidth *= currentWidth;   //scale to the current width

        // The scaled target goes to widgetContainer.getClosestWidthTo, and the width it returns is
        // used as the content width.
        float adjustedPreferredWidth = widgetContainer.getClosestWidthTo(preferredWidth);

        // Width of minColumns items side by side with gaps and outer padding, e.g. width 100,
        // space 10, padding 5 and 3 columns give 300 + 20 + 10 = 330.
        float minimumWidth = getWidgetWidth() * minColumns + getWidgetSpace() * (minColumns - 1) + getWidgetPadding() * 2;

        float maxWidth = Math.max(minimumWidth, adjustedPreferredWidth);
        // Padding is added back and the total turned into a fraction of the stage width, e.g.
        // content 752 plus padding 60 on a 1920 stage gives 812 / 1920 = 0.4229.
        return (maxWidth + padding) / currentWidth;
    }

    @Override
    protected float getHeightPercent() {
        // Fixed height of 856 as a fraction of the stage height, e.g. 856 / 1080 = 0.7926.
        return 856f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    public interface ItemWidgetClickListener<U> {
        void onClick(U clickedWidget);
    }
}
