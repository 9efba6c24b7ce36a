/*
 * Draws an ink droplet for a component as three stacked images: an untinted base, a tinted ink
 * copy of the same drawable and a light highlight on top. The ink colour comes either from the
 * component's own InkMetaData or from a MaterialMetaData whose wrapped material has InkMetaData.
 * When neither is found, the ink layer is never added. A hidden image sits in a real table cell
 * for the table to measure. layout() then stretches the hidden image and every layer to the
 * widget's bounds, so the three layers coincide.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResources;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Special scaling widget for rendering ink meta data material.
 *
 */
public class InkDropletWidget extends Table {

	private ComponentID componentID;

	private Image backgroundImage;
	private Image inkImage;

	private Image lightImage;

	private Color inkColor;

	public ComponentID getComponentID() {
		return componentID;
	}

	public void setComponentID(ComponentID componentID) {
		this.componentID = componentID;
	}

	/**
	 * Invisible image built from the light drawable; it is the widget's only table cell, so the
	 * table's cell layout sizes from it.
	 */
	private final Image fakeImage;

	public InkDropletWidget(ComponentID componentID) {
		this.componentID = componentID;

		MetaData metaData = componentID.getMetaData();

		final UIResources uiResources = Sandship.API().UIResources();
		final UIResourceDescriptor inkMainPart = UICatalogue.Regions.Coreui.Materials.Ink_drop.UI_MATERIAL_INK_MAIN_PART;
		final Drawable inkDropRegion = (uiResources.getDrawable(inkMainPart));
		// The base and the ink layer share the main-part drawable. Only the ink copy is tinted, so
		// the base shows the drawable's own colours beneath the tint.
		final Drawable inkDropInkRegion = (Sandship.API().UIResources().getDrawable(inkMainPart));
		final Drawable inkDropLightRegion = (Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Materials.Ink_drop.UI_MATERIAL_INK_LIGHT));

		backgroundImage = new Image(inkDropRegion);
		inkImage = new Image(inkDropInkRegion);
		lightImage = new Image(inkDropLightRegion);


		// A component that is itself ink is coloured directly; the MaterialMetaData branch handles
		// a material that wraps ink.
		if (metaData instanceof  InkMetaData) {
			final InkMetaData inkMetaData = (InkMetaData) metaData;
			// Color channels are expected in 0–1; alpha stays 1, so the ink layer is opaque
			// whatever the metadata holds.
			inkColor = new Color(inkMetaData.getRFloat(), inkMetaData.getGFloat(), inkMetaData.getBFloat(), 1.0f);
			inkImage.setColor(inkColor);
		} else if (metaData instanceof MaterialMetaData) {
			final MaterialMetaData materialMetaData = (MaterialMetaData) metaData;
			// Only a wrapped material with InkMetaData gives an ink colour. A component with
			// neither metadata type, or a non-ink wrapped material, leaves inkColor null and no ink layer.
			final MetaData wrappedMetaData = materialMetaData.getMaterialID().getMetaData();
			if (wrappedMetaData instanceof InkMetaData) {
				InkMetaData explicitMaterialMetaData = (InkMetaData) wrappedMetaData;
				inkColor = new Color(explicitMaterialMetaData.getRFloat(), explicitMaterialMetaData.getGFloat(), explicitMaterialMetaData.getBFloat(), 1.0f);
				inkImage.setColor(inkColor);
			}
		}


		addActor(backgroundImage);
		// The base is added first and the light last, so whenever the ink layer exists it draws
		// between them.
		if (inkColor != null) {
			addActor(inkImage);
		}
		addActor(lightImage);

		fakeImage = new Image(inkDropLightRegion);
		fakeImage.setVisible(false);
		// add() puts the hidden image in a cell, while the visible layers are free actors that the
		// table's cell layout ignores.
		add(fakeImage);
	}

	@Override
	public void layout() {
		super.layout();

		// The free-actor layers get the widget's full width and height here, after the cell layout
		// has run. With the default origin (0,0), they start at the widget's bottom-left corner.
		fakeImage.setSize(getWidth(), getHeight());
		fakeImage.setPosition(getOriginX(), getOriginY());

		backgroundImage.setSize(fakeImage.getWidth(), fakeImage.getHeight());
		backgroundImage.setPosition(fakeImage.getX(), fakeImage.getY());

		inkImage.setSize(fakeImage.getWidth(), fakeImage.getHeight());
		inkImage.setPosition(fakeImage.getX(), fakeImage.getY());

		lightImage.setSize(fakeImage.getWidth(), fakeImage.getHeight());
		lightImage.setPosition(fakeImage.getX(), fakeImage.getY());
	}

	/**
	 * Setting the same Scaling on every image keeps the ink, base and light scaled identically, so
	 * they stay overlapped.
	 */
	public void setScaling(Scaling scaling) {
		fakeImage.setScaling(scaling);
		backgroundImage.setScaling(scaling);
		inkImage.setScaling(scaling);
		lightImage.setScaling(scaling);
	}
}
