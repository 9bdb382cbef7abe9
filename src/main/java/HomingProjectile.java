/*
 * A projectile flies from a turret toward one enemy at a speed chosen by its type, 170 for type 1,
 * 145 for type 2 and 1 otherwise. It applies damage once on contact and then plays an effect
 * animation until the last frame. Each update steers along the normalized direction to the
 * target's current position, snaps to the target if the step would overshoot, and tests the
 * travelled segment against a box around the target. render advances the animation only after a
 * hit and sets finished, which update returns so the caller can drop the projectile. The static
 * scratch points are shared by every instance, so each is only meaningful within a single update
 * call.
 */
import javax.microedition.lcdui.Graphics;

public final class HomingProjectile extends DepthSortable {

	private GameMap level;

	private Turret turret;

	private Enemy targetEntity;

	private Vector2 velocity = new Vector2();

	/**
	 * Countdown to the next effect frame; starting at 0 makes the first render after a hit advance
	 * a frame at once.
	 */
	private float timer = 0;

	private float frameDuration = 0.1F;

	private int frameIndex = 0;

	/**
	 * Set by applyHit; guards against dealing damage twice and makes render start animating.
	 */
	private boolean hit = false;

	private boolean finished = false;

	private float speed = 1;

	/**
	 * 1-based: type - 1 indexes AnimationTables.effectAnimations, and the value also picks the
	 * speed and the hit effect.
	 */
	private int type;

	private Point position = new Point();

	/**
	 * Static scratch points reused by every update to avoid allocation; their contents are
	 * overwritten on each call.
	 */
	private static Point cornerTopLeft = new Point();

	private static Point cornerBottomLeft = new Point();

	private static Point cornerTopRight = new Point();

	private static Point cornerBottomRight = new Point();

	private static Point pointOrigin = new Point();

	private static Point pointProjectile = new Point();

	private static Point hitPoint = new Point();

	private static Vector2 scratchVector = new Vector2();

	HomingProjectile(final int type, final GameMap level, final Turret turret, final Enemy targetEntity) {

		flags = 3;
		this.type = type;
		this.level = level;
		this.turret = turret;
		this.targetEntity = targetEntity;

		// Without a turret the projectile keeps the inherited posX/posY as its start.
		if (this.turret != null) {
			posX = this.turret.posX;
			posY = this.turret.posY;
		}
		position.x = (int) posX;
		position.y = (int) posY;
		switch (type) {
			case 1:
				speed = 170;
				break;
			case 2:
				speed = 145;
				break;
		}
	}

	public final void render(final float timeStep, final Graphics graphics) {

		if (hit) {
			timer -= timeStep;
			if (timer <= 0){
				frameIndex++;
				timer = frameDuration;
				// Clamps at the last frame and flags completion; with 5 frames, reaching index 4
				// sets finished.
				if (frameIndex >= AnimationTables.effectAnimations[type-1].frames.length - 1) {
					frameIndex = AnimationTables.effectAnimations[type-1].frames.length - 1;
					finished = true;
				}
			}
		}
		// Drawn in screen space by subtracting the level's scroll offset from world position.
		AnimationTables.effectAnimations[type - 1].drawFrame(graphics,
				frameIndex, (int) (posX - level.offsetX), (int) (posY - level.offsetY));
	}

	/**
	 * Intersects segment p1-p2 with p3-p4 in 6-bit fixed point, with 64 meaning 1, and requires
	 * both parameters strictly inside (0, 64). For p1 (0,0), p2 (0,64), p3 (-32,32) and p4
	 * (32,32), the denominator is -4096 and becomes -32 after scaling. t = (-16<<6)/-32 = 32, and
	 * the second parameter is also 32, giving p = (0,32). Cross products under 128 in magnitude
	 * scale to 0 and report no hit.
	 */
	private static boolean segmentIntersects(final Point p1, final Point p2,
			final Point p3, final Point p4, final Point p) {
		final int denominator = ((p2.x - p1.x) * (p4.y - p3.y))
				- ((p2.y - p1.y) * (p4.x - p3.x));
		final int tNumerator = ((p1.y - p3.y) * (p4.x - p3.x))
				- ((p1.x - p3.x) * (p4.y - p3.y));
		if (denominator == 0){
			return false;
		}

		// Crude scaling of values to avoid integer overflow
		// with large coordinate values and integer math
		final int numerator = tNumerator / 128;
		final int denom = denominator / 128;

		// fixed point integer math, 64 represents 1
		if (denom == 0){
			return false;
		}
		int t = (numerator << 6) / denom;

		if (t <= 0 || t >= 64){
			return false;
		}
		final int pNumerator = ((p1.y - p3.y) * (p2.x - p1.x))
				- ((p1.x - p3.x) * (p2.y - p1.y));
		// Crude scaling of values to avoid integer overflow
		// with large coordinate values and integer math
		final int pNum = pNumerator / 128;
		final int procentualDistance = (pNum << 6) / denom;
		if (procentualDistance <= 0 || procentualDistance >= 64)
			return false;

		p.x = p1.x + t * (p2.x - p1.x) / 64;
		p.y = p1.y + t * (p2.y - p1.y) / 64;
		return true;
	}

	private void applyHit(final float timeStep) {
		if (!hit) {
 			hit = true;
			final Enemy thisTarget = targetEntity;
			// Damage is rolled once and shared by the splash and the main target.
			float effectiveDamage = DisplayInfo.randomFloat(
					turret.minDamage, turret.maxDamage);
			if (type == 2) {
				for (int i = 0; i < level.activeUnits.size(); i++) {
					final Enemy current = (Enemy) level.activeUnits.elementAt(i);
					// The main target is skipped here because it takes full damage below, and
					// units with negative health are skipped as already dead.
					if (current == thisTarget || current.health < 0){
						continue;
					}
					final float distance = DisplayInfo.distanceSquaredF(posX,
							posY, current.posX, current.posY);
					// scaled damage to other living units within the splash radius
					if (distance <= (turret.splashRadius * turret.splashRadius)) {
						current.health -= effectiveDamage * turret.splashFactor;
						current.showHealthBar();
					}
				}
			}
			hit = true;
			if (thisTarget != null) {
				thisTarget.health -= effectiveDamage;
				thisTarget.showHealthBar();
				// Type 1 slows the target for 2.2, by slowFactor.
				if(type==1){
					thisTarget.slowed = true;
					thisTarget.slowTimer = 2.2f;
					thisTarget.slowAmount = turret.slowFactor;
				}
			}
		}
	}

	public final boolean update(final float timeStep) {

		// Very small steps are ignored entirely and report not finished.
		if (timeStep < 0.001F) {
			return false;
		}

		// just do effects if there is no target
		if (targetEntity == null) {
			// With no target only the splash part of applyHit runs, and only once; completion
			// still waits for render to finish the animation.
			applyHit(timeStep);
			return finished;
		}

		scratchVector.x = targetEntity.posX - posX;
		scratchVector.y = targetEntity.posY - posY;
		scratchVector.normalize();
		// Step length is speed × timeStep; at speed 170 and 0.05 s that is 8.5 units toward the
		// target.
		velocity.x = scratchVector.x * speed * timeStep;
		velocity.y = scratchVector.y * speed * timeStep;

		final float originSquaredDistance = DisplayInfo.distanceSquaredF(posX, posY,
				targetEntity.posX, targetEntity.posY);
		final float stepSquaredDistance = DisplayInfo.distanceSquaredF(0, 0, velocity.x,
				velocity.y);

		// update position to target if it will go past the target
		pointOrigin.x = (int) posX;
		pointOrigin.y = (int) posY;
		// Squared lengths are compared; if the step would reach or pass the target, the projectile
		// lands on it instead.
		if (stepSquaredDistance <= originSquaredDistance) {
			posX += velocity.x;
			posY += velocity.y;
		}
		else {
			posX = targetEntity.posX;
			posY = targetEntity.posY;
			if (!hit){
				applyHit(timeStep);
			}
		}

		// test for hitting target
		final float targetLeft = targetEntity.posX - 4.8F;
		final float targetRight = targetEntity.posX + 4.8F;
		final float targetTop = targetEntity.posY - 4.8F;
		final float targetBottom = targetEntity.posY + 4.8F;

		cornerTopLeft.x = (int) targetLeft;
		cornerTopLeft.y = (int) targetTop;
		cornerBottomLeft.x = (int) targetLeft;
		cornerBottomLeft.y = (int) targetBottom;
		cornerTopRight.x = (int) targetRight;
		cornerTopRight.y = (int) targetTop;
		cornerBottomRight.x = (int) targetRight;
		cornerBottomRight.y = (int) targetBottom;
		pointProjectile.x = (int) posX;
		pointProjectile.y = (int) posY;

		// test if we moved past the target

		boolean hitFound = segmentIntersects(cornerTopLeft, cornerBottomLeft,
				pointOrigin, pointProjectile, hitPoint);
		hitFound = hitFound
				|| segmentIntersects(cornerTopLeft, cornerTopRight,
						pointOrigin, pointProjectile, hitPoint);
		hitFound = hitFound
				|| segmentIntersects(cornerBottomLeft, cornerBottomRight,
						pointOrigin, pointProjectile, hitPoint);
		hitFound = hitFound
				|| segmentIntersects(cornerTopRight, cornerBottomRight,
						pointOrigin, pointProjectile, hitPoint);
		if (hitFound) {
			posX = targetEntity.posX;
			posY = targetEntity.posY;
		}

		// Once hit, the projectile follows the target's position every update, so the effect
		// animation stays on the moving enemy.
		if (hit
				|| (posX >= targetLeft && posX <= targetRight
						&& posY >= targetTop && posY <= targetBottom)) {
			if (!hit) {
				applyHit(timeStep);
			}
			posX = targetEntity.posX;
			posY = targetEntity.posY;
		}
		return finished;
	}
}
