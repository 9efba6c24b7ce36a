/*
 * Lists every ink colour with a numeric id, a translation key and a tier from 1 to 4, and offers
 * lookups by id. The static helpers scan all constants and compare the stored id, so they match on
 * id value rather than declaration order. getStringForId and getTierForId throw on an unknown id,
 * so a caller that cannot guarantee the id should check containsId first. getRarityForId builds on
 * getTierForId. getTranslatableName hands out one shared InternationalString per constant through
 * a lazily filled cache.
 */
package com.dralevia.sandship.runtime.utilities.color;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public enum InkColour {

	INK_COLOR_RUST                ( 0, I18NKeys.INK_COLOR_RUST,         3),
	INK_COLOR_LIGHT_RUST          ( 1, I18NKeys.INK_COLOR_LIGHT_RUST,   3),
	INK_COLOR_LIGHT_IVORY         ( 2, I18NKeys.INK_COLOR_LIGHT_IVORY,  3),
	INK_COLOR_TUMBLEWEED          ( 3, I18NKeys.INK_COLOR_TUMBLEWEED,   3),
	INK_COLOR_LIGHT_BROWN         ( 4, I18NKeys.INK_COLOR_LIGHT_BROWN,  2),
	INK_COLOR_BROWN               ( 5, I18NKeys.INK_COLOR_BROWN,        3),
	INK_COLOR_DARK_BROWN          ( 6, I18NKeys.INK_COLOR_DARK_BROWN,   3),
	INK_COLOR_DARK_RED            ( 7, I18NKeys.INK_COLOR_DARK_RED,     2),
	INK_COLOR_RED_MERCURY         ( 8, I18NKeys.INK_COLOR_RED_MERCURY,  1),
	INK_COLOR_ORANGE              ( 9, I18NKeys.INK_COLOR_ORANGE,       2),
	INK_COLOR_CASABLANCA          (10, I18NKeys.INK_COLOR_CASABLANCA,   1),
	INK_COLOR_LEMON_YELLOW        (11, I18NKeys.INK_COLOR_LEMON_YELLOW, 2),
	INK_COLOR_MANTIS_GREEN        (12, I18NKeys.INK_COLOR_MANTIS_GREEN, 3),
	INK_COLOR_HIPPIE_GREEN        (13, I18NKeys.INK_COLOR_HIPPIE_GREEN, 2),
	INK_COLOR_PINE_GREEN          (14, I18NKeys.INK_COLOR_PINE_GREEN,   3),
	INK_COLOR_DARK_TURQUOISE      (15, I18NKeys.INK_COLOR_DARK_TURQUOISE, 4),
	INK_COLOR_BAHAMA_BLUE         (16, I18NKeys.INK_COLOR_BAHAMA_BLUE,    2),
	INK_COLOR_SUMMER_SKY          (17, I18NKeys.INK_COLOR_SUMMER_SKY,     1),
	INK_COLOR_AQUA_BLUE           (18, I18NKeys.INK_COLOR_AQUA_BLUE,      2),
	INK_COLOR_TITANIUM_WHITE      (19, I18NKeys.INK_COLOR_TITANIUM_WHITE, 1),
	INK_COLOR_TELEGREY            (20, I18NKeys.INK_COLOR_TELEGREY,       3),
	INK_COLOR_SILVER_GREY         (21, I18NKeys.INK_COLOR_SILVER_GREY,    3),
	INK_COLOR_COMET               (22, I18NKeys.INK_COLOR_COMET,          2),
	INK_COLOR_PORT_GORE           (23, I18NKeys.INK_COLOR_PORT_GORE,      3),
	INK_COLOR_EBONY_CLAY          (24, I18NKeys.INK_COLOR_EBONY_CLAY,     3),
	INK_COLOR_CARBON_BLACK        (25, I18NKeys.INK_COLOR_CARBON_BLACK,   1),
	INK_COLOR_AMARANTH            (26, I18NKeys.INK_COLOR_AMARANTH,       3),
	INK_COLOR_PURPLE              (27, I18NKeys.INK_COLOR_PURPLE,         3),
	INK_COLOR_COBALT_VIOLET       (28, I18NKeys.INK_COLOR_COBALT_VIOLET,  2),
	INK_COLOR_GERALDINE           (29, I18NKeys.INK_COLOR_GERALDINE,      2),
	INK_COLOR_BEIGE               (30, I18NKeys.INK_COLOR_BEIGE,          3),
	INK_COLOR_DARK_BEIGE          (31, I18NKeys.INK_COLOR_DARK_BEIGE,     3);

    private final int                                       id;
    private final I18NKeys nameKey;
	/**
	 * A value from 1 to 4 that getRarityForId turns into a rarity; lower tiers map to more common
	 * rarities.
	 */
	private final int tier;

	public int getId() {
		return id;
	}

    InkColour(int id, I18NKeys nameKey, int tier) {
        this.id = id;
        this.nameKey = nameKey;
        this.tier = tier;
    }

	/**
	 * Holds at most one entry per constant, created on first request and reused after that.
	 */
	private static final transient ObjectMap<InkColour, InternationalString>  cache = new ObjectMap<InkColour, InternationalString>();
    /**
     * The first call for a constant builds the InternationalString from its key and stores it;
     * every later call returns that same instance.
     */
    public InternationalString getTranslatableName() {
    	if(cache.containsKey(this)) {
    		return cache.get(this);
		}

		InternationalString internationalString = new InternationalString(nameKey);
    	cache.put(this, internationalString);
    	return internationalString;
    }

	public static InternationalString getStringForId (int id) {
		for(InkColour inkColour: InkColour.values()) {
			if(id == inkColour.getId()) {
				return inkColour.getTranslatableName();
			}
		}

		throw new GdxRuntimeException("No colour found with given ink id - " + id);
	}

	/**
	 * Non-throwing check to make before the lookups that raise on an unknown id; for example, 32
	 * returns false.
	 */
	public static boolean containsId(int id) {
		for(InkColour inkColour: InkColour.values()) {
			if(id == inkColour.getId()) {
				return true;
			}
		}
		return false;
	}

	public static int getTierForId(int id) {
		for(InkColour inkColour: InkColour.values()) {
			if(id == inkColour.getId()) {
				return inkColour.tier;
			}
		}

		throw new GdxRuntimeException("No colour found with given ink id - " + id);
	}

	/**
	 * Goes through getTierForId, so an unknown id throws there before any mapping happens. For
	 * example, id 15 has tier 4 and gives LEGENDARY, and id 8 has tier 1 and gives COMMON.
	 */
	public static Rarity getRarityForId (int id) {
		int tier = getTierForId(id);
		switch (tier) {
			case 1:
				return Rarity.COMMON;
			case 2:
				return Rarity.RARE;
			case 3:
				return Rarity.EPIC;
			case 4:
				return Rarity.LEGENDARY;
			// Every constant declares a tier of 1 to 4, so this branch runs only for a tier
			// outside that range.
			default:
				throw new GdxRuntimeException("Invalid tier - " + tier);
		}
	}
}
