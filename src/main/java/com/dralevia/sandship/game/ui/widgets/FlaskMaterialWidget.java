/*
 * Builds a jar icon for a flask component out of three stacked images: the jar, an optional tinted
 * liquid layer and a glass overlay, drawn in that order. The liquid layer is added only when the
 * flask's metadata is a MaterialMetaData whose wrapped material is either ink or the engine water
 * component. A hidden image placed in a real table cell gives the table something to measure.
 * layout() then sizes the hidden image and every layer to the widget's full bounds, so the layers
 * overlap exactly.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Special image scaling widget used for positioning inside flask and drawing ink material inside.
 *
 */
public class FlaskMaterialWidget extends Table {

	/**
	 * The setter below only replaces this field; the images and colour built in the constructor
	 * keep showing the component first passed in.
	 */
	private ComponentID flaskComponentID;

	private Image bottleImage;
	private Image inkImage;

	private Image overlayImage;

	private Color inkColor;

	public ComponentID getFlaskComponentID() {
		return flaskComponentID;
	}

	public void setFlaskComponentID(ComponentID flaskComponentID) {
		this.flaskComponentID = flaskComponentID;
	}

	private final Image fakeImage;

	public FlaskMaterialWidget(ComponentID flaskComponentID) {
		this.flaskComponentID = flaskComponentID;

		MetaData metaData = flaskComponentID.getMetaData();

		final Drawable bottleRegion = (Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Materials.Jar.UI_MATERIAL_JAR));
		final Drawable liquidRegion = (Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Materials.Jar.UI_MATERIAL_JAR_LIQUID));
		final Drawable glassRegion = (Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Materials.Jar.UI_MATERIAL_JAR_GLASS));

		bottleImage = new Image(bottleRegion);
		inkImage = new Image(liquidRegion);
		overlayImage = new Image(glassRegion);

		if (metaData instanceof MaterialMetaData) {
			MaterialMetaData materialMetaData = (MaterialMetaData) metaData;
			// The flask's metadata wraps a material ID, and the liquid colour comes from that
			// material's own metadata, not from the flask's.
			final MetaData explicitMaterialMetaData = materialMetaData.getMaterialID().getMetaData();
			if (explicitMaterialMetaData instanceof InkMetaData) {
				final InkMetaData inkMetaData = (InkMetaData) explicitMaterialMetaData;
				// Color takes channels in the 0–1 range; alpha is fixed at 1, so the liquid tint
				// is always opaque.
				inkColor = new Color(inkMetaData.getRFloat(), inkMetaData.getGFloat(), inkMetaData.getBFloat(), 1.0f);
				inkImage.setColor(inkColor);
			} else if (materialMetaData.getMaterialID().equals(ComponentIDLibrary.EngineComponents.WATEREC)) {
				// Water carries no InkMetaData, so it gets a fixed colour written as 0–255 channel
				// values divided by 255.
				inkColor = new Color(5.0f/255.0f, 132.0f/255.0f, 210.0f/255.0f, 1.0f);
				inkImage.setColor(inkColor);
			}
		}


		addActor(bottleImage);
		// Without a colour the liquid layer is left out, and only jar and glass are drawn; actors
		// added later draw on top of earlier ones.
		if (inkColor != null) {
			addActor(inkImage);
		}
		addActor(overlayImage);

		fakeImage = new Image(bottleRegion);
		fakeImage.setVisible(false);
		// add() creates a table cell, unlike addActor(), so this invisible jar-sized image is the
		// only child the table's own cell layout measures.
		add(fakeImage);
	}

	@Override
	public void layout() {
		super.layout();

		// Layers added with addActor() are not placed by the table's cell layout, so they are
		// sized and positioned here after super.layout(). With the default origin of (0,0), they
		// fill the widget from its bottom-left corner in local coordinates.
		fakeImage.setSize(getWidth(), getHeight());
		fakeImage.setPosition(getOriginX(), getOriginY());

		inkImage.setSize(fakeImage.getWidth(), fakeImage.getHeight());
		inkImage.setPosition(fakeImage.getX(), fakeImage.getY());

		overlayImage.setSize(fakeImage.getWidth(), fakeImage.getHeight());
		overlayImage.setPosition(fakeImage.getX(), fakeImage.getY());

		bottleImage.setSize(fakeImage.getWidth(), fakeImage.getHeight());
		bottleImage.setPosition(fakeImage.getX(), fakeImage.getY());
	}

	/**
	 * One Scaling goes to all four images, so the layers fit their bounds the same way and stay
	 * aligned.
	 */
	public void setScaling(Scaling scaling) {
		fakeImage.setScaling(scaling);
		bottleImage.setScaling(scaling);
		inkImage.setScaling(scaling);
		overlayImage.setScaling(scaling);
	}
}
