/*
 * Marks spawn and goal tiles on a map 15 tiles wide. Each call records the row-major index in
 * spawnIndices or goalIndices, clears that entry of map.tiles and sets its tileDirections entry
 * from the map type and row. Any exception is caught and printed with the index and coordinates.
 * The index is added first, so it stays in the list even if the array writes fail.
 */
import java.util.Vector;

public final class TileMarker
{
	Vector spawnIndices = new Vector();
	Vector goalIndices  = new Vector();
	
	/**
	 * Records the goal tile, clears its tile entry and sets its wall image from the map type and
	 * row. Map types other than 0, 1 and 2 leave the wall image unchanged.
	 */
	final void markGoalTile( TowerDefenseMap map, int tileX, int tileY )
	{
		// Row-major index on a map 15 tiles wide
		int goalIndex = tileY * 15 + tileX;
		
		try
		{
			goalIndices.addElement( new Integer( goalIndex ) );
			
			map.tiles[ goalIndex ] = null;

			switch ( map.mapType )
			{
				case 0:
					
					map.tileDirections[ goalIndex ] = 9;
					break;
					
				case 1:
					
					if ( tileY == 10 ) 
						map.tileDirections[ goalIndex ] = 11;
					else
						map.tileDirections[ goalIndex ] = 8;
				
					break;					
				
				// Row 10 gives 9, rows above 5 give 7, and rows 0 to 5 give 6.
				case 2:
					
					if ( tileY == 10 ) 
						map.tileDirections[ goalIndex ] = 9;
					else
						if ( tileY > 5 ) 
							map.tileDirections[ goalIndex ] = 7;
						else
							map.tileDirections[ goalIndex ] = 6;

					break;
			}
		}
		catch ( Exception e )
		{
			System.out.println( "goal tile index = " + goalIndex);
			System.out.println( "goal x,y" + tileX + "," + tileY);
			e.printStackTrace();
		}
	}
	
	/**
	 * Spawn codes by map type: 0 gives 8; 1 gives 10 on row 0, else 9; 2 gives 8 on row 0, 5 on
	 * rows 1 to 4 and 4 from row 5.
	 */
	final void markSpawnTile( TowerDefenseMap map, int tileX, int tileY )
	{
		int spawnIndex = tileY * 15 + tileX;

		try
		{
			spawnIndices.addElement( new Integer( spawnIndex ) );
			
			map.tiles[ spawnIndex ] = null;
			
			switch ( map.mapType )
			{
				case 0:
				
					map.tileDirections[ spawnIndex ] = 8;
					break;
					
				case 1:
					
					if ( tileY == 0 ) map.tileDirections[ spawnIndex ] = 10;
					else
						map.tileDirections[ spawnIndex ] = 9;
					break;
					
				case 2:

					if ( tileY == 0 ) map.tileDirections[ spawnIndex ] = 8;
					else
						if ( tileY < 5 ) map.tileDirections[ spawnIndex ] = 5;
						else
							map.tileDirections[ spawnIndex ] = 4;
					break;
			}
		}
		catch ( Exception e )
		{
			System.out.println( "spawn tile index = " + spawnIndex);
			System.out.println( "spawn x,y" + tileX + "," + tileY);
			e.printStackTrace();
		}
	}
}
