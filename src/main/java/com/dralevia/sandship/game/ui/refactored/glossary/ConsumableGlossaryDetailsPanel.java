/*
 * Glossary panel for consumable models: a dark rounded view with stats, an effects title and a
 * description label, with a separate icon tile stacked over its top-right corner. init builds the
 * Stack once into the inherited content cell. update acts only when the current history ID
 * resolves to a ConsumableModel. It sets the icon and stats, swaps in that model's description
 * label, and refreshes the navigation button states.
 */
package com.dralevia.sandship.game.ui.refactored.glossary;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ConsumableGlossaryDetailsPanel extends AbstractDetailsPanel{
	private Table topSection;
	private Table descriptionSection;
	private Table imageTable;
	private Image consumableImage;

	private Table view;
	private WidgetsLibrary.StatsWidget statsWidget;
	private InternationalLabel description;

	/**
	 * Description labels keyed by model, so each model's label is built, styled and upper-cased
	 * once and reused on later visits; entries are never removed.
	 */
	private ObjectMap<ConsumableModel, InternationalLabel> descriptionCache = new ObjectMap<>();

	public ConsumableGlossaryDetailsPanel () {
		setPrefSize(764, 866);
		setSize(getPrefWidth(), getPrefHeight());
		init();
	}


	@Override protected void update () {
		ComponentID currentID = getHistory().current();
		Component component = Sandship.API().Components().getReferenceLazy(currentID);
		if(component instanceof ConsumableModel) {
			ConsumableModel consumableModel = (ConsumableModel) component;

			consumableImage.setDrawable(BaseComponentProvider.obtainIcon(consumableModel.getUiIcon()));

			statsWidget.setComponentID(currentID);

			// description label, cached per model
			Cell<InternationalLabel> labelCell = descriptionSection.getCell(description);
			InternationalLabel internationalLabel = descriptionCache.get(consumableModel);
			if (internationalLabel == null) {
				InternationalLabel label;
				// Contract consumables pass two format arguments: the rounded inverse of the
				// multiplier and the duration in milliseconds. Example: a multiplier of 0.25 gives
				// Math.round(4.0) = 4, and 0.3 gives 3.33, rounded to 3.
				if(consumableModel instanceof ContractConsumableModel) {
					label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, consumableModel.getDescription(),
							Math.round(1f / consumableModel.getMultiplier()), consumableModel.getDurationMillis());
				} else {
					label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, consumableModel.getDescription());
				}
				// Wrapping lets long descriptions break across lines within the cell's grown
				// width.
				label.setWrap(true);
				label.setAlignment(Align.left);
				label.toUpperCase();
				descriptionCache.put(consumableModel, label);
			}
			// description is reassigned to the label now placed in the cell, so the next update's
			// getCell(description) finds this same cell; without it the lookup would search for a
			// label no longer in the table.
			description = descriptionCache.get(consumableModel);
			labelCell.setActor(description);


			getNavigationButtonsWidget().setChecked(getBACK(), getHistory().hasBack());
			getNavigationButtonsWidget().setChecked(getHOME(), !getHistory().isHome());
			getNavigationButtonsWidget().setChecked(getFAVORITES(), isBookmarked());
			getNavigationButtonsWidget().setChecked(getFORWARD(), getHistory().hasForward());
		}
	}



	private void init () {
		Stack stack = new Stack();

		view = new Table();
		view.top();
		view.setBackground(BaseComponentProvider.obtainBackground(
				UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
				Palette.Opacity.OPACITY_30,
				Palette.MainUIColour.BLACK
		));
		view.padRight(19);
		topSection = new Table();
		view.add(topSection).growX();
		view.row();

		statsWidget = WidgetsLibrary.StatsWidget.ID(null);
		statsWidget.setBackground((Drawable) null);
		// Fixes only the stats area's preferred height, at 420, so the description section starts
		// at the same height for every consumable.
		statsWidget.setPrefHeightOnly(420);
		topSection.add(statsWidget).growX();

		descriptionSection = new Table();
		view.add(descriptionSection).growX().padLeft(20).padTop(50);
		InternationalLabel descriptionTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.CONSUMABLE_EFFECTS);
		descriptionTitle.setAlignment(Align.center);
		descriptionTitle.toUpperCase();
		descriptionSection.add(descriptionTitle).growX();
		descriptionSection.row();
		// Initial label with the generic EFFECT key; the first update replaces it in this cell
		// with the model's cached label.
		description = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.EFFECT);
		descriptionSection.add(description).padTop(10).growX();

		imageTable = new Table();
		imageTable.setBackground(BaseComponentProvider.obtainBackground(
				UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
				Palette.Opacity.OPACITY_30,
				Palette.MainUIColour.WHITE
		));
		consumableImage = new Image();
		imageTable.add(consumableImage).prefSize(120);



		// The wrapper pins the 232-unit icon tile to the top-right. Because it is layered over
		// view in the Stack, the tile overlaps the top of the stats area instead of taking its own
		// row.
		Table sideImageTableWrapper = new Table();
		sideImageTableWrapper.top();
		sideImageTableWrapper.right();
		sideImageTableWrapper.add(imageTable).prefSize(232);

		// Stack order draws view underneath and the icon wrapper on top.
		stack.add(view);
		stack.add(sideImageTableWrapper);

		content.setActor(stack);
	}
}
