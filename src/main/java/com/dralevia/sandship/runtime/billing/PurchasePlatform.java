/*
 * Store platforms a product can target, with a lookup of the store for the running libGDX
 * application.
 */
package com.dralevia.sandship.runtime.billing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public enum PurchasePlatform {
	GOOGLE_PLAY_STORE,
	APPLE_APP_STORE,
	ALL;

	public static PurchasePlatform getCurrentPlatform() {
		if(Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
			return APPLE_APP_STORE;
		} else if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
			return GOOGLE_PLAY_STORE;
		} else {
			return APPLE_APP_STORE;
		}
	}
}
