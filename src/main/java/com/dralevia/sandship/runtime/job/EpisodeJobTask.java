/*
 * Ties the shared job countdown to an episode model, and execute takes no action when called.
 */
package com.dralevia.sandship.runtime.job;

import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;

public class EpisodeJobTask extends JobTask <EpisodeModel> {
	@Override
	public void execute () {

	}
}
