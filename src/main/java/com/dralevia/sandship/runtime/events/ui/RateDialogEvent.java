/*
 * Abstract base for rate-dialog events sent to Firebase. It records which hook triggered the
 * dialog and a delay, under hook_source and hook_delay, and always reports itself for propagation.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class RateDialogEvent extends Event implements FirebaseEvent {

    /**
     * Lists the trigger points that a rate-dialog event can name as its hook source.
     */
    public enum HookSource {
        SECOND_CINEMATIC_END,
        LEVEL_UP_2,
        LEVEL_UP_3,
        LEVEL_UP_4,
        CAMPFIRE_STORIES_VISIT,
        CAMPFIRE_STORIES_LEAVE
    }

    @FirebaseField(fieldName = "hook_source")
    private HookSource hookSource;

    /**
     * A long with no unit fixed by this class; setDelay stores the value exactly as passed.
     */
    @FirebaseField(fieldName = "hook_delay")
    private long delay;

    public void setHookSource(HookSource source) {
        this.hookSource = source;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
