/*
 * Locates a connection point of a network item in world coordinates and tests whether two points,
 * or a point's tile link and a grid cell, coincide. The point's own position and its optional tile
 * link are stored relative to the component's centre. Each world lookup rotates that offset by the
 * component's current orientation, then adds the component's position plus half its size. Because
 * the component is read on every call, results follow the component as it moves or turns.
 */
package com.dralevia.sandship.runtime.transport.linking;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;

public class ConnectionPoint {

	/**
	 * Scratch vector shared by every instance; each rotation overwrites it, so the rotated
	 * coordinate is read right after the rotate call.
	 */
	private static transient Vector2 temp = new Vector2();

	private NetworkItemModel component;

	private Position position;
	private Position tileLink;

	boolean hasTileLink;
	private Orientation tileLinkOrientation;

	private ConnectionPointType type;
	/**
	 * Starts true; only setConnected changes it.
	 */
	private boolean connected = true;

	public NetworkItemModel getComponent() {
		return component;
	}

	public Position getPosition() {
		return position;
	}

	public Position getTileLink() {
		return tileLink;
	}

	public boolean isHasTileLink() {
		return hasTileLink;
	}

	public void setHasTileLink(boolean hasTileLink) {
		this.hasTileLink = hasTileLink;
	}

	public Orientation getTileLinkOrientation() {
		return tileLinkOrientation;
	}

	public ConnectionPointType getType () {
		return type;
	}

	public ConnectionPoint (NetworkItemModel component, Position position, ConnectionPointType type) {
		this.component = component;
		this.position = position;
		this.type = type;
	}

	public boolean isConnected () {
		return connected;
	}

	public void setConnected (boolean connected) {
		this.connected = connected;
	}

	/**
	 * Converts tile coordinates given from the component's corner into a centre-relative offset
	 * aimed at the tile's middle. For a 2 by 2 component, (1, 0) becomes (1 - 1 + 0.5, 0 - 1 +
	 * 0.5) = (0.5, -0.5). Returns this so the call can be chained after the constructor.
	 */
	public ConnectionPoint tileLink(float x, float y, Orientation orientation) {
		tileLink = new Position(x - (component.getSize().getWidth() / 2) + 0.5f,
				(y - component.getSize().getHeight() / 2) + 0.5f);
		hasTileLink = true;
		this.tileLinkOrientation = orientation;
		return this;
	}

	/**
	 * Positions within 0.05 on both axes count as the same spot, which absorbs float error from
	 * rotation.
	 */
	public boolean doesCollide (ConnectionPoint connectionPoint) {
		return MathUtils.isEqual(getAbsolutePosX(), connectionPoint.getAbsolutePosX(), 0.05f)
			   && MathUtils.isEqual(getAbsolutePosY(), connectionPoint.getAbsolutePosY(), 0.05f);
	}

	/**
	 * @return Returns absolute position of the link in terms of game world
	 */
	public float getAbsolutePosX () {
		// With orientation angle 0, a component at (4, 6) of size 2 by 2 and local position (0.5,
		// -0.5) yields (5.5, 6.5).
		return getAbsOffsetX() + getRotatedPosX();
	}

	/**
	 * @return Returns absolute position of the item in terms of game world
	 */
	public float getAbsolutePosY () {
		return getAbsOffsetY() + getRotatedPosY();
	}

	private float getAbsOffsetX () {
		return component.getPosition().getX() + component.getSize().getWidth() / 2;
	}

	private float getAbsOffsetY () {
		return component.getPosition().getY() + component.getSize().getHeight() / 2;
	}

	/**
	 * Returns local (relative to origin of component) rotated position in X axis.
	 */
	private float getRotatedPosX () {
		temp.set(position.getX(), position.getY());
		temp.rotate(component.getOrientation().angle());
		return temp.x;
	}

	private float getRotatedPosY () {
		temp.set(position.getX(), position.getY());
		temp.rotate(component.getOrientation().angle());
		return temp.y;
	}

	/**
	 * @return Returns absolute position of the link in terms of game world
	 */
	public float getTileLinkAbsolutePosX () {
		return getTileLinkAbsOffsetX() + getTileLinkRotatedPosX();
	}

	/**
	 * @return Returns absolute position of the item in terms of game world
	 */
	public float getTileLinkAbsolutePosY () {
		return getTileLinkAbsOffsetY() + getTileLinkRotatedPosY();
	}

	private float getTileLinkAbsOffsetX () {
		return component.getPosition().getX() + component.getSize().getWidth() / 2;
	}

	private float getTileLinkAbsOffsetY () {
		return component.getPosition().getY() + component.getSize().getHeight() / 2;
	}

	/**
	 * Returns local (relative to origin of component) rotated position in X axis.
	 */
	private float getTileLinkRotatedPosX () {
		temp.set(tileLink.getX(), tileLink.getY());
		temp.rotate(component.getOrientation().angle());
		return temp.x;
	}

	private float getTileLinkRotatedPosY () {
		temp.set(tileLink.getX(), tileLink.getY());
		temp.rotate(component.getOrientation().angle());
		return temp.y;
	}

	/**
	 * Grid cell (x, y) is matched by its centre, x + 0.5 and y + 0.5. tileLink must have been
	 * called first, since the tile link is read here without a check.
	 */
	public boolean hasTileLinkCollision (int x, int y) {
		return MathUtils.isEqual(x + .5f, getTileLinkAbsolutePosX(), 0.05f)
			   && MathUtils.isEqual(y + .5f, getTileLinkAbsolutePosY(), 0.05f);
	}

	@Override
	public String toString () {
		return "local:" + position.getX() + ";" + position.getY() + " abs:"
				+ getAbsolutePosX() + ";" + getAbsolutePosY();
	}
}
