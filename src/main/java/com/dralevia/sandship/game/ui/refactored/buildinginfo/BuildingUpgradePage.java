/*
 * Builds a two-panel page that shows what upgrading a building will do and lets the player start
 * or finish that upgrade. The left panel shows the building's name, a rendered image and a timer.
 * Below the timer, a coin "upgrade" button and a gem "finish now" button share one slot, and only
 * one of them is visible at a time. The right panel shows the level change and either the
 * inside-size change or a text description. The page's updateFromData hands the same building
 * component to both panels. The left panel keeps that component, and its click handlers, timer
 * provider and gem-price obtainer all read it later, so they need updateFromData to have run
 * first.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.DynamicValueObtainer;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.refactored.util.TimeCompletionListener;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.rendering.BuildingViewComponentDrawable;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;

/**
 * The page is its own actor (getActor returns this), and all building-dependent content is filled
 * in by updateFromData rather than by build.
 */
public class BuildingUpgradePage extends Table implements Navigation.IPage, BuildingInfoTabSelectionListener {
	/**
	 * Created once and returned by every getPageTitle call.
	 */
	private final InternationalString title = new InternationalString(I18NKeys.UPGRADE_BUILDING);
	private BuildingUpgradeItemWidget upgradeItemWidget;
	private BuildingStatsWidget statsWidget;
	
	public BuildingUpgradePage () {
		// Outer padding is 29 vertically and 25 horizontally, and cells in the content table are
		// spaced 24 apart. The upgrade panel is fixed at 590 wide and fills the height, and the
		// stats panel takes the remaining width and height.
		Table contentTable = new Table();
		add(contentTable).pad(29, 25, 29, 25).grow();
		
		contentTable.defaults().space(24);
		
		upgradeItemWidget = BuildingUpgradeItemWidget.MAKE();
		contentTable.add(upgradeItemWidget).width(590).growY();
		
		statsWidget = BuildingStatsWidget.MAKE();
		contentTable.add(statsWidget).grow();
	}
	
	@Override
	public InternationalString getPageTitle () {
		return title;
	}
	
	@Override
	public UIResourceDescriptor getPageIcon () {
		return UICatalogue.Regions.Coreui.Icons.ICON_UI_UPGRADE;
	}
	
	@Override
	public void updateFromData (EngineComponent<BuildingModel, BuildingView> buildingEC) {
		Sandship.API().safeAnalyticsEvent("updateFromData BuildingUpgradePage");
		
		upgradeItemWidget.updateFromData(buildingEC);
		statsWidget.updateFromData(buildingEC);
	}
	
	@Override
	public void build () {
	
	}
	
	@Override
	public Actor getActor () {
		return this;
	}
	
	@Override
	public float getClosestWidthForInterp (float width) {
		return 0;
	}
	
	@Override
	public float getCurrentDynamicWidth () {
		return 0;
	}
	
	@Override
	public void onSelect () {
	
	}
	
	@Override
	public void onClose () {
	
	}
	
	@Override
	public void resetToEmpty () {
	
	}
	
	/**
	 * The providers and listeners built in the constructor read the buildingEC field when they
	 * run, not when they are created. They therefore always act on the building last passed to
	 * updateFromData, and that field is null until the first update.
	 */
	private static class BuildingUpgradeItemWidget extends Table {
		
		private EngineComponent<BuildingModel, BuildingView> buildingEC;
		
		private InternationalLabel titleLabel;
		private BuildingViewComponentDrawable<BuildingModel, BuildingView> buildingDrawable;
		private Image buildingIcon;
		
		private WidgetsLibrary.TimerWidget upgradeTimer;
		private WidgetsLibrary.RemainingTimeProvider remainingTimeProvider;
		
		private TimeCompletionListener timeCompletionListener;
		
		private DynamicValueObtainer gemCostObtainer;
		
		private ButtonsLibrary.PriceButton upgradeButton;
		private ButtonsLibrary.PriceButton finishNowButton;
		
		private BuildingUpgradeItemWidget () {
			
			top();
			
			setBackground(
				BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60,
					Palette.MainUIColour.BLACK));
			
			titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Building name");
			titleLabel.toUpperCase();
			titleLabel.setAlignment(Align.bottom);
			titleLabel.wrapIfPossible();
			titleLabel.setEllipsis("...");
			add(titleLabel).growX().pad(20, 37, 0, 37);
			row();
			
			buildingIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Building_icons.BUILDING_ICON_BASIC));
			buildingIcon.setScaling(Scaling.fit);
			// Fit scaling keeps the building image's aspect ratio, the height is capped at 350,
			// and the extra top pad of 50 separates the image from the title.
			add(buildingIcon). pad(20).padTop(50).grow().prefHeight(350).maxHeight(350).top();
			
			row();
			
			Table timeCostsTable = new Table();
			timeCostsTable.top();
			timeCostsTable.setBackground(
				BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_40,
					Palette.MainUIColour.BLACK));
			upgradeTimer = WidgetsLibrary.TimerWidget.TRANSPARENT();
			remainingTimeProvider = createRemainingTimeProvider();
			timeCompletionListener = createTimeCompletionListener();
			upgradeTimer.setTimeCompletionListener(timeCompletionListener);
			timeCostsTable.add(upgradeTimer).padTop(12).padBottom(11);
			
			
			timeCostsTable.row();
			
			gemCostObtainer = createGemCostObtainer();
			
			// The Stack overlays both price buttons in one 126-high cell, and the code toggles
			// their visibility so only one is shown.
			Stack costButtonsStack = new Stack();
			
			upgradeButton = ButtonsLibrary.PriceButton.COIN_BUILDING_INFO(I18NKeys.UPGRADELABEL);
			costButtonsStack.add(upgradeButton);
			
			finishNowButton = ButtonsLibrary.PriceButton.GEM_BUILDING_INFO(I18NKeys.FINISH_NOW);
			
			costButtonsStack.add(finishNowButton);
			
			timeCostsTable.add(costButtonsStack).growX().height(126);
			
			add(timeCostsTable).growX();
			
			// Listeners are attached only after both buttons exist, because the upgrade handler
			// also updates and shows the finish-now button.
			addListeners();
			
		}
		
		private void addListeners () {
			upgradeButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					// The checks run in order: free workers, then cost against the PERMANENT
					// warehouse, then full activation. The first check that fails shows its
					// dialog, and the click then ends without starting anything.
					if (!Sandship.API().Player().hasFreeWorkers()) {
						Sandship.API().UIController().Dialogs().showNotEnoughWorkersDialog();
						return;
					}
					
					if (Sandship.API().Player().getWarehouse().canAffordBuildingUpgrade(buildingEC, WarehouseType.PERMANENT)) {
						if (buildingEC.getModelComponent().isFullyActivated()) {
							Sandship.API().Ship().upgradeBuilding(buildingEC);
							
							// Once the upgrade has started, the timer switches from a fixed
							// duration to a countdown read from the provider. The gem price is
							// computed at this point, so it reflects the upgrade that is now
							// running.
							upgradeTimer.updateFromProvider(remainingTimeProvider);
							
							upgradeButton.setVisible(false);
							finishNowButton.updatePriceValue(gemCostObtainer.getDynamicValue());
							finishNowButton.setVisible(true);
						}
						else { // not full activated
							Sandship.API().UIController().Dialogs().showFinishSegmentsDialog();
						}
					}
					else { // cannot afford
						Sandship.API().UIController().Dialogs().showNotEnoughCreditsDialog();
					}
				}
			});
			
			finishNowButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					// Finishing calls forceStopBuildingUpgrade and then the shared completion
					// listener, which closes the popup. Button visibility is not reset here; the
					// next updateFromData sets it from the model.
					super.clicked(event, x, y);
					
					Sandship.API().Ship().forceStopBuildingUpgrade(buildingEC);
					
					timeCompletionListener.onComplete();
				}
			});
		}
		
		private DynamicValueObtainer createGemCostObtainer () {
			return new DynamicValueObtainer() {
				@Override
				public int getDynamicValue () {
					// The total duration is read from the stats for the next level (level + 1).
					// Remaining milliseconds are converted to whole seconds by truncation: for
					// example, 90500 ms becomes 90.5f, which is cast to 90. Those seconds, the
					// total duration, the player level and the price multiplier all go into the
					// calculator.
					int upgradeTimeSeconds =
						buildingEC.getModelComponent().buildingStats.getBuildingUpgradeTimeSeconds(buildingEC.getModelComponent().getLevel() + 1);
					return JobCompletePriceCalculator.calculateJobCompletePrice((int) (buildingEC.getModelComponent().getMillisecondsLeftUpgrade() / 1000f),
						upgradeTimeSeconds, Sandship.API().Player().getLevel(), Sandship.API().Player().getJobCompletePriceMultiplier());
				}
			};
		}
		
		private TimeCompletionListener createTimeCompletionListener () {
			return new TimeCompletionListener() {
				@Override
				public void onComplete () {
					// Timer expiry and the finish-now button both use this listener, so completing
					// an upgrade closes the hosting popup instead of refreshing the page.
					Sandship.API().UIController().Dialogs().hideCurrentPopup();
				}
			};
		}
		
		private WidgetsLibrary.RemainingTimeProvider createRemainingTimeProvider () {
			return new WidgetsLibrary.RemainingTimeProvider() {
				@Override
				public long getRemainingTime () {
					// The countdown reads the model's remaining milliseconds directly. The maximum
					// converts the player's upgrade seconds to milliseconds; for example, 120
					// becomes 120000.
					return buildingEC.getModelComponent().getMillisecondsLeftUpgrade();
				}
				
				@Override
				public long getMaxTime () {
					return Sandship.API().Player().getBuildingUpgradeTimeSeconds(buildingEC) * 1000;
				}
			};
		}
		
		private void updateFromData (EngineComponent<BuildingModel, BuildingView> buildingEC) {
			// The component is stored before anything else, so later clicks and provider calls see
			// this building.
			this.buildingEC = buildingEC;
			final BuildingModel buildingModel = buildingEC.getModelComponent();
			
			// A custom name takes priority over the display name, and either one fills parameter 0
			// of the TEXT_VALUE label.
			if (buildingModel.hasCustomName()) {
				titleLabel.updateParamObject(buildingModel.getBuildingName(), 0);
			}
			else {
				titleLabel.updateParamObject(buildingModel.getDisplayName(), 0);
			}
			
			final BuildingModel model = buildingEC.modelComponent;
			// Each update builds a fresh drawable from this component's model and view. The
			// colours below are written to the drawable's dummy model, so the building's own model
			// is left unchanged.
			buildingDrawable = new BuildingViewComponentDrawable<>(Sandship.API().Render().getRenderingInterface(), buildingEC.modelComponent,
				buildingEC.viewComponent);
			
			int primaryColor = model.getPrimaryColor();
			int secondaryColor = model.getSecondaryColor();
			int tertiaryColor = model.getTertiaryColor();
			
			// -1 means no colour set; fall back to default colour indices
			buildingDrawable.getDummyModel()
				.setPrimaryColor(primaryColor == -1 ? 30 : primaryColor);
			buildingDrawable.getDummyModel()
				.setSecondaryColor(secondaryColor == -1 ? 17 : secondaryColor);
			buildingDrawable.getDummyModel()
				.setTertiaryColor(tertiaryColor == -1 ? 17 : tertiaryColor);
			
			buildingIcon.setDrawable(buildingDrawable);
			
			// An upgrading building shows a live countdown and the gem finish price. Any other
			// building shows the static upgrade duration and the coin cost.
			if (buildingModel.isUpgrading()) {
				upgradeTimer.updateFromProvider(remainingTimeProvider);
				finishNowButton.updatePriceValue(gemCostObtainer.getDynamicValue());
				finishNowButton.setVisible(true);
				
				upgradeButton.setVisible(false);
			}
			else { // not upgrading
				int upgradeTimeSeconds = Sandship.API().Player().getBuildingUpgradeTimeSeconds(buildingEC);
				upgradeTimer.updateTimeSec(upgradeTimeSeconds);
				
				finishNowButton.setVisible(false);
				
				upgradeButton.updatePriceValue(Sandship.API().Player().getBuildingUpgradeCost(buildingEC));
				upgradeButton.setVisible(true);
				
				// At or above max level, the upgrade button stays visible with its price but is
				// disabled and untouchable, so clicks never reach its listener. For example, with
				// maxLevel 5, a level 5 building gets a disabled button.
				if (buildingModel.getLevel() >= buildingModel.getBuildingStats().maxLevel) {
					upgradeButton.setDisabled(true);
					upgradeButton.setTouchable(Touchable.disabled);
				}
				else {
					upgradeButton.setDisabled(false);
					upgradeButton.setTouchable(Touchable.enabled);
				}
				
			}
			
		}
		
		
		private static BuildingUpgradeItemWidget MAKE () {
			
			return new BuildingUpgradeItemWidget();
		}
	}
	
	/**
	 * The right panel's content is rebuilt on each update from the building's level and type.
	 */
	private static class BuildingStatsWidget extends Table {
		
		
		private WidgetsLibrary.FromToStatsWithNameWidget levelWidget;
		private WidgetsLibrary.FromToStatsWithNameWidget sizeWidget;
		private InternationalLabel upgradeDescriptionLabel;
		private Table upgradeDescriptionTable;
		
		private BuildingStatsWidget () {
			
			top();
			
			setBackground(
				BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60,
					Palette.MainUIColour.BLACK));
			
			levelWidget = WidgetsLibrary.FromToStatsWithNameWidget.BUILDING_LEVEL();
			add(levelWidget).growX().pad(16, 24, 0, 16);
			row();
			
			// The size widget and the description label are created once but not added here;
			// updateFromData places exactly one of them into upgradeDescriptionTable.
			sizeWidget = WidgetsLibrary.FromToStatsWithNameWidget.BUILDING_SIZE();
			
			upgradeDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE,
				I18NKeys.TEXT_VALUE, "--description--");
			upgradeDescriptionLabel.setAlignment(Align.topLeft);
			upgradeDescriptionLabel.setWrap(true);
			
			upgradeDescriptionTable = new Table();
			upgradeDescriptionTable.top();
			add(upgradeDescriptionTable).pad(16, 24, 16, 16).grow();
			
		}
		
		private void updateFromData (EngineComponent<BuildingModel, BuildingView> buildingEC) {
			
			final BuildingModel buildingModel = buildingEC.getModelComponent();
			
			int fromLevel = buildingModel.getLevel();
			// The "to" level is always the current level plus one; for example, level 3 shows 3 →
			// 4.
			int toLevel = buildingModel.getLevel() + 1;
			levelWidget.setSimpleStats(fromLevel, toLevel);
			
			// Clearing first means that switching between common and non-common buildings never
			// leaves the previous child in the table.
			upgradeDescriptionTable.clear();
			if (buildingModel.getBuildingStats().getBuildingType() == BuildingType.COMMON) {
				
				// Casting to int drops fractional parts; for example, a width of 7.9 is shown as
				// 7.
				int fromWidth = (int) buildingModel.getInsideSize().getWidth();
				int fromHeight = (int) buildingModel.getInsideSize().getHeight();
				int toWidth = (int) buildingModel.getNextLevelUpgradeInsideSize().getWidth();
				int toHeight = (int) buildingModel.getNextLevelUpgradeInsideSize().getHeight();
				
				sizeWidget.setSizeStats(fromWidth, fromHeight, toWidth, toHeight);
				
				upgradeDescriptionTable.add(sizeWidget).growX();
			}
			else { // non-common building
				
				// Non-common buildings show their upgrade description in parameter 0 of the label,
				// which wraps from the top-left.
				upgradeDescriptionLabel.updateParamObject(buildingModel.getUpgradeDescription(), 0);
				
				upgradeDescriptionTable.add(upgradeDescriptionLabel).grow().padTop(9).padRight(8);
				
			}
			
		}
		
		private static BuildingStatsWidget MAKE () {
			
			return new BuildingStatsWidget();
		}
	}
}
