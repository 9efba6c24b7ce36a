/*
 * Displays one active booster: its icon with a countdown timer over it, its name in the rarity
 * colour and its short description, on a background tinted by rarity. Instances come from MAKE,
 * which runs the private constructor, fills the widget from a ConsumableModel through
 * updateFromData and adds a click that opens the booster info dialog. The timer reads an inner
 * RemainingTimeProvider that shortens the booster time when a compatible active world event ends
 * sooner. The timer is refreshed after each ship simulation step while the widget is visible.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import lombok.Data;

import java.util.Date;
import java.util.Iterator;

public class BuildingBoosterWidget extends TableWithPrefSize implements EventListener {

    private Image icon;
    private WidgetsLibrary.TimerWidget timerWidget;
    private InternationalLabel nameLabel;
    private InternationalLabel descriptionlabel;

    /**
     * Set by updateFromData; both provider methods read it, so it must be set before the timer
     * updates, which MAKE ensures.
     */
    private ConsumableModel consumableModel;

    private WidgetsLibrary.RemainingTimeProvider boosterRemainingTimeProvider;

    private BuildingBoosterWidget() {
        setPrefHeightOnly(126);

        // The stack layers the timer over the icon, and the timer's expanding cell pushes it to
        // the bottom edge.
        Stack iconStack = new Stack();

        icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Boosters.UI_BOOSTERS_MECHANICS));
        icon.setScaling(Scaling.fit);
        iconStack.add(icon);

        Table timerTable = new Table();
        timerWidget = WidgetsLibrary.TimerWidget.BOOSTER_TIMER();
        timerTable.add(timerWidget).expand().bottom();

        iconStack.add(timerTable);

        add(iconStack).padLeft(17);

        Table infoTable = new Table();

        infoTable.defaults().spaceBottom(7).top().left();
        // Placeholder text shows until updateFromData fills parameter 0.
        nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--booster name--");
        nameLabel.setAlignment(Align.topLeft);
        nameLabel.toUpperCase();

        descriptionlabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--booster-description--");
        descriptionlabel.setAlignment(Align.topLeft);
        descriptionlabel.setWrap(true);

        infoTable.add(nameLabel).growX();
        infoTable.row();
        infoTable.add(descriptionlabel).grow();

        add(infoTable).grow().pad(3, 11, 3, 15);

        // Both methods check the same world events, so the timer's remaining and maximum values
        // stay consistent with each other.
        boosterRemainingTimeProvider = new WidgetsLibrary.RemainingTimeProvider() {
            @Override
            public long getRemainingTime() {
                // Walks active world events in iteration order and returns the first compatible
                // one that ends before the booster does and has not yet ended. If none qualifies,
                // it returns the booster's own remaining time.
                Iterator<String> iterator = Sandship.API().Player().getCurrentActiveWorldEvents().iterator();
                while (iterator.hasNext()) {
                    String worldEventID = iterator.next();

                    if(consumableModel.getCompatibleWorldEvents().isCompatible(worldEventID)) {
                        // Example: an event ending in 600000 ms, with 3600000 ms of booster time remaining,
                        // returns 600000. Events that have already ended (0 or less) are ignored.
                        long eventEndsMillis = Sandship.API().Config().getDynamicGameConfig().getWorldEventEndDates().get(worldEventID).getTime() - System.currentTimeMillis();
                        if(eventEndsMillis < consumableModel.getTimeRemainingMillis() && eventEndsMillis > 0) {
                            return eventEndsMillis;
                        }
                    }
                }

                long timeRemainingMillis = consumableModel.getTimeRemainingMillis();


                return timeRemainingMillis;
            }

            @Override
            public long getMaxTime() {
                Iterator<String> iterator = Sandship.API().Player().getCurrentActiveWorldEvents().iterator();
                while (iterator.hasNext()) {
                    String worldEventID = iterator.next();

                    if(consumableModel.getCompatibleWorldEvents().isCompatible(worldEventID)) {
                        long eventEndsMillis = Sandship.API().Config().getDynamicGameConfig().getWorldEventEndDates().get(worldEventID).getTime() - System.currentTimeMillis();
                        if(eventEndsMillis < consumableModel.getTimeRemainingMillis() && eventEndsMillis > 0) {
                            return eventEndsMillis;
                        }
                    }
                }

                return consumableModel.getDurationMillis();
            }
        };

        // Registered in the constructor, so every instance receives simulation step events.
        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void onShipSim(PostShipSimulationStepEvent event) {
        // Hidden widgets skip the refresh; updateFromData also refreshes the timer once when data
        // arrives.
        if(isVisible()) {
            timerWidget.updateFromProvider(boosterRemainingTimeProvider);
        }
    }

    /**
     * Can be called again to show a different booster; it replaces the model that the time
     * provider reads.
     */
    public void updateFromData(ConsumableModel consumableModel) {
        this.consumableModel = consumableModel;
        Rarity rarity = consumableModel.getRarity();

        // A white square at 20 percent opacity, tinted with the rarity colour, gives each rarity
        // its own faint background.
        Drawable background = BaseComponentProvider
            .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20,
                rarity.getColour());

        setBackground(background);

        UIResourceDescriptor uiIcon = consumableModel.getUiIcon();
        icon.setDrawable(BaseComponentProvider.obtainIcon(uiIcon));
        timerWidget.updateFromProvider(boosterRemainingTimeProvider);

        InternationalString consumableName = consumableModel.getConsumableName();
        nameLabel.setFontColor(rarity.getColour());
        // Places the name as parameter 0 of the label's TEXT_VALUE key, the same key the
        // placeholder used.
        nameLabel.updateParamObject(consumableName, 0);

        InternationalString shortDescription = consumableModel.getShortDescription();
        descriptionlabel.updateParamObject(shortDescription, 0);
    }

    /**
     * The click listener captures the data passed here, so the dialog opens for this booster even
     * if updateFromData later shows another.
     */
    public static BuildingBoosterWidget MAKE(ConsumableModel data) {
        BuildingBoosterWidget buildingBoosterWidget = new BuildingBoosterWidget();
        buildingBoosterWidget.updateFromData(data);
        buildingBoosterWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().showBoosterInfoDialog(data);
            }
        });
        return buildingBoosterWidget;
    }

    /**
     * Builds a widget from a hand-made common booster with fixed texts and the mechanics icon,
     * then passes it through MAKE.
     */
    public static BuildingBoosterWidget TEST() {
        ConsumableModel consumableModel = new ConsumableModel();
        //create test consumable
        consumableModel.setConsumableName(new InternationalString(I18NKeys.BUILDING_INFO_ACTIVE_BOOSTER));
        consumableModel.setDescription(new InternationalString(I18NKeys.RESEARCHDONETEXT));
        consumableModel.setUiIcon(UICatalogue.Regions.Coreui.Boosters.UI_BOOSTERS_MECHANICS);
        consumableModel.setRarity(Rarity.COMMON);

        return MAKE(consumableModel);
    }

    @Data
    private static class TestBoosterData {
        private InternationalString name;
        private InternationalString description;
        private Rarity rarity;
        private UIResourceDescriptor icon;
    }
}
