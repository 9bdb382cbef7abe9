/**
 * Loads and caches sprite animations in static arrays. Tower and projectile frames are built once
 * and kept, while unit frames hold a single set at a time, tracked by currentSet and replaced when
 * a different set is requested. Tower frames are indexed by tower kind and then by variant: plain,
 * a, b. Unit frames are indexed by row, with 0 holding run images and 1 holding death images, and
 * then by one of four directions (n, e, s, and the east image again with the last constructor flag
 * set).
 */
public final class SpriteBank
{
  private static int currentSet = -1;
  public static Animation[][] towerFrames = null;
  public static Animation[][] unitFrames = null;
  public static Animation[] projectileFrames = null;
  
  public static void loadTowerSprites()
  {
    // Returns at once after the first load, so repeated calls cost nothing and the frames are
    // never reloaded.
    if (towerFrames != null) {
      return;
    }
    // Four tower kinds by three variants. Row 3 uses the 00001 gatling images with the same
    // numbers as row 0.
    towerFrames = new Animation[4][3];
    towerFrames[0][0] = new Animation("/tower_gatling_00000", 5, 26, 32, true, false);
    towerFrames[0][1] = new Animation("/tower_gatling_00000a", 5, 26, 32, true, false);
    // The b variant of both gatling rows takes 33 as its fourth argument, where the other variants
    // take 32.
    towerFrames[0][2] = new Animation("/tower_gatling_00000b", 5, 26, 33, true, false);
    
    towerFrames[1][0] = new Animation("/tower_goo_00000", 5, 26, 32, true, false);
    towerFrames[1][1] = new Animation("/tower_goo_00000a", 5, 26, 32, true, false);
    towerFrames[1][2] = new Animation("/tower_goo_00000b", 5, 26, 32, true, false);
    towerFrames[2][0] = new Animation("/tower_missile_00000", 5, 28, 34, true, false);
    towerFrames[2][1] = new Animation("/tower_missile_00000a", 5, 28, 34, true, false);
    towerFrames[2][2] = new Animation("/tower_missile_00000b", 5, 28, 34, true, false);
    towerFrames[3][0] = new Animation("/tower_gatling_00001", 5, 26, 32, true, false);
    towerFrames[3][1] = new Animation("/tower_gatling_00001a", 5, 26, 32, true, false);
    towerFrames[3][2] = new Animation("/tower_gatling_00001b", 5, 26, 33, true, false);
    // Projectile frames are created in the same one-time pass, so they exist whenever towerFrames
    // does.
    projectileFrames = new Animation[2];
    projectileFrames[0] = new Animation("/goo", 4, 8, 8, false, false);
    projectileFrames[1] = new Animation("/missile", 4, 7, 7, false, false);
  }
  
  public static void loadUnitSprites(int set)
  {
    // Requesting the set already loaded does nothing. currentSet starts at -1, so the first call
    // with a listed set always loads.
    if (currentSet == set) {
      return;
    }
    // The old set is dropped and a collection is requested before the new images are created, so
    // the old images can be reclaimed first.
    unitFrames = null;
    System.gc();
    switch (set)
    {
    case 0: 
      unitFrames = new Animation[2][4];
      unitFrames[0][0] = new Animation("/soldier1_run_n", 3, 4, 9, false, false);
      unitFrames[0][1] = new Animation("/soldier1_run_e", 3, 6, 8, false, false);
      unitFrames[0][2] = new Animation("/soldier1_run_s", 3, 4, 9, false, false);
      unitFrames[0][3] = new Animation("/soldier1_run_e", 3, 6, 8, false, true);
      
      unitFrames[1][0] = new Animation("/soldier1_death_n", 3, 7, 7, false, false);
      unitFrames[1][1] = new Animation("/soldier1_death_e", 3, 9, 9, false, false);
      unitFrames[1][2] = new Animation("/soldier1_death_s", 3, 7, 8, false, false);
      unitFrames[1][3] = new Animation("/soldier1_death_e", 3, 9, 9, false, true);
      break;
    case 1: 
      unitFrames = new Animation[2][4];
      unitFrames[0][0] = new Animation("/bike_run_n", 2, 7, 9, false, false);
      unitFrames[0][1] = new Animation("/bike_run_e", 2, 12, 6, false, false);
      unitFrames[0][2] = new Animation("/bike_run_s", 2, 7, 11, false, false);
      unitFrames[0][3] = new Animation("/bike_run_e", 2, 12, 6, false, true);
      
      unitFrames[1][0] = new Animation("/bike_death_n", 4, 10, 12, false, false);
      unitFrames[1][1] = new Animation("/bike_death_e", 4, 12, 8, false, false);
      unitFrames[1][2] = new Animation("/bike_death_s", 4, 10, 13, false, false);
      unitFrames[1][3] = new Animation("/bike_death_e", 4, 12, 8, false, true);
      break;
    case 2: 
      // Set 2 fills only the east and south run frames and one east death frame from the explosion
      // images; the other five slots stay null.
      unitFrames = new Animation[2][4];
      unitFrames[0][1] = new Animation("/chopper_run_e", 2, 23, 26, false, false);
      unitFrames[0][2] = new Animation("/chopper_run_s", 2, 14, 24, false, false);
      unitFrames[1][1] = new Animation("/explosion", 3, 23, 26, false, false);
      break;
    case 3: 
      unitFrames = new Animation[2][4];
      unitFrames[0][0] = new Animation("/soldier2_run_n", 3, 10, 15, false, false);
      unitFrames[0][1] = new Animation("/soldier2_run_e", 3, 9, 15, false, false);
      unitFrames[0][2] = new Animation("/soldier2_run_s", 3, 10, 12, false, false);
      unitFrames[0][3] = new Animation("/soldier2_run_e", 3, 9, 15, false, true);
      
      unitFrames[1][0] = new Animation("/soldier2_death_n", 2, 10, 2, false, false);
      unitFrames[1][1] = new Animation("/soldier2_death_e", 2, 16, 14, false, false);
      unitFrames[1][2] = new Animation("/soldier2_death_s", 2, 10, 18, false, false);
      unitFrames[1][3] = new Animation("/soldier2_death_e", 2, 16, 14, false, true);
      break;
    case 4: 
      unitFrames = new Animation[2][4];
      unitFrames[0][0] = new Animation("/bike2_run_n", 2, 9, 17, false, false);
      unitFrames[0][1] = new Animation("/bike2_run_e", 2, 10, 12, false, false);
      unitFrames[0][2] = new Animation("/bike2_run_s", 2, 8, 8, false, false);
      unitFrames[0][3] = new Animation("/bike2_run_e", 2, 10, 12, false, true);
      
      unitFrames[1][0] = new Animation("/bike2_death_n", 2, 13, 21, false, false);
      unitFrames[1][1] = new Animation("/bike2_death_e", 2, 12, 14, false, false);
      unitFrames[1][2] = new Animation("/bike2_death_s", 2, 14, 13, false, false);
      unitFrames[1][3] = new Animation("/bike2_death_e", 2, 12, 14, false, true);
      break;
    case 5: 
      unitFrames = new Animation[2][4];
      unitFrames[0][0] = new Animation("/tank_run_n", 2, 9, 13, false, false);
      unitFrames[0][1] = new Animation("/tank_run_e", 2, 12, 11, false, false);
      unitFrames[0][2] = new Animation("/tank_run_s", 2, 8, 9, false, false);
      unitFrames[0][3] = new Animation("/tank_run_e", 2, 12, 11, false, true);
      
      unitFrames[1][0] = new Animation("/tank_death_n", 2, 15, 18, false, false);
      unitFrames[1][1] = new Animation("/tank_death_e", 2, 12, 20, false, false);
      unitFrames[1][2] = new Animation("/tank_death_s", 2, 13, 16, false, false);
      unitFrames[1][3] = new Animation("/tank_death_e", 2, 12, 20, false, true);
      break;
    default: 
      // An unlisted set number returns before currentSet is updated, which leaves unitFrames null
      // after the reset above.
      return;
    }
    // Recorded only after a successful build, so the early-return check matches what is actually
    // loaded.
    currentSet = set;
  }
}
