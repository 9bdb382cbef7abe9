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
	public static void sort(final Vector list) {
		// quicksort the larger ranges, then finish with insertion sort
		quickSortRange(list, 0, list.size() - 1);

		// if list[i] is less than list[i-1], there is a contiguous range >=list[i] to the left,
		// or start
		for(int i = 1; i < list.size(); i++){
			// list[i] may need to move left, so save it
			final Ranked current = (Ranked) list.elementAt(i);
			int j = i;
			// for any list[j-1] that's larger than current, shift to the right
			while ((j > 0) && (((Ranked) list.elementAt(j - 1)).compare(current) > 0)) {
				// Elements shift only when strictly greater, so equal elements keep their relative
				// order in this pass.
				list.setElementAt(list.elementAt(j - 1), j);
				j--;
			}
			// we have hit a smaller value list[j-1] and current>list[j-1], or the left side
			list.setElementAt(current, j);
		}
	}

	private static void swap(final Vector list, final int first, final int second){
		final Ranked temp = (Ranked) list.elementAt(first);
		list.setElementAt(list.elementAt(second), first);
		list.setElementAt(temp, second);
	}

	private static void quickSortRange(final Vector list, final int first, final int last) {
		// sort as long as the size of this section is > 15
		final int size = last - first;
		// size is last - first, so a range of up to 16 elements returns here. For an empty vector
		// last is -1 and size is -1.
		if(size < 16)
			return;
		// move the median of first, middle and last to the front as pivot
		final int middle = (first + last) / 2;

		// Orders first and last into lower (smaller) and upper (larger), then moves the
		// median of those two and the middle element to first as the pivot.
		int lower = last;
		int upper = first;

		if (((Ranked) list.elementAt(first)).compare(list.elementAt(last)) < 0) {
			lower = first;
			upper = last;
		}
		if (((Ranked) list.elementAt(lower)).compare(list.elementAt(middle)) < 0){
			if (((Ranked) list.elementAt(middle)).compare(list.elementAt(upper)) < 0) { 
				swap(list, first, middle); 
			} else { 
				swap(list, first, upper); 
			}
		}else { 
			swap(list, first, lower); 
		}

		int left = first + 1;
		int right = last - 1;

		while(true) {
			while (((Ranked) list.elementAt(first)).compare(list.elementAt(left)) < 0) {
				++left;
			}
			while (((Ranked) list.elementAt(first)).compare(list.elementAt(right)) > 0) {
				--right;
			}
			if (left >= right){
				break;
			}
			else{
				swap(list, left, right);
			}
			++left; --right;
		}
		// Puts the pivot into slot right. Slot right is left out of both recursive calls.
		swap(list, first, right);

		// conquer
		if ((right-first) < (last-left)) {
			quickSortRange(list, first, right-1);
			quickSortRange(list, left, last);
		}
		else {
			quickSortRange(list, left, last);
			quickSortRange(list, first, right-1);
		}
	}
}
