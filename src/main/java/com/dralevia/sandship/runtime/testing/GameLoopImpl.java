/*
 * Reads the scenario id from the Android launcher's start intent and finishes the launcher when a
 * loop ends.
 */
package com.dralevia.sandship.runtime.testing;

import android.content.Intent;

import com.dralevia.sandship.AndroidLauncher;

public class GameLoopImpl extends AbstractGameLoopController<AndroidLauncher> {


	private AndroidLauncher launcher;

	@Override
	public void inject(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void dispose() {
		launcher = null;
	}

	@Override
	protected int queryPlatformForScenarioId() {
		// Needs inject to have run first; after dispose the launcher is null.
		Intent intent = launcher.getIntent();
		String action = intent.getAction();
		if ("com.google.intent.action.TEST_LOOP".equals(action)) {
			// A missing extra yields 0, which gameReady treats as no scenario.
			int scenario = intent.getIntExtra("scenario", 0);
			return scenario;

		}
		return 0;
	}

	@Override
	public void loopFinished() {
		launcher.finish();
	}
}
