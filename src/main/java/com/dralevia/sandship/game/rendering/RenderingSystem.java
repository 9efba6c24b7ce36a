/*
 * Base for render passes that share a RenderEngine and a configuration and run two per-frame hooks
 * behind an enabled switch. processMain calls renderMain when enabled and renderDisabled
 * otherwise, while processPostUI calls renderPostUI only when enabled.
 */
package com.dralevia.sandship.game.rendering;

import com.badlogic.gdx.utils.Disposable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public abstract class RenderingSystem implements Disposable {

	private boolean enabled = true;

	protected final RenderEngine renderEngine;
	protected final RenderingSystemConfiguration config;

	public RenderingSystem (RenderEngine renderEngine, RenderingSystemConfiguration config) {
		this.renderEngine = renderEngine;
		this.config = config;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void processMain () {
		if (enabled) {
			renderMain();
		} else {
			renderDisabled();
		}
	}

	/**
	 * Unlike processMain, a disabled system gets no post-UI call at all.
	 */
	public void processPostUI () {
		if (enabled) {
			renderPostUI();
		}
	}

	protected abstract void renderMain ();

	/**
	 * Empty by default; subclasses may override it to act on frames where the system is off.
	 */
	protected void renderDisabled () {

	}

	protected abstract void renderPostUI();

	@Override
	public abstract void dispose();

	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	public static class RenderingSystemConfiguration {
		private boolean shouldEndGlobalBuffer;
	}
}
