/*
 * Shows a consumable's details in a popup: a header, then a dark rounded table with the icon and
 * name followed by effect, duration, rarity and target rows. The constructor creates the fixed
 * parts once. setConsumable stores the model and updates the target widget, and build, which must
 * run after it, clears the table and refills it from that model on every call. The duration timer
 * shows the model's full duration unless a compatible active world event ends sooner, in which
 * case it shows the time left on that event.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.SimplePopupDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

import java.util.Date;

/**
 * Used to show information of a booster. No on-click actions
 */
public class ConsumableInfoDialog extends SimplePopupDialog {
    private ConsumableModel consumableModel;

    private InternationalLabel headerLabel;
    private Table iconTable;
    private InternationalLabel effectLabel;
    private InternationalLabel durationLabel;
    private InternationalLabel rarityLabel;
    private InternationalLabel targetLabel;
    private WidgetsLibrary.TimerWidget timerWidgetTransparent;
    private ItemsLibrary.ConsumableTargetItemWidget widget;

    public ConsumableInfoDialog() {
        // getTitleKey can be overridden and is called here during construction, so subclasses
        // change the header text by overriding it.
        headerLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, getTitleKey());
        headerLabel.toUpperCase();
        headerLabel.setAlignment(Align.center);

        iconTable = new Table();
        iconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));
        effectLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.EFFECT);
        durationLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.CONSUMABLE_PACK_CONTRACT_DURATION);
        rarityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.RARITY);
        targetLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TARGET);
        timerWidgetTransparent = WidgetsLibrary.TimerWidget.TRANSPARENT();

        content.add(headerLabel).padTop(20f).growX();
        content.row();
        content.add(iconTable).grow().pad(19f).top();

        // Created once and reused across builds; setConsumable refreshes its data.
        widget = ItemsLibrary.ConsumableTargetItemWidget.MAKE_BUILDING_TARGET_ITEM_WIDGET();
    }

    /**
     * Must be called before build, which dereferences the model and throws NullPointerException if
     * it was never set.
     */
    public void setConsumable(ConsumableModel consumableModel) {
        this.consumableModel = consumableModel;
        widget.update(consumableModel);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.BOOSTER_INFO;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {
        // Clearing first lets build run again for another consumable without stacking rows; the
        // shared caption labels, the timer and the target widget are added again each time.
        iconTable.clearChildren();
        iconTable.defaults().left();
        pad(12);
        // Column 0 holds the row captions and column 1 the values, so each configure method adds
        // exactly two cells before the row break.
        iconTable.columnDefaults(0).width(138f);
        iconTable.columnDefaults(1).width(356f);

        Image icon = new Image(BaseComponentProvider.obtainIcon(consumableModel.getUiIcon()));
        icon.setScaling(Scaling.fit);
        icon.setSize(126f, 126f);
        iconTable.add(icon).padTop(10f).expand().left().top();
        InternationalLabel iconLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, consumableModel.getConsumableName());
        iconLabel.setWrap(true);
        iconLabel.toUpperCase();
        iconTable.add(iconLabel).padTop(10f).padLeft(10f).expand().left().top();
        iconTable.row();

        configureEffectRow();
        iconTable.row();
        configureDurationRow();
        iconTable.row();
        configureRarityRow();
        iconTable.row();
        configureTargetRow();

        updateData();
    }

    /**
     * Picks what the duration timer shows. With no active world events it shows the full duration.
     * Otherwise the first event the consumable is compatible with decides and ends the loop: if
     * that event has between 0 and the full duration left, the remainder is shown, and if not, the
     * full duration is shown. For a one-hour consumable, an event ending in 20 minutes shows 20
     * minutes, while one ending in two hours, or already past, shows one hour. An event that is
     * not compatible just sets the full duration, and the loop moves on.
     */
    private void updateData() {
        Array<String> activeWorldEvents = Sandship.API().Player().getCurrentActiveWorldEvents();
        if(activeWorldEvents.isEmpty()) {
            timerWidgetTransparent.updateTimeMilli(consumableModel.getDurationMillis());
        } else {
            for (String activeWorldEvent : activeWorldEvents) {
                if(consumableModel.getCompatibleWorldEvents().isCompatible(activeWorldEvent)) {
                    Date date = Sandship.API().Config().getDynamicGameConfig().getWorldEventEndDates().get(activeWorldEvent);
                    long remainingMillis = date.getTime() - System.currentTimeMillis();
                    if(remainingMillis < consumableModel.getDurationMillis() && remainingMillis > 0) {
                        timerWidgetTransparent.updateTimeMilli(remainingMillis);
                    } else {
                        timerWidgetTransparent.updateTimeMilli(consumableModel.getDurationMillis());
                    }
                    return;
                } else {
                    timerWidgetTransparent.updateTimeMilli(consumableModel.getDurationMillis());
                }
            }
        }
    }

    /**
     * Contract consumables pass two format arguments to their description: the rounded inverse of
     * the multiplier and the duration. A multiplier of 0.5 gives 2, 0.25 gives 4, and 0.3 gives
     * round(3.33) = 3.
     */
    private void configureEffectRow() {
        Label effect;
        if (consumableModel instanceof ContractConsumableModel) {
            effect = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                    Palette.MainUIColour.GREEN,
                    consumableModel.getShortDescription(),
                    Math.round(1f/consumableModel.getMultiplier()),
                    consumableModel.getDurationMillis());
        } else {
            effect = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                    Palette.MainUIColour.GREEN,
                    consumableModel.getShortDescription());
        }
        effect.setWrap(true);
        // The caption uses the shared effect label, while the value label is created anew on each
        // build.
        iconTable.add(effectLabel).padLeft(10f).expand().top();
        iconTable.add(effect).expand().left().top().padLeft(10f);
    }

    private void configureDurationRow() {
        iconTable.add(durationLabel).padLeft(10f).expand();
        // Left alignment keeps the timer text flush with the other values in column 1.
        timerWidgetTransparent.setAlignment(Align.left);
        iconTable.add(timerWidgetTransparent).expand().left();
    }

    private void configureRarityRow() {
        // Both the colour and the text of the value come from the consumable's rarity.
        InternationalLabel rarity = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                consumableModel.getRarity().getColour(),
                consumableModel.getRarity().getTranslatableName());
        iconTable.add(rarityLabel).padLeft(10f).expand();
        iconTable.add(rarity).expand().left().padLeft(10f);
    }

    private void configureTargetRow() {
        // The target widget is wrapped in a left-aligned table so it sits at the left of its
        // column-1 cell while still growing horizontally inside the wrapper.
        Table wrap = new Table();
        wrap.left();
        wrap.add(widget).growX().padLeft(10f);
        iconTable.add(targetLabel).padLeft(10f).expand();
        iconTable.add(wrap).expand().left();
    }
    @Override
    protected float getWidthPercent() {
        // Fixed 570 by 514 units, given as fractions of the stage size; on a 1920-wide stage the
        // width fraction is about 0.297.
        return  570f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return  514f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
