/*
 * Lays out same-sized actors in a grid whose column count follows the container's width, filling
 * rows left to right from the top. Actors are kept both in the ordered actors list and as scene
 * children. Layout and width changes call reflow, which only sets a target height; act then eases
 * the real height toward that target each frame and repositions every actor from its index.
 * getPrefHeight reports the current animated height, so enclosing layouts follow the animation.
 */
package com.dralevia.sandship.game.ui.refactored.containers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.ui.LeftPanelActorsAddEvent;

import java.util.Comparator;

public class DynContainer<T extends Actor> extends WidgetGroup {

	/**
	 * Scratch vector shared by add and act for slot positions.
	 */
	private static Vector2 temp = new Vector2();

	private Array<T> actors = new Array<>();

	boolean animating = false;

	private float widgetWidth;
	private float widgetHeight;

	private float padding;
	private float space;
	private float cachedWidth;
	private float previousFraction;
	private Comparator<T> defaultSorter;
	private Runnable sizeChangeListener;
	private int previousColumns = 0;

	private final float initialPadding;
	private final float initialSpace;
	/**
	 * Share of an extra cell that must fit before getPositionForActor adds a column; at 1 no
	 * column is ever added this way, and layout stretches padding and spacing instead.
	 */
	private float widgetOverlayPercent = 0.5f;

	public DynContainer(float padding, float space, float widgetWidth, float widgetHeight) {
		this.padding = padding;
		initialPadding = padding;
		this.space = space;
		initialSpace = space;
		this.widgetWidth = widgetWidth;
		this.widgetHeight = widgetHeight;

		setTouchable(Touchable.enabled);

		reflow();
	}

	public Array<T> getActors() {
		return actors;
	}

	public void setDefaultSorter(Comparator<T> defaultSorter) {
		this.defaultSorter = defaultSorter;
	}

	public float getWidgetOverlayPercent() {
		return widgetOverlayPercent;
	}

	public float getPadding() {
		return padding;
	}

	public float getSpace() {
		return space;
	}

	public void setSizeChangeListener(Runnable sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	public void add(T o) {
		actors.add(o);
		addActor(o);
		invalidateHierarchy();
		if (o instanceof Layout) {
			((Layout) o).layout();
			((Layout) o).pack();
		}
		// When no layout is pending, the new actor is placed in its slot at once, measured from
		// the target height, so it does not sit at the origin until the next act.
		if (!needsLayout()) {
			getPositionForActor(temp, actors.size - 1);
			float height = getCalculatedHeight();
			temp.y = height - temp.y - widgetHeight;
			o.setPosition(temp.x, temp.y);
		}
		reflow();

		LeftPanelActorsAddEvent leftPanelActorsAddEvent = Sandship.API().Events().obtainFreeEvent(LeftPanelActorsAddEvent.class);
		Sandship.API().Events().fireEvent(leftPanelActorsAddEvent);
	}

	public T getFirstItem() {
		if(actors.size == 0) {
			return null;
		}

		return actors.get(0);
	}

	/**
	 * Returns null only when the list is empty; an index past the end still throws from Array.get.
	 */
	public T get(int i) {
		if(actors.size == 0) {
			return null;
		}

		return actors.get(i);
	}

	public void remove(T actor) {
		actors.removeValue(actor, true);
		removeActor(actor, false);
		invalidateHierarchy();
		reflow();
	}

	public void removeAll() {
		for (int i = actors.size - 1; i >= 0; i--) {
			removeActor(actors.get(i));
		}
		actors.clear();
		invalidateHierarchy();
		// Snaps the height: recalculateHeight sets both the eased and the real height at once, so
		// there is no shrink animation, unlike removeAllSmooth, which only resets the target.
		recalculateHeight();
	}

	public void removeAllSmooth(Array<T> actors) {
		for(T actor : actors) {
			removeActor(actor);
			this.actors.removeValue(actor, true);
		}
		invalidateHierarchy();
		reflow();
	}

	public void removeAllSmooth() {
		for (int i = actors.size - 1; i >= 0; i--) {
			removeActor(actors.get(i));
		}
		actors.clear();
		invalidateHierarchy();
		reflow();
	}

	private float heightContainer;

	private void recalculateHeight(){

		reflow();
		heightContainer = getCalculatedHeight();
		setHeight((int)heightContainer);

	}

	/**
	 * Sorts only the actors list; children keep their order, and the next act moves each actor to
	 * the slot of its new index.
	 */
	public void reorder() {
		if(defaultSorter != null) {
			actors.sort(defaultSorter);
		}
		invalidateHierarchy();
	}


	// stretches padding and spacing so that the whole columns fill the available width
	private void recalculatePaddingsAndSpaces() {

		if(getWidth() == 0) {
			return;
		}

		float cellWidth = widgetWidth + space;
		float cell = (getWidth() + space + padding) / (cellWidth);

		float width = getWidth();
		float padding1 = padding;
		float widgetWidth = this.widgetWidth;
		int columns = (int)(cell);
		float space1 = space;

		// Adds an amount to space and r times that amount to padding so that 2*padding +
		// columns*widgetWidth + (columns-1)*space equals width. Example: width 500, widget 100,
		// space 10, padding 20 give 4 columns and r 2; the 30 px left over is split over 3 + 4
		// shares, so space becomes about 14.29 and padding about 28.57.
		float r = padding1 / space1;
		float numerator = width - (  2 * padding1  +  columns * widgetWidth   +   (columns - 1) * space1 );
		float denominator = (columns - 1) +   2 * r;
		float result = numerator / denominator;
		space = space1 + result;
		padding = padding1 + r * result;

	}

	/**
	 * Writes the top-left offset of slot i, with y counted downward, into vector2, and leaves it
	 * unchanged when width is zero or no column fits. Example: width 500, widget 100, space 10,
	 * padding 20 give 530 / 110 = 4.82, which is 5 columns at 0.5; i = 7 then lands in row 1,
	 * column 2 at (240, 130).
	 */
	private void getPositionForActor(Vector2 vector2, int i) {

		float width = getWidth();
		if(width == 0) return;
		float widgetWidth = this.widgetWidth;
		float space = this.space;
		float padding = this.padding;

		float actualWidth = width + space + padding;
		float targetCellWidth = widgetWidth + space;
		float columnF = actualWidth / targetCellWidth;

		int columnsClosest = (int)columnF;
		float fraction = columnF - columnsClosest;

		int columns = columnsClosest;

		if(columns <= 0) return;
		if(fraction > widgetOverlayPercent) {
			columns = columnsClosest + 1;
		}

		int row = i / columns;
		int column = i % columns;

		float x = column * (widgetWidth + space) + padding;
		float y = row * (space + widgetHeight) + padding;
		vector2.set(x, y);
	}

	public void setWidgetOverlayPercent(float widgetOverlayPercent) {
		this.widgetOverlayPercent = widgetOverlayPercent;
	}

	@Override
	public void layout() {

		super.layout();

		float width = getWidth();
		float sliceWidth = widgetWidth + space;

		float column = 0;
		if(sliceWidth > 0) {
			column = (width + space) / sliceWidth;
		}

		int columnsClosest = (int)(column);
		float fraction = column - columnsClosest;

		// Skips reflow while the whole column count is unchanged and the fraction stays on the
		// same side of 0.5, the threshold getCalculatedHeight uses, so the height would not
		// change.
		if(columnsClosest == previousColumns) {
			if(previousFraction < 0.5f && fraction < 0.5f) {
				return;
			}
			if(previousFraction >= 0.5f && fraction >= 0.5f) {
				return;
			}
		} else {
			if(widgetOverlayPercent == 1f) {
				recalculatePaddingsAndSpaces();
			}
		}

		previousColumns = columnsClosest;
		previousFraction = fraction;

		reflow();
	}

	private void reflow() {


		setHeightToInterpTo(getCalculatedHeight());
	}


	@Override
	protected void sizeChanged() {

		// Only width changes reach the listener, since act changes the height on most frames while
		// easing.
		if( cachedWidth != getWidth()) {
			if(sizeChangeListener != null) {
				sizeChangeListener.run();
			}
		}
		invalidateHierarchy();

		cachedWidth = getWidth();
	}

	@Override
	public void act(float delta) {
		super.act(delta);


		if(!MathUtils.isEqual(getHeight(), heightContainer, 0.2f) || !MathUtils.isEqual(heightToInterpTo, heightContainer, 0.2f)) {
			// fade.apply(start, end, 0.3) covers about 16% of the remaining gap per frame: easing
			// from 0 toward 360, the first step gives about 58.7.
			heightContainer = Interpolation.fade.apply(heightContainer, heightToInterpTo, 0.3f);
			setHeight((int)heightContainer);
			if(heightContainer == (int)heightContainer) {
				heightContainer = (int)heightContainer;
			}
		}



		for(int i = 0; i < actors.size; i++) {
			getPositionForActor(temp,  i);

			// Converts to y-up coordinates against the current animated height, so row 0 stays at
			// the top while the height changes.
			temp.y = getHeight() - temp.y - widgetHeight;

			actors.get(i).setPosition(temp.x,  temp.y);

		}



	}

	@Override
	public float getPrefWidth() {
		return super.getPrefWidth();
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
	}

	private float heightToInterpTo;

	private void setHeightToInterpTo(float calculatedHeight) {
		this.heightToInterpTo = calculatedHeight;
	}

	/**
	 * Returns the width of the nearest whole number of columns, with no more columns than actors.
	 * Example: widget 100, space 10, width 350 give 360 / 110 = 3.27, rounded to 3, which returns
	 * 2 * 110 + 100 = 320; with two actors it caps at 2 and returns 210.
	 */
	public float getClosestWidthTo(float width){
		float sliceWidth = widgetWidth + space;
		float columnF = (width + space) / sliceWidth;
		int round = Math.round(columnF);
		if(round > actors.size){
			columnF -= round - actors.size;
			round = actors.size;
		}
		if(columnF - round > 0.5f){
			round++;
		}
		return (round - 1) * (space + widgetWidth) + widgetWidth;
	}

	/**
	 * Rows are the actor count divided by the column count, rounded up. Example: 5 actors in 2
	 * columns make 3 rows, and with widget height 100, space 10 and padding 20 the height is 3 *
	 * 110 - 10 + 40 = 360.
	 */
	float getCalculatedHeight() {

		if(actors.size == 0) return 0;

		float width = getWidth();
		if(width == 0) {
			return 0;
		}
		float sliceWidth = widgetWidth + space;

		float fcolumn = (width + space) / sliceWidth;

		if(fcolumn == 0) return 0;

		int columnsClosest = (int)fcolumn;
		float fraction = fcolumn - columnsClosest;

		int columns = columnsClosest;
		if(fraction > 0.5f) {
			columns = columnsClosest + 1;
		}

		if(columns <= 0) return 0;
		return ((actors.size - 1) / columns + 1) * (widgetHeight + space) - space + padding * 2;
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(clipBegin()) {
			super.draw(batch, parentAlpha);
			clipEnd();
		}
	}

	public void setDynContainerSize(float width, float height) {
		widgetWidth = width;
		widgetHeight = height;
		reflow();
	}
}
