/*
 * An InputMultiplexer that records the screen position of the latest touch-down, touch-up or drag
 * before passing the event on, and exposes it through getX and getY. Mouse moves do not update the
 * position, and both values start at 0.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

public class SandshipInputMultiplexer extends InputMultiplexer {

	/**
	 * Set even when no processor handles the event, because recording happens before delegation.
	 */
	private float x, y;

	public SandshipInputMultiplexer () {
		super();
	}

	public SandshipInputMultiplexer (InputProcessor... processors) {
		super(processors);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		x = screenX;
		y = screenY;
		return super.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		x = screenX;
		y = screenY;
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		x = screenX;
		y = screenY;
		return super.touchDragged(screenX, screenY, pointer);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
