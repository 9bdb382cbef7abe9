import java.util.Vector;

/**
 * Sorts a Vector of Ranked elements in place. Quicksort only splits ranges longer than 16
 * elements, and the insertion pass then puts the whole vector in order. An empty or one-element
 * vector passes through unchanged.
 */
public final class VectorSorter {

	/**
	 * sort a vector of Ranked elements using quick/insertion sort.
	 * the argument is the vector to sort in place.
	 **/
	public static void sort(final Vector d) {
		// quicksort the larger ranges, then finish with insertion sort
		quickSortRange(d, 0, d.size() - 1);

		// if d[i] is less than d[i-1], there is a contiguous range >=d[i] to the left, or start
		for(int i = 1; i < d.size(); i++){
			// d[i] may need to move left, so save it
			final Ranked current = (Ranked) d.elementAt(i);
			int i2 = i;
			// for any d[i2-1] that's larger than current, shift to the right
			while ((i2 > 0) && (((Ranked) d.elementAt(i2 - 1)).compare(current) > 0)) {
				// Elements shift only when strictly greater, so equal elements keep their relative
				// order in this pass.
				d.setElementAt(d.elementAt(i2 - 1), i2);
				i2--;
			}
			// we have hit a smaller value d[i2-1] and current>d[i2-1], or the left side
			d.setElementAt(current, i2);
		}
	}

	private static void swap(final Vector d, final int i1, final int i2){
		final Ranked temp = (Ranked) d.elementAt(i1);
		d.setElementAt(d.elementAt(i2), i1);
		d.setElementAt(temp, i2);
	}

	private static void quickSortRange(final Vector d, final int first, final int last) {
		// sort as long as the size of this section is > 15
		final int size = last - first;
		// size is last - first, so a range of up to 16 elements returns here. For an empty vector
		// last is -1 and size is -1.
		if(size < 16)
			return;
		// move the median of first, middle and last to the front as pivot
		final int half = (first + last) / 2;

		// Orders first and last into firstHalf (smaller) and secondHalf (larger), then moves the
		// median of those two and the middle element to first as the pivot.
		int firstHalf = last;
		int secondHalf = first;

		if (((Ranked) d.elementAt(first)).compare(d.elementAt(last)) < 0) {
			firstHalf = first;
			secondHalf = last;
		}
		if (((Ranked) d.elementAt(firstHalf)).compare(d.elementAt(half)) < 0){
			if (((Ranked) d.elementAt(half)).compare(d.elementAt(secondHalf)) < 0) { 
				swap(d, first, half); 
			} else { 
				swap(d, first, secondHalf); 
			}
		}else { 
			swap(d, first, firstHalf); 
		}

		int i2 = first + 1;
		int i1 = last - 1;

		while(true) {
			while (((Ranked) d.elementAt(first)).compare(d.elementAt(i2)) < 0) {
				++i2;
			}
			while (((Ranked) d.elementAt(first)).compare(d.elementAt(i1)) > 0) {
				--i1;
			}
			if (i2 >= i1){
				break;
			}
			else{
				swap(d, i2, i1);
			}
			++i2; --i1;
		}
		// Puts the pivot into slot i1. Slot i1 is left out of both recursive calls.
		swap(d, first, i1);

		// conquer
		if ((i1-first) < (last-i2)) {
			quickSortRange(d, first, i1-1);
			quickSortRange(d, i2, last);
		}
		else {
			quickSortRange(d, i2, last);
			quickSortRange(d, first, i1-1);
		}
	}
}
