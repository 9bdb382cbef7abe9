import java.util.Vector;

// A* style path finding over the map grid
public final class PathFinder {
	SortedStack openList;
	PathNode[] nodes;
	PathNode[] closedNodes;
	int closedCount;
	int width;
	int height; // Map width, height

	/**
	 * Picks the target with the smallest Manhattan distance; on a tie the earlier entry in targets
	 * wins.
	 */
	private static Point nearestTarget(int startX, int startY, TowerDefenseMap map, Vector targets)
	{
		Point target = new Point(); 
		
		int closestDist = Integer.MAX_VALUE;
		for (int i = 0; i < targets.size(); i++) {
			int index = ((Integer) targets.elementAt(i)).intValue();
			Point t = TowerDefenseMap.toCell(index);
			int dist = Math.abs(t.x - startX) + Math.abs(t.y - startY); 
			if (dist < closestDist) {
				closestDist = dist; 
				target.x = t.x; 
				target.y = t.y;
			}
		}
		
		return target;
	}
	
	/**
	 * Targets are cell indices in the same row-major order as toIndex. When no target is reached,
	 * the visited cells are returned instead.
	 */
	public boolean findPath(int originX, int originY, Particle[] filledMap, Vector path, TowerDefenseMap map, boolean unitFilter, Vector targets)
	{
		boolean pathFound = false;
		PathNode currentNode = null;
		
		int startIndex = toIndex(originX, originY);

		nearestTarget(originX, originY, map, targets);
		
		// Start
		currentNode = nodes[startIndex];
		currentNode.state = 0; // open
		openList.push(currentNode);
		closedCount = 0; 


		// Expand nodes until one of the targets is reached
		while (openList.getSize() > 0) {
			currentNode = openList.pop();
			
			for (int i = 0; i < targets.size(); i++) {
				int index = ((Integer) targets.elementAt(i)).intValue();
				if (currentNode.index == index) {
					pathFound = true;
					break;
				}
			}
			if (pathFound)
				break;
			
			
			// Generate children from the four neighbours of the current node
			for (int i = 0; i < 4; ++i) {
				int childIndex = -1;
				PathNode neighbor;
				int mapX = currentNode.tileX;
				int mapY = currentNode.tileY;
					
				switch (i) {
				case 0:
					if (mapX + 1 == width)
						continue;
					childIndex = toIndex(mapX + 1, mapY);
					break;
				case 1:
					if (mapX == 0)
						continue;
					childIndex = toIndex(mapX - 1, mapY);
					break;
				case 2:
					if (mapY == 0)
						continue;
					childIndex = toIndex(mapX , mapY - 1);
					break;
				case 3:
					if (mapY + 1 == height)
						continue;
					childIndex = toIndex(mapX, mapY + 1);
					break;
				}
					
					
				// Check for bounding and blocked cells, unless unitFilter is set
				if (!unitFilter) {
					if (childIndex < 0 || childIndex >= width * height)
						continue;
					if (filledMap[childIndex] != null)
						continue;
				}
					
					
				// Get existing node info
				neighbor = nodes[childIndex];
				int currentCost = currentNode.weight + 1;
					
				// Check if node was visited before
				if (neighbor.state == 1) { // closed
					if (neighbor.weight > currentCost)
					{
					}
					else {
						continue;
					}
				} else if (neighbor.state == 0) { // open
					// A closed node reached more cheaply is not skipped: it falls through below
					// and is pushed onto the open list again.
					if (neighbor.weight > currentCost) { // need to update cost function
					}
					else {
						continue;
					}
				}
				
				// Set children, and push to open
				// priority = cost + squared distance to the nearest target
				
				Point nearest = nearestTarget(neighbor.tileX, neighbor.tileY, map, targets);
				// Squared distance, e.g. a neighbour at (2,3) with nearest target (5,7) gives h =
				// 9 + 16 = 25, and priority 29 when cost is 4.
				int h = (nearest.x - neighbor.tileX)*(nearest.x - neighbor.tileX) + (nearest.y - neighbor.tileY)*(nearest.y - neighbor.tileY); 
				neighbor.parent = currentNode;
				neighbor.weight = currentCost; 
				float priority = currentCost + h; 

				if (neighbor.state != 0) {
					// If not in open list, set priority, and set it in open list
					neighbor.priority = priority;
					neighbor.state = 0;
					openList.push(neighbor);
				} else {
					// Already open, only update the priority
					if (neighbor.priority != priority)
						neighbor.priority = priority;
				}
			}
			
			// current has been processed
			currentNode.state = 1; // closed
			
			// push into closed list
			if (closedCount < closedNodes.length) {
				closedNodes[closedCount] = currentNode;
				closedCount++;
			} else {
				break;
			}
		}
		openList.clear(); 
		
		// Record path from the found node, to trace steps back to the origin
		if (pathFound) {
			do {
				Point newPoint = new Point();
			
				newPoint.x = currentNode.tileX;
				newPoint.y = currentNode.tileY;
				path.addElement(newPoint);
				if (currentNode.index != startIndex && currentNode.parent != null)
					currentNode = currentNode.parent;
				else
					break;
			} while (true);
		} else {
			// Fill path from closed nodes, in case none found
			for (int i = 0; i < closedCount; i++) {
				Point newPoint = new Point();
				
				newPoint.x = closedNodes[i].tileX; 
				newPoint.y = closedNodes[i].tileY;
				path.addElement(newPoint);
			}
		}
		
		// Clean up the scores & statuses from the nodes
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int nodeIndex = toIndex(x, y);
				nodes[nodeIndex].parent = null;
				nodes[nodeIndex].weight = 0;
				nodes[nodeIndex].priority = 0;
				nodes[nodeIndex].state = 2; // unvisited
			}
		}
		return pathFound;
	}
	
	public int toIndex(int x, int y)
	{
		// Row-major, e.g. width 10 and (3,2) give 23.
		return y * width + x;
	}
}
