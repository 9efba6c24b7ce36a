/*
 * Supplies the asset set for each special-offer flavour: header, footer, left and right glow,
 * gradient background, tint colour and background particle effect. A single instance is created on
 * the first call to the static get, and its constructor fills the map with one pack per Flavour
 * constant. Later calls reuse that map. Flavour.getFor turns an integer, such as a server-sent
 * index, into a flavour by wrapping it over the eight constants.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import lombok.Data;

public class SOFlavoursCatalogue {

	/**
	 * Created lazily in get and kept from then on; the constructor is private, so get is the only
	 * way to build it.
	 */
	private static SOFlavoursCatalogue instance;

	private SOFlavoursCatalogue () {
		populateFlavourMap();
	}

	/**
	 * Instance field initializers run before the constructor body, so this map already exists when
	 * populateFlavourMap is called from the constructor despite being declared below it.
	 */
	private ObjectMap<Flavour, FlavourAssetPack> flavours = new ObjectMap<>();

	@Data
	public class FlavourAssetPack {

		UIResourceDescriptor HEADER;
		UIResourceDescriptor FOOTER;
		UIResourceDescriptor LEFT;
		UIResourceDescriptor RIGHT;
		UIResourceDescriptor BACKGROUND;
		Color COLOR;
		ParticleEffectResourceDescriptor VFX;

		public FlavourAssetPack (UIResourceDescriptor HEADER, UIResourceDescriptor FOOTER,
								 UIResourceDescriptor LEFT, UIResourceDescriptor RIGHT, UIResourceDescriptor BACKGROUND, String colourHex,
								 ParticleEffectResourceDescriptor VFX) {
			this.HEADER = HEADER;
			this.FOOTER = FOOTER;
			this.LEFT = LEFT;
			this.RIGHT = RIGHT;
			this.BACKGROUND = BACKGROUND;
			// libGDX's Color.valueOf accepts an optional leading '#'; six hex digits, as in every
			// pack here, give an alpha of 1.
			this.COLOR = Color.valueOf(colourHex);
			this.VFX = VFX;
		}

	}

	/**
	 * Each put combines five texture regions of one colour, its hex tint and its particle effect.
	 * The eight puts cover all eight Flavour constants, so get finds a pack for any non-null
	 * flavour. A second call replaces each pack with a new one built from the same assets.
	 */
	public void populateFlavourMap () {

		flavours.put(Flavour.BLUE_AQUA, new FlavourAssetPack(
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_AQUA_BLUE_HEADER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_AQUA_BLUE_FOOTER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_AQUA_BLUE_LEFT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_AQUA_BLUE_RIGHT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_AQUA_BLUE_GRADIENT,
			"#49c3f3", EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_BLUE_AQUA
		));

		flavours.put(Flavour.BLUE_DARK, new FlavourAssetPack(
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_DARK_BLUE_HEADER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_DARK_BLUE_FOOTER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_DARK_BLUE_LEFT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_DARK_BLUE_RIGHT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_DARK_BLUE_GRADIENT,
			"#7579f5", EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_BLUE_DARK
		));

		flavours.put(Flavour.GREEN, new FlavourAssetPack(
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_GREEN_HEADER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_GREEN_FOOTER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_GREEN_LEFT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_GREEN_RIGHT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_GREEN_GRADIENT,
			"#73d92f", EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_GREEN
		));

		flavours.put(Flavour.ORANGE, new FlavourAssetPack(
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_ORANGE_HEADER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_ORANGE_FOOTER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_ORANGE_LEFT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_ORANGE_RIGHT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_ORANGE_GRADIENT,
			"#ffb81e", EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_ORANGE
		));

		flavours.put(Flavour.PINK, new FlavourAssetPack(
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PINK_HEADER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PINK_FOOTER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PINK_LEFT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PINK_RIGHT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PINK_GRADIENT,
			"#f063a5", EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_PINK
		));

		flavours.put(Flavour.PURPLE, new FlavourAssetPack(
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PURPLE_HEADER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PURPLE_FOOTER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PURPLE_LEFT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PURPLE_RIGHT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_PURPLE_GRADIENT,
			"#c37fe6", EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_PURPLE
		));

		flavours.put(Flavour.RED, new FlavourAssetPack(
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_RED_HEADER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_RED_FOOTER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_RED_LEFT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_RED_RIGHT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_RED_GRADIENT,
			"#ff725f", EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_RED
		));

		flavours.put(Flavour.SPACE_GRAY, new FlavourAssetPack(
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_SPACE_GREY_HEADER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_SPACE_GREY_FOOTER,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_SPACE_GREY_LEFT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_SPACE_GREY_RIGHT_GLOW,
			UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_SPACE_GREY_GRADIENT,
			"#858b97", EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_SQ_BACKROUND_SPACE_GREY
		));

	}

	/**
	 * The first call builds the catalogue. Each call returns the shared pack object, so a change
	 * made through its setters is seen by every later caller. Example: get(Flavour.GREEN) gives
	 * the pack tinted #73d92f.
	 */
	public static FlavourAssetPack get (Flavour flavour) {
		if (instance == null) {
			instance = new SOFlavoursCatalogue();
		}
		return instance.flavours.get(flavour);
	}

	public enum Flavour {
		BLUE_AQUA, BLUE_DARK, GREEN, ORANGE, PINK, PURPLE, RED, SPACE_GRAY;

		/**
		 * The index wraps over the eight constants: 10 % 8 = 2 gives GREEN. A negative index gives
		 * a negative remainder and throws ArrayIndexOutOfBoundsException. values() returns a fresh
		 * array on each call.
		 */
		public static Flavour getFor (int index) {
			int count = Flavour.values().length;
			return Flavour.values()[index % count];
		}
	}

}
