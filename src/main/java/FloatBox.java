/**
 * Holds one mutable float value in a package-visible field.
 */
public final class FloatBox {
	float value;
}
