import java.util.Vector;

public final class LevelEndpoints {
	Vector spawnTiles = new Vector();
	/**
	 * Both vectors hold Integer tile indexes. Each place call appends, so calling it twice stores
	 * the index twice.
	 */
	Vector goalTiles = new Vector();

	/**
	 * place the goal on the fixed tile at column 16, row 5 (17 tiles per row),
	 * with marker tiles directly above and below it.
	 * 
	 * @param map
	 * 		data for this level.
	 * @param column
	 * 		unused.
	 * @param row
	 * 		unused.
	 */
	final void placeGoal(final TowerDefenseMap map, final int column, final int row){
		// 5*17+16 = 101. The marker tiles are at 84 (one row up) and 118 (one row down). This
		// assumes 17 tiles per row, whatever column and row say.
		final int index = (5*17)+16;
		// If the arrays are too short, the write that fails is printed. The index stays in
		// goalTiles, and the writes before it stay applied.
		try{
			goalTiles.addElement(new Integer(index));
			map.tiles[index] = null;
			map.tileDirections[index] = -1;
			map.tileDirections[index -17] = 10;
			map.tileDirections[index +17] = 11;
		}
		catch (final Exception e) {
			System.out.println("goal tile index = "+index);
			System.out.println("goal x,y" +16+","+5);
			e.printStackTrace();
		}
	}

	/**
	 * place the spawn on the fixed tile at column 0, row 5 (17 tiles per row),
	 * with marker tiles directly above and below it.
	 * 
	 * @param map
	 * 		data for this level.
	 * @param column
	 * 		unused.
	 * @param row
	 * 		unused.
	 */
	final void placeSpawn(final TowerDefenseMap map, final int column, final int row){
		// 5*17+0 = 85. The markers are at 68 and 102.
		final int index = (5 * 17) + 0;
		try{
			spawnTiles.addElement(new Integer(index));
			map.tiles[index] = null;
			map.tileDirections[index] = -1;
			map.tileDirections[index -17] = 8;
			map.tileDirections[index +17] = 9;
		}
		catch (final Exception e) {
			System.out.println("spawn tile index = "+index);
			System.out.println("spawn x,y" +0+","+5);
			e.printStackTrace();
		}
	}

}
