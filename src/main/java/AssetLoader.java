/*
 * Loads the game assets on a background thread that the constructor starts. It reads five
 * projectile definitions from resource paths, then builds six towers that each get the filled
 * projectile list, then creates level 0. Last, it lets the logo slideshow be skipped.
 */
import java.util.Vector;

final class AssetLoader
	implements Runnable
{

	public AssetLoader(Assets assets) 
	{
		new Thread(this).start();
	}
	

    public final void run()
    {
		Vector projectileList = Assets.projectiles();
		Vector towerList = Assets.towers();
		
		// Projectiles
		String[] projectileNames = {"projectile_missile", "projectile_goo", "projectile_lightning", "projectile_mortar", "projectile_flame"};
		String name = null;
		
		for (int i = 0; i < projectileNames.length; ++i)
		{
			name = "/Projectiles/" + projectileNames[i] + ".projectile";
			projectileList.addElement(new Projectile(name));
		}
		
		projectileList.trimToSize();
		
		// Towers
		String[] towerNames = {"tower_gatling", "tower_goo", "tower_missile", "tower_flame", "tower_lightning", "tower_mortar"};
		
		for (int i = 0; i < towerNames.length; ++i)
		{
			name = "/Towers/" + towerNames[i] + ".tower";
			// Each tower gets the whole projectile list, so the projectile loop must finish first.
			towerList.addElement(new Tower(name, projectileList));
		}
		
		towerList.trimToSize();
		
		Assets.level = new Level(0);
		
		LogoSlideshow.canSkip = true;
        
	}

	

}
