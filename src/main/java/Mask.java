/**
 * Direction bit masks kept as shared instances. fromBits returns the same object for each
 * recognised value, so masks can be compared by identity. Only the four single bits and the
 * combinations 3, 6, 12 and 9 are recognised; any other value, such as 5 or 15, yields null.
 */
public final class Mask {
	private final int bits;

	public static final Mask NONE = new Mask(0);
	public static final Mask UP = new Mask(1);
	public static final Mask DOWN = new Mask(2);
	public static final Mask LEFT = new Mask(4);
	public static final Mask RIGHT = new Mask(8);

	private static Mask COMBO3 = new Mask(3);
	private static Mask COMBO6 = new Mask(6);
	private static Mask COMBO12 = new Mask(12);
	private static Mask COMBO9 = new Mask(9);

	private Mask(int inBits) {
		this.bits = inBits;
	}

	public final int getBits() {
		return this.bits;
	}

	public static Mask fromBits(int bits) {
		switch (bits) {
		case 0:
			return NONE;
		case 1:
			return UP;
		case 2:
			return DOWN;
		case 4:
			return LEFT;
		case 8:
			return RIGHT;
		case 3:
			return COMBO3;
		case 6:
			return COMBO6;
		case 12:
			return COMBO12;
		case 9:
			return COMBO9;
		}
		return null;
	}
}
