import javax.microedition.lcdui.Graphics;

/**
 * Base class for objects that need depth-sorted rendering.
 * Objects of this class are ordered by their Y position, then by X.
 */
public class DepthSortable implements Ranked {
    private static DepthSortable instance = null;

    /** Screen X position for sorting */
    float posX;

    /** Screen Y position for depth sorting */
    float posY;

    int tileIndex;

    int flags = 0;

    /** Singleton accessor for base instance. */
    public static DepthSortable getInstance() {
        if (instance == null) {
            instance = new DepthSortable();
        }
        return instance;
    }

    /**
     * Standard update hook; the base implementation returns false.
     * @param deltaTime Application time delta.
     */
    public boolean update(float deltaTime) {
        return false;
    }

    /** Standard render hook. */
    public void render(float deltaTime, Graphics g) {
    }

    /** Sorts objects primarily by Y (higher Y = drawn later = "closer"), then by X. */
    public final int compare(Object other) {
        DepthSortable otherObj = (DepthSortable) other;
        if (this.posY > otherObj.posY) {
            return 1;
        }
        if (this.posY < otherObj.posY) {
            return -1;
        }
        if (this.posY == otherObj.posY) {
            if (this.posX > otherObj.posX) {
                return 1;
            }
            if (this.posX < otherObj.posX) {
                return -1;
            }
        }
        return 0;
    }
}
