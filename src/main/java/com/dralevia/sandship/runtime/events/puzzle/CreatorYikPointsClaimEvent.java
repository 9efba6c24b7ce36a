/*
 * Has no fields; its type alone is the whole signal.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.events.Event;

public class CreatorYikPointsClaimEvent extends Event {
}
