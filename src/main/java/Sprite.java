/*
 * Holds an image together with its width, height and a scale starting at 1.
 */
import javax.microedition.lcdui.Image;

public final class Sprite
{
	int width;
	
	int height;

	int scale = 1;

	Image image;

	public Sprite()
	{
		new Color(255, 255, 255, 255);
	}
}
