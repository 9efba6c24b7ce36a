/*
 * A scene2d table for the top of a contract panel that shows either a stats row (booster box,
 * connecting line, slot title and timer) or a "collect rewards" label. updateValuesForContract
 * records the contract state and switches to one of three views, and every layout pass then places
 * the collect label from that stored state. Boost changes flow down through SlotStatsWidget into
 * the timer, the line and the booster box. setBoosted and unsetBoosted switch them at once, while
 * animateBoosted plays a timed cross-fade. Timer updates and the completion listener pass straight
 * through to the inner timer widgets.
 */
package com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.refactored.util.TimeCompletionListener;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ContractPanelTopWidget extends Table {


    /**
     * Added to the collect label's x in the not-started and started views, so it sits partly past
     * the right edge: with width 800 and label width 300, x = 800 - 300 + 120 = 620, leaving 120
     * beyond the edge. completeAnimation slides it in from there.
     */
    private final int labelOffset = 120;
    /**
     * Duration in seconds and easing for completeAnimation's slide; its fade uses the duration
     * only.
     */
    private final float animationDuration = 0.2f;
    private final Interpolation interpolation = Interpolation.fade;
    /**
     * Static map shared by every instance from slot index 1 to 4 to its name. Any other index gets
     * null from get, and that null is what updateTitleForSlot passes on.
     */
    private static IntMap<InternationalString> slotNames = new IntMap<>();

    /**
     * Tracks only the last setBoosted or unsetBoosted call; animateBoosted leaves it unchanged.
     */
    private boolean isBoosted;


    static {
        slotNames.put(1, new InternationalString(I18NKeys.CONTRACT_SLOT_QUICK));
        slotNames.put(2, new InternationalString(I18NKeys.CONTRACT_SLOT_NORMAL));
        slotNames.put(3, new InternationalString(I18NKeys.CONTRACT_SLOT_GENEROUS));
        slotNames.put(4, new InternationalString(I18NKeys.CONTRACT_SLOT_UNMATCHED));
    }

    /**
     * Starts as NOT_STARTED, so a layout before the first update places the label at the offset
     * position.
     */
    private ContractState state = ContractState.NOT_STARTED;
    private SlotStatsWidget slotStatsWidget;

    private InternationalLabel collectLabel;

    public boolean isBoosted() {
        return isBoosted;
    }

    /**
     * collectLabel is added with addActor, not add, so it gets no table cell and layout positions
     * it by hand. Its font is scaled to the table's pref width at construction time, when the
     * stats row is the only cell.
     */
    public ContractPanelTopWidget() {
        super();
        slotStatsWidget = SlotStatsWidget.MAKE();
        add(slotStatsWidget).padLeft(20).padBottom(20).growX();

        collectLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.GREEN, I18NKeys.CONTRACT_PANEL_COLLECT_REWARDS);
        collectLabel.toUpperCase();
        collectLabel.setAlignment(Align.center);
        collectLabel.setSize(collectLabel.getPrefWidth(), collectLabel.getPrefHeight());
        collectLabel.setFontScaleForWidth(getPrefWidth());
        addActor(collectLabel);
    }

    public static IntMap<InternationalString> getSlotNames() {
        return slotNames;
    }

    /**
     * Only starts the animations in the stats row; it changes neither isBoosted nor the children's
     * boosted colours.
     */
    public void animateBoosted(float delay, float duration) {
        slotStatsWidget.animateBoosed(delay, duration);
    }

    public void setBoosted() {
        slotStatsWidget.setBoosted(true);
        isBoosted = true;
    }

    public void unsetBoosted() {
        slotStatsWidget.setBoosted(false);
        isBoosted = false;
    }


    /**
     * The title is always refreshed. The booster slot index and timer duration are skipped for
     * STARTED contracts, which leaves the running timer to updateFromProvider. isWorking forces
     * the in-progress view whatever the state. The switch has no default, so any other state
     * leaves visibility as it was.
     */
    public void updateValuesForContract(ContractModel contractModel, int slotIndex, boolean isWorking) {
        this.state = contractModel.getState();
        slotStatsWidget.updateTitleForSlot(slotIndex);
        if (state != ContractState.STARTED) {
            slotStatsWidget.updateValues(slotIndex, contractModel.getDurationSeconds());
        }
        if (isWorking) {
            setToInProgressState();
        } else {
            switch (state) {
                case NOT_STARTED:
                    setInitialState();
                    break;
                case STARTED:
                    setToInProgressState();
                    break;
                case COMPLETED:
                    setToCollectState();
                    break;
            }
        }


    }


    /**
     * Because collectLabel has no cell, super.layout never moves it, so it is repositioned after
     * the cells are laid out, using the new width and height.
     */
    @Override
    public void layout() {
        super.layout();

        validateActors();
    }

    private void validateActors() {
        setActorsInitialPositions(state);
    }

    /**
     * Both earlier states share the offset x, and COMPLETED centres the label. y keeps the label
     * 60 below the top: with height 200 and label height 50, y = 200 - 50 - 60 = 90.
     */
    private void setActorsInitialPositions(ContractState state) {
        switch (state) {
            case NOT_STARTED:
            case STARTED: {
                collectLabel.setPosition(getWidth() - collectLabel.getWidth() + labelOffset, getHeight() - collectLabel.getHeight() - 60);
                break;
            }
            case COMPLETED: {
                collectLabel.setPosition(getWidth() / 2 - collectLabel.getWidth() / 2, getHeight() - collectLabel.getHeight() - 60);
                break;
            }
        }
    }

    /**
     * Earlier actions are cleared so that two slides cannot run against each other. The label
     * moves from its current x to the centre while fading in over animationDuration, keeping its
     * y. The state field is not set here, and layout positions the label by that field.
     */
    public void completeAnimation() {
        collectLabel.clearActions();
        collectLabel.setVisible(true);
        slotStatsWidget.setVisible(false);
        collectLabel.addAction(Actions.parallel(Actions.moveTo(getWidth() / 2 - collectLabel.getWidth() / 2, collectLabel.getY(), animationDuration, interpolation), Actions.fadeIn(animationDuration)));
    }

    /**
     * Alpha is reset to 1 so a fade left on the stats row cannot keep it faint.
     */
    public void setInitialState() {
        slotStatsWidget.setVisible(true);
        slotStatsWidget.getColor().a = 1;
        collectLabel.setVisible(false);
        setActorsInitialPositions(ContractState.NOT_STARTED);
    }

    /**
     * Same as the initial view. The STARTED position equals the NOT_STARTED one.
     */
    private void setToInProgressState() {
        slotStatsWidget.setVisible(true);
        slotStatsWidget.getColor().a = 1;
        collectLabel.setVisible(false);
        setActorsInitialPositions(ContractState.STARTED);
    }

    /**
     * The label's alpha is reset to 1 so an interrupted fade-in cannot leave it partly
     * transparent.
     */
    private void setToCollectState() {
        slotStatsWidget.setVisible(false);
        collectLabel.setVisible(true);
        collectLabel.getColor().a = 1;
        setActorsInitialPositions(ContractState.COMPLETED);

    }

    /**
     * Feeds the contract's main timer; the booster's own timer is fed by
     * updateBoosterFromProvider.
     */
    public void updateFromProvider(WidgetsLibrary.RemainingTimeProvider remainingTimeProvider) {
        slotStatsWidget.timerWidget.updateFromProvider(remainingTimeProvider);

    }

    public void updateBoosterFromProvider(WidgetsLibrary.RemainingTimeProvider remainingTimeProvider) {
        slotStatsWidget.boosterContainerWidget.updateFromProvider(remainingTimeProvider);
    }

    /**
     * Registers on the main timer only, not on the booster timer.
     */
    public void setTimeCompletionListener(TimeCompletionListener listener) {
        slotStatsWidget.timerWidget.setTimeCompletionListener(listener);
    }

    /**
     * Exposes the inner main timer so callers can place or animate it directly.
     */
    public Table getTimeWidget() {
        return slotStatsWidget.timerWidget;
    }

    public void setRarity(Rarity rarity) {
        slotStatsWidget.setRarity(rarity);
    }

    public void sendAnimation() {

    }



    /**
     * One row made of statsTable (booster box plus a connecting line that grows to fill the width)
     * and timerTable (slot title above the timer).
     */
    private static class SlotStatsWidget extends Table {

        /**
         * Shared with the two nested widgets so that frames, lines and backgrounds use the same
         * pair of colours.
         */
        protected static final Palette.MainUIColour BOOSTED_COLOR = Palette.MainUIColour.GREEN;
        protected static final Palette.MainUIColour UNBOOSTED_COLOR = Palette.MainUIColour.BLACK;

        private final BoosterContainerWidget boosterContainerWidget;
        private final ConnectionLineWidget connectionLineWidget;
        /**
         * A second line that setBoosted never touches, so it keeps the unboosted colours. It is
         * stacked under the real line and is shown only while animateBoosed runs.
         */
        private final ConnectionLineWidget fakeConnectionLineWidget;
        private final Table connectionLineContainer;
        private final Table titleTable;
        private InternationalLabel titleLabel;
        private WidgetsLibrary.TimerWidget timerWidget;


        private SlotStatsWidget() {
            Table statsTable = new Table();
            boosterContainerWidget = BoosterContainerWidget.MAKE();
            connectionLineWidget = ConnectionLineWidget.MAKE();
            fakeConnectionLineWidget = ConnectionLineWidget.MAKE();
            fakeConnectionLineWidget.setVisible(false);

            connectionLineContainer = new Table();
            connectionLineContainer.stack(fakeConnectionLineWidget, connectionLineWidget).grow();


            statsTable.add(boosterContainerWidget);
            statsTable.add(connectionLineContainer).growX();

            Table timerTable = new Table();
            titleTable = new Table();
            titleTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.MainUIColour.COMMON));
            // Starts with the parameter "QUICK" until updateTitleForSlot replaces it.
            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "QUICK");
            titleTable.add(titleLabel).padLeft(30).padRight(30);
            timerTable.add(titleTable).pad(0, 50, 20, 50).growX().row();
            timerWidget = WidgetsLibrary.TimerWidget.CONTRACT_INFO_TIMER();
            timerTable.add(timerWidget);


            add(statsTable).growX().padTop(25);
            add(timerTable).padRight(20);
        }

        void updateValues(int contractSlotIndex, int durationSeconds) {
            boosterContainerWidget.setSlotIndex(contractSlotIndex);
            timerWidget.updateTimeSec(durationSeconds);
        }


        /**
         * toUpperCase is applied after each parameter change so that the new title text is also
         * upper-cased.
         */
        public void updateTitleForSlot(int slotIndex) {
            titleLabel.updateParamObject(slotNames.get(slotIndex), 0);
            titleLabel.toUpperCase();
        }

        private static SlotStatsWidget MAKE() {
            return new SlotStatsWidget();
        }

        /**
         * The real line is made transparent at once, waits delay, fades in over duration, and only
         * then hides the unboosted copy underneath, so the line never disappears during the
         * change.
         */
        public void animateBoosed(float delay, float duration) {
            timerWidget.animateBoosed(delay, duration);
            boosterContainerWidget.animateBoosed(delay, duration);
            // the unboosted copy stays visible underneath while the boosted line fades in
            fakeConnectionLineWidget.setVisible(true);
            connectionLineWidget.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(delay), Actions.fadeIn(duration), Actions.run(new Runnable() {
                @Override
                public void run() {
                    fakeConnectionLineWidget.setVisible(false);
                }
            })));
        }

        /**
         * Switches the main timer, the real line and the booster box together; the fake line stays
         * unboosted.
         */
        public void setBoosted(boolean boosted) {
            timerWidget.setBoosted(boosted);
            connectionLineWidget.setBoosted(boosted);
            boosterContainerWidget.setBoosted(boosted);
        }

        /**
         * Recolours the title background with the rarity colour and swaps the booster icon to
         * match.
         */
        public void setRarity(Rarity rarity) {
            titleTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, rarity.getColour()));
            boosterContainerWidget.setRarity(rarity);
        }
    }


    /**
     * A fixed 128 by 124 box stacking three layers: unboosted frame, boosted frame and a dimmed
     * content layer. The content layer stacks the boosted content (icon over timer) and the
     * unboosted content (the add icon), and setBoosted shows one of each pair.
     */
    private static class BoosterContainerWidget extends TableWithPrefSize {

        private final Table boostedBackgroundTable;
        private final Table unboostedBackgroundTable;
        private final Table contentTable;
        private Table boostedContent;
        private final Image boosterIcon;
        private final Image addIcon;
        private Table unboostedContent;
        private WidgetsLibrary.TimerWidget timerWidget;
        /**
         * Attached only to the unboosted content. A click opens the booster shop for the slot
         * index stored at click time.
         */
        private final ClickListener clickListener;
        /**
         * Stays 0 until updateValues calls setSlotIndex.
         */
        private int contractSlotIndex;

        public BoosterContainerWidget() {
            super();
            setPrefSize(128, 124);


            boostedBackgroundTable = new Table();
            UIResourceDescriptor drawableDescriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10;
            boostedBackgroundTable.setBackground(BaseComponentProvider.obtainBackground(drawableDescriptor, SlotStatsWidget.BOOSTED_COLOR));
            unboostedBackgroundTable = new Table();
            unboostedBackgroundTable.setBackground(BaseComponentProvider.obtainBackground(drawableDescriptor, SlotStatsWidget.UNBOOSTED_COLOR));
            contentTable = new Table();
            stack(unboostedBackgroundTable, boostedBackgroundTable, contentTable).grow();


            contentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));
            boosterIcon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACT_BOOSTER_QUICK));
            boosterIcon.setScaling(Scaling.fit);
            boosterIcon.setOrigin(Align.center);

            timerWidget = WidgetsLibrary.TimerWidget.BOOSTER_TIMER();


            addIcon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CLOSE));
            addIcon.setScaling(Scaling.fit);
            // The origin is set to the icon's centre so that the 45 degree rotation turns it in
            // place.
            addIcon.setOrigin(addIcon.getWidth() / 2, addIcon.getHeight() / 2);
            addIcon.setRotation(45);


            // The listener must exist before setUnBoostedContent attaches it, or a null listener
            // would be added.
            clickListener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Sandship.API().UIController().Dialogs().showShopDialogForContractBooster(contractSlotIndex);
                }
            };

            // Both contents must be built before they are stacked and before setBoosted(false)
            // reads them.
            setBoostedContent();
            setUnBoostedContent();
            contentTable.stack(boostedContent, unboostedContent).grow();

            setBoosted(false);
        }

        private void setUnBoostedContent() {
            unboostedContent = new Table();
            unboostedContent.addListener(clickListener);
            unboostedContent.add(addIcon);
        }

        private void setBoostedContent() {
            boostedContent = new Table();
            boostedContent.add(boosterIcon).padTop(5).row();
            boostedContent.add(timerWidget);
        }

        public void updateFromProvider(WidgetsLibrary.RemainingTimeProvider remainingTimeProvider) {

            timerWidget.updateFromProvider(remainingTimeProvider);
        }

        public void setBoosted(boolean boosted) {
            if (boosted) {
                boostedBackgroundTable.setVisible(true);
                unboostedBackgroundTable.setVisible(false);
                unboostedContent.setVisible(false);
                boostedContent.setVisible(true);
            } else {
                boostedBackgroundTable.setVisible(false);
                unboostedBackgroundTable.setVisible(true);
                unboostedContent.setVisible(true);
                boostedContent.setVisible(false);
            }
        }

        /**
         * With delay 0.5 and duration 0.4: from 0.5 to 0.9 the add icon shrinks to nothing, then
         * its content is hidden and its scale restored for the next use. Meanwhile the booster
         * icon starts at scale 0 and transparent, its content is shown, and it grows with a
         * swingOut overshoot while fading in. The boosted frame fades in over the same span, then
         * the unboosted frame is hidden. The timer fades in from 0.9 to 1.1.
         */
        public void animateBoosed(float delay, float duration) {
            unboostedBackgroundTable.setVisible(true);
            boostedBackgroundTable.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(delay), Actions.fadeIn(duration), Actions.run(new Runnable() {
                @Override
                public void run() {
                    unboostedBackgroundTable.setVisible(false);
                }
            })));
            unboostedContent.setVisible(true);
            boostedContent.setVisible(false);
            addIcon.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(0, 0, duration, Interpolation.pow2), Actions.run(new Runnable() {
                @Override
                public void run() {
                    unboostedContent.setVisible(false);
                }
            }), Actions.scaleTo(1, 1, 0)));
            boosterIcon.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeOut(0), Actions.scaleTo(0, 0, 0), Actions.parallel(Actions.run(new Runnable() {
                @Override
                public void run() {
                    boostedContent.setVisible(true);
                }
            }), Actions.fadeIn(duration), Actions.scaleTo(1, 1, duration, Interpolation.swingOut))));

            // The timer is hidden at once and appears only after the icon swap ends, over half the
            // duration.
            timerWidget.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(delay + duration), Actions.fadeIn(duration / 2)));

        }

        /**
         * Only the icon changes; the frame colours stay the boosted and unboosted pair.
         */
        public void setRarity(Rarity rarity) {
            boosterIcon.setDrawable(Sandship.API().UIResources().getDrawable(rarity.getBoosterIcon()));
        }

        private static BoosterContainerWidget MAKE() {
            return new BoosterContainerWidget();

        }

        public void setSlotIndex(int contractSlotIndex) {
            this.contractSlotIndex = contractSlotIndex;
        }
    }

    /**
     * A top-left NE curve above a row holding an SW curve, indented 18, followed by a 9 high bar
     * that grows to the full width. setBoosted recolours all three.
     */
    private static class ConnectionLineWidget extends Table {

        private final Image curveNeImage;
        private final Image curveSwImage;
        private final Table bottomLineTable;

        /**
         * Used as the tint of the two curve images, with black's RGB and alpha 0.2. The bar gets
         * its dimmed look from the OPACITY_20 background instead.
         */
        private Color UNBOOSTED_COLOR = new Color(SlotStatsWidget.UNBOOSTED_COLOR.getColourValue().r, SlotStatsWidget.UNBOOSTED_COLOR.getColourValue().g, SlotStatsWidget.UNBOOSTED_COLOR.getColourValue().b, 0.2f);

        public ConnectionLineWidget() {
            super();
            curveNeImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NE));
            curveSwImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SW));
            Table curveTable = new Table();
            curveTable.left();
            curveTable.add(curveNeImage);
            add(curveTable).growX().row();

            Table bottomTable = new Table();
            bottomTable.left();
            bottomTable.bottom();
            bottomTable.add(curveSwImage).padLeft(18);

            bottomLineTable = new Table();
            // Called only after bottomLineTable is assigned, because setBoosted sets its
            // background.
            setBoosted(false);
            bottomTable.add(bottomLineTable).growX().bottom().height(9);

            add(bottomTable).growX();

        }

        private static ConnectionLineWidget MAKE() {
            return new ConnectionLineWidget();

        }


        public void setBoosted(boolean boosted) {
            if (boosted) {
                curveNeImage.setColor(SlotStatsWidget.BOOSTED_COLOR.getColourValue());
                curveSwImage.setColor(SlotStatsWidget.BOOSTED_COLOR.getColourValue());
                bottomLineTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, SlotStatsWidget.BOOSTED_COLOR));
            } else {
                curveNeImage.setColor(UNBOOSTED_COLOR);
                curveSwImage.setColor(UNBOOSTED_COLOR);
                bottomLineTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, SlotStatsWidget.UNBOOSTED_COLOR));
            }
        }

    }
}
