/**
 * A sorted insertion buffer.
 * Acts as a fixed-size priority queue (ordered by PathNode.compare).
 */
final class SortedPool {

    /// <summary>
    /// Number of elements currently in the buffer.
    /// </summary>
    private int count;

    /// <summary>
    /// Fixed maximum capacity.
    /// </summary>
    private int capacity;

    /// <summary>
    /// Fixed-size array of node references.
    /// </summary>
    private PathNode[] items;

    /// <summary>
    /// Standard constructor used by the pathfinder.
    /// </summary>
    public SortedPool(PathFinder filler, int capacity) {
        this.capacity = capacity;
        this.items = new PathNode[this.capacity];
        this.count = 0;
    }

    /**
     * Inserts a node into the buffer, keeping the array in descending order.
     */
    public final void insertSorted(PathNode node) {
        if (this.count == 0) {
            PathNode[] pool = this.items;
            int index = this.count++;
            pool[index] = node;
            return;
        }

        int i;
        for (i = this.count - 1; i >= 0 && node.compare(this.items[i]) > 0; i--) {
            this.items[i + 1] = this.items[i];
        }
        this.items[i + 1] = node;
        this.count++;
    }

    /**
     * Removes the smallest node (end of array).
     */
    public final PathNode pop() {
        PathNode[] pool = this.items;
        int index = --this.count;
        return pool[index];
    }

    public final int size() {
        return this.count;
    }

    public final void clear() {
        this.count = 0;
    }
}
