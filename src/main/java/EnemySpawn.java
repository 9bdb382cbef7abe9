/**
 * Holds one enemy wave: the unit kind, how many units, the lane or slot they enter on, their
 * scale, spacing and health multiplier, plus counters for the running wave. The static create
 * method looks up a fixed table by game mode and stage and returns a new instance, so every call
 * gets its own counters. The six-argument constructor copies the count into both capacity and
 * remaining, zeroes spawned and progress, and turns a negative lane into a slot index. Fields it
 * does not set, elapsed and timer, start at 0.0f.
 */
public class EnemySpawn {
	
	/**
	 * Set only in the constructor and never changed in this class, so it keeps the wave's original
	 * unit count while remaining serves as the working counter.
	 */
	private int capacity;	//Wave capacity
	/**
	 * Starts equal to capacity; nothing in this class decrements it.
	 */
	int remaining;	//Remaining wave capacity
	/**
	 * Set to 0 by the constructor; Enemy.update decrements a field with this name on
	 * owner.currentWave when a unit dies or reaches the end of its path.
	 */
	int spawned;	//Spawned number of units
	int kind;		//Type of a spawned enemy
	/**
	 * In the tables, mode 0 uses only lane 0, mode 1 uses 0, 1 and -1, and mode 2 also uses 2.
	 */
	int lane;		//Unit lane
	/**
	 * Stays -1 unless the lane is negative, so -1 marks a wave that enters by lane rather than by
	 * slot.
	 */
	int slot;		//Slot number
	/**
	 * Most entries use 1.0; other table values are 0.5, 0.66, 0.71 and 1.25.
	 */
	float scale;		//Enemy scale
	/**
	 * Copied unchanged from the table, where values run from 0.2 to 8.0.
	 */
	float delay;		//Delay between units
	/**
	 * The constructor does not assign it, so it starts at 0.0f.
	 */
	float elapsed;		//Time since the wave started
	/**
	 * Copied unchanged; table values run from 0.5 up to 33.8.
	 */
	float healthScale;	//Enemy health scale
	/**
	 * Not assigned by either constructor, so it begins at 0.0f.
	 */
	float timer;		//Cooldown timer
	int progress;	//Progress bar
	
	/**
	 * Arguments are in the same order as every entry in create's tables, so a table row reads as
	 * kind, count, lane, scale, delay, healthScale.
	 */
	public EnemySpawn(int kind, int count, int lane, float scale, float delay, float healthScale) {
		// Assigned before the lane check so that any lane of 0 or more leaves the slot at -1.
		slot = -1;
			
		this.kind = kind;
		capacity = count;
		this.lane = lane;
		this.delay = delay;
		progress = 0;
		this.healthScale = healthScale;
		this.scale = scale;
		
		// a negative lane selects slot -lane - 1
		if (this.lane < 0){
			// Only -1 occurs in the tables, which gives slot 0; the lane field itself keeps its
			// negative value.
			slot = -1 + -1 * this.lane;
			
		}							
		
		// Copied after capacity is set, so both counters start at count; a count of 0 would give a
		// wave with nothing remaining from the start.
		remaining = capacity;			
		spawned = 0;
	}
	
	/**
	 * Leaves every field at its Java default, so slot is 0 here rather than -1, and counts, scale
	 * and delay are all zero.
	 */
	public EnemySpawn() {}
	
	// Returns the wave for the given stage and mode, or null if there is none.
	static EnemySpawn create(int stage, int mode) {
		// Each entry passes kind, count, lane, scale, delay and healthScale in constructor order.
		// Stages 0 to 49 are defined for modes 0 to 2, and any other stage or mode yields null.
		switch (mode) {
			// Mode 0 always uses lane 0, so no mode 0 wave ever gets a slot.
			case 0:
				switch (stage) {
					// Stage 0 is two kind-0 units with a 3.0 delay and half health scale; later
					// stages raise count and healthScale and shorten delay.
					case 0: return new EnemySpawn(0, 2, 0, 1.0f, 3.0f, 0.5f);
					case 1: return new EnemySpawn(0, 5, 0, 1.0f, 2.0f, 0.8f);
					case 2: return new EnemySpawn(3, 5, 0, 1.0f, 2.0f, 0.8f);
					case 3: return new EnemySpawn(0, 7, 0, 1.0f, 1.5f, 1.0f);
					case 4: return new EnemySpawn(0, 10, 0, 1.0f, 1.5f, 1.5f);
					case 5: return new EnemySpawn(3, 7, 0, 1.0f, 1.0f, 1.2f);
					case 6: return new EnemySpawn(3, 10, 0, 1.0f, 0.5f, 1.0f);
					case 7: return new EnemySpawn(0, 10, 0, 1.0f, 1.5f, 2.0f);
					case 8: return new EnemySpawn(0, 15, 0, 1.0f, 1.0f, 2.0f);
					case 9: return new EnemySpawn(2, 2, 0, 1.0f, 5.5f, 1.0f);
					case 10: return new EnemySpawn(1, 10, 0, 1.0f, 0.6f, 0.8f);
					
					
					case 11: return new EnemySpawn(3, 10, 0, 1.0f, 1.5f, 3.0f);
					case 12: return new EnemySpawn(3, 15, 0, 1.0f, 1.0f, 3.0f);
					case 13: return new EnemySpawn(0, 10, 0, 1.0f, 0.5f, 3.0f);
					case 14: return new EnemySpawn(1, 10, 0, 1.0f, 0.5f, 2.0f);
					
					case 15: return new EnemySpawn(3, 15, 0, 1.0f, 0.5f, 3.5f);
					case 16: return new EnemySpawn(0, 20, 0, 1.0f, 0.5f, 3.0f);
					case 17: return new EnemySpawn(3, 20, 0, 1.0f, 0.5f, 3.5f);
					case 18: return new EnemySpawn(1, 20, 0, 1.0f, 0.5f, 3.0f);
					
					case 19: return new EnemySpawn(2, 5, 0, 1.0f, 2.0f, 3.0f);
					case 20: return new EnemySpawn(0, 20, 0, 1.0f, 0.5f, 4.7f);
					case 21: return new EnemySpawn(3, 20, 0, 1.25f, 0.5f, 4.7f);
					case 22: return new EnemySpawn(1, 20, 0, 1.0f, 0.5f, 4.7f);
					case 23: return new EnemySpawn(3, 20, 0, 1.25f, 0.5f, 7.7f);
					case 24: return new EnemySpawn(4, 13, 0, 0.71f, 0.5f, 5.2f);
					
					
					case 25: return new EnemySpawn(1, 25, 0, 1.0f, 0.5f, 6.2f);
					case 26: return new EnemySpawn(2, 12, 0, 1.0f, 2.0f, 5.2f);
					case 27: return new EnemySpawn(1, 20, 0, 1.0f, 0.5f, 7.7f);
					case 28: return new EnemySpawn(4, 20, 0, 0.71f, 1.0f, 6.2f);
					
					// A single kind-5 unit; this kind appears only in a few stages and with small
					// counts.
					case 29: return new EnemySpawn(5, 1, 0, 1.0f, 0.5f, 3.1f);
					
					
					case 30: return new EnemySpawn(3, 20, 0, 1.0f, 0.5f, 10.3f);
					case 31: return new EnemySpawn(2, 6, 0, 1.0f, 1.0f, 7.3f);
					case 32: return new EnemySpawn(5, 5, 0, 1.0f, 8.0f, 3.3f);
					case 33: return new EnemySpawn(0, 30, 0, 1.0f, 0.2f, 10.3f);
					
					
					case 34: return new EnemySpawn(1, 30, 0, 1.0f, 0.3f, 5.3f);
					case 35: return new EnemySpawn(2, 15, 0, 1.0f, 1.5f, 7.3f);
					case 36: return new EnemySpawn(0, 20, 0, 1.0f, 0.2f, 15.3f);
					case 37: return new EnemySpawn(4, 10, 0, 0.66f, 1.5f, 19.975f);
					
					
					case 38: return new EnemySpawn(1, 30, 0, 1.0f, 0.8f, 8.3f);
					case 39: return new EnemySpawn(5, 1, 0, 0.5f, 0.5f, 13.0f);
					case 40: return new EnemySpawn(4, 20, 0, 1.0f, 0.3f, 8.9f);
					case 41: return new EnemySpawn(1, 10, 0, 0.66f, 1.5f, 33.8f);
					
					case 42: return new EnemySpawn(1, 30, 0, 1.0f, 0.5f, 19.9f);
					case 43: return new EnemySpawn(2, 10, 0, 1.0f, 2.0f, 10.4f);
					case 44: return new EnemySpawn(0, 20, 0, 1.0f, 0.2f, 19.4f);
					case 45: return new EnemySpawn(4, 20, 0, 0.66f, 1.5f, 10.0f);					
					
					case 46: return new EnemySpawn(0, 50, 0, 1.0f, 0.2f, 15.4f);
					case 47: return new EnemySpawn(2, 10, 0, 1.0f, 2.0f, 13.4f);
					case 48: return new EnemySpawn(4, 20, 0, 1.0f, 0.5f, 15.4f);
					case 49: return new EnemySpawn(5, 3, 0, 1.0f, 5.0f, 10.0f);
					
				}
			// Reached only for a stage outside 0 to 49 in mode 0, and falls through to the null
			// return at the end.
			break;
			
			// Mode 1 mixes lanes 0, 1 and -1, so some of its waves enter by slot instead of by
			// lane.
			case 1:
				switch (stage) {
					case 0: return new EnemySpawn(0, 2, 1, 1.0f, 3.0f, 0.5f);
					case 1: return new EnemySpawn(0, 5, 0, 1.0f, 3.0f, 0.8f);
					case 2: return new EnemySpawn(3, 5, 1, 1.0f, 2.0f, 0.8f);
					case 3: return new EnemySpawn(0, 7, 0, 1.0f, 1.5f, 1.4f);
					// Example: lane -1 makes the constructor set slot to 0, with capacity and
					// remaining both 10.
					case 4: return new EnemySpawn(0, 10, -1, 1.0f, 1.5f, 1.6f);
					case 5: return new EnemySpawn(3, 7, 1, 1.0f, 1.0f, 1.0f);
					case 6: return new EnemySpawn(3, 10, 0, 1.0f, 0.8f, 1.0f);
					case 7: return new EnemySpawn(0, 6, 1, 1.0f, 1.5f, 2.2f);
					case 8: return new EnemySpawn(0, 10, 0, 1.0f, 1.2f, 2.5f);
					case 9: return new EnemySpawn(2, 2, -1, 1.0f, 2.0f, 0.5f);
					case 10: return new EnemySpawn(0, 15, 1, 1.0f, 1.0f, 2.0f);
					
					case 11: return new EnemySpawn(3, 10, 0, 1.0f, 2.0f, 3.0f);
					case 12: return new EnemySpawn(2, 4, 1, 1.0f, 4.0f, 1.2f);
					case 13: return new EnemySpawn(0, 12, 0, 1.0f, 1.0f, 2.5f);
					case 14: return new EnemySpawn(2, 4, -1, 1.0f, 5.0f, 1.2f);
					case 15: return new EnemySpawn(1, 10, 1, 1.0f, 1.0f, 2.5f);
					case 16: return new EnemySpawn(3, 12, 0, 1.0f, 0.5f, 3.0f);
					case 17: return new EnemySpawn(3, 20, 1, 1.0f, 1.5f, 3.1f);

					case 18: return new EnemySpawn(1, 23, 0, 1.0f, 1.3f, 1.8f);
					
					// A single kind-2 unit at half scale but with healthScale 15.0.
					case 19: return new EnemySpawn(2, 1, 0, 0.5f, 2.0f, 15.0f);
					
					case 20: return new EnemySpawn(0, 20, 1, 1.0f, 0.5f, 5.0f);
					case 21: return new EnemySpawn(3, 20, -1, 1.0f, 1.1f, 4.0f);
					case 22: return new EnemySpawn(1, 20, 1, 1.0f, 0.5f, 3.4f);
					case 23: return new EnemySpawn(3, 20, 0, 1.0f, 0.5f, 7.8f);					
					case 24: return new EnemySpawn(2, 7, -1, 1.0f, 5.0f, 5.0f);
					
					case 25: return new EnemySpawn(0, 24, -1, 1.0f, 0.5f, 6.0f);
					case 26: return new EnemySpawn(3, 20, 0, 1.0f, 0.5f, 6.0f);
					case 27: return new EnemySpawn(1, 15, 1, 1.0f, 1.0f, 7.0f);
					case 28: return new EnemySpawn(4, 20, 0, 1.0f, 1.4f, 6.0f);
					
					case 29: return new EnemySpawn(5, 2, 1, 1.0f, 4.5f, 4.0f);
					
					case 30: return new EnemySpawn(3, 20, 1, 1.0f, 1.5f, 10.0f);
					case 31: return new EnemySpawn(2, 9, 0, 1.0f, 6.0f, 6.0f);
					case 32: return new EnemySpawn(5, 6, -1, 1.0f, 8.0f, 2.0f);
					case 33: return new EnemySpawn(0, 30, 1, 1.0f, 0.6f, 13.0f);
					
					case 34: return new EnemySpawn(4, 30, 0, 1.0f, 1.9f, 8.0f);
					case 35: return new EnemySpawn(2, 15, -1, 1.0f, 2.8f, 5.0f);
					case 36: return new EnemySpawn(0, 20, 1, 1.0f, 0.5f, 19.0f);
					case 37: return new EnemySpawn(4, 10, -1, 1.0f, 2.0f, 24.0f);
					
					case 38: return new EnemySpawn(1, 20, 0, 1.0f, 1.0f, 7.0f);
					case 39: return new EnemySpawn(5, 1, 1, 1.0f, 1.0f, 10.1f);
					case 40: return new EnemySpawn(4, 20, 1, 1.0f, 0.3f, 13.35f);
					case 41: return new EnemySpawn(4, 10, 0, 1.0f, 1.5f, 33.8f);
					
					case 42: return new EnemySpawn(1, 30, -1, 1.0f, 0.5f, 19.9f);
					case 43: return new EnemySpawn(2, 10, 1, 1.0f, 2.0f, 10.4f);
					case 44: return new EnemySpawn(3, 20, 0, 1.0f, 0.2f, 19.4f);
					case 45: return new EnemySpawn(4, 20, -1, 1.0f, 1.5f, 10.0f);					
					
					case 46: return new EnemySpawn(0, 50, 1, 1.0f, 0.2f, 15.4f);
					case 47: return new EnemySpawn(2, 10, 0, 1.0f, 2.0f, 13.4f);
					case 48: return new EnemySpawn(1, 20, 1, 1.0f, 0.5f, 23.1f);
					case 49: return new EnemySpawn(5, 5, -1, 1.0f, 5.0f, 12.0f);
				}
			// Reached only for a stage outside 0 to 49 in mode 1.
			break;

			// Entry for entry this matches mode 1 in kind, count, scale, delay and healthScale; it
			// differs only at some stages where lane 0 or 1 is replaced by lane 2.
			case 2:
				switch (stage) {
					case 0: return new EnemySpawn(0, 2, 1, 1.0f, 3.0f, 0.5f);
					case 1: return new EnemySpawn(0, 5, 0, 1.0f, 3.0f, 0.8f);
					case 2: return new EnemySpawn(3, 5, 1, 1.0f, 2.0f, 0.8f);
					// Example of that difference: mode 1 gives this stage lane 0, mode 2 gives
					// lane 2.
					case 3: return new EnemySpawn(0, 7, 2, 1.0f, 1.5f, 1.4f);
					case 4: return new EnemySpawn(0, 10, -1, 1.0f, 1.5f, 1.6f);
					case 5: return new EnemySpawn(3, 7, 1, 1.0f, 1.0f, 1.0f);
					case 6: return new EnemySpawn(3, 10, 0, 1.0f, 0.8f, 1.0f);
					case 7: return new EnemySpawn(0, 6, 2, 1.0f, 1.5f, 2.2f);
					case 8: return new EnemySpawn(0, 10, 0, 1.0f, 1.2f, 2.5f);
					case 9: return new EnemySpawn(2, 2, -1, 1.0f, 2.0f, 0.5f);
					case 10: return new EnemySpawn(0, 15, 1, 1.0f, 1.0f, 2.0f);
					
					case 11: return new EnemySpawn(3, 10, 0, 1.0f, 2.0f, 3.0f);
					case 12: return new EnemySpawn(2, 4, 2, 1.0f, 4.0f, 1.2f);
					case 13: return new EnemySpawn(0, 12, 0, 1.0f, 1.0f, 2.5f);
					case 14: return new EnemySpawn(2, 4, -1, 1.0f, 5.0f, 1.2f);
					case 15: return new EnemySpawn(1, 10, 1, 1.0f, 1.0f, 2.5f);
					case 16: return new EnemySpawn(3, 12, 0, 1.0f, 0.5f, 3.0f);
					case 17: return new EnemySpawn(3, 20, 1, 1.0f, 1.5f, 3.1f);

					case 18: return new EnemySpawn(1, 23, 2, 1.0f, 1.3f, 1.8f);
					
					case 19: return new EnemySpawn(2, 1, 0, 0.5f, 2.0f, 15.0f);
					
					case 20: return new EnemySpawn(0, 20, 1, 1.0f, 0.5f, 5.0f);
					case 21: return new EnemySpawn(3, 20, -1, 1.0f, 1.1f, 4.0f);
					case 22: return new EnemySpawn(1, 20, 2, 1.0f, 0.5f, 3.4f);
					case 23: return new EnemySpawn(3, 20, 0, 1.0f, 0.5f, 7.8f);					
					case 24: return new EnemySpawn(2, 7, -1, 1.0f, 5.0f, 5.0f);
					
					case 25: return new EnemySpawn(0, 24, -1, 1.0f, 0.5f, 6.0f);
					case 26: return new EnemySpawn(3, 20, 0, 1.0f, 0.5f, 6.0f);
					case 27: return new EnemySpawn(1, 15, 1, 1.0f, 1.0f, 7.0f);
					case 28: return new EnemySpawn(4, 20, 2, 1.0f, 1.4f, 6.0f);
					
					case 29: return new EnemySpawn(5, 2, 1, 1.0f, 4.5f, 4.0f);
					
					case 30: return new EnemySpawn(3, 20, 1, 1.0f, 1.5f, 10.0f);
					case 31: return new EnemySpawn(2, 9, 0, 1.0f, 6.0f, 6.0f);
					case 32: return new EnemySpawn(5, 6, -1, 1.0f, 8.0f, 2.0f);
					case 33: return new EnemySpawn(0, 30, 1, 1.0f, 0.6f, 13.0f);
					
					case 34: return new EnemySpawn(4, 30, 0, 1.0f, 1.9f, 8.0f);
					case 35: return new EnemySpawn(2, 15, -1, 1.0f, 2.8f, 5.0f);
					case 36: return new EnemySpawn(0, 20, 2, 1.0f, 0.5f, 19.0f);
					case 37: return new EnemySpawn(4, 10, -1, 1.0f, 2.0f, 24.0f);
					
					case 38: return new EnemySpawn(1, 20, 0, 1.0f, 1.0f, 7.0f);
					case 39: return new EnemySpawn(5, 1, 1, 1.0f, 1.0f, 10.1f);
					case 40: return new EnemySpawn(4, 20, 2, 1.0f, 0.3f, 13.35f);
					case 41: return new EnemySpawn(4, 10, 0, 1.0f, 1.5f, 33.8f);

					case 42: return new EnemySpawn(1, 30, -1, 1.0f, 0.5f, 19.9f);
					case 43: return new EnemySpawn(2, 10, 1, 1.0f, 2.0f, 10.4f);
					case 44: return new EnemySpawn(3, 20, 2, 1.0f, 0.2f, 19.4f);
					case 45: return new EnemySpawn(4, 20, -1, 1.0f, 1.5f, 10.0f);					
					
					case 46: return new EnemySpawn(0, 50, 1, 1.0f, 0.2f, 15.4f);
					case 47: return new EnemySpawn(2, 10, 0, 1.0f, 2.0f, 13.4f);
					case 48: return new EnemySpawn(1, 20, 2, 1.0f, 0.5f, 23.1f);
					case 49: return new EnemySpawn(5, 5, -1, 1.0f, 5.0f, 12.0f);
				}
			// Reached only for a stage outside 0 to 49 in mode 2.
			break;			
		}
		// Returned for any mode other than 0, 1 or 2 and for any stage outside 0 to 49.
		return null;
	}
	
}
