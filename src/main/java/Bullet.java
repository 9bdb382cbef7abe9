public final class Bullet {
	int frame;
	float angle;
	int x;
	private int lane;
	private int elapsed;
	float posX;
	float speed;
	float weight;
	float maxSpeed;
	int lane2;
	int hits;
	/**
	 * y starts at -1, and the constructor never sets it. lane2 starts equal to lane.
	 */
	private int y = -1;

	public Bullet(final int x, final int lane, final float speed, final float posX, final float angle) {
		this.x = x;
		this.lane = lane;
		this.elapsed = 0;
		this.posX = posX;
		this.frame = 0;
		this.angle = angle;
		this.speed = speed;
		this.lane2 = this.lane;
		this.hits = 0;
	}
}
