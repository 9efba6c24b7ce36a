/*
 * Episode event that also carries a job ID. Its set fills the episode ID and the job ID in one
 * call.
 */
package com.dralevia.sandship.runtime.events.player.episode;

import com.dralevia.sandship.runtime.components.ComponentID;

public class EpisodeTimerStartedEvent extends BaseEpisodeEvent {
    /**
     * Package-private, so code in this package can read or write it without the getter.
     */
    String jobId;

    public String getJobId() {
        return jobId;
    }

    public void set(ComponentID episodeId, String jobId) {
        super.set(episodeId);
        this.jobId = jobId;
    }
}
