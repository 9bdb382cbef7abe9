/**
 * A sorted insertion buffer.
 * Acts as a fixed-size priority queue (ordered by PathNode.compare).
 */
final class SortedPool {

    /** Number of elements currently in the buffer. */
    private int count;

    /** Fixed maximum capacity. */
    private int capacity;

    /** Fixed-size array of node references. */
    private PathNode[] items;

    /** Standard constructor used by the pathfinder. */
    public SortedPool(PathFinder pathFinder, int capacity) {
        this.capacity = capacity;
        this.items = new PathNode[this.capacity];
        this.count = 0;
    }

    /**
     * Inserts a node into the buffer, keeping the array in descending order.
     */
    public final void insertSorted(PathNode node) {
        if (this.count == 0) {
            this.items[this.count++] = node;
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
        return this.items[--this.count];
    }

    public final int size() {
        return this.count;
    }

    public final void clear() {
        this.count = 0;
    }
}
