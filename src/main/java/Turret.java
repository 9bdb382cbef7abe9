/*
 * A tower on a TowerDefenseMap run by a state machine in update. State 0 picks the weakest living
 * enemy in range and turns toward it. State 1 fires once the angle is within half the field of
 * view and the cooldown is spent, and state 2 raises the upgrade level. Type 0 damages directly,
 * other types add a Projectile to world.effects. render draws by type, upgrade level and one of
 * eight directions.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Turret extends Particle {
	int type;
	private Vector targets;
	int upgradeLevel;
	Enemy target;
	private int direction;
	private float angle;
	private int animFrame = 0;
	/**
	 * 0 searching, 1 locked on, 2 upgrade; nothing in this class sets 2.
	 */
	int state;
	private float cooldown;
	private boolean onTarget;
	boolean done;
	boolean active;
	TowerDefenseMap world;
	/**
	 * Degrees per unit of delta; only type 0 raises it, at levels 1 and 2.
	 */
	private float turnSpeed = 270.0f;
	private float reloadTime = 1.0f;
	float range;
	private float rangeSquared;
	private float fieldOfView = 60.0f;
	float splashFactor = 0.0f;
	float splashRadius = 0.0f;
	float minDamage = 0.0f;
	float maxDamage = 0.0f;
	float slowFactor = 1.0f;
	int cost;

	/**
	 * Direction is computed after the angle is set to 180, giving 4.
	 */
	public Turret(final int type, final TowerDefenseMap world) {
		this.category = 1;
		this.type = type;
		this.world = world;
		this.target = null;
		this.targets = new Vector();
		this.upgradeLevel = 0;
		this.state = 0;
		this.applyLevel(this.upgradeLevel);
		this.angle = 180.0f;
		this.direction = 0;
		this.done = false;
		this.updateFrameIndex();
	}

	/**
	 * Types 0, 1 and 2 give 5, 10 and 20. Any other type gives 1000000.
	 */
	static int costFor(final int type) {
		switch (type) {
		default: {
			return 1000000;
		}
		case 0: {
			return 5;
		}
		case 1: {
			return 10;
		}
		case 2: {
			return 20;
		}
		}
	}

	/**
	 * Per-type values for levels 0 to 2; level 3 or more gives -1 and an unknown type 0. Type 1 at
	 * level 1 gives 5.
	 */
	final int getLevelValue(final int level) {
		if (level >= 3) {
			return -1;
		}
		final int[] array = new int[3];
		switch (this.type) {
		case 0: {
			array[0] = 5;
			array[1] = 4;
			array[2] = 4;
			break;
		}
		case 1: {
			array[0] = 10;
			array[1] = 5;
			array[2] = 5;
			break;
		}
		case 2: {
			array[0] = 20;
			array[1] = 15;
			array[2] = 15;
			break;
		}
		default:
			break;
		}
		return array[level];
	}

	/**
	 * Sets only the fields its type and level name; others keep earlier values, so type 1 never
	 * deals damage and types 1 and 2 keep turnSpeed 270.
	 */
	private void applyLevel(final int level) {
		this.cost = this.getLevelValue(level);
		switch (this.type) {
		case 0: {
			this.range = 54.0f;
			// With no reload, type 0 fires every frame while locked on; damage scaled by delta
			// makes 42 to 43 a per-unit-time rate.
			this.reloadTime = 0.0f;
			switch (level) {
			case 0: {
				this.minDamage = 42.0f;
				this.maxDamage = 43.0f;
				break;
			}
			case 1: {
				this.turnSpeed = 290.0f;
				this.minDamage = 84.0f;
				this.maxDamage = 86.0f;
				break;
			}
			case 2: {
				this.turnSpeed = 310.0f;
				this.minDamage = 126.0f;
				this.maxDamage = 129.0f;
				break;
			}
			default:
				break;
			}
			break;
		}
		case 1: {
			this.range = 62.0f;
			this.reloadTime = 2.0f;
			switch (level) {
			case 0: {
				this.slowFactor = 0.35f;
				break;
			}
			case 1: {
				this.slowFactor = 0.5f;
				break;
			}
			case 2: {
				this.slowFactor = 0.65f;
				break;
			}
			default:
				break;
			}
			break;
		}
		case 2: {
			this.range = 90.0f;
			this.splashRadius = 32.0f;
			this.splashFactor = 0.5f;
			switch (level) {
			case 0: {
				this.minDamage = 100.0f;
				this.maxDamage = 110.0f;
				break;
			}
			case 1: {
				this.minDamage = 180.0f;
				this.maxDamage = 210.0f;
				break;
			}
			case 2: {
				this.minDamage = 260.0f;
				this.maxDamage = 310.0f;
				break;
			}
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
		// Must follow every range change because update compares squared distances. Range 54 gives
		// 2916.
		this.rangeSquared = this.range * this.range;
	}

	public final boolean update(final float delta) {
		this.cooldown -= delta;
		this.cooldown = Math.max(this.cooldown, 0.0f);
		// A delta of 0.001 or less skips targeting and firing.
		if (delta > 0.001f) {
			this.active = true;
		}
		this.updateFrameIndex();
		switch (this.state) {
		case 0: {
			if (delta > 0.001f) {
				Enemy target = null;
				final Turret turret = this;
				turret.targets.removeAllElements();
				float lowestHealth = Float.MAX_VALUE;
				// pick the weakest living enemy within range
				for (int i = 0; i < turret.world.enemies.size(); ++i) {
					final Enemy enemy = (Enemy) turret.world.enemies.elementAt(i);
					if (enemy.health > 0.0f) {
						final float distance = (enemy.x - turret.x) * (enemy.x - turret.x) + (enemy.y - turret.y) * (enemy.y - turret.y);
						if (distance <= turret.rangeSquared) {
							turret.targets.addElement(enemy);
							if (enemy.health < lowestHealth) {
								lowestHealth = enemy.health;
								target = enemy;
							}
						}
					}
				}
				if (target != null) {
					turret.target = target;
					turret.turnToward(delta);
					// The lock is judged on the angle before this frame's turn; otherwise the
					// target is dropped and chosen afresh next frame.
					if (turret.onTarget) {
						turret.state = 1;
						break;
					}
					turret.target = null;
				}
			}
			break;
		}
		case 1: {
			if (delta > 0.001f) {
				boolean lostTarget = false;
				final Turret turret = this;
				if (turret.target.health > 0.0f) {
					if (DisplayInfo.distanceSquared((int) turret.target.x, (int) turret.target.y, (int) turret.x, (int) turret.y) <= turret.rangeSquared) {
						turret.turnToward(delta);
						if (turret.onTarget && turret.cooldown <= 0.001f) {
							// Type 1 fires at most once per 2 units of delta.
							turret.cooldown = turret.reloadTime;
							if (turret.type > 0) {
								final Projectile projectile = new Projectile(turret.type, turret.world, turret, turret.target);
								projectile.x = turret.x;
								projectile.y = turret.y;
								turret.world.effects.addElement(projectile);
							} else {
								final int damage = (int) DisplayInfo.randomFloat(turret.minDamage, turret.maxDamage + 1.0f);
								final float scaledDamage = damage * delta;
								turret.target.health -= scaledDamage;
								turret.target.showHealthBar();
							}
						}
					} else {
						lostTarget = true;
					}
				} else {
					lostTarget = true;
				}
				if (lostTarget) {
					turret.target = null;
					turret.state = 0;
					turret.onTarget = false;
				}
			}
			break;
		}
		case 2: {
			final Turret turret = this;
			// upgradeLevel is also the second index into towerFrames in render.
			++turret.upgradeLevel;
			turret.applyLevel(turret.upgradeLevel);
			turret.state = 0;
			break;
		}
		default:
			break;
		}
		return this.done;
	}

	/**
	 * Turns by at most turnSpeed times delta degrees. The angle to the up vector is mirrored on
	 * one side, 6.28 minus it, for a full-circle heading in whole degrees.
	 */
	private void turnToward(final float delta) {
		final Vector2 vector2 = new Vector2();
		vector2.x = this.target.x - this.x;
		vector2.y = this.target.y - this.y;
		vector2.normalize();
		float radians = vector2.angleTo(Vector2.getUpVector());
		if (vector2.isCounterClockwiseOf(Vector2.getUpVector())) {
			radians = 6.28f - radians;
		}
		final float targetAngle = (int) DisplayInfo.toDegrees(radians);
		final float difference = targetAngle - this.angle;
		// Measured the short way round: from 355 to 5 is 10 degrees.
		final float distance = Math.min(Math.abs(difference), 360.0f - Math.abs(difference));
		this.onTarget = distance <= this.fieldOfView * 0.5f;
		boolean positive = difference >= 0.0f;
		// turn the short way round
		if (difference > 180.0f || difference < -180.0f) {
			// At 350 toward 10, difference is -340, so the sign flips, the angle grows, and
			// wrapAngle brings it back into range.
			positive = !positive;
		}
		final float step = delta * this.turnSpeed;
		// A step that would reach the target snaps onto it; turnSpeed 270 with delta 0.05 steps
		// 13.5 degrees.
		if (step < distance) {
			this.angle += (positive ? 1 : -1) * step;
		} else {
			this.angle = targetAngle;
		}
		this.angle = DisplayInfo.wrapAngle(this.angle, 0.0f, 360.0f);
	}

	public final void render(final float delta, final Graphics graphics) {
		if (this.type == 0) {
			if (this.state == 1) {
				this.animFrame = this.animFrame == 3 ? 0 : 3;
			} else {
				this.animFrame = 0;
			}
		}
		// Type 0 alternates rows 0 and 3 while locked on; columns are upgrade levels, and the
		// map's view offset is subtracted.
		final Animation animation = SpriteBank.towerFrames[this.type + this.animFrame][this.upgradeLevel];
		final int x = (int) this.x - this.world.viewX;
		final int y = (int) this.y - this.world.viewY;
		animation.draw(graphics, this.direction, x, y);
	}

	// snaps the angle to one of eight 45-degree directions
	private void updateFrameIndex() {
		// 350 plus 22 is 372, rounded down to 360, wrapped to 0: direction 0; 180 gives 4.
		this.direction = (int) this.angle;
		this.direction += 22;
		this.direction = this.direction / 45 * 45 % 360;
		this.direction /= 45;
	}
}
