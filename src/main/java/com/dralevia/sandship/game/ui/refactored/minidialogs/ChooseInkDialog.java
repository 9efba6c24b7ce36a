/*
 * Shows a popup listing ink flasks as one row per flask, each with an icon, a name and an optional
 * amount. The rows are built in onPlayerDataSyncEvent, which runs once the constructor has
 * registered the dialog with the event system. setValues then highlights the given ink, sets
 * whether the amounts show, and scrolls that row into view. The choose button passes the
 * highlighted flask's ComponentID to the caller's listener and hides the popup. Selection works as
 * in the colour dialog: one shared listener finds rows in inkWidgetMap, so setValues needs the
 * rows to exist already.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.components.dialogs.SimplePopupDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.componentParsers.util.AdRewardInkAmountUtil;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ChooseInkDialog extends SimplePopupDialog implements EventListener {
    private final Table window;
    private final ScrollPane scrollPane;
    private Table iconsContainer;
    private final SelectableInkWidget.SelectListener selectListener;
    /**
     * Maps each flask ComponentID to its row; only makeInkWidget adds to it.
     */
    private ObjectMap<ComponentID, ChooseInkDialog.SelectableInkWidget> inkWidgetMap = new ObjectMap<>();
    private ChooseInkDialog.SelectableInkWidget selectedWidget;
    private ChooseInkDialog.SelectInkListener selectInkListener;

    public ChooseInkDialog() {
        // The top padding is 0 because the title row sits at the top of the content.
        content.pad(0, 21, 21, 21);

        // Title
        final BaseLabel title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CHOOSE_COLOR);
        title.toUpperCase();
        content.add(title).height(70).row();

        // Window with table
        window = new Table();
        window.top();
        window.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        content.add(window).grow().row();

        // Container for the icons
        iconsContainer = new Table();

        // Scroll pane
        scrollPane = new ScrollPane(iconsContainer);
        scrollPane.setOverscroll(false, false);
        scrollPane.setScrollingDisabled(true, false);
        // The scroll area has a height of 649 and grows into any extra space in the window.
        window.add(scrollPane).height(649).grow().row();

        // Confirm button
        final Actor button = ButtonsLibrary.TextButton.DARK_BLUE(I18NKeys.CHOOSE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        content.add(button).width(356).height(92).padTop(19).padBottom(3);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                confirm();
            }
        });

        // Select listener
        selectListener = new SelectableInkWidget.SelectListener() {
            @Override
            public void select(ComponentID componentID) {
                if (selectedWidget != null) {
                    selectedWidget.hideHighlight();
                }

                selectedWidget = inkWidgetMap.get(componentID);
                selectedWidget.highlight();
            }
        };

        // Registering here, in the constructor, lets the sync handler below fill the list once
        // player data arrives.
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * The annotation filter limits which sync events reach this handler; each call adds rows to
     * iconsContainer and does not clear it first.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerDataSyncEvent(PlayerDataSyncEvent event) {
        int index = 0;
        for (ComponentID componentID : Sandship.API().Components().getAllMaterials()) {
            EngineComponent c = Sandship.API().Components().engineReference(componentID);

            // Keeps a material only if its model is a ContainerMaterial and its ID is the flask
            // component, compared with metadata ignored so flasks holding different contents all
            // match.
            if(!(c.modelComponent instanceof ContainerMaterial)) continue;
            if (!c.getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.FLASKEC)) {
                continue;
            }

            final MetaData metaData = componentID.getMetaData();

            // A flask's metadata names the material it holds; that inner material's metadata
            // decides whether it counts as ink.
            if (!(metaData instanceof MaterialMetaData)) {
                continue;
            }


            final MaterialMetaData materialMetaData = (MaterialMetaData) metaData;
            final MetaData materialMetaData1 = materialMetaData.getMaterialID().getMetaData();

            if (materialMetaData1 instanceof InkMetaData) {

                // Only the first row gets top padding. Every row keeps 14 of bottom padding, so
                // the gap between rows is 14 and not 28.
                if (index == 0) {
                    iconsContainer.add(makeInkWidget(componentID)).pad(14, 14, 14, 14).row();
                } else {
                    iconsContainer.add(makeInkWidget(componentID)).pad(0, 14, 14, 14).row();
                }

                index++;
            }
        }
    }

    /**
     * Sets the callback, selects inkID, and then for each cached row applies the amount visibility
     * and scrolls if that row is inkID.
     */
    public void setValues(ComponentID inkID, boolean showAmountLabel, SelectInkListener selectInkListener) {
        this.selectInkListener = selectInkListener;

        selectListener.select(inkID);
        for (ComponentID componentID : inkWidgetMap.keys()) {
            final SelectableInkWidget selectableInkWidget = inkWidgetMap.get(componentID);
            selectableInkWidget.setAmountLabelVisibility(showAmountLabel);

            if (inkID.equals(componentID)) {
                // Lays out the pane first so the rows have real Y positions before scrollTo reads
                // getY.
                scrollPane.layout();
                // Asks the pane to show an area the size of the viewport starting at the selected
                // row's Y, which brings that row into view.
                scrollPane.scrollTo(0, selectableInkWidget.getY(), scrollPane.getWidth(), scrollPane.getHeight());
                scrollPane.setFlingTime(2);
            }
        }
    }

    /**
     * Each flask gets one row, stored under its ID, with the shared select listener attached once.
     */
    private SelectableInkWidget makeInkWidget(ComponentID c) {
        SelectableInkWidget selectableInkWidget = SelectableInkWidget.MAKE(c);
        selectableInkWidget.setSelectListener(selectListener);
        inkWidgetMap.put(c, selectableInkWidget);
        return selectableInkWidget;
    }

    private void confirm() {
        // The callback fires only when a row is highlighted; the popup closes in both cases.
        if (selectedWidget != null) {
            selectInkListener.select(selectedWidget.componentID);
        }

        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }


    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.CHOOSE_COLOR;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    public float getWidthPercent() {
        // The fixed 764-unit width divided by the stage width, in float; a 1528-wide stage gives
        // 0.5.
        return 764 / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        return 893 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void build() {

    }

    public interface SelectInkListener {
        void select(ComponentID component);
    }

    /**
     * A row with the flask icon fitted into 104 by 104, its localized name and a bracketed amount,
     * with a HighlightTable overlay stacked on top.
     */
    public static class SelectableInkWidget extends TableWithPrefSize {
        private final ComponentID componentID;
        private final InternationalLabel materialAmountLabel;
        private final HighlightTable highlightTable;

        public HighlightTable getHighlightTable() {
            return highlightTable;
        }

        public SelectableInkWidget(ComponentID componentID) {
            this.componentID = componentID;

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30, Palette.MainUIColour.RACKLEY));

            final Table localTable = new Table();
            localTable.left();

            final Image image = new Image(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
            image.setScaling(Scaling.fit);
            localTable.add(image).size(104,104);

            final InternationalLabel materialNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, componentID);
            localTable.add(materialNameLabel).padLeft(10).padRight(10);

            // These casts need the ID's metadata to be MaterialMetaData that wraps InkMetaData,
            // which the sync handler checks before it calls MAKE.
            final MaterialMetaData metaData = (MaterialMetaData) componentID.getMetaData();
            final InkMetaData inkMetaData = (InkMetaData) metaData.getMaterialID().getMetaData();

            // The amount comes from the ad-reward ink base amount in the dynamic game config,
            // adjusted for this ink's id by AdRewardInkAmountUtil.
            final int rewardInkAmount = AdRewardInkAmountUtil.getRewardInkAmount(Sandship.API().Config().getDynamicGameConfig().getInkRewardedAdBaseAmount(), inkMetaData.getId());
            materialAmountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.AMOUNT_IN_BRACKETS, rewardInkAmount);
            localTable.add(materialAmountLabel);

            highlightTable = new HighlightTable();

            setTouchable(Touchable.enabled);

            hideHighlight();
            // Stacking puts the highlight over the row content, and both layers fill the widget.
            stack(localTable, highlightTable).grow();
        }

        /**
         * Each call adds another click listener; makeInkWidget calls it once per row.
         */
        public void setSelectListener (final SelectListener selectListener) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    selectListener.select(componentID);
                }
            });
        }

        public void highlight () {
            highlightTable.setVisible(true);
        }

        public void hideHighlight () {
            highlightTable.setVisible(false);
        }

        /**
         * Hides or shows only the amount label; the icon and name stay visible.
         */
        public void setAmountLabelVisibility (boolean visibility) {
            materialAmountLabel.setVisible(visibility);
        }

        public interface SelectListener {
            void select (ComponentID component);
        }

        /**
         * Creates a row with a fixed preferred size of 700 by 104.
         */
        public static SelectableInkWidget MAKE(ComponentID componentID) {
            SelectableInkWidget selectableInkWidget = new SelectableInkWidget(componentID);
            selectableInkWidget.setPrefSize(700,104);

            return selectableInkWidget;
        }
    }

}
