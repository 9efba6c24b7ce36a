/*
 * Default glossary panel, fixed at 764x866, showing a stats widget and an item widget side by side
 * in a dark rounded top section, with an item production widget below. init builds this layout
 * once into the inherited content cell. update resolves the current history ID and, only when it
 * is an EngineComponent, rebuilds the item widget and points the stats widget, the production
 * widget and the four navigation buttons at that ID.
 */
package com.dralevia.sandship.game.ui.refactored.glossary;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BasicGlossaryDetailsPanel extends AbstractDetailsPanel {

	private Table topSection;
	// stats
	private WidgetsLibrary.StatsWidget statsWidget;
	private Table itemWidgetTable;

	private ItemsLibrary.GlossaryDetailItemWidget itemWidget;

	private ItemProductionDisplayWidget itemProductionDisplayWidget;

	public WidgetsLibrary.StatsWidget getStatsWidget () {
		return statsWidget;
	}

	public ItemProductionDisplayWidget getItemProductionDisplayWidget () {
		return itemProductionDisplayWidget;
	}

	public ItemsLibrary.GlossaryDetailItemWidget getItemWidget () {
		return itemWidget;
	}

	private Table view;

	/**
	 * The preferred size is set before setSize reads it back. init relies on the superclass
	 * constructor having already created the content cell.
	 */
	public BasicGlossaryDetailsPanel () {
		setPrefSize(764, 866);
		setSize(getPrefWidth(), getPrefHeight());
		init();
	}

	@Override protected void update () {

		ComponentID currentID = getHistory().current();
		Component component = Sandship.API().Components().getReferenceLazy(currentID);
		// IDs that do not resolve to an EngineComponent leave the whole view unchanged, including
		// the button states.
		if(component instanceof EngineComponent) {
			EngineComponent engineComponent = (EngineComponent) component;
			ModelComponent modelComponent = engineComponent.modelComponent;
			if(modelComponent instanceof MaterialModel) {

				// The item table is cleared even for collectibles, so a collectible shows an empty
				// slot rather than the previous entry's item widget.
				itemWidgetTable.clear();

				// collectibles get no item widget
				MaterialModel materialModel = (MaterialModel) modelComponent;
				if(!materialModel.getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
					itemWidget = ItemsLibrary.GLOSSARY_DETAIL_ITEM(currentID);
					itemWidgetTable.add(itemWidget);
					itemWidget.update(currentID);
				}
			} else {
				// Non-material models always get a freshly built item widget.
				itemWidget = ItemsLibrary.GLOSSARY_DETAIL_ITEM(currentID);
				itemWidgetTable.clear();
				itemWidgetTable.add(itemWidget);
				itemWidget.update(currentID);
			}

			statsWidget.setComponentID(currentID);
			itemProductionDisplayWidget.setComponentID(currentID);

			// Checked states mirror the history: back and forward when entries exist in that
			// direction, home when not already at home, favorites when bookmarked.
			getNavigationButtonsWidget().setChecked(getBACK(), getHistory().hasBack());
			getNavigationButtonsWidget().setChecked(getHOME(), !getHistory().isHome());
			getNavigationButtonsWidget().setChecked(getFAVORITES(), isBookmarked());
			getNavigationButtonsWidget().setChecked(getFORWARD(), getHistory().hasForward());
		}


	}

	private void init () {
		view = new Table();

		topSection = new Table();
		topSection.setBackground(BaseComponentProvider.obtainBackground(
				UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
				Palette.Opacity.OPACITY_30,
				Palette.MainUIColour.BLACK
		));
		view.add(topSection).growX().padBottom(24);

		// Built with a null ID and no background so the top section's own background shows
		// through; update sets the real ID.
		statsWidget = WidgetsLibrary.StatsWidget.ID(null);
		statsWidget.setBackground((Drawable) null);

		topSection.add(statsWidget).growX();

		itemWidgetTable = new Table();
		topSection.add(itemWidgetTable);

		view.row();

		itemProductionDisplayWidget = new ItemProductionDisplayWidget();
		view.add(itemProductionDisplayWidget).growX();

		content.setActor(view);


	}
}
