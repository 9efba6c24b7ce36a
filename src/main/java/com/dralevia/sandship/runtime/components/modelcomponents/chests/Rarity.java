/*
 * Four rarities, each bundling a numeric value, an excelKey string, a translation key, a UI colour
 * and three UI images. The two getType methods scan values() to map a translation key or an
 * excelKey back to a constant. getTranslatableName builds one InternationalString per rarity on
 * first use and reuses it afterwards.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.chests;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public enum Rarity {
	/**
	 * COMMON and EPIC share the triangle crate icon, and RARE and LEGENDARY share the square one;
	 * each rarity has its own background and booster icon.
	 */
	COMMON(0, "Common", I18NKeys.RARITY_COMMON,
			Palette.MainUIColour.COMMON, UICatalogue.Regions.Coreui.Icons.ICON_UI_CRATE_TRIANGLE,
			UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.CONTRACT_COMMON_BACKGROUND,
			UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACT_BOOSTER_QUICK),

	RARE(1, "Rare", I18NKeys.RARITY_RARE, Palette.MainUIColour.RARE, UICatalogue.Regions.Coreui.Icons.ICON_UI_CRATE_SQUARE,
			UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.CONTRACT_RARE_BACKGROUND,
			UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACT_BOOSTER_NORMAL),
	EPIC(2, "Epic", I18NKeys.RARITY_EPIC, Palette.MainUIColour.EPIC, UICatalogue.Regions.Coreui.Icons.ICON_UI_CRATE_TRIANGLE,
			UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.CONTRACT_EPIC_BACKGROUND,
			UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACT_BOOSTER_GENEROUS),
	LEGENDARY(3, "Legendary", I18NKeys.RARITY_LEGENDARY,
			Palette.MainUIColour.LEGENDARY, UICatalogue.Regions.Coreui.Icons.ICON_UI_CRATE_SQUARE,
			UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.CONTRACT_LEGENDARY_BACKGROUND,
			UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACT_BOOSTER_UNMATCHED);


	/**
	 * A static map shared by all constants and filled lazily by getTranslatableName; nothing
	 * removes entries, so it holds at most four.
	 */
	private static final transient ObjectMap<Rarity, InternationalString> cache = new ObjectMap<>();

	/**
	 * value runs from 0 to 3 in declaration order, so it matches ordinal().
	 */
	private int value;
	private final String excelKey;
	private final I18NKeys nameKey;
	private Palette.MainUIColour colour;
	private UIResourceDescriptor icon;
	private UIResourceDescriptor background;
	private UIResourceDescriptor boosterIcon;

	public I18NKeys getNameKey() {
		return nameKey;
	}

	public Palette.MainUIColour getColour () {
		return colour;
	}

	public UIResourceDescriptor getIcon () {
		return icon;
	}

	public UIResourceDescriptor getBackground () {
		return background;
	}

	public UIResourceDescriptor getBoosterIcon () {
		return boosterIcon;
	}

	public String getExcelKey () {
		return excelKey;
	}


	Rarity(int value, String excelKey, I18NKeys nameKey, Palette.MainUIColour colour, UIResourceDescriptor icon, UIResourceDescriptor background, UIResourceDescriptor boosterIcon) {
		this.value = value;
		this.excelKey = excelKey;
		this.nameKey = nameKey;
		this.colour = colour;
		this.icon = icon;
		this.background = background;
		this.boosterIcon = boosterIcon;
	}

	public int getValue () {
		return value;
	}

	/**
	 * A linear scan over the four constants; a key that matches none throws GdxRuntimeException,
	 * and a null key throws NullPointerException at equals.
	 */
	public static Rarity getType(I18NKeys nameKey) {
		for(Rarity type: values()) {
			if(nameKey.equals(type.getNameKey())) return type;
		}
		throw new GdxRuntimeException("no type found with given name - " + nameKey.getTagString());
	}

	/**
	 * The match is exact and case-sensitive: "Rare" returns RARE, while "rare" throws
	 * GdxRuntimeException.
	 */
	public static Rarity getType(String excelKey) {
		for(Rarity type: values()) {
			if(excelKey.equals(type.getExcelKey())) return type;
		}
		throw new GdxRuntimeException("no type found with given name - " + excelKey);
	}

	/**
	 * returns the translatable name, cached per rarity
	 */
	public InternationalString getTranslatableName() {
		// Each rarity creates its string once, and later calls return that same object to every
		// caller.
		if(cache.containsKey(this)) {
			return cache.get(this);
		}
		InternationalString string = new InternationalString(nameKey);
		cache.put(this, string);

		return string;
	}


}
