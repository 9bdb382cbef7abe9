/*
 * Runs a best-first search over a width-by-height grid of PathNode records, reusing the nodes,
 * sorted pool and closed list across calls. findPath expands four-way neighbours and scores each
 * by steps taken plus squared distance to the nearest target found by closestPoint. It then writes
 * either the traced path or the visited tiles into a caller Vector. Before returning it resets
 * every node to unvisited, so the next call finds the grid as unvisited again.
 */
import java.util.Vector;

public final class SpaceFiller {
	/**
	 * Number of filled entries in closedList during the current search.
	 */
	int closedCount;
	int height;
	SortedPool heap;
	/**
	 * One node per tile, indexed row-major through toIndex.
	 */
	PathNode[] nodes;
	int width;
	/**
	 * Holds expanded nodes in expansion order; its length caps how many nodes one search may
	 * close.
	 */
	PathNode[] closedList;

	/**
	 * Returns the target tile nearest to (x, y) by Manhattan distance. Ties keep the earlier entry
	 * because the test is strict; with no targets the Point comes back as it was constructed.
	 */
	private static Point closestPoint(final int x, final int y, final TowerDefenseMap gamemap, final Vector targets) {
		int currentMin;
		final Point newPoint;
		currentMin = Integer.MAX_VALUE;
		newPoint = new Point();
		for (int targetIndex = 0; targetIndex < targets.size(); ++targetIndex) {
			final Point point = TowerDefenseMap.toCell(((Integer)targets.elementAt(targetIndex)).intValue());
			final int distance;
			if ((distance = Math.abs(point.x - x) + Math.abs(point.y - y)) < currentMin) {
				currentMin = distance;
				newPoint.x = point.x;
				newPoint.y = point.y;
			}
		}

		return newPoint;
	}

	// Searches from (x, y) towards the nearest target tile. On success the path is added to result
	// from the target back to the start; otherwise the visited tiles are added instead.
	// Node states: 0 open, 1 closed, 2 unvisited.
	public final boolean findPath(final int x, final int y, final DepthSortable depthSortables[], final Vector result, final TowerDefenseMap map, final boolean searchAllMap, final Vector targetTiles) {
		boolean success;
		final int startTile;
		
		success = false;
		PathNode startNode;
		PathNode current;
		int neighborIndex;
		Point point;
		
		startTile = this.toIndex(x, y);
		closestPoint(x, y, map, targetTiles);
		current = null;
		(startNode = this.nodes[startTile]).state = 0;
		this.heap.insertSorted(startNode);
		this.closedCount = 0;
		outerloop:
			while (this.heap.size() > 0) {
				current = this.heap.pop();
				innerloop:
					for (int j = 0; j < targetTiles.size(); ++j) {
						if (current.index == ((Integer)targetTiles.elementAt(j)).intValue()) {
							success = true;
							break innerloop;
						}
					}
				if (success) {
					break outerloop;
				}
				int k;
				for (k = 0; k < 4; ++k) {
					final int tileX = current.tileX;
					final int tileY = current.tileY;
					switch (k) {
					case 0:
						// Each case skips a neighbour that would fall off the grid edge, so
						// toIndex never wraps into another row.
						if (tileX + 1 == this.width) continue;
						neighborIndex = this.toIndex(tileX + 1, tileY);
						break;
					case 1:
						if (tileX == 0) continue;
						neighborIndex = this.toIndex(tileX - 1, tileY);
						break;
					case 2:
						if (tileY == 0) continue;
						neighborIndex = this.toIndex(tileX, tileY - 1);
						break;
					case 3:
						if (tileY + 1 == this.height) continue;
						neighborIndex = this.toIndex(tileX, tileY + 1);
						break;
					default:
						neighborIndex = -1;
						break;
					}
					// With searchAllMap set, tiles holding a non-null depthSortables entry are
					// crossed too.
					if (searchAllMap || (neighborIndex >= 0 && neighborIndex < this.width * this.height && depthSortables[neighborIndex] == null)) {
						final PathNode neighbor = this.nodes[neighborIndex];
						final int newWeight = current.weight + 1;
						// A neighbour is taken when unvisited, or when open or closed but now
						// reachable in fewer steps, so closed nodes can reopen.
						if (!(neighbor.state == 1 ? neighbor.weight > newWeight : neighbor.state != 0 || neighbor.weight > newWeight)) {
							continue;
						}
						point = closestPoint(neighbor.tileX, neighbor.tileY, map, targetTiles);
						// Squared Euclidean distance: neighbour (2,3) with nearest target (5,7)
						// gives 9+16=25, so at weight 4 the priority is 29.
						final int distance = (point.x - neighbor.tileX) * (point.x - neighbor.tileX) + (point.y - neighbor.tileY) * (point.y - neighbor.tileY);
						neighbor.parent = current;
						neighbor.weight = newWeight;
						final int newPriority = newWeight + distance;
						if (neighbor.state != 0) {
							neighbor.priority = newPriority;
							neighbor.state = 0;
							this.heap.insertSorted(neighbor);
						}
						else {
							// An already open node is not reinserted; only its priority field
							// changes.
							if (neighbor.priority == newPriority) {
								continue;
							}
							neighbor.priority = newPriority;
						}
					}
				}
				current.state = 1;
				// Once closedList is full the search stops and reports failure.
				if (this.closedCount >= this.closedList.length) {
					break outerloop;
				}
				this.closedList[this.closedCount] = current;
				++this.closedCount;
			}
		this.heap.clear();
		if (success) {
			PathNode pathNode = current;
			while (true) {
				(point = new Point()).x = pathNode.tileX;
				point.y = pathNode.tileY;
				result.addElement(point);
				// Walks parent links back from the reached target and stops at the start tile or a
				// node without a parent.
				if (pathNode.index == startTile || pathNode.parent == null) {
					break;
				}
				pathNode = pathNode.parent;
			}
		}
		else {
			// On failure the caller receives every closed tile in expansion order.
			for (int i = 0; i < this.closedCount; ++i) {
				(point = new Point()).x = this.closedList[i].tileX;
				point.y = this.closedList[i].tileY;
				result.addElement(point);
			}
		}
		for (int row = 0; row < this.height; ++row) {
			for (int column = 0; column < this.width; ++column) {
				final PathNode node;
				(node = this.nodes[this.toIndex(column, row)]).parent = null;
				node.weight = 0;
				node.priority = 0.0F;
				node.state = 2;
			}
		}
		return success;
	}

	public final int toIndex(final int x, final int y) {
		// Row-major: with width 10, (3,2) gives 23.
		return this.width * y + x;
	}
}
