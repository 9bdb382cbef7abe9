/**
 * A small mutable 2D vector for direction math. It offers a shared up vector (0, -1), a
 * cross-product side test, in-place normalization that returns the old length, and the angle
 * between two vectors, computed from their dot product through Atan.
 */
public final class Vector2
{
  private static Vector2 instance = null;
  
  float x = 0.0F;
  float y = 0.0F;
  
  public static Vector2 getUpVector()
  {
    
    if (instance == null)
    {
      instance = new Vector2();
      instance.x = 0.0F;
      instance.y = -1.0F;
    }
    return instance;
  }
  
  final boolean isCounterClockwiseOf(Vector2 other)
  {
    // The cross product must exceed 0.001, so nearly parallel vectors count as not
    // counterclockwise. Example: (1,0) against (0,1) gives 1 and returns true; the reverse gives
    // -1 and returns false.
    if (x * other.y - other.x * y > 0.001F) {
      return true;
    }
    return false;
  }
  
  final float normalize()
  {
    float magnitude;
    // Lengths that DisplayInfo.isSignificant rejects zero the vector instead of dividing by them;
    // the original length is still returned.
    if (DisplayInfo.isSignificant((magnitude = (float)Math.sqrt(x * x + y * y))))
    {
      float invMagnitude = 1.0F / magnitude;
      x *= invMagnitude;
      y *= invMagnitude;
    }
    else
    {
      x = 0.0F;
      y = 0.0F;
    }
    return magnitude;
  }
  
  final float angleTo(Vector2 other)
  {
    double dotProduct;
    double angle;
    // Both vectors must already be unit length, and a dot product outside -1 to 1 returns NaN.
    // Example: (1,0) and (0,-1) give a dot of 0 and an asin of 0, so the angle is pi/2.
    if (((dotProduct = x * other.x + y * other.y) > 1.0D) || (dotProduct < -1.0D)) {
      angle = (0.0D / 0.0D);
    } else {
      // acos(d) = pi/2 - asin(d), with asin computed through atan
      double value = dotProduct;
      int negated = 0;
      if (value < 0.0D)
      {
        value = -value;
        negated++;
      }
      double arcSine;
      if (value > 1.0D)
      {
        arcSine = (0.0D / 0.0D);
      }
      else
      {
        double cosine = Math.sqrt(1.0D - value * value);
        double result;
        // Above 0.7 the cosine gets small, so asin is taken as pi/2 minus atan(cosine/value)
        // rather than dividing by that small cosine.
        if (value > 0.7D) {
          result = 1.5707963267948966D - Atan.atan(cosine / value);
        } else {
          result = Atan.atan(value / cosine);
        }
        if (negated > 0) {
          result = -result;
        }
        arcSine = result;
      }
      angle = 1.5707963267948966D - arcSine;
    }
    return (float)angle;
  }
}
