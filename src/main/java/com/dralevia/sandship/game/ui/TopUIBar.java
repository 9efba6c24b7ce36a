/*
 * Builds the scene2d top HUD bar: a player level widget on the left, a right-aligned group of
 * resource widgets (electricity, substance, transporters, yik, coins, crystals) and a settings
 * button. It registers itself for game events, and its handlers push amounts, caps and levels into
 * those widgets. Visibility setters change widget flags and then rebuild the right-hand group from
 * scratch. When the full group would not fit on the stage, it falls back to a shorter layout. That
 * rebuild reads the HUD reference captured on the first player sync.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ResourceProgressLibrary.ResourceProgressWidget;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.CrystalChangeEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.YikGainEvent;
import com.dralevia.sandship.runtime.events.player.YikSpendEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractVanChangeEvent;
import com.dralevia.sandship.runtime.events.player.contract.TransporterCountChangedEvent;
import com.dralevia.sandship.runtime.events.research.CapIncreaseEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.userdata.UsernameStatusChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class TopUIBar extends Table implements EventListener {


	/**
	 * Visibility of the yik and electricity widgets saved by hideAllExceptLevel, so
	 * showAllExceptLevel can restore them instead of forcing them on; both start false.
	 */
	private boolean yikVisibilityCached = false;
	private boolean electricityVisitbilityCached = false;

	public ResourceProgressWidget getPlayerLevelProgressWidget() {
		return playerLevelProgressWidget;
	}

	private final ResourceProgressWidget playerLevelProgressWidget;

	public ResourceProgressWidget getCoinsProgressWidget() {
		return coinsProgressWidget;
	}

	public ResourceProgressWidget getYikProgressWidget() {
		return yikProgressWidget;
	}

	public ResourceProgressWidget getCrystalsProgressWidget() {
		return crystalsProgressWidget;
	}
	
	public ImageButton getSettingsButton() {return settingsButton; }
	public TransporterHeader getTransporterHeader() {return transporterHeader;}

	/**
	 * Cell this bar normally lives in; putBack returns the bar there after attachTo has moved it
	 * elsewhere.
	 */
	private Cell<TopUIBar> defaultCell;
	/**
	 * Assigned only in onPlayerSync; the width check in rebuildProgressWidgetsContainerContainer
	 * dereferences it, so show/hide calls must come after the first player sync.
	 */
	private HUD hud;

	/**
	 * Right-hand group that is cleared and refilled on every visibility change, so the order and
	 * presence of its cells always match the current visibility flags.
	 */
	private final Table progressWidgetsContainerContainer;
	private final ResourceProgressWidget electricityProgressWidget;
	/**
	 * Wrapper actually placed in the group for electricity; the electricity widget itself is only
	 * put inside it once the electricity research is closed.
	 */
	private Table electricityBarTable;
	private final InternationalString substanceInfoText;
	private final ResourceProgressWidget substanceProgressWidget;
	final TransporterHeader transporterHeader;
	private final InternationalString yikInfoText;
	private final ResourceProgressWidget yikProgressWidget;
	private final ResourceProgressWidget coinsProgressWidget;
	private final ResourceProgressWidget crystalsProgressWidget;
	private final ImageButton settingsButton;


	public TopUIBar() {
		setTouchable(Touchable.enabled);

		// Registration is what makes the @EventHandler methods below receive events; it happens
		// before the widgets exist, so an event delivered during construction would find null
		// fields.
		Sandship.API().Events().registerEventListener(this);

		// Every cell in this bar gets 40 units of spacing; the right-hand group sets the same
		// spacing for its own cells.
		defaults().space(40);

		left();

		playerLevelProgressWidget = ResourceProgressWidget.PLAYER_LEVEL_PROGRESS();
		// Fixed 288 width keeps the level widget from resizing as the username or numbers change.
		add(playerLevelProgressWidget).width(288).padLeft(25);
		playerLevelProgressWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				int amount = playerLevelProgressWidget.getResourceAmount();
				int max = playerLevelProgressWidget.getResourceMaximumAmount();

				// The tooltip and the profile dialog are both opened on one click, using the
				// widget's current amount and maximum.
				Sandship.API().UIController().TooltipSystem().showExperience(amount, max, playerLevelProgressWidget, Align.center, 200, 30, 100, 20);
				Sandship.API().UIController().Dialogs().showUserProfileDialog();
			}
		});


		// Empty growing cell takes the spare width, pushing the resource group and settings button
		// to the right edge.
		add().growX();

		progressWidgetsContainerContainer = new Table();
		progressWidgetsContainerContainer.defaults().space(40f);
		add(progressWidgetsContainerContainer);

		// Created but not added anywhere yet; it enters electricityBarTable only when a sync or
		// research-close event finds the research closed.
		electricityProgressWidget = ResourceProgressWidget.ENERGY_RESOURCE_PROGRESS();
		electricityBarTable = new Table();

		substanceInfoText = new InternationalString(I18NKeys.SUBSTANCE_INFO);
		substanceProgressWidget = ResourceProgressWidget.SUBSTANCE_RESOURCE_PROGRESS();
		substanceProgressWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().UIController().TooltipSystem().showCustomForToolbar(substanceInfoText, substanceProgressWidget, Align.left, 350, 140);
			}
		});
		// Built here but only laid out through rebuildProgressWidgetsContainerContainer, like the
		// other resource widgets.
		transporterHeader = new TransporterHeader();

		yikInfoText = new InternationalString(I18NKeys.YIK_INFO);
		yikProgressWidget = ResourceProgressWidget.YIK_RESOURCE_PROGRESS();
		yikProgressWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().UIController().TooltipSystem().showSmall(yikInfoText, yikProgressWidget, Align.left);
			}
		});
		coinsProgressWidget = ResourceProgressWidget.CREDIT_RESOURCE_PROGRESS();
		crystalsProgressWidget = ResourceProgressWidget.CRYSTAL_RESOURCE_PROGRESS();

		// Coins and crystals clicks open the shop on the matching currency page rather than a
		// tooltip.
		coinsProgressWidget.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				super.clicked(event, x, y);

				Sandship.API().UIController().Dialogs().showShopDialogForCredits();
			}
		});
		crystalsProgressWidget.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				super.clicked(event, x, y);

				Sandship.API().UIController().Dialogs().showShopDialogForGems();
			}
		});

		settingsButton =
				BaseComponentProvider.obtainImageIconButton(UICatalogue.Regions.Coreui.Icons.ICON_UI_SETTINGS);
		// Added after the group, so it stays the rightmost cell at a fixed 68×68 size.
		add(settingsButton).right().size(68);
		settingsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				// The button's checked state decides the action, so each click alternates between
				// opening and closing the settings dialog.
				if(settingsButton.isChecked()){
					Sandship.API().UIController().Dialogs().showSettingsDialog();
				} else {
					Sandship.API().UIController().Dialogs().hideSettingsDialog();
				}
			}

		});
		// Alert marker hung on the settings button, offset by 0 horizontally and 0.1 vertically
		// relative to it.
		NotificationAttachmentImplementations.AlertNotificationAttachment settingsAlert =
				new NotificationAttachmentImplementations.AlertNotificationAttachment(settingsButton,
				NotificationAttachmentImplementations.brivinoNotificationParent);
		settingsAlert.setPositionRelative(0.0f, 0.1f);



	}



	@EventHandler
	public void onPlayerSync(PlayerDataSyncEvent event) {
		// Same research check as onResearchClose, so electricity appears whether the research was
		// already closed at sync time or closes later.
		if (Sandship.API().Player().getResearchProvider().isResearchClosed(ComponentIDLibrary.ModelComponents.RESEARCHELECTRICITY)) {
			electricityBarTable.add(electricityProgressWidget).width(206f);

		}

		transporterHeader.updateAmount(Sandship.API().Player().getAmountOfContractVans());
		transporterHeader.updateMaxAmount(Sandship.API().Player().getContractVans());

		// The HUD reference must be set before hideYikWidget, because that call triggers a rebuild
		// that reads the HUD's menu offset and left panel width.
		hud = Sandship.API().UIController().UserInterface().getHud();

		// Every player sync hides yik again; it reappears only through showYikWidget.
		hideYikWidget();
		rebuildProgressWidgetsContainerContainer();
	}

	@EventHandler
	public void onUsernameStatusChangeEvent(UsernameStatusChangeEvent event){
		if(event.isSuccess()){
			// Only a successful username change updates the label; a failed one leaves the
			// previous name.
			playerLevelProgressWidget.setLabelText(Sandship.API().Player().getUsername());
		}
	}

	@EventHandler
	public void onResearchClose(ResearchCloseEvent event) {
		if (Sandship.API().Player().getResearchProvider().isResearchClosed(ComponentIDLibrary.ModelComponents.RESEARCHELECTRICITY)) {
			electricityBarTable.add(electricityProgressWidget).width(206f);
		}
	}

	/**
	 * The filter class limits this handler to cap increases for substance; onCoinCapChange uses a
	 * coin filter on the same event type.
	 */
	@EventHandler(filter = CapIncreaseEvent.SubstanceFilter.class)
	public void onSubstanceCapChange(CapIncreaseEvent event) {
		substanceProgressWidget.setResourceMaximumAmount(event.getResearchUnlock().getNewCapacity());
	}

	@EventHandler(filter = CapIncreaseEvent.CoinFilter.class)
	public void onCoinCapChange(CapIncreaseEvent event) {
		coinsProgressWidget.setResourceMaximumAmount(event.getResearchUnlock().getNewCapacity());
		coinsProgressWidget.updateMaximumAmount(event.getResearchUnlock().getNewCapacity());
	}

	@EventHandler
	public void onShipUpgrade(ShipUpgradeEvent event) {
		// The new cap is read back from the player rather than from the event.
		substanceProgressWidget.setResourceMaximumAmount(Sandship.API().Player().getSubstanceCap());
	}

	/**
	 * A second handler for PlayerDataSyncEvent: onPlayerSync handles layout and this one copies
	 * every amount and cap. Caps are set before amounts for each widget.
	 */
	@EventHandler
	public void onSynchronizeFromRemote(PlayerDataSyncEvent event) {
		substanceProgressWidget.setResourceMaximumAmount(event.getSubstanceCap());
		substanceProgressWidget.setResourceAmount(event.getSubstance());

		crystalsProgressWidget.setResourceMaximumAmount(event.getCrystalsCap());
		crystalsProgressWidget.setResourceAmount(event.getCrystals());

		yikProgressWidget.setResourceAmount(event.getYikPoints());

		coinsProgressWidget.setResourceMaximumAmount(event.getCoinsCap());
		coinsProgressWidget.setResourceAmount(event.getCoins());

		playerLevelProgressWidget.setResourceMaximumAmount(event.getExperienceCap());
		playerLevelProgressWidget.setResourceAmount(event.getExperience());
		// The event level is shifted by one for display, e.g. level 0 is shown as 1.
		playerLevelProgressWidget.setLevel(event.getLevel() + 1);
		playerLevelProgressWidget.setLabelText(Sandship.API().Player().getUsername());

		electricityProgressWidget.setResourceMaximumAmount(event.getElectricityCap());
		electricityProgressWidget.setResourceAmount(event.getElectricity());
	}


	/**
	 * Moves this bar into another table cell; setDefaultCell must have been called for putBack to
	 * bring it back.
	 */
	public void attachTo(Cell cell) {
		cell.setActor(this);
	}

	public void putBack() {
		defaultCell.setActor(this);
	}


	public void setDefaultCell(Cell<TopUIBar> cell) {
		this.defaultCell = cell;
	}

	@EventHandler
	public void onMaterialChangeEvent(MaterialChangeEvent event) {
		ResourceProgressWidget targetProgressWidget = null;
		// Coin changes in the TEMPORARY warehouse are ignored; substance and electricity are taken
		// from any warehouse.
		if (event.getMaterialId().equals(ComponentIDLibrary.EngineComponents.COINS)
			&& !event.getWarehouseType().equals(WarehouseType.TEMPORARY)) {
			targetProgressWidget = coinsProgressWidget;
		} else if (event.getMaterialId().equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
			targetProgressWidget = substanceProgressWidget;
		} else if (event.getMaterialId().equals(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC)) {
			targetProgressWidget = electricityProgressWidget;
		}


		// Material ids other than coins, substance and electricity leave targetProgressWidget null
		// and change nothing.
		if (targetProgressWidget != null) {
			targetProgressWidget.setResourceMaximumAmount(event.getCap());
			targetProgressWidget.setResourceAmount(event.getAmount());
		}

	}

	@EventHandler
	public void onYikSpend(YikSpendEvent event) {
		// Spend and gain events both carry the resulting total, so the widget is set rather than
		// adjusted.
		yikProgressWidget.setResourceAmount(event.getCount());
	}

	@EventHandler
	public void onYikGain(YikGainEvent event) {
		yikProgressWidget.setResourceAmount(event.getCount());
	}


	@EventHandler
	public void onCrystalChangeEvent(CrystalChangeEvent event) {
		crystalsProgressWidget.setResourceMaximumAmount(event.getCap());
		crystalsProgressWidget.setResourceAmount(event.getAmount());
	}

	@EventHandler
	public void onExperienceChangeEvent(ExperienceChangeEvent event) {
		playerLevelProgressWidget.setResourceMaximumAmount(event.getCap());
		playerLevelProgressWidget.setResourceAmount(event.getAmount());

		playerLevelProgressWidget.setLevel(event.getLevel() + 1);

	}

	@EventHandler
	public void onFreeTransporterAmountChangeEvent(ContractVanChangeEvent event) {
		// Only the current van count changes here; the maximum comes from sync or
		// TransporterCountChangedEvent.
		transporterHeader.updateAmount(event.getCurrentVans());
	}

	@EventHandler
	public void onTransporterCountChanged(TransporterCountChangedEvent event) {
		transporterHeader.updateAmount(Sandship.API().Player().getAmountOfContractVans());
		transporterHeader.updateMaxAmount(event.getNewCount());
	}


	/**
	 * Transporter counter: an icon and a "current of max" label stacked over a translucent black
	 * rounded background.
	 */
	private class TransporterHeader extends Table {
		private Table backgroundContainer = new Table();
		private Table contentContainer = new Table();

		private Table backgroundTable = new Table();

		private InternationalLabel valueLabel;


		public TransporterHeader() {

			backgroundTable.setBackground(BaseComponentProvider.obtainBackground(
					UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30,
					Palette.MainUIColour.BLACK));

			Image transporterImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TRANSPORTER));

			// The label's two integer parameters start at 0, 0: index 0 is the current amount and
			// index 1 is the maximum.
			valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FRACTION, 0, 0);

			backgroundContainer.add(backgroundTable).padLeft(10f).grow();

			contentContainer.add(transporterImage);
			contentContainer.add(valueLabel).padLeft(10).padRight(10);

			stack(backgroundContainer, contentContainer).grow();
		}

		private void updateAmount(int amount) {
			// Negative counts are clamped, e.g. -2 is shown as 0; the maximum is not clamped.
			if (amount < 0) {
				amount = 0;
			}
			valueLabel.updateParamObject(amount, 0);
		}

		private void updateMaxAmount(int amount) {
			valueLabel.updateParamObject(amount, 1);
		}

	}

	public void hideSubstanceProgressWidget() {
		substanceProgressWidget.setVisible(false);
		substanceProgressWidget.setTouchable(Touchable.enabled);
		rebuildProgressWidgetsContainerContainer();
	}

	public void showSubstanceProgressWidget() {
		substanceProgressWidget.setVisible(true);
		substanceProgressWidget.setTouchable(Touchable.enabled);
		rebuildProgressWidgetsContainerContainer();
	}

	public void hideTransporterHeader() {
		transporterHeader.setVisible(false);
		rebuildProgressWidgetsContainerContainer();
	}

	public void showTransporterHeader() {
		transporterHeader.setVisible(true);
		rebuildProgressWidgetsContainerContainer();
	}

	public void hideYikWidget() {
		yikProgressWidget.setVisible(false);
		rebuildProgressWidgetsContainerContainer();
	}

	public void showYikWidget() {
		yikProgressWidget.setVisible(true);
		rebuildProgressWidgetsContainerContainer();
	}

	/**
	 * Visibility of yik and electricity is cached first, because they may already be hidden; the
	 * others are all forced visible again by showAllExceptLevel. The level widget stays visible
	 * but stops taking touches.
	 */
	public void hideAllExceptLevel() {
		yikVisibilityCached = yikProgressWidget.isVisible();
		electricityVisitbilityCached = electricityProgressWidget.isVisible();

		yikProgressWidget.setVisible(false);
		transporterHeader.setVisible(false);
		substanceProgressWidget.setVisible(false);
		electricityProgressWidget.setVisible(false);
		coinsProgressWidget.setVisible(false);
		crystalsProgressWidget.setVisible(false);
		settingsButton.setVisible(false);
		playerLevelProgressWidget.setTouchable(Touchable.disabled);
		rebuildProgressWidgetsContainerContainer();
	}

	public void showAllExceptLevel() {
		yikProgressWidget.setVisible(yikVisibilityCached);
		transporterHeader.setVisible(true);
		substanceProgressWidget.setVisible(true);
		electricityProgressWidget.setVisible(electricityVisitbilityCached);
		coinsProgressWidget.setVisible(true);
		crystalsProgressWidget.setVisible(true);
		settingsButton.setVisible(true);
		playerLevelProgressWidget.setTouchable(Touchable.enabled);
		rebuildProgressWidgetsContainerContainer();
	}

	private void rebuildProgressWidgetsContainerContainer() {
		progressWidgetsContainerContainer.clearChildren();
		if (electricityProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(electricityBarTable);
		}
		if (substanceProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(substanceProgressWidget).width(206f);
		}
		if (transporterHeader.isVisible()) {
			progressWidgetsContainerContainer.add(transporterHeader).right().padRight(10f);
		}

		if (yikProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(yikProgressWidget).right().width(134f);
		}
		if (coinsProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(coinsProgressWidget).right().width(192f);
		}
		if (crystalsProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(crystalsProgressWidget).right().width(134f);
		}
		// fall back to a shorter layout when the full bar does not fit on the stage
		UserInterface ui = Sandship.API().UIController().UserInterface();
		// Worked case: bar pref width 1500, menu offset 100 and left panel 300 give 1900, which is
		// more than a 1800 stage width, so the shorter layout is used.
		if ((this.getPrefWidth()+hud.getMenuOffset()+hud.getLeftPanelMenu().getPrefWidth()) >
				ui.getStage().getWidth()) {
			reBuildShortenedProgressBarWidghets();
		}
	}

	/**
	 * Refills the group without the substance and transporter widgets; the remaining visible
	 * widgets keep the widths used in the full layout.
	 */
	private void reBuildShortenedProgressBarWidghets() {
		progressWidgetsContainerContainer.clearChildren();
		if (electricityProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(electricityBarTable);
		}

		if (yikProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(yikProgressWidget).right().width(134f);
		}
		if (coinsProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(coinsProgressWidget).right().width(192f);
		}
		if (crystalsProgressWidget.isVisible()) {
			progressWidgetsContainerContainer.add(crystalsProgressWidget).right().width(134f);
		}
	}

}
