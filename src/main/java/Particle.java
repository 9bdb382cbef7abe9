/*
 * Base type for items ordered by position: update and render do nothing here. compare ranks by y,
 * then x, so an ascending sort puts smaller y first.
 */
import javax.microedition.lcdui.Graphics;

public class Particle
  implements Ranked
{
  private static Particle instance = null;
  
  float x;
  float y;
  
  int tileIndex;
  int category = 0;
  
  public static Particle getInstance()
  {
    
    if (instance == null) {
      // Created on first request and shared by every later caller.
      instance = new Particle();
    }
    return instance;
  }
  
  public boolean update(float duration)
  {
    return false;
  }
  
  public void render(float duration, Graphics graphics) {}
  
  public final int compare(Object other)
  {
    Particle that = (Particle)other;
    if (y > that.y) {
      return 1;
    }
    if (y < that.y) {
      return -1;
    }
    if (y == that.y)
    {
      if (x > that.x) {
        return 1;
      }
      if (x < that.x) {
        return -1;
      }
    }
    // Also returned when either coordinate is NaN, because every comparison then fails.
    return 0;
  }
}
