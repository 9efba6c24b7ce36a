/*
 * Models the pathfinding grid for a transport network: each cell is packed into one int id, every
 * node footprint becomes an obstacle cell with a higher step cost, and each id's neighbour list is
 * cached after its first lookup. AStar clears the cache at the start of every search, then reads
 * neighbours, costs and the availableCells map, where it writes 0 for usable cells and 1 for
 * removed ones.
 */
package com.dralevia.sandship.runtime.transport.ai.pathing;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;

public class Grid {
	/**
	 * An IntArray, so lookups are linear scans, and a cell added twice needs two removals before
	 * it is passable again.
	 */
	private IntArray pathObstacle = new IntArray();
	private IntMap<IntArray> neighboursMap = new IntMap<>();

	private IntIntMap availableCells = new IntIntMap();

	private IntArray tempNeighbours = new IntArray();
	private final TransportNetwork transportNetwork;

	public TransportNetwork getTransportNetwork() {
		return transportNetwork;
	}

	public IntArray getPathObstacle() {
		return pathObstacle;
	}

	public IntMap<IntArray> getNeighboursMap() {
		return neighboursMap;
	}

	public IntIntMap getAvailableCells() {
		return availableCells;
	}

	public Grid(TransportNetwork transportNetwork) {
		this.transportNetwork = transportNetwork;
	}


	/**
	 * The margin widens the range on all sides: with width 10 and margin 2, x runs from -2 to 11.
	 */
	boolean inBounds(int x, int y) {
		int bufferMargin = transportNetwork.getBufferMargin();
		return  -bufferMargin <= x && x < transportNetwork.getTnWidth() + bufferMargin && -bufferMargin <= y && y < transportNetwork.getTnHeight() + bufferMargin;
	}

	public boolean passable(int x, int y) {
		int id = getID(x, y);
		return !pathObstacle.contains(id);
	}


	public void addPathObstacle(int x, int y) {
		int id = getID(x, y);
		addPathObstacle(id);
	}


	public void addPathObstacle(int id) {
		pathObstacle.add(id);
	}

	public void removePathObstacle(int x, int y) {
		int id = getID(x, y);
		pathObstacle.removeValue(id);
	}


	/**
	 * Obstacles are costly rather than blocked, so a path crosses one when every detour costs more
	 * than 9 extra steps.
	 */
	float getCost(int id) {
		float cost = 1;
		if(pathObstacle.contains(id)){
			cost = 10;
		}
		return cost;
	}

	float getCost(int x, int y) {
		return getCost(getID(x, y));
	}


	/**
	 * The cache is keyed by id alone, so targetId only matters on the first lookup of an id until
	 * clear runs.
	 */
	public IntArray getNeighbours(int id, int targetId) {
		if (!neighboursMap.containsKey(id)) {
			int x = getX(id);
			int y = getY(id);

			getNeighbours(x, y, targetId, tempNeighbours);
			neighboursMap.put(id, new IntArray());
			for (int i = 0; i < tempNeighbours.size; i++) {
				neighboursMap.get(id).add(tempNeighbours.get(i));
			}
			tempNeighbours.clear();
		}

		return neighboursMap.get(id);
	}

	private void getNeighbours(int x, int y, int targetId, IntArray array) {
		// the four adjacent cells: north, east, south, west
		addIfInBounds(x, y + 1, array, targetId);
		addIfInBounds(x + 1, y, array, targetId);
		addIfInBounds(x, y - 1, array, targetId);
		addIfInBounds(x - 1, y, array, targetId);
		// On even-parity cells the order flips: (2,4) yields west, south, east, north.
		if ((x + y) % 2 == 0) {
			// this is a "checkerboard pattern", reverse order
			array.reverse();
		}
	}

	private void addIfInBounds(int x, int y, IntArray array, int targetId) {
		// The target cell is accepted even outside the bounds.
		if(targetId == getID(x, y) || inBounds(x, y)) {
			array.add(getID(x, y));
		}
	}

	// coordinates can be negative down to -bufferMargin, so they are offset by the margin
	// before packing x into the high and y into the low 16 bits
	public int getID(int x, int y) {
		int bufferMargin = transportNetwork.getBufferMargin();

		// With margin 2, (3,-1) packs to (5<<16)|1 = 327681, and getX/getY undo it to 3 and -1; y
		// + margin must stay within 0..65535 or it wraps.
		return (((x + bufferMargin) << 16) | ((y + bufferMargin) & 0xffff));
	}

	public int getID(Position position) {
		return getID((int) position.getX(), (int)  position.getY());
	}


	public int getX(int id) {
		int bufferMargin = transportNetwork.getBufferMargin();
		return (id >>> 16) - bufferMargin;
	}


	public int getY(int id) {
		int bufferMargin = transportNetwork.getBufferMargin();
		return (id & 0xffff) - bufferMargin;
	}

	public Position getPosition(int id, Position point) {
		point.set(getX(id), getY(id));
		return point;
	}


	/**
	 * Positions and sizes are truncated to ints, and each node covers width by height cells from
	 * its position.
	 */
	public void rebuildFromTN() {
		pathObstacle.clear();

		for (int i = 0; i < transportNetwork.getAllNodes().size; i++) {
			TransportNode node = transportNetwork.getAllNodes().get(i);
			Position position = node.getNetworkComponent().getPosition();
			Size size = node.getNetworkComponent().getSize();

			int x = (int) position.getX();
			int y = (int) position.getY();
			int width = (int) size.getWidth();
			int height = (int) size.getHeight();

			for (int tx = x; tx < x + width; tx++) {
				for (int ty = y; ty < y + height; ty++) {
					addPathObstacle(tx, ty);
				}
			}
		}
	}

    /**
     * Only the neighbour cache is dropped; obstacles and availableCells are kept.
     */
    public void clear() {
		neighboursMap.clear();
    }

	public void addAvailableCell(int id) {
		availableCells.put(id, 0);
	}
}
