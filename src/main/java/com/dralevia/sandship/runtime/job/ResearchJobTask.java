/*
 * When the research timer finishes, this tells the player's research provider to finish the
 * research named by the model's component ID.
 */
package com.dralevia.sandship.runtime.job;

import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;

public class ResearchJobTask extends JobTask<Research> {

	@Override
	public void execute() {
		getPlayerController().getResearchProvider().finishResearch(getJobTaskModel().getComponentID());
	}
}
