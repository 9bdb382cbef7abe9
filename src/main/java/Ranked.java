/**
 * Lets objects rank against another; PathNode returns -1 for lower priority.
 */
public interface Ranked {

    int compare(Object other);

}
