/**
 * Search node holding a tile position, its index, a parent link and a priority; nodes are ranked
 * by priority.
 */
public final class PathNode implements Ranked {

    int state;
    int tileX;
    int tileY;
    int index;
    float priority;
    PathNode parent;
    int weight;

    public PathNode(final PathFinder pathFinder) {
        super();
    }

    /**
     * Never returns 0, so equal priorities rank this node after other.
     */
    public int compare(final Object other) {
        final PathNode n = (PathNode) other;
        if (priority < n.priority) {
            return -1;
        }
        return 1;
    }

}
