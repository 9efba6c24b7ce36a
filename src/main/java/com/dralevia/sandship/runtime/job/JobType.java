/*
 * Lists the kinds of timed jobs the runtime distinguishes.
 */
package com.dralevia.sandship.runtime.job;

public enum  JobType {
	RESEARCH, CONTRACT, NEXT_EPISODE, BUILDING_UPGRADE, CONTRACT_CONFIGURATION, CONSUMABLE_EXPIRATION
}
