/*
 * Shows, in one table, a restriction stripe (ship level, player level or ship parked), a repair
 * button that opens the quests dialog, or the required upgrade materials followed by an upgrade
 * button. setData picks the content from the ship level and the cost, and setData and the show
 * methods clear previous children first. The panel registers for events on construction. When
 * permanent warehouse amounts change, onMaterialUpdate refreshes the matching material widget and
 * the button's disabled state.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary.ShipUpgradeItemWidget;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary.StripeRequiredLevelWidget;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary.StripeRequiredShipLevelWidget;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary.StripeShipParkedWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.CostWithExperience;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import static com.badlogic.gdx.math.Interpolation.pow2;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.dralevia.sandship.game.Sandship.API;
import static com.dralevia.sandship.game.ui.refactored.ItemsLibrary.SHIP_UPGRADE_ITEM;
import static com.dralevia.sandship.runtime.ui.Palette.MainUIColour.DARK_ORANGE;
import static com.dralevia.sandship.runtime.ui.Palette.Opacity.OPACITY_30;

public class UpgradePanel extends Table implements EventListener {
    /**
     * Material widgets keyed by component ID, filled only when setData takes the cost branch;
     * onMaterialUpdate acts only on IDs present here.
     */
    private ObjectMap<ComponentID, ItemsLibrary.ShipUpgradeItemWidget> widgetsMap;
    private CostWithExperience cost;
    /**
     * Stays false until the first setData, so material events that arrive earlier are ignored.
     */
    private boolean isCostInited;
    private Table availableTable;
	private ButtonsLibrary.TextButton upgradeButton;
	/**
	 * Must be set before the upgrade button is clicked, because the click handler calls it
	 * directly.
	 */
	private Runnable upgradeListener;
	/**
	 * Created once and reused: setData removes it and showUpgradeShipParkedRestriction adds it
	 * back.
	 */
	private WidgetsLibrary.StripeShipParkedWidget shipParkedWidget;

	public ButtonsLibrary.TextButton getUpgradeButton () {
		return upgradeButton;
	}

	public UpgradePanel() {

        pad(22, 0, 22, 0);

        setBackground(BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_TOP,
                OPACITY_30,
                DARK_ORANGE
        ));

        widgetsMap = new ObjectMap<>();
        availableTable = new Table();
        availableTable.defaults().space(18);

		shipParkedWidget = StripeShipParkedWidget.CREATE();

        // Registers immediately, so onMaterialUpdate can fire before setData; isCostInited guards
        // that case.
        API().Events().registerEventListener(this);
    }

    private void addCostWidgets () {
        // Adds one item widget per required material to availableTable, each showing the permanent
        // warehouse amount against the required amount; widget order follows the map's iteration
        // order.
        widgetsMap.clear();

        // Build ui
        for (ObjectMap.Entry<ComponentID, Integer> component : cost.newComponentsRequired) {
            ShipUpgradeItemWidget materialItemWidget = SHIP_UPGRADE_ITEM(component.key, API().Player().getWarehouse().getMaterialAmount(component.key, WarehouseType.PERMANENT), component.value);
            widgetsMap.put(component.key, materialItemWidget);

            availableTable.add(materialItemWidget);
        }
    }

    /**
     * Creates a fresh button on each call and places it after the material widgets, 388 pixels
     * wide and filling the row height.
     */
    private void addUpgradeButton() {
        upgradeButton = ButtonsLibrary.TextButton.UPGRADE(I18NKeys.UPGRADELABEL);
        availableTable.add(upgradeButton).growY().width(388);
        upgradeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				upgradeListener.run();
			}
		});
	}

	/**
	 * Replaces all content with a repair button. Clicking it hides the HUD, selects the quests
	 * entry of the left menu and opens the quests dialog for questID.
	 */
	public void showRepairButton (ComponentID questID) {
		clearChildren();

    	ButtonsLibrary.TextButton repairButton = ButtonsLibrary.TextButton.DARK_BLUE(I18NKeys.REPAIR);

    	add(repairButton).size(360, 88).padLeft(220).padRight(220);

    	setVisible(true);

    	repairButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				API().UIController().UserInterface().getHud().hideAll();
				API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.QUESTS);
				API().UIController().Dialogs().showQuestsDialog(questID);
			}
		});

	}

    private void addUpgradeShipLevelRestrictInfo(int shipLevel) {
        StripeRequiredShipLevelWidget stripeRequiredShipLevelWidget = StripeRequiredShipLevelWidget.CREATE();
        stripeRequiredShipLevelWidget.setLevel(shipLevel);

        add(stripeRequiredShipLevelWidget).growY().width(800);
    }

	public void showUpgradeShipParkedRestriction () {
    	clearChildren();
    	add(shipParkedWidget).growY().width(800);
	}

	private void hideUpgradeShipParkedRestriction () {
    	removeActor(shipParkedWidget);
	}

    /**
     * The stripe shows levelNeeded plus one, so a cost requiring level 10 shows 11.
     */
    private void addUpgradePlayerLevelRestrictInfo(int levelNeeded) {
        StripeRequiredLevelWidget stripeRequiredLevelWidget = StripeRequiredLevelWidget.CREATE_SHIP_UPGRADE();
        stripeRequiredLevelWidget.setLevel(levelNeeded + 1);

        add(stripeRequiredLevelWidget).growY().width(800);
    }

	/**
	 * The cost and flag are stored first. Then all old children, material widgets and the parked
	 * stripe are removed, and exactly one of three contents is built.
	 */
	public void setData(int shipLevel, CostWithExperience shipUpgrade) {
        cost = shipUpgrade;
	    isCostInited = true;

        setVisible(true);
        clearChildren();
        availableTable.clearChildren();
        widgetsMap.clear();
		hideUpgradeShipParkedRestriction();

        int shipLevelForUI = API().Player().getShipLevelForUI();
        // Build restrict ships level info
        if (shipLevel - (shipLevelForUI) >= 1) {
            // Applies when the requested level is at least one above the UI ship level; for
            // example, shipLevel 5 with UI level 3 shows a stripe with level 4.
            addUpgradeShipLevelRestrictInfo(shipLevel - 1);
        }
        // Build restrict levels info
        else {
            int playerLevel = API().Player().getLevel();
            int levelNeeded = cost.getLevelRequired();

            // Reached only when the ship-level restriction does not apply.
            if (levelNeeded > playerLevel) {
                addUpgradePlayerLevelRestrictInfo(levelNeeded);
            }
            // Built cost info
            else {
                // Only this branch fills widgetsMap, so in the restriction branches material
                // events find no widget and never touch the button.
                addCostWidgets();
                addUpgradeButton();
                // Affordability is evaluated here and re-evaluated by onMaterialUpdate together
                // with the item widgets.
                upgradeButton.setDisabled(!API().Player().canAfford(shipUpgrade));

                // Final table building
                add(availableTable).padRight(22).padLeft(22).grow();
            }
        }
    }

    public void animate() {
        clearActions();
        // fadeOut(0) drops alpha to zero at once, so the panel always fades in from invisible over
        // 0.2 s.
        addAction(sequence(fadeOut(0), fadeIn(0.2f, pow2)));
    }

	public void setUpgradeListener (Runnable upgradeListener) {
		this.upgradeListener = upgradeListener;
	}

	@EventHandler
    public void onMaterialUpdate(MaterialChangeEvent event) {
        // Ignores events before the first setData and changes to other warehouse types.
        if (!isCostInited) return;
        if (event.getWarehouseType() != WarehouseType.PERMANENT) return;

        ComponentID materialId = event.getMaterialId();

        if (widgetsMap.containsKey(materialId)) {
            ShipUpgradeItemWidget shipUpgradeItemWidget = widgetsMap.get(materialId);
            // Reads the new permanent amount and the required amount from the stored cost, then
            // re-checks affordability of the whole cost, since one material can change it.
            shipUpgradeItemWidget.updateWidgetState(API().Player().getWarehouse().getPermItemAmount(materialId), cost.newComponentsRequired.get(materialId));
            upgradeButton.setDisabled(!API().Player().canAfford(cost));
        }
    }

	public void hide () {
		setVisible(false);
	}
}
