/*
 * Shows the throughput of the one building reached through an IBuildingController: a title, a
 * level label, a productivity readout and input/output rows, all laid out by rebuild into the
 * inherited content table. The constructor creates the level label and a Stack holding two hidden
 * productivity widgets, then calls rebuild and registers for events, so those fields exist before
 * rebuild reads them. The event handlers keep the title and level current, and each
 * post-simulation step refreshes the readout while the building is executing.
 * updateProductionStatsWidget picks which stacked widget is visible: the plain one at exactly 0 or
 * 100 percent, the difference one otherwise.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.ShipUI;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BuildingNameChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeCompleteEvent;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BuildingThroughputWidget extends ThroughputWidget implements BuildingProvider {

	/**
	 * The only route to the building, its level and its processing throughput; every lookup asks
	 * the controller again rather than keeping the building.
	 */
	private final IBuildingController buildingController;

	private InternationalLabel level;
	/**
	 * Puts both productivity widgets in the same cell, so visibility alone decides which one the
	 * player sees.
	 */
	private Stack               productivityStack;
	/**
	 * Plain percent readout, shown only at exactly 0 or 100 percent.
	 */
	private ProductivityWidget differenceWidget;
	/**
	 * Readout with the signed gap from 100, shown for every other percent.
	 */
	private ProductivityDifferenceWidget differencePercentWidget;

	public BuildingThroughputWidget (IBuildingController buildingController) {
		this.buildingController = buildingController;
		// The model's current level is parameter 0 of the level text; the upgrade handlers later
		// replace that parameter.
		level = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.THROUGHPUT_BUILDING_LEVEL, buildingController.getBuilding().getModelComponent().getLevel());
		level.setAlignment(Align.bottom);
		productivityStack = new Stack();
		differenceWidget = ProductivityWidget.MAKE();
		differencePercentWidget = ProductivityDifferenceWidget.MAKE();
		productivityStack.add(differenceWidget);
		productivityStack.add(differencePercentWidget);
		// Both start hidden and only updateProductionStatsWidget reveals one, so the stack shows
		// nothing until a building has executed.
		differenceWidget.setVisible(false);
		differencePercentWidget.setVisible(false);

		// rebuild adds level and productivityStack to the table, so it has to run after they are
		// created.
		rebuild();
		Sandship.API().Events().registerEventListener(this);
	}

	@Override
	protected void rebuild () {
		buildTitle();
		// Level
		content.add(level).padTop(5).expandX();
		content.row();

		calculateInputOutputs();

		int currentPercents = getThroughputProducingPercent();

		// Production
		if (buildingController.getBuilding().getModelComponent().isExecuting()) {
			// The stack row is added only while executing; an idle building gets no productivity
			// row at all rather than a hidden one.
			updateProductionStatsWidget(currentPercents);
			content.add(productivityStack).growX();
			content.row();
		}
		addInputOutputs();
	}


	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onBuildingNameChange (BuildingNameChangeEvent event) {
		// A custom name wins over the display name; getTitle makes the same choice, so the two
		// must change together.
		BuildingModel modelComponent = event.getBuilding().getModelComponent();
		if (modelComponent.hasCustomName()) {
			title.updateParamObject(modelComponent.getBuildingName(), 0);
		} else {
			title.updateParamObject(modelComponent.getDisplayName(), 0);
		}
	}

	@EventHandler(filter = ShipUI.BuildingCompleteFilter.class)
	public void onUpgradeEvent (JobCompleteEvent jobCompleteEvent) {
		// The level comes from the controller's building, not the event; the filter decides which
		// job completions reach this handler.
		level.updateParamObject(buildingController.getBuilding().modelComponent.getLevel(), 0);
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onBuildingUpgradeCompletedEvent (BuildingUpgradeCompleteEvent event) {
		// Here the new level is taken from the event itself.
		level.updateParamObject(event.getBuildingLevel(), 0);
	}

	@EventHandler
	public void onPostStep (PostShipSimulationStepEvent event) {
		int currentPercents = getThroughputProducingPercent();
		// With no building, or one not executing, nothing is refreshed and the readout keeps its
		// last values.
		if (buildingController.getBuilding() != null) {
			if (buildingController.getBuilding().getModelComponent().isExecuting()) {
				updateProductionStatsWidget(currentPercents);
				recalculateVelocities();
			}
		}
	}

	private void updateProductionStatsWidget (int currentPercents) {
		// Examples: 0 or 100 show the plain widget with that number; 75 shows the difference
		// widget with 75 and -25; 130 shows it with 100 and +30.
		if (currentPercents != 100 && currentPercents != 0) {
			differencePercentWidget.updateCurrentPercents(currentPercents);
			differencePercentWidget.setVisible(true);
			differenceWidget.setVisible(false);
		} else {
			differenceWidget.updateCurrentPercents(currentPercents);
			differenceWidget.setVisible(true);
			differencePercentWidget.setVisible(false);
		}
	}

	@Override
	public TransportNetworkThroughput getThroughput () {
		return buildingController.getProcessingThroughput();
	}

	@Override
	protected Object getTitle () {
		BuildingModel modelComponent = buildingController.getBuilding().getModelComponent();
		if (modelComponent.hasCustomName()) {
			return modelComponent.getBuildingName();
		} else {
			return modelComponent.getDisplayName();
		}
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> getBuilding () {
		return buildingController.getBuilding();
	}

	/**
	 * The widget that shows the percentage of the productivity
	 */
	private static class ProductivityWidget extends Table {

		private InternationalLabel currentPercentsLabel;

		/**
		 * Icon cell, then an orange percent label starting at 0; the subclass appends its cells to
		 * this same row.
		 */
		protected ProductivityWidget () {
			Image img = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_PRODUCTIVITY, Palette.Opacity.OPACITY_70));
			img.setScaling(Scaling.fit);
			add(img);
			currentPercentsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.VALUE_WITH_PERCENT, 0);
			add(currentPercentsLabel).padLeft(10).expand();
		}

		protected void updateCurrentPercents (int current) {
			currentPercentsLabel.updateParamObject(current, 0);
		}

		private static ProductivityWidget MAKE () {
			return new ProductivityWidget();
		}
	}

	/**
	 * Adds a signed difference label and an arrow to the plain readout; below 100 both are light
	 * red with the arrow unrotated, above 100 they are green with the arrow turned 180 degrees.
	 */
	private static class ProductivityDifferenceWidget extends ProductivityWidget {

		private InternationalLabel diffPercentLabel;
		private Image arrowImage;
		/**
		 * Reused buffer for the signed text, cleared at the start of each update.
		 */
		private StringBuilder stringBuilder = new StringBuilder();

		private ProductivityDifferenceWidget () {
			diffPercentLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.VALUE_WITH_PERCENT, 0);
			add(diffPercentLabel).padLeft(10).padRight(10).expand();
			arrowImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.WHITE));
			arrowImage.setScaling(Scaling.fit);
			// Centring the origin lets setRotation(180) turn the arrow in place instead of
			// swinging it out of its 24-unit cell.
			arrowImage.setOrigin(arrowImage.getWidth() / 2f, arrowImage.getHeight() / 2f);
			add(arrowImage).size(24);
		}

		@Override
		protected void updateCurrentPercents (int current) {
			stringBuilder.setLength(0);
			boolean moreThanHundred = current > 100;
			boolean lessThanHundred = current < 100;
			if (lessThanHundred) {
				// Below 100 the main label shows the real percent, and the gap is prefixed with
				// "-": 75 gives 75 and -25.
				super.updateCurrentPercents(current);
				stringBuilder.append("-");
				diffPercentLabel.setFontColor(Palette.MainUIColour.LIGHT_RED);
				arrowImage.setColor(Palette.MainUIColour.LIGHT_RED.getColourValue());
				arrowImage.setRotation(0);
			} else if (moreThanHundred) {
				// Above 100 the main label is capped at 100 and the excess goes into the
				// difference: 130 gives 100 and +30.
				super.updateCurrentPercents(100);
				stringBuilder.append("+");
				diffPercentLabel.setFontColor(Palette.MainUIColour.GREEN);
				arrowImage.setColor(Palette.MainUIColour.DARK_GREEN.getColourValue());
				arrowImage.setRotation(180);
			}
			// At exactly 100 neither branch runs, so the text is an unsigned "0" with the previous
			// colours; updateProductionStatsWidget never sends 100 here.
			int a = Math.abs(100 - current);
			stringBuilder.append(a);
			diffPercentLabel.updateParamObject(stringBuilder, 0);
		}

		private static ProductivityDifferenceWidget MAKE () {
			return new ProductivityDifferenceWidget();
		}
	}
}
