import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
* Enemy class.
*/
public final class Enemy extends Particle {
	int mode = -1;
	float speed = 1.0f;		// Enemy speed.
	float maxHealth = 100.0f;	// Maximum health value.
	float health = 1.0f;		// Current health.
	int reward = 0;			// Reward value.
	int bonus = 0;			// Killing bonus.
	boolean slowed = false;		// Slowed status.
	float slowFactor = 0.0f; 	// Slow factor
	float slowTimer = 0.0f;		// Slow timer.
	
	private float timeLeft = 0.0f;	// Time left of the death animation.
	private float barTimer = 0.0f; 	// Health bar timer.
	private float stepTimer = 0.0f;	// Timer between running steps.
	private float stepInterval = 0.1f;	// Interval between running steps.
	private int phase = 0; 			// Phase: 0 - walking the path,
					// 1 - dying,
					// 2 - reached the end of the path
	private int direction = 1; 		// Direction of the unit
	private int frame; 			// Current animation frame
	private int animRow;			// Current animation
	private boolean healthBarVisible = false;
	private boolean finished = false;

	Vector path = new Vector();	// Path data.
	int pathIndex;			// Current position in the path.

	private int lastTile; 		// Previous path position

	boolean reversing; 		// Moving back towards the previous path position.
	private float progress; 	// Progress interpolation between positions
	int routeIndex;
	TowerDefenseMap owner;

	/**
	* Main constructor
	*/
	public Enemy() {
		category = 2;
	}

	/**
	* Advances the enemy by the elapsed time.
	* @return true once the enemy is done and can be removed.
	*/
	public final boolean update(float delta) {
		/* ignore a tiny time interval */
		if (delta < 0.00001) {
			// A very small step changes nothing, not even the slow timer.
			return false;
		}
		
		float scaledDelta = delta;

		if (slowed) {
			// Movement and animation use the scaled time, while slowTimer counts down in unscaled
			// time. With a slowFactor of 0.25, a step of 0.2 becomes 0.15.
			scaledDelta = delta * (1.0f - slowFactor);
			slowTimer -= delta;
			if (slowTimer <= 0.0f) {
				slowed = false;
			}
		}

		switch (phase) {

			/* regular approach phase */
			case 0: {		
				if (health <= 0) {
					phase = 1;
					// Both counters drop only here on death, because the phase change keeps the
					// unit from also reaching the end of the path.
					owner.currentWave.spawned--;
					owner.spawnedCount--;
					owner.wallet.money += bonus;			// Bonus!
					if (BaseMidlet.cheatEnabled)	{
						// Together with the line above, turbo pays five times the bonus: a bonus
						// of 3 gives 3 + 12 = 15.
						owner.wallet.money += bonus << 2;	// Bonus x 4 for fast forward
					}
					owner.addScore(reward);					// Reward
					timeLeft = 1.0f;
					setAnimation(1); // death
					if (mode == 2) {
						// In mode 2 no extra time is spent on the last death frame.
						timeLeft = 0.0f;
						direction = 1;
					}
					// Movement is skipped on the tick of death, and the call returns false, so
					// removal comes on a later call.
					break;
				}

				/* next frame of animation */
				stepTimer -= scaledDelta;
				if (stepTimer <= 0.0f) {
					stepTimer = stepInterval;
					frame++;
				}

				// The path is walked from its last element toward index 0, and reaching index 0
				// means the end.
				if (pathIndex >= 0 && pathIndex < path.size()) {

					/* check if the enemy is reversing */
					boolean isReversing = false;
					if (reversing) {

						/* protector */
						if (pathIndex > path.size() - 1) {
							pathIndex = path.size() - 1;
						}
						
						/* is there a previous position? */
						if (pathIndex - 1 >= 0) {

							/* non matching last tile (see interpolation routine below) */
							Point pt = (Point) path.elementAt(pathIndex - 1);
							int prevTile = pt.x + pt.y * 15;	// Map dimensions
							// Reversing ends once the point before pathIndex is lastTile again.
							if (prevTile != lastTile) {
								isReversing = true;
							}
							else	{
								reversing = false; // proceed!
							}
						}
					}

					/* interpolates position between two points */
					progress += isReversing ? -scaledDelta * speed : scaledDelta * speed;

					/* negative check */
					if (progress < 0.0f && mode != 2) {
						// Outside mode 2, progress below zero is mirrored back and reversing ends.
						isReversing = false;
						progress = -progress;
						reversing = false;
					}

					/* check for finish */
					while (progress > 1.0f) {
						// Each whole unit of progress moves one point along the path: 0.8 plus 0.5
						// leaves 0.3 and lowers pathIndex by one.
						progress -= 1;
						pathIndex--;
					}

					/* reached the end of the path */
					if (pathIndex <= 0) {
						pathIndex = 0;
						// Phase 2 returns true only on the next call.
						phase = 2;
						owner.spawnedCount--;
						owner.currentWave.spawned--;
						owner.wallet.lives--;		// Minus one live
						owner.damageFlash = 0.2f;			// Red flash

						/* oh noes, Game Over :( */
						if (owner.wallet.lives <= 0) {
							owner.addScore(owner.wallet.money * 10);
							owner.wallet.lives = 0; // resets lives
							owner.phase = 1;   // resets phase
							owner.screen.setActive(false);
						}
					}
					else {
						Point pt = (Point) path.elementAt(pathIndex);

						/* tile index and tile centre */
						tileIndex = pt.x + pt.y * 15;
						x = 16 + (pt.x << 5);
						y = 16 + (pt.y << 5);

						if (pathIndex - 1 >= 0) {
							int mx = 0, my = 0;
							Point prev;
							if (!reversing) {
								prev = (Point) path.elementAt(pathIndex - 1);
								lastTile = prev.x + prev.y * 15;
								mx = prev.x;
								my = prev.y;
							}
							else	{
								prev = TowerDefenseMap.toCell(lastTile);
								mx = prev.x;
								my = prev.y;
							}

							// The unit is offset from this tile's centre toward the neighbouring
							// point by progress. A progress of 0.25 toward a neighbour one tile to
							// the right adds 8 to x.
							float dx = progress * ((mx - pt.x) << 5);
							float dy = progress * ((my - pt.y) << 5);

							x += dx;
							y += dy;

							/* facing direction */
							if (mx > pt.x) {
								direction = !isReversing ? 1 : 3;
							}
							else if (mx < pt.x) {
								direction = !isReversing ? 3 : 1;
							}
							else if (my > pt.y) {
								direction = !isReversing ? 2 : 0;
							}
							else	{
								direction = !isReversing ? 0 : 2;
							}
						}
					}
				}
			}
			break;

			/* dying */
			case 1:	{
				return (updateDeath(scaledDelta));
			}
			case 2:	{
				health = -1.0f;
				return true;
			}
			default:
				break;
		}
		return false;
	}

	/**
	* Plays the death animation.
	* @param delta elapsed time
	* @return true once the animation has ended
	*/
	private boolean updateDeath(float delta) {
		int animationCount = 0;

		try	{
			
			animationCount = SpriteBank.unitFrames[1][direction].frames.length;
		}
		catch (Exception cex)	{
			System.out.println("" + cex);
		}

		/* the end of animation */
		if (frame == animationCount - 1) {
			timeLeft -= delta;
			if (timeLeft < 0.0f) {
				return true;
			}
		}
		else {
			stepTimer -= delta;
			if (stepTimer <= 0.0f) {
				stepTimer = stepInterval;
				frame++;
			}
		}

		return false;
	}

	/**
	* Renders an enemy unit.
	* @param delta
	* @param painter
	*/
	public final void render(float delta, Graphics painter) {

		/* slowness effect */
		if (slowed && phase != 1) {
			delta *= (1.0f - slowFactor);
		}

		// Frame is only ever incremented elsewhere, so it wraps here.
		frame %= SpriteBank.unitFrames[animRow][direction].frames.length;


		SpriteBank.unitFrames[animRow][direction].draw(painter, frame, (int) x - owner.viewX, (int) y - owner.viewY);

		/* draws the health bar */
		if (healthBarVisible && health > 0) {
			// The bar's timer uses delta after the slow scaling above, so a slowed unit keeps its
			// bar longer.
			barTimer -= delta;
			if (barTimer < 0.0f) {
				barTimer = 0.0f;
				healthBarVisible = false;
			}

			if (healthBarVisible) {
				// Health 25 of 100 gives a hit of 0.75, so 15 of the 20 pixels show red and 5 stay
				// green.
				float hit = 1.0f - health / maxHealth;
				int barLength = 0;
				painter.setColor(255, 0, 0);
				painter.fillRect((int) (x - 8) - owner.viewX, (int) (y - 16) - owner.viewY, 20, 2);
				if (maxHealth != health) {
					barLength = (int) (hit * 20);
				}
				painter.setColor(0, 255, 0);
				painter.fillRect((int) (x - 8) - owner.viewX, (int) (y - 16) - owner.viewY, 20 - barLength, 2);
			}
		}
	}

	/**
	* Shows a health bar.
	*/
	public final void showHealthBar() {
		healthBarVisible = true;
		barTimer = 1.0f;
	}

	public final void setAnimation(int row) {
		// Only a change of row restarts the animation, so repeated calls keep the current frame.
		if (animRow != row) {
			frame = 0;
			animRow = row;
			stepTimer = stepInterval;
		}
	}

}
