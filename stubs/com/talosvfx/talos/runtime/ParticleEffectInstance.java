package com.talosvfx.talos.runtime;

import com.badlogic.gdx.utils.Array;
import com.talosvfx.talos.runtime.render.ParticleRenderer;
import com.talosvfx.talos.runtime.serialization.ExportData;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * a playing effect. It keeps the effect's time, position and completion as the game drives them;
 * it simulates no particles, so a renderer draws nothing for it.
 */
public class ParticleEffectInstance {

    public float alpha = 1f;
    public boolean loopable;

    private final Array<ParticleEmitterInstance> emitters = new Array<>();
    private ScopePayload scope;
    private float x, y;
    private float time;
    private boolean completionAllowed;
    private boolean paused;

    ParticleEffectInstance (ExportData data) {
        for (ExportData.EmitterExportData emitter : data.emitters) {
            emitters.add(new ParticleEmitterInstance(emitter.continuous, emitter.duration));
        }
    }

    public void setPosition (float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void update (float delta) {
        if (paused) return;
        time += delta;
        for (ParticleEmitterInstance emitter : emitters) {
            boolean ends = !emitter.continuous && !loopable && time >= emitter.duration;
            if (ends || completionAllowed) emitter.complete = true;
        }
    }

    public void render (ParticleRenderer renderer) {
        renderer.render(this);
    }

    /** Lets the effect end: continuous and looping emitters stop at the next update. */
    public void allowCompletion () {
        completionAllowed = true;
    }

    /** Stops the effect's time: updates do nothing until resume or restart. */
    public void pause () {
        paused = true;
    }

    /** Undoes pause and allowCompletion. */
    public void resume () {
        paused = false;
        completionAllowed = false;
    }

    public void restart () {
        time = 0;
        paused = false;
        completionAllowed = false;
        for (ParticleEmitterInstance emitter : emitters) {
            emitter.complete = false;
            emitter.activeParticles.clear();
        }
    }

    public boolean isComplete () {
        for (ParticleEmitterInstance emitter : emitters) {
            if (!emitter.complete) return false;
        }
        return true;
    }

    public boolean isContinuous () {
        for (ParticleEmitterInstance emitter : emitters) {
            if (emitter.continuous) return true;
        }
        return false;
    }

    public Array<ParticleEmitterInstance> getEmitters () {
        return emitters;
    }

    public void setScope (ScopePayload scope) {
        this.scope = scope;
    }

    public ScopePayload getScope () {
        return scope;
    }
}
