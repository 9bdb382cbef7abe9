public final class Bullet {
	int frame;
	float healthScale;
	int kind;
	private int count;
	private int elapsed;
	float delay;
	float speed;
	float timer;
	float waveTime;
	int remaining;
	int spawned;
	/**
	 * y starts at -1, and the constructor never sets it. remaining starts equal to count.
	 */
	private int y = -1;

	public Bullet(final int kind, final int count, final float speed, final float delay, final float healthScale) {
		this.kind = kind;
		this.count = count;
		this.elapsed = 0;
		this.delay = delay;
		this.frame = 0;
		this.healthScale = healthScale;
		this.speed = speed;
		this.remaining = this.count;
		this.spawned = 0;
	}
}
