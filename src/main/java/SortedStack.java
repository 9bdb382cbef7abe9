/*
 * Keeps path nodes in a fixed array sorted so that pop returns the smallest by compare. It also
 * provides a static sort for Vectors of Ranked items: quicksort orders large ranges, then a final
 * insertion sort finishes them.
 */
import java.util.Vector;

public class SortedStack
{
  private int capacity;
  private PathNode[] items;
  private int size;
  
  /**
   * The pathfinder argument is not stored; capacity fixes the array length, and push does not grow
   * it.
   */
  public SortedStack(PathFinder pathfinder, int capacity)
  {
    this.capacity = capacity;
    items = new PathNode[this.capacity];
    size = 0;
  }
  
  public final void push(PathNode cell)
  {
    if (size == 0)
    {
      items[size++] = cell;
      return;
    }
    int i;
    // Every element that cell ranks above moves up one slot, so the array runs largest first and
    // the top is the smallest. An equal element stays below, so among ties the latest push pops
    // first. Example: [9,5,2] plus 4 moves 2 up and gives [9,5,4,2].
    for (i = size - 1; (i >= 0) && (cell.compare(items[i]) > 0); i--) {
      items[(i + 1)] = items[i];
    }
    items[(i + 1)] = cell;
    size += 1;
  }
  
  public final PathNode pop()
  {
    // Requires size above zero; the popped slot keeps its reference until a later push overwrites
    // it.
    return items[(--size)];
  }
  
  public final int getSize()
  {
    return size;
  }
  
  public final void clear()
  {
    // Only the count is reset; old references stay in the array until they are overwritten.
    size = 0;
  }

  public SortedStack() {
    super();
  }

  // Quicksort down to small ranges, then finish with an insertion sort
  public static void sort(Vector list)
  {
    quickSort(list, 0, list.size() - 1);
    for (int i = 1; i < list.size(); i++)
    {
      Ranked item = (Ranked)list.elementAt(i);
      int j;
      for (j = i; (j > 0) && (((Ranked)list.elementAt(j - 1)).compare(item) > 0); j--) {
        list.setElementAt(list.elementAt(j - 1), j);
      }
      list.setElementAt(item, j);
    }
  }
  

  static void swap(Vector list, int first, int second)
  {
    Ranked tmp = (Ranked)list.elementAt(first);
    list.setElementAt(list.elementAt(second), first);
    list.setElementAt(tmp, second);
  }
  
  static void quickSort(Vector list, int lo, int hi)
  {
    int right;
    // Ranges under 16 elements are left for the insertion pass in sort. When the left partition is
    // smaller, both sides recurse; otherwise the right side recurses and the loop continues on the
    // left.
    for (; hi - lo >= 16; hi = right - 1)
    {
      int mid = (hi + lo) / 2;
      int lower;
      int upper; int middle; if (((Ranked)list.elementAt(lo)).compare(list.elementAt(hi)) < 0)
      {
        lower = lo;
        upper = hi;
      }
      else
      {
        lower = hi;
        upper = lo;
      }
      // median of three as pivot
      if (((Ranked)list.elementAt(lower)).compare(list.elementAt(mid)) < 0)
      {
        if (((Ranked)list.elementAt(mid)).compare(list.elementAt(upper)) < 0) {
          middle = mid;
        } else {
          middle = upper;
        }
      }
      else
      {
        middle = lower;
      }
      // The pivot is parked at lo and compared from there; at the end it is swapped to right, its
      // final position.
      swap(list, lo, middle);
      int left = lo + 1;
      right = hi - 1;
      for (;;)
      {
        if (((Ranked)list.elementAt(lo)).compare(list.elementAt(left)) < 0)
        {
          left++;
        }
        else
        {
          while (((Ranked)list.elementAt(lo)).compare(list.elementAt(right)) > 0) {
            right--;
          }
          if (left >= right) {
            break;
          }
          swap(list, left, right);
          left++;
          right--;
        }
      }
      swap(list, lo, right);
      if (right - lo < hi - left)
      {
        quickSort(list, lo, right - 1);
        quickSort(list, left, hi);
        return;
      }
      quickSort(list, left, hi);
    }
  }
}
