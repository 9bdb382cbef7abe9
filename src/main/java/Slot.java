/**
 * Pairs an index with an Animation, which is unset at construction.
 */
public final class Slot {
	int index;
	Animation item;

	Slot(int inIndex) {
		this.index = inIndex;
	}
}
