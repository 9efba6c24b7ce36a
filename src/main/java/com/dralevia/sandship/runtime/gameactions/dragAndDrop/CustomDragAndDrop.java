package com.dralevia.sandship.runtime.gameactions.dragAndDrop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Drag and drop of payloads from source actors, on CustomDragListener. A drag starts once the
 * touch has moved sideways by the tap square (so a vertical scroll of a list of sources is not
 * taken for a drag), or at the first movement while the source forces dragging. The payload's
 * drag actor follows the pointer, centred on it, until the touch ends. Where it is dropped is
 * decided by the source (targets are the caller's own).
 */
public class CustomDragAndDrop {
	private final ObjectMap<Source, CustomDragListener> sourceListeners = new ObjectMap<>();
	private Payload payload;
	private Actor dragActor;
	private int activePointer = -1;

	public void addSource(final Source source) {
		CustomDragListener listener = new CustomDragListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setMinXMovement(source.isForceDrag() ? 0 : getTapSquareSize());
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				if (activePointer != -1) {
					event.stop();
					return;
				}
				activePointer = pointer;
				payload = source.dragStart(event, getTouchDownX(), getTouchDownY(), pointer);
				event.stop();
				if (payload != null) {
					Stage stage = source.getActor().getStage();
					if (stage != null) stage.cancelTouchFocusExcept(this, source.getActor());
				}
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				if (payload == null || pointer != activePointer) return;
				Stage stage = event.getStage();
				Actor actor = payload.getDragActor();
				if (actor != null) {
					if (dragActor != actor) {
						if (dragActor != null) dragActor.remove();
						dragActor = actor;
						stage.addActor(actor);
					}
					actor.setPosition(event.getStageX() - actor.getWidth() / 2, event.getStageY() - actor.getHeight() / 2);
				}
				source.drag(event, x, y, pointer);
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				if (pointer != activePointer) return;
				activePointer = -1;
				if (payload == null) return;
				if (dragActor != null) dragActor.remove();
				Payload stoppedPayload = payload;
				source.dragStop(event, x, y, pointer, stoppedPayload, null);
				payload = null;
				dragActor = null;
			}
		};
		source.getActor().addCaptureListener(listener);
		sourceListeners.put(source, listener);
	}

	public void removeSource(Source source) {
		CustomDragListener listener = sourceListeners.remove(source);
		if (listener != null) source.getActor().removeCaptureListener(listener);
	}

	/**
	 * The payload of the drag under way, or null.
	 */
	public Payload getDragPayload() {
		return payload;
	}

	public abstract static class Source {
		private final Actor actor;

		public Source(Actor actor) {
			if (actor == null) throw new IllegalArgumentException("actor cannot be null.");
			this.actor = actor;
		}

		/**
		 * Returns the payload to drag, or null for no drag.
		 */
		public abstract Payload dragStart(InputEvent event, float x, float y, int pointer);

		public void drag(InputEvent event, float x, float y, int pointer) {
		}

		/**
		 * target is the Target the payload was dropped on, null when there is none.
		 */
		public void dragStop(InputEvent event, float x, float y, int pointer, Payload payload, Target target) {
		}

		/**
		 * True starts a drag at the first movement of the touch.
		 */
		public boolean isForceDrag() {
			return false;
		}

		public Actor getActor() {
			return actor;
		}
	}

	/**
	 * Where a payload can be dropped.
	 */
	public abstract static class Target {
	}

	public static class Payload {
		private Actor dragActor;

		public Actor getDragActor() {
			return dragActor;
		}

		public void setDragActor(Actor dragActor) {
			this.dragActor = dragActor;
		}
	}
}
