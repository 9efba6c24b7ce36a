package com.dralevia.sandship.runtime.transport.ai.pathing;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntFloatMap;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.TransportNode;
import lombok.Data;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Flood-fills costs outward from a target cell, or a block of target cells, then links each cell
 * to neighbours that cost no more than it, so devices can walk downhill to the target. Cells taken
 * at runtime are unlinked and relinked without recomputing the map.
 */
public class AStar {
	private static final Logger logger = LoggerFactory.getLogger(AStar.class);
	FrontierObjectPool frontierObjectPool = new FrontierObjectPool();
	Grid grid;
	IntMap<IntSet> cameFromMap; // all ids to neighbour values
	IntMap<IntArray> cameToMap; // neighbour values to ids
	IntFloatMap costSoFar;
	PriorityQueue<FrontierObject> frontier;

	private IntSet targetIds = new IntSet();

	private IntSet freedCells = new IntSet();

	public AStar(Grid grid) {
		this.grid = grid;

		cameFromMap = new IntMap<>();
		cameToMap = new IntMap<>();
		costSoFar = new IntFloatMap();

		// The lowest accumulated cost is polled first.
		frontier = new PriorityQueue<>(11, new Comparator<FrontierObject>() {
			@Override
			public int compare(FrontierObject t1, FrontierObject t2) {
				return Float.compare(t1.cost, t2.cost);
			}
		});
	}

	public Grid getGrid() {
		return grid;
	}

	public IntSet getTargetIds() {
		return targetIds;
	}

	public void removeCellFromMap(int x, int y) {
		int cellId = grid.getID(x, y);
		removeCellFromMap(cellId);
	}

	/**
	 * Marks the cell as taken (1 in availableCells) and drops it from every cameFrom set that
	 * points at it, so constructPath won't step into it; putBackRemovedCells restores those links.
	 */
	public void removeCellFromMap(int cellId) {
		// todo: precalculate this
		grid.getAvailableCells().put(cellId, 1);

		if (cameToMap.containsKey(cellId)) {
			IntArray cameToIds = cameToMap.get(cellId);
			for (int i = 0; i < cameToIds.size; i++) {
				int neighbourId = cameToIds.get(i);
				cameFromMap.get(neighbourId).remove(cellId);
			}
		}

	}

	public void onCellFree(int x, int y) {
		int cellId = grid.getID(x, y);

		// Lowering the cost by 2 makes constructPath prefer the freed cell unless another
		// candidate is at least 2 cheaper; putBackRemovedCells adds the 2 back.
		if (freedCells.add(cellId)) {
			costSoFar.getAndIncrement(cellId, 0, -2);
		}
	}

	/**
	 * Reverses removeCellFromMap for one cell: marks it usable, relinks it, and asks any idle
	 * device with a target that stands on a cell linking to it to rebuild its path.
	 */
	public void checkToAddCellToMap(int x, int y) {
		int cellId = grid.getID(x, y);

		IntIntMap availableCells = grid.getAvailableCells();
		availableCells.put(cellId, 0);

		if (cameToMap.containsKey(cellId)) {
			IntArray cameToIds = cameToMap.get(cellId);

			for (int i = 0; i < cameToIds.size; i++) {
				int neighbourId = cameToIds.get(i);
				cameFromMap.get(neighbourId).add(cellId);

				int neighbourX = grid.getX(neighbourId);
				int neighbourY = grid.getY(neighbourId);

				for (TransportNode transportNode : grid.getTransportNetwork().getActiveAIControlledDevices()) {
					NetworkItemModel networkComponent = transportNode.getNetworkComponent();
					if (networkComponent.shouldMove() && !networkComponent.getAiDeviceModel().isCurrentlyMoving()) {
						Position position = networkComponent.getPosition();
						if (position.getX() == neighbourX && position.getY() == neighbourY) {
							// this node contains neighbour x and y so if its not moving, and target exists, it needs
							// to recalculate a-star
							if (networkComponent.getAiDeviceModel().target != null) {
								// this node needs to recalculate path
								grid.getTransportNetwork().getTransportAISystem().rebuildPathFindingForDevice(networkComponent);

							}
						}

					}
				}

			}
		}

	}

	public void calculateMap(int targetId) {
		calculateMap(targetId, 1, 1);
	}


	/**
	 * All per-target state is reset, including the grid's neighbour cache, because cached
	 * neighbours depend on targetId.
	 */
	public void calculateMap(int targetId, int aiShapeWidth, int aiShapeHeight) {
		grid.clear();
		cameFromMap.clear();
		cameToMap.clear();
		costSoFar.clear();
		frontier.clear();
		targetIds.clear();
		freedCells.clear();

		// Add the target cells of AI shape to main targetId Set
		targetIds.add(targetId);
		// Add the target cells of AI shape to availableCells to avoid reproduction on those
		grid.addAvailableCell(targetId);

		FrontierObject start = frontierObjectPool.obtain();
		start.setId(targetId);
		start.setCost(0);

		frontier.add(start);
		costSoFar.put(targetId, 0);

		int centerX = grid.getX(targetId);
		int centerY = grid.getY(targetId);

		// Every cell of the width x height block starting at the target and growing toward +x and
		// +y is a zero-cost seed, e.g. a 2x2 shape at (5,5) seeds (5,5), (6,5), (5,6) and (6,6).
		for (int x = centerX; x < centerX + aiShapeWidth; x++) {
			for (int y = centerY; y < centerY + aiShapeHeight; y++) {

				int newTargetId = grid.getID(x, y);
				if (!targetIds.contains(newTargetId)) {
					// Add the target cells of AI shape to availableCells to avoid reproduction on those
					grid.addAvailableCell(newTargetId);
					// Add the target cells of AI shape to main cost map
					costSoFar.put(newTargetId, 0);
					// Add the target cells of AI shape Set which will be used to avoid to apply logic similar to targetId
					targetIds.add(newTargetId);
					// Add the target cells of AI shape to the frontier as additional starting points

					FrontierObject frontierObject = frontierObjectPool.obtain();
					frontierObject.setId(newTargetId);
					frontierObject.setCost(0);
					frontier.add(frontierObject);
				}
			}
		}


		// There is no closed set, so a cell may be queued more than once, but only when its cost
		// strictly improves, which lets the loop end.
		while (!frontier.isEmpty()) {
			FrontierObject current = frontier.remove();

			IntArray neighbours = grid.getNeighbours(current.getId(), targetId);
			for (int i = 0; i < neighbours.size; i++) {
				int next = neighbours.get(i);
				// A step costs 1, or 10 into an obstacle: a cell two free steps away gets 2, one
				// reached through an obstacle and then a free cell gets 11.
				float newCost = costSoFar.get(current.getId(), 0) + grid.getCost(next);
				// this costSoFar.get(next, -1) == -1 is because of that next can be zero, so we default it to -1

				if (!targetIds.contains(next) && (costSoFar.get(next, -1) == -1 || newCost < costSoFar.get(next, 0))) {
					grid.addAvailableCell(next);
					costSoFar.put(next, newCost);

					FrontierObject cameFrom = frontierObjectPool.obtain();
					cameFrom.setId(next);
					cameFrom.setCost(newCost);

					frontier.add(cameFrom);
				}

			}

			// this is inactive now, so it goes back to the pool
			frontierObjectPool.free(current);
		}

		// Sort neighbors by cost in ascending order
		// This sort will put the obtained results into cameFromMap and cameToMap for costSoFar iterator
		// These neighbours sort will check their own neighbours
		// constructPath will use cameFromMap to decide the next point for each device
		for (IntFloatMap.Entry costSoFarEntry : costSoFar) {
			float currentValue = costSoFarEntry.value;
			IntArray neighbors = grid.getNeighbours(costSoFarEntry.key, targetId);

			// Sorts the cached neighbour array in place, so later reads through getNeighboursMap
			// see it in ascending cost.
			sortNeighborsByCost(neighbors);

			for (int i = 0; i < neighbors.size; i++) {
				int next = neighbors.get(i);

				// Links between two target cells are skipped.
				boolean checkNeighbourAvailability = (!targetIds.contains(costSoFarEntry.key)) || (!targetIds.contains(next));

				// Links go to every neighbour no more expensive than this cell, equal cost
				// included. Every neighbour was costed during expansion, so the 0 default is not
				// reached.
				if (checkNeighbourAvailability && costSoFar.get(next, 0) <= currentValue) {
					if (!cameFromMap.containsKey(costSoFarEntry.key)) {
						cameFromMap.put(costSoFarEntry.key, new IntSet());
					}
					if (!cameToMap.containsKey(next)) {
						cameToMap.put(next, new IntArray());
					}
					cameFromMap.get(costSoFarEntry.key).add(next);
					cameToMap.get(next).add(costSoFarEntry.key);
				}
			}
		}


	}

	/**
	 * Bubble sort with early exit over at most four ids; equal costs keep their order.
	 */
	private void sortNeighborsByCost(IntArray neighbors) {
		for (int i = 0; i < neighbors.size - 1; i++) {
			boolean swapped = false;
			for (int j = 0; j < neighbors.size - i - 1; j++) {
				int current = neighbors.get(j);
				int next = neighbors.get(j + 1);

				if (costSoFar.get(current, 0) > costSoFar.get(next, 0)) {
					// Swap neighbors[j] and neighbors[j + 1]
					neighbors.removeIndex(j);
					neighbors.insert(j, next);
					neighbors.removeIndex(j + 1);
					neighbors.insert(j + 1, current);

					swapped = true;
				}
			}

			// If no two elements were swapped in the inner loop, the array is sorted
			if (!swapped) {
				break;
			}
		}
	}

	/**
	 * Appends ids from startCell, not included, toward targetId, each time taking the unvisited
	 * linked neighbour with the lowest cost. Stops at targetId, at aiPathLimit entries or at a
	 * dead end.
	 */
	public void constructPath(IntArray result, int startCell, int targetId, float aiPathLimit) {
		int currentId = startCell;

		while (currentId != targetId) {
			if (!cameFromMap.containsKey(currentId) || cameFromMap.get(currentId).isEmpty()) {
				// If there are no neighbors in camefrom, try to continue from an adjacent cell
				IntArray neighbours = grid.getNeighboursMap().get(currentId);

				for (int newPointCameFrom = 0; newPointCameFrom < neighbours.size; newPointCameFrom++) {
					int neighborId = neighbours.get(newPointCameFrom);

					// A detour cell must not be taken (1), not already in the path, and must link
					// onward.
					if (grid.getAvailableCells().get(neighborId,0) != 1 && !result.contains(neighborId) && cameFromMap.containsKey(neighborId) && !cameFromMap.get(neighborId).isEmpty()) {
						// On a dead end the recursive call trims its own entries, possibly
						// including neighborId, so a larger size means the detour held.
						int oldResultSize = result.size;
						result.add(neighborId);
						constructPath(result, neighborId, targetId, aiPathLimit);

						if (oldResultSize < result.size) {
							// Successful addition
							return;
						}


					}
				}

				// Could not find a neighbor again, break the loop
				break;
			} else {
				// Iterate through cameFromMap to find the lowest cost
				IntSet.IntSetIterator iterator = cameFromMap.get(currentId).iterator();
				float minCost = Float.MAX_VALUE;

				while (iterator.hasNext) {
					int key = iterator.next();
					float cost = costSoFar.get(key, 0);
					// The strict comparison keeps the first of equal-cost candidates in set
					// iteration order.
					if (minCost > cost && !result.contains(key)) {
						minCost = cost;
						currentId = key;
					}

				}

				if (result.contains(currentId)) {
					// No unvisited neighbour is left: drop entries from the end
					// until startCell is no longer part of the path, then stop
					while (result.contains(startCell)) {
						// remove last index again
						result.removeIndex(result.size - 1);
					}
					break;
				} else {
					result.add(currentId);

					if(result.size >= aiPathLimit){
						break;
					}
				}
			}
		}

	}

	/**
	 * Restores every link removed by removeCellFromMap from cameToMap, and returns the 2 taken off
	 * each freed cell.
	 */
	public void putBackRemovedCells() {
		for (IntMap.Entry<IntArray> intArrayEntry : cameToMap) {
			IntArray nodesCamesTo = intArrayEntry.value;
			for (int j = 0; j < nodesCamesTo.size; j++) {
				int target = nodesCamesTo.get(j);
				cameFromMap.get(target).add(intArrayEntry.key);
			}
		}

		IntSet.IntSetIterator freedCellsIterator = freedCells.iterator();
		while (freedCellsIterator.hasNext) {
			int cellId = freedCellsIterator.next();
			costSoFar.getAndIncrement(cellId, 0, 2);
		}
		freedCells.clear();
	}

	private static class FrontierObjectPool extends PoolWithBookkeeping<FrontierObject> {

		FrontierObjectPool() {
			super("FrontierObject");
		}

		@Override
		protected FrontierObject newObject() {
			return new FrontierObject();
		}
	}

	@Data
	public static class FrontierObject implements Pool.Poolable {
		int id;
		float cost;

		/**
		 * Empty because id and cost are set on every obtain.
		 */
		@Override
		public void reset() {

		}
	}

}
