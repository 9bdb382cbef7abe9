/*
 * Holds two vectors, items and pending, both created empty.
 */
import java.util.Vector;

final class VectorHolder
{
    Vector items;
    Vector pending;
    
    public VectorHolder() 
    {
        items = new Vector();
        pending = new Vector();
    }
}
