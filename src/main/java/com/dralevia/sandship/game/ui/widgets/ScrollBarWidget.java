/*
 * Custom scroll bar that mirrors one axis of a ScrollPane through the position of a knob image.
 * Dragging the knob writes its position to the pane as a scroll percent. A click on the track
 * jumps the knob to the click point. A fling starts a timed coast that act() advances frame by
 * frame. When the knob is not being dragged, act() reads the pane's percent back into the knob, so
 * it follows scrolling done elsewhere. getValueForType picks the y or x value so one code path
 * serves both axes. moveScrollBar keeps the knob inside the track and cancels any fling when the
 * knob reaches an end.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Scroll bar widget is intended to represent position of content that is outside of view.
 *
 */
public class ScrollBarWidget extends Table {

	private boolean isDragging;
	/**
	 * Knob coordinate along the active axis as last set by this widget; act() compares it with the
	 * pane's position to decide whether the knob must move.
	 */
	private float lastPoint = 0f;
	private long moveStartTime;

	private float velocity = 0f;
	/**
	 * Seconds of coasting left; a value above 0 means a fling is running.
	 */
	private float flingTime = 0f;

	/**
	 * Direction of the last clear drag: true moves the knob toward larger coordinates, which is
	 * upward for the vertical bar.
	 */
	private boolean isGrowing = false;

	public ScrollBarWidget(ScrollPane scrollPane, ScrollBarWidgetType type) {
		this.scrollPane = scrollPane;
		this.scrollBarWidgetType = type;
		setTouchable(Touchable.enabled);

		UIResourceDescriptor regionDescriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE;

		Drawable background = BaseComponentProvider.obtainBackground(regionDescriptor, Palette.Opacity.OPACITY_20);

		setBackground(background);

		Drawable knobBackground = BaseComponentProvider.obtainBackground(regionDescriptor, Palette.Opacity.OPACITY_30);
		scrollKnob = new Image(knobBackground);

		switch (type) {
			case VERTICAL:
				// The knob is 133 px along the axis and 8 px across it, and this length is
				// subtracted from the track to get the scrollable range.
				scrollKnob.setSize(8, 133);
				break;
			case HORIZONTAL:
				scrollKnob.setSize(133, 8);
				break;
		}

		addActor(scrollKnob);

		// setting drag listener

		scrollKnob.addListener(new ActorGestureListener() {
			@Override
			public void touchDown (InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				isDragging = true;
				moveStartTime = TimeUtils.millis();
				flingTime = 0f;
				// The fling timer is reset on touch so a new drag stops any coast still running.
				lastPoint = getValueForType(scrollKnob.getX(), scrollKnob.getY());
			}

			@Override
			public void fling (InputEvent event, float velocityX, float velocityY, int button) {
				super.fling(event, velocityX, velocityY, button);
				lastPoint = getValueForType(scrollKnob.getX(), scrollKnob.getY());

				float duration = (TimeUtils.millis() - moveStartTime) / 1000f;
				// Coast time is the drag duration plus one second. For example, a 0.5 s drag with
				// a velocity of 400 gives flingTime 1.5 and a speed of 400.
				setFlingParams(duration + 1f, Math.abs(getValueForType(velocityX, velocityY)));

			}

			@Override
			public void pan (InputEvent event, float x, float y, float deltaX, float deltaY) {
				super.pan(event, x, y, deltaX, deltaY);

				float value = getValueForType(deltaX, deltaY);

				// Deltas of 5 px or less leave the direction unchanged, so small jitter at the end
				// of a drag does not reverse the fling.
				if (Math.abs(value) > 5) {
					isGrowing = value > 0;
				}

				// getValueForType keeps only the active-axis sum, so the knob moves by the pan
				// delta along its own axis.
				moveScrollBar(getValueForType(scrollKnob.getX() + value, scrollKnob.getY() + value));

				lastPoint = getValueForType(scrollKnob.getX() + value, scrollKnob.getY() + value);

				switch (type) {
					case VERTICAL: {
						scrollPane.setScrollPercentY(getPositionPercent());
						break;
					}
					case HORIZONTAL: {
						scrollPane.setScrollPercentX(getPositionPercent());
						break;
					}
				}
			}

			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				isDragging = false;
			}
		});


		final Rectangle knobRect = new Rectangle();
		knobRect.setWidth(scrollKnob.getWidth());
		knobRect.setHeight(scrollKnob.getHeight());

		addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// The rectangle's size was taken once from the knob at construction; only its
				// position is refreshed on each click.
				knobRect.setX(scrollKnob.getX());
				knobRect.setY(scrollKnob.getY());

				if (!knobRect.contains(x, y)) {
					// Subtracting half the knob size centres the knob on the click point. Clicks
					// that land on the knob itself are ignored by the check above.
					float newValue = getValueForType(x - scrollKnob.getWidth() / 2f, y - scrollKnob.getHeight() / 2f);

					moveScrollBar(newValue);
					flingTime = 0f;

					lastPoint = getValueForType(scrollKnob.getX(), scrollKnob.getY());

					switch (type) {
						case VERTICAL: {
							// The vertical percent is inverted, because y grows upward while a
							// scroll percent of 0 means the top. For a 433 px bar with a 133 px
							// knob, the scrollable range is 300, and a value of 75 gives 1 - 0.25
							// = 0.75.
							scrollPane.setScrollPercentY(1 - (newValue / getScrollableHeight()));
							break;
						}
						case HORIZONTAL: {
							scrollPane.setScrollPercentX(newValue / getScrollableWidth());
							break;
						}
					}
				}
			}
		});

	}

	public enum ScrollBarWidgetType {
		VERTICAL, HORIZONTAL
	}

	private ScrollPane scrollPane;
	private ScrollBarWidgetType scrollBarWidgetType;

	private Image scrollKnob;

	@Override
	public void layout() {
		super.layout();

		switch (scrollBarWidgetType) {
			case VERTICAL: {
				// The vertical knob is centred across the bar and starts at the top, which is
				// percent 0. The horizontal knob starts at x = 0 and sits 2 px below centre.
				scrollKnob.setX((getWidth() - scrollKnob.getWidth()) / 2f);
				scrollKnob.setY(getScrollableHeight());
				break;
			}
			case HORIZONTAL: {
				scrollKnob.setX(0);
				scrollKnob.setY((getHeight() - scrollKnob.getHeight()) / 2f - 2);
				break;
			}
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// The pane is not read back while dragging, so the pane's own updates do not fight the
		// finger.
		if (!isDragging) {
			// Turns the pane's percent into a knob coordinate. Horizontal uses percent ×
			// scrollable width; vertical uses (1 − percent) × scrollable height, so percent 0 puts
			// the knob at the top.
			float value = getValueForType(scrollPane.getScrollPercentX() * getScrollableWidth(), (1 - scrollPane.getScrollPercentY()) * getScrollableHeight());

			// The comparison is an exact float comparison; the knob moves only when the pane's
			// position differs from lastPoint.
			if (lastPoint != value) {
				moveScrollBar(value);
				lastPoint = getValueForType(scrollKnob.getX(), scrollKnob.getY());
			}
		}

		// fling
		if (flingTime > 0) {
			float newPoint;

			if (isGrowing) {
				// Each frame's step is velocity × remaining time × delta, so the speed falls off
				// linearly. With velocity 400, flingTime 1.5 and a 0.016 s frame, the step is 9.6
				// px.
				newPoint = lastPoint + (velocity * flingTime * delta);
			}else {
				newPoint = lastPoint - (velocity * flingTime * delta);
			}

			flingTime = flingTime - delta;

			// When the time runs out, velocity is cleared, but the step computed for this frame is
			// still applied below.
			if (flingTime <= 0) {
				velocity = 0f;
			}

			moveScrollBar(newPoint);
			lastPoint = newPoint;

			switch (scrollBarWidgetType) {
				case VERTICAL: {
					scrollPane.setScrollPercentY(getPositionPercent());
					break;
				}
				case HORIZONTAL: {
					scrollPane.setScrollPercentX(getPositionPercent());
					break;
				}
			}
		}
	}

	private void setFlingParams(float time, float velocity) {
		flingTime = time;
		this.velocity = velocity;
	}

	/**
	 * The scrollable range is the track length minus the knob length. getPositionPercent and the
	 * click handler divide by it.
	 */
	private float getScrollableHeight() {
		return getHeight() - scrollKnob.getHeight();
	}

	private float getScrollableWidth() {
		return getWidth() - scrollKnob.getWidth();
	}


	/**
	 * Percent is the knob position over the scrollable range. The vertical result is inverted, so
	 * 0 is the top, matching ScrollPane's convention.
	 */
	private float getPositionPercent() {
		return getValueForType(scrollKnob.getX() / getScrollableWidth(), 1 - (scrollKnob.getY() / getScrollableHeight()));
	}

	private void moveScrollBar(float value) {
		switch (scrollBarWidgetType) {
			case VERTICAL: {
				scrollKnob.setY(value);
				// The knob is clamped into [0, scrollable range] only when it reaches or passes an
				// end, and reaching an end cancels the fling.
				if (scrollKnob.getY() <= 0 || scrollKnob.getY() >= getScrollableHeight()) {
					scrollKnob.setY(MathUtils.clamp(scrollKnob.getY(), 0, getScrollableHeight()));
					velocity = 0f;
					flingTime = 0f;
				}
				break;
			}
			case HORIZONTAL: {
				scrollKnob.setX(value);
				if (scrollKnob.getX() <= 0 || scrollKnob.getX() >= getScrollableWidth()) {
					scrollKnob.setX(MathUtils.clamp(scrollKnob.getX(), 0, getScrollableWidth()));
					velocity = 0f;
					flingTime = 0f;
				}
				scrollKnob.setX(MathUtils.clamp(scrollKnob.getX(), 0, getScrollableWidth()));
				break;
			}
		}
	}

	/**
	 * Returns y for VERTICAL and x for HORIZONTAL, so callers pass both components and receive the
	 * one for this bar's axis.
	 */
	private float getValueForType(float x, float y) {
		switch (scrollBarWidgetType) {
			case VERTICAL: {
				return y;
			}
			case HORIZONTAL: {
				return x;
			}
		}

		return 0f;
	}
}
