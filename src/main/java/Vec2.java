/**
 * Mutable two-float point, zero by default or set by the constructor.
 */
public final class Vec2 {
	float x;
	float y;

	public Vec2() {
		this.x = 0.0F;
		this.y = 0.0F;
	}

	public Vec2(float inX, float inY) {
		this.x = inX;
		this.y = inY;
	}
}
