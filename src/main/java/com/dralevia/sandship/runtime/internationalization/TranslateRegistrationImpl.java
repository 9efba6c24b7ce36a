/*
 * Forwards subscription and lookup to the game's internationalization service, reached through
 * Sandship.API(); refresh does nothing. InternationalString loads this class by its fully
 * qualified name, so the package and class name must not change.
 */
package com.dralevia.sandship.runtime.internationalization;

import com.dralevia.sandship.game.Sandship;

public class TranslateRegistrationImpl implements TranslateRegistration {
	@Override
	public void register (Translatable internationalString) {
		Sandship.API().Internationalization().register(internationalString);
	}

	@Override
	public void unregister (Translatable internationalString) {
		Sandship.API().Internationalization().unregister(internationalString);
	}

	@Override
	public void refresh (Translatable internationalString) {
		// ignore
	}

	@Override
	public String onLoad (Translatable internationalString) {
		return Sandship.API().Internationalization().getCurrent(internationalString);
	}
}
