/*
 * Holds the game's configuration. It reads two settings models from the component library when the
 * object is built, and carries per-user game and currency config data plus translation bundle
 * overrides, all of which stay null until set. Every field can be replaced through its setter, and
 * each getter returns the current reference.
 */
package com.dralevia.sandship.game;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellGameSettings;
import com.dralevia.sandship.runtime.internationalization.BundleData;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class Configuration {

	/**
	 * Field initializers run at construction and look the model up through
	 * Sandship.API().Components(), so the global API must already hold its component library. The
	 * cast throws ClassCastException if the model stored under that ID has another type.
	 */
	public GlobalGameSettings globalGameSettings = (GlobalGameSettings) Sandship.API().Components().modelFor(ComponentIDLibrary.ModelComponents.GAMESETTINGS);

	private UnderwellGameSettings underwellGameSettings = (UnderwellGameSettings) Sandship.API().Components().modelFor(ComponentIDLibrary.ModelComponents.UNDERWELLSETTINGSMODEL);

	public GlobalGameSettings getGlobalGameSettings() {
		return globalGameSettings;
	}
	public void setGlobalGameSettings(GlobalGameSettings globalGameSettings) {
		this.globalGameSettings = globalGameSettings;
	}

	public UnderwellGameSettings getUnderwellGameSettings() {
		return underwellGameSettings;
	}
	public void setUnderwellGameSettings(UnderwellGameSettings underwellGameSettings) {
		this.underwellGameSettings = underwellGameSettings;
	}

	/**
	 * Null until setDynamicGameConfig runs, so readers must handle null before a value is
	 * supplied.
	 */
	private UserGameDataPacket.ConfigData dynamicGameConfig;

	public UserGameDataPacket.ConfigData getDynamicGameConfig() {
		return dynamicGameConfig;
	}

	public void setDynamicGameConfig(UserGameDataPacket.ConfigData dynamicGameConfig) {
		this.dynamicGameConfig = dynamicGameConfig;
	}

	private UserGameDataPacket.CurrencyConfigData dynamicCurrencyConfig;

	public UserGameDataPacket.CurrencyConfigData getDynamicCurrencyConfig() {
		return dynamicCurrencyConfig;
	}

	public void setDynamicCurrencyConfig(UserGameDataPacket.CurrencyConfigData dynamicCurrencyConfig) {
		this.dynamicCurrencyConfig = dynamicCurrencyConfig;
	}

	/**
	 * Keyed by Language. It is null until set, and the setter stores the given map reference as it
	 * is.
	 */
	private ObjectMap<Language, BundleData> bundleOverride;

	public ObjectMap<Language, BundleData> getBundleOverride() {
		return bundleOverride;
	}

	public void setBundleOverride(ObjectMap<Language, BundleData> bundleOverride) {
		this.bundleOverride = bundleOverride;
	}
}
