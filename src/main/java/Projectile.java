/*
 * Moves a shot from a turret toward one enemy, applies damage once on impact, then plays a hit
 * animation. update steers straight at the target and snaps onto it when the step would overshoot,
 * when the path crosses the target's 19.2-unit box, or when it lands inside that box, and each of
 * these leads to detonate. detonate sets hasHit, which makes render advance the hit frames. render
 * sets animationDone, which update then returns as true.
 */
import javax.microedition.lcdui.Graphics;

public final class Projectile extends Particle
{
    private TowerDefenseMap stage;
    private Turret config;
	private Enemy target;
	private Vector2 velocity = new Vector2();
    
    private float frameTimer = 0.0f;
    /**
     * Seconds each hit frame is shown. frameTimer starts at 0, so the first render after a hit
     * advances a frame at once.
     */
    private float frameDuration = 0.1f;
    private int frameIndex = 0;
    
    private boolean hasHit = false;
    private boolean animationDone = false;

	/**
	 * Travel speed in units per second, scaled by the frame's seconds in update; kinds other than
	 * 1 and 2 keep 1.0.
	 */
	private float speedScale = 1.0f;
	private int kind;
	private Point position = new Point();

    /**
     * Scratch values shared by every projectile; update overwrites them before reading, so nothing
     * carries between calls.
     */
    private static Point box1 = new Point();
    private static Point box2 = new Point();
    private static Point box3 = new Point();
    private static Point box4 = new Point();

    private static Point prevPos = new Point();
    private static Point curPos = new Point();
    private static Point intersection = new Point();

    private static Vector2 direction = new Vector2();
	
    /**
     * Starts at the turret's position when a turret is given, otherwise at the inherited x and y.
     */
    Projectile( int kind, TowerDefenseMap stage, Turret config, Enemy target )
    {
        category = 3;
		this.kind = kind;
        this.stage = stage;
        this.config = config;

		this.target = target;
        if ( this.config != null )
        {
            this.x = this.config.x;
            this.y = this.config.y;
        }
        position.x = (int)x;
        position.y = (int)y;
		
		
		// Setup parameters -- projectile speed
		switch ( kind )
		{
            case 1:
                this.speedScale = 170.0f;
                break;

            case 2:
                this.speedScale = 145.0f;
                break;
		}
    
	}

    /**
     * kind is 1-based here, selecting projectileFrames[kind-1]; the sprite is drawn relative to
     * the stage's view offset.
     */
    public final void render( float secs, Graphics g )
    {
        if ( hasHit )
        {
            this.frameTimer -= secs;
            if ( this.frameTimer <= 0.0f )
            {
                ++this.frameIndex;
                this.frameTimer = this.frameDuration;
                // Clamps at the last frame and marks the animation finished; that frame keeps
                // being drawn afterwards.
                if ( this.frameIndex >= SpriteBank.projectileFrames[kind-1].frames.length - 1 )
                {
                    this.frameIndex = SpriteBank.projectileFrames[kind-1].frames.length - 1;
                    this.animationDone = true;
                }
            }
        }
        
        SpriteBank.projectileFrames[kind-1].draw( g, this.frameIndex, 
                                       (int)(this.x - stage.viewX), 
                                       (int)(this.y - stage.viewY));
    } 

    /**
     * Fixed-point test for two segments crossing: r and s are positions along each segment in
     * 64ths, and only values strictly between 0 and 64 count. Example: a from (0,0) to (256,0) and
     * b from (128,-128) to (128,128) give numerators 32768 and denom 65536, which become 256 and
     * 512 after dividing by 128, so r = s = 16384/512 = 32 and the point written is (128,0).
     */
    static private boolean segmentsIntersect( Point a1, Point a2, Point b1, Point b2, Point intersection )
    {
        int denom;
        int a1x = a1.x;
        int a2x = a2.x;
        int b1x = b1.x;
        int b2x = b2.x;

        int a1y = a1.y;
        int a2y = a2.y;
        int b1y = b1.y;
        int b2y = b2.y;

        int numeratorR = ( ( a1y - b1y ) * ( b2x - b1x ) - ( a1x - b1x ) * ( b2y - b1y ) ) ;
        int numeratorS = ( ( a1y - b1y ) * ( a2x - a1x ) - ( a1x - b1x ) * ( a2y - a1y ) ) ;
        denom = ( ( a2x - a1x ) * ( b2y - b1y ) - ( a2y - a1y ) * ( b2x - b1x ) );

        if ( denom == 0 )
            return false;

        numeratorR /= 128;
        numeratorS /= 128;
        denom /= 128;

        // A determinant under 128 in magnitude truncates to zero here and is rejected as well.
        if ( denom == 0 ) return false;
        int r = (numeratorR << 6) / denom;
        if ( r > 0 && r < 64 )
        {
            int s = (numeratorS << 6) / denom;
            if ( s > 0 && s < 64 )
            {
                intersection.x = a1.x + r * ( a2.x - a1.x ) / 64;
                intersection.y = a1.y + r * ( a2.y - a1.y ) / 64; 
                
                return true;
            }
        }

        return false;
    }	
	
    /**
     * The hasHit guard means damage applies at most once. One value from DisplayInfo.randomFloat
     * between minDamage and maxDamage serves both splash and direct hit.
     */
    private void detonate( float secs )
    {
        if ( hasHit ) return;
        hasHit = true;

        Enemy enemy = target;
        float damage = DisplayInfo.randomFloat(config.minDamage, config.maxDamage);

        // Splash hits every other enemy with health 0 or above within splashRadius, compared as
        // squared distance, for damage times splashFactor.
        if ( kind == 2 )
        {
            for ( int i = 0; i < stage.enemies.size(); i++ )
            {
                Enemy blast = (Enemy)stage.enemies.elementAt( i );
                if ( blast != enemy && blast.health >= 0 )

                {
                    float dist = DisplayInfo.distanceSquaredF( this.x, this.y, blast.x, blast.y );

                    if ( dist <= config.splashRadius * config.splashRadius )
                    {
                        blast.health -= damage * config.splashFactor;
                        blast.showHealthBar();
                    }
                }
            }
        }

        hasHit = true;
        if ( enemy != null )
        {
            enemy.health -= damage;
            enemy.showHealthBar();

            // Kind 1 slows the direct target for 2.2 seconds by the turret's slowFactor.
            if ( kind == 1 )
            {
                enemy.slowed = true;
                enemy.slowTimer = 2.2f;
                enemy.slowFactor = config.slowFactor;
            }
        }
    }

	
	/**
	 * Frames under 0.001 seconds return false without moving. With no target the shot detonates
	 * where it is, so only splash damage can land.
	 */
	public final boolean update( float secs )
	{

        //// Handle case where bullet has missed target, we still
        //// animate the explosion
        
        if ( secs < 0.001f )
            return false;
		
        if ( target == null )
        {
            detonate( secs );
            return this.animationDone;
        }

		//// Else update position and project
		
		direction.x = target.x - this.x;
		direction.y = target.y - this.y;
		direction.normalize();
        
		velocity.x = direction.x * this.speedScale * secs;
		velocity.y = direction.y * this.speedScale * secs;
        
        float distanceToEnemy = DisplayInfo.distanceSquaredF( this.x, this.y, target.x, target.y);

        // Get length of velocity vector and clip movement vector to reflect it
        // This ensures that movement won't overshoot
        float velMag = DisplayInfo.distanceSquaredF( 0, 0, velocity.x, velocity.y);
        
        prevPos.x = (int)this.x; prevPos.y = (int)this.y;
        // Both values are squared, so this compares step length to remaining distance. Example:
        // speed 170 at 0.05 s gives a step of 8.5, squared 72.25; a target 8 away, squared 64, is
        // reached this frame.
        if (velMag <= distanceToEnemy)
        {
            this.x += velocity.x;
            this.y += velocity.y;
        } else
        {
            this.x = target.x;
            this.y = target.y;
            if (!hasHit)
                detonate( secs );
        }
            
            
        
        //// Intersect final movement vector along with bounding
		// box of target's current position
		
		float left = target.x - 9.6f;
		float right = target.x + 9.6f;
		float top = target.y - 9.6f;
        float bottom = target.y + 9.6f;
        
        
        // box1 top-left, box2 bottom-left, box3 top-right, box4 bottom-right; the four tests below
        // cover the left, top, bottom and right edges.
        box1.x = (int)left; box1.y = (int)top;
        box2.x = (int)left; box2.y = (int)bottom;
        box3.x = (int)right; box3.y = (int)top;
        box4.x = (int)right; box4.y = (int)bottom;
        
        curPos.x = (int)this.x; curPos.y = (int)this.y;
        
        // A fast shot can jump past the box in one frame; a crossing only snaps it to the centre,
        // and the inside-box check below then detonates.
        if (segmentsIntersect( box1, box2, prevPos, curPos, intersection)
          ||  segmentsIntersect( box1, box3, prevPos, curPos, intersection)
          ||  segmentsIntersect( box2, box4, prevPos, curPos, intersection)
          ||  segmentsIntersect( box3, box4, prevPos, curPos, intersection))
          {
              this.x = target.x;
              this.y = target.y;
          }
        
		//// If the projectile is within the target's bounding box,
		//// set the projectile's position to be that of the target
		
		if ( hasHit || ( this.x >= left &&
			this.x <= right &&
			this.y >= top &&
			this.y <= bottom ) )
		{
            // Once hit, the shot keeps following the target so the explosion is drawn on it.
            if ( !hasHit )
                detonate( secs );
                
			this.x = target.x;
			this.y = target.y;
		}    
		
		return this.animationDone;    
    }
	
    
}
